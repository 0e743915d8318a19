package briteto.ecsion.com.models;

import android.location.Location;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    private Location location;

    private float distance;

    private float bearing;

    private long duration;

    private boolean isInvalid;

    public LocationInfo(Location location, float distance) {
        this.location = location;
        this.distance = distance;
    }

    public Location getLocation() {
        return location;
    }

    public float getDistance() {
        return distance;
    }

    public float getBearing() {
        return bearing;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isInvalid() {
        return isInvalid;
    }
}
