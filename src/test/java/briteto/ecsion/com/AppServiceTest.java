/*
 * Tests AppService's upload of trips stored with saved set to false. Starting the dashboard starts
 * the upload service. A run against the test backend marks the registered driver's trip saved and
 * sends its issues and tolls, and a later run leaves no trace of a trip under an unknown uid. A
 * run against an unreachable address logs "Null Response" and leaves the trip unsaved until a run
 * against the backend succeeds.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import briteto.ecsion.com.db.model.PastTrip;
import briteto.ecsion.com.sync.AppService;
import briteto.ecsion.com.ui.DashboardActivity;
import briteto.ecsion.com.utils.CarApplication;

// Unsaved trips are uploaded once the dashboard is back; saved, or deleted when refused.
public class AppServiceTest extends AppTestCase {

    @Test
    public void anUpdatedTripIsUploadedAndSavedAndARefusedOneDeleted() throws Exception {
        String uid = register("ann@example.com", "secret");
        PastTrip updated = trip("t1", uid, "2026-03-10 14:00:00", "12.5");
        updated.setSaved(false);
        updated.setRider_fare_issues("[{\"id\":\"2\",\"name\":\"Wrong route\"}]");
        // The uid "nobody" was never registered, so this trip is the one expected to disappear.
        PastTrip stranger = trip("t2", "nobody", "2026-03-10 15:00:00", "8");
        stranger.setSaved(false);
        tripDao().create(updated);
        tripDao().create(stranger);

        DashboardActivity dashboard = Robolectric.setupActivity(DashboardActivity.class);
        // The dashboard starts two services; the first, the location service checked in
        // DashboardTest, is skipped here.
        shadowOf(dashboard).getNextStartedService();
        Intent upload = shadowOf(dashboard).getNextStartedService();
        assertEquals(AppService.class.getName(), upload.getComponent().getClassName());

        Robolectric.buildService(AppService.class, upload).create().startCommand(0, 1);
        waitFor(() -> storedTrip("t1").isSaved());
        // This reads the trip back from the backend's side, proving the upload carried the uuid,
        // issues JSON and tolls as stored.
        JSONObject kept = post("/api/user/get_all_user_trips", new JSONObject().put("uid", uid).toString())
                .getJSONArray("result").getJSONObject(0);
        assertEquals("t1", kept.getString("uuid"));
        assertEquals("[{\"id\":\"2\",\"name\":\"Wrong route\"}]", kept.getString("rider_fare_issues"));
        assertEquals("2.5", new JSONObject(kept.getString("tolls")).getString("total_toll"));

        // The next run starts only after the first run's isUploading flag clears, so the two runs
        // do not overlap.
        waitFor(() -> !CarApplication.getInstance().isUploading);
        Robolectric.buildService(AppService.class, upload).create().startCommand(0, 2);
        waitFor(() -> storedTrip("t2") == null);
        // The second run must not undo the first run's saved flag.
        assertTrue(storedTrip("t1").isSaved());
    }

    @Test
    public void aServerThatIsDownLeavesTheTripForTheNextUpload() throws Exception {
        String uid = register("ann@example.com", "secret");
        PastTrip updated = trip("t1", uid, "2026-03-10 14:00:00", "12.5");
        updated.setSaved(false);
        tripDao().create(updated);
        Intent upload = new Intent(context(), AppService.class);

        // Port 1 on loopback is an address where nothing is expected to listen, so the request
        // gets no answer.
        System.setProperty("briteto.server", "http://127.0.0.1:1");
        Robolectric.buildService(AppService.class, upload).create().startCommand(0, 1);
        waitFor(() -> ShadowLog.getLogsForTag("Service").stream().anyMatch(log -> "Null Response".equals(log.msg)));
        assertFalse(storedTrip("t1").isSaved());

        // The same intent is started again against the real backend URL, and the trip still
        // waiting is uploaded this time.
        System.setProperty("briteto.server", backend.url());
        Robolectric.buildService(AppService.class, upload).create().startCommand(0, 2);
        waitFor(() -> storedTrip("t1").isSaved());
    }
}
