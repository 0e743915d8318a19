/*
 * The shape of a reply carrying a list of trips: a success flag, the trips, and an error message.
 * Only reflection fills these fields.
 */
package briteto.ecsion.com.models;

import java.util.List;

import briteto.ecsion.com.db.model.PastTrip;

public class ResponseArrayModel {

    private boolean status;

    private List<PastTrip> result;

    private String error;

    public boolean isStatus() {
        return status;
    }

    public List<PastTrip> getResult() {
        return result;
    }

    public String getError() {
        return error;
    }
}
