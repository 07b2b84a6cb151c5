// Stand-in for Google Play services' maps CameraUpdate, written from this app's calls; not the library.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A camera move, made by CameraUpdateFactory: either to a position and zoom, or to fit bounds
 * with a padding into the map view.
 */
public final class CameraUpdate {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = null;
        this.padding = 0;
    }

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.target = null;
        this.zoom = 0f;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move. Bounds are centred and given the largest zoom at which they fit
     * into the view less the padding; before the view has a size the zoom stays as it was.
     */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, zoom);
        }
        float newZoom = current.zoom;
        // Before the view has a size this stub keeps the old zoom and centres on the bounds,
        // unlike the Maps library, which throws IllegalStateException when newLatLngBounds is
        // applied to a map not yet laid out.
        if (width > 0 && height > 0) {
            double spanX = MapView.mercatorX(bounds.northeast.longitude) - MapView.mercatorX(bounds.southwest.longitude);
            double spanY = MapView.mercatorY(bounds.southwest.latitude) - MapView.mercatorY(bounds.northeast.latitude);
            double worldAtZoom0 = MapView.TILE_DP * density;
            double fitX = Math.max(1, width - 2 * padding) / (worldAtZoom0 * spanX);
            double fitY = Math.max(1, height - 2 * padding) / (worldAtZoom0 * spanY);
            double fitted = Math.log(Math.min(fitX, fitY)) / Math.log(2);
            newZoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, fitted));
        }
        return new CameraPosition(bounds.getCenter(), newZoom);
    }

}
