/*
 * Drives LoginActivity under Robolectric against the relay server AppTest starts: first-run
 * routing to the intro, a stored phone skipping login, local phone checks, accepted and rejected
 * logins, and server silence. Cases open login through openLogin, which marks the intro as seen so
 * login stays put. Where a known server state is needed, a phone is registered or signed up first
 * and the stored preferences are cleared, so login starts with no phone. Reject codes are also fed
 * straight into processFinish with AppTest.rejection, skipping the network.
 */
package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.saavy.a115shahrvandi.Activities.IntroActivity;
import com.example.saavy.a115shahrvandi.Activities.LoginActivity;
import com.example.saavy.a115shahrvandi.Activities.VerificationActivity;
import com.example.saavy.a115shahrvandi.Utilities.Constants;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;

import org.junit.Test;

public class LoginTest extends AppTest {

    private LoginActivity openLogin() {
        // Without this flag login starts IntroActivity first, as the first test shows.
        appShahrvandiConfig.setIntroStatus(app, true);
        return open(LoginActivity.class);
    }

    @Test
    public void firstRunShowsIntroWhoseButtonEndsIt() {
        // Nothing is stored yet, so login starts the intro but stays open beneath it.
        LoginActivity login = open(LoginActivity.class);
        assertOpened(login, IntroActivity.class);
        assertFalse(login.isFinishing());

        IntroActivity intro = open(IntroActivity.class);
        click(intro, R.id.btnIntroStart);
        assertTrue(appShahrvandiConfig.getIntroStatus(app));
        assertTrue(intro.isFinishing());
        // Once the flag is set, a new login starts no screen.
        assertNull(shadowOf(openLogin()).getNextStartedActivity());
    }

    @Test
    public void acceptedLoginStoresPhoneAndOpensVerification() throws Exception {
        signUp("09120000001");
        // Clears the phone stored by the sign-up; otherwise login would go straight to
        // verification.
        app.getSharedPreferences(Constants.USER_INFO_PREF, 0).edit().clear().commit();

        LoginActivity login = openLogin();
        type(login, R.id.txtPhoneNumberLogin, "09120000001");
        click(login, R.id.btnLogin);
        finishTasks();
        assertOpened(login, VerificationActivity.class);
        assertEquals("09120000001", appShahrvandiConfig.getPhoneNumber(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginIsSentWithoutPhoneStatePermission() throws Exception {
        // Even without phone-state permission the request reaches the server, which answers
        // not_registered for this unknown phone.
        denyPhoneState();
        LoginActivity login = openLogin();
        type(login, R.id.txtPhoneNumberLogin, "09120000005");
        click(login, R.id.btnLogin);
        finishTasks();
        assertEquals(string(R.string.not_registered), toast());
    }

    @Test
    public void serverSilenceIsToldAndReleasesTheConnection() throws Exception {
        stopServer();
        try {
            // Counted before the request, so equal counts afterwards show the timed-out request's
            // ZeroMQ context ended.
            int threads = zmqThreads();
            LoginActivity login = openLogin();
            type(login, R.id.txtPhoneNumberLogin, "09120000006");
            click(login, R.id.btnLogin);
            finishTasks();
            assertEquals(string(R.string.err_server_not_resposing), toast());
            assertEquals(threads, zmqThreads());
        } finally {
            // The server is static and shared, so it is restarted for the tests that follow.
            startServer(EVENTS);
        }
    }

    @Test
    public void returningUserGoesStraightToVerification() {
        // A stored phone alone sends login on to verification and finishes it, with no tap.
        appShahrvandiConfig.setPhoneNumber(app, "09120000002");
        LoginActivity login = openLogin();
        assertOpened(login, VerificationActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void badPhoneShowsItsMessageAndSendsNothing() {
        LoginActivity login = openLogin();
        // "0912345678" has 10 digits, one short of "09120000001"; "98912345678" has 11 but begins
        // with 98.
        String[][] cases = {
                {"", string(R.string.err_phone_number)},
                {"0912345678", string(R.string.err_invalid_phone_number)},
                {"98912345678", string(R.string.err_invalid_phone_number)},
        };
        for (String[] c : cases) {
            type(login, R.id.txtPhoneNumberLogin, c[0]);
            click(login, R.id.btnLogin);
            assertEquals(c[1], toast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        // "NA" is what getPhoneNumber gives while no phone is stored.
        assertEquals("NA", appShahrvandiConfig.getPhoneNumber(app));
    }

    @Test
    public void rejectCodesReadAsTheirMessages() throws Exception {
        LoginActivity login = openLogin();
        type(login, R.id.txtPhoneNumberLogin, "09120000003");
        click(login, R.id.btnLogin);
        finishTasks();
        assertEquals(string(R.string.not_registered), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Codes 2 and -1 have their own messages; 9 is expected to fall to err_default.
        login.processFinish(rejection("Login", 2));
        assertEquals(string(R.string.wrong_username), toast());
        login.processFinish(rejection("Login", -1));
        assertEquals(string(R.string.server_side_error), toast());
        login.processFinish(rejection("Login", 9));
        assertEquals(string(R.string.err_default), toast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Registered but never verified: login shows please_verify, stores the phone and opens
        // verification.
        register("09120000004", 0);
        app.getSharedPreferences(Constants.USER_INFO_PREF, 0).edit().clear().commit();
        login = openLogin();
        type(login, R.id.txtPhoneNumberLogin, "09120000004");
        click(login, R.id.btnLogin);
        finishTasks();
        assertEquals(string(R.string.please_verify), toast());
        assertOpened(login, VerificationActivity.class);
        assertEquals("09120000004", appShahrvandiConfig.getPhoneNumber(app));
    }
}
