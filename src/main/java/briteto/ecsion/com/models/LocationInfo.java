/*
 * Holds a location with a distance and lets it go through Java serialization even though Location
 * is not Serializable. The plain fields travel by the default mechanism, and the location follows
 * them as the bytes of its marshalled Parcel; readObject takes both back in the same order.
 */
package briteto.ecsion.com.models;

import android.location.Location;
import android.os.Parcel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class LocationInfo implements Serializable {

    // Location is not Serializable: it is written as its parcel
    private transient Location location;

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

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        Parcel parcel = Parcel.obtain();
        location.writeToParcel(parcel, 0);
        // The parcel goes out as one byte[] object after the default fields, so readObject must
        // read the fields first and then this array.
        out.writeObject(parcel.marshall());
        parcel.recycle();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        byte[] bytes = (byte[]) in.readObject();
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so without rewinding
        // createFromParcel would start reading past it.
        parcel.setDataPosition(0);
        location = Location.CREATOR.createFromParcel(parcel);
        parcel.recycle();
    }
}
