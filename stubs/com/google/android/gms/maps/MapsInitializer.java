// Stand-in for Google Play services' MapsInitializer, written from this app's calls; not the library.
package com.google.android.gms.maps;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Readies the maps classes. In this stand-in they need nothing, so initialising always succeeds.
 */
public final class MapsInitializer {

    private static final Logger LOGGER = LoggerFactory.getLogger(MapsInitializer.class);

    private MapsInitializer() {
    }

    public static void initialize(Context context) throws GooglePlayServicesNotAvailableException {
        // Never throws, unlike the library when Google Play services are unavailable.
        LOGGER.debug("Maps stand-in initialised for {}", context);
    }

}
