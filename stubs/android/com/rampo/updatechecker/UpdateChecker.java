// Stand-in for UpdateChecker (a Play Store client): compares the installed version with the
// "updatechecker.storeVersion" system property instead of asking the store.
package com.rampo.updatechecker;

import android.app.Activity;
import android.content.pm.PackageManager;

public class UpdateChecker {

    public static final String STORE_VERSION_PROPERTY = "updatechecker.storeVersion";

    private static Activity activity;
    private static UpdateCheckerResult result;

    public UpdateChecker(Activity activity, UpdateCheckerResult result) {
        UpdateChecker.activity = activity;
        UpdateChecker.result = result;
    }

    // No store is asked, so there are no checks to count.
    public static void setSuccessfulChecksRequired(int checks) {
    }

    public static void start() {
        String installed = installedVersion();
        String store = System.getProperty(STORE_VERSION_PROPERTY);
        if (store != null && !store.equals(installed)) {
            result.foundUpdateAndShowIt(store);
        } else {
            result.returnUpToDate(installed);
        }
    }

    private static String installedVersion() {
        try {
            return activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
