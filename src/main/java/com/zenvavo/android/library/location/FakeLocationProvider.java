/*
 * Polls on a fixed delay and feeds a listener simulated positions that trace a spiral around a
 * fixed starting location. Each action call advances a parameter, turns it into offsets and
 * reports a fresh Location.
 */
package com.zenvavo.android.library.location;

import android.location.Location;
import android.location.LocationListener;

import com.zenvavo.android.library.polling.Poller;
import com.zenvavo.android.library.storage.StorageException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FakeLocationProvider extends Poller {
	private static final Logger LOGGER = LoggerFactory
			.getLogger(FakeLocationProvider.class);
	private LocationListener listener;
	private Location location;
	private double t; 
	private boolean forward = true;
	
	public FakeLocationProvider(int delay, LocationListener listener, Location initLocation) {
		super(delay);
		this.listener = listener;
		this.location = initLocation;
	}

   @Override
	public void action() throws StorageException {
		// t moves 0.01 per tick and bounces between 0 and 6π (about 18.85). It sweeps three turns
		// outward and then back in, roughly 1885 ticks each way.
		t = forward ? t+0.01 : t-0.01;
		if(t >= 6*Math.PI) {
			forward = false;
			t = 6*Math.PI;
		} else if(t <= 0) {
			forward = true;
			t = 0;
		}
		
		// Offsets grow with t up to 0.03·6π ≈ 0.57 degrees. They are added to the unchanged
		// initial location, not to the previous point.
		double x = x(t, 0.03);
		double y = y(t, 0.03);
		
		Location newlocation = new Location("");
		newlocation.setLatitude(location.getLatitude()+x);
		newlocation.setLongitude(location.getLongitude()+y);
		this.listener.onLocationChanged(newlocation);
		LOGGER.info("Providing new location: "+newlocation.getLatitude()+","+newlocation.getLongitude());
	
	}

	public double x(double t, double c) {
	  return c*t*Math.cos(t);
	}
	
	public double y(double t, double c) {
	  return c*t*Math.sin(t);
	}

}
