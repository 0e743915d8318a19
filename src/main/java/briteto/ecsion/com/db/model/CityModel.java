/*
 * Holds one city's record as plain strings behind getters and setters, with no logic. The flat
 * fares and cars are kept as undecoded strings rather than objects, as is the json field. Any
 * parsing of them happens in the code that reads the model, and nothing here checks their format.
 */
package briteto.ecsion.com.db.model;

public class CityModel {

    private String json;

    private String city_id;

    private String name;

    private String currency;

    private String flat_fares;

    private String cars;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFlat_fares() {
        return flat_fares;
    }

    public void setFlat_fares(String flat_fares) {
        this.flat_fares = flat_fares;
    }

    public String getCars() {
        return cars;
    }

    public void setCars(String cars) {
        this.cars = cars;
    }
}
