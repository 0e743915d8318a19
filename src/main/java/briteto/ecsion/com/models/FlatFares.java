/*
 * A read-only record of one flat fare between a source and a destination, with a fare for each car
 * in the nested Car class. There are no setters and no constructors beyond the default, so only
 * reflection, as a JSON mapper uses, or Java deserialization can fill the fields.
 */
package briteto.ecsion.com.models;

import java.io.Serializable;
import java.util.ArrayList;

public class FlatFares implements Serializable {

    private String flat_fare_id;

    private String source;

    private String destination;

    private boolean standard;

    private ArrayList<Car> flat_fare_cars;

    public String getFlat_fare_id() {
        return flat_fare_id;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public boolean isStandard() {
        return standard;
    }

    public ArrayList<Car> getFlat_fare_cars() {
        return flat_fare_cars;
    }

    /**
     * Must stay Serializable, or serializing a FlatFares that holds cars fails with
     * NotSerializableException.
     */
    public static class Car implements Serializable {

        private String car_id;

        private String car_fare;

        public String getCar_id() {
            return car_id;
        }

        public String getCar_fare() {
            return car_fare;
        }
    }
}
