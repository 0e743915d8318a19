/*
 * Base for the app's Robolectric tests. Before each test it starts a BackendServer and sets the
 * briteto.server system property to its url, and after each test it stops the server and clears
 * the property. Subclasses use the helpers to reach the app's preferences file and trip table, to
 * call the backend over HTTP as another client would, to build PastTrip rows with every column
 * filled, and to wait for work on other threads by running the main looper.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.fenvatra.db.DbHelper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import briteto.ecsion.com.db.dao.PastTripDao;
import briteto.ecsion.com.db.model.PastTrip;
import server.BackendServer;

// Starts the backend stand-in, points the app at it through briteto.server, and waits for answers.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer backend;

    @Before
    public void startBackend() {
        backend = BackendServer.start(0);
        System.setProperty("briteto.server", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clearing the property also undoes any change a test made to it, as AppServiceTest does.
        System.clearProperty("briteto.server");
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // The same preferences file DashBoardFragment reads, so values put here reach the app.
        return context().getSharedPreferences("sp_quare_fare", Context.MODE_PRIVATE);
    }

    protected static PastTripDao tripDao() {
        // A new DAO each call, over the database from DbHelper.getInstance.
        return new PastTripDao(context(), DbHelper.getInstance(context()).getSQLiteDatabase());
    }

    protected static PastTrip storedTrip(String uuid) {
        // Returns the first row with that uuid, or null when none exists.
        List<PastTrip> trips = tripDao().findAllByField(PastTripDao.UUID, uuid, null);
        return trips.isEmpty() ? null : trips.get(0);
    }

    // Calls the backend stand-in directly, as another client would.
    protected static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        // Writing a body turns the HttpURLConnection request into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole response as one token. An empty
            // body throws, and an HTTP error status makes getInputStream throw.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    // Registers a driver on the backend and returns the uid.
    protected static String register(String email, String password) throws Exception {
        // The driver's uid is read from result.uid in the registration reply.
        return post("/api/user/register", new JSONObject().put("email", email).put("password", password)
                .put("first_name", "Ann").toString()).getJSONObject("result").getString("uid");
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper, such as handler posts, so their effects become
        // visible to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Runs the main looper until the condition holds, while requests run on their threads.
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 seconds, polled every 20 ms. After it passes the condition is checked
        // once more, so a late success still passes; otherwise the test fails with "timed out". An
        // interrupt also fails the test.
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Start and end time are both endTime, and the fare, total fare and second fare all take
     * totalFare. The trip is saved by default, so upload tests set saved to false. The tolls total
     * of 2.5 is what AppServiceTest expects the backend to receive.
     */
    protected static PastTrip trip(String uuid, String uid, String endTime, String totalFare) {
        PastTrip trip = new PastTrip();
        trip.setUuid(uuid);
        trip.setUid(uid);
        trip.setStart_time(endTime);
        trip.setEnd_time(endTime);
        trip.setTotal_fare(totalFare);
        trip.setFare(totalFare);
        trip.setUber_fare(totalFare);
        trip.setFare_type("meter");
        trip.setSurge_pricing("1.5");
        trip.setTrip_distance("1609.34");
        trip.setTotal_time("00:12:00");
        trip.setCar_name("UberX");
        trip.setStart_address("1 Main St");
        trip.setEnd_address("9 Elm St");
        trip.setStart_position("{\"latitude\":\"40.7128\",\"longitude\":\"-74.006\"}");
        trip.setEnd_position("{\"latitude\":\"40.7306\",\"longitude\":\"-73.9352\"}");
        trip.setTolls("{\"total_toll\":\"2.5\"}");
        trip.setTariff("{\"per_minute\":\"0.2\",\"base_fare\":\"2\",\"per_mile\":\"1.1\",\"min_fare\":\"5\",\"cancellation_fee\":\"5\"}");
        trip.setFare_break_down("{\"base_fare\":\"2\",\"miles_fare\":\"1.1\",\"time_charge\":\"2.4\",\"safe_ride_fee\":\"1\"}");
        trip.setTrip_segments("[{\"polyLine\":\"_vnwFnhubMgnBoyL\",\"distance\":6286,\"isKnown\":true}]");
        trip.setRider_fare_issues("[]");
        trip.setCustomer_fare_issues("[]");
        trip.setIsfare_reviewed(0);
        trip.setSaved(true);
        return trip;
    }
}
