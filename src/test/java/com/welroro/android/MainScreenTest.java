/*
 * Starts the app the way the launcher does, through FirstLoginActivity with first login already
 * done, and follows the intent it starts into MainActivity. It then checks the top bar, the
 * sliding menu, the first page loaded for the saved location, and that exactly one launch screen
 * view reached the analytics tracker. launchHits counts those views among the tracker's sent hits,
 * so the test compares against the count taken before starting.
 */
package com.welroro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.welroro.android.fragments.NewsfeedFragment;
import com.welroro.android.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MainScreenTest {

    private static int launchHits(Tracker tracker) {
        int n = 0;
        for (Map<String, String> hit : tracker.getSentHits()) {
            // A hit counts only when &t is appview and &cd is launch; all other hits are ignored.
            if ("launch".equals(hit.get("&cd")) && "appview".equals(hit.get("&t"))) n++;
        }
        return n;
    }

    @Test
    public void laterStartShowsTopBarMenuAndFeedOfTheSavedLocation() throws Exception {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setFirstLogin(false);
        prefs.setLoggedIn(false);
        prefs.setDefaultLocationIndex(11, "Sampletown");
        Tracker tracker = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication())
                .getTracker(Constants.getTrackerId(RuntimeEnvironment.getApplication()));
        // Hits from earlier tests in the same process may already sit in the tracker, so only the
        // increase is checked.
        int hitsBefore = launchHits(tracker);

        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity start = Robolectric.buildActivity(FirstLoginActivity.class, launcher).setup().get();
        // With first login done, FirstLoginActivity starts the next activity itself; that intent
        // is replayed to build MainActivity.
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The whole start, across both activities, sends exactly one launch view.
        assertEquals(hitsBefore + 1, launchHits(tracker));
        TextView left = (TextView) main.getTopBarView().findViewById(R.id.view_topbar_button_left);
        assertTrue(left.isShown());
        // On the home page the left button has no text; on a detail page it shows the back label
        // instead.
        assertEquals("", left.getText().toString());

        TextView location = (TextView) main.getSlidingMenu().findViewById(R.id.view_navigation_current_location);
        assertEquals("Sampletown", location.getText().toString());
        ListView menu = (ListView) main.getSlidingMenu().findViewById(R.id.view_navigation_listview);
        // 8 items, the logged-out list.
        assertEquals(8, menu.getAdapter().getCount());

        assertTrue(main.getCurrentFragment() instanceof NewsfeedFragment);
        List<String> pages = RecordingWebView.pages(main.findViewById(R.id.fragment_generic_webview));
        // The saved index 11 appears as location_id=11 in the first page the feed loads.
        assertEquals(System.getProperty("welroro.api") + "/mobile/feeds?location_id=11", pages.get(0));

        // The edit-location control in the menu must start LocationActivity.
        main.getSlidingMenu().findViewById(R.id.view_navigation_editlocation).performClick();
        assertEquals(LocationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
