/*
 * Drives DashboardActivity as a logged-in driver u1 whose stored password is
 * SupportFunction.passwordHash for "secret". The tests cover switching tabs and their titles, the
 * password dialog that guards the profile tab, logout and the quit confirmation, and the update
 * dialog shown when a newer store version is configured. They also check the two services the
 * dashboard starts, and that the location service adds a GPS listener on create and removes it on
 * destroy.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.sync.AppService;
import briteto.ecsion.com.ui.DashboardActivity;
import briteto.ecsion.com.ui.LoginActivity;
import briteto.ecsion.com.ui.fragments.DashBoardFragment;
import briteto.ecsion.com.ui.fragments.PastTripsFragment;
import briteto.ecsion.com.ui.fragments.ProfileFragment;
import briteto.ecsion.com.utils.LocationBoundGMSService;
import briteto.ecsion.com.utils.SupportFunction;

// The dashboard's tabs, password dialog, logout, quit and update check, and the services it starts.
public class DashboardTest extends AppTestCase {

    private DashboardActivity dashboard;

    @Before
    public void openDashboard() {
        // The hash must use the same uid as sp_user_id, because passwordHash salts with the uid
        // and the dialog can only match a hash made that way.
        prefs().edit().putString("sp_user_id", "u1").putString("sp_password_user", SupportFunction.passwordHash("u1", "secret"))
                .putBoolean("sp_is_logged_in", true).commit();
        dashboard = Robolectric.setupActivity(DashboardActivity.class);
    }

    private void click(int id) {
        dashboard.findViewById(id).performClick();
        // Running the main looper lets work posted by the click finish before the next assertion.
        idle();
    }

    private String title() {
        return ((TextView) dashboard.findViewById(R.id.lblTitle)).getText().toString();
    }

    // The dashboard reaches the profile through the password dialog, as the driver does.
    static void openProfile(DashboardActivity dashboard, String password) {
        dashboard.findViewById(R.id.lblProfile).performClick();
        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((EditText) dialog.findViewById(R.id.edtPassword)).setText(password);
        dialog.findViewById(R.id.lblOk).performClick();
        idle();
    }

    @Test
    public void tabsSwitchAndProfileAsksForThePassword() {
        assertTrue(dashboard.getVisibleFragment() instanceof DashBoardFragment);
        click(R.id.lblPastTrips);
        assertTrue(dashboard.getVisibleFragment() instanceof PastTripsFragment);
        assertEquals("Past Trips", title());
        // The toast may arrive only after work off the main thread, so the test waits for it
        // instead of checking at once.
        waitFor(() -> "No Past Trips for current user.".equals(ShadowToast.getTextOfLatestToast()));

        openProfile(dashboard, "wrong");
        // A wrong password shows the toast and leaves the previous tab in place.
        assertEquals("Password don't match.", ShadowToast.getTextOfLatestToast());
        assertTrue(dashboard.getVisibleFragment() instanceof PastTripsFragment);
        openProfile(dashboard, "secret");
        assertTrue(dashboard.getVisibleFragment() instanceof ProfileFragment);
        assertEquals("Update Profile", title());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.lblLogout).getVisibility());

        // imgPrev leads back to the dashboard tab and its title.
        click(R.id.imgPrev);
        assertTrue(dashboard.getVisibleFragment() instanceof DashBoardFragment);
        assertEquals("Dashboard", title());
    }

    @Test
    public void logoutForgetsTheDriverAndQuitAsksFirst() {
        openProfile(dashboard, "secret");
        click(R.id.lblLogout);
        // Logout asks first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        // Logout clears the user id to an empty string, sets the logged-in flag to false, starts
        // LoginActivity and finishes the dashboard.
        assertEquals("", prefs().getString("sp_user_id", null));
        assertTrue(!prefs().getBoolean("sp_is_logged_in", true) && dashboard.isFinishing());

        // A new dashboard is needed because the first one is already finishing.
        DashboardActivity other = Robolectric.setupActivity(DashboardActivity.class);
        other.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Quit?", shadowOf(quit).getMessage().toString());
        // The negative button cancels the quit, so the activity must keep running.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(!other.isFinishing());
        other.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void aNewerStoreVersionShowsTheUpdateDialog() {
        // The property is set only around setupActivity and cleared in finally, so later tests
        // never see a newer version, even if setup throws.
        System.setProperty("updatechecker.storeVersion", "2.0");
        try {
            Robolectric.setupActivity(DashboardActivity.class);
        } finally {
            System.clearProperty("updatechecker.storeVersion");
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.newUpdateAvailable), shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store link carries this app's package name, as SupportFunction.checkUpdateAvailable
        // builds it.
        assertEquals("market://details?id=briteto.ecsion.com", store.getDataString());
    }

    @Test
    public void startsTheLocationServiceAndTheUpload() {
        // The location service is the first service started and the upload service the second.
        Intent location = shadowOf(dashboard).getNextStartedService();
        assertEquals(LocationBoundGMSService.class.getName(), location.getComponent().getClassName());
        assertEquals(AppService.class.getName(), shadowOf(dashboard).getNextStartedService().getComponent().getClassName());

        ServiceController<LocationBoundGMSService> service = Robolectric.buildService(LocationBoundGMSService.class, location).create();
        LocationManager locationManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        // Creating the service registers exactly one GPS listener, and destroying it leaves none
        // on any provider.
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        service.destroy();
        assertEquals(0, shadowOf(locationManager).getLocationUpdateListeners().size());
    }
}
