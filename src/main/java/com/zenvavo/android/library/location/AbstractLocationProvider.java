package com.zenvavo.android.library.location;

import android.location.Location;

import com.zenvavo.android.library.views.listeners.IResourceListener;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractLocationProvider {
	private List<IResourceListener<Location>> listeners = new ArrayList<IResourceListener<Location>>();
	private Location lastLocation;
	
	 /**
     * Adds a listener to location events.
     *
     * @param listener the listener to be called for location changes
     * @return true if the listener was added
     */
    public synchronized boolean addListener(IResourceListener<Location> listener) {
        // Duplicate listeners are rejected, so each listener is called at most once per change.
        return listeners.contains(listener) ? false : listeners.add(listener);
    }

    /**
     * Remove a listener if available.
     *
     * @param listener the listener to be removed
     * @return true on success
     */
    public synchronized boolean removeListener(IResourceListener<Location> listener) {
        return listeners.remove(listener);
    }
    
    /**
     * Sends an update notification to all listeners.
     * @param location the new location, ignored if null
     */
    protected synchronized void fireChange(Location location) {
    	// A null location neither replaces lastLocation nor reaches any listener.
    	if(location != null) {
    		lastLocation = location;
    		// Listeners must not add or remove listeners from inside action(). The list is being
    		// iterated here under the same lock, and ArrayList fails on changes made during
    		// iteration.
    		for (IResourceListener<Location> listener : listeners) {
	            listener.action(location);
	        }
    	}
    }
    
    /**
     * Get the last retrieved location.
     * @return the last location, or null if none was received
     */
    public Location getLastLocation() {
    	return lastLocation;
    }

}
