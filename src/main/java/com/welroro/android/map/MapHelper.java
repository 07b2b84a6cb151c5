/*
 * Initializes the Maps library for an activity and records in the application whether maps can be
 * used. The flag is cleared first and set to true only after initialization succeeds. If Play
 * services are missing, a Play services error dialog is shown for the status reported for this
 * activity.
 */
package com.welroro.android.map;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.welroro.android.WelroroApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapHelper {

	private static Logger LOGGER = LoggerFactory.getLogger(MapHelper.class);

	/**
	 * Request code handed to the Play services error dialog; a result from the activity that
	 * dialog starts comes back with this code.
	 */
	private static final int REQUEST_PLAY_SERVICES = 23;

	public static void initializeMap(Activity activity) {
		// This is needed to avoid the use of maps when they're not available
		WelroroApplication.setMapsAvailable(false);
		try {
			LOGGER.debug("Checking map.");
			MapsInitializer.initialize(activity);
			WelroroApplication.setMapsAvailable(true);
		} catch (GooglePlayServicesNotAvailableException e) {
			WelroroApplication.setMapsAvailable(false);
			LOGGER.error("Map could not be initialized: {}", e);
			Dialog play = GooglePlayServicesUtil.getErrorDialog(
					GooglePlayServicesUtil
							.isGooglePlayServicesAvailable(activity),
					activity, REQUEST_PLAY_SERVICES);
			play.show();
		}
	}
}
