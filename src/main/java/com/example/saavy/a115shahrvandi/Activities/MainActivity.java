/*
 * Runs the main screen: onCreate wires six buttons to one click handler and sends the installed
 * version name as a Read/CheckForUpdate message through UpdateAppService. createMessage builds
 * every outgoing message from a header (action, local timestamp, device identifier) and a body
 * whose Data is a model object's JSON. Two network helpers call back here: processFinish takes the
 * update reply and shortProcessFinish the emergency location report. The emergency button only
 * starts that report, and 115 is dialled from shortProcessFinish, so the call depends on that
 * callback running.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.Model.Body;
import com.example.saavy.a115shahrvandi.Model.CheckForUpdate;
import com.example.saavy.a115shahrvandi.Model.Data;
import com.example.saavy.a115shahrvandi.Model.Header;
import com.example.saavy.a115shahrvandi.Model.Localization;
import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.JsonUtile;
import com.example.saavy.a115shahrvandi.Utilities.UpdateAppService;
import com.example.saavy.a115shahrvandi.Utilities.Utils;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;
import com.example.saavy.a115shahrvandi.Utilities.networkUtilityShortTime;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponseShort;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The main screen: the emergency call, which first reports the caller's location, and the way to
 * the other screens. At start it asks the server whether a newer version is out.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, networkUtilityResponse, networkUtilityResponseShort {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The default font is set before setContentView so the layout inflates in BYekan through
        // the context wrapped in attachBaseContext; each onCreate replaces the app-wide config
        // with the same one.
        super.onCreate(savedInstanceState);
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_main);
        // All six buttons share this activity as listener and onClick dispatches by id, so a new
        // button needs its id here and a case there.
        int[] buttons = {R.id.btnEmergencyCall, R.id.btnStations, R.id.btnNationalEvents, R.id.btnEmsNews, R.id.btnFeedback, R.id.btnEditProfile};
        for (int button : buttons) {
            findViewById(button).setOnClickListener(this);
        }

        // If the lookup throws, only the stack trace is printed and the check still goes out with
        // the version never set.
        CheckForUpdate checkForUpdate = new CheckForUpdate();
        try {
            checkForUpdate.setVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException exp) {
            exp.printStackTrace();
        }
        // The reply comes back through processFinish.
        UpdateAppService updateAppService = new UpdateAppService(this, this);
        // The version object travels as a JSON string inside Body.Data, so the message nests JSON
        // within JSON.
        updateAppService.setMessage(createMessage("Read", "CheckForUpdate", JsonUtile.objectToJson(checkForUpdate)));
        // The argument carries nothing; the request rides on the message set just before.
        updateAppService.execute("");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnEmergencyCall:
                // The location goes first; shortProcessFinish dials once the server answered or
                // the short wait ran out.
                networkUtilityShortTime request = new networkUtilityShortTime(this, this);
                // The data is whatever createLocalization can gather at the moment of the tap.
                request.setMessage(createMessage("Request", "Localization", JsonUtile.objectToJson(createLocalization())));
                request.execute("");
                break;
            case R.id.btnStations:
                startActivity(new Intent(this, StationActivity.class));
                break;
            case R.id.btnNationalEvents:
                startActivity(new Intent(this, CountryEventActivity.class));
                break;
            case R.id.btnEmsNews:
                startActivity(new Intent(this, EMS_RSS_Activity.class));
                break;
            case R.id.btnFeedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.btnEditProfile:
                startActivity(new Intent(this, EditProfileActivity.class));
                break;
        }
    }

    /**
     * The stored phone and the last known location, from GPS first, then the network.
     */
    private Localization createLocalization() {
        // Latitude and Longitude are primitives, so without permission or any cached location the
        // report carries 0.0 and 0.0, with only the phone filled.
        Localization localization = new Localization();
        localization.setPhone(appShahrvandiConfig.getPhoneNumber(this));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only cached readings are asked for and no new location is requested, so the result
            // may be old or null.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                localization.setLatitude(location.getLatitude());
                localization.setLongitude(location.getLongitude());
            }
        }
        return localization;
    }

    /**
     * Each call stamps the device's local time, day before month, four-digit year and a 24-hour
     * clock.
     */
    private Message createMessage(String action, String type, String data) {
        Header header = new Header();
        header.setAction(action);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        header.setDate(dateFormat.format(calendar.getTime()));
        header.setIdentifier(Utils.deviceId(this));
        Body body = new Body();
        body.setType(type);
        body.setData(data);
        Message message = new Message();
        message.setHeader(header);
        message.setBody(body);
        return message;
    }

    /**
     * The update check's reply: an Accept names the newer version, which the user is told of.
     */
    @Override
    public void processFinish(String output) {
        Gson gson = new Gson();
        // Parsing happens twice, the reply into Message and then its Body.Data string into Data,
        // because Data arrives as a JSON string.
        Message reply = gson.fromJson(output, Message.class);
        Data data = gson.fromJson(reply.getBody().getData(), Data.class);
        // Only an exact "Accept" shows a toast; a Reject or any other result reaches only the log
        // line below.
        if (data.getResult().equals("Accept")) {
            // With Message "2.0" the text is the new_version string, a space, then "2.0".
            Toast.makeText(this, getResources().getString(R.string.new_version) + " " + data.getMessage(), Toast.LENGTH_LONG).show();
        }
        Log.d("Received", "Received reply  [" + output + "]");
    }

    /**
     * The location report's reply, or "call" when the server did not answer: either way 115 is
     * dialled.
     */
    @Override
    public void shortProcessFinish(String output) {
        // The reply text is not read; ACTION_CALL dials at once instead of opening the dialler,
        // and needs the CALL_PHONE permission.
        Intent iCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:115"));
        startActivity(iCall);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
