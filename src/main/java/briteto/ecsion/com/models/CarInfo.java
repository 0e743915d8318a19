/*
 * Holds one car option's image, type and fare settings as plain strings, with a getter and setter
 * per field and no validation or conversion. It is Serializable, so instances can travel through
 * Java serialization, including inside a CityInfo, whose car list holds these objects.
 */
package briteto.ecsion.com.models;

import java.io.Serializable;

public class CarInfo implements Serializable {

    /**
     * Kept as text like every field here; nothing in this class checks that it is set or unique.
     */
    private String car_id;

    private String car_image;

    private String car_type;

    /**
     * The fare fields from here down are strings, so any arithmetic on them needs parsing by the
     * caller, which must cope with empty or non-numeric text.
     */
    private String base_fare;

    private String per_minute;

    private String per_mile;

    private String safe_ride;

    private String min_fare;

    private String cancellation_fee;

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_image() {
        return car_image;
    }

    public void setCar_image(String car_image) {
        this.car_image = car_image;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getBase_fare() {
        return base_fare;
    }

    public void setBase_fare(String base_fare) {
        this.base_fare = base_fare;
    }

    public String getPer_minute() {
        return per_minute;
    }

    public void setPer_minute(String per_minute) {
        this.per_minute = per_minute;
    }

    public String getPer_mile() {
        return per_mile;
    }

    public void setPer_mile(String per_mile) {
        this.per_mile = per_mile;
    }

    public String getSafe_ride() {
        return safe_ride;
    }

    public void setSafe_ride(String safe_ride) {
        this.safe_ride = safe_ride;
    }

    public String getMin_fare() {
        return min_fare;
    }

    public void setMin_fare(String min_fare) {
        this.min_fare = min_fare;
    }

    public String getCancellation_fee() {
        return cancellation_fee;
    }

    public void setCancellation_fee(String cancellation_fee) {
        this.cancellation_fee = cancellation_fee;
    }
}
