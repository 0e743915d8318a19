/*
 * One selectable issue: an id, a display name, and a selected flag that RiderIssueAdapter shows as
 * the row's checkbox.
 */
package briteto.ecsion.com.db.model;

import com.google.gson.annotations.SerializedName;

public class RiderIssueModel {

    /**
     * With Gson, the JSON key id fills riderId, because the field name differs from the key.
     */
    @SerializedName("id")
    private String riderId;

    private String name;

    private boolean selected;

    public String getRiderId() {
        return riderId;
    }

    public void setRiderId(String riderId) {
        this.riderId = riderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
