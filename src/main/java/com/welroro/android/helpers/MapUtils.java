/*
 * Creates Google Maps marker options from coordinates and a drawable resource. Three shortcuts fix
 * the anchor point, which sets which part of the icon sits on the coordinate.
 */
package com.welroro.android.helpers;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public abstract class MapUtils {
    public static MarkerOptions createCenteredMarker(double lat, double lng, int resourceId) {
        // An anchor of (0.5, 0.5) puts the icon's center on the coordinate.
        return createMarker(lat, lng, resourceId, 0.5f, 0.5f);
    }

    public static MarkerOptions createTopMarker(double lat, double lng, int resourceId) {
        // Anchor v=0 pins the top-middle of the icon to the point, so the icon hangs below it.
        return createMarker(lat, lng, resourceId, 0.5f, 0f);
    }

    public static MarkerOptions createBottomMarker(double lat, double lng, int resourceId) {
        // Anchor v=1 pins the bottom-middle, so the icon stands above the point, as a pin does.
        return createMarker(lat, lng, resourceId, 0.5f, 1);
    }

    public static MarkerOptions createMarker(double lat, double lng, int resourceId, float anchorX, float anchorY) {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(lat, lng));
        BitmapDescriptor desc = BitmapDescriptorFactory.fromResource(resourceId);
        markerOptions.anchor(anchorX, anchorY);
        markerOptions.icon(desc);
        return markerOptions;
    }

}
