/*
 * Lets the user edit the profile stored on the device and sends the changes to the server.
 * onCreate decodes the saved user JSON into a Register, copies its values into fields and fills
 * the form. Four searchable pick dialogs each update both a label and the matching field. Pressing
 * the edit button reads the typed values, checks every field, and hands a message from
 * createMessage to networkUtility, which calls processFinish with the reply text. Only an accepted
 * reply writes the new values back to local storage and returns to the main screen.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener,networkUtilityResponse {
    /**
     * Lists shown by the four pick dialogs, filled in onCreate from copies of the matching Utils
     * arrays.
     */
    ArrayList<String> items = new ArrayList<String>();
    ArrayList<String> jobItems = new ArrayList<String>();
    ArrayList<String> bloodItems = new ArrayList<String>();
    ArrayList<String> disabilityItems = new ArrayList<String>();
    List<String> stringList = new ArrayList<String>(Arrays.asList(Utils.CITIES));
    List<String> stringListJobs = new ArrayList<String>(Arrays.asList(Utils.JOBS));
    List<String> stringListBloodType = new ArrayList<String>(Arrays.asList(Utils.BLOODTYPE));
    List<String> stringListDisabilityType = new ArrayList<String>(Arrays.asList(Utils.DISABILITY));
    SpinnerDialog spinnerDialog;
    SpinnerDialog spinnerDialogJob;
    SpinnerDialog spinnerDialogBloodType;
    SpinnerDialog spinnerDialogDisabilityType;
    /**
     * Working copy of the profile: loaded from storage in onCreate, changed by the pick dialogs
     * and the edit click, read by createMessage, and persisted by processFinish after success.
     */
    private String firstName, lastName, city, job,  phoneNumber,patientRecord,bloodType,disabilityType;
    /**
     * True when the chosen disability is anything other than the one literal tested in the
     * disability dialog; sent and stored as the deaf flag.
     */
    private boolean isDeafEdit;
    private EditText txtFirstName, txtLastName, txtPatientRecord, txtAge;
    private TextView txtJob, txtBloodType, txtDisabilityType;
    TextView txtCity;
    /**
     * Starts as the stored age and is replaced on each edit click from the age box.
     */
    private int age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default typeface before the layout is inflated; the wrapper installed in
        // attachBaseContext applies it to the views.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_edit_profile);
        Button btnEdit = (Button) findViewById(R.id.btnEdit);
        // Prefills the form from the profile saved as JSON. The phone number comes only from here,
        // because the screen has no field for it.
        final String dataJson = appShahrvandiConfig.getUserInfo(this);
        final Register userReg = (Register) JsonUtile.jsonToObject(dataJson, Register.class);
        phoneNumber = userReg.getPhone();
        firstName = userReg.getFName();
        lastName = userReg.getLName();
        city = userReg.getCity();
        job = userReg.getJob();
        patientRecord = userReg.getPatientRecord();
        bloodType = userReg.getBloodType();
        age = userReg.getAge();
        isDeafEdit = userReg.isDeaf();
        disabilityType = userReg.getDisabilityType();
        // Offline only produces a warning; the form still loads, and the edit click checks the
        // connection again.
        if (!Utils.networkConnection(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
        }
        txtFirstName = (EditText) findViewById(R.id.txtNameEdit);
        txtLastName = (EditText) findViewById(R.id.txtLastNameEdit);
        txtAge = (EditText) findViewById(R.id.txtAgeEdit);
        txtPatientRecord = (EditText) findViewById(R.id.txtPatientRecordEdit);
        // The lists are filled here, before the dialogs that display them are created.
        items.addAll(stringList);
        jobItems.addAll(stringListJobs);
        bloodItems.addAll(stringListBloodType);
        disabilityItems.addAll(stringListDisabilityType);
        txtCity = (TextView) findViewById(R.id.txtCityEdit);
        txtJob = (TextView) findViewById(R.id.txtJobEdit);
        txtBloodType = (TextView) findViewById(R.id.txtBloodTypeEdit);
        txtDisabilityType = (TextView) findViewById(R.id.txtDisabilityTypeEdit);
        txtCity.setText(city);
        txtFirstName.setText(firstName);
        txtLastName.setText(lastName);
        txtPatientRecord.setText(patientRecord);
        // The age box always shows a number, "0" when the stored age is 0.
        txtAge.setText(String.valueOf(age));
        txtJob.setText(job);
        txtBloodType.setText(bloodType);
        txtDisabilityType.setText(disabilityType);
        spinnerDialog = new SpinnerDialog(this, items, getResources().getString(R.string.select_or_search_city));
        // A pick writes both the label and the field, so createMessage sends the chosen city
        // without reading the view again.
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                txtCity .setText(item);
               city = item;
            }
        });
        txtCity .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialog.showSpinerDialog();
            }
        });

        spinnerDialogJob = new SpinnerDialog(this, jobItems, getResources().getString(R.string.chose_job));
        // Reads the label back after setText, which turns a null stored job into "", so isValidJob
        // receives a string rather than null.
        job = txtJob.getText().toString();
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

        //Blood Type Items
        spinnerDialogBloodType = new SpinnerDialog(this, bloodItems, getResources().getString(R.string.chose_blood_type));
        // Same read-back as for job: a null stored blood type becomes "".
        bloodType = txtBloodType.getText().toString();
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

        //Disability Type Items
        spinnerDialogDisabilityType = new SpinnerDialog(this, disabilityItems, getResources().getString(R.string.chose_disability_type));
        spinnerDialogDisabilityType.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {
                txtDisabilityType.setText(item);
                disabilityType = item;
                // Any disability other than this exact literal marks the user as deaf; picking the
                // literal clears the flag.
                if(!item.equals("ندارم")){
                    isDeafEdit= true;
                }else{
                    isDeafEdit = false;
                }

            }
        });
        txtDisabilityType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerDialogDisabilityType.showSpinerDialog();
            }
        });
        btnEdit.setOnClickListener(this);
        // The custom bar layout holds the title and back image, so they can be looked up below
        // only after setCustomView.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);

        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        txtActionBarTitle.setText("ویرایش اطلاعات");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen without saving anything.
                finish();
            }
        });
    }

    /**
     * Shows a toast and focuses the first failing box, checking first name before last name. It
     * also refreshes firstName and lastName from the boxes. onClick takes no result from it; the
     * decision to send is made by the check that follows.
     */
    private void submitForm() {
        if (!validFirstName()) {
            return;
        }
        if (!validLastName()) {
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEdit:
                if (Utils.networkConnection(getApplicationContext())) {
                    // An empty age box gives 0 and text that is not an int gives -1, which
                    // isValidAge rejects because the range starts at 9.
                    if (txtAge.length() > 0) {
                        try {
                            // Trimming lets text such as " 25 " parse as 25.
                            age = Integer.parseInt(txtAge.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            age = -1;
                        }
                    } else {
                        age = 0;
                    }
                    // An empty record box is sent as an empty string instead of the previously
                    // stored record.
                    if(txtPatientRecord.length()>0){
                        patientRecord = txtPatientRecord.getText().toString();
                    }else{
                        patientRecord = "";
                    }
                    submitForm();
                    firstName = txtFirstName.getText().toString().trim();
                    lastName = txtLastName.getText().toString().trim();
                    // All seven checks must pass before anything is sent. A failure outside the
                    // two name checks shows no message. Example: age 8 or 100 fails isValidAge
                    // (range 9 to 99), so the click does nothing visible.
                    if(isValidCellPhone(phoneNumber)&& isValidName(firstName)&& isValidLastName(lastName) && isValidCity(city)
                            && isValidJob() && isValidBloodType() && isValidAge(age)) {
                        // The activity serves as both context and callback, so the reply reaches
                        // processFinish. The message is built now from the fields just updated.
                        networkUtility request = new networkUtility(this, this);
                        request.setMessage(createMessage());
                        request.execute("");
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private Message createMessage() {
        Message msg = new Message();
        Header header = new Header();
        header.setAction("Update");
        Calendar calendar = Calendar.getInstance();
        // Day/month/year with a 24-hour clock, in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String date = simpleDateFormat.format(calendar.getTime());
        header.setDate(date);
        // The device ID is sent as the header identifier; without the phone-state permission it
        // is null.
        String imei = Utils.deviceId(this);
        header.setIdentifier(imei);
        // Carries every profile field, including the unchanged phone number, and is serialized to
        // JSON text placed in the body data.
        Register register = new Register();
        register.setFName(firstName);
        register.setLName(lastName);
        register.setPhone(phoneNumber);
        register.setCity(city);
        register.setAge(age);
        register.setBloodType(bloodType);
        register.setPatientRecord(patientRecord);
        register.setJob(job);
        register.setDeaf(isDeafEdit);
        register.setDisabilityType(disabilityType);
        Body body = new Body();
        body.setType("EditProfile");
        body.setData(JsonUtile.objectToJson(register));
        msg.setHeader(header);
        msg.setBody(body);
        return msg;
    }

    /**
     * Refreshes lastName from the box, then reports an empty name and a too-short name with
     * different messages, focusing the box in either case.
     */
    private boolean validLastName() {
        lastName = txtLastName.getText().toString().trim();
        if (lastName.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.err_last_name), Toast.LENGTH_LONG).show();
            requestFocus(txtLastName);
        } else if (!isValidLastName(lastName)) {
            Toast.makeText(this, getResources().getString(R.string.err_invalid_last_name), Toast.LENGTH_LONG).show();
            requestFocus(txtLastName);
        } else {
            return true;
        }
        return false;
    }

    private boolean validFirstName() {
        firstName = txtFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.err_first_name), Toast.LENGTH_LONG).show();
            requestFocus(txtFirstName);
        } else if (!isValidName(firstName)) {
            Toast.makeText(this, getResources().getString(R.string.err_invalid_first_name), Toast.LENGTH_LONG).show();
            requestFocus(txtFirstName);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Treats 0 (empty box) as missing, and any other value outside 9 to 99 as invalid, including
     * -1 for unparsable text.
     */
    private boolean validAge(){
        if (age == 0) {
            Toast.makeText(this, getResources().getString(R.string.err_age), Toast.LENGTH_LONG).show();
            requestFocus(txtAge);
        } else if (!isValidAge(age)) {
            Toast.makeText(this, getResources().getString(R.string.err_invalid_age), Toast.LENGTH_LONG).show();
            requestFocus(txtAge);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Example: "09123456789" has 11 characters and starts with "09", so it passes. A shorter
     * string fails the length test first, so substring is never reached for it.
     */
    private static boolean isValidCellPhone(String cellphone) {
        return (cellphone.length() >= 11) && (cellphone.substring(0,2).equals("09"));
    }
    /**
     * Names need at least 3 characters and a city at least 2; only the length is checked, not the
     * content.
     */
    private static boolean isValidName(String firstName) {
        return (firstName.length() >= 3);
    }
    private static boolean isValidLastName(String lastName) {
        return (lastName.length() >= 3);
    }
    private static boolean isValidCity(String city) {
        return (city.length() >= 2);
    }

    /**
     * Job needs 4 characters and blood type 2. Both read the fields directly, which the dialogs
     * and the read-backs in onCreate keep non-null.
     */
    private boolean isValidJob() {
        return (job.length() >= 4);
    }

    private boolean isValidBloodType() {
        return (bloodType.length() >= 2);
    }

    private static boolean isValidAge(int age){
        return ((age >= 9) && (age <=99));
    }

    /**
     * Keeps the soft keyboard shown only when the view actually takes focus, so the user can
     * correct the field.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply the default font set in onCreate to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void processFinish(String output) {
        // Null means no reply arrived. Otherwise the text is parsed as a Message whose body data
        // is itself JSON and is parsed a second time into Data.
        if (output != null) {
            GsonBuilder builder = new GsonBuilder();
            Gson gson = builder.create();
            Log.d("Replay", output);
            final Message reply = gson.fromJson(output, Message.class);
            Data data = gson.fromJson(reply.getBody().getData(), Data.class);
            // Only the exact result "Reject" counts as failure; any other result is treated as
            // success.
            if (data.getResult().equals("Reject")) {
                final String strError = data.getMessage();
                Toast.makeText(this, editProfileErrorMessage(strError), Toast.LENGTH_SHORT).show();
            } else {
                // Saves the values that were sent, so local storage changes only after the server
                // accepts them.
                appShahrvandiConfig.editUserData(this,phoneNumber,firstName,lastName,city,job,bloodType,patientRecord,age,isDeafEdit,disabilityType);
                // Opens the main screen and closes this one, so Back does not return to the form.
                Intent iMainActivity = new Intent(EditProfileActivity.this, MainActivity.class);
                startActivity(iMainActivity);
                this.finish();
            }
            Log.d("Received","Received reply  [" + output + "]");
        }
        else{
            Toast.makeText(this, getResources().getString(R.string.weak_connection), Toast.LENGTH_LONG).show();
        }
    }
    private String editProfileErrorMessage(String strError) {
        // Keeps the text after the first colon up to, but not including, the last character, then
        // trims it. Example: "code: 2}" gives "2". With no colon, indexOf returns -1, so the cut
        // starts at index 0.
        final String strMessage = strError.substring(strError.indexOf(":") + 1, (strError.length() - 1)).trim();
        String result;
        // Maps server codes to local strings; any unknown code falls through to the generic error.
        switch (strMessage) {
            case "-1":
                result = getResources().getString(R.string.server_side_error);
                break;
            case "1":
                result = getResources().getString(R.string.please_verify);
                break;
            case "2":
                result = getResources().getString(R.string.registered_before);
                break;
            default:
                result = getResources().getString(R.string.err_default);
        }
        return result;
    }
}
