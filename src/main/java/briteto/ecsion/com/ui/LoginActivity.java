/*
 * Presents a sign-in form, posts the entered email and password as JSON to a login endpoint, and
 * on success stores the returned user profile in a shared preferences file before requesting
 * fare-issue data. Both network calls go through HttpUtils with this activity as the listener, so
 * onResponse tells them apart by request code. The RIDER_ISSUE request is only sent from inside
 * the successful LOGIN branch, so its reply always comes second. That reply replaces the locally
 * stored rider issues and customer fare reviews and then opens the dashboard. The remember
 * checkbox state, held in isLoggedIn, decides whether the typed credentials are saved and whether
 * this screen finishes after login.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvatra.db.DbHelper;
import com.fenvatra.db.dao.DAOException;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.db.dao.CustomerFareDao;
import briteto.ecsion.com.db.dao.RiderIssueDao;
import briteto.ecsion.com.db.model.CustomerReviewModel;
import briteto.ecsion.com.db.model.RiderIssueModel;
import briteto.ecsion.com.models.User;
import briteto.ecsion.com.utils.HttpUtils;
import briteto.ecsion.com.utils.NetworkUtils;
import briteto.ecsion.com.utils.SupportFunction;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LoginActivity extends Activity implements View.OnClickListener, HttpUtils.ResponseListener {

    /**
     * Request codes passed to HttpUtils and echoed back as responseType in onResponse, which is
     * how the single listener separates the login reply from the fare-issue reply; they must stay
     * distinct.
     */
    private static final int LOGIN = 1, RIDER_ISSUE = 1002;
    private EditText edtUsername, edtPassword;
    private Button btnLogin;
    private TextView lblRegister, lblForgetPassword;
    private ProgressDialog progressDialog;
    /**
     * Mirrors the remember checkbox and starts false, so if the box is never toggled the
     * credentials are not remembered and the login screen stays on the back stack.
     */
    private boolean isLoggedIn = false;
    private CheckBox chkRemember;
    private SharedPreferences sharedPreferences;
    /**
     * Captured at click time so onResponse can still use the typed values after onResume has
     * cleared the fields, for example when hashing the password after the login reply.
     */
    private String password, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // RegistrationActivity opens the same preference file name, so profile keys written by
        // either screen are read from one store.
        sharedPreferences = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);

        edtUsername = (EditText) findViewById(R.id.edtUsername);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        lblRegister = (TextView) findViewById(R.id.lblRegister);
        lblRegister.setText(Html.fromHtml("Dont have an account? <font color='#FFFFFF'> Sign Up</font>"));
        chkRemember = (CheckBox) findViewById(R.id.chkRemember);
        lblForgetPassword = (TextView) findViewById(R.id.lblForgetPassword);

        btnLogin.setOnClickListener(this);
        lblRegister.setOnClickListener(this);
        lblForgetPassword.setOnClickListener(this);
        // Only this listener changes isLoggedIn, so onResponse reads the remembered choice from
        // the flag instead of the view.
        chkRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                isLoggedIn = isChecked;
            }
        });
    }

    /**
     * Returns the installed versionName, or null when the package lookup fails because the
     * exception is swallowed.
     */
    public String mVersionInstalled() {
        String versionCode = null;
        try {
            versionCode = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionCode;
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are emptied every time the screen comes back to the foreground, so input
        // from an earlier attempt is not shown after returning from another screen.
        if (edtUsername != null) edtUsername.setText("");
        if (edtPassword != null) edtPassword.setText("");
    }

    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            // Both fields must be non-empty; when both are empty the username message wins because
            // that case is tested first.
            if (edtUsername.getText().length() > 0 && edtPassword.getText().length() > 0) {
                email = edtUsername.getText().toString();
                password = edtPassword.getText().toString();
                // The network check runs before the progress dialog is created, so going offline
                // shows only a toast and leaves no dialog open.
                if (NetworkUtils.isNetworkOnline(this)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email", email);
                        jsonObject.put("password", password);
                        // Shown before the request starts and non-cancelable, so the user cannot
                        // tap again until onResponse dismisses it.
                        showProgressDialog("Please Wait...");
                        // The server reply is delivered to onResponse with responseType LOGIN.
                        HttpUtils.executeHttpJSONPOST(LOGIN, "https://services.tallyride.example/api/user/login", String.valueOf(jsonObject), this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else Toast.makeText(this, "No Network Connection.", Toast.LENGTH_SHORT).show();
            } else if (edtUsername.getText().length() == 0) {
                Toast.makeText(this, "Please enter username to proceed.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Please enter password to proceed.", Toast.LENGTH_SHORT).show();
            }
        } else if (view == lblRegister) {
            startActivity(new Intent(this, RegistrationActivity.class));
        } else if (view == lblForgetPassword) {
            startActivity(new Intent(this, ForgotActivity.class));
        }
    }

    @Override
    public void onResponse(int responseType, String response) {
        // Runs before the null check, so the dialog opened for the request is closed for both
        // empty and non-empty replies.
        progressDialog.dismiss();
        if (response != null) {
            Log.e("response", response);
            // This branch is placed first but is only reached after a successful LOGIN reply has
            // sent the fare-issue request.
            if (responseType == RIDER_ISSUE) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONArray riderIssuesArray = result.getJSONArray("rider_fare_issues");
                        JSONArray customerFareArray = result.getJSONArray("customer_fare_review");
                        // Gson maps each element of the JSON array onto a model object; the array
                        // is turned back into text with String.valueOf because Gson parses from
                        // JSON text.
                        RiderIssueModel[] riderIssueModels = gson.fromJson(String.valueOf(riderIssuesArray), RiderIssueModel[].class);
                        List<RiderIssueModel> riderIssueList = Arrays.asList(riderIssueModels);

                        CustomerReviewModel[] customerFareModels = gson.fromJson(String.valueOf(customerFareArray), CustomerReviewModel[].class);
                        List<CustomerReviewModel> customerFareList = Arrays.asList(customerFareModels);

                        DbHelper dbHelper = DbHelper.getInstance(this);
                        RiderIssueDao riderIssueDao = new RiderIssueDao(this, dbHelper.getSQLiteDatabase());
                        CustomerFareDao customerFareDao = new CustomerFareDao(this, dbHelper.getSQLiteDatabase());

                        // Stored rows are wiped only when the server sends at least one entry, so
                        // an empty array keeps the old data. Example: zero rider issues and three
                        // reviews replace only the review table.
                        if (riderIssueList.size() > 0) {
                            riderIssueDao.deleteAll();
                            riderIssueDao.createOrUpdate(riderIssueList);
                        }
                        if (customerFareList.size() > 0) {
                            customerFareDao.deleteAll();
                            customerFareDao.createOrUpdate(customerFareList);
                        }
                    } else {
                        String error = jsonObject.getString("error");
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (DAOException e) {
                    e.printStackTrace();
                }
                // Reached after success, a false status with its error toast, or a caught parse or
                // database error, so the dashboard opens in every case; the "daily" extra is an
                // empty string.
                startActivity(new Intent(this, DashboardActivity.class).putExtra("daily", ""));
                // With remember checked the login screen leaves the back stack; otherwise it
                // stays, so pressing back from the dashboard returns here.
                if (isLoggedIn) finish();
            } else if (responseType == LOGIN) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getBoolean("status")) {
                        // getString on a nested object yields its JSON text, which Gson then maps
                        // onto User.
                        String result = jsonObject.getString("result");
                        Gson gson = new Gson();
                        User user = gson.fromJson(result, User.class);

                        // The first commit saves the server profile; the second commit below then
                        // adds or overrides the remember-me keys on top of it.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("sp_user_id", user.getUid());
                        editor.putString("sp_username", user.getEmail());
                        editor.putString("sp_fname", user.getFirst_name());
                        editor.putString("sp_lname", user.getLast_name());
                        editor.putString("sp_age", user.getAge());
                        editor.putString("sp_phone", user.getPhone());
                        editor.putString("sp_company", user.getCompany());
                        editor.putString("sp_daily", user.getDaily_goal());
                        editor.putString("sp_weekly", user.getWeekly_goal());
                        // Stores a value derived from the server user id and the password captured
                        // at click time; SupportFunction.passwordHash defines the exact
                        // derivation.
                        editor.putString("sp_password_user", SupportFunction.passwordHash(user.getUid(), password));
                        editor.putString("sp_customer_email", user.getCustomer_email());
                        editor.putString("sp_partner_email", user.getUber_official_partner_email());
                        editor.putInt("sp_weekly_day", user.getFirst_day_of_weekly_earnings());
                        editor.putString("sp_weekly_time", user.getStart_time_of_earnings());
                        editor.commit();

                        if (isLoggedIn) {
                            // Replaces the email saved from the server profile with the exact text
                            // the user typed.
                            editor.putString("sp_username", email);
                            editor.putString("sp_password", password);
                            editor.putBoolean("sp_is_logged_in", true);
                        } else editor.putBoolean("sp_is_logged_in", false);
                        editor.commit();
                        // A fresh dialog is needed because the one for the login request was
                        // dismissed at the top of this method.
                        showProgressDialog("Please Wait...");
                        // The reply re-enters onResponse with responseType RIDER_ISSUE.
                        HttpUtils.executeHttpGET(this, RIDER_ISSUE, "https://services.tallyride.example/api/user/get_fare_issues", this);
                    } else {
                        String error = jsonObject.getString("error");
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only this branch tells the user about a malformed reply; the fare-issue
                    // branch just logs it.
                    Toast.makeText(this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } else Toast.makeText(this, "Server not responding, Try later.", Toast.LENGTH_SHORT).show();
    }


    private void showProgressDialog(String text) {
        // Each call builds a new dialog and replaces the field, so onResponse dismisses only the
        // most recently shown one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The back key does not close the screen directly; closing happens only if the user
        // confirms in the dialog.
        alertDialog();
    }

    private void alertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this);
        alertDialog.setMessage("Are you sure you want to Quit?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Finishing here closes the login screen after the dialog itself is
                        // cancelled.
                        finish();
                    }
                }
        );
        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }
        );
        alertDialog.show();
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

}
