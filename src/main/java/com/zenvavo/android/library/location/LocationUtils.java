/*
 * Geocodes a place name near a given location and orders the results by straight-line distance
 * from it. Both lookups ask the Geocoder for up to 100 matches inside a square of plus or minus
 * boundingDegress around the location. Both wrap I/O failures in StorageException and sort the
 * results in place with sortLocations.
 */
package com.zenvavo.android.library.location;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.zenvavo.android.library.storage.CorrectException;
import com.zenvavo.android.library.storage.StorageException;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class LocationUtils {

    private LocationUtils() {
	
    }
    
    public static List<Address> getAddresses(final Location loc, double boundingDegress, String locationName, Geocoder geocoder) throws StorageException {
    try {
	        List<Address> addresses = geocoder.getFromLocationName(locationName, 100,
	        			loc.getLatitude()-boundingDegress, loc.getLongitude()-boundingDegress,
	        			loc.getLatitude()+boundingDegress, loc.getLongitude()+boundingDegress);
	        sortLocations(loc, addresses);
	        // Unlike getAddressPrediction, an empty result is treated as an error and raised as a
	        // CorrectException.
	        if(addresses.size()==0) {
	        	throw new CorrectException("size is empty...");
	        }
	        return addresses;
	    } catch (IOException e) {
	    	throw new StorageException(e);
	    }
      
    }
    
    public static List<Address> getAddressPrediction(final Location loc,
		double boundingDegress, String address, Geocoder geocoder)
		throws StorageException {
	List<Address> addresses;
	try {
		addresses = geocoder.getFromLocationName(address, 100,
				loc.getLatitude() - boundingDegress,
				loc.getLongitude() - boundingDegress,
				loc.getLatitude() + boundingDegress,
				loc.getLongitude() + boundingDegress);
		sortLocations(loc, addresses);
	} catch (IOException e) {
		throw new StorageException(e);
	}
	return addresses;
}

    
    /**
     * Sorts ascending by distance from loc in meters, truncated to whole meters, so addresses
     * whose distances differ by less than a meter compare equal. Distances on Earth stay far below
     * int range, so the subtraction cannot overflow.
     */
    public static void sortLocations(final Location loc, List<Address> addresses) {
    	Collections.sort(addresses, new Comparator<Address>() {

			@Override
			public int compare(Address object1, Address object2) {
				float[] res = new float[1];
		        Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),object1.getLatitude(),object1.getLongitude(), res);
		        float[] res2 = new float[1];
		        Location.distanceBetween(loc.getLatitude(), loc.getLongitude(),object2.getLatitude(),object2.getLongitude(), res2);
		        
				return (int)res[0] - (int)res2[0];
			}
		});
    }
}
