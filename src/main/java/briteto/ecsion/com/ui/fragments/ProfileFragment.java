/*
 * Shows the user's profile and weekly earnings schedule in a form and sends edits to the server.
 * After the activity is created, the form is filled from the "sp_quare_fare" preferences. The day
 * and time pickers set selectedDay and selectedTime, which are the schedule values sent in the
 * request. Tapping update checks the required fields in order, shows a blocking progress dialog
 * and posts a JSON body through HttpUtils tagged UPDATE_PROFILE. onResponse closes the dialog and,
 * on success, writes the returned user back into the same preferences, so the next load shows the
 * server's values.
 */
package briteto.ecsion.com.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.models.User;
import briteto.ecsion.com.ui.TermsActivity;
import briteto.ecsion.com.utils.HttpUtils;
import briteto.ecsion.com.utils.NetworkUtils;
import briteto.ecsion.com.utils.SupportFunction;

/**
 * The fragment handles its own clicks and HTTP callbacks, so onClick tells views apart by
 * reference and onResponse tells requests apart by the type tag.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, HttpUtils.ResponseListener {

    /**
     * Passed with the POST and compared in onResponse; replies carrying any other type skip the
     * profile handling.
     */
    private static final int UPDATE_PROFILE = 1;

    /**
     * Assigned in onActivityCreated and reused in onResponse to write the updated user, so a
     * response can only be handled after the fragment's activity has been created.
     */
    private SharedPreferences sharedPreferences;
    private String userId;
    private EditText edtFName, edtLName, edtAge, edtUberOfficialEmail;
    private EditText edtUsername, edtPassword, edtCPassword;
    private EditText edtStartDay, edtStartTime, edtDaily, edtWeekly;
    private TextView lblTerms;
    private Button btnUpdate;
    private ProgressDialog progressDialog;
    private TextView version;

    /**
     * These are the schedule values sent to the server. Both initial values are replaced in
     * onActivityCreated by the stored day index (as a string, for example "0") and the stored
     * "HH:mm" time.
     */
    private String selectedDay = "Sunday", selectedTime = "02:00";
    /**
     * Seeds the time picker's initial hour and minute. Both are recomputed from the time field on
     * each tap.
     */
    private int hour, minute;

    /**
     * Formats argument 1 as a zero-padded two-digit integer, so 7 becomes "07" and 15 stays "15".
     */
    private String doubleDigitFormat;
    /**
     * displayTimeFormat reads the 12-hour text shown in the time field. timeFormat rewrites it as
     * 24-hour text so hour and minute can be split out.
     */
    private SimpleDateFormat displayTimeFormat, timeFormat;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_update, container, false);

        edtDaily = (EditText) view.findViewById(R.id.edtDaily);
        edtWeekly = (EditText) view.findViewById(R.id.edtWeekly);
        version = (TextView) view.findViewById(R.id.version);
        edtFName = (EditText) view.findViewById(R.id.edtFName);
        edtLName = (EditText) view.findViewById(R.id.edtLName);
        edtAge = (EditText) view.findViewById(R.id.edtAge);
        lblTerms = (TextView) view.findViewById(R.id.lblTerms);
        // Html.fromHtml renders the tags, so the label appears bold and underlined with a trailing
        // asterisk.
        lblTerms.setText(Html.fromHtml("<p><u><b>TERMS & CONDITIONS</b></u>*" + "</p>"));
        lblTerms.setOnClickListener(this);

        edtUberOfficialEmail = (EditText) view.findViewById(R.id.edtUberOfficialEmail);
        edtUsername = (EditText) view.findViewById(R.id.edtEmail);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        edtCPassword = (EditText) view.findViewById(R.id.edtCPassword);

        edtStartDay = (EditText) view.findViewById(R.id.edtStartDay);
        edtStartTime = (EditText) view.findViewById(R.id.edtStartTime);

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);

        // The formatters are built when the view is created, before any listener is attached in
        // onActivityCreated, so they exist by the first click.
        doubleDigitFormat = "%1$02d";
        displayTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        timeFormat = new SimpleDateFormat("HH:mm:ss");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Click listeners are attached only here, after the preferences have been read, so the
        // form is filled before the user can act on it.
        btnUpdate.setOnClickListener(this);
        edtStartDay.setOnClickListener(this);
        edtStartTime.setOnClickListener(this);

        sharedPreferences = getActivity().getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("sp_user_id", "");
        String username = sharedPreferences.getString("sp_username", "");
        String password = sharedPreferences.getString("sp_password", "");
        String company = sharedPreferences.getString("sp_company", "");
        String email = sharedPreferences.getString("sp_customer_email", "");
        String partnerEmail = sharedPreferences.getString("sp_partner_email", "");
        String fName = sharedPreferences.getString("sp_fname", "");
        String lName = sharedPreferences.getString("sp_lname", "");
        String age = sharedPreferences.getString("sp_age", "");
        String phone = sharedPreferences.getString("sp_phone", "");
        String daily = sharedPreferences.getString("sp_daily", "");
        String weekly = sharedPreferences.getString("sp_weekly", "");
        // A missing day defaults to 0, the first entry of R.array.days, and the time defaults to
        // "02:00".
        int weeklyDay = sharedPreferences.getInt("sp_weekly_day", 0);

        String weeklyTime = sharedPreferences.getString("sp_weekly_time", "02:00");

        // Keep the stored schedule unless the user picks a new one
        selectedDay = "" + weeklyDay;
        selectedTime = weeklyTime;

        edtDaily.setText(daily);
        edtWeekly.setText(weekly);
        edtPassword.setText(password);
        edtUsername.setText(username);
        edtFName.setText(fName);
        edtLName.setText(lName);
        edtAge.setText(age);
        edtUberOfficialEmail.setText(partnerEmail);

        // Assumes the stored time is "HH:mm". For example, "02:00" gives updateTime(2, 0), which
        // shows "2:00 AM".
        updateTime(Integer.parseInt(weeklyTime.split(":")[0]), Integer.parseInt(weeklyTime.split(":")[1]));

        // The stored day is an index into R.array.days. The day picker writes the same index, so
        // loading and picking use one encoding.
        edtStartDay.setText(getResources().getStringArray(R.array.days)[weeklyDay]);

        try {
            // Reads this app's own versionName to label the screen.
            String versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            version.setText("BriteTo v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Checks run in order: network, first name, last name, partner email, username, password,
        // then a confirmation that matches the password. Only the first failing check shows its
        // toast. Age and the daily and weekly goals are sent even when empty.
        if (v == btnUpdate) {
            if (NetworkUtils.isNetworkOnline(getActivity())) {
                if (edtFName.getText().length() > 0) {
                    if (edtLName.getText().length() > 0) {
                        if (edtUberOfficialEmail.getText().length() > 0) {
                            if (edtUsername.getText().length() > 0) {
                                if (edtPassword.getText().length() > 0) {
                                    if (edtCPassword.getText().length() > 0 && edtPassword.getText().toString().equals(edtCPassword.getText().toString())) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("uid", userId);
                                            jsonObject.put("first_name", edtFName.getText().toString());
                                            jsonObject.put("last_name", edtLName.getText().toString());
                                            jsonObject.put("age", edtAge.getText().toString());
                                            jsonObject.put("email", edtUsername.getText().toString());
                                            jsonObject.put("daily_goal", edtDaily.getText().toString());
                                            jsonObject.put("weekly_goal", edtWeekly.getText().toString());
                                            jsonObject.put("password", edtPassword.getText().toString());
                                            jsonObject.put("uber_official_partner_email", edtUberOfficialEmail.getText().toString());
                                            // Sends the day as its string index (for example "3")
                                            // and the time as "HH:mm", the same forms read back
                                            // from the stored user.
                                            jsonObject.put("first_day_of_weekly_earnings", selectedDay);
                                            jsonObject.put("start_time_of_earnings", selectedTime);
                                            // The dialog cannot be cancelled, which blocks further
                                            // taps until onResponse dismisses it.
                                            progressDialog = new ProgressDialog(getActivity());
                                            progressDialog.setMessage("Please Wait...");
                                            progressDialog.setCancelable(false);
                                            progressDialog.show();
                                            // Passing this fragment as the listener routes the
                                            // reply to onResponse with type UPDATE_PROFILE.
                                            HttpUtils.executeHttpJSONPOST(UPDATE_PROFILE, "https://services.example/api/user/update", String.valueOf(jsonObject), ProfileFragment.this);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Toast.makeText(getActivity(), "Please confirm Password to proceed.", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "Please enter Password to proceed.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please enter Email address to proceed.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), "Please enter Uber official partner email to proceed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Please enter last name to proceed.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please enter first name to proceed.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "No Network Connection.", Toast.LENGTH_SHORT).show();
            }
        } else if (v == lblTerms) {
            startActivity(new Intent(getActivity(), TermsActivity.class));
        } else if (v == edtStartDay) {
            showDayPicker();
        } else if (v == edtStartTime) {
            // Converts the shown 12-hour text back to hour and minute to seed the picker. For
            // example, "2:05 PM" parses and formats to "14:05:00", giving hour 14 and minute 5.
            String updatedTime = edtStartTime.getText().toString();
            try {
                Date parse = displayTimeFormat.parse(updatedTime);
                updatedTime = timeFormat.format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (updatedTime.contains(":")) {
                String[] split = updatedTime.split(":");
                hour = Integer.parseInt(split[0]);
                minute = Integer.parseInt(split[1]);
            } else {
                Calendar mCurrentTime = Calendar.getInstance();
                hour = mCurrentTime.get(Calendar.HOUR_OF_DAY);
                minute = mCurrentTime.get(Calendar.MINUTE);
            }

            TimePickerDialog mTimePicker;
            // The false argument opens the picker in 12-hour mode, matching how the field displays
            // the time.
            mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                    // Stores the 24-hour value for the request and shows the 12-hour form. For
                    // example, 14 and 5 store "14:05" and display "2:05 PM".
                    selectedTime = String.format(doubleDigitFormat, selectedHour) + ":" + String.format(doubleDigitFormat, selectedMinute);
                    updateTime(selectedHour, selectedMinute);
                }
            }, hour, minute, false);
            mTimePicker.setTitle("Select Time");
            mTimePicker.show();

        }
    }

    private void showDayPicker() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Select day:-");
        // Uses the same R.array.days as onActivityCreated, so the clicked position matches the
        // stored day index.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item, getResources().getStringArray(R.array.days));
        // Cancel closes the dialog and leaves selectedDay and the field unchanged.
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                // Keeps the position as a string, for example "0" for the first entry, which is
                // the form sent in the request.
                selectedDay = "" + which;
                edtStartDay.setText(strName);
            }
        });
        builderSingle.show();
    }

    @Override
    public void onResponse(int type, String response) {
        // Dismissed before any branch, so the dialog closes whether the reply is null, a failure
        // or unparseable.
        progressDialog.dismiss();
        if (response != null) {
            Log.e("response", response);
            if (type == UPDATE_PROFILE) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "status" key, or a body that is not JSON, throws JSONException and
                    // ends in the generic retry toast.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        String result = jsonObject.getString("result");
                        Gson gson = new Gson();
                        // "result" is read as a string and then parsed by Gson into User, whose
                        // fields supply every preference written below.
                        User user = gson.fromJson(result, User.class);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Stores the value SupportFunction.passwordHash returns for the returned
                        // uid and the password typed in the form.
                        editor.putString("sp_password_user", SupportFunction.passwordHash(user.getUid(), edtPassword.getText().toString()));
                        // The plain password entry is rewritten only when the logged-in flag is
                        // already true.
                        if (sharedPreferences.getBoolean("sp_is_logged_in", false))
                            editor.putString("sp_password", edtPassword.getText().toString());
                        editor.putString("sp_user_id", user.getUid());
                        editor.putString("sp_username", user.getEmail());
                        editor.putString("sp_fname", user.getFirst_name());
                        editor.putString("sp_lname", user.getLast_name());
                        editor.putString("sp_age", user.getAge());
                        editor.putString("sp_phone", user.getPhone());
                        editor.putString("sp_company", user.getCompany());
                        editor.putString("sp_daily", user.getDaily_goal());
                        editor.putString("sp_weekly", user.getWeekly_goal());
                        editor.putString("sp_partner_email", user.getUber_official_partner_email());
                        editor.putString("sp_customer_email", user.getCustomer_email());
                        editor.putInt("sp_weekly_day", user.getFirst_day_of_weekly_earnings());
                        editor.putString("sp_weekly_time", user.getStart_time_of_earnings());
                        // commit writes synchronously, so the new values are in place before this
                        // callback returns.
                        editor.commit();
                    } else {
                        // On a false status, the server's "error" text is shown as given; a
                        // missing "error" key falls into the JSONException branch.
                        String error = jsonObject.getString("error");
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getActivity(), "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), "Server not responding, Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns a 24-hour time into "h:mm AM/PM" text for the time field. For example, 14 and 5 give
     * "2:05 PM", 0 and 30 give "12:30 AM", and 12 and 0 give "12:00 PM". Hours below 10 get no
     * leading zero.
     */
    private void updateTime(int hours, int mins) {
        String timeSet;
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";
        // Pads minutes below 10 with a zero, so 5 becomes "05".
        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();
        edtStartTime.setText(aTime);

    }
}
