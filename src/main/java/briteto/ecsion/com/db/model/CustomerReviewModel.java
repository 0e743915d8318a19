package briteto.ecsion.com.db.model;

/**
 * A fare issue the driver can flag on a trip; stored apart from the rider issues.
 */
public class CustomerReviewModel extends RiderIssueModel {
}
