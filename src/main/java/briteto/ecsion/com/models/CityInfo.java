/*
 * Groups a city's id, currency and name with the cars offered there and its flat fares, as a
 * Serializable holder with plain accessors.
 */
package briteto.ecsion.com.models;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable {

    private String city_id;

    private String currency;

    private String name;

    /**
     * Reached through getCar and setCar, whose names differ from the field; the list is stored and
     * returned as the same reference, so changes made through it show here.
     */
    private ArrayList<CarInfo> cars;

    private ArrayList<FlatFares> flat_fares;

    public ArrayList<FlatFares> getFlat_fares() {
        return flat_fares;
    }

    public void setFlat_fares(ArrayList<FlatFares> flat_fares) {
        this.flat_fares = flat_fares;
    }

    public ArrayList<CarInfo> getCar() {
        return cars;
    }

    public void setCar(ArrayList<CarInfo> car) {
        this.cars = car;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
