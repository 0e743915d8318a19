/*
 * Runs the dashboard's past-trips screen against the test backend and the local trip table.
 * openPastTrips stores the driver id and a 02:00 cut-off in preferences, opens the dashboard, taps
 * past trips and waits for the list adapter. The tests check four things. Server trips merge with
 * local ones without overwriting unsaved edits. Rows group into days split at the cut-off, newest
 * day first. A reply arriving after the driver leaves the screen is not stored. With no network,
 * the list is built from the database.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import briteto.ecsion.com.adapters.HeaderListAdapter;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.ui.DashboardActivity;

// Past trips fetched, merged into the DB, grouped by earnings day, offline from the DB.
public class PastTripsTest extends AppTestCase {

    private HeaderListView openPastTrips(String uid) {
        // Both preferences are committed before the dashboard is created, so the screen starts
        // with this driver and cut-off.
        prefs().edit().putString("sp_user_id", uid).putString("sp_weekly_time", "02:00").commit();
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.lblPastTrips).performClick();
        idle();
        HeaderListView list = (HeaderListView) dashboard.findViewById(R.id.listPastTrips);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Each row is built fresh with a null convertView. Positions count section headers as items,
     * so position 1 is the first trip under the first header.
     */
    private static String rowFare(HeaderListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.lblTripFare)).getText().toString();
    }

    @Test
    public void serverTripsAreMergedGroupedByEarningsDayAndOpenTheirDetails() throws Exception {
        String uid = register("ann@example.com", "secret");
        // This local t1, fare 99 and not saved, stands for an edit not yet sent. The server copy
        // posted below has fare 12.
        PastTrip edited = trip("t1", uid, "2026-03-10 01:30:00", "99");
        edited.setSaved(false);
        tripDao().create(edited);
        for (PastTrip trip : new PastTrip[]{trip("t1", uid, "2026-03-10 01:30:00", "12"),
                trip("t2", uid, "2026-03-10 02:30:00", "20"), trip("t3", uid, "2026-03-09 23:00:00", "30")}) {
            assertTrue(post("/api/user/save_trip/v3", new Gson().toJson(trip)).getBoolean("status"));
        }

        HeaderListView list = openPastTrips(uid);

        // Three rows for three distinct ids shows that t1 was merged, not duplicated.
        assertEquals(3, tripDao().findAllByField("uid", uid, null).size());
        PastTrip kept = storedTrip("t1");
        // The unsaved local copy wins over the server's copy, while t2, which exists only on the
        // server, is stored as saved.
        assertEquals("99", kept.getTotal_fare());
        assertFalse(kept.isSaved());
        assertTrue(storedTrip("t2").isSaved());

        // A trip that ends before the 02:00 cut-off belongs to the day before; newest day first.
        HeaderListAdapter adapter = (HeaderListAdapter) list.getAdapter();
        // t1 at 01:30 falls before the 02:00 cut-off, so it joins t3 in the earlier day. That
        // gives two sections: the later day holds t2, and the earlier day holds t3 then t1.
        assertEquals(2, adapter.numberOfSections());
        assertEquals("10 Mar 2026", ((TextView) adapter.getView(0, null, list)).getText().toString());
        assertEquals("$20.00", rowFare(list, 1));
        assertEquals("09 Mar 2026", ((TextView) adapter.getView(2, null, list)).getText().toString());
        assertEquals("$30.00", rowFare(list, 3));
        // Within the earlier day, t3 at 23:00 precedes t1 at 01:30 the next morning, so rows are
        // in time order. Fares are shown with two decimals.
        assertEquals("$99.00", rowFare(list, 4));

        // Position 4 is t1's row, and clicking it must start the details screen with that trip as
        // a Serializable extra.
        list.performItemClick(null, 4, 4);
        Intent details = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("t1", ((PastTrip) details.getSerializableExtra("trip")).getUuid());
    }

    @Test
    public void anAnswerAfterTheDriverLeftPastTripsIsDropped() throws Exception {
        String uid = register("ann@example.com", "secret");
        assertTrue(post("/api/user/save_trip/v3", new Gson().toJson(trip("t1", uid, "2026-03-10 12:00:00", "12"))).getBoolean("status"));
        prefs().edit().putString("sp_user_id", uid).commit();
        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        dashboard.findViewById(R.id.lblPastTrips).performClick();
        // Running the pending fragment transaction now means the driver leaves past trips while
        // the request is still in flight.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        dashboard.findViewById(R.id.lblDashboard).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // Once the progress dialog closes, the request is over. t1 must then be absent, so a reply
        // for a screen already left is not written to the database.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, storedTrip("t1"));
    }

    @Test
    public void offlineTheTripsComeFromTheDatabase() throws Exception {
        tripDao().create(trip("t9", "u9", "2026-03-10 12:00:00", "15"));
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for being offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        HeaderListView list = openPastTrips("u9");
        assertNotNull(list.getAdapter());
        // Position 1 is the only trip under its header, built from the row stored above.
        assertEquals("$15.00", rowFare(list, 1));
    }
}
