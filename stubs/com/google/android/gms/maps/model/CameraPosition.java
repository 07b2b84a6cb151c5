// Stand-in for Google Play services' maps CameraPosition, written from this app's calls; not the library.
package com.google.android.gms.maps.model;

/**
 * Where the map looks: the position at the middle of the view and the zoom level (at zoom z the
 * whole world is 256 * 2^z dp wide).
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

}
