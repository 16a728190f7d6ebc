package com.example.saavy.a115shahrvandi.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.Model.Body;
import com.example.saavy.a115shahrvandi.Model.Data;
import com.example.saavy.a115shahrvandi.Model.Header;
import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.Model.Register;
import com.example.saavy.a115shahrvandi.Model.VerificationCodeRequest;
import com.example.saavy.a115shahrvandi.Model.Verify;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.JsonUtile;
import com.example.saavy.a115shahrvandi.Utilities.Utils;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;
import com.example.saavy.a115shahrvandi.Utilities.networkUtility;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity is for verification checking.
 * User should enter a valid phone number before entering this activity.
 * There is a time span for sending verification code message again.
 * It also listens for the "otp" broadcast to enter the incoming verification code automatically.
 */
public class VerificationActivity extends AppCompatActivity implements View.OnClickListener,networkUtilityResponse {

    //fields
    private String phoneNumber;
    private String verificationCode;
    private EditText txtVerify;
    private TextView txtResend;
    private TextView txtTimer;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting default font file
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/BYekan.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );
        setContentView(R.layout.activity_verification);
        Button btnVerify = (Button) findViewById(R.id.btnVerify);
        btnVerify.setOnClickListener(this);
        txtResend =(TextView)findViewById(R.id.txtResend);
        txtTimer=(TextView)findViewById(R.id.txtTimer);
        txtVerify=(EditText)findViewById(R.id.txtVerificationCode);
        txtResend.setEnabled(false);
        String restoredText = appShahrvandiConfig.getPhoneNumber(this);
        // When no number is stored, phoneNumber stays null and both requests send a null phone.
        if (restoredText != null) {
            this.phoneNumber=restoredText;
        }
        txtResend.setOnClickListener(this);
        startTimer(txtResend,txtTimer);
    }

    //listening for verification code message
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The filter registered in onResume only admits "otp", so every delivery reaches this
            // branch. The code comes in the "message" extra, which must be present.
            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");
                // The text box is filled first because submitForm below reads the code back from
                // it, not from the broadcast.
                txtVerify.setText(message.trim());
                verificationCode=message.trim();
                if (Utils.networkConnection(getApplicationContext())) {
                    submitForm();
                    if(isValidVerificationCode(verificationCode)){
                        // create networkUtility class to do the connection
                        networkUtility request= new networkUtility(VerificationActivity.this,VerificationActivity.this);
                        //sends created message
                        request.setMessage(createMessage());
                        request.execute("");
                    }
                }
                else {
                    Toast.makeText(VerificationActivity.this,getResources().getString(R.string.no_internet_access),Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    /**
     * is fired when activity moves to foreground again and registers receiver.
     */
    @Override
    public void onResume() {
        // The receiver is registered only while the activity is in the foreground.
        // LocalBroadcastManager does not queue, so a code broadcast while paused is lost and must
        // be typed in.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }

    /**
     * is fired when activity moves to background and unregisters receiver.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering pairs with the registration in onResume, so the same receiver is not
        // registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * is for implementing a timer for sending verification message again if no message arrived.
     * it has 5 minute delay between sending messages.
     * @param txtResend shows the resend text
     * @param txtTimer shows the reaming time for sending a message
     */
    private void startTimer(final TextView txtResend, final TextView txtTimer) {
        // 300000 ms is 5 minutes, with a tick each second. Seconds left use integer division, so
        // 299500 ms shows as 299.
        countDownTimer = new CountDownTimer(300000,1000) {
            public void onTick(long millisUntilFinished) {
                txtTimer.setText(String.format("%s %s",millisUntilFinished/ 1000,getResources().getString(R.string.sec_until_retry)));
            }

            public void onFinish() {
                txtTimer.setVisibility(View.GONE);
                txtResend.setVisibility(View.VISIBLE);
                txtResend.setEnabled(true);
            }
        };
        txtTimer.setVisibility(View.VISIBLE);
        txtResend.setVisibility(View.GONE);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnVerify:
                if (Utils.networkConnection(this.getApplicationContext())) {
                    submitForm();
                    if (isValidVerificationCode(verificationCode)) {
                        // create networkUtility class to do the connection
                        networkUtility request = new networkUtility(VerificationActivity.this, VerificationActivity.this);
                        //sends created message
                        request.setMessage(createMessage());
                        request.execute("");
                    }
                }
                else {
                    Toast.makeText(VerificationActivity.this,getResources().getString(R.string.no_internet_access),Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.txtResend:
                if (Utils.networkConnection(this.getApplicationContext())) {
                    // create networkUtility class to do the connection
                    networkUtility requestVerificationCode= new networkUtility(VerificationActivity.this,this);
                    //sends created message
                    requestVerificationCode.setMessage(makeVerificationCodeRequest());
                    // Passing this as the listener makes the reply arrive in processFinish, the
                    // same as for the verify request.
                    requestVerificationCode.execute("");
                    // starting 5 min timer till permission for sending message again
                    startTimer(txtResend,txtTimer);

                }
                else {
                    Toast.makeText(this,getResources().getString(R.string.no_internet_access),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * creates proper verificationCodeRequest message for sending to server
     * @return returns {@link Message} object of created message
     */
    private Message makeVerificationCodeRequest() {
        //Header object setting
        Header header = new Header();
        // "Update" goes with body type "VerificationCodeRequest". processFinish routes the reply
        // by this body type.
        header.setAction("Update");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        header.setDate(formattedDate);
        // The device ID needs the READ_PHONE_STATE permission; without it none is sent as the
        // header identifier.
        String phoneIMEI = Utils.deviceId(this);
        header.setIdentifier(phoneIMEI);
        //data object setting
        VerificationCodeRequest verificationCodeRequest = new VerificationCodeRequest();
        verificationCodeRequest.setPhone(phoneNumber);
        //Body object setting
        Body body = new Body();
        body.setType("VerificationCodeRequest");
        body.setData(JsonUtile.objectToJson(verificationCodeRequest));
        //Message object setting
        Message message = new Message();
        message.setHeader(header);
        message.setBody(body);
        return message;
    }

    /**
     * creates proper verification message for sending to server
     * @return returns {@link Message} object of created message
     */
    private Message createMessage() {
        //Header object setting
        Header header = new Header();
        // "Read" goes with body type "Verify" and carries the code and phone. An accepted reply of
        // this type stores the user and opens MainActivity.
        header.setAction("Read");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        header.setDate(formattedDate);
        String phoneIMEI = Utils.deviceId(this);
        header.setIdentifier(phoneIMEI);
        //data object setting
        Verify verify = new Verify();
        verify.setVerificationCode(verificationCode);
        verify.setPhone(phoneNumber);
        //Body object setting
        Body body = new Body();
        body.setType("Verify");
        body.setData(JsonUtile.objectToJson(verify));
        //Message object setting
        Message message = new Message();
        message.setHeader(header);
        message.setBody(body);
        return message;
    }

    /**
     * is for attaching custom font file to app
     * @param newBase is the {@link Context} of app
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the default font to views that
        // setContentView inflates later.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * It just checks {@link #validVerificationCode() } method return?
     */
    private void submitForm() {
        // The early return changes nothing. The call matters for its side effects: it reloads
        // verificationCode from the text box and shows a toast when the code is bad. Callers rely
        // on this reload before they check isValidVerificationCode.
        if (!validVerificationCode()) {
            return;
        }
    }

    /**
     * is for validating verification code
     * @return a boolean : if verification code was valid it returns true else returns false;
     */
    private boolean validVerificationCode(){
        boolean codeIsGood=false;
        //gets Verification code from EditText Element
        verificationCode = txtVerify.getText().toString().trim();
        if (verificationCode.isEmpty()) {
            Toast.makeText(VerificationActivity.this,getResources().getString(R.string.err_verification_code),Toast.LENGTH_LONG).show();
            requestFocus(txtVerify);
        }//if verification code is not valid
        else if(!isValidVerificationCode(verificationCode)){
            Toast.makeText(VerificationActivity.this,getResources().getString(R.string.err_verification_code),Toast.LENGTH_LONG).show();
            requestFocus(txtVerify);
        }else{
            codeIsGood=true;
        }
        return codeIsGood;
    }

    /**
     * is for checking whether a code is valid or not.
     * A valid code is a string with length less than 6 and more than 0
     * @param verification a String for checking validity
     * @return a boolean value.
     */
    private static boolean isValidVerificationCode( String verification){
        // Accepts 1 to 5 characters, counted after the caller trims. "12345" passes, while
        // "123456" and "" fail. The characters are not checked to be digits.
        return verification.length() > 0 && verification.length() < 6;
    }

    /**
     * for focusing on verification code text-box
     * @param view for focusing on
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the view actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * define what happens when we receive a reply from server.
     * @param output is a String representatios of Inbounding Message
     */
    @Override
    public void processFinish(String output) {
        // A null output means no reply arrived. Only non-null replies are parsed and logged.
        if(output != null) {
            // create Gson Builder
            GsonBuilder gsonBuilder = new GsonBuilder();
            // create Gson Object
            Gson gson = gsonBuilder.create();
            //create Message from received JSON Object
            Message reply = gson.fromJson(output, Message.class);
            // The reply is JSON twice over: body.data is itself a JSON string, so it is parsed
            // again into Data.
            Data data = gson.fromJson(reply.getBody().getData(), Data.class);
            // check for Message Type start with Verify
            if (data.getResult().equals("Reject") && reply.getBody().getType().equals("Verify")) {
                //check for error messages of results
                Toast.makeText(this,verificationErrorMessage(data.getMessage()), Toast.LENGTH_LONG).show();
            } else if (data.getResult().equals("Reject") && reply.getBody().getType().equals("VerificationCodeRequest")) {
                //check for error messages of results
                Toast.makeText(this,verificationCodeResponseErrorMessage(data.getMessage()), Toast.LENGTH_LONG).show();
            }
            else if (data.getResult().equals("Accept") && reply.getBody().getType().equals("VerificationCodeRequest")) {
                //shows that the code was sent again
                Toast.makeText(this,"کد مجدداً ارسال شد.", Toast.LENGTH_LONG).show();
            }
            // check if result is accept
            else if (data.getResult().equals("Accept") && reply.getBody().getType().equals("Verify")) {
                //registers the user and save data to sharedPreferences
                Register userInfo = gson.fromJson(data.getMessage(), Register.class);
                appShahrvandiConfig.saveUserData(this,userInfo.getPhone(),userInfo.getFName(),userInfo.getLName(),userInfo.getCity(),userInfo.getJob(),
                        userInfo.getBloodType(),userInfo.getPatientRecord(),userInfo.getAge(),userInfo.isDeaf(),userInfo.getDisabilityType());
                //starts main activity
                appShahrvandiConfig.setVerifyStatus(this,true);
                Intent iMainActivity=new Intent(this,MainActivity.class);
                // This activity is not finished here, so Back from MainActivity returns to it.
                startActivity(iMainActivity);
            }
            //showing default message when receive unknown message
            else {
                Toast.makeText(this, getResources().getString(R.string.err_default), Toast.LENGTH_LONG).show();
            }
            Log.d("Received", "Received reply  [" + output + "]");
        }else {
            //showing connection related error
            Toast.makeText(VerificationActivity.this,getResources().getString(R.string.weak_connection),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * is for parsing result of verification
     * @param strError is verification error result received from server
     * @return a proper String message for result
     */
    private String verificationErrorMessage(String strError) {
        String error;
        //cutting only the number of error
        strError=strError.substring(strError.indexOf(":") + 1, strError.length()-1);
        switch (strError.trim()) {
            case "-1":
                error=getResources().getString(R.string.server_side_error);
                break;
            case "1":
                error=getResources().getString(R.string.not_match);
                break;
            default:
                error=getResources().getString(R.string.err_default);
        }
        return error;
    }

    /**
     * is for parsing result of verificationCodeResponse
     * @param strError is verificationCodeResponse error result received from server
     * @return a proper String message for result
     */
    private String verificationCodeResponseErrorMessage( String strError){
        String error;
        //cutting only the number of error
        strError=strError.substring(strError.indexOf(":") + 1, strError.length()-1);
        switch (strError.trim()) {
            case "-1":
                error=getResources().getString(R.string.server_side_error);
                break;
            case "1":
                error=getResources().getString(R.string.time_not_expired);
                break;
            default:
                error=getResources().getString(R.string.err_default);
        }
        return error;
    }
}
