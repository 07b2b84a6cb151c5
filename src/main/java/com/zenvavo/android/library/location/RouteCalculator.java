/*
 * Requests a route between two fixed locations from an HTTP directions service and returns it
 * parsed as a Route through RestStorageModel. calculateRoute declares StorageException for
 * failures.
 */
package com.zenvavo.android.library.location;

import android.location.Location;
import android.net.Uri;

import com.zenvavo.android.library.rest.RestStorageModel;
import com.zenvavo.android.library.storage.StorageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RouteCalculator {
	private static final Logger LOGGER = LoggerFactory.getLogger(RouteCalculator.class);
	private Location startPoint;
	private Location endPoint;
	
	/**
	 * The endpoint can be replaced through the system property welroro.directions, which is read
	 * once when the class loads.
	 */
	private static final Uri BASE_URL = 
			Uri.parse(System.getProperty("welroro.directions", "https://maps.googleapis.com/maps/api/directions/json"));

	public RouteCalculator(Location startPoint, Location endPoint) {
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		
		
	}
	
	public Route calculateRoute() throws StorageException {
            // Coordinates are written as latitude,longitude using Java's default double-to-string
            // formatting, for example 48.1,11.5.
            Uri uri = BASE_URL.buildUpon()
				.appendQueryParameter("origin", this.startPoint.getLatitude()+","+this.startPoint.getLongitude())
				.appendQueryParameter("destination", this.endPoint.getLatitude()+","+this.endPoint.getLongitude())
				.appendQueryParameter("output", "json")
			    .appendQueryParameter("sensor", Boolean.toString(true)).build();
        
            RestStorageModel restStorage = new RestStorageModel();
            Route route = restStorage.getJson(uri, Route.class);
            LOGGER.info("Calculated route: "+route.toString());
       
            return route;
        
        
	}

}
