/*
 * Collects a sign-up form, checks required fields in a fixed order, and posts the values as JSON
 * to a registration endpoint. A successful reply carrying a "result" object is saved as the user
 * profile in the same preference file the login screen uses. A second request then fetches
 * fare-issue data, whose reply replaces the local rider-issue and customer-review tables before
 * the dashboard opens and this screen finishes. Both replies arrive in onResponse and are told
 * apart by the REGISTRATION and RIDER_ISSUE codes. A date picker fills the birth-date label and
 * turns any future pick into today's date.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvatra.db.DbHelper;
import com.fenvatra.db.dao.DAOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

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

public class RegistrationActivity extends Activity implements View.OnClickListener,
        HttpUtils.ResponseListener {

    /**
     * Request codes echoed back as responseType; RIDER_ISSUE is only sent after a successful
     * REGISTRATION reply that carries a result.
     */
    private static final int REGISTRATION = 1, RIDER_ISSUE = 2;
    private EditText edtFirstName, edtEmail, edtPassword, edtConfirmPassword, edtUberEmail, edtZip,
            edtLastName, edtVehicle, edtAge, edtPartenerEmail;
    /**
     * edtDob is a TextView that opens the date picker when tapped rather than taking typed input.
     */
    private TextView edtDob, lblTerms, lblBack;
    private RadioGroup radioGrpGender;
    private Button btnRegister;
    private ProgressDialog progressDialog;
    private CheckBox checkBox;
    private SharedPreferences sharedPreferences;
    /**
     * serverFormat parses the month-day-year string built in onDateSet and displayFormat renders
     * it for the label, so 03-07-1990 becomes "Mar 07, 1990".
     */
    private SimpleDateFormat serverFormat, displayFormat;
    /**
     * Last accepted date, seeded with today in onCreate; it becomes the picker's starting date the
     * next time it opens, with mMonth zero-based as Calendar uses.
     */
    private int mYear, mMonth, mDay;
    /**
     * Captured once in onCreate, so "today" for the future-date check means the moment the screen
     * was created, not the moment a date is picked.
     */
    private Calendar curCalendar;
    private Date currentDate;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        sharedPreferences = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);

        // Locale.ENGLISH keeps month names and digits the same whatever the device language.
        serverFormat = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
        displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

        edtFirstName = (EditText) findViewById(R.id.name);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtUberEmail = (EditText) findViewById(R.id.edtUberEmail);
        edtZip = (EditText) findViewById(R.id.edtZip);
        edtAge = (EditText) findViewById(R.id.edtAge);
        lblTerms = (TextView) findViewById(R.id.lblTerms);
        checkBox = (CheckBox) findViewById(R.id.checkBox);
        lblTerms.setText(Html.fromHtml("<p><u>I agree to <b>TERMS AND CONDITIONS</b> of Tallyride for using this App.</u></p>"));
        edtLastName = (EditText) findViewById(R.id.lastName);
        edtDob = (TextView) findViewById(R.id.dob);
        edtVehicle = (EditText) findViewById(R.id.vehicle);
        edtPartenerEmail = (EditText) findViewById(R.id.edtPartenerEmail);
        radioGrpGender = (RadioGroup) findViewById(R.id.radioGrpGender);
        lblBack = (TextView) findViewById(R.id.lblBack);
        // The register button uses the btnLogin id in this layout.
        btnRegister = (Button) findViewById(R.id.btnLogin);


        lblTerms.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        lblBack.setOnClickListener(this);
        edtDob.setOnClickListener(this);

        // Seeds the picker's starting date with today.
        curCalendar = Calendar.getInstance();
        mYear = curCalendar.get(Calendar.YEAR);
        mMonth = curCalendar.get(Calendar.MONTH);
        mDay = curCalendar.get(Calendar.DAY_OF_MONTH);

        // Cutoff for the future-date check in onDateSet.
        currentDate = curCalendar.getTime();
    }

    private void showDatePickerDialog() {
        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The calendar is built at midnight of the chosen day in the default time zone.
                // Example: picking today gives midnight today, which is not after currentDate, so
                // it is accepted.
                long dateTime = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTimeInMillis();
                Date selDate = new Date(dateTime);

                // A future date falls back to today
                if (selDate.after(currentDate)) {
                    // curCalendar still holds the creation time, so this resets the stored date,
                    // and the next opening of the picker, to today.
                    mYear = curCalendar.get(Calendar.YEAR);
                    mMonth = curCalendar.get(Calendar.MONTH);
                    mDay = curCalendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                }

                // The month is shifted to 1-based because picker months start at 0, and no zero
                // padding is added: 7 March 1990 gives "3-7-1990", which serverFormat still parses
                // because the dashes separate the numeric fields.
                String dob = (mMonth + 1) + "-" + mDay + "-" + mYear;
                Log.e("DOB", dob);
                try {
                    Date parsedDate = serverFormat.parse(dob);
                    Log.e("DOB", parsedDate.getMonth() + "");
                    // Reformats the parsed date for display, turning "3-7-1990" into "Mar 07,
                    // 1990".
                    String formattedDate = displayFormat.format(parsedDate);
                    edtDob.setText(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        dpd.show();
    }


    @Override
    public void onClick(View view) {
        if (view == lblTerms) {
            startActivity(new Intent(this, TermsActivity.class));
        } else if (view == btnRegister) {
            // The network check comes first, so an offline user sees that message before any field
            // error.
            if (NetworkUtils.isNetworkOnline(this)) {
                // Required checks run in order: first name, email, password, matching
                // confirmation, zip code, terms box; the first failure shows its toast and stops.
                // Last name, vehicle, age and partner email are not checked and may be sent empty.
                if (edtFirstName.getText().length() > 0) {
                    if (edtEmail.getText().length() > 0) {
                        if (edtPassword.getText().length() > 0) {
                            // The confirmation must be non-empty and exactly equal to the
                            // password, compared case-sensitively; a mismatch gets the same
                            // message as an empty confirmation.
                            if (edtConfirmPassword.getText().length() > 0 && edtConfirmPassword.getText().toString().equals(edtPassword.getText().toString())) {
                                if (edtZip.getText().length() > 0) {
                                    if (checkBox.isChecked()) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("first_name", edtFirstName.getText().toString());
                                            // Any checked id other than btnMale, including no
                                            // selection, which returns -1, is sent as "female".
                                            jsonObject.put("user_gender", radioGrpGender.getCheckedRadioButtonId() == R.id.btnMale ? "male" : "female");
                                            jsonObject.put("last_name", edtLastName.getText().toString());
                                            jsonObject.put("uber_official_partner_email", edtPartenerEmail.getText().toString());
                                            jsonObject.put("vehicle_make_model_year", edtVehicle.getText().toString());
                                            jsonObject.put("age", edtAge.getText().toString());
                                            // Every registration sent from this screen uses
                                            // user_type 1.
                                            jsonObject.put("user_type", 1);
                                            jsonObject.put("email", edtEmail.getText().toString());
                                            jsonObject.put("password", edtPassword.getText().toString());
                                            jsonObject.put("zipcode", edtZip.getText().toString());
                                            showProgressDialog("Please wait...");
                                            // The server reply is delivered to onResponse with
                                            // responseType REGISTRATION.
                                            HttpUtils.executeHttpJSONPOST(REGISTRATION, "https://services.tallyride.example/api/user/register", String.valueOf(jsonObject), this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(this, "In order to use our services, you must agree to " +
                                                "Tallyride's Terms & Conditions.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(this, "Please enter zip code to proceed.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Please confirm password to proceed.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "Please enter Password to proceed.", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please enter Email address to proceed.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Please enter Name to proceed.", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "No Network Connection.", Toast.LENGTH_LONG).show();
            }
        } else if (view == lblBack) {
            finish();
        } else if (view == edtDob) {
            // Only the picker writes this label.
            showDatePickerDialog();
        }
    }

    private void showProgressDialog(String messge) {
        // Each call replaces the field with a new dialog, so onResponse dismisses only the one
        // shown for the latest request.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(messge);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Counts digit characters anywhere in the string, ignoring separators, and accepts exactly
     * ten: "(555) 123-4567" passes, while "123-4567" has seven digits and fails.
     */
    private boolean validatePhone(String p_phoneno) {
        int i_digits_ctr = 0;
        for (int i_ctr = 0, i_len = p_phoneno.length(); i_ctr < i_len; i_ctr++) {
            if (Character.isDigit(p_phoneno.charAt(i_ctr))) {
                i_digits_ctr++;
            }
        }
        return (i_digits_ctr == 10);
    }

    @Override
    public void onResponse(int responseType, String response) {
        // Runs before the null check, so the request's dialog is closed for every reply.
        progressDialog.dismiss();
        if (response != null) {
            Log.e("response", response);
            if (responseType == REGISTRATION) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        Gson gson = new Gson();
                        // A true status without a "result" key closes the dialog but leaves this
                        // screen open, showing no message and sending no second request.
                        if (jsonObject.has("result")) {
                            String result = jsonObject.getString("result");
                            User user = gson.fromJson(result, User.class);

                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("sp_user_id", user.getUid());
                            editor.putString("sp_username", user.getEmail());
                            editor.putString("sp_fname", user.getFirst_name());
                            editor.putString("sp_phone", user.getPhone());
                            editor.putString("sp_company", user.getCompany());
                            editor.putString("sp_daily", user.getDaily_goal());
                            editor.putString("sp_weekly", user.getWeekly_goal());
                            editor.putString("sp_lname", user.getLast_name());
                            editor.putString("sp_partner_email", user.getUber_official_partner_email());
                            editor.putString("sp_customer_email", user.getCustomer_email());
                            // The password is read from the field again here because this screen
                            // does not keep a copy in a field; passwordHash combines it with the
                            // server user id.
                            editor.putString("sp_password_user", SupportFunction.passwordHash(user.getUid(), edtPassword.getText().toString()));
                            // Committed before the second request, so the profile is saved even if
                            // the fare-issue fetch fails.
                            editor.commit();
                            showProgressDialog("Please Wait...");
                            // The reply re-enters onResponse with responseType RIDER_ISSUE.
                            HttpUtils.executeHttpGET(this, RIDER_ISSUE, "https://services.tallyride.example/api/user/get_fare_issues", this);
                        }
                    } else {
                        String error = jsonObject.getString("error");
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (responseType == RIDER_ISSUE) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        JSONArray riderIssuesArray = result.getJSONArray("rider_fare_issues");
                        JSONArray customerFareArray = result.getJSONArray("customer_fare_review");
                        // Gson maps each JSON array element onto a model object, working from the
                        // array's text form.
                        RiderIssueModel[] riderIssueModels = gson.fromJson(String.valueOf(riderIssuesArray), RiderIssueModel[].class);
                        List<RiderIssueModel> riderIssueList = Arrays.asList(riderIssueModels);

                        CustomerReviewModel[] customerFareModels = gson.fromJson(String.valueOf(customerFareArray), CustomerReviewModel[].class);
                        List<CustomerReviewModel> customerFareList = Arrays.asList(customerFareModels);

                        DbHelper dbHelper = DbHelper.getInstance(this);
                        RiderIssueDao riderIssueDao = new RiderIssueDao(this, dbHelper.getSQLiteDatabase());
                        CustomerFareDao customerFareDao = new CustomerFareDao(this, dbHelper.getSQLiteDatabase());

                        // Each table is replaced only when its array is non-empty, so an empty
                        // array leaves the previously stored rows in place.
                        if (riderIssueList.size() > 0) {
                            riderIssueDao.deleteAll();
                            riderIssueDao.createOrUpdate(riderIssueList);
                        }
                        if (customerFareList.size() > 0) {
                            customerFareDao.deleteAll();
                            customerFareDao.createOrUpdate(customerFareList);
                        }
                    } else {
                        // A false status shows the server's error text, and the code below still
                        // opens the dashboard.
                        String error = jsonObject.getString("error");
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Parse and database errors are only logged, and control falls through to the
                    // dashboard.
                    e.printStackTrace();
                }catch (DAOException e) {
                    e.printStackTrace();
                }
                // Opens the dashboard after every RIDER_ISSUE reply; unlike the login screen no
                // extra is passed, and this screen always finishes so back does not return to the
                // form.
                startActivity(new Intent(RegistrationActivity.this, DashboardActivity.class));
                finish();
            }
        } else Toast.makeText(this, "Server not responding, Try later.", Toast.LENGTH_SHORT).show();
    }
}
