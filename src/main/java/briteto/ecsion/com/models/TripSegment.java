/*
 * Describes one piece of a trip route: a polyline string, its distance as a double and a flag for
 * whether the segment is known, Serializable and with plain accessors.
 */
package briteto.ecsion.com.models;

import java.io.Serializable;

public class TripSegment implements Serializable {

    private String polyLine;

    private double distance;

    private boolean isKnown;

    public boolean isKnown() {
        return isKnown;
    }

    public void setKnown(boolean isKnown) {
        this.isKnown = isKnown;
    }

    public String getPolyLine() {
        return polyLine;
    }

    public void setPolyLine(String polyLine) {
        this.polyLine = polyLine;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
