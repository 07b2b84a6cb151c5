/*
 * Exercises the map mode of the feed and places pages. showMap flips the top bar's right button to
 * the map and then feeds the page's tab classes to the JavaScript bridge, from which the fragment
 * chooses which points to load. Markers arrive asynchronously, so the tests poll with Drive.until
 * and then read each marker's pin icon and info window text; detail() clicks an info window,
 * records the detail page's address and goes back. Together the tests cover paging with the
 * load-more control, switching tabs, a location change that reloads the points, place pins, and a
 * failed load with retry.
 */
package com.welroro.android;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.welroro.android.fragments.DetailFragment;
import com.welroro.android.fragments.ManageFragment;
import com.welroro.android.model.Preferences;
import com.welroro.android.webview.TabEvaluator;
import com.zenvavo.android.library.views.LoadingPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MapTest {

    private static final String API = System.getProperty("welroro.api");

    /** The bridge through which the page's script reports its tabs' classes. */
    private static TabEvaluator tabs(View fragment) {
        WebView page = (WebView) fragment.findViewById(R.id.fragment_generic_webview);
        // The bridge is the JavaScript interface registered on the fragment's WebView under
        // Constants.JS_INTERFACE_NAME.
        return (TabEvaluator) shadowOf(page).getJavascriptInterface(Constants.JS_INTERFACE_NAME);
    }

    /** The right button switches to the map; the page's script then reports its tabs' classes. */
    private static GoogleMap showMap(MainActivity main, String... tabClasses) {
        View fragment = main.getCurrentFragment().getView();
        TextView right = (TextView) main.findViewById(R.id.view_topbar_button_right);
        assertEquals("Map", right.getText().toString());
        right.performClick();
        // The button reads Map in list mode and List in map mode, so these two checks confirm the
        // switch happened.
        assertEquals("List", right.getText().toString());
        for (String tab : tabClasses) {
            // Each class string is reported as one finished tab; the string containing active
            // marks the selected tab.
            tabs(fragment).finished(tab);
        }
        return ((MapView) fragment.findViewById(R.id.fragment_generic_mapview)).getMap();
    }

    private static int pin(GoogleMap map, int marker) {
        // The icon's resource id names the pin drawable, compared against R.drawable values.
        return map.getMarkers().get(marker).getIcon().getResourceId();
    }

    private static String infoWindow(GoogleMap map, int marker) {
        // showInfoWindow runs first so the map has an info window view to read; the texts are
        // compared joined by |.
        map.getMarkers().get(marker).showInfoWindow();
        return Drive.texts(map.getInfoWindowView());
    }

    /** Clicks the info window shown and returns the page of the detail that opens. */
    private static String detail(MainActivity main, Runnable click) {
        click.run();
        // Drains pending work so the detail fragment has replaced the map's fragment before it is
        // read.
        Drive.idle();
        ManageFragment detail = main.getCurrentFragment();
        assertTrue(detail instanceof DetailFragment);
        String page = RecordingWebView.pages(detail.getView().findViewById(R.id.fragment_generic_webview)).get(0);
        // On a detail page the left button acts as back, so the map is current again before the
        // next click.
        main.findViewById(R.id.view_topbar_button_left).performClick();
        assertFalse(main.getCurrentFragment() instanceof DetailFragment);
        return page;
    }

    @Test
    public void feedMapLoadsPagesOfMarkersWithInfoWindows() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDefaultLocationIndex(11, "Sampletown");
        MainActivity main = Drive.main().get();
        GoogleMap map = showMap(main, "feed-tab-all active", "feed-tab-specials",
                "feed-tab-friends-and-followed-places", "feed-tab-talk");
        View more = main.findViewById(R.id.fragment_generic_maploadmore);
        // Markers load in the background; two markers means the first page has arrived.
        Drive.until(() -> map.getMarkers().size() == 2);
        // Load-more is shown because a further page exists.
        assertTrue(more.isShown());
        assertEquals(Arrays.asList(R.drawable.pin_more, R.drawable.pin_event), Arrays.asList(pin(map, 0), pin(map, 1)));

        assertEquals("Jazz night on Friday|Hotel Alpenblick", infoWindow(map, 1));
        assertTrue(map.getInfoWindowView().findViewById(R.id.view_map_icon).isShown());
        // Marker 1 holds a single entry: its window shows the icon and a click opens feed 3
        // directly.
        assertEquals(API + "/feeds/3?location_id=11", detail(main, map::performInfoWindowClick));

        // Marker 0 groups several entries, so its window hides the icon.
        assertEquals("Great pizza, friendly staff, Two pizzas for one|Several entries at this place", infoWindow(map, 0));
        assertFalse(map.getInfoWindowView().findViewById(R.id.view_map_icon).isShown());
        assertEquals(API + "/feeds/2?location_id=11", detail(main, () -> {
            // Clicking a grouped marker's window opens a list dialog, and item 1 in it leads to
            // feed 2.
            map.performInfoWindowClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        }));

        more.performClick();
        Drive.until(() -> map.getMarkers().size() == 4);
        assertEquals(Arrays.asList(R.drawable.pin_news, R.drawable.pin_discussion), Arrays.asList(pin(map, 2), pin(map, 3)));
        // The second page brings the total to 4 markers, and load-more hides because no page
        // follows.
        assertFalse(more.isShown());

        main.findViewById(R.id.view_topbar_button_right).performClick();
        // Pressing the right button again returns to the WebView list before another tab is
        // chosen.
        assertTrue(main.findViewById(R.id.fragment_generic_webview).isShown());
        showMap(main, "feed-tab-all", "feed-tab-specials", "feed-tab-friends-and-followed-places active",
                "feed-tab-talk");
        Drive.until(() -> map.getMarkers().size() == 2);
        assertEquals(Arrays.asList(R.drawable.pin_review, R.drawable.pin_news), Arrays.asList(pin(map, 0), pin(map, 1)));
        // With the friends-and-followed tab active the markers are replaced rather than appended:
        // the count drops back to 2, with new pins and no further page.
        assertFalse(more.isShown());
    }

    @Test
    public void aLocationChangeReplacesThePointsOnTheMap() throws Exception {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setDefaultLocationIndex(11, "Sampletown");
        ActivityController<MainActivity> controller = Drive.main();
        MainActivity main = controller.get();
        GoogleMap map = showMap(main, "feed-tab-all active");
        Drive.until(() -> map.getMarkers().size() == 2);
        prefs.setDefaultLocationIndex(13, "Northfield");
        // Pausing and resuming picks up the newly saved location index 13.
        controller.pause().resume();
        View fragment = main.getCurrentFragment().getView();
        LoadingPanel panel = (LoadingPanel) fragment.findViewById(R.id.loadingpanel2);
        // The map's tab request and the reloaded page each report the active tab.
        for (int report = 0; report < 2; report++) {
            tabs(fragment).finished("feed-tab-all active");
            Drive.idle();
            Drive.until(() -> !panel.isLoading());
        }
        assertEquals(3, map.getMarkers().size());
        assertEquals("Voted up|Summit Sports", infoWindow(map, 0));
        // The detail address now carries location_id=13.
        assertEquals(API + "/feeds/6?location_id=13", detail(main, map::performInfoWindowClick));
    }

    @Test
    public void placePinsFollowActivityAndMembershipAndSharedAddresses() throws Exception {
        // Index 0 adds no location_id to the addresses.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDefaultLocationIndex(0, "All");
        MainActivity main = Drive.main().get();
        ListView menu = (ListView) main.getSlidingMenu().findViewById(R.id.view_navigation_listview);
        // Menu row 1 opens the places page.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Drive.idle();
        // The places page reports a single tab class, none, which starts the map's loading.
        GoogleMap map = showMap(main, "none");
        Drive.until(() -> map.getMarkers().size() == 2);
        // Places at one address share a single marker listing their names; a single place shows
        // its address instead.
        assertEquals("Pizzeria Sole, Book Corner|Several places at this address", infoWindow(map, 0));
        assertEquals("Hotel Alpenblick|Hill Road 4, Sampletown", infoWindow(map, 1));
        assertFalse(map.getInfoWindowView().findViewById(R.id.view_map_icon).isShown());

        main.findViewById(R.id.fragment_generic_maploadmore).performClick();
        Drive.until(() -> map.getMarkers().size() == 5);
        // After load-more, five markers carry pins that differ by kind of place and membership.
        assertEquals(Arrays.asList(R.drawable.pin_more, R.drawable.pin_event, R.drawable.pin_place,
                R.drawable.pin_member_deal, R.drawable.pin_member), Arrays.asList(pin(map, 0), pin(map, 1),
                pin(map, 2), pin(map, 3), pin(map, 4)));
    }

    @Test
    public void pointsThatFailToLoadShowTheErrorWithRetry() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDefaultLocationIndex(0, "All");
        MainActivity main = Drive.main().get();
        WebView page = (WebView) main.findViewById(R.id.fragment_generic_webview);
        // A category link followed in the page replaces the current page before the map is shown,
        // and that category's points fail to load.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, API + "/mobile/categories/99");
        Drive.idle();
        GoogleMap map = showMap(main, "none");
        View panel = main.getCurrentFragment().getView().findViewById(R.id.loadingpanel2);
        // The retry button is the first child of the loading panel's button container.
        View retry = ((ViewGroup) panel.findViewById(R.id.view_loading_container_button)).getChildAt(0);
        Drive.until(retry::isShown);
        assertEquals("The content could not be loaded. Please check your internet connection.",
                Drive.texts(panel.findViewById(R.id.view_loading_error)));
        // No markers are drawn when the load fails.
        assertEquals(0, map.getMarkers().size());
        retry.performClick();
        // Clicking retry hides the button at once while loading again; the load fails once more,
        // so the button comes back.
        assertFalse(retry.isShown());
        Drive.until(retry::isShown);
    }
}
