/*
 * Covers the location library: the shared LocationProvider with a shadowed LocationManager, the
 * fake provider's spiral, address lookup through a shadowed Geocoder, and route calculation
 * against the stub server's directions answer. Every listener call lands in heard, which the tests
 * compare against the exact Location objects they fed in. The provider's LocationManager is
 * reached by reflection, so the shadow that receives simulated fixes is the one the provider
 * registered with.
 */
package com.zenvavo.android.library.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zenvavo.android.library.Wait;
import com.zenvavo.android.library.storage.CorrectException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent list, so fixes appended by the fake provider while the test polls the size need
     * no locking.
     */
    private final List<Location> heard = new CopyOnWriteArrayList<Location>();

    private static Location at(String provider, double lat, double lng, float accuracy) {
        final Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(accuracy);
        return location;
    }

    /** The app made the shared provider (100 m apart at least) with the manager of its first start. */
    private LocationProvider provider() {
        final LocationProvider provider = LocationProvider.getInstance(app, 100, 100, null);
        // Each call adds one more listener to the same instance.
        provider.addListener(heard::add);
        return provider;
    }

    private static ShadowLocationManager managerOf(LocationProvider provider) throws Exception {
        // Reads the private field by name, so renaming it breaks every test that uses this helper.
        final Field manager = LocationProvider.class.getDeclaredField("manager");
        manager.setAccessible(true);
        return shadowOf((LocationManager) manager.get(provider));
    }

    @Test
    public void providerHandsOnGpsAndNetworkUpdatesUntilTornDown() throws Exception {
        final LocationProvider provider = provider();
        final ShadowLocationManager manager = managerOf(provider);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final Location last = at(LocationManager.GPS_PROVIDER, -33, 151, 0);
        // Set before setUp, so that setUp can hand this fix on first.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        provider.setUp();
        final Location network = at(LocationManager.NETWORK_PROVIDER, -33.01, 151, 0);
        // 0.01 degrees of latitude is about 1.1 km, far beyond the 100 m minimum, so both this fix
        // and the next are passed on.
        manager.simulateLocation(network);
        final Location gps = at(LocationManager.GPS_PROVIDER, -33.02, 151, 0);
        manager.simulateLocation(gps);
        shadowOf(Looper.getMainLooper()).idle();
        provider.tearDown();
        // Sent after tearDown, this fix must not reach the listener.
        manager.simulateLocation(at(LocationManager.GPS_PROVIDER, -33.03, 151, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(last, network, gps), heard);
        assertEquals(gps, provider.getLastLocation());
    }

    @Test
    public void providerTakesOnlyBetterLocationsAndInjectsTheLast() throws Exception {
        final LocationProvider provider = provider();
        final Location first = at("gps", 12, 34, 0);
        // The first fix has nothing to be compared with, so it is passed on.
        provider.onLocationChanged(first);
        provider.onLocationChanged(at("gps", 12.0005, 34, 0)); // 55 m: too near
        provider.onLocationChanged(at("gps", 12.0015, 34, 500)); // 166 m, 500 m less accurate
        final Location better = at("gps", 12.0015, 34, 100); // 166 m, 100 m less accurate
        provider.onLocationChanged(better);
        // inject() hands the last accepted location on once more, which is why better appears
        // twice.
        provider.inject();
        assertEquals(Arrays.asList(first, better, better), heard);
    }

    @Test
    public void fakeProviderPollsASpiralAroundItsStart() throws Exception {
        final FakeLocationProvider fake = new FakeLocationProvider(10, heard::add, at("", 46, 11, 0));
        fake.start();
        // Polling runs the main looper until three fixes have arrived.
        Wait.until(() -> heard.size() >= 3);
        fake.stop();
        for (int i = 0; i < 3; i++) {
            // Worked values: the first fix has t = 0.01, so its latitude is 46 + 0.0003·cos 0.01 ≈
            // 46.0002999850 and its longitude is 11 + 0.0003·sin 0.01 ≈ 11.0000030.
            final double t = 0.01 * (i + 1);
            assertEquals(46 + 0.03 * t * Math.cos(t), heard.get(i).getLatitude(), 1e-9);
            assertEquals(11 + 0.03 * t * Math.sin(t), heard.get(i).getLongitude(), 1e-9);
        }
    }

    /** The geocoder service: answers the addresses in found, remembering the box it was asked for. */
    @Implements(Geocoder.class)
    public static class BoxGeocoder {
        /**
         * Static, so it outlives single tests; the test clears it before use.
         */
        static final List<Address> found = new ArrayList<Address>();
        static double[] box;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max, double lowLat, double lowLng,
                double highLat, double highLng) {
            box = new double[] { lowLat, lowLng, highLat, highLng };
            // A copy, so sorting the answer leaves found in its own order for the index checks
            // below.
            return new ArrayList<Address>(found);
        }
    }

    @Test
    @Config(shadows = BoxGeocoder.class)
    public void addressesComeNearestFirstAndNoneIsAnError() throws Exception {
        final List<Address> found = BoxGeocoder.found;
        found.clear();
        final Geocoder geocoder = new Geocoder(app);
        final Location here = at("", 46, 11, 0);
        for (double lat : new double[] { 46.3, 46.1, 46.2 }) {
            final Address address = new Address(Locale.ROOT);
            address.setLatitude(lat);
            address.setLongitude(11);
            found.add(address);
        }
        final List<Address> sorted = LocationUtils.getAddresses(here, 0.5, "Main Street", geocoder);
        // The box is the point plus and minus 0.5 degrees: 46 ± 0.5 and 11 ± 0.5.
        assertArrayEquals(new double[] { 45.5, 10.5, 46.5, 11.5 }, BoxGeocoder.box, 1e-9);
        // The distances from 46 are 0.3, 0.1 and 0.2 degrees, so nearest first gives the entries
        // at indexes 1, 2 and 0.
        assertEquals(Arrays.asList(found.get(1), found.get(2), found.get(0)), sorted);

        found.clear();
        // With no address found, the prediction call returns an empty list, while getAddresses
        // throws.
        assertTrue(LocationUtils.getAddressPrediction(here, 0.5, "Nowhere", geocoder).isEmpty());
        assertThrows(CorrectException.class, () -> LocationUtils.getAddresses(here, 0.5, "Nowhere", geocoder));
    }

    @Test
    public void routeCalculatorReadsTheDirectionsAnswer() throws Exception {
        final Location from = at("", 46.0, 11.0, 0);
        final Location to = at("", 46.2, 11.4, 0);
        // RouteCalculator reads the directions property set by StubServerListener, so the points
        // come from the stub's answer.
        final Route route = new RouteCalculator(from, to).calculateRoute();
        assertTrue(route.getDistanceInMeters() > 0 && route.getTimeInSeconds() > 0);
        final List<Location> points = route.getGeoPoints();
        assertEquals(3, points.size());
        // The middle point lies halfway between the two ends, and the last point has the
        // destination's latitude.
        assertEquals(46.1, points.get(1).getLatitude(), 1e-9);
        assertEquals(11.2, points.get(1).getLongitude(), 1e-9);
        assertEquals(46.2, points.get(2).getLatitude(), 1e-9);
    }
}
