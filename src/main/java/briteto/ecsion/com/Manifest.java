/*
 * Holds the app's single custom permission name as a string constant.
 */
package briteto.ecsion.com;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "briteto.ecsion.com.permission.MAPS_RECEIVE";
    }
}
