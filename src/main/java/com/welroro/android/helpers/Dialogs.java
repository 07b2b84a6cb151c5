/*
 * Static helpers that show the two location-services alerts. They share a title and differ only in
 * their message. Each dialog has a single OK button.
 */
package com.welroro.android.helpers;

import android.app.AlertDialog;
import android.content.Context;

import com.welroro.android.R;

public abstract class Dialogs {

    public static void showNoGpsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_location_services_disabled_title);
        builder.setMessage(R.string.alert_location_services_disabled_text);
        // A null listener makes the button just dismiss the dialog.
        builder.setNegativeButton(android.R.string.ok, null);
        builder.show();
    }

    public static void showNoRealGpsDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alert_location_services_disabled_title);
        builder.setMessage(R.string.no_real_gps_please_activate);
        builder.setNegativeButton(android.R.string.ok, null);
        builder.show();
    }
}
