/*
 * Provides two helpers: a dialog offering the app's store page when an update exists, and a salted
 * password hash. The constructor puts its context into a static field that checkUpdateAvailable
 * reads. A SupportFunction must therefore be constructed before that method is called, and the
 * context constructed last is the one used.
 */
package briteto.ecsion.com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import briteto.ecsion.com.R;

public class SupportFunction {

    private static Context context;

    public SupportFunction(Context context) {
        SupportFunction.context = context;
    }

    public static AlertDialog checkUpdateAvailable() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(R.string.newUpdateAvailable);
        alertDialog.setPositiveButton(R.string.googlePlay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A market: URI with this app's package name opens its store listing.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName())));
            }
        });
        alertDialog.setNegativeButton(R.string.dialogNegativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return alertDialog.create();
    }

    // A password is kept on the device only as this hash, salted with the user's id.
    public static String passwordHash(String uid, String password) {
        try {
            // Joining uid and password with a colon salts the hash, so the same password under
            // another uid hashes differently. A stored value can only be checked by recomputing it
            // with the same uid.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((uid + ":" + password).getBytes("UTF-8"));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // The Java platform must support SHA-256 and UTF-8, so reaching this means a broken
            // runtime rather than bad input.
            throw new IllegalStateException(e);
        }
    }
}
