/*
 * Plays device positions through Robolectric's shadow LocationManager. The tests check that the
 * main screen and a LocationHelper keep location updates requested only while something listens,
 * and drop them when the last listener or the map goes away; they also check that API addresses
 * carry only a saved location id. The @Before method hands every test the shadow of the
 * process-wide provider's own manager. Each test builds positions with move(), which steps away
 * from whatever the provider last heard, and calls idle() so posted callbacks finish before
 * asserting.
 */
package com.welroro.android;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.welroro.android.helpers.LocationHelper;
import com.welroro.android.model.Preferences;
import com.zenvavo.android.library.location.LocationProvider;
import com.zenvavo.android.library.views.listeners.IResourceListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** LocationHelper runs the device's location provider for its listeners and the map. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LocationHelperTest {

    /**
     * Static so elapsed realtime keeps rising across tests and instances, which matters because
     * the provider singleton outlives a single test; move() adds one minute per call.
     */
    private static long clock;
    /**
     * Base address the expected API URLs start with, passed in by the build as a system property.
     */
    private final String api = System.getProperty("welroro.api");
    private Preferences prefs;
    private LocationProvider provider;
    private ShadowLocationManager device;

    @Before
    public void device() throws Exception {
        prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        provider = LocationProvider.getInstance(RuntimeEnvironment.getApplication(),
                Constants.LOCATION_MIN_UPDATE_TIME_IN_MS, Constants.LOCATION_MIN_UPDATE_DISTANCE_IN_M, null);
        // The provider is one per process and keeps the LocationManager it was made with (in an
        // earlier test of this JVM, maybe): play the device through that one.
        Field manager = LocationProvider.class.getDeclaredField("manager");
        // The field is private, so it must be made accessible before get; renaming it in
        // LocationProvider would make getDeclaredField fail in this setup.
        manager.setAccessible(true);
        device = shadowOf((LocationManager) manager.get(provider));
        // Every position made by move() is a GPS location, so GPS is enabled on the shadow before
        // any update is requested.
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void mainScreenUsesTheDevicePositionForPageAndMapWhileShown() {
        prefs.setFirstLogin(false);
        // MY_LOCATION_INDEX makes the main screen build its addresses from the device position
        // rather than from a saved location id.
        prefs.setDefaultLocationIndex(Constants.MY_LOCATION_INDEX, null);
        Location here = move();
        // Seeding the last known location gives the screen a position as soon as it starts, before
        // any update is simulated.
        device.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // A non-empty listener list proves the shown screen requested updates.
        assertFalse(device.getLocationUpdateListeners().isEmpty());
        String feed = RecordingWebView.pages(screen.get().findViewById(R.id.fragment_generic_webview)).get(0);
        // The feed address carries the position as latitude and longitude, e.g. latitude=46.5 when
        // the provider had no last location yet.
        assertTrue(feed, feed.contains("latitude=" + here.getLatitude() + "&longitude=" + here.getLongitude()));
        GoogleMap map = ((MapView) screen.get().findViewById(R.id.fragment_generic_mapview)).getMap();
        assertEquals(here.getLatitude(), map.getMyLocation().getLatitude(), 0);

        Location there = move();
        // simulateLocation hands the position to the registered listeners; idle() then runs what
        // they posted, so the map's my-location is current before the check.
        device.simulateLocation(there);
        idle();
        assertEquals(there.getLatitude(), map.getMyLocation().getLatitude(), 0);

        screen.pause();
        // Pausing the screen must withdraw every update request.
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void providerRunsFromTheFirstListenerToTheLastIncludingTheMap() {
        LocationHelper helper = new LocationHelper(RuntimeEnvironment.getApplication());
        List<Location> heard = new ArrayList<Location>();
        List<Location> onMap = new ArrayList<Location>();
        IResourceListener<Location> listener = heard::add;
        helper.addListener(listener);
        // The same listener is added twice, yet one simulated position below yields exactly one
        // entry in heard, so a duplicate is not delivered twice.
        helper.addListener(listener);
        assertFalse(device.getLocationUpdateListeners().isEmpty());
        device.simulateLocation(move());
        idle();
        assertEquals(1, heard.size());

        // The map gets the last position at once, then every new one.
        helper.activate(onMap::add);
        // Activating the map hands it the last position at once; assertSame shows it is the very
        // object the provider holds as its last location.
        assertSame(provider.getLastLocation(), onMap.get(0));
        helper.removeListener(listener);
        // With the only plain listener gone, updates stay requested because the activated map
        // still counts as a user.
        assertFalse(device.getLocationUpdateListeners().isEmpty());
        int heardBefore = heard.size();
        Location next = move();
        device.simulateLocation(next);
        idle();
        assertEquals(heardBefore, heard.size());
        // heard stays unchanged while the map receives the new position as its second entry.
        assertEquals(next.getLatitude(), onMap.get(1).getLatitude(), 0);

        helper.deactivate();
        // Deactivating the map removes the last user, so no update request remains.
        assertTrue(device.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void apiAddressesCarryOnlyASavedLocationId() {
        prefs.setDefaultLocationIndex(7, "Meran");
        // A positive index is appended as location_id; the name stored with it never appears in
        // the address.
        assertEquals(api + "/mobile/places?location_id=7", Constants.getLocationApiBuilder("mobile", "places").toString());
        prefs.setDefaultLocationIndex(0, null);
        // Index 0 leaves the query out entirely.
        assertEquals(api + "/mobile/places", Constants.getLocationApiBuilder("mobile", "places").toString());
    }

    /** A position more than a kilometre from the provider's last one, a while later. */
    private Location move() {
        Location last = provider.getLastLocation();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // The first call with no last location gives 46.5; each later one adds 0.01 degrees of
        // latitude, about 1.1 km, so every new position lies over a kilometre from the last.
        location.setLatitude(last == null ? 46.5 : last.getLatitude() + 0.01);
        location.setLongitude(11.35);
        // Wall-clock time stays fixed at 1000 while elapsed realtime grows by 60 s per call (60 s,
        // 120 s, …), so positions differ in age only by elapsed realtime.
        location.setTime(1000);
        location.setElapsedRealtimeNanos(clock += 60_000_000_000L);
        return location;
    }

    private static void idle() {
        // Runs everything already posted to the main looper, so callbacks triggered by the shadow
        // have finished before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
