/*
 * Drives sign-in through the login screen's fields, remember-me box and button, against the test
 * backend. A successful sign-in starts the dashboard, stores the driver id, and fills the
 * rider-issue and customer-fare tables. Remember-me decides whether the login screen finishes and
 * whether sp_is_logged_in is set. Empty fields, a wrong password and an unreachable server each
 * end in a toast, with the screen still open.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.fenvatra.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.db.dao.CustomerFareDao;
import briteto.ecsion.com.db.dao.RiderIssueDao;
import briteto.ecsion.com.ui.DashboardActivity;
import briteto.ecsion.com.ui.LoginActivity;
import briteto.ecsion.com.ui.fragments.ProfileFragment;

// Sign in.
public class SignInTest extends AppTestCase {

    private LoginActivity login;

    @Before
    public void openSignIn() {
        login = Robolectric.setupActivity(LoginActivity.class);
    }

    /**
     * Both fields are set before every click, so each call replaces the previous attempt's input.
     */
    private void signIn(String email, String password) {
        ((EditText) login.findViewById(R.id.edtUsername)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void signInKeepsTheDriverFetchesFareIssuesAndOpensTheDashboard() throws Exception {
        String uid = register("ann@example.com", "secret");
        // One click ticks remember me, so the box starts unticked.
        login.findViewById(R.id.chkRemember).performClick();
        signIn("ann@example.com", "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(DashboardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(uid, prefs().getString("sp_user_id", null));
        assertTrue(prefs().getBoolean("sp_is_logged_in", false));
        DbHelper dbHelper = DbHelper.getInstance(login);
        // Five rider issues, and the name of the second customer-fare entry, come from the backend
        // and are saved after sign-in.
        assertEquals(5, new RiderIssueDao(login, dbHelper.getSQLiteDatabase()).findAll().size());
        assertEquals("Fare too high", new CustomerFareDao(login, dbHelper.getSQLiteDatabase()).findAll().get(1).getName());
    }

    @Test
    public void aDriverWhoUnticksRememberMeIsNotRememberedAndNoPasswordIsKeptInPlain() throws Exception {
        register("ann@example.com", "secret");
        login.findViewById(R.id.chkRemember).performClick();
        // A second click returns the box to unticked.
        login.findViewById(R.id.chkRemember).performClick();
        signIn("ann@example.com", "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // Without remember me the dashboard still starts, but the login screen stays open and no
        // preference holds the password as typed.
        assertFalse(login.isFinishing());
        assertFalse(prefs().getBoolean("sp_is_logged_in", true));
        assertFalse(prefs().getAll().containsValue("secret"));
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // The profile still opens with the password, so sign-in keeps something it can be checked
        // against.
        DashboardTest.openProfile(dashboard, "secret");
        assertTrue(dashboard.getVisibleFragment() instanceof ProfileFragment);
    }

    @Test
    public void emptyFieldsAndRefusedSignInAreToldAndStayOnSignIn() throws Exception {
        signIn("", "");
        // Username is reported before password, and both toasts appear straight after the click,
        // with no server call awaited.
        assertEquals("Please enter username to proceed.", ShadowToast.getTextOfLatestToast());
        signIn("bob@example.com", "");
        assertEquals("Please enter password to proceed.", ShadowToast.getTextOfLatestToast());

        register("bob@example.com", "right");
        signIn("bob@example.com", "wrong");
        waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in starts no activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aServerThatIsDownAnswersNull() {
        // Points the app at an address where no server answers, and the finally block restores the
        // backend URL for later tests.
        System.setProperty("briteto.server", "http://127.0.0.1:1");
        try {
            signIn("ann@example.com", "secret");
            waitFor(() -> "Server not responding, Try later.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("briteto.server", backend.url());
        }
    }
}
