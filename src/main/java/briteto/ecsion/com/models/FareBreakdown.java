/*
 * Carries the parts of a fare, namely the final amount, base fare, time charge, mileage part and
 * safe ride fee, as strings with plain accessors.
 */
package briteto.ecsion.com.models;

/**
 * Unlike CarInfo and CityInfo it does not implement Serializable, so it cannot go through Java
 * serialization as it is.
 */
public class FareBreakdown {

    /**
     * Nothing here ties final_fare to the other parts; any sum is left to whoever fills the
     * object.
     */
    private String final_fare;

    private String base_fare;

    private String time_charge;

    private String miles_fare;

    private String safe_ride_fee;

    public String getFinal_fare() {
        return final_fare;
    }

    public void setFinal_fare(String final_fare) {
        this.final_fare = final_fare;
    }

    public String getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(String base_fare) {
        this.base_fare = base_fare;
    }

    public String getTime_charge() {
        return time_charge;
    }

    public void setTime_charge(String time_charge) {
        this.time_charge = time_charge;
    }

    public String getMiles_fare() {
        return miles_fare;
    }

    public void setMiles_fare(String miles_fare) {
        this.miles_fare = miles_fare;
    }

    public String getSafe_ride_fee() {
        return safe_ride_fee;
    }

    public void setSafe_ride_fee(String safe_ride_fee) {
        this.safe_ride_fee = safe_ride_fee;
    }
}
