// Stand-in for Google Play services' GooglePlayServicesNotAvailableException, written from this app's calls; not the library.
package com.google.android.gms.common;

/**
 * Thrown when Google Play services cannot be used. This stand-in's services are always there, so
 * nothing throws it; the app catches it around MapsInitializer.initialize.
 */
public class GooglePlayServicesNotAvailableException extends Exception {

    private static final long serialVersionUID = 1L;

}
