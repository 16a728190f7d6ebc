/*
 * Shows a fixed website inside a WebView with JavaScript enabled, under a custom action bar and
 * the Calligraphy default font. A progress dialog appears when loading starts. The WebViewClient
 * dismisses that dialog once a page finishes, keeps link clicks inside the WebView and reports
 * load errors in a toast.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.R;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EMS_RSS_Activity extends AppCompatActivity {

    private final static String TAG = "Main";
    private WebView web;
    private ProgressDialog progressBar;
    private String firstPageUrl = "http://www.google.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_ems__rss_);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);

        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        txtActionBarTitle.setText("اورژانس کشور");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        web = (WebView) findViewById(R.id.rss_ems);
        web.getSettings().setJavaScriptEnabled(true);

        web.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // Shown before loadUrl is called, and dismissed in onPageFinished.
        progressBar = ProgressDialog.show(this, "WebView Example", "Loading...");

        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i(TAG, "Processing webview url click...");
                // Loading the URL in this same view and returning true keeps navigation inside the
                // WebView instead of handing links to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                Log.i(TAG, "Finished loading URL: " + url);
                // onPageFinished runs for every page loaded, including later link clicks, so this
                // check dismisses the dialog only the first time.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e(TAG, "Error: " + description);

                // Errors are only logged and shown in a toast; loading is not retried.
                Toast.makeText(EMS_RSS_Activity.this.getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

        });

        // The first load starts after the client is set, so it already goes through these
        // callbacks.
        web.loadUrl("http://ems.behdasht.gov.ir/");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
