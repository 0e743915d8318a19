/*
 * Checks the app's DAOs against the shared SQLite database. One test writes a trip, a rider issue,
 * a fare review and a city, then compares what each DAO reads back. The other test seeds five
 * trips and five manual fares, then asks each DAO for one driver's rows inside a time window.
 * Objects are compared through their Gson JSON rather than equals, so every serialized field must
 * survive the round trip. The database comes from the DbHelper singleton, so rows written through
 * one DAO are visible to the next within a test.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.db.DbHelper;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;

import briteto.ecsion.com.db.dao.CityInfoDao;
import briteto.ecsion.com.db.dao.CustomerFareDao;
import briteto.ecsion.com.db.dao.ManualFareDao;
import briteto.ecsion.com.db.dao.RiderIssueDao;
import briteto.ecsion.com.db.model.CityModel;
import briteto.ecsion.com.db.model.CustomerReviewModel;
import briteto.ecsion.com.db.model.ManualFare;
import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.db.model.RiderIssueModel;

// The data layer: each DAO stores and reads back its model; date ranges hold.
public class DataTest extends AppTestCase {

    private final Gson gson = new Gson();
    /**
     * The database is fetched while the test instance is being built, so context() must already
     * work during field initialization.
     */
    private final SQLiteDatabase db = DbHelper.getInstance(context()).getSQLiteDatabase();

    /**
     * Two objects pass only if Gson writes the same JSON for both. Any field the database drops or
     * alters therefore fails the check, and the models need no equals of their own.
     */
    private void assertSame(Object expected, Object actual) {
        assertEquals(gson.toJson(expected), gson.toJson(actual));
    }

    @Test
    public void eachDaoStoresAndReadsBackItsModel() throws Exception {
        PastTrip trip = trip("t1", "u1", "2026-03-10 14:00:00", "12.5");
        // Non-default flag values are set so that a column which is not stored, or which reads
        // back as its default, makes the JSON differ.
        trip.setIsfare_reviewed(1);
        trip.setRejected(true);
        tripDao().create(trip);
        assertSame(trip, storedTrip("t1"));

        RiderIssueModel issue = gson.fromJson("{\"id\":\"7\",\"name\":\"Other\",\"selected\":true}", RiderIssueModel.class);
        new RiderIssueDao(context(), db).createOrUpdate(Arrays.asList(issue));
        // Reading get(0) relies on the table holding no other rider issue at this point.
        assertSame(issue, new RiderIssueDao(context(), db).findAll().get(0));
        CustomerReviewModel review = gson.fromJson("{\"id\":\"3\",\"name\":\"Fare too low\"}", CustomerReviewModel.class);
        new CustomerFareDao(context(), db).create(review);
        // The review is looked up by its JSON id through the RIDER_ID column and getRiderId, so
        // that id and the column hold the same value.
        assertEquals("3", new CustomerFareDao(context(), db).findFirstByField(CustomerFareDao.RIDER_ID, "3").getRiderId());

        CityModel city = gson.fromJson("{\"json\":\"{}\",\"city_id\":\"5\",\"name\":\"Austin\",\"currency\":\"$\","
                + "\"flat_fares\":\"[]\",\"cars\":\"[]\"}", CityModel.class);
        new CityInfoDao(context(), db).create(city);
        assertSame(city, new CityInfoDao(context(), db).findAll().get(0));
    }

    @Test
    public void tripsAndManualFaresBetweenDatesAreOnlyThoseOfTheDriverInTheRange() throws Exception {
        ManualFareDao manualFareDao = new ManualFareDao(context(), db);
        // Rows sit one second either side of each window end, plus one row for another driver. Row
        // a is one second before from, and row d is one second after to. The expected count of 2
        // (b and c) therefore shows that both ends are inclusive and that other drivers are
        // excluded.
        String[][] rows = {{"a", "u1", "2026-03-10 01:59:59"}, {"b", "u1", "2026-03-10 02:00:00"},
                {"c", "u1", "2026-03-11 01:59:59"}, {"d", "u1", "2026-03-11 02:00:00"}, {"e", "u2", "2026-03-10 12:00:00"}};
        for (String[] row : rows) {
            tripDao().create(trip(row[0], row[1], row[2], "1"));
            ManualFare fare = new ManualFare();
            fare.setUid(row[1]);
            fare.setTime(row[2]);
            fare.setFare(row[0]);
            manualFareDao.create(fare);
        }
        String from = "2026-03-10 02:00:00", to = "2026-03-11 01:59:59";
        assertEquals(2, tripDao().findAllTripsBetweenDates("u1", from, to).size());
        // Row b coming back first shows the trips are returned earliest first.
        assertEquals("b", tripDao().findAllTripsBetweenDates("u1", from, to).get(0).getUuid());
        // Each fare field holds its row's letter, so c at index 1 shows manual fares in the window
        // also come back earliest first.
        assertEquals("c", manualFareDao.findAllTripsBetweenDates("u1", from, to).get(1).getFare());
        assertEquals(2, manualFareDao.findAllTripsBetweenDates("u1", from, to).size());
        // A uid containing a quote must yield an empty list rather than an SQL error.
        assertEquals(0, tripDao().findAllTripsBetweenDates("o'hara", from, to).size());
    }
}
