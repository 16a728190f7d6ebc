/*
 * Checks, under Robolectric, that the station and national-event screens turn server data into map
 * markers and show reject codes on the event request as messages. mapWithMarkers drives the main
 * looper until the fragment's map holds the wanted marker count. snippets reduces the markers to
 * sorted "title | snippet" strings, so the tests compare sets, not marker order.
 */
package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.example.saavy.a115shahrvandi.Activities.CountryEventActivity;
import com.example.saavy.a115shahrvandi.Activities.StationActivity;
import com.example.saavy.a115shahrvandi.Utilities.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

public class MapsTest extends AppTest {

    /** The map of the screen's map fragment once the clustering library has drawn n markers. */
    private static GoogleMap mapWithMarkers(FragmentActivity screen, int fragment, int n) throws InterruptedException {
        // One-element array so the lambda can write to it.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(fragment)).getMapAsync(m -> map[0] = m);
        // Runs 20 to 100 rounds, ending after round 20 once the map has arrived with exactly n
        // markers. Each round runs queued main-thread work, sleeps 20 ms of real time, then
        // advances the looper 100 ms so delayed posts fire.
        for (int i = 0; i < 100 && (map[0] == null || map[0].getMarkers().size() != n || i < 20); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Fails with the count seen after 100 rounds, or throws if the map never arrived.
        assertEquals(n, map[0].getMarkers().size());
        return map[0];
    }

    private static Set<String> snippets(GoogleMap map) {
        Set<String> snippets = new TreeSet<>();
        for (Marker marker : map.getMarkers()) {
            snippets.add(marker.getTitle() + " | " + marker.getSnippet());
            // Also requires every marker icon to be a 40-pixel-wide bitmap.
            assertEquals(40, marker.getIcon().getBitmap().getWidth());
        }
        return snippets;
    }

    @Test
    public void stationsOfSavedAndPickedCityBecomeMarkers() throws Exception {
        // Saved before the screen opens, so it starts on this city: three markers, with the camera
        // on its latitude.
        app.getSharedPreferences(Constants.USER_INFO_PREF, 0).edit().putString("City", "یزد").commit();
        StationActivity stations = open(StationActivity.class);
        GoogleMap map = mapWithMarkers(stations, R.id.stationMap, 3);
        assertEquals(Set.of("پایگاه | پایگاه یزد ۱", "پایگاه | پایگاه یزد ۲", "پایگاه | پایگاه یزد ۳"), snippets(map));
        assertEquals(31.8974, map.getCameraPosition().target.latitude, 1e-9);
        assertTrue(map.isMyLocationEnabled());

        pick(stations, R.id.txtCityStation, 49);
        map = mapWithMarkers(stations, R.id.stationMap, 2);
        assertTrue(snippets(map).contains("پایگاه | پایگاه تهران ۱"));
    }

    @Test
    public void cityPickedBeforeTheMapIsReadyIsShownOnceItIs() throws Exception {
        // Only create() runs and nothing idles the looper before the click, so the map callback
        // posted by getMapAsync is still queued when the city is picked.
        StationActivity stations = Robolectric.buildActivity(StationActivity.class).create().get();
        stations.findViewById(R.id.txtCityStation).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(49);
        GoogleMap map = mapWithMarkers(stations, R.id.stationMap, 2);
        assertTrue(snippets(map).contains("پایگاه | پایگاه تهران ۱"));
    }

    @Test
    public void nationalEventsBecomeMarkersWithCasualtyTotal() throws Exception {
        CountryEventActivity events = open(CountryEventActivity.class);
        finishTasks();
        GoogleMap map = mapWithMarkers(events, R.id.countryMap, 3);
        assertTrue(snippets(map).contains("سیل در شیراز | 1398/01/05 16:20 (تعداد مصدومین: 40)"));
    }

    @Test
    public void eventRejectCodesReadAsTheirMessages() throws Exception {
        // With null instead of EVENTS the event request gets server_side_error; the finally block
        // restores EVENTS even if the assert fails.
        startServer(null);
        try {
            open(CountryEventActivity.class);
            finishTasks();
            assertEquals(string(R.string.server_side_error), toast());
        } finally {
            startServer(EVENTS);
        }
        CountryEventActivity events = open(CountryEventActivity.class);
        Object[][] codes = {{1, R.string.please_verify}, {2, R.string.wrong_username}, {3, R.string.not_registered}, {5, R.string.err_default}};
        for (Object[] code : codes) {
            // processFinish gets each crafted reject directly, without a request; code 5 expects
            // err_default.
            events.processFinish(rejection("NationalEvents", (Integer) code[0]));
            assertEquals(string((Integer) code[1]), toast());
        }
    }
}
