// Stand-in for Google Play services' maps LocationSource, written from this app's calls; not the library.
package com.google.android.gms.maps;

import android.location.Location;

/**
 * Gives a GoogleMap the device position for its my-location layer. The map activates the source
 * while my-location is enabled and deactivates it when disabled.
 */
public interface LocationSource {

    /** Receives the positions a source reports while active. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    /** Starts reporting positions to the listener. */
    void activate(OnLocationChangedListener listener);

    /** Stops reporting positions. */
    void deactivate();

}
