package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.example.saavy.a115shahrvandi.Activities.RegisterActivity;
import com.example.saavy.a115shahrvandi.Activities.VerificationActivity;
import com.example.saavy.a115shahrvandi.Utilities.Constants;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import relay.RelayServer;

/**
 * Runs the app under Robolectric against the relay stand-in, which it starts on the app's port
 * (the hosts entry points the app's server name at this machine). The codes that the server
 * "sends by SMS" are read from its output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** How long the stand-in makes a phone wait between two codes. */
    protected static final long RESEND_WAIT_MILLIS = 3000;
    protected static final String EVENTS = "stubs/relay/national-events.json";
    private static final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();
    private static RelayServer server;

    protected Application app;

    @Before
    public void grantPermissionsAndStartServer() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE, Manifest.permission.RECEIVE_SMS);
        if (server == null) {
            startServer(EVENTS);
        }
    }

    /** The user denies the phone-state permission: reading the device id then throws, as on a device. */
    protected void denyPhoneState() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
    }

    /** (Re)starts the stand-in, with its state empty; a null events file makes it reject NationalEvents. */
    protected static void startServer(String events) {
        stopServer();
        server = new RelayServer(5571, RESEND_WAIT_MILLIS, events, "2.0",
                new PrintStream(serverOutput, true, StandardCharsets.UTF_8));
        server.start();
    }

    protected static void stopServer() {
        if (server != null) {
            server.close();
            server = null;
        }
    }

    protected static String serverOutput() {
        return serverOutput.toString(StandardCharsets.UTF_8);
    }

    /** The last code the server "sent by SMS" to this phone. */
    protected static String lastCode(String phone) {
        String code = null;
        for (String line : serverOutput().split("\n")) {
            if (line.startsWith("SMS " + phone + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1).trim();
            }
        }
        return code;
    }

    /** Waits for the AsyncTasks already started, then delivers their results on the main thread. */
    protected static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a picker field and then the item at this position in the dialog it opens. */
    protected static void pick(Activity activity, int id, int position) {
        click(activity, id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Reject reply of the server's shape: Body.Data is the JSON of {Result, Message}. */
    protected static String rejection(String type, int code) {
        JsonObject data = new JsonObject();
        data.addProperty("Result", "Reject");
        data.addProperty("Message", "{\"ErrorCode\": " + code + "}");
        JsonObject body = new JsonObject();
        body.addProperty("Type", type);
        body.addProperty("Data", data.toString());
        JsonObject reply = new JsonObject();
        reply.add("Body", body);
        return reply.toString();
    }

    /** Live threads of ZeroMQ contexts (a reaper and an I/O thread each, until the context is terminated). */
    protected static int zmqThreads() throws InterruptedException {
        Thread.sleep(200); // lets the threads of a context just terminated end
        int threads = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("reaper-") || thread.getName().startsWith("iothread-")) {
                threads++;
            }
        }
        return threads;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(int id) {
        return app.getString(id);
    }

    /** Opens a screen; what earlier screens started is forgotten. */
    protected static <T extends Activity> T open(Class<T> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void assertOpened(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    protected static String preference(Context context, String key) {
        return context.getSharedPreferences(Constants.USER_INFO_PREF, Context.MODE_PRIVATE).getAll().get(key) + "";
    }

    /** Registers this phone through the registration screen; the disability picked is Utils.DISABILITY[disability]. */
    protected static RegisterActivity register(String phone, int disability) throws InterruptedException {
        return register(phone, disability, open(RegisterActivity.class));
    }

    protected static RegisterActivity register(String phone, int disability, RegisterActivity register) throws InterruptedException {
        type(register, R.id.txtName, "Sara");
        type(register, R.id.txtLastName, "Ahmadi");
        type(register, R.id.txtPhoneNumber, phone);
        type(register, R.id.txtAge, "30");
        pick(register, R.id.txtCityRegister, 52);
        pick(register, R.id.txtDisabilityTypeRegister, disability);
        click(register, R.id.btnRegister);
        finishTasks();
        return register;
    }

    /** Registers this phone, then verifies it with the code the server sent. */
    protected static VerificationActivity signUp(String phone) throws InterruptedException {
        register(phone, 0);
        VerificationActivity verification = open(VerificationActivity.class);
        type(verification, R.id.txtVerificationCode, lastCode(phone));
        click(verification, R.id.btnVerify);
        finishTasks();
        return verification;
    }
}
