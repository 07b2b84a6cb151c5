// Stand-in for Google Play services' maps BitmapDescriptor, written from this app's calls; not the library.
package com.google.android.gms.maps.model;

/**
 * A marker image, kept as the drawable resource it was made from.
 */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

}
