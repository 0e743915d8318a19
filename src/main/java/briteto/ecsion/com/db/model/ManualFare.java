/*
 * Holds one manually entered fare record as strings: a user id, a date and a time, the fare and an
 * uberFare value beside it. Nothing is parsed or checked here, so the formats of the date, time
 * and amounts rest with the code that writes and reads them.
 */
package briteto.ecsion.com.db.model;

public class ManualFare {

    private String uid;

    private String date;

    private String time;

    private String fare;

    private String uberFare;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getUberFare() {
        return uberFare;
    }

    public void setUberFare(String uberFare) {
        this.uberFare = uberFare;
    }
}
