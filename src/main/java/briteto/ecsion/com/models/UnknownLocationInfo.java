/*
 * A pair of start and end coordinates, set once in the constructor and only read afterwards.
 * Serializable lets the pair be put into an Intent or Bundle.
 */
package briteto.ecsion.com.models;

import java.io.Serializable;

public class UnknownLocationInfo implements Serializable {

    private double fromLatitude;

    private double fromLongitude;

    private double toLatitude;

    private double toLongitude;

    /**
     * All four arguments are doubles, so swapping a latitude with a longitude still compiles and
     * goes unnoticed.
     */
    public UnknownLocationInfo(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
        this.fromLatitude = fromLatitude;
        this.fromLongitude = fromLongitude;
        this.toLatitude = toLatitude;
        this.toLongitude = toLongitude;
    }

    public double getFromLatitude() {
        return fromLatitude;
    }

    public double getFromLongitude() {
        return fromLongitude;
    }

    public double getToLatitude() {
        return toLatitude;
    }

    public double getToLongitude() {
        return toLongitude;
    }
}
