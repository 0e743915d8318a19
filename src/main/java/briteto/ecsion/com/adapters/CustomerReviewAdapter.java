/*
 * Reuses RiderIssueAdapter's checkbox rows for CustomerReviewModel items, which the superclass
 * accepts as RiderIssueModel subtypes.
 */
package briteto.ecsion.com.adapters;

import android.content.Context;

import java.util.List;

import briteto.ecsion.com.db.model.CustomerReviewModel;

public class CustomerReviewAdapter extends RiderIssueAdapter {

    public CustomerReviewAdapter(Context context, List<CustomerReviewModel> reviews) {
        super(context, reviews);
    }
}
