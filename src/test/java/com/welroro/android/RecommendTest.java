/*
 * Checks that the menu's recommend entry records the "recommend" screen and starts a share chooser
 * with one send intent for each known app, each carrying its own text. install() registers fake
 * share targets with Robolectric's package manager. The test then opens the menu, clicks the entry
 * and takes the chooser apart. Its main intent and its initial intents are merged and keyed by
 * package, so each app's type, subject and text can be checked on its own.
 */
package com.welroro.android;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class RecommendTest {

    /**
     * Registers an activity of the given package as an answer to a plain-text ACTION_SEND query,
     * with the package name doubling as its label.
     */
    private static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.nonLocalizedLabel = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    @Test
    public void recommendOffersTwitterFacebookAndMailEachWithItsText() {
        // The notes package is installed too but must not be offered. The size check of three
        // below proves this, because each of the three expected packages must then be a key.
        for (String app : new String[] {"com.twitter.android", "com.example.notes", "com.facebook.katana",
                "com.google.android.gm"}) {
            install(app);
        }
        MainActivity main = MenuTest.startMain(false);
        Tracker tracker = GoogleAnalytics.getInstance(main).getTracker(Constants.getTrackerId(main));
        ListView menu = MenuTest.menu(main);
        // Position 7 is expected to be the recommend entry; if the menu order changes, the
        // screen-name check below is the first to fail.
        menu.performItemClick(null, 7, 7);

        // Reads the screen-name field of the last hit the tracker sent.
        assertEquals("recommend", tracker.getSentHits().get(tracker.getSentHits().size() - 1).get("&cd"));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser's main intent is pinned to the same package that its component names.
        assertEquals(first.getComponent().getPackageName(), first.getPackage());
        // EXTRA_INITIAL_INTENTS holds the other targets; adding the main intent gives the full set
        // of offered apps.
        List<Parcelable> offered = new ArrayList<Parcelable>(Arrays.asList(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)));
        offered.add(first);
        Map<String, Intent> byApp = new HashMap<String, Intent>();
        for (Parcelable p : offered) {
            Intent intent = (Intent) p;
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            byApp.put(intent.getComponent().getPackageName(), intent);
        }
        assertEquals(3, byApp.size());
        assertEquals(main.getString(R.string.share_twitter), byApp.get("com.twitter.android").getStringExtra(Intent.EXTRA_TEXT));
        Intent facebook = byApp.get("com.facebook.katana");
        assertEquals(main.getString(R.string.share_facebook_text), facebook.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("text/plain", facebook.getType());
        Intent mail = byApp.get("com.google.android.gm");
        // Mail goes out as message/rfc822 with a subject, while Twitter and Facebook get plain
        // text only.
        assertEquals("message/rfc822", mail.getType());
        assertEquals(main.getString(R.string.share_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body is styled text, so its link is checked as a URLSpan rather than as part of
        // the string.
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        assertTrue(body.toString(), body.toString().startsWith("Hello,"));
        URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
        assertEquals("http://www.sampletown.example", links[0].getURL());
    }
}
