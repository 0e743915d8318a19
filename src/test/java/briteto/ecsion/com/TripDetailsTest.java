/*
 * Before each test, stores three issue names in both the rider-issue and the customer-fare tables,
 * stores trip t1 with issue id 2 already flagged, and opens TripDetailsActivity on that trip. The
 * tests then read the rendered labels and follow the route button to TripMapActivity. They also
 * drive RiderIssueActivity through a start-for-result round trip: pickIssues clicks rows, presses
 * the back arrow and hands the result back. The checks cover which picks enable Update, what
 * Update writes to the stored trip, and the abandon prompt on back.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.db.DbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.db.dao.CustomerFareDao;
import briteto.ecsion.com.db.dao.RiderIssueDao;
import briteto.ecsion.com.db.model.CustomerReviewModel;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.db.model.RiderIssueModel;
import briteto.ecsion.com.ui.RiderIssueActivity;
import briteto.ecsion.com.ui.TripDetailsActivity;
import briteto.ecsion.com.ui.TripMapActivity;

// A trip's details, its route, and the rider / fare issues flagged on it.
public class TripDetailsTest extends AppTestCase {

    /**
     * Rebuilt by openTrip for every test, so each test starts from the same unchanged screen.
     */
    private TripDetailsActivity details;

    @Before
    public void openTrip() throws Exception {
        DbHelper dbHelper = DbHelper.getInstance(context());
        RiderIssueDao riderIssueDao = new RiderIssueDao(context(), dbHelper.getSQLiteDatabase());
        CustomerFareDao customerFareDao = new CustomerFareDao(context(), dbHelper.getSQLiteDatabase());
        // Ids 1 to 3 map to Overcharged, Wrong route and Other. The same pairs go into both
        // tables, so either issue button lists these three rows in this order.
        for (String[] issue : new String[][]{{"1", "Overcharged"}, {"2", "Wrong route"}, {"3", "Other"}}) {
            RiderIssueModel riderIssue = new RiderIssueModel();
            riderIssue.setRiderId(issue[0]);
            riderIssue.setName(issue[1]);
            CustomerReviewModel review = new CustomerReviewModel();
            review.setRiderId(issue[0]);
            review.setName(issue[1]);
            riderIssueDao.create(riderIssue);
            customerFareDao.create(review);
        }
        PastTrip trip = trip("t1", "u1", "2026-03-10 14:00:00", "12.5");
        // Flags id 2 in advance, so row 1 of the rider-fare list starts checked and the rider-fare
        // button is drawn red.
        trip.setRider_fare_issues("[{\"id\":\"2\",\"name\":\"Wrong route\"}]");
        tripDao().create(trip);
        // The trip reaches the screen as an Intent extra. It is also stored through tripDao, so
        // storedTrip can read it back after Update.
        details = Robolectric.buildActivity(TripDetailsActivity.class,
                new Intent(context(), TripDetailsActivity.class).putExtra("trip", trip)).setup().get();
    }

    private String text(int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    // Opens the issue screen from its button, applies the clicks, and hands its answer back.
    private void pickIssues(int button, int... rows) {
        details.findViewById(button).performClick();
        // Returns null unless the button started its screen for a result, and the next line would
        // then throw.
        ShadowActivity.IntentForResult request = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(RiderIssueActivity.class.getName(), request.intent.getComponent().getClassName());
        RiderIssueActivity issues = Robolectric.buildActivity(RiderIssueActivity.class, request.intent).setup().get();
        // The rider-fare button's screen shows its rows in listIssue, and the other button's
        // screen shows them in listReviews.
        ListView list = (ListView) issues.findViewById(button == R.id.btnRiderFare ? R.id.listIssue : R.id.listReviews);
        for (int row : rows) {
            // Each click toggles a row, so passing the same row twice leaves the selection as it
            // was.
            list.performItemClick(null, row, row);
        }
        issues.findViewById(R.id.imgPrev).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(issues).getResultCode());
        // Delivers the result to the details screen as a real return from the issue screen would.
        shadowOf(details).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(issues).getResultIntent());
    }

    @Test
    public void showsTheTripAndOpensItsRoute() {
        // Apart from the fare of 12.5, shown as $12.50, these values come from the trip built by
        // AppTestCase.trip.
        assertEquals("UberX CAR", text(R.id.carType));
        assertEquals("$12.50", text(R.id.lblTotalFare));
        assertEquals("SURGE 1.50x", text(R.id.lblSurge));
        assertEquals("01.0\nMILES", text(R.id.lblDistance));
        assertEquals("$ 2.50", text(R.id.lblTolls));
        assertEquals("$ 2.40", text(R.id.lblTimeCharge));
        assertEquals("$ 1.10", text(R.id.lblPerMile));
        assertEquals("1 Main St", text(R.id.lblFromAdress));
        assertEquals("10 March 2026, 02:00 PM", text(R.id.lblToTime));
        // Red because the stored trip already has one rider fare issue.
        assertEquals(context().getColor(R.color.red), ((ColorDrawable) details.findViewById(R.id.btnRiderFare).getBackground()).getColor());

        details.findViewById(R.id.lblRoute).performClick();
        Intent route = shadowOf(details).getNextStartedActivity();
        assertEquals(TripMapActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) route.getSerializableExtra("poly_list")).size());
    }

    @Test
    public void pickedIssuesAreReturnedAndSavedForUploadOnUpdate() throws Exception {
        details.findViewById(R.id.btnRiderFare).performClick();
        Intent request = shadowOf(details).getNextStartedActivityForResult().intent;
        RiderIssueActivity issues = Robolectric.buildActivity(RiderIssueActivity.class, request).setup().get();
        ListView list = (ListView) issues.findViewById(R.id.listIssue);
        // Row 1 (id 2, Wrong route) starts checked from the issues stored on the trip.
        assertTrue(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.checkBox)).isChecked());
        assertEquals("Overcharged", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());

        // Adds row 0 (Overcharged) to the flagged id 2. After Update, two issues are stored,
        // Overcharged first and then id 2.
        pickIssues(R.id.btnRiderFare, 0);
        assertTrue(details.findViewById(R.id.btnUpdate).isEnabled());
        details.findViewById(R.id.btnUpdate).performClick();
        assertEquals("Trip Updated Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        PastTrip saved = storedTrip("t1");
        // Update clears the saved flag and marks the fare as reviewed with the value 1.
        assertFalse(saved.isSaved());
        assertEquals(Integer.valueOf(1), saved.getIsfare_reviewed());
        // The issues are stored as a JSON array of id and name objects, the same form that
        // openTrip seeded.
        RiderIssueModel[] picked = new Gson().fromJson(saved.getRider_fare_issues(), RiderIssueModel[].class);
        assertEquals(2, picked.length);
        assertEquals("Overcharged", picked[0].getName());
        assertEquals("2", picked[1].getRiderId());
    }

    @Test
    public void onlyAChangedSelectionCountsAsAChange() {
        // Row 0 is checked and then unchecked again, so nothing changed and Update stays disabled.
        pickIssues(R.id.btnCustomerFare, 0, 0);
        assertFalse(details.findViewById(R.id.btnUpdate).isEnabled());
        // Row 1 unchecks the flagged id 2 and row 2 checks id 3, which is a real change.
        pickIssues(R.id.btnRiderFare, 1, 2);
        assertTrue(details.findViewById(R.id.btnUpdate).isEnabled());
        // With changes still pending, back shows the abandon prompt and the screen keeps running.
        details.onBackPressed();
        assertEquals("You have changed issues. Do you want to abandon changes?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(details.isFinishing());
    }
}
