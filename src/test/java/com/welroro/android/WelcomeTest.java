/*
 * Starts the first-login screen the way the launcher would, with the first-login flag set. It
 * checks that the show-video button hands the video link to another app through ACTION_VIEW, while
 * the welcome screen stays open and the flag stays set.
 */
package com.welroro.android;

import android.app.Activity;
import android.content.Intent;

import com.welroro.android.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Test
    public void showVideoOpensTheVideoLinkInAnotherApp() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLogin(true);
        // The launch intent is the one the package manager returns for the app's own package.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity welcome = Robolectric.buildActivity(FirstLoginActivity.class, launcher).setup().get();

        welcome.findViewById(R.id.activity_first_login_showvideo).performClick();

        Intent video = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(welcome.getString(R.string.youtube_link), video.getDataString());
        assertFalse(welcome.isFinishing());
        assertTrue(Preferences.getInstance(welcome).isFirstLogin());
    }
}
