/*
 * Drives the registration screen, whose list picks and typed fields are checked one at a time. A
 * valid form is sent to the test server, the profile goes into preferences with defaults for lists
 * left untouched, and the verification screen opens. Reject replies, fed straight to processFinish
 * where needed, are read as their messages.
 */
package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.example.saavy.a115shahrvandi.Activities.RegisterActivity;
import com.example.saavy.a115shahrvandi.Activities.VerificationActivity;

import org.junit.Test;

public class RegisterTest extends AppTest {

    @Test
    public void registrationSavesProfileAndOpensVerification() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        // Job item 1 and blood-type item 7 are the values checked below.
        pick(register, R.id.txtJobRegister, 1);
        pick(register, R.id.txtBloodTypeRegister, 7);
        // Reuses this screen with its picks; disability item 1 makes IsDeaf true.
        register = register("09121110001", 1, register);
        assertOpened(register, VerificationActivity.class);
        assertNotNull(lastCode("09121110001"));
        assertEquals("یزد", preference(app, "City"));
        assertEquals("پرستار", preference(app, "Job"));
        assertEquals("O+", preference(app, "BloodType"));
        assertEquals("ناشنوا", preference(app, "DisabilityType"));
        assertEquals("true", preference(app, "IsDeaf"));
        // Not verified yet, as only registration has happened.
        assertEquals("false", preference(app, "isVerified"));
    }

    @Test
    public void defaultsAndNoDisabilityClearDeafFlag() throws Exception {
        // Disability item 0 gives IsDeaf false; job and blood type, never picked, keep their
        // defaults.
        register("09121110002", 0);
        assertEquals("سایر", preference(app, "Job"));
        assertEquals("نمیدانم", preference(app, "BloodType"));
        assertEquals("ندارم", preference(app, "DisabilityType"));
        assertEquals("false", preference(app, "IsDeaf"));
    }

    @Test
    public void eachBadFieldShowsItsMessageAndSendsNothing() {
        RegisterActivity register = open(RegisterActivity.class);
        // With no city picked, the city message comes before any field check.
        click(register, R.id.btnRegister);
        assertEquals(string(R.string.select_your_city), toast());
        pick(register, R.id.txtCityRegister, 0);
        // Each row changes one field of a valid form, in check order, so the toast names the
        // failing check. Two-letter names are refused, as is a phone starting 08 or only 7 digits
        // long, and ages 8, 100 and 99999999999, while Sara, Ahmadi, 09121110003 and 30 pass.
        String[][] cases = {
                {"", "Ahmadi", "09121110003", "30", string(R.string.err_first_name)},
                {"Al", "Ahmadi", "09121110003", "30", string(R.string.err_invalid_first_name)},
                {"Sara", "", "09121110003", "30", string(R.string.err_last_name)},
                {"Sara", "Ah", "09121110003", "30", string(R.string.err_invalid_last_name)},
                {"Sara", "Ahmadi", "", "30", string(R.string.err_phone_number)},
                {"Sara", "Ahmadi", "08121110003", "30", string(R.string.err_invalid_phone_number)},
                {"Sara", "Ahmadi", "0912111", "30", string(R.string.err_invalid_phone_number)},
                {"Sara", "Ahmadi", "09121110003", "", string(R.string.err_age)},
                {"Sara", "Ahmadi", "09121110003", "8", string(R.string.err_invalid_age)},
                {"Sara", "Ahmadi", "09121110003", "100", string(R.string.err_invalid_age)},
                {"Sara", "Ahmadi", "09121110003", "99999999999", string(R.string.err_invalid_age)},
        };
        for (String[] c : cases) {
            type(register, R.id.txtName, c[0]);
            type(register, R.id.txtLastName, c[1]);
            type(register, R.id.txtPhoneNumber, c[2]);
            type(register, R.id.txtAge, c[3]);
            click(register, R.id.btnRegister);
            // The phone and age lead the failure message to show which row failed.
            assertEquals(c[2] + "/" + c[3], c[4], toast());
        }
        // lastCode stays null for this phone, so no row was registered.
        assertNull(lastCode("09121110003"));
    }

    @Test
    public void rejectCodesReadAsTheirMessages() throws Exception {
        signUp("09121110004");
        // A verified user registering again: the server's reject 2 reads as registered_before and
        // no screen opens.
        RegisterActivity again = register("09121110004", 0);
        assertEquals(string(R.string.registered_before), toast());
        assertNull(shadowOf(again).getNextStartedActivity());

        RegisterActivity unverified = register("09121110005", 0);
        assertOpened(unverified, VerificationActivity.class);
        // Reject 1 also opens verification again, besides telling please_verify.
        unverified.processFinish(rejection("Register", 1));
        assertEquals(string(R.string.please_verify), toast());
        assertOpened(unverified, VerificationActivity.class);

        unverified.processFinish(rejection("Register", -1));
        assertEquals(string(R.string.server_side_error), toast());
        // A code with no message of its own falls to err_default.
        unverified.processFinish(rejection("Register", 7));
        assertEquals(string(R.string.err_default), toast());
    }
}
