/*
 * Checks MainActivity under Robolectric against AppTest's relay server: each navigation button's
 * screen, the emergency call's location report and dial of 115 with and without a server, the
 * update toast, and the news page. AppTest starts the relay with version 2.0, which is what the
 * update toast shows. Started screens are read as a queue, so each assertion takes the next intent
 * the activity started.
 */
package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.example.saavy.a115shahrvandi.Activities.CountryEventActivity;
import com.example.saavy.a115shahrvandi.Activities.EMS_RSS_Activity;
import com.example.saavy.a115shahrvandi.Activities.EditProfileActivity;
import com.example.saavy.a115shahrvandi.Activities.FeedbackActivity;
import com.example.saavy.a115shahrvandi.Activities.MainActivity;
import com.example.saavy.a115shahrvandi.Activities.StationActivity;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = open(MainActivity.class);
        // The emergency button is left out: it starts a request, not a screen.
        Object[][] buttons = {
                {R.id.btnStations, StationActivity.class},
                {R.id.btnNationalEvents, CountryEventActivity.class},
                {R.id.btnEmsNews, EMS_RSS_Activity.class},
                {R.id.btnFeedback, FeedbackActivity.class},
                {R.id.btnEditProfile, EditProfileActivity.class},
        };
        for (Object[] button : buttons) {
            // Each click starts one intent and assertOpened takes it off the queue, so every
            // button is checked against its own.
            click(main, (Integer) button[0]);
            assertOpened(main, (Class<?>) button[1]);
        }
    }

    @Test
    public void emergencyCallReportsLocationThenDials115() throws Exception {
        appShahrvandiConfig.setPhoneNumber(app, "09123330001");
        // Only a network location is set, so createLocalization finds no GPS reading and falls
        // back to the network provider.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.btnEmergencyCall);
        finishTasks();
        // The relay logs phone, latitude and longitude, showing the report arrived before the
        // dial.
        assertTrue(serverOutput().contains("LOCATION 09123330001 35.7 51.4"));
        assertDialled115(main);
    }

    @Test
    public void emergencyCallDialsWhenServerDoesNotAnswer() throws Exception {
        stopServer();
        try {
            // Counted before the call so equal counts afterwards show the request's ZeroMQ context
            // ended.
            int threads = zmqThreads();
            MainActivity main = open(MainActivity.class);
            click(main, R.id.btnEmergencyCall);
            finishTasks();
            assertEquals(string(R.string.err_server_not_resposing), toast());
            // Exactly one toast, although the update check sent at start goes unanswered too.
            assertEquals(1, ShadowToast.shownToastCount());
            assertDialled115(main);
            assertEquals(threads, zmqThreads());
        } finally {
            startServer(EVENTS);
        }
    }

    private static void assertDialled115(MainActivity main) {
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:115", call.getDataString());
        // Nothing after the call, so exactly one call intent was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newerVersionIsToldAndNothingElse() throws Exception {
        MainActivity main = open(MainActivity.class);
        // Delivers the update reply to the request sent from onCreate.
        finishTasks();
        assertEquals(string(R.string.new_version) + " 2.0", toast());
        // A Reject fed straight in adds no toast, so the count stays at the Accept's one.
        main.processFinish(rejection("CheckForUpdate", 1));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void newsPageLoadsTheServiceSite() {
        EMS_RSS_Activity news = open(EMS_RSS_Activity.class);
        WebView web = news.findViewById(R.id.rss_ems);
        // The news screen loads this fixed site in its web view.
        assertEquals("http://ems.behdasht.gov.ir/", shadowOf(web).getLastLoadedUrl());
    }
}
