/*
 * Shows national incidents as clustered markers on a map. onCreate sets the font and the custom
 * action bar and asks for the map asynchronously. onMapReady then builds the ClusterManager and
 * sends a Read request for NationalEvents made by createMessage, but only if a location permission
 * is granted. The JSON reply arrives in processFinish, which decodes it in three layers and either
 * shows a translated error or adds one marker per event and clusters them. mMap and
 * mClusterManager are the state these two callbacks share.
 */
package com.example.saavy.a115shahrvandi.Activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.saavy.a115shahrvandi.MapUtility.MyItem;
import com.example.saavy.a115shahrvandi.MapUtility.OwnRendering;
import com.example.saavy.a115shahrvandi.Model.Body;
import com.example.saavy.a115shahrvandi.Model.Data;
import com.example.saavy.a115shahrvandi.Model.Header;
import com.example.saavy.a115shahrvandi.Model.Message;
import com.example.saavy.a115shahrvandi.Model.NationalEvents;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.Utils;
import com.example.saavy.a115shahrvandi.Utilities.networkUtility;
import com.example.saavy.a115shahrvandi.interfaces.networkUtilityResponse;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.maps.android.clustering.ClusterManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CountryEventActivity extends AppCompatActivity implements OnMapReadyCallback, networkUtilityResponse {

    private GoogleMap mMap;
    private ClusterManager<MyItem> mClusterManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default font must be configured before setContentView inflates the layout, since
        // Calligraphy applies it to views as they are inflated; attachBaseContext supplies the
        // wrapping context that does this.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/BYekan.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );

        setContentView(R.layout.activity_countery_event);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.countryMap);
        // onMapReady is called later with the map, so mMap stays null until then.
        mapFragment.getMapAsync(this);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);

        // These views belong to the custom action bar layout set just above, so they can only be
        // found after setCustomView.
        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        txtActionBarTitle.setText("حوادث کشوری");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Called when the map is ready to be used.
     * If a location permission is granted, enables the my-location layer, sets up marker
     * clustering, centers the camera on Iran and requests the national events from the server.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // If neither permission is granted, nothing happens beyond storing the map: no clustering,
        // no camera move and no request, so processFinish is never reached.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            mClusterManager = new ClusterManager<MyItem>(this, mMap);
            // Forwarding camera changes to the cluster manager lets it regroup markers when the
            // zoom changes.
            mMap.setOnCameraChangeListener(mClusterManager);

            LatLng yazd = new LatLng(31.8974, 54.3569);
            // Fixed starting view at zoom 4.7, set before any events arrive.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(yazd, 4.7f));

            if (Utils.networkConnection(getApplicationContext())) {

                networkUtility request = new networkUtility(this, CountryEventActivity.this);
                // This activity is handed to networkUtility both as context and as the
                // networkUtilityResponse, so the reply comes back through processFinish.
                request.setMessage(createMessage());

                request.execute("");

            } else {
                Toast.makeText(CountryEventActivity.this, getResources().getString(R.string.no_internet_access), Toast.LENGTH_LONG).show();
            }

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Builds the request. The header has action Read, the current device time formatted as
     * dd/MM/yyyy HH:mm:ss in the default time zone, and the identifier from Utils.deviceId. The
     * body asks for type NationalEvents with empty data.
     */
    private Message createMessage() {

        // -------------------------------------- building header --------------------------------------

        Header header = new Header();
        header.setAction("Read");
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        header.setDate(formattedDate);

        String phoneIMEI = Utils.deviceId(this);
        header.setIdentifier(phoneIMEI);

        // -------------------------------------- building body --------------------------------------

        Body body = new Body();
        body.setType("NationalEvents");
        body.setData("");

        // -------------------------------------- building message --------------------------------------

        Message m = new Message();
        m.setHeader(header);
        m.setBody(body);

        return m;
    }

    @Override
    public void processFinish(String output) {

        // A null output is treated as a failed exchange, and only the weak-connection toast is
        // shown.
        if (output != null) {

            GsonBuilder gsonBuilder = new GsonBuilder();

            Gson gson = gsonBuilder.create();

            Message reply = gson.fromJson(output, Message.class);

            // The reply is nested: the body's data field is itself a JSON string parsed into Data,
            // whose message holds either error text or, on success, a further JSON array of
            // events.
            Data data = gson.fromJson(reply.getBody().getData(), Data.class);

            // Any result other than Reject is treated as success.
            if (data.getResult().equals("Reject")) {

                Toast.makeText(this, fetchingEventsErrorMessage(data.getMessage()), Toast.LENGTH_SHORT).show();

            } else {

                NationalEvents[] nationalEventsJson = gson.fromJson(data.getMessage(), NationalEvents[].class);

                List<NationalEvents> nationalEvents = Arrays.asList(nationalEventsJson);

                // The marker bitmap is decoded and scaled to 40 by 58 pixels once, and that same
                // bitmap is shared by every item.
                Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.station_marker_small);

                Bitmap resized = Bitmap.createScaledBitmap(icon, 40, 58, false);

                for (int i = 0; i < nationalEvents.size(); i++) {

                    double latitude = nationalEvents.get(i).getLatitude();

                    double longitude = nationalEvents.get(i).getLongitude();

                    LatLng latLng = new LatLng(latitude, longitude);

                    // The snippet is the event's date-time followed by the casualty total. The
                    // three counts are added inside String.valueOf before concatenation, so 1
                    // died, 2 treated on site and 3 moved to hospital shows 6 rather than 123.
                    mClusterManager.addItem(new MyItem(latLng, nationalEvents.get(i).getTitle(),
                            nationalEvents.get(i).getPersianDateTime() + " (تعداد مصدومین: " +
                                    String.valueOf(nationalEvents.get(i).getNumberOfDied() +
                                            nationalEvents.get(i).getNumberOfTreatedAtLocation() +
                                            nationalEvents.get(i).getNumberOfMovedToHospital()) +
                                    ")", resized));

                }

                // The custom renderer is set after the items are added, and cluster() then draws
                // them; the added items are not drawn until cluster runs.
                mClusterManager.setRenderer(new OwnRendering(getApplicationContext(), mMap, mClusterManager));
                mClusterManager.cluster();

            }

            // print what server sent
            Log.d("Received", "Received reply  [" + output + "]");

        } else {
            Toast.makeText(CountryEventActivity.this, getResources().getString(R.string.weak_connection), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Maps the server's error text to a localized string using the trimmed part between the first
     * colon and the last character. For example "{code: 2}" gives "2" and so the wrong-username
     * text. With no colon, the whole string minus its last character is used, and any unmatched
     * code gives the default error text. The input must be non-null and non-empty.
     */
    private String fetchingEventsErrorMessage(String strError) {

        int startIndex = strError.indexOf(":");
        String errorMessage = strError.substring(startIndex + 1, strError.length() - 1).trim();

        switch (errorMessage) {
            case "1":
                strError = getResources().getString(R.string.please_verify);
                break;
            case "2":
                strError = getResources().getString(R.string.wrong_username);
                break;
            case "3":
                strError = getResources().getString(R.string.not_registered);
                break;
            case "-1":
                strError = getResources().getString(R.string.server_side_error);
                break;
            default:
                strError = getResources().getString(R.string.err_default);
                break;
        }

        return strError;

    }

}
