/*
 * Drives the verification screen against the test server, whose printed SMS lines supply each
 * issued code. A right code, typed or sent in a fake SMS broadcast, stores the server's profile
 * and opens the main screen; bad codes and reject replies show a toast. Resend follows a countdown
 * on the looper clock, while the server times its own wait by wall clock.
 */
package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;

import com.example.saavy.a115shahrvandi.Activities.MainActivity;
import com.example.saavy.a115shahrvandi.Activities.VerificationActivity;
import com.example.saavy.a115shahrvandi.Utilities.appShahrvandiConfig;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

public class VerificationTest extends AppTest {

    @Test
    public void rightCodeSavesServerRecordAndOpensMain() throws Exception {
        // Disability item 2 is stored at registration; the Verify reply carries that record back,
        // and FName and DisabilityType come from it.
        register("09122220001", 2);
        VerificationActivity verification = open(VerificationActivity.class);
        type(verification, R.id.txtVerificationCode, lastCode("09122220001"));
        click(verification, R.id.btnVerify);
        finishTasks();
        assertOpened(verification, MainActivity.class);
        assertTrue(appShahrvandiConfig.getVerifyStatus(app));
        assertEquals("Sara", preference(app, "FName"));
        assertEquals("کم شنوا", preference(app, "DisabilityType"));
    }

    @Test
    public void codeRulesAndRejectCodes() throws Exception {
        register("09122220002", 0);
        VerificationActivity verification = open(VerificationActivity.class);
        // Empty and six-digit codes fail on the screen before any request; issued codes are five
        // digits.
        for (String bad : new String[] {"", "123456"}) {
            type(verification, R.id.txtVerificationCode, bad);
            click(verification, R.id.btnVerify);
            assertEquals(string(R.string.err_verification_code), toast());
        }
        String code = lastCode("09122220002");
        type(verification, R.id.txtVerificationCode, code.equals("12345") ? "54321" : "12345");
        click(verification, R.id.btnVerify);
        finishTasks();
        assertEquals(string(R.string.not_match), toast());
        assertNull(shadowOf(verification).getNextStartedActivity());

        verification.processFinish(rejection("Verify", -1));
        assertEquals(string(R.string.server_side_error), toast());
        // Reject -1 reads as server_side_error for both request types, but reject 1 on a Logout
        // reply falls to err_default.
        verification.processFinish(rejection("VerificationCodeRequest", -1));
        assertEquals(string(R.string.server_side_error), toast());
        verification.processFinish(rejection("Logout", 1));
        assertEquals(string(R.string.err_default), toast());
    }

    @Test
    public void resendWaitsForTheTimerThenSendsNewCode() throws Exception {
        register("09122220003", 0);
        VerificationActivity verification = open(VerificationActivity.class);
        View timer = verification.findViewById(R.id.txtTimer);
        View resend = verification.findViewById(R.id.txtResend);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, resend.getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertTrue(resend.isEnabled());

        String first = lastCode("09122220003");
        // The server measures its resend wait with System.currentTimeMillis, which looper time
        // does not move, so real time must pass first.
        Thread.sleep(RESEND_WAIT_MILLIS);
        click(verification, R.id.txtResend);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, resend.getVisibility());
        finishTasks();
        assertEquals("کد مجدداً ارسال شد.", toast());
        // indexOf finds the first SMS line with the first code, and lastIndexOf the last SMS line
        // for this phone. They differ only if a later SMS line was printed, even if the new code
        // repeats the old one.
        assertNotEquals(serverOutput().indexOf("SMS 09122220003 " + first),
                serverOutput().lastIndexOf("SMS 09122220003 "));
    }

    @Test
    public void resendTooSoonIsRefused() throws Exception {
        register("09122220004", 0);
        VerificationActivity verification = open(VerificationActivity.class);
        // Looper time has shown the resend link but no real time has passed, so the server refuses
        // and time_not_expired is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        click(verification, R.id.txtResend);
        finishTasks();
        assertEquals(string(R.string.time_not_expired), toast());
    }

    @Test
    public void codeFromSmsIsFilledInAndSent() throws Exception {
        register("09122220005", 0);
        VerificationActivity verification = open(VerificationActivity.class);
        String code = lastCode("09122220005");
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // One PDU under pdus with format 3gpp, as the platform's SMS_RECEIVED broadcast carries
        // them.
        sms.putExtra("pdus", new Object[] {deliverPdu("Code: " + code)});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Lets the receiver run and fill in the code before finishTasks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((android.widget.TextView) verification.findViewById(R.id.txtVerificationCode)).getText().toString());
        finishTasks();
        assertOpened(verification, MainActivity.class);
        assertTrue(appShahrvandiConfig.getVerifyStatus(app));
    }

    /** A GSM SMS-DELIVER PDU from the number 115, its text in UCS-2. */
    private static byte[] deliverPdu(String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // UTF-16BE gives two bytes per character for this text, e.g. 22 bytes for "Code: 12345".
        byte[] ucs2 = text.getBytes(StandardCharsets.UTF_16BE);
        // The header's last byte is the text length in bytes, so a text beyond 127 characters (254
        // bytes) does not fit.
        pdu.writeBytes(new byte[] {0x00, 0x04, 0x03, (byte) 0x81, 0x11, (byte) 0xF5, 0x00, 0x08,
                0x62, 0x21, 0x61, 0x41, 0x00, 0x00, 0x00, (byte) ucs2.length});
        pdu.writeBytes(ucs2);
        return pdu.toByteArray();
    }
}
