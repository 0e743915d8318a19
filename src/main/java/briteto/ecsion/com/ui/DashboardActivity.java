/*
 * Runs the main signed-in screen: it swaps the Dashboard, Past Trips and Profile fragments into
 * one content frame and keeps the bottom tab labels, title, back arrow and logout label in step
 * with the fragment shown. onCreate starts the location service and onDestroy stops it, and
 * onResume queues background sync work and starts an update check. Each tab click first asks
 * getVisibleFragment whether that fragment is already showing, so a repeated click does nothing.
 * The Profile tab opens only after checkPassword matches a hash stored in shared preferences.
 * Logout clears the stored account and, if a user was logged in, opens the login screen.
 */
package briteto.ecsion.com.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.util.List;

import briteto.ecsion.com.R;
import briteto.ecsion.com.sync.AppService;
import briteto.ecsion.com.ui.fragments.DashBoardFragment;
import briteto.ecsion.com.ui.fragments.PastTripsFragment;
import briteto.ecsion.com.ui.fragments.ProfileFragment;
import briteto.ecsion.com.utils.LocationBoundGMSService;
import briteto.ecsion.com.utils.SupportFunction;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DashboardActivity extends FragmentActivity implements View.OnClickListener, LocationListener, UpdateCheckerResult {
    private FragmentManager fragmentManager;
    /**
     * Tab labels that double as buttons; the selected tab gets white text and its "_over" icon,
     * while the others get the dashboard colour and plain icons.
     */
    private TextView lblDashboard, lblPastTrips, lblProfile, lblTitle, lblLogout;
    private ImageView imgPrev;
    /**
     * Holds the password dialog that is showing so that the Cancel listener and checkPassword,
     * which run later, can dismiss it.
     */
    private AlertDialog passDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location service started in onCreate, so its lifetime matches this activity's.
        Intent intent = new Intent(DashboardActivity.this, LocationBoundGMSService.class);
        stopService(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that inflated views get the library's custom
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        Intent intent = new Intent(DashboardActivity.this, LocationBoundGMSService.class);
        // Started here and stopped in onDestroy; the two calls must stay paired.
        startService(intent);

        lblDashboard = (TextView) findViewById(R.id.lblDashboard);
        lblPastTrips = (TextView) findViewById(R.id.lblPastTrips);
        lblProfile = (TextView) findViewById(R.id.lblProfile);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        lblLogout = (TextView) findViewById(R.id.lblLogout);
        imgPrev = (ImageView) findViewById(R.id.imgPrev);

        lblPastTrips.setOnClickListener(this);
        lblDashboard.setOnClickListener(this);
        lblProfile.setOnClickListener(this);
        imgPrev.setOnClickListener(this);
        // Logout stays hidden until a correct password opens the Profile tab.
        lblLogout.setVisibility(View.GONE);
        lblLogout.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        DashBoardFragment dashBoardFragment = new DashBoardFragment();
        // The Dashboard fragment is the first screen, so getVisibleFragment finds it when the
        // first tab click arrives.
        fragmentManager.beginTransaction().replace(R.id.content_frame, dashBoardFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to this screen queues another sync run in
        // AppService.
        WakefulIntentService.sendWakefulWork(this, AppService.class);
        new UpdateChecker(this, this);
        // Sets the required count of successful checks before start() runs the check configured on
        // the line above.
        UpdateChecker.setSuccessfulChecksRequired(1000);
        UpdateChecker.start();
    }

    @Override
    public void foundUpdateAndShowIt(String mVersionDonwloadable) {
        new SupportFunction(DashboardActivity.this);
        SupportFunction.checkUpdateAvailable().show();
    }


    @Override
    public void returnNetworkError() {

    }

    @Override
    public void returnAppUnpublished() {

    }

    @Override
    public void returnMultipleApksPublished() {

    }

    @Override
    public void returnStoreError() {

    }

    @Override
    public void foundUpdateAndDontShowIt(String mVersionDonwloadable) {
        new SupportFunction(DashboardActivity.this);
        SupportFunction.checkUpdateAvailable().show();
    }

    @Override
    public void returnUpToDate(String mVersion) {

    }

    /**
     * Returns the installed versionName, or null if the package manager cannot find this package.
     */
    public String mVersionInstalled() {
        String mVersionInstalled = null;
        try {
            mVersionInstalled = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return mVersionInstalled;
    }

    @Override
    public void onClick(View v) {
        if (v == lblDashboard) {
            showDashboard();
        } else if (v == lblPastTrips) {
            PastTripsFragment pastTripsFragment = new PastTripsFragment();
            Fragment visibleFragment = getVisibleFragment();
            // Skips the replace and the restyling when Past Trips is already visible, so repeated
            // taps do not rebuild the fragment.
            if (!(visibleFragment instanceof PastTripsFragment)) {
                imgPrev.setVisibility(View.VISIBLE);
                lblPastTrips.setTextColor(getResources().getColor(R.color.white));
                lblProfile.setTextColor(getResources().getColor(R.color.dashboard));
                lblDashboard.setTextColor(getResources().getColor(R.color.dashboard));

                lblDashboard.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dashboard_icon), null, null);
                lblProfile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_icon), null, null);
                lblPastTrips.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.past_trips_icon_over), null, null);

                fragmentManager.beginTransaction().replace(R.id.content_frame, pastTripsFragment).commit();
                lblLogout.setVisibility(View.GONE);
                lblTitle.setText("Past Trips");
            }
        } else if (v == lblProfile) {
            Fragment visibleFragment = getVisibleFragment();
            // The dialog is not shown again when Profile is already open.
            if (!(visibleFragment instanceof ProfileFragment)) {
                showPasswordDialog();
            }
        } else if (v == lblLogout) {
            LogoutDialog();
        } else if (v == imgPrev) {
            showDashboard();
        }
    }

    /**
     * Puts the Dashboard fragment back unless it is already visible. It hides the back arrow and
     * logout because both appear only on the other tabs.
     */
    private void showDashboard() {
        DashBoardFragment dashBoardFragment = new DashBoardFragment();
        Fragment visibleFragment = getVisibleFragment();
        if (!(visibleFragment instanceof DashBoardFragment)) {
            fragmentManager.beginTransaction().replace(R.id.content_frame, dashBoardFragment).commit();
            lblLogout.setVisibility(View.GONE);
            imgPrev.setVisibility(View.GONE);
            lblDashboard.setTextColor(getResources().getColor(R.color.white));
            lblProfile.setTextColor(getResources().getColor(R.color.dashboard));
            lblPastTrips.setTextColor(getResources().getColor(R.color.dashboard));

            lblDashboard.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dashboard_icon_over), null, null);
            lblProfile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_icon), null, null);
            lblPastTrips.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.past_trips_icon), null, null);
            lblTitle.setText("Dashboard");
        }
    }

    /**
     * Builds the password prompt from a custom layout. Tapping OK or pressing the keyboard's Done
     * action both read the field and go through checkPassword, and Cancel only dismisses the
     * dialog. The dialog returned by show() is kept in passDialog.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        final View passwordLayout = LayoutInflater.from(DashboardActivity.this)
                .inflate(R.layout.dialog_password, null);
        final EditText edtPassword = (EditText) passwordLayout.findViewById(R.id.edtPassword);
        TextView lblOk = (TextView) passwordLayout.findViewById(R.id.lblOk);
        TextView lblCancel = (TextView) passwordLayout.findViewById(R.id.lblCancel);
        edtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);

        lblOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputPassword = edtPassword.getText().toString();
                checkPassword(inputPassword);
            }
        });
        lblCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passDialog.dismiss();
            }
        });
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // Returns true to consume the Done action; any other action returns false and is
                // left to the default handling.
                if (keyCode == EditorInfo.IME_ACTION_DONE) {
                    String inputPassword = edtPassword.getText().toString();
                    checkPassword(inputPassword);
                    return true;
                }
                return false;
            }
        });
        adb.setView(passwordLayout);
        passDialog = adb.show();
    }

    /**
     * Hashes the typed password with the stored user id through SupportFunction.passwordHash and
     * compares the result with the stored hash. On a match it selects the Profile tab, shows
     * logout and closes the dialog. On a mismatch the dialog stays open and only a toast appears,
     * so the user can try again.
     */
    private void checkPassword(String inputPassword) {
        SharedPreferences sharedPreferences = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        String password = sharedPreferences.getString("sp_password_user", "");
        if (password.equals(SupportFunction.passwordHash(sharedPreferences.getString("sp_user_id", ""), inputPassword))) {

            lblProfile.setTextColor(getResources().getColor(R.color.white));
            lblPastTrips.setTextColor(getResources().getColor(R.color.dashboard));
            lblDashboard.setTextColor(getResources().getColor(R.color.dashboard));
            imgPrev.setVisibility(View.VISIBLE);

            lblDashboard.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.dashboard_icon), null, null);
            lblProfile.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.profile_icon_over), null, null);
            lblPastTrips.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.past_trips_icon), null, null);

            ProfileFragment profileFragment = new ProfileFragment();
            fragmentManager.beginTransaction().replace(R.id.content_frame, profileFragment).commit();
            lblTitle.setText("Update Profile");
            lblLogout.setVisibility(View.VISIBLE);
            passDialog.dismiss();
        } else {
            Toast.makeText(this, "Password don't match.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the login flag and the stored identity strings; commit() writes them to disk
     * synchronously before returning.
     */
    private void resetAccount() {
        SharedPreferences sharedPreferences = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("sp_is_logged_in", false);
        editor.putString("sp_password", "");
        editor.putString("sp_user_id", "");
        editor.putString("sp_username", "");
        editor.putString("sp_fname", "");
        editor.putString("sp_phone", "");
        editor.putString("sp_company", "");
        editor.commit();
    }

    @Override
    public void onBackPressed() {
        alertDialog();
    }

    private void alertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DashboardActivity.this);
        alertDialog.setMessage("Are you sure you want to Quit?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finish();
                    }
                });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    private void LogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DashboardActivity.this);
        alertDialog.setMessage("Are you sure you want to Logout?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The login flag is read before resetAccount sets it to false. If the
                        // order were swapped, the login screen would never open.
                        dialog.cancel();
                        SharedPreferences sharedPreferences = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
                        boolean isLoggedIn = sharedPreferences.getBoolean("sp_is_logged_in", false);
                        resetAccount();
                        if (isLoggedIn) {
                            Intent loginIntent = new Intent(DashboardActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                        }
                        // Finishes in both cases, so the dashboard is not left on the back stack
                        // behind the login screen.
                        finish();
                    }
                });

        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Only logs; the three provider callbacks below have no effect.
        Log.e("Location in DashBoard", "Found");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Returns the first non-null fragment from the manager that reports isVisible(), or null when
     * none does. The tab handlers use it to avoid replacing a fragment with another of the same
     * type.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
}
