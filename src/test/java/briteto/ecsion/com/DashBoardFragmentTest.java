/*
 * Checks the dashboard tab's totals, goals line and list of manual fares, then the missed-fare
 * dialog. The test sets the daily cut-off to about two hours ago and the weekly day to the day
 * before it. A trip or fare one hour old therefore counts for today and the week, one three hours
 * old only for the week, one eight days old for neither, and one under another uid is never
 * counted.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.db.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import briteto.ecsion.com.db.dao.ManualFareDao;
import briteto.ecsion.com.db.model.ManualFare;
import briteto.ecsion.com.ui.DashboardActivity;

// The dashboard tab's earnings against the goals, and missed fares.
public class DashBoardFragmentTest extends AppTestCase {

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String hoursAgo(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -hours);
        return dateFormat.format(calendar.getTime());
    }

    private String text(DashboardActivity dashboard, int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    @Test
    public void earningsCountOnlyTheEarningsDayAndWeekAndMissedFaresAddToThem() throws Exception {
        // The earnings day started two hours ago; the week started a day before that.
        Calendar dayStart = Calendar.getInstance();
        // Worked trace: the week runs from dayStart minus one day to six days after dayStart. An
        // hour ago falls after dayStart, three hours ago falls before it but inside the week, and
        // eight days ago falls before the week.
        dayStart.add(Calendar.HOUR_OF_DAY, -2);
        dayStart.add(Calendar.MINUTE, -1);
        Calendar weekStart = (Calendar) dayStart.clone();
        weekStart.add(Calendar.DATE, -1);
        prefs().edit().putString("sp_user_id", "u1").putString("sp_daily", "100").putString("sp_weekly", "500")
                .putString("sp_weekly_time", new SimpleDateFormat("HH:mm").format(dayStart.getTime()))
                .putInt("sp_weekly_day", weekStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY).commit();
        tripDao().createOrUpdate(java.util.Arrays.asList(trip("a", "u1", hoursAgo(1), "10"), trip("b", "u1", hoursAgo(3), "20"),
                trip("c", "u1", hoursAgo(24 * 8), "40"), trip("d", "u2", hoursAgo(1), "80")));
        ManualFareDao manualFareDao = new ManualFareDao(context(), DbHelper.getInstance(context()).getSQLiteDatabase());
        for (String[] fare : new String[][]{{hoursAgo(1), "5"}, {hoursAgo(3), "7"}}) {
            ManualFare manualFare = new ManualFare();
            manualFare.setUid("u1");
            manualFare.setTime(fare[0]);
            manualFare.setFare(fare[1]);
            manualFareDao.create(manualFare);
        }

        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // Today is trip a (10) plus the one-hour-old manual fare (5): 15.
        assertEquals("TODAY $15.00", text(dashboard, R.id.lblToday));
        // The week is 10 + 20 + 5 + 7 = 42.
        assertEquals("THIS WEEK $42.00", text(dashboard, R.id.lblValue));
        assertEquals("GOALS $100 A DAY, $500 A WEEK", text(dashboard, R.id.lblGoal));
        ListView listTrips = (ListView) dashboard.findViewById(R.id.listTrips);
        // Only the manual fare from an hour ago lies in the earnings day.
        assertEquals(1, listTrips.getAdapter().getCount());

        dashboard.findViewById(R.id.lblAddFare).performClick();
        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        dialog.findViewById(R.id.btnEnter).performClick();
        assertEquals("Please enter fare to proceed.", ShadowToast.getTextOfLatestToast());
        // An empty fare shows the toast and saves nothing, so the table still holds the two
        // fixture fares.
        assertEquals(2, manualFareDao.findAll().size());

        ((EditText) dialog.findViewById(R.id.edtFare)).setText("3.5");
        ((EditText) dialog.findViewById(R.id.edtUberFare)).setText("4");
        dialog.findViewById(R.id.btnEnter).performClick();
        // The new 3.5 fare is stamped now, so it adds to both totals: 15 + 3.5 and 42 + 3.5.
        assertEquals("TODAY $18.50", text(dashboard, R.id.lblToday));
        assertEquals("THIS WEEK $45.50", text(dashboard, R.id.lblValue));
        assertEquals(2, listTrips.getAdapter().getCount());
        // The test expects the new fare as the third row that findAll returns.
        ManualFare added = manualFareDao.findAll().get(2);
        assertEquals("4", added.getUberFare());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), added.getDate());
    }
}
