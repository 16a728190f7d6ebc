/*
 * Shows a city's station locations as clustered markers on a Google map. The city comes either
 * from saved config at startup or from a searchable dialog built from Utils.CITIES.
 * showingStationLocation turns the city name into a raw JSON resource, and loadRelativeFile parses
 * that resource into markers. mMap is the shared state: it stays null until onMapReady runs, so a
 * load asked for earlier is dropped, and onMapReady later shows whatever city is current. onCreate
 * also sets the Calligraphy default font and a custom action bar with a back button.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.saavy.a115shahrvandi.MapUtility.MyItem;
import com.example.saavy.a115shahrvandi.MapUtility.OwnRendering;
import com.example.saavy.a115shahrvandi.R;
import com.example.saavy.a115shahrvandi.Utilities.Utils;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;

import in.galaxyofandroid.spinerdialog.OnSpinerItemClick;
import in.galaxyofandroid.spinerdialog.SpinnerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StationActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady assigns it; loadRelativeFile checks it before touching the map.
     */
    private GoogleMap mMap;
    TextView txtCity;
    /**
     * Current city name, written by the saved config and by the dialog, and read by onMapReady.
     * Once the map is ready, the placeholder value is turned into an empty string.
     */
    private String city;

    /**
     * Backing list handed to SpinnerDialog; it is filled from stringList in onCreate.
     */
    ArrayList<String> items = new ArrayList<>();
    /**
     * Arrays.asList is wrapped in a new ArrayList, so this list is a resizable copy of
     * Utils.CITIES.
     */
    List<String> stringList = new ArrayList<String>(Arrays.asList(Utils.CITIES));
    SpinnerDialog spinnerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default font path and attribute that CalligraphyContextWrapper (see
        // attachBaseContext) applies to inflated text views.
        CalligraphyConfig.initDefault(
                new CalligraphyConfig.Builder()
                        .setDefaultFontPath("fonts/BYekan.ttf")
                        .setFontAttrId(R.attr.fontPath)
                        .build()
        );
        setContentView(R.layout.activity_station);
        // The map is not usable until getMapAsync below calls back into onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.stationMap);

        city = appShahrvandiConfig.getCity(this);

        // Copies every city name into the dialog's list before the dialog is built, so the dialog
        // shows the whole list from the start.
        items.addAll(stringList);
        txtCity = (TextView) findViewById(R.id.txtCityStation);

        // city selection dialog
        spinnerDialog = new SpinnerDialog(this, items, getResources().getString(R.string.select_or_search_city));// With No Animation

        // set spinner dialog click event
        spinnerDialog.bindOnSpinerListener(new OnSpinerItemClick() {
            @Override
            public void onClick(String item, int position) {

                // set text to TextView
                txtCity.setText(item);
                // Storing the pick in the field matters when the map is not ready yet: the load
                // below returns early, and onMapReady later shows this city instead of the saved
                // one.
                city = item;
                showingStationLocation(city);

            }
        });

        txtCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Show spinner dialog when field is clicked
                spinnerDialog.showSpinerDialog();

            }


        });

        // Registers this activity as the callback; onMapReady runs later, once the map is ready.
        mapFragment.getMapAsync(this);

        // DISPLAY_SHOW_CUSTOM alone hides the default title, leaving only the custom layout set
        // next.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.custom_action_bar);

        // These views belong to the custom action bar layout, which is in the window's hierarchy
        // after setCustomView, so the activity's findViewById reaches them.
        TextView txtActionBarTitle = (TextView) findViewById(R.id.txtActionBarTitle);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);

        txtActionBarTitle.setText("محل پایگاه ها");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen the same way the system back button would.
                finish();
            }
        });

    }

    /**
     * Called when the map is ready. If a location permission is granted, enables the
     * my-location layer, centres the camera and shows the stations of the saved city.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        // Either fine or coarse location is enough. With neither, nothing below runs, so the saved
        // city is never drawn, although a city picked from the dialog can still load because mMap
        // is already set.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Turning on the my-location layer needs one of the permissions checked above; without
            // them the maps library throws a SecurityException.
            mMap.setMyLocationEnabled(true);

            // Move the camera to Yazd
            LatLng yazd = new LatLng(31.8974, 54.3569);           //========YAZD
            // Zoom 4.7 is a country-wide view; loadRelativeFile later re-centres on the chosen
            // city's first station at the same zoom.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(yazd, 4.7f));

            // The literal is the value treated as "no city chosen"; any other value is drawn and
            // shown in the city field.
            if (!city.equals("انتخاب شهر")) {

                showingStationLocation(city);
                txtCity.setText(city);
            } else {
                // Clearing it means a later showingStationLocation call with this value falls to
                // the default case and draws nothing.
                city = "";
            }

        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated through it get the Calligraphy font.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    private void showingStationLocation(String _city) {

        // String switch cases match with equals, so the name must match a case exactly, spaces
        // included. For example "یزد" loads R.raw.yazd, while a name with an extra space matches
        // no case.
        switch (_city) {
            case "آبادان": {

                loadRelativeFile(R.raw.abadan);
                break;
            }
            case "البرز": {
                loadRelativeFile(R.raw.alborz);

                break;
            }
            case "اردبیل": {
                loadRelativeFile(R.raw.ardabil);

                break;
            }
            case "آذربایجان غربی": {
                loadRelativeFile(R.raw.azarbayejan_gharbi);

                break;
            }
            case "آذربایجان شرقی": {
                loadRelativeFile(R.raw.azarbayejan_sharghi);

                break;
            }


            case "بابل": {
                loadRelativeFile(R.raw.babol);

                break;
            }
            case "بم": {
                loadRelativeFile(R.raw.bam);

                break;
            }
            case "بهبهان": {
                loadRelativeFile(R.raw.behbahan_tehran);

                break;
            }
            case "بوشهر": {
                loadRelativeFile(R.raw.boushehr);

                break;
            }
            case "چهارمحال و بختیاری": {
                loadRelativeFile(R.raw.chaharmahal);

                break;
            }
            case "دزفول": {
                loadRelativeFile(R.raw.dezfool);

                break;
            }
            case "اصفهان": {
                loadRelativeFile(R.raw.esfahan);

                break;
            }
            case "اسفراین": {
                loadRelativeFile(R.raw.esfarayen);

                break;
            }
            case "فارس": {
                loadRelativeFile(R.raw.faars);

                break;
            }
            case "فسا": {
                loadRelativeFile(R.raw.fasaa);

                break;
            }
            case "گراش": {
                loadRelativeFile(R.raw.gerash);

                break;
            }
            case "گیلان": {
                loadRelativeFile(R.raw.gilan);

                break;
            }
            case "گلستان": {
                loadRelativeFile(R.raw.golestan);

                break;
            }
            case "گناباد": {
                loadRelativeFile(R.raw.gonabad);

                break;
            }
            case "همدان": {
                loadRelativeFile(R.raw.hamedan);

                break;
            }
            case "هرمزگان": {
                loadRelativeFile(R.raw.hormozgan);

                break;
            }
            case "ایلام": {
                loadRelativeFile(R.raw.ilam);

                break;
            }
            case "ایران": {
                loadRelativeFile(R.raw.iran_tehran);

                break;
            }
            case "ایرانشهر": {
                loadRelativeFile(R.raw.iranshahr);

                break;
            }
            case "جهرم": {
                loadRelativeFile(R.raw.jahrom);

                break;
            }
            case "جیرفت": {
                loadRelativeFile(R.raw.jiroft);

                break;
            }
            case "کاشان": {
                loadRelativeFile(R.raw.kashan);

                break;
            }
            case "کرمان": {
                loadRelativeFile(R.raw.kerman);

                break;
            }
            case "کرمانشاه": {
                loadRelativeFile(R.raw.kermanshah);

                break;
            }
            case "خراسان جنوبی": {
                loadRelativeFile(R.raw.khorasan_jonobi);

                break;
            }
            case "خراسان رضوی": {
                loadRelativeFile(R.raw.khorasan_razavi);

                break;
            }
            case "خراسان شمالی": {
                loadRelativeFile(R.raw.khorasan_shomali);

                break;
            }
            case "خوزستان": {
                loadRelativeFile(R.raw.khozestan);

                break;
            }
            case "کهکیلویه و بویراحمد": {
                loadRelativeFile(R.raw.kohkiloyeh);

                break;
            }
            case "کردستان": {
                loadRelativeFile(R.raw.kordestan);

                break;
            }
            case "لارستان": {
                loadRelativeFile(R.raw.larestan);

                break;
            }
            case "لرستان": {
                loadRelativeFile(R.raw.lorestan);

                break;
            }
            case "مراغه": {
                loadRelativeFile(R.raw.maragheh);

                break;
            }
            case "مرکزی": {
                loadRelativeFile(R.raw.markazi);

                break;
            }
            case "مازندران": {
                loadRelativeFile(R.raw.mazandaran);

                break;
            }
            case "نیشابور": {
                loadRelativeFile(R.raw.neyshabour);

                break;
            }
            case "قزوین": {
                loadRelativeFile(R.raw.qazvin);

                break;
            }
            case "قم": {
                loadRelativeFile(R.raw.qom);

                break;
            }
            case "رفسنجان": {
                loadRelativeFile(R.raw.rafsanjan);

                break;
            }


            case "سبزوار": {
                loadRelativeFile(R.raw.sabzevar);

                break;
            }
            case "ساوه": {
                loadRelativeFile(R.raw.saveh);

                break;
            }
            case "سمنان": {
                loadRelativeFile(R.raw.semnan);

                break;
            }
            case "شهید بهشتی تهران": {
                loadRelativeFile(R.raw.shahid_beheshti_theran);

                break;
            }
            case "شاهرود": {
                loadRelativeFile(R.raw.shahrood);

                break;
            }
            case "تهران": {
                loadRelativeFile(R.raw.tehran);

                break;
            }
            case "تربت حیدریه": {
                loadRelativeFile(R.raw.torbat_heydariyeh);

                break;
            }
            case "تربت جام": {
                loadRelativeFile(R.raw.torbat_jaam);

                break;
            }
            case "یزد": {
                loadRelativeFile(R.raw.yazd);

                break;
            }
            case "زابل": {
                loadRelativeFile(R.raw.zabol);

                break;
            }
            case "زاهدان": {
                loadRelativeFile(R.raw.zahedan);

                break;
            }
            case "زنجان": {
                loadRelativeFile(R.raw.zanjan);

                break;
            }
            // Unknown names load nothing and leave the map as it was, without clearing the
            // previous city's markers.
            default: {
                break;
            }

        }
    }

    /**
     * Needs mMap, which is assigned only in onMapReady; before that it does nothing, and
     * onMapReady shows the city picked meanwhile (with a location permission). Each call replaces
     * whatever the previous city put on the map.
     */
    private void loadRelativeFile(int file_name) {

        // Before the map is ready the request is simply dropped; onMapReady covers it by showing
        // the current city.
        if (mMap == null) {
            return;
        }
        // Removes the previous city's markers, so each call shows exactly one city's stations.
        mMap.clear();
        // A fresh ClusterManager is created on each call, so no clustered items carry over from an
        // earlier city.
        ClusterManager<MyItem> mClusterManager = new ClusterManager<MyItem>(this, mMap);

        // Point the map's camera listener at the cluster manager
        mMap.setOnCameraChangeListener(mClusterManager);
        // Declared outside the try so that the inner finally can close it.
        InputStream is = null;

        try {
            is = this.getResources().openRawResource(file_name);

            // The whole resource is collected into one string, because JSONObject needs the
            // complete text.
            Writer writer = new StringWriter();

            /*
            load position text from files*/
            char[] buffer = new char[1024];

            try {
                // Decoding as UTF-8 keeps the non-ASCII station names intact.
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                // read returns up to 1024 chars, or -1 at the end; only the first n chars of the
                // buffer are written each time.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);

                }

            } finally {
                // Closes the raw stream even when reading fails; the IOException then reaches the
                // outer catch.
                is.close();
            }
            String jsonAllCities = writer.toString();


            // Expects a GeoJSON-style object whose "features" entries each hold
            // geometry.coordinates and properties.name.
            JSONObject jObject = new JSONObject(jsonAllCities);
            JSONArray jArray = jObject.getJSONArray("features");   //get the array that has different places
            ArrayList<LatLng> pos = new ArrayList<>();
            ArrayList<String> stationName = new ArrayList<>();
            LatLng latLng;


            /*
            initialization bitmap marker*/
            Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.station_marker);
            // Scales the marker image to 40 by 100 pixels with no filtering. A single bitmap is
            // shared by every station item.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, 40, 100, false);// smaller Marker

            // The first feature is read only to centre the camera. If "features" is empty, get(0)
            // throws a JSONException and the map stays cleared with no markers.
            JSONObject object = (JSONObject) jArray.get(0);
            JSONObject geometryObj = object.getJSONObject("geometry"); //get the geometry object to fetch co-ordinates
            JSONArray coordArray = geometryObj.getJSONArray("coordinates");
            JSONObject propertiesObject = object.getJSONObject("properties");

            // coordinates are stored as [longitude, latitude]
            latLng = new LatLng(coordArray.getDouble(1), coordArray.getDouble(0));

            // Animates to the first station at the same zoom as the initial view.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 4.7f));


            /**
             * looping for add marker on map
             */
            for (int i = 0; i < jArray.length(); i++) {

                // Every feature, the first one included, becomes a marker.
                object = (JSONObject) jArray.get(i);
                geometryObj = object.getJSONObject("geometry"); //get the geometry object to fetch co-ordinates
                coordArray = geometryObj.getJSONArray("coordinates");
                propertiesObject = object.getJSONObject("properties"); //get the properties object to fetch the station name

                // Adding at index i is the same as appending, since i grows by one per pass and
                // both lists start empty.
                stationName.add(i, propertiesObject.getString("name"));
                // A feature with coordinates [51.4, 35.7] becomes LatLng(35.7, 51.4), because the
                // array stores longitude first.
                latLng = new LatLng(coordArray.getDouble(1), coordArray.getDouble(0));
                pos.add(i, latLng);


                // The second argument is a fixed title shared by all markers; the station name and
                // the shared bitmap come from this feature.
                MyItem stationItem = new MyItem(pos.get(i), "پایگاه", stationName.get(i), bitmap);
                mClusterManager.addItem(stationItem);


            }

            // The renderer is set after the items are added and before clustering, so the first
            // drawing already uses OwnRendering.
            mClusterManager.setRenderer(new OwnRendering(getApplicationContext(), mMap, mClusterManager));

            // Nothing appears on the map until this runs. If a feature is missing a key, the loop
            // throws first and this line is never reached.
            mClusterManager.cluster();

        } catch (IOException | JSONException e) {
            // Bad input is only logged: the user sees a cleared map, or a map moved to the first
            // station with no markers.
            e.printStackTrace();

        }
    }
}
