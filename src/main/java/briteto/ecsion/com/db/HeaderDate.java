/*
 * Serializable holder pairing a date label string with a list of PastTrip records; both fields
 * stay null until set, and serializing succeeds only if the list and its elements are
 * serializable.
 */
package briteto.ecsion.com.db;

import java.io.Serializable;
import java.util.List;

import briteto.ecsion.com.db.model.PastTrip;

public class HeaderDate implements Serializable {

    private String headerDate;
    private List<PastTrip> pastTrip;

    public String getHeaderDate() {
        return headerDate;
    }

    public void setHeaderDate(String headerDate) {
        this.headerDate = headerDate;
    }

    public List<PastTrip> getPastTrip() {
        return pastTrip;
    }

    public void setPastTrip(List<PastTrip> pastTrip) {
        this.pastTrip = pastTrip;
    }
}
