/*
 * Opens the profile of a driver whose details, weekly start day and time, and password are in
 * preferences. It checks the fields shown, the day and time pickers, the update button and the
 * password confirmation. Updates are verified by waiting for the new values to reach preferences.
 * One test switches the default locale while the picker opens, to show the stored time is read the
 * same way whatever the language.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.ui.DashboardActivity;
import briteto.ecsion.com.utils.SupportFunction;

// The profile, from the stored driver to the updated one.
public class ProfileTest extends AppTestCase {

    private DashboardActivity dashboard;

    // A driver who chose "remember me"
    @Before
    public void openProfile() throws Exception {
        // These preferences mimic a remembered sign-in: logged in, with both the typed password
        // and passwordHash of uid and password stored.
        String uid = register("ann@example.com", "secret");
        prefs().edit().putString("sp_user_id", uid).putString("sp_username", "ann@example.com").putBoolean("sp_is_logged_in", true)
                .putString("sp_password", "secret").putString("sp_password_user", SupportFunction.passwordHash(uid, "secret")).putString("sp_fname", "Ann")
                .putString("sp_lname", "Lee").putString("sp_partner_email", "ann@partner.example")
                .putInt("sp_weekly_day", 3).putString("sp_weekly_time", "14:30").commit();
        dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // The password is handed to DashboardTest.openProfile. The new-password test calls it
        // again with the changed one.
        DashboardTest.openProfile(dashboard, "secret");
    }

    private EditText field(int id) {
        return (EditText) dashboard.findViewById(id);
    }

    @Test
    public void profileShowsTheDriverAndUpdatesTheirScheduleAndGoals() {
        assertEquals("Lee", field(R.id.edtLName).getText().toString());
        // Stored day 3 shows as Wednesday, so days count from Sunday as 0. The stored 14:30 shows
        // on a 12-hour clock.
        assertEquals("Wednesday", field(R.id.edtStartDay).getText().toString());
        assertEquals("2:30 PM", field(R.id.edtStartTime).getText().toString());
        assertEquals("BriteTo v1.0", ((TextView) dashboard.findViewById(R.id.version)).getText().toString());

        field(R.id.edtStartDay).performClick();
        // Item 5 of the day list is Friday and is later stored as 5, so list position and stored
        // day number are the same.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("Friday", field(R.id.edtStartDay).getText().toString());
        field(R.id.edtStartTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picked 6:05 is shown as "6:05 AM" but stored below as "06:05", in zero-padded
        // 24-hour form.
        picker.updateTime(6, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("6:05 AM", field(R.id.edtStartTime).getText().toString());

        field(R.id.edtDaily).setText("120");
        // The confirmation must hold the password even when the password itself is left unchanged.
        field(R.id.edtCPassword).setText("secret");
        dashboard.findViewById(R.id.btnUpdate).performClick();
        // The update finishes asynchronously, so the test waits on the day before reading the time
        // and the daily goal, both stored as strings.
        waitFor(() -> prefs().getInt("sp_weekly_day", 0) == 5);
        assertEquals("06:05", prefs().getString("sp_weekly_time", null));
        assertEquals("120", prefs().getString("sp_daily", null));
    }

    @Test
    public void aNewPasswordIsShownAndAskedForNextTime() {
        field(R.id.edtPassword).setText("newer");
        field(R.id.edtCPassword).setText("newer");
        dashboard.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> "newer".equals(prefs().getString("sp_password", null)));

        // Going back and reopening the profile with the new password checks that it is now the
        // expected one and that it fills the password field.
        dashboard.findViewById(R.id.imgPrev).performClick();
        idle();
        DashboardTest.openProfile(dashboard, "newer");
        assertEquals("newer", field(R.id.edtPassword).getText().toString());
    }

    @Test
    public void theStartTimeOpensAtTheStoredTimeWhateverTheLanguage() {
        Locale locale = Locale.getDefault();
        // The locale is changed only while the dashboard and picker are created, and is restored
        // in finally so later tests keep the default.
        Locale.setDefault(Locale.CHINA);
        try {
            dashboard = Robolectric.setupActivity(DashboardActivity.class);
            DashboardTest.openProfile(dashboard, "secret");
            field(R.id.edtStartTime).performClick();
        } finally {
            Locale.setDefault(locale);
        }
        ShadowTimePickerDialog picker = shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog());
        // The picker must open at 14 and 30 parsed from "14:30", so the parsing must not depend on
        // the locale.
        assertEquals(14, picker.getHourOfDay());
        assertEquals(30, picker.getMinute());
    }

    @Test
    public void aMismatchedConfirmationIsTold() {
        field(R.id.edtCPassword).setText("other");
        dashboard.findViewById(R.id.btnUpdate).performClick();
        // The mismatch is reported straight after the click, before any request is sent.
        assertEquals("Please confirm Password to proceed.", ShadowToast.getTextOfLatestToast());
    }
}
