package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import briteto.ecsion.com.ui.DashboardActivity;
import briteto.ecsion.com.ui.LoginActivity;
import briteto.ecsion.com.ui.SplashActivity;

// The launcher opens the dashboard when the driver chose "remember me", else sign-in.
// The README's start command runs this class: it prints the screen each start opened.
public class StartTest extends AppTestCase {

    private String start() {
        // The splash must start the next screen and finish itself during setup.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        // This line is what the start command prints for each start.
        System.out.println("BriteTo opened " + next.getComponent().getShortClassName() + " (backend " + backend.url() + ")");
        return next.getComponent().getClassName();
    }

    @Test
    public void opensSignInUnlessRemembered() {
        assertEquals(LoginActivity.class.getName(), start());
        // Only sp_is_logged_in is set here, and it alone switches the start to the dashboard.
        prefs().edit().putBoolean("sp_is_logged_in", true).commit();
        assertEquals(DashboardActivity.class.getName(), start());
    }
}
