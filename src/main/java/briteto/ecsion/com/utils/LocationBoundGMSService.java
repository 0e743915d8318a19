/*
 * Requests GPS updates when the service is created and removes them when it is destroyed, logging
 * each fix's latitude and longitude. It keeps no fix and allows no binding.
 */
package briteto.ecsion.com.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

// Listens to the device's location while it runs.
public class LocationBoundGMSService extends Service implements LocationListener {

    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Asks for a fix at most every 1000 ms, with no minimum distance. Without location
        // permission, requestLocationUpdates throws SecurityException.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the location manager keeps calling the destroyed service.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.e("LocationBoundGMSService", location.getLatitude() + "," + location.getLongitude());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }
}
