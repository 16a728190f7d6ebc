/*
 * Signs a user in by phone number. onCreate first routes away to the intro screen, or straight to
 * verification when a phone number is already stored, then wires the login button and registration
 * link and asks for runtime permissions. Pressing login validates the typed number, builds a
 * Read/Login Message and hands it to networkUtility, which calls back processFinish with the raw
 * reply. processFinish parses that reply with Gson and either moves on to verification or, through
 * loginErrorMessage, turns the server's error code into toast text. loginPhoneNumber is the shared
 * state: validPhoneNumber fills it, and createMessage and processFinish read it.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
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
import com.example.saavy.a115shahrvandi.Model.Login;
import com.example.saavy.a115shahrvandi.Model.Message;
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
 * Serves as both the click listener for its own views and the callback target for networkUtility,
 * so processFinish runs after a request started in onClick.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, networkUtilityResponse {

    private EditText txtLoginPhoneNumber;
    /**
     * Trimmed text of the phone field, written by validPhoneNumber. createMessage sends it and
     * processFinish stores it on success, so it must be set before any request starts.
     */
    private String loginPhoneNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default font before setContentView, so views inflated from the layout get it
        // through the wrapper installed in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_login);

        // The intro is started on top without finishing this activity, so the user comes back here
        // when the intro closes.
        boolean isIntroFinished = appShahrvandiConfig.getIntroStatus(this);
        if (!isIntroFinished) {
            Intent iIntro = new Intent(this, IntroActivity.class);
            startActivity(iIntro);
        }

        // Any stored number other than the "NA" value means an earlier login saved one. The user
        // then goes straight to verification, with the verify flag reset and this screen finished.
        if (!appShahrvandiConfig.getPhoneNumber(this).equals("NA")) {
            Intent iVerification = new Intent(this, VerificationActivity.class);
            startActivity(iVerification);
            appShahrvandiConfig.setVerifyStatus(this, false);
            finish();
        }

        // This only warns. onClick checks the connection again on each press, and that check is
        // what blocks a request.
        if (!Utils.networkConnection(LoginActivity.this))
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();

        TextView txtRegistration = (TextView) findViewById(R.id.txtRegistration);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        txtLoginPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumberLogin);

        btnLogin.setOnClickListener(this);
        txtRegistration.setOnClickListener(this);

        //Request for permissions on OS versions >= 23
        int PERMISSION_ALL = 1;
        // All five permissions go out in a single request with code 1. The request is skipped when
        // every one is already granted.
        String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS};

        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // The connection is checked at press time, because it may have changed since
                // start-up.
                if (Utils.networkConnection(getApplicationContext())) {
                    // Runs only for its side effects: it loads the field into loginPhoneNumber and
                    // shows an error toast if the number is bad. The check on the next line
                    // decides whether anything is sent.
                    submitForm();
                    // For example "09123456789" (11 characters starting with 09) passes and a
                    // request is sent. "9123456789" fails, and nothing follows the toast already
                    // shown.
                    if (isValidCellPhone(loginPhoneNumber)) {
                        // The activity is passed both as the context and as the
                        // networkUtilityResponse, so the reply comes back to processFinish here.
                        networkUtility request = new networkUtility(LoginActivity.this, this);
                        request.setMessage(createMessage());
                        request.execute("");
                    }
                } else
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
                break;
            case R.id.txtRegistration:
                Intent iRegistration = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(iRegistration);
                // Finishing removes the login screen from the back stack, so back from
                // registration does not return here.
                finish();
                break;
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context or array, it returns true, so no request is made.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= 23 && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the request envelope. The header carries the action, the local time formatted as
     * dd/MM/yyyy HH:mm:ss, and the device identifier. The body carries the type and the Login
     * object serialized to a JSON string, so the data is JSON nested as a string inside the
     * message.
     */
    private Message createMessage() {
        Header header = new Header();
        header.setAction("Read");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(calendar.getTime());
        header.setDate(formattedDate);
        String phoneIMEI = Utils.deviceId(this);
        header.setIdentifier(phoneIMEI);
        Login login = new Login();
        login.setPhone(loginPhoneNumber);
        Body body = new Body();
        body.setType("Login");
        body.setData(JsonUtile.objectToJson(login));
        Message message = new Message();
        message.setHeader(header);
        message.setBody(body);
        return message;
    }

    // Form submit function which will be called on Submit button.
    private void submitForm() {
        if (!validPhoneNumber()) {
            return;
        }
    }

    // Validations
    private boolean validPhoneNumber() {
        boolean valid = false;
        // Reads and trims the field into loginPhoneNumber before validating. Empty input and a
        // malformed number get different toasts, and both send focus back to the field.
        loginPhoneNumber = txtLoginPhoneNumber.getText().toString().trim();
        if (loginPhoneNumber.isEmpty()) {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.err_phone_number), Toast.LENGTH_LONG).show();
            requestFocus(txtLoginPhoneNumber);
        } else {
            if (!isValidCellPhone(loginPhoneNumber)) {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.err_invalid_phone_number), Toast.LENGTH_LONG).show();
                requestFocus(txtLoginPhoneNumber);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    // Check for valid phone number
    private static boolean isValidCellPhone(String cellphone) {
        boolean valid = false;
        // Needs at least 11 characters and a leading "09". The length test runs first, so
        // substring(0, 2) never sees a shorter string; "0" simply returns false. Longer input also
        // passes, and the characters after the prefix are not checked.
        if (cellphone.length() >= 11 && cellphone.substring(0, 2).equals("09")) {
            valid = true;
        }
        return valid;
    }

    // Request for focus on the edittext.
    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply the configured font to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    /**
     * A null reply is treated as a connection failure and shows the weak-connection toast.
     */
    @Override
    public void processFinish(String reply) {
        // Once the data is parsed, Strings are send to here using interface
        if (reply != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            Message message;
            Data data;
            message = gson.fromJson(reply, Message.class);
            // The body's data field is itself a JSON string, so it is parsed a second time into
            // Data.
            data = gson.fromJson(message.getBody().getData(), Data.class);
            // Only the result "Reject" counts as failure; any other result is handled as success.
            if (data.getResult().equals("Reject")) {
                Toast.makeText(LoginActivity.this, loginErrorMessage(data.getMessage()), Toast.LENGTH_SHORT).show();
            } else {
                // Storing the number makes the next onCreate skip straight to verification.
                appShahrvandiConfig.setPhoneNumber(this, loginPhoneNumber);
                appShahrvandiConfig.setVerifyStatus(this, false);
                Intent iVerification = new Intent(LoginActivity.this, VerificationActivity.class);
                startActivity(iVerification);
                finish();
            }
            Log.d("Received", "Received reply  [" + reply + "]");
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.weak_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes as the code the text after the first colon, up to but not including the last
     * character, then trims it. For example "Error: 2." gives "2". With no colon, indexOf returns
     * -1, so extraction starts at index 0.
     */
    private String loginErrorMessage(String strError) {
        String errorNumber = "";
        String error = "";
        errorNumber = strError.substring(strError.indexOf(":") + 1, strError.length() - 1).trim();
        switch (errorNumber) {
            case "-1":
                error = (getResources().getString(R.string.server_side_error));
                break;
            // Code 1 is handled like a success: verification opens, the number is stored and the
            // verify flag is cleared. The please-verify text is still returned for the caller's
            // toast.
            case "1":
                Intent iVerification = new Intent(LoginActivity.this, VerificationActivity.class);
                startActivity(iVerification);
                appShahrvandiConfig.setPhoneNumber(this, loginPhoneNumber);
                appShahrvandiConfig.setVerifyStatus(this, false);
                finish();
                error = (getResources().getString(R.string.please_verify));
                break;
            case "2":
                error = (getResources().getString(R.string.wrong_username));
                break;
            case "3":
                error = (getResources().getString(R.string.not_registered));
                break;
            // Any unrecognised code, including text that did not reduce to a number, falls back to
            // the generic error.
            default:
                error = (getResources().getString(R.string.err_default));
                break;
        }
        return error;
    }
}
