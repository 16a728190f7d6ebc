/*
 * Collects a new user's profile and registers it. onCreate binds the text fields and sets up four
 * searchable selection dialogs (city, job, blood type, disability), each of whose picks updates
 * both a label and a backing field. Pressing register reads age and patient record, requires a
 * chosen city, runs the per-field validators for their error toasts, re-checks every rule, and
 * then sends a Create/Register Message through networkUtility. processFinish parses the reply; on
 * success it saves every collected field through appShahrvandiConfig and opens
 * VerificationActivity, otherwise registerErrorMessage turns the error code into toast text.
 * createMessage and saveUserData both read the backing fields, so onClick must fill those fields
 * before either runs.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.JsonUtile;
import com.example.saavy.a115shahrvandi.Utilities.Utils;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;
import com.example.saavy.a115shahrvandi.Utilities.networkUtility;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Acts as its own click listener and as the networkUtility callback, so the reply to a request
 * sent in onClick arrives in processFinish.
 */
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, networkUtilityResponse {

    private EditText txtPhoneNumber;
    private EditText txtFirstName;
    private EditText txtLastName;
    private EditText txtAge;
    private TextView txtJob;
    private EditText txtPatientRecord;
    private TextView txtDisabilityType;
    private TextView txtBloodType;
    /**
     * True whenever the chosen disability is anything other than the no-disability value set in
     * onCreate. It is sent together with disabilityType.
     */
    private boolean isDeaf;
    TextView txtCity;
    private String firstName;
    private String lastName;
    /**
     * Starts as the city label's layout text. onClick treats a value equal to
     * R.string.city_selection as no city chosen.
     */
    private String city;
    private String job;
    private String bloodType;
    private String patientRecord;
    private String disabilityType;
    /**
     * Holds 0 when the age box was empty and -1 when its text did not parse. onClick sets it
     * before any validator reads it.
     */
    private int age;
    private String phoneNumber;
    /**
     * Backing lists handed to the four dialogs, filled in onCreate from the copies of the Utils
     * arrays below.
     */
    ArrayList<String> items = new ArrayList<>();
    ArrayList<String> jobItems = new ArrayList<>();
    ArrayList<String> bloodItems = new ArrayList<>();
    ArrayList<String> disabilityItems = new ArrayList<>();

    SpinnerDialog spinnerDialog;
    SpinnerDialog spinnerDialogJob;
    SpinnerDialog spinnerDialogBloodType;

    SpinnerDialog spinnerDialogDisabilityType;

    /**
     * Mutable copies of the Utils arrays, built when the activity is constructed, so they exist
     * before onCreate copies them into the dialog lists.
     */
    List<String> stringList = new ArrayList<>(Arrays.asList(Utils.CITIES));
    List<String> stringListJobs = new ArrayList<>(Arrays.asList(Utils.JOBS));
    List<String> stringListBloodType = new ArrayList<>(Arrays.asList(Utils.BLOODTYPE));
    List<String> stringListDisabilityType = new ArrayList<>(Arrays.asList(Utils.DISABILITY));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font is set before the layout is inflated, so the views pick it up through the
        // wrapper installed in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_register);
        Button btnRegister = (Button) findViewById(R.id.btnRegister);
        // This only warns. onClick checks the connection again before anything is sent.
        if (!Utils.networkConnection(RegisterActivity.this))
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
        txtFirstName = (EditText) findViewById(R.id.txtName);
        txtLastName = (EditText) findViewById(R.id.txtLastName);
        txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);
        txtAge = (EditText) findViewById(R.id.txtAge);
        txtPatientRecord = (EditText) findViewById(R.id.txtPatientRecord);

        // The defaults match an untouched disability picker: not deaf, with the same literal that
        // the disability dialog compares against.
        isDeaf = false;
        disabilityType = "ندارم";

        items.addAll(stringList);
        jobItems.addAll(stringListJobs);
        bloodItems.addAll(stringListBloodType);
        disabilityItems.addAll(stringListDisabilityType);

        txtCity = (TextView) findViewById(R.id.txtCityRegister);
        txtJob = (TextView) findViewById(R.id.txtJobRegister);
        txtBloodType = (TextView) findViewById(R.id.txtBloodTypeRegister);
        txtDisabilityType = (TextView) findViewById(R.id.txtDisabilityTypeRegister);

        // Job and blood type start from resource strings rather than empty, so skipping those
        // pickers still sends a value. isValidJob and isValidBloodType then test the length of
        // that text.
        job = getResources().getString(R.string.other);
        bloodType = getResources().getString(R.string.dont_know);

        spinnerDialog = new SpinnerDialog(RegisterActivity.this, items, getResources().getString(R.string.select_or_search_city));
        // Captured before any pick, so until the user chooses a city this equals the label's
        // layout text. onClick compares it with the city-selection string.
        city = txtCity.getText().toString();
        // Each dialog callback writes both the label and the backing field. The field, not the
        // label, is what gets validated and sent.
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                txtCity.setText(item);
                city = item;
            }
        });

        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });

        // Same pattern as the city picker: a pick sets the label and job, and tapping the label
        // opens the dialog.
        spinnerDialogJob = new SpinnerDialog(RegisterActivity.this, jobItems, getResources().getString(R.string.chose_job));
        spinnerDialogJob.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                txtJob.setText(item);
                job = item;
            }
        });

        txtJob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogJob.showSpinerDialog();
            }
        });
        // Blood type picker; a pick replaces the dont_know default set above.
        spinnerDialogBloodType = new SpinnerDialog(RegisterActivity.this, bloodItems, getResources().getString(R.string.chose_blood_type));

        spinnerDialogBloodType.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                txtBloodType.setText(item);
                bloodType = item;
            }
        });

        txtBloodType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogBloodType.showSpinerDialog();
            }
        });

        spinnerDialogDisabilityType = new SpinnerDialog(RegisterActivity.this, disabilityItems, getResources().getString(R.string.chose_disability_type));

        spinnerDialogDisabilityType.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                txtDisabilityType.setText(item);
                disabilityType = item;
                // Any pick other than the no-disability literal marks the user deaf, and picking
                // that literal again clears the flag, so isDeaf follows the latest choice.
                if (!item.equals("ندارم")) {
                    isDeaf = true;
                } else {
                    isDeaf = false;
                }
            }
        });

        txtDisabilityType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogDisabilityType.showSpinerDialog();
            }
        });

        // Only the register button uses the activity as its listener; the picker labels have their
        // own anonymous listeners.
        btnRegister.setOnClickListener(this);
    }

    // Form submit function which will be called on Submit button.
    private void submitForm() {
        // Checks first name, last name, phone and age in that order and stops at the first
        // failure, so one error toast shows and focus moves to that field. The result is not
        // returned; onClick repeats the checks itself.
        if (!validFirstName()) {
            return;
        }
        if (!validLastName()) {
            return;
        }
        if (!validPhoneNumber()) {
            return;
        }
        if (!validAge()) {
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                if (Utils.networkConnection(getApplicationContext())) {
                    // age must be set before submitForm because validAge reads the field, not the
                    // text. Empty text becomes 0, which validAge reports as missing. Text that is
                    // not an int becomes -1, which validAge reports as out of range.
                    if (txtAge.length() > 0)
                        try {
                            age = Integer.parseInt(txtAge.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            age = -1;
                        }
                    else
                        age = 0;
                    // The patient record is optional. An empty box becomes an empty string, and
                    // non-empty text is kept untrimmed.
                    if (txtPatientRecord.length() > 0)
                        patientRecord = txtPatientRecord.getText().toString();
                    else
                        patientRecord = "";
                    // A city still at the placeholder stops here with a select-city toast, and
                    // none of the field validators run.
                    if (!city.equals(getResources().getString(R.string.city_selection))) {
                        // Called for its toasts and focus changes. It also loads firstName,
                        // lastName and phoneNumber, which the next lines read from the boxes
                        // again.
                        submitForm();
                        phoneNumber = txtPhoneNumber.getText().toString().trim();
                        firstName = txtFirstName.getText().toString().trim();
                        lastName = txtLastName.getText().toString().trim();
                        // The request goes out only when every rule passes, including city, job
                        // and blood type, which submitForm does not check. For example age 8 fails
                        // isValidAge (range 9 to 99) even when every other field is fine, and
                        // nothing is sent.
                        if (isValidCellPhone(phoneNumber)
                                && isValidName(firstName)
                                && isValidLastName(lastName)
                                && isValidCity(city)
                                && isValidJob()
                                && isValidBloodType()
                                && isValidAge(age)) {
                            networkUtility request = new networkUtility(RegisterActivity.this, this);
                            request.setMessage(createMessage());
                            request.execute("");
                        }
                    } else
                        Toast.makeText(RegisterActivity.this, getResources().getString(R.string.select_your_city), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(RegisterActivity.this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
                break;
        }
    }


    /**
     * Uses the same envelope as the login request, but with action Create and type Register. Every
     * backing field, including the picker values and isDeaf, is serialized into the body as a JSON
     * string.
     */
    private Message createMessage() {
        Header header = new Header();
        header.setAction("Create");
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = dateFormat.format(calendar.getTime());
        header.setDate(formattedDate);
        // The device ID needs READ_PHONE_STATE, which LoginActivity.onCreate requests.
        String phoneIMEI = Utils.deviceId(this);
        header.setIdentifier(phoneIMEI);
        Register register = new Register();

        register.setFName(firstName);
        register.setLName(lastName);
        register.setPhone(phoneNumber);
        register.setCity(city);
        register.setAge(age);
        register.setBloodType(bloodType);
        register.setPatientRecord(patientRecord);
        register.setJob(job);
        register.setDeaf(isDeaf);
        register.setDisabilityType(disabilityType);

        Body body = new Body();
        body.setType("Register");
        body.setData(JsonUtile.objectToJson(register));
        Message message = new Message();
        message.setHeader(header);
        message.setBody(body);
        return message;
    }

    // Validations
    private boolean validPhoneNumber() {
        boolean valid = false;
        // Like the other validators below, it reloads its field from the text box, gives separate
        // toasts for empty and malformed input, and refocuses the box on failure.
        phoneNumber = txtPhoneNumber.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_phone_number), Toast.LENGTH_LONG).show();
            requestFocus(txtPhoneNumber);
        } else {
            if (!isValidCellPhone(phoneNumber)) {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_invalid_phone_number), Toast.LENGTH_LONG).show();
                requestFocus(txtPhoneNumber);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean validLastName() {
        boolean valid = false;
        // Loads lastName before the checks, so the field holds the trimmed text even when
        // validation fails.
        lastName = txtLastName.getText().toString().trim();
        if (lastName.isEmpty()) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_last_name), Toast.LENGTH_LONG).show();
            requestFocus(txtLastName);
        } else {
            if (!isValidLastName(lastName)) {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_invalid_last_name), Toast.LENGTH_LONG).show();
                requestFocus(txtLastName);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean validFirstName() {
        boolean valid = false;
        // Loads firstName the same way. Names pass isValidName with three or more characters after
        // trimming.
        firstName = txtFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_first_name), Toast.LENGTH_LONG).show();
            requestFocus(txtFirstName);
        } else {
            if (!isValidName(firstName)) {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_invalid_first_name), Toast.LENGTH_LONG).show();
                requestFocus(txtFirstName);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    private boolean validAge() {
        boolean valid = false;
        // Tests the age field, not the box text. 0 (empty box) gives the missing-age toast, while
        // -1 (unparsable text) or any value outside 9 to 99 gives the invalid-age toast.
        if (age == 0) {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_age), Toast.LENGTH_LONG).show();
            requestFocus(txtAge);
        } else {
            if (!isValidAge(age)) {
                Toast.makeText(RegisterActivity.this, getResources().getString(R.string.err_invalid_age), Toast.LENGTH_LONG).show();
                requestFocus(txtAge);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    // These functions check for valid entries in all fields of this page.
    private static boolean isValidCellPhone(String cellphone) {
        boolean valid = false;
        // Needs at least 11 characters beginning with "09"; the length test runs first, so
        // substring is safe on short input, e.g. "09" alone returns false.
        if (cellphone.length() >= 11 && cellphone.substring(0, 2).equals("09")) {
            valid = true;
        }
        return valid;
    }


    private static boolean isValidName(String firstName) {
        boolean valid = false;
        // Only the length is checked, so "Al" fails and "Ali" passes. The characters themselves
        // are not examined.
        if (firstName.length() >= 3) {
            valid = true;
        }
        return valid;

    }

    private static boolean isValidLastName(String lastName) {
        boolean valid = false;
        // Same three-character minimum as the first name.
        if (lastName.length() >= 3) {
            valid = true;
        }
        return valid;
    }

    private static boolean isValidCity(String city) {
        boolean valid = false;
        // Two characters are enough here. The placeholder case is caught in onClick before this
        // runs.
        if (city.length() >= 2) {
            valid = true;
        }
        return valid;
    }

    private boolean isValidJob() {
        boolean valid = false;
        // The job text, picked or default, needs at least four characters.
        if (job.length() >= 4) {
            valid = true;
        }
        return valid;
    }

    private boolean isValidBloodType() {
        boolean valid = false;
        // The blood type text needs at least two characters; for example "A+" passes and "O"
        // fails.
        if (bloodType.length() >= 2) {
            valid = true;
        }
        return valid;
    }

    private static boolean isValidAge(int age) {
        boolean valid = false;
        // The range is inclusive: 9 and 99 pass, while 8 and 100 fail, as do the values 0 and -1
        // set by onClick.
        if (age >= 9 && age <= 99) {
            valid = true;
        }
        return valid;
    }

    // Request for focus on the edittext.
    private void requestFocus(View view) {
        // The soft keyboard is kept visible only when the box actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can style the inflated views with the configured
        // font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * A null reply means no answer came back and shows the weak-connection toast. Otherwise
     * body.data, a JSON string, is parsed again into Data, and any result other than "Reject"
     * counts as success.
     */
    @Override
    public void processFinish(String reply) {
        // Once the data is parsed, Strings are send to here using interface
        if (reply != null) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            Message message;
            Data data;
            Log.d("Replay", reply);
            message = gson.fromJson(reply, Message.class);
            data = gson.fromJson(message.getBody().getData(), Data.class);
            if (data.getResult().equals("Reject")) {
                Toast.makeText(RegisterActivity.this, registerErrorMessage(data.getMessage()), Toast.LENGTH_SHORT).show();
            } else {
                // Stores the same field values that went into the request, as set in onClick,
                // before opening verification and finishing this screen.
                appShahrvandiConfig.saveUserData(this, phoneNumber, firstName, lastName, city, job, bloodType, patientRecord, age, isDeaf, disabilityType);
                Intent iVerification = new Intent(RegisterActivity.this, VerificationActivity.class);
                startActivity(iVerification);
                finish();
            }
            Log.d("Received", "Received reply  [" + reply + "]");
        } else {
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.weak_connection), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Takes the text between the first colon and the last character and trims it. For example
     * "Error: 2." gives "2", which maps to the registered-before message.
     */
    private String registerErrorMessage(String strError) {
        String errorNumber = "";
        String error = "";
        errorNumber = strError.substring(strError.indexOf(":") + 1, strError.length() - 1).trim();
        switch (errorNumber) {
            case "-1":
                error = (getResources().getString(R.string.server_side_error));
                break;
            // Code 1 opens verification without finishing this screen or saving the user data. The
            // please-verify text is still returned for the toast.
            case "1":
                Intent iVerification = new Intent(RegisterActivity.this, VerificationActivity.class);
                startActivity(iVerification);
                error = (getResources().getString(R.string.please_verify));
                break;
            case "2":
                error = (getResources().getString(R.string.registered_before));
                break;
            // Any unlisted code falls back to the generic error text.
            default:
                error = (getResources().getString(R.string.err_default));
                break;
        }
        return error;
    }
}
