/*
 * Builds an alert with a title, a message, an optional status icon and an OK button, then shows it
 * at once. The button's listener does nothing, so tapping it only dismisses the dialog.
 */
package com.evnero.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evnero.R;

public class AlertDialogManager {

    public void showAlertDialog(final Context context, final String title, final String message,
                                Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // A null status shows no icon; true picks the confirm icon and false the cancel icon.
        if (status != null)
            // Setting alert dialog icon
            alertDialog.setIcon((status) ? R.drawable.icon_confirm : R.drawable.icon_cancel);
        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    public void initiatePopupWindow() {

    }
}
