package com.example.saavy.a115shahrvandi.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shown on the first run, over the login screen: tells what the app does. Its button marks the
 * intro as seen and closes it, so login shows beneath.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_intro);
        Button btnIntroStart = (Button) findViewById(R.id.btnIntroStart);
        btnIntroStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appShahrvandiConfig.setIntroStatus(IntroActivity.this, true);
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
