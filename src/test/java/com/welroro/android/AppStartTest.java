/*
 * A Robolectric test of a first start. It launches whatever activity the manifest's launcher
 * intent names and expects the welcome screen. It then continues to MainActivity and checks the
 * top bar, the navigation menu, the news feed fragment and the first URL its WebView was asked to
 * load. RecordingWebView is installed as a shadow, so the loaded URLs can be read back.
 */
package com.welroro.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.welroro.android.fragments.NewsfeedFragment;
import com.welroro.android.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class AppStartTest {

    private Activity launch() throws Exception {
        // The activity class is resolved from the launcher intent, so the assertion below also
        // checks what the manifest declares as launcher.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives create, start and resume, so the returned activity has its views laid out.
        return Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
                .setup().get();
    }

    @Test
    public void firstStartShowsWelcomeThenMainScreenWithNewsFeed() throws Exception {
        // The flag is set before launching, so the first-start path is taken.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLogin(true);
        Activity welcome = launch();
        assertTrue(welcome instanceof FirstLoginActivity);

        welcome.findViewById(R.id.activity_first_login_continue).performClick();
        assertTrue(welcome.isFinishing());
        // Robolectric only records the started intent; MainActivity is built from it by hand on
        // the next step.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work posted to the main looper, such as fragment transactions, before the screen is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getTopBarView());
        ListView menu = (ListView) main.getSlidingMenu().findViewById(R.id.view_navigation_listview);
        assertTrue(menu.getAdapter().getCount() > 0);
        assertTrue(main.getCurrentFragment() instanceof NewsfeedFragment);
        WebView page = (WebView) main.findViewById(R.id.fragment_generic_webview);
        String feed = RecordingWebView.pages(page).get(0);
        // The expected prefix comes from the welroro.api system property, and the assertion
        // message shows the actual URL on failure.
        assertTrue(feed, feed.startsWith(System.getProperty("welroro.api") + "/mobile/feeds"));
    }
}
