/*
 * Drives the profile-edit and feedback screens against the test server. Input that passes the
 * screen's checks is sent: an accepted edit is stored in preferences and an accepted feedback is
 * told, and both return to the main screen. Failed checks and reject codes show a toast and leave
 * the screen where it is. Reject replies are fed straight to processFinish.
 */
package com.example.saavy.a115shahrvandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.example.saavy.a115shahrvandi.Activities.EditProfileActivity;
import com.example.saavy.a115shahrvandi.Activities.FeedbackActivity;
import com.example.saavy.a115shahrvandi.Activities.MainActivity;

import org.junit.Test;

public class ProfileFeedbackTest extends AppTest {

    @Test
    public void editedProfileReplacesStoredOne() throws Exception {
        // A verified user, so the server takes the edit; isVerified must stay true afterwards.
        signUp("09124440001");
        EditProfileActivity edit = open(EditProfileActivity.class);
        assertEquals("Sara", ((TextView) edit.findViewById(R.id.txtNameEdit)).getText().toString());
        assertEquals("یزد", ((TextView) edit.findViewById(R.id.txtCityEdit)).getText().toString());
        type(edit, R.id.txtNameEdit, "Maryam");
        // Disability item 3 is one that sets IsDeaf to true.
        pick(edit, R.id.txtDisabilityTypeEdit, 3);
        click(edit, R.id.btnEdit);
        finishTasks();
        assertOpened(edit, MainActivity.class);
        assertEquals("Maryam", preference(edit, "FName"));
        assertEquals("true", preference(edit, "IsDeaf"));
        assertEquals("true", preference(edit, "isVerified"));
    }

    @Test
    public void editRulesAndRejectCodes() throws Exception {
        // Registered but not verified, so the server rejects the edit with code 1, read as
        // please_verify.
        register("09124440002", 0);
        EditProfileActivity edit = open(EditProfileActivity.class);
        // Checks run one field at a time, first name before last name, so each fix uncovers the
        // next error.
        type(edit, R.id.txtNameEdit, "Al");
        click(edit, R.id.btnEdit);
        assertEquals(string(R.string.err_invalid_first_name), toast());
        type(edit, R.id.txtNameEdit, "Sara");
        type(edit, R.id.txtLastNameEdit, "");
        click(edit, R.id.btnEdit);
        assertEquals(string(R.string.err_last_name), toast());

        type(edit, R.id.txtLastNameEdit, "Ahmadi");
        type(edit, R.id.txtAgeEdit, "99999999999");
        click(edit, R.id.btnEdit);
        finishTasks();
        assertEquals(string(R.string.err_last_name), toast());
        type(edit, R.id.txtAgeEdit, "30");
        click(edit, R.id.btnEdit);
        finishTasks();
        assertEquals(string(R.string.please_verify), toast());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // Code 2 reads as registered_before here, and -1 as server_side_error.
        edit.processFinish(rejection("EditProfile", 2));
        assertEquals(string(R.string.registered_before), toast());
        edit.processFinish(rejection("EditProfile", -1));
        assertEquals(string(R.string.server_side_error), toast());
    }

    @Test
    public void acceptedFeedbackIsToldAndReturnsToMain() throws Exception {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.txtSubject, "Ambulance");
        type(feedback, R.id.txtFeedback, "Came in ten minutes");
        click(feedback, R.id.btnSend);
        finishTasks();
        assertEquals(string(R.string.sent), toast());
        assertOpened(feedback, MainActivity.class);
        assertTrue(feedback.isFinishing());
        // The server prints each accepted feedback as one FEEDBACK line.
        assertTrue(serverOutput().contains("FEEDBACK Ambulance: Came in ten minutes"));
    }

    @Test
    public void feedbackIsSentWithoutPhoneStatePermission() throws Exception {
        // Phone-state permission is denied before the screen opens; sending must not depend on it.
        denyPhoneState();
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.txtSubject, "Station");
        type(feedback, R.id.txtFeedback, "Closed at night");
        click(feedback, R.id.btnSend);
        finishTasks();
        assertEquals(string(R.string.sent), toast());
        assertTrue(serverOutput().contains("FEEDBACK Station: Closed at night"));
    }

    @Test
    public void emptyFieldOrRejectIsTold() {
        FeedbackActivity feedback = open(FeedbackActivity.class);
        type(feedback, R.id.txtSubject, "Ambulance");
        // Only the subject is filled, and the empty feedback text is told with err_title.
        click(feedback, R.id.btnSend);
        assertEquals(string(R.string.err_title), toast());
        feedback.processFinish(rejection("Feedback", -1));
        assertEquals(string(R.string.server_side_error), toast());
        // Neither the empty field nor the reject opens another screen.
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}
