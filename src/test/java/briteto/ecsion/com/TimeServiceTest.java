/*
 * Starts TimeService under Robolectric and waits until the application has recorded two
 * broadcasts. It then checks that they carry the service's action and elapsed counts.
 */
package briteto.ecsion.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import briteto.ecsion.com.service.TimeService;

// TimeService broadcasts the elapsed seconds each second.
public class TimeServiceTest extends AppTestCase {

    @Test
    public void broadcastsTheSecondsCounted() {
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class,
                new Intent(context(), TimeService.class)).create();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        waitFor(() -> broadcasts.size() >= 2);
        service.destroy();
        assertEquals(TimeService.NOTIFICATION, broadcasts.get(1).getAction());
        // Counting starts at 1, so the second tick carries 2. The default 0 would mean the
        // timeElapsed extra was missing.
        assertEquals(1, broadcasts.get(0).getIntExtra("timeElapsed", 0));
        assertEquals(2, broadcasts.get(1).getIntExtra("timeElapsed", 0));
    }
}
