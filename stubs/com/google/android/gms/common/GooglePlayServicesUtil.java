// Stand-in for Google Play services' GooglePlayServicesUtil, written from this app's calls; not the library.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability of Google Play services. In this stand-in they are always available.
 */
public final class GooglePlayServicesUtil {

    /** The status code for available services. */
    public static final int SUCCESS = 0;

    private GooglePlayServicesUtil() {
    }

    /**
     * The context is ignored and SUCCESS is always returned; the library instead inspects the
     * device's installed Google Play services.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /**
     * A dialog telling the user that Google Play services are unavailable, with the status code.
     * There is nothing to install here, so the request code is not used.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (status " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

}
