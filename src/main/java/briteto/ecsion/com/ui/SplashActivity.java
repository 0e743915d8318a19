/*
 * Chooses the first screen: it opens the dashboard if the saved logged-in flag is true, and the
 * login screen otherwise.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import briteto.ecsion.com.R;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // "Remember me" at sign-in keeps the driver logged in
        boolean isLoggedIn = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE).getBoolean("sp_is_logged_in", false);
        // A missing flag counts as false, so a fresh install goes to LoginActivity.
        startActivity(new Intent(this, isLoggedIn ? DashboardActivity.class : LoginActivity.class));
        // Removing the splash from the back stack means Back on the next screen does not return
        // here.
        finish();
    }
}
