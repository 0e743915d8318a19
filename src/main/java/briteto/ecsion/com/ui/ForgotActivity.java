/*
 * Sends a password reset request for an email address. The field is prefilled with the stored
 * username. A click on the login button checks, in order, that the field is not empty, that it
 * matches isEmailValid and that the network is up; only then does it show a blocking progress
 * dialog and POST the address as JSON, tagged FORGOT. onResponse dismisses the progress dialog,
 * then reads the status flag, finishing on success or showing the server's error text.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.utils.HttpUtils;
import briteto.ecsion.com.utils.NetworkUtils;

public class ForgotActivity extends Activity implements View.OnClickListener, HttpUtils.ResponseListener {
    private EditText edtEmail;
    private Button btnLogin;
    private TextView lblBack;
    private String email;
    /**
     * Request tag that is passed to HttpUtils and handed back as type in onResponse, which uses it
     * to tell this request's reply apart.
     */
    private static final int FORGOT = 1;
    private ProgressDialog progressDialog;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        sharedPreferences = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
        String emailId = sharedPreferences.getString("sp_username", "");
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        lblBack = (TextView) findViewById(R.id.lblBack);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        lblBack.setOnClickListener(this);
        edtEmail.setText(emailId);
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            if (edtEmail.getText().length() > 0) {
                if (isEmailValid(edtEmail.getText().toString())) {
                    email = edtEmail.getText().toString();
                    if (NetworkUtils.isNetworkOnline(ForgotActivity.this)) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("email", email);
                            progressDialog = new ProgressDialog(ForgotActivity.this);
                            progressDialog.setMessage("Please wait...");
                            // Not cancelable, so the dialog stays up until onResponse dismisses
                            // it.
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            HttpUtils.executeHttpJSONPOST(FORGOT, "https://services.ridebooking.example/api/user/password_reset", String.valueOf(jsonObject), ForgotActivity.this);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(ForgotActivity.this, "No Network Connection.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ForgotActivity.this, "Please enter valid Email address.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ForgotActivity.this, "Please enter Email address.", Toast.LENGTH_SHORT).show();
            }
        } else if (v == lblBack) {
            finish();
        }
    }

    @Override
    public void onResponse(int type, String result) {
        // A null result is taken as no server reply and gets its own toast.
        progressDialog.dismiss();
        if (result != null) {
            Log.e("response", result);
            if (type == FORGOT) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean isOk = jsonObject.getBoolean("status");
                    // The value is not used, but getString throws JSONException when "result" is
                    // missing, so a reply without it shows no toast and the screen stays open.
                    jsonObject.getString("result");
                    if (isOk) {
                        Toast.makeText(ForgotActivity.this, "Email has been sent on your email address.", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String error = jsonObject.getString("error");
                        Toast.makeText(ForgotActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Toast.makeText(ForgotActivity.this, "Server not responding, Try later.", Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
