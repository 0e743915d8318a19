/*
 * Shows one stored past trip and lets the user flag rider and customer fare issues on it. onCreate
 * takes only the uuid from the launching intent, and getDetailsFromDB reloads the record, keeps a
 * cloned snapshot in comparisonPastTrip, and fills the labels from the trip's JSON columns. Issues
 * are edited in RiderIssueActivity. onActivityResult merges the returned issue strings into trip
 * through checkIssues, and checkIfChange compares them with the snapshot to set isChange and
 * enable btnUpdate. btnUpdate writes trip back by uuid, and leaving while isChange is set asks for
 * confirmation first.
 */
package briteto.ecsion.com.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenvatra.db.DbHelper;
import com.fenvatra.db.dao.DAOException;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import briteto.ecsion.com.R;
import briteto.ecsion.com.db.dao.PastTripDao;
import briteto.ecsion.com.db.model.CustomerReviewModel;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.db.model.RiderIssueModel;
import briteto.ecsion.com.models.TripSegment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TripDetailsActivity extends Activity implements View.OnClickListener {

    private TextView carType;
    private TextView lblTotalFare;
    private TextView lblSurge;
    private TextView lblDistance;
    private TextView lblDuration;
    private TextView lblUberFare;
    private TextView lblFromAdress;
    private TextView lblToAddress;
    private TextView lblFromTime;
    private TextView lblToTime;
    private TextView lblBaseFare;
    private TextView lblTolls;
    private TextView lblMilesCharge;
    private TextView lblTimeCharge;
    private TextView lblSafeFee;
    private TextView lblTariffBaseFare;
    private TextView lblPerMinute;
    private TextView lblMinFare;
    private TextView lblCanFee;
    private TextView lblPerMile;
    private TextView lblRoute;

    private ImageView imgPrev;
    private ImageView imgIsFR;

    private ArrayList<TripSegment> tripSegmentList;
    private Button btnRiderFare;
    private Button btnCustomerFare;
    private Button btnUpdate;

    /**
     * Request codes for the two RiderIssueActivity launches. onActivityResult handles both the
     * same way, so they only tell the two callers apart.
     */
    private static final int RIDER_REQUEST = 101;
    private static final int CUSTOMER_REQUEST = 102;

    private LinearLayout layoutBreakdown;
    private LinearLayout layoutTariff;
    /**
     * Set only from the launching intent. While it stays null nothing is loaded and the labels
     * keep their layout defaults.
     */
    private String tripUUid;
    private DecimalFormat distanceFormat;
    /**
     * Working copy loaded from the database. Issue edits are written into it and btnUpdate
     * persists it.
     */
    private PastTrip trip;
    private String currency;
    private SimpleDateFormat originalFormat;
    private SimpleDateFormat targetFormat;
    /**
     * Snapshot cloned from trip at load time and not edited afterwards, so checkIfChange can tell
     * whether the issue strings differ from what was stored. If cloning fails it stays an empty
     * PastTrip.
     */
    private PastTrip comparisonPastTrip;
    /**
     * isRider and isCustomer say whether the current rider or customer issue string holds any
     * entries, as decided by checkIssues.
     */
    private boolean isRider = false;
    private boolean isCustomer = false;
    /**
     * True when the issue lists differ from the snapshot. It gates the discard prompt on back and
     * on the back image.
     */
    private boolean isChange = false;
    private DecimalFormat costFormat;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);

        // This local shadows the trip field and only its uuid is used. The record itself is
        // reloaded from the database, so the screen shows the stored state.
        PastTrip trip = (PastTrip) getIntent().getSerializableExtra("trip");
        if (trip != null) {
            tripUUid = trip.getUuid();
        }
        // "00.0" keeps at least two integer digits, so 0.9 shows as 00.9. "0.00" always shows two
        // decimals, so 12.5 becomes 12.50.
        distanceFormat = new DecimalFormat("00.0");
        costFormat = new DecimalFormat("0.00");
        // Falls back to "$" when no currency has been stored in these preferences.
        currency = getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE).getString("currency", "$");

        // Stored times are parsed with a fixed English locale, while the display format uses the
        // device locale for month names and the AM/PM marker.
        originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        targetFormat = new SimpleDateFormat("dd MMMM yyyy, hh:mm a");


        carType = (TextView) findViewById(R.id.carType);
        imgPrev = (ImageView) findViewById(R.id.imgPrev);
        lblTotalFare = (TextView) findViewById(R.id.lblTotalFare);
        lblSurge = (TextView) findViewById(R.id.lblSurge);
        lblDistance = (TextView) findViewById(R.id.lblDistance);
        lblDuration = (TextView) findViewById(R.id.lblDuration);
        lblUberFare = (TextView) findViewById(R.id.lblUberFare);

        lblBaseFare = (TextView) findViewById(R.id.lblBaseFare);
        lblTolls = (TextView) findViewById(R.id.lblTolls);
        lblMilesCharge = (TextView) findViewById(R.id.lblMilesCharge);
        lblTimeCharge = (TextView) findViewById(R.id.lblTimeCharge);
        lblSafeFee = (TextView) findViewById(R.id.lblSafeFee);

        lblTariffBaseFare = (TextView) findViewById(R.id.lblTariffBaseFare);
        lblPerMinute = (TextView) findViewById(R.id.lblPerMinute);
        lblPerMile = (TextView) findViewById(R.id.lblPerMile);
        lblMinFare = (TextView) findViewById(R.id.lblMinFare);
        lblCanFee = (TextView) findViewById(R.id.lblCanFee);

        btnRiderFare = (Button) findViewById(R.id.btnRiderFare);
        btnCustomerFare = (Button) findViewById(R.id.btnCustomerFare);
        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);

        btnRiderFare.setOnClickListener(this);
        btnCustomerFare.setOnClickListener(this);
        // Same leave behaviour as onBackPressed: unsaved issue changes bring up the confirmation
        // dialog instead of closing.
        imgPrev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isChange) {
                    alertDialog();
                } else {
                    finish();
                }
            }
        });

        imgIsFR = (ImageView) findViewById(R.id.imgIsFR);
        lblFromAdress = (TextView) findViewById(R.id.lblFromAdress);
        lblToAddress = (TextView) findViewById(R.id.lblToAddress);

        lblFromTime = (TextView) findViewById(R.id.lblFromTime);
        lblToTime = (TextView) findViewById(R.id.lblToTime);
        lblRoute = (TextView) findViewById(R.id.lblRoute);

        layoutBreakdown = (LinearLayout) findViewById(R.id.layoutBreakdown);
        layoutTariff = (LinearLayout) findViewById(R.id.layoutTariff);


        // Without a uuid the activity stays open with unfilled labels and no listener on lblRoute.
        if (tripUUid != null) {
            getDetailsFromDB(tripUUid);
        }

    }

    /**
     * Loads the trip by uuid and fills the labels from its fields, parsing each JSON column on its
     * own so a malformed one leaves only its own labels unset. A DAOException shows a toast and
     * closes the activity. Otherwise checkIssues runs on the loaded trip to colour the issue
     * buttons and set isRider and isCustomer.
     */
    private void getDetailsFromDB(String tripUUid) {

        DbHelper dbHelper = DbHelper.getInstance(TripDetailsActivity.this);
        PastTripDao pastTripDao = new PastTripDao(TripDetailsActivity.this, dbHelper.getSQLiteDatabase());

        try {
            trip = pastTripDao.findFirstByField(PastTripDao.UUID, tripUUid);
            // The clone must be taken before any edits, because checkIfChange treats it as the
            // stored baseline.
            comparisonPastTrip = new PastTrip();
            try {
                comparisonPastTrip = (PastTrip) trip.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            String fareType = trip.getFare_type();
            // Flat-fare trips hide the breakdown and tariff sections, but their labels are still
            // filled below.
            if (fareType.equalsIgnoreCase("flat")) {
                layoutBreakdown.setVisibility(View.GONE);
                layoutTariff.setVisibility(View.GONE);
            } else {
                layoutBreakdown.setVisibility(View.VISIBLE);
                layoutTariff.setVisibility(View.VISIBLE);
            }

            String fare_break_down = trip.getFare_break_down();
            if (fare_break_down != null) {

                try {
                    // getString throws on a missing key, and all four reads come before any
                    // setText, so one missing key leaves all four breakdown labels unset.
                    JSONObject fareObject = new JSONObject(fare_break_down);
                    String base_fare = fareObject.getString("base_fare");
                    String miles_fare = fareObject.getString("miles_fare");
                    String time_charge = fareObject.getString("time_charge");
                    String safe_ride_fee = fareObject.getString("safe_ride_fee");

                    // Each value is parsed as a float and shown after the currency and a space,
                    // e.g. "3.5" becomes "$ 3.50" with the default currency. An empty string
                    // leaves the label unchanged.
                    if (miles_fare != null && !miles_fare.equalsIgnoreCase("")) {
                        lblMilesCharge.setText(currency + " " + costFormat.format(Float.parseFloat(miles_fare)));
                    }
                    if (time_charge != null && !time_charge.equalsIgnoreCase("")) {
                        lblTimeCharge.setText(currency + " " + costFormat.format(Float.parseFloat(time_charge)));
                    }
                    if (safe_ride_fee != null && !safe_ride_fee.equalsIgnoreCase("")) {
                        lblSafeFee.setText(currency + " " + costFormat.format(Float.parseFloat(safe_ride_fee)));
                    }
                    if (base_fare != null && !base_fare.equalsIgnoreCase("")) {
                        lblBaseFare.setText(currency + " " + costFormat.format(Float.parseFloat(base_fare)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            String tariff = trip.getTariff();
            if (tariff != null) {

                try {
                    // Same all-or-nothing reading as the breakdown: a missing key among the five
                    // skips every tariff label.
                    JSONObject tariffObject = new JSONObject(tariff);
                    String per_minute = tariffObject.getString("per_minute");
                    String base_fare = tariffObject.getString("base_fare");
                    String per_mile = tariffObject.getString("per_mile");
                    String min_fare = tariffObject.getString("min_fare");
                    String cancellation_fee = tariffObject.getString("cancellation_fee");

                    if (per_mile != null && !per_mile.equalsIgnoreCase("")) {
                        lblPerMile.setText(currency + " " + costFormat.format(Float.parseFloat(per_mile)));
                    }
                    if (base_fare != null && !base_fare.equalsIgnoreCase("")) {
                        lblTariffBaseFare.setText(currency + " " + costFormat.format(Float.parseFloat(base_fare)));
                    }
                    if (min_fare != null && !min_fare.equalsIgnoreCase("")) {
                        lblMinFare.setText(currency + " " + costFormat.format(Float.parseFloat(min_fare)));
                    }
                    if (cancellation_fee != null && !cancellation_fee.equalsIgnoreCase("")) {
                        lblCanFee.setText(currency + " " + costFormat.format(Float.parseFloat(cancellation_fee)));
                    }
                    if (per_minute != null && !per_minute.equalsIgnoreCase("")) {
                        lblPerMinute.setText(currency + " " + costFormat.format(Float.parseFloat(per_minute)));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            String trip_segments = trip.getTrip_segments();
            Gson gson = new Gson();
            if (trip_segments != null) {
                try {
                    // The list is created only when segments exist. Otherwise it stays null and
                    // TripMapActivity draws no route.
                    tripSegmentList = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(trip_segments);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each array element is turned back into a JSON string and mapped by Gson
                        // onto TripSegment.
                        TripSegment tripSegment = gson.fromJson(String.valueOf(jsonArray.getJSONObject(i)), TripSegment.class);
                        tripSegmentList.add(tripSegment);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // The listener reads tripSegmentList and trip when tapped, so it sends whatever they
            // hold at that moment to the map screen.
            lblRoute.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(TripDetailsActivity.this, TripMapActivity.class)
                            .putExtra("poly_list", tripSegmentList)
                            .putExtra("start_position", trip.getStart_position())
                            .putExtra("end_position", trip.getEnd_position())
                            .putExtra("start_address", trip.getStart_address())
                            .putExtra("end_address", trip.getEnd_address()));
                }
            });

            String tolls = trip.getTolls();
            try {
                // Only the total_toll entry is shown. A parse failure or a missing key leaves
                // lblTolls as it was.
                JSONObject jsonObject = new JSONObject(tolls);

                String total_toll = jsonObject.getString("total_toll");

                lblTolls.setText(currency + " " + costFormat.format(Float.parseFloat(total_toll)));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            carType.setText(trip.getCar_name() + " CAR");
            // Surge is shown as a multiplier, e.g. "1.5" becomes "SURGE 1.50x".
            lblSurge.setText("SURGE " + costFormat.format(Float.parseFloat(trip.getSurge_pricing())) + "x");
            // Total and the second fare label put the currency right before the number with no
            // space, e.g. "$12.50", unlike the breakdown labels.
            lblTotalFare.setText(currency + costFormat.format(Float.parseFloat(trip.getTotal_fare())));
            lblUberFare.setText(currency + costFormat.format(Float.parseFloat(trip.getUber_fare())));
            // The stored distance is multiplied by 0.00062137 and labelled MILES. For example,
            // 1500 gives 0.932 and shows as "00.9", and 16093 gives about 9.9997 and shows as
            // "10.0".
            lblDistance.setText(distanceFormat.format(Float.parseFloat(trip.getTrip_distance()) * .00062137f) + "\nMILES");

            // With no address text, the start label falls back to the raw coordinates from the
            // position JSON, shown on two lines as "Lat : x" and "Long : y".
            if (trip.getStart_address() != null && !trip.getStart_address().equalsIgnoreCase("")) {
                lblFromAdress.setText(trip.getStart_address());
            } else {
                String start_position = trip.getStart_position();
                if (start_position != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(start_position);

                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");

                        lblFromAdress.setText("Lat : " + latitude + "\nLong : " + longitude);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The end address follows the same fallback to coordinates as the start address.
            if (trip.getEnd_address() != null && !trip.getEnd_address().equalsIgnoreCase("")) {
                lblToAddress.setText(trip.getEnd_address());
            } else {
                String end_position = trip.getEnd_position();
                if (end_position != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(end_position);

                        String latitude = jsonObject.getString("latitude");
                        String longitude = jsonObject.getString("longitude");

                        lblToAddress.setText("Lat : " + latitude + "\nLong : " + longitude);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // A value in the form yyyy-MM-dd HH:mm:ss is shown again as day, full month name, year
            // and 12-hour time with AM/PM. An unparsable value leaves the label unchanged.
            if (trip.getEnd_time() != null) {
                try {
                    Date date = originalFormat.parse(trip.getEnd_time());
                    String formattedDate = targetFormat.format(date);
                    lblToTime.setText(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if (trip.getStart_time() != null) {
                try {
                    Date date = originalFormat.parse(trip.getStart_time());
                    String formattedDate = targetFormat.format(date);
                    lblFromTime.setText(formattedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Total time is shown as stored, without formatting.
            lblDuration.setText(trip.getTotal_time() + "\nTIME");


        } catch (DAOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong, Please try again.", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Log.e("Trip details", "On Resume");
        // Called with trip itself, so the issue strings stay the same and only the button colours
        // and isRider and isCustomer are set from the stored state. Not reached when loading
        // failed.
        checkIssues(trip);
    }

    /**
     * Handles both issue screens alike. On RESULT_OK the returned trip's issue strings are copied
     * into trip, and the fare-reviewed flag becomes 1 if either side has issues, else 0. isChange
     * and btnUpdate are recomputed for any result of these two requests, including a cancelled
     * one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RIDER_REQUEST || requestCode == CUSTOMER_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                PastTrip currentTripFromRider = (PastTrip) data.getSerializableExtra("trip");
                Log.e("Trip details", "onActivityResult");
                checkIssues(currentTripFromRider);
                if (isRider || isCustomer) {
                    trip.setIsfare_reviewed(1);
                } else {
                    trip.setIsfare_reviewed(0);
                }
            }

            isChange = checkIfChange();

            if (isChange) {
                btnUpdate.setEnabled(true);
            } else {
                btnUpdate.setEnabled(false);
            }
        }

    }

    /**
     * Copies each non-null issue string from the given trip into trip and colours its button. The
     * button turns red and its flag true when the string is longer than two characters, otherwise
     * grey and false. An empty JSON array "[]" has length 2, so it counts as no issues. A null
     * string leaves both the stored value and the flag untouched.
     */
    private void checkIssues(PastTrip currentTripFromRider) {
        if (currentTripFromRider.getRider_fare_issues() != null) {
            trip.setRider_fare_issues(currentTripFromRider.getRider_fare_issues());
            if (currentTripFromRider.getRider_fare_issues().length() > 2) {
                btnRiderFare.setBackgroundColor(getResources().getColor(R.color.red));
                isRider = true;
            } else {
                btnRiderFare.setBackgroundColor(getResources().getColor(R.color.grey));
                isRider = false;
            }
        }
        if (currentTripFromRider.getCustomer_fare_issues() != null) {
            trip.setCustomer_fare_issues(currentTripFromRider.getCustomer_fare_issues());
            if (currentTripFromRider.getCustomer_fare_issues().length() > 2) {
                btnCustomerFare.setBackgroundColor(getResources().getColor(R.color.red));
                isCustomer = true;
            } else {
                btnCustomerFare.setBackgroundColor(getResources().getColor(R.color.grey));
                isCustomer = false;
            }
        }
    }

    /**
     * Returns true when the current rider or customer issue list differs from the snapshot. Gson
     * parses each string into an array, and null counts as zero entries. Two lists differ when
     * their sizes differ or when an original rider id is missing from the new list. Only counts
     * and rider ids are compared, so other fields of an entry do not affect the result. For
     * example, original [A, B] and new [B, A] compare equal.
     */
    private boolean checkIfChange() {
        Gson gson = new Gson();

        String new_rider_fare_issues = trip.getRider_fare_issues();
        String rider_fare_issues = comparisonPastTrip.getRider_fare_issues();

        RiderIssueModel[] newRiderIssueModels = gson.fromJson(new_rider_fare_issues, RiderIssueModel[].class);
        RiderIssueModel[] riderIssueModels = gson.fromJson(rider_fare_issues, RiderIssueModel[].class);

        int newLength = 0;
        int length = 0;
        if (newRiderIssueModels != null) {
            newLength = newRiderIssueModels.length;
        }
        if (riderIssueModels != null) {
            length = riderIssueModels.length;
        }

        if (newLength != length) {
            return true;
        } else {
            for (int i = 0; i < length; i++) {
                String riderId = riderIssueModels[i].getRiderId();
                boolean isFound = false;
                for (int j = 0; j < newLength; j++) {
                    if (newRiderIssueModels[j].getRiderId().equals(riderId)) {
                        isFound = true;
                        break;
                    }
                }

                if (!isFound) {
                    return true;
                }
            }

            // Customer issues are compared only after the rider lists have matched.
            String new_customer_fare_issues = trip.getCustomer_fare_issues();
            String customer_fare_issues = comparisonPastTrip.getCustomer_fare_issues();

            CustomerReviewModel[] newCustomerFareReviews = gson.fromJson(new_customer_fare_issues, CustomerReviewModel[].class);
            CustomerReviewModel[] customerReviewModels = gson.fromJson(customer_fare_issues, CustomerReviewModel[].class);

            int newCLength = 0;
            int cLength = 0;
            if (newCustomerFareReviews != null) {
                newCLength = newCustomerFareReviews.length;
            }
            if (customerReviewModels != null) {
                cLength = customerReviewModels.length;
            }

            if (newCLength != cLength) {
                return true;
            } else {
                for (int i = 0; i < cLength; i++) {
                    String riderId = customerReviewModels[i].getRiderId();
                    boolean isFound = false;
                    for (int j = 0; j < newCLength; j++) {
                        if (newCustomerFareReviews[j].getRiderId().equals(riderId)) {
                            isFound = true;
                            break;
                        }
                    }

                    if (!isFound) {
                        return true;
                    }
                }

            }


        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Both issue buttons open RiderIssueActivity with the whole trip. The isRider extra picks
        // which list it edits, and the request code routes the result.
        if (v == btnRiderFare) {

            startActivityForResult(new Intent(TripDetailsActivity.this, RiderIssueActivity.class)
                    .putExtra("isRider", true)
                    .putExtra("save_json", trip), RIDER_REQUEST);
        } else if (v == btnCustomerFare) {
            startActivityForResult(new Intent(TripDetailsActivity.this, RiderIssueActivity.class)
                    .putExtra("isRider", false)
                    .putExtra("save_json", trip), CUSTOMER_REQUEST);
        } else if (v == btnUpdate) {
            // Marks the trip as not saved before writing it back by uuid. On success the screen
            // closes; on failure it stays open so the user can try again.
            trip.setSaved(false);
            DbHelper dbHelper = DbHelper.getInstance(TripDetailsActivity.this);
            PastTripDao pastTripDao = new PastTripDao(TripDetailsActivity.this, dbHelper.getSQLiteDatabase());
            try {
                pastTripDao.updateUUID(trip, trip.getUuid());
                Toast.makeText(TripDetailsActivity.this, "Trip Updated Successfully!", Toast.LENGTH_SHORT).show();
                finish();
            } catch (DAOException e) {
                e.printStackTrace();
                Toast.makeText(TripDetailsActivity.this, "Trip could not be updated, Please try again.", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Unsaved issue changes need confirmation before leaving. Otherwise the activity simply
        // finishes.
        if (isChange) {
            alertDialog();
        } else {
            finish();
        }
    }

    /**
     * YES drops the edits by closing the activity without saving. NO only dismisses the dialog and
     * keeps the user on this screen.
     */
    private void alertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("You have changed issues. Do you want to abandon changes?");
        alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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

}
