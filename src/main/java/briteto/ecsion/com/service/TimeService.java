/*
 * Runs a background timer that counts seconds from service creation and broadcasts each new count
 * with the NOTIFICATION action and a timeElapsed int extra. It is start-only, since onBind returns
 * null, and onDestroy cancels the timer so the broadcasts stop.
 */
package briteto.ecsion.com.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service {

    private Timer timer;
    private int seconds;
    public static final String NOTIFICATION = "briteto.ecsion.com.ui.time";

    private void publishResults(int seconds) {
        Intent intent = new Intent(NOTIFICATION);
        intent.putExtra("timeElapsed", seconds);
        sendBroadcast(intent);

    }

    public void onCreate() {
        super.onCreate();
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        // Zero delay and a 1000 ms period: the first broadcast carries 1 at once, then 2 about a
        // second later, and so on.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                seconds++;
                publishResults(seconds);

            }
        }, 0, 1000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("TimeService", "Service destroyed");
        timer.cancel();

    }

    public IBinder onBind(Intent intent) {
        return null;
    }

}
