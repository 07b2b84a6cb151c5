/*
 * Tests the location screen end to end under Robolectric. MainActivity for a returning user opens
 * LocationActivity from the sliding menu, and the tests wait for its six rows and pick one. They
 * then check what Preferences saved, what the menu and search hint show and which feed URL the
 * main WebView loads next. The second test turns location services off and picks the current
 * position. It then feeds a fix to the app's LocationProvider and expects a single warning dialog
 * and a feed URL built from the last fix.
 */
package com.welroro.android;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.welroro.android.model.Preferences;
import com.zenvavo.android.library.location.LocationProvider;
import com.zenvavo.android.library.views.SectionListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class LocationChoiceTest {

    /**
     * Each test writes its starting location here before building MainActivity.
     */
    private final Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());

    /** Opens the location screen from the menu's edit button and waits for its list. */
    private static SectionListView chooser(ActivityController<MainActivity> main) throws Exception {
        // The feed page is marked as loaded before the menu is used.
        Drive.loaded(main.get().findViewById(R.id.fragment_generic_webview));
        main.get().getSlidingMenu().findViewById(R.id.view_navigation_editlocation).performClick();
        // The click only records the intent; LocationActivity is built from it by hand.
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // Pausing main matches it going to the background behind the location screen, so the later
        // resume runs its on-resume work.
        main.pause();
        SectionListView list = (SectionListView) locations.findViewById(R.id.activity_location_listview);
        // The rows fill in asynchronously, so the helper waits until the adapter holds all six
        // entries listed in the first test.
        Drive.until(() -> list.getAdapter().getCount() == 6);
        return list;
    }

    private static void pick(SectionListView list, int row) {
        // With no scrolling, the visible child index equals the adapter position; the same value
        // is passed as the id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static String lastPage(MainActivity main) {
        List<String> pages = RecordingWebView.pages(main.findViewById(R.id.fragment_generic_webview));
        return pages.get(pages.size() - 1);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedLocationIsSavedShownAndUsedByThePages() throws Exception {
        prefs.setDefaultLocationIndex(12, "Lakeside");
        ActivityController<MainActivity> main = Drive.main();
        SectionListView list = chooser(main);
        assertEquals(Arrays.asList("Current position", "North Valley", "South Valley", "S|Sampletown",
                "L|Lakeside", "N|Northfield"), Drive.rows(list));
        for (int i = 0; i < 6; i++) {
            // Only row 4, Lakeside, shows the check mark, matching the name saved before start.
            assertEquals(i == 4, list.getChildAt(i).findViewById(R.id.list_item_location_ischecked).isShown());
        }

        Bitmap shot = Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888);
        list.draw(new Canvas(shot));
        // Pixel (1, 1) lies in the pinned section header drawn over the top of the list.
        assertEquals("pinned header", list.getContext().getColor(R.color.Welroro_Header), shot.getPixel(1, 1));
        View box = list.getRootView().findViewById(R.id.activity_location_searchview);
        TextView search = (TextView) box.findViewById(R.id.search_edittext);
        search.setText("LA");
        // Typing LA leaves only Lakeside, so the match ignores case, and the check mark stays on
        // that row.
        Drive.until(() -> Drive.rows(list).equals(Arrays.asList("Lakeside")));
        assertTrue(list.getChildAt(0).findViewById(R.id.list_item_location_ischecked).isShown());
        // The clear button empties the search, so all six rows return.
        box.findViewById(R.id.search_clear_or_list).performClick();
        Drive.until(() -> Drive.rows(list).size() == 6);

        // Row 5 is Northfield; picking it finishes the screen and saves index 13.
        pick(list, 5);
        assertTrue(((LocationActivity) list.getContext()).isFinishing());
        assertEquals(13, prefs.getDefaultLocationIndex());
        // Resuming main lets it read the new choice into the menu, the search hint and the page.
        main.resume();
        TextView current = (TextView) main.get().getSlidingMenu().findViewById(R.id.view_navigation_current_location);
        assertEquals("Northfield", current.getText().toString());
        assertEquals("Search: Northfield",
                ((TextView) main.get().findViewById(R.id.search_edittext)).getHint().toString());
        // The feed URL carries the picked location's index as location_id.
        assertEquals(System.getProperty("welroro.api") + "/mobile/feeds?location_id=13", lastPage(main.get()));
    }

    @Test
    public void currentPositionWithLocationOffWarnsOnceAndSendsTheFix() throws Exception {
        prefs.setDefaultLocationIndex(11, "Sampletown");
        // Location services are off before main starts, yet no dialog is expected until the
        // current position is chosen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(false);
        ActivityController<MainActivity> main = Drive.main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pick(chooser(main), 0);
        assertEquals(Constants.MY_LOCATION_INDEX, prefs.getDefaultLocationIndex());

        // The app's provider is fetched so a fix can be delivered to it directly.
        LocationProvider provider = LocationProvider.getInstance(RuntimeEnvironment.getApplication(), 0, 0, null);
        Location fix = new Location("network");
        fix.setLatitude(46.7);
        fix.setLongitude(11.2);
        // The fix is delivered as the location manager would deliver it.
        provider.onLocationChanged(fix);
        main.resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.get().getString(R.string.alert_location_services_disabled_text),
                shadowOf(dialog).getMessage().toString());
        assertEquals("Current position", prefs.getDefaultLocationName(main.get().getResources()));
        assertEquals("Search nearby",
                ((TextView) main.get().findViewById(R.id.search_edittext)).getHint().toString());
        Location last = provider.getLastLocation();
        // Latitude and longitude are read back from the provider instead of written out, so their
        // number formatting matches what the app puts in the URL.
        assertEquals(System.getProperty("welroro.api") + "/mobile/feeds?latitude=" + last.getLatitude()
                + "&longitude=" + last.getLongitude(), lastPage(main.get()));

        dialog.dismiss();
        // A second pause and resume must not show another warning; the latest dialog is still the
        // first one.
        main.pause().resume();
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
