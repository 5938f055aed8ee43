/*
 * Keeps at most one app-wide ProgressDialog in a static field. Showing a new one dismisses the
 * previous one, and dismissing clears the field whether or not the dialog was still showing.
 */
package com.welvanor.myphotostatus.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog for the whole app; dismiss works from any context.
 */
public class DialogUtils {
    private static ProgressDialog progressDialog;

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        // Without this, a second show would lose its reference to the first dialog and leave it on
        // screen.
        dismissProgressDialog(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public static void dismissProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was already gone, so the next show starts fresh.
        progressDialog = null;
    }
}
