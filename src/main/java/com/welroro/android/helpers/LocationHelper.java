/*
 * Reference-counts location listeners on top of a LocationProvider. The provider is set up when
 * the first listener arrives and torn down when the last one leaves. It also serves as a Google
 * Maps LocationSource: activate registers an inner listener that forwards each fix to the map's
 * callback. The stored default-location preference decides whether the device's own position or a
 * saved location id is attached to API requests.
 */
package com.welroro.android.helpers;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.google.android.gms.maps.LocationSource;
import com.welroro.android.Constants;
import com.welroro.android.model.Preferences;
import com.zenvavo.android.library.location.LocationProvider;
import com.zenvavo.android.library.views.listeners.IResourceListener;

import java.util.LinkedList;
import java.util.List;

public class LocationHelper implements LocationSource {

    private List<IResourceListener<Location>> listeners;
    private LocationProvider provider;
    private OnLocationChangedListener mapListener;
    private Preferences prefs;
    /**
     * Guards setUp and tearDown, so repeated calls to either do nothing.
     */
    private boolean isEnabled = false;
    private MapLocationListener mapLocationListener = new MapLocationListener();

    public LocationHelper(Context context) {
        listeners = new LinkedList<IResourceListener<Location>>();
        provider = LocationProvider.getInstance(context, Constants.LOCATION_MIN_UPDATE_TIME_IN_MS,
                Constants.LOCATION_MIN_UPDATE_DISTANCE_IN_M, null);
        prefs = Preferences.getInstance(context);
    }

    public synchronized void addListener(IResourceListener<Location> listener) {
        // A listener that is already present is ignored, so the count stays exact.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            provider.addListener(listener);

            // The first listener to arrive starts the provider.
            if (listeners.size() == 1) {
                setUp();
            }
        }
    }

    public synchronized void removeListener(IResourceListener<Location> listener) {
        if (listeners.remove(listener)) {
            provider.removeListener(listener);

            // Removing the last listener stops the provider.
            if (listeners.size() == 0) {
                tearDown();
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // Only one map callback is kept; a second activate replaces the first.
        this.mapListener = listener;
        addListener(mapLocationListener);
        // Sends off a lastlocation to this listener.
        provider.inject();
    }

    public long getLocationIndex() {
        // Location index set to -1 means use your current location.
        return prefs.getDefaultLocationIndex();
    }

    @Override
    public void deactivate() {
        removeListener(mapLocationListener);
    }

    public boolean isLocationEnabled() {
        return getLocationIndex() == Constants.MY_LOCATION_INDEX;
    }

    public void attachLocationToUri(Uri.Builder uriBuilder) {
        final Location lastlocation = provider.getLastLocation();
        // With current location chosen, latitude and longitude are added only once a fix exists.
        // Otherwise the URI stays unchanged.
        if (isLocationEnabled()) {
            if (provider.getLastLocation() != null) {
                uriBuilder.appendQueryParameter("latitude", Double.toString(lastlocation.getLatitude()));
                uriBuilder.appendQueryParameter("longitude", Double.toString(lastlocation.getLongitude()));
            }
        } else {
            final long location = prefs.getDefaultLocationIndex();
            // For example, a saved index of 42 adds location_id=42. Zero, negative values and the
            // current-location index add nothing.
            if (location != Constants.MY_LOCATION_INDEX && location > 0) {
                uriBuilder.appendQueryParameter("location_id", Long.toString(location));
            }
        }
    }

    public void autoEnable() {
        if (isLocationEnabled()) {
            enable();
        } else {
            disable();
        }
    }

    /**
     * Tears the provider down even while listeners are still registered; only a later enable or
     * first-listener add restarts it.
     */
    public synchronized void disable() {
        tearDown();
    }

    private void tearDown() {
        if (isEnabled) {
            provider.tearDown();
            isEnabled = false;
        }
    }

    private void setUp() {
        if (!isEnabled) {
            provider.setUp();
            isEnabled = true;
        }
    }

    public synchronized void enable() {
        setUp();
    }

    private class MapLocationListener implements IResourceListener<Location> {

        @Override
        public void action(Location res) {
            if (mapListener != null) {
                mapListener.onLocationChanged(res);
            }
        }
    }

    public void showNoGpsDialogIfNecessary(Context context) {
        if (isLocationEnabled()) {
            // Network and GPS both off brings up the general dialog. Network on with GPS off
            // brings up the GPS-only dialog.
            if (!provider.isNetworkEnabled() && !provider.isGpsEnabled()) {
                Dialogs.showNoGpsDialog(context);
            }
            // If the user has checked "Use GPS coordinates" in his location settings, you need to have real GPS.
            else if (!provider.isGpsEnabled()) {
                Dialogs.showNoRealGpsDialog(context);
            }
        }
    }

}
