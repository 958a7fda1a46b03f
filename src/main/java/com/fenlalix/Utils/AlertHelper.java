/*
 * Builds and shows a plain message dialog; the OK button has no listener, so clicking it only
 * dismisses the dialog.
 */
package com.fenlalix.Utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows a message in a dialog with an OK button.
 */
public class AlertHelper {
    public static AlertHelper instance = new AlertHelper();

    public void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }
}
