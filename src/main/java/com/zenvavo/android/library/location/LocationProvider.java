/*
 * Keeps one shared location source that listens to the platform network and GPS providers, filters
 * incoming fixes and forwards accepted ones to listeners through the base class. getInstance
 * creates the single instance, setUp registers for updates and seeds a starting position, and
 * tearDown unregisters. Each accepted fix becomes the stored last location. Later fixes are judged
 * against it, and inject can resend it to listeners.
 */
package com.zenvavo.android.library.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zenvavo.android.library.utils.TraceUtils;
import com.zenvavo.android.library.views.listeners.IResourceListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocationProvider extends AbstractLocationProvider implements LocationListener {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(LocationProvider.class);
    
    private LocationManager manager;
    private Location initialPoint;
    private int minUpdateTime;
    private float minUpdateDistance;
    
    private FakeLocationProvider fakeProvider;

    private static LocationProvider instance;
    
    /**
     * The arguments are used only when no instance exists yet; later calls return the existing
     * object and ignore them.
     */
    public static synchronized LocationProvider getInstance(Context ctx,
    		int minUpdateTime, float minUpdateDistance, Location initialPoint) {
    	if(instance == null) { 
    		LOGGER.error("LOCATION provider was garbage collected, or app startup...");
    		
    		instance = new LocationProvider(
    				(LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE),
    				minUpdateTime,
    				minUpdateDistance,
    				initialPoint);
    		
    	}
        return instance;
    }
    
    private LocationProvider(LocationManager locationManager, int minUpdateTime, float minUpdateDistance, 
    		Location initialPoint) {
    	this.manager = locationManager;
    	this.minUpdateTime = minUpdateTime;
    	this.minUpdateDistance = minUpdateDistance;
        this.initialPoint =  initialPoint;
    }
    	
    public synchronized void setUp() {
        LOGGER.debug("Setting up locationprovider");
    	
        try {
			// A minimum distance of 0 is passed to the platform, so every fix arrives and distance
			// filtering happens in isBetterLocation instead. A provider that cannot be used is
			// logged and skipped, so the other one can still be registered.
			this.manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					this.minUpdateTime, 0, this);
		} catch (RuntimeException exc) {
			LOGGER.error("Network provider not useable.", exc);
		}
        
        try {
			this.manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					this.minUpdateTime, 0, this);
		} catch (RuntimeException exc) {
			LOGGER.error("GPS provider not useable.", exc);
		}

        
        LOGGER.debug("[network] enabled: {} [gps] enabled: {}", isNetworkEnabled(), isGpsEnabled());
        
        // Seeds a starting position in priority order: the last GPS fix, then the last network
        // fix, then the configured initial point. It goes through onLocationChanged, so it is
        // filtered like any other fix.
        Location location = null;
        // try to find the last location from gps
        if(isGpsEnabled()) {
        	location = this.manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        	if(location != null) {
        		LOGGER.debug("Using gps location.");
        	}
        } 
        
       
        if(location == null && isNetworkEnabled()) {
        	location = this.manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        	if(location != null) {
        		LOGGER.debug("Using network location.");
        	}
        } 
        if(location == null && this.initialPoint !=null) {
        	LOGGER.debug("Using predefined initial location");
        	location = this.initialPoint;
        }
        if(location != null) {
        	onLocationChanged(location);
        }
    	
        // When a fake provider is set, real updates are removed right after registration and the
        // fake poller drives positions instead.
        if(this.fakeProvider != null) {
        	LOGGER.debug("Using fake provider removing gps updates.");
        	this.manager.removeUpdates(this);
        	this.fakeProvider.start();
        }
    }
    
    /**
     * Unlike setUp, this method is not synchronized. Removal failures are logged, not thrown, and
     * a fake poller is stopped as well.
     */
    public void tearDown() {
    	LOGGER.debug("Removing gps location listener!");
        try { 
        	this.manager.removeUpdates(this);
        } catch (Exception exc) {
        	LOGGER.error("Locationlistener could not be removed.",exc);
        }
        
        if(this.fakeProvider != null) {
            this.fakeProvider.stop();
        }
        
    }
    
    /**
     * Resends the stored location to all current listeners, so a newly added listener can get a
     * position without waiting for a fresh fix.
     */
    public void inject() {
    	if(this.getLastLocation() != null) {
    		fireChange(getLastLocation());
    	}
    }
    
    public boolean isGpsEnabled() {
        return this.manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    
    public boolean isNetworkEnabled() {
    	return this.manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Returns the same result as the base method; a successful registration is also logged with
     * the text from TraceUtils.getFormattedPredecessor.
     */
    @Override
    public boolean addListener(IResourceListener<Location> listener) {
    	boolean result = false;
    	if(super.addListener(listener)) {
    		LOGGER.debug("Registering: " + listener.getClass().getName() + " from " + TraceUtils.getFormattedPredecessor());
    		result = true;
    	} else {
    		result = false;
    	}
    	return result;
    }

    /**
     * Decides whether the new location should replace the old one.
     * 
     * @param oldLocation the current location, may be null
     * @param newLocation the candidate location
     * @return true if the new location should be used
     */
    private boolean isBetterLocation(Location oldLocation, Location newLocation) {
    	boolean result = false;
    	if (oldLocation == null) {
    		result = true;
    	} else {	
	    	// The first fix is always accepted. After that, a fix closer than minUpdateDistance is
	    	// rejected; otherwise it is accepted if the move is at least the change in accuracy or
	    	// the new fix is no less accurate. Example with minUpdateDistance 10 and old accuracy
	    	// 20: a new accuracy of 50 gives a delta of 30, so a 40 m move is accepted but a 25 m
	    	// move is rejected.
	    	float DIST2ACC_DELTA = Math.abs(newLocation.getAccuracy() - oldLocation.getAccuracy());
	        float distance = Math.abs(newLocation.distanceTo(oldLocation));
	        // check the distance and make sure it is greater then configured.
	        if (distance < minUpdateDistance) {
	            
	        } else if (distance >= DIST2ACC_DELTA || newLocation.getAccuracy() <= oldLocation.getAccuracy()) {
	            result = true;
	        }
    	}
        return result;
    }
    
	@Override
	public void onLocationChanged(Location location) {
		LOGGER.debug(String.format("[%8s] update (%.6f|%.6f), Accuracy: %.7f", location.getProvider(),
				location.getLatitude(), location.getLongitude(),
				location.getAccuracy()));
		if(isBetterLocation(getLastLocation(), location)) {
			LOGGER.debug("Updateing location.");
			fireChange(location);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
