// Stand-in for Google Play services' maps UiSettings, written from this app's calls; not the library.
package com.google.android.gms.maps;

/**
 * The map's control settings, kept as given.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        // Only stored; no zoom controls are ever drawn.
        zoomControlsEnabled = enabled;
    }

}
