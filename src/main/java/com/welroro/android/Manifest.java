/*
 * Declares the app's maps-receive permission name as a constant.
 */
package com.welroro.android;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.welroro.android.permission.MAPS_RECEIVE";
    }
}
