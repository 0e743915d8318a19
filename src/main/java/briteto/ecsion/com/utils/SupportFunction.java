package briteto.ecsion.com.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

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
}
