/*
 * Collects a subject and a comment and sends them to the server as a feedback record. The send
 * button checks both boxes and connectivity, builds a request with createMessage, and runs it
 * through networkUtility, which delivers the reply text to processFinish. The click stores the box
 * contents in fields just before createMessage reads them, so each request carries the text from
 * that click. An accepted reply is confirmed with a toast and returns to the main screen; a
 * rejected one shows a mapped error.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.Model.Body;
import com.example.saavy.a115shahrvandi.Model.Data;
import com.example.saavy.a115shahrvandi.Model.Feedback;
import com.example.saavy.a115shahrvandi.Model.Header;
import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.JsonUtile;
import com.example.saavy.a115shahrvandi.Utilities.Utils;
import com.example.saavy.a115shahrvandi.Utilities.networkUtility;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FeedbackActivity extends AppCompatActivity implements networkUtilityResponse {
    /**
     * Set from the two boxes on each send click, then read by createMessage.
     */
    private String title, comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default typeface before inflation; attachBaseContext applies it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath("fonts/BYekan.ttf").setFontAttrId(R.attr.fontPath).build());
        setContentView(R.layout.activity_feedback);
        final TextView txtComment = (TextView) findViewById(R.id.txtFeedback);
        final TextView txtTitle = (TextView) findViewById(R.id.txtSubject);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title = txtTitle.getText().toString();
                comment = txtComment.getText().toString();
                // Both boxes must be non-empty. The text is not trimmed, so spaces alone count as
                // content.
                if (!title.equals("") && !comment.equals("")) {
                    if (Utils.networkConnection(getApplicationContext())) {
                        // The activity is passed as both the context and the callback that
                        // receives the reply.
                        networkUtility request = new networkUtility(FeedbackActivity.this, FeedbackActivity.this);
                        request.setMessage(createMessage());
                        request.execute("");
                    }else{
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();

                    }
                } else {
                    Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.err_title), Toast.LENGTH_SHORT).show();
                }
            }
        });
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);

        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        txtActionBarTitle.setText("انتقادات و پیشنهادات");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private Message createMessage() {
        Message msg = new Message();
        Header header = new Header();
        // Action "Create", paired with body type "Feedback" below. The feedback is serialized to
        // JSON in the body data.
        header.setAction("Create");
        Calendar calendar = Calendar.getInstance();
        // Day/month/year with a 24-hour clock, in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = simpleDateFormat.format(calendar.getTime());
        header.setDate(date);
        String imei = Utils.deviceId(this);
        header.setIdentifier(imei);
        Feedback feedback = new Feedback();
        feedback.setTitle(title);
        feedback.setComment(comment);
        Body body = new Body();
        body.setType("Feedback");
        body.setData(JsonUtile.objectToJson(feedback));
        msg.setHeader(header);
        msg.setBody(body);
        return msg;
    }

    @Override
    public void processFinish(String output) {
        // Null means no reply arrived and is reported as a weak connection.
        if (output != null) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            Log.d("Replay", output);
            final Message reply = gson.fromJson(output, Message.class);
            // The body data is a JSON string and is parsed a second time into Data.
            Data data = gson.fromJson(reply.getBody().getData(), Data.class);
            // Only the exact result "Reject" counts as failure; anything else confirms and leaves
            // the screen.
            if (data.getResult().equals("Reject")) {
                final String strError = data.getMessage();
                Toast.makeText(this, feedbackErrorMessage(strError), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this,getResources().getString(R.string.sent),Toast.LENGTH_SHORT).show();
                Intent iMainActivity = new Intent(FeedbackActivity.this, MainActivity.class);
                startActivity(iMainActivity);
                this.finish();
            }
            Log.d("Received", "Received reply  [" + output + "]");
        } else {
            Toast.makeText(this, getResources().getString(R.string.weak_connection), Toast.LENGTH_LONG).show();
        }
    }
    private String feedbackErrorMessage(String strError) {
        // Keeps the text between the first colon and the last character, trimmed. Only "-1" has
        // its own message; every other code gets the generic one.
        final String strMessage = strError.substring(strError.indexOf(":") + 1, (strError.length() - 1)).trim();
        String result;
        switch (strMessage) {
            case "-1":
                result = getResources().getString(R.string.server_side_error);
                break;
            default:
                result = getResources().getString(R.string.err_default);
        }
        return result;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply the default font to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
