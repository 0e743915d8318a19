/*
 * Lets the user pick the issues for one trip from a list stored in the local database, showing
 * rider issues when the "isRider" extra is true and fare issues otherwise, and hands the updated
 * trip back to the caller. onCreate loads both lists through the DAOs and reads the trip's stored
 * JSON with Gson to mark matching ids as selected. onItemClick flips the selected flag on the same
 * model objects the adapters display. Tapping the back arrow turns the selected items into a JSON
 * array, stores it on the trip and finishes with RESULT_OK. onResponse handles a server reply
 * tagged SAVE_TRIP.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvatra.db.DbHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.adapters.CustomerReviewAdapter;
import briteto.ecsion.com.adapters.RiderIssueAdapter;
import briteto.ecsion.com.db.dao.CustomerFareDao;
import briteto.ecsion.com.db.dao.RiderIssueDao;
import briteto.ecsion.com.db.model.CustomerReviewModel;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.db.model.RiderIssueModel;
import briteto.ecsion.com.utils.HttpUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RiderIssueActivity extends Activity implements HttpUtils.ResponseListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listIssue;
    private ListView listReviews;
    private ImageView imgPrev;
    private TextView lblCityName;
    private RiderIssueAdapter riderIssueAdapter;
    private CustomerReviewAdapter customerReviewAdapter;
    /**
     * Selection state lives on these model objects, not in the views, so onCreate, onItemClick and
     * saveRiderIssues all read and write the same list instance that the adapter displays.
     */
    private List<RiderIssueModel> allRiderIssues;
    private List<CustomerReviewModel> customerReviews;
    /**
     * Defaults to false when the extra is missing. It decides which list is visible, which stored
     * JSON is used for pre-selection, and which trip field onClick writes.
     */
    private boolean isRider;
    private EditText edtOthers;

    /**
     * Comes from the "save_json" extra and is null when the caller did not set one; onCreate
     * checks for null before pre-selecting.
     */
    private PastTrip currentTrip;
    /**
     * Request tag that onResponse compares with its type argument; replies with any other tag are
     * only logged.
     */
    private static final int SAVE_TRIP = 0x02;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font injection applies to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_issues);

        currentTrip = (PastTrip) getIntent().getSerializableExtra("save_json");
        isRider = getIntent().getBooleanExtra("isRider", false);

        listIssue = (ListView) findViewById(R.id.listIssue);
        listReviews = (ListView) findViewById(R.id.listReviews);
        lblCityName = (TextView) findViewById(R.id.lblCityName);

        // Only one list is shown, but both lists are still loaded and given adapters below.
        if (isRider) {
            listIssue.setVisibility(View.VISIBLE);
            listReviews.setVisibility(View.GONE);
            lblCityName.setText("RIDER ISSUES");
        } else {
            listIssue.setVisibility(View.GONE);
            listReviews.setVisibility(View.VISIBLE);
            lblCityName.setText("FARE ISSUES");
        }

        imgPrev = (ImageView) findViewById(R.id.imgPrev);
        imgPrev.setOnClickListener(this);

        edtOthers = (EditText) findViewById(R.id.edtOthers);

        listIssue.setOnItemClickListener(this);
        listReviews.setOnItemClickListener(this);

        DbHelper dbHelper = DbHelper.getInstance(RiderIssueActivity.this);
        RiderIssueDao riderIssueDao = new RiderIssueDao(this, dbHelper.getSQLiteDatabase());
        CustomerFareDao customerFareDao = new CustomerFareDao(this, dbHelper.getSQLiteDatabase());
        allRiderIssues = riderIssueDao.findAll();
        customerReviews = customerFareDao.findAll();

        Gson gson = new Gson();

        // for rider issues
        if (isRider) {
            if (currentTrip != null) {
                String rider_fare_issues = currentTrip.getRider_fare_issues();
                if (rider_fare_issues != null && rider_fare_issues.length() > 0) {
                    // Each saved entry marks the first list item whose riderId matches it,
                    // ignoring case, and then stops searching. For example, saved ids "A" and "c"
                    // against list ids a, b, C select a and C. A saved "[]" passes the length
                    // check but selects nothing.
                    RiderIssueModel[] allSelectedRiders = gson.fromJson(rider_fare_issues, RiderIssueModel[].class);
                    for (int i = 0; i < allSelectedRiders.length; i++) {
                        for (int j = 0; j < allRiderIssues.size(); j++) {
                            if (allSelectedRiders[i].getRiderId().equalsIgnoreCase(allRiderIssues.get(j).getRiderId())) {
                                allRiderIssues.get(j).setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            if (currentTrip != null) {
                String customer_fare_issues = currentTrip.getCustomer_fare_issues();
                if (customer_fare_issues != null && customer_fare_issues.length() > 0) {
                    // Stored fare issues are parsed as RiderIssueModel and matched by riderId
                    // against CustomerReviewModel items.
                    RiderIssueModel[] allCustomerReviews = gson.fromJson(customer_fare_issues, RiderIssueModel[].class);
                    for (int i = 0; i < allCustomerReviews.length; i++) {
                        for (int j = 0; j < customerReviews.size(); j++) {
                            if (allCustomerReviews[i].getRiderId().equalsIgnoreCase(customerReviews.get(j).getRiderId())) {
                                customerReviews.get(j).setSelected(true);
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The adapters receive the same list instances, so a later setSelected followed by
        // notifyDataSetChanged is enough to redraw the check state.
        riderIssueAdapter = new RiderIssueAdapter(this, allRiderIssues);
        listIssue.setAdapter(riderIssueAdapter);
        customerReviewAdapter = new CustomerReviewAdapter(this, customerReviews);
        listReviews.setAdapter(customerReviewAdapter);
    }

    @Override
    public void onResponse(int type, String response) {
        // A null response is ignored, so the activity stays open.
        if (response != null) {
            Log.e("response", response);
            switch (type) {
                case SAVE_TRIP:
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // getBoolean throws if "status" is missing. getString also throws if
                        // "result" is missing. Either exception ends up in the catch block, and
                        // the activity then stays open even when status is true.
                        boolean status = jobj.getBoolean("status");
                        jobj.getString("result");
                        if (status) {
                            Toast.makeText(this, "Trip Saved Successfully.", Toast.LENGTH_SHORT).show();
                            // Finishes without a data Intent, unlike the back-arrow path, which
                            // returns the trip.
                            setResult(RESULT_OK);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The source list is found by reference. The position i indexes straight into the backing
        // list because each adapter was built on that list.
        if (adapterView == listIssue) {
            RiderIssueModel data = allRiderIssues.get(i);
            data.setSelected(!data.isSelected());
            riderIssueAdapter.notifyDataSetChanged();
        } else if (adapterView == listReviews) {
            CustomerReviewModel data = customerReviews.get(i);
            data.setSelected(!data.isSelected());
            customerReviewAdapter.notifyDataSetChanged();
        }
    }

    private void checkOthers() {
        for (RiderIssueModel riderIssue : allRiderIssues) {
            if (riderIssue.getName().equalsIgnoreCase("Other")) {
                if (riderIssue.isSelected()) {
                    showOthers();
                } else {
                    hideOthers();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow saves and returns. Any other view routed here only shows a toast prompt.
        if (view == imgPrev) {
            // Both arrays are built, but only the one for the current mode is stored, so the other
            // issue field on the trip keeps its earlier value.
            JSONArray riderIssue = saveRiderIssues();
            JSONArray customerFare = saveCustomerReviews();
            if (isRider) {
                currentTrip.setRider_fare_issues(riderIssue.toString());
            } else {
                currentTrip.setCustomer_fare_issues(customerFare.toString());
            }
            Intent intent = new Intent();
            // The caller receives the updated trip as a Serializable under the "trip" key.
            intent.putExtra("trip", currentTrip);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, "Please specify Other Issue.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one {"id","name"} object per selected item, in list order. When nothing is selected
     * the result is an empty array, whose string "[]" selects nothing the next time the screen
     * opens.
     */
    private JSONArray saveCustomerReviews() {
        JSONArray jsonArray = new JSONArray();
        for (CustomerReviewModel customerReview : customerReviews) {
            if (customerReview.isSelected()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", customerReview.getRiderId());
                    jsonObject.put("name", customerReview.getName());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    private JSONArray saveRiderIssues() {
        JSONArray jsonArray = new JSONArray();
        for (RiderIssueModel riderIssueModel : allRiderIssues) {
            if (riderIssueModel.isSelected()) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", riderIssueModel.getRiderId());
                    jsonObject.put("name", riderIssueModel.getName());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * Setting the free-text field to GONE in hideOthers removes it from the layout, and VISIBLE
     * here adds it back.
     */
    public void showOthers() {
        edtOthers.setVisibility(View.VISIBLE);
    }

    public void hideOthers() {
        edtOthers.setVisibility(View.GONE);
    }
}
