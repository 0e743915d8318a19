/*
 * Drives the registration screen. Filling every field and ticking the terms box signs the driver
 * up and opens the dashboard. Missing or mismatched fields are reported in a fixed order before
 * anything is sent. The date-of-birth picker replaces a future date with today. The terms link
 * opens a local page that its back button closes.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.ui.DashboardActivity;
import briteto.ecsion.com.ui.RegistrationActivity;
import briteto.ecsion.com.ui.TermsActivity;
import briteto.ecsion.com.ui.fragments.ProfileFragment;

// Sign up.
public class SignUpTest extends AppTestCase {

    private RegistrationActivity registration;

    @Before
    public void openSignUp() {
        registration = Robolectric.setupActivity(RegistrationActivity.class);
    }

    private void type(int id, String text) {
        ((EditText) registration.findViewById(id)).setText(text);
    }

    @Test
    public void signUpKeepsTheDriverAndTheirPasswordAndOpensTheDashboard() {
        type(R.id.name, "Ann");
        type(R.id.edtEmail, "new@example.com");
        type(R.id.edtPassword, "chosen");
        type(R.id.edtConfirmPassword, "chosen");
        type(R.id.edtZip, "10001");
        // Ticking this box is the last condition; the validation test below leaves it unticked to
        // reach that message.
        registration.findViewById(R.id.checkBox).performClick();
        registration.findViewById(R.id.btnLogin).performClick();
        // Sign-up goes through the backend, so the test waits for the dashboard to be started.
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        assertTrue(registration.isFinishing());
        assertEquals("new@example.com", prefs().getString("sp_username", null));
        // The chosen password is not kept as typed in any preference, yet the profile opens with
        // it, so it is stored in a form that can be checked against.
        assertFalse(prefs().getAll().containsValue("chosen"));
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        DashboardTest.openProfile(dashboard, "chosen");
        assertTrue(dashboard.getVisibleFragment() instanceof ProfileFragment);
    }

    @Test
    public void eachMissingFieldIsToldBeforeAnythingIsSent() {
        // With every field empty, the name is reported first.
        registration.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter Name to proceed.", ShadowToast.getTextOfLatestToast());
        type(R.id.name, "Ann");
        type(R.id.edtEmail, "ann@example.com");
        type(R.id.edtPassword, "one");
        type(R.id.edtConfirmPassword, "two");
        registration.findViewById(R.id.btnLogin).performClick();
        // Different password and confirmation are reported as an unconfirmed password.
        assertEquals("Please confirm password to proceed.", ShadowToast.getTextOfLatestToast());
        type(R.id.edtConfirmPassword, "one");
        type(R.id.edtZip, "10001");
        registration.findViewById(R.id.btnLogin).performClick();
        // With every field valid but the terms box unticked, the remaining check is the terms
        // agreement.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("In order to use our services"));
    }

    @Test
    public void dateOfBirthPickerShowsThePickedDayAndTodayForAFutureOne() {
        // The default Material picker, in calendar mode
        registration.setTheme(android.R.style.Theme_Material_Light);
        TextView dob = (TextView) registration.findViewById(R.id.dob);
        dob.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 4 is May.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("May 17, 1990", dob.getText().toString());

        dob.performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A date far in the future is replaced by today's date, formatted with English month names
        // to match what the screen shows.
        picker.updateDate(2999, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.ENGLISH).format(new java.util.Date()),
                dob.getText().toString());
    }

    @Test
    public void termsLinkOpensTheTerms() {
        registration.findViewById(R.id.lblTerms).performClick();
        Intent intent = shadowOf(registration).getNextStartedActivity();
        assertEquals(TermsActivity.class.getName(), intent.getComponent().getClassName());

        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, intent).setup().get();
        // The terms page is loaded from the app's assets into the WebView.
        assertEquals("file:///android_asset/terms.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        terms.findViewById(R.id.imgPrev).performClick();
        // imgPrev closes the terms screen by finishing it.
        assertTrue(terms.isFinishing());
    }
}
