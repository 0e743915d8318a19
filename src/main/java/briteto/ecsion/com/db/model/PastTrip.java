/*
 * Carries one trip's recorded data as text: positions, times, addresses, distance, fare figures,
 * the car and city used, and review state. Almost every field is a String, so numbers, coordinates
 * and structured data such as the fare breakdown or the segments stay in whatever text form the
 * writer produced, and any parsing is left to the reader. Serializable lets a whole trip be put
 * into an Intent or Bundle. clone gives a copy that can be changed without affecting the source
 * object.
 */
package briteto.ecsion.com.db.model;

import java.io.Serializable;

public class PastTrip implements Serializable, Cloneable {

    /**
     * Identifies the trip itself. BaseDAO.updateUUID matches rows by a uuid column, because the
     * models hold no database row id.
     */
    private String uuid;

    private String uid;

    private String app_version;

    private String app_os;

    private String start_position;

    private String end_position;

    /**
     * total_time and start_date_only are stored next to start_time and end_time, not derived from
     * them. Nothing here keeps them consistent with each other.
     */
    private String start_time;

    private String end_time;

    private String start_date_only;

    private String start_address;

    private String end_address;

    private String total_time;

    private String fare_type;

    /**
     * Fare amounts are strings, so code that adds or compares them has to parse them and handle
     * null or empty values itself.
     */
    private String fare;

    private String total_fare;

    private String uber_fare;

    private String flat_fare_id;

    private String fare_break_down;

    private String tariff;

    private String tolls;

    private String trip_distance;

    private String trip_segments;

    private String surge_pricing;

    /**
     * Both the name and the id of the car, and of the city, are kept. Nothing here checks that a
     * name matches its id.
     */
    private String car_name;

    private String city_name;

    private String car_id;

    private String city_id;

    private String rider_fare_issues;

    private String customer_fare_issues;

    /**
     * Integer rather than int, so it can stay null, as CursorUtils.extractIntegerOrNull returns
     * for a missing or NULL column. Unboxing it while it is null throws NullPointerException.
     */
    private Integer isfare_reviewed;

    /**
     * Primitive booleans start false and cannot hold null; CursorUtils.extractBoolean likewise
     * gives false for a missing or NULL column.
     */
    private boolean saved;

    private boolean rejected;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_os() {
        return app_os;
    }

    public void setApp_os(String app_os) {
        this.app_os = app_os;
    }

    public String getStart_position() {
        return start_position;
    }

    public void setStart_position(String start_position) {
        this.start_position = start_position;
    }

    public String getEnd_position() {
        return end_position;
    }

    public void setEnd_position(String end_position) {
        this.end_position = end_position;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_date_only() {
        return start_date_only;
    }

    public void setStart_date_only(String start_date_only) {
        this.start_date_only = start_date_only;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getFare_type() {
        return fare_type;
    }

    public void setFare_type(String fare_type) {
        this.fare_type = fare_type;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }

    public String getTotal_fare() {
        return total_fare;
    }

    public void setTotal_fare(String total_fare) {
        this.total_fare = total_fare;
    }

    public String getUber_fare() {
        return uber_fare;
    }

    public void setUber_fare(String uber_fare) {
        this.uber_fare = uber_fare;
    }

    public String getFlat_fare_id() {
        return flat_fare_id;
    }

    public void setFlat_fare_id(String flat_fare_id) {
        this.flat_fare_id = flat_fare_id;
    }

    public String getFare_break_down() {
        return fare_break_down;
    }

    public void setFare_break_down(String fare_break_down) {
        this.fare_break_down = fare_break_down;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getTolls() {
        return tolls;
    }

    public void setTolls(String tolls) {
        this.tolls = tolls;
    }

    public String getTrip_distance() {
        return trip_distance;
    }

    public void setTrip_distance(String trip_distance) {
        this.trip_distance = trip_distance;
    }

    public String getTrip_segments() {
        return trip_segments;
    }

    public void setTrip_segments(String trip_segments) {
        this.trip_segments = trip_segments;
    }

    public String getSurge_pricing() {
        return surge_pricing;
    }

    public void setSurge_pricing(String surge_pricing) {
        this.surge_pricing = surge_pricing;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getRider_fare_issues() {
        return rider_fare_issues;
    }

    public void setRider_fare_issues(String rider_fare_issues) {
        this.rider_fare_issues = rider_fare_issues;
    }

    public String getCustomer_fare_issues() {
        return customer_fare_issues;
    }

    public void setCustomer_fare_issues(String customer_fare_issues) {
        this.customer_fare_issues = customer_fare_issues;
    }

    public Integer getIsfare_reviewed() {
        return isfare_reviewed;
    }

    public void setIsfare_reviewed(Integer isfare_reviewed) {
        this.isfare_reviewed = isfare_reviewed;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isRejected() {
        return rejected;
    }

    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

    /**
     * super.clone copies each field as it is. Every field is a String, Integer or boolean, none of
     * which can change in place, so the copy shares nothing mutable with the source. Callers must
     * cast the returned Object to PastTrip. They must also catch CloneNotSupportedException
     * because it is declared, though implementing Cloneable means super.clone does not throw it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
