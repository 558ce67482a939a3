/*
 * Tests the feedback form reached through the home screen's navigation drawer: field errors and
 * focus while the form is invalid, the email chooser a valid form starts, and the Up button. Each
 * test starts from a fresh launch, so the home screen and the form are new each time.
 */
package com.evravel.galleryapp.feedback;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.evravel.galleryapp.AppDriver;
import com.evravel.galleryapp.main.ActivityHome;
import com.evravel.galleryapp.utils.AppUtil;
import com.k24wallpaper.samantharuthprabhu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private ActivityFeedback feedback;

    @Before
    public void openFeedbackFromDrawer() throws Exception {
        AppDriver.reset();
        ActivityHome home = AppDriver.openHome();
        NavigationView drawer = home.findViewById(R.id.navigationView);
        // Runs the drawer item's action directly, as a tap on it would, so the home screen starts
        // the feedback screen; the test then builds that screen from the recorded intent.
        drawer.getMenu().performIdentifierAction(R.id.nav_drawer_item_feedback, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityFeedback.class.getName(), started.getComponent().getClassName());
        feedback = AppDriver.open(ActivityFeedback.class, started);
        // Drops anything the feedback screen started while opening, so later checks of
        // getNextStartedActivity see only what sending does.
        shadowOf(feedback).clearNextStartedActivities();
    }

    @Test
    public void badFieldsShowErrorsUntilFixed() {
        // With every field empty, the email is reported first and gets focus; the message is
        // checked only once the email passes.
        send();
        assertError(R.id.inputLayoutEmail, R.string.err_msg_enter_email);
        assertTrue(field(R.id.etEmail).isFocused());
        type(R.id.etEmail, "fan@mail");
        assertError(R.id.inputLayoutEmail, R.string.err_msg_enter_email);
        // The test expects surrounding spaces to be accepted, and the error to clear as the text
        // changes, without another send.
        type(R.id.etEmail, " fan@mail.example ");
        assertNull(layout(R.id.inputLayoutEmail).getError());

        send();
        assertError(R.id.inputLayoutMessage, R.string.err_msg_enter_message);
        assertTrue(field(R.id.etMessage).isFocused());
        // A message of only spaces counts as empty.
        type(R.id.etMessage, "   ");
        assertError(R.id.inputLayoutMessage, R.string.err_msg_enter_message);
        type(R.id.etMessage, "Love it");
        assertNull(layout(R.id.inputLayoutMessage).getError());
        // No chooser was started, because each send met an invalid field.
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }

    @Test
    public void validFormStartsEmailChooser() throws Exception {
        type(R.id.etName, "Asha");
        type(R.id.etEmail, "asha@mail.example");
        type(R.id.etMessage, "More stills please");
        send();
        Intent chooser = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Send feedback via:", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{AppUtil.EMAIL_ADMIN}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String version = feedback.getPackageManager().getPackageInfo(feedback.getPackageName(), 0).versionName;
        String subject = email.getStringExtra(Intent.EXTRA_SUBJECT);
        // The subject must name the actor and end with "v" followed by the installed versionName.
        assertTrue(subject, subject.contains(AppUtil.ACTOR_NAME) && subject.endsWith("v" + version));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Asha") && text.contains("asha@mail.example") && text.contains("More stills please"));
    }

    @Test
    public void upClosesTheScreen() {
        shadowOf(feedback).clickMenuItem(android.R.id.home);
        assertTrue(feedback.isFinishing());
    }

    private void send() {
        feedback.findViewById(R.id.btnOK).performClick();
    }

    private void type(int id, String text) {
        field(id).setText(text);
    }

    private EditText field(int id) {
        return feedback.findViewById(id);
    }

    private TextInputLayout layout(int id) {
        return feedback.findViewById(id);
    }

    private void assertError(int layoutId, int messageId) {
        // getError returns a CharSequence, so it is turned into a String for the comparison; a
        // missing error becomes the text null and fails the assertion rather than throwing.
        assertEquals(feedback.getString(messageId), String.valueOf(layout(layoutId).getError()));
    }
}
