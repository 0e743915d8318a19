/*
 * Publishes the running Application through a static field set in onCreate, and holds a shared
 * isUploading flag.
 */
package briteto.ecsion.com.utils;

import android.app.Application;

public class CarApplication extends Application {

    private static CarApplication instance;
    public boolean isUploading;

    /**
     * Returns null until onCreate has run.
     */
    public static CarApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
