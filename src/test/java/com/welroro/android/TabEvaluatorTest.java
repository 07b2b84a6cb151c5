/*
 * Feeds the evaluator class strings from a background thread, as a page script would, then runs
 * the main looper, where the listener is called. Only a string marked active yields a name, with
 * the feed-tab- prefix stripped. The stored active tab keeps that name with hyphens turned into
 * underscores.
 */
package com.welroro.android;

import android.os.Looper;

import com.welroro.android.webview.TabEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The tab names that a page's script reports through the tabEvaluator bridge. */
@RunWith(RobolectricTestRunner.class)
public class TabEvaluatorTest {

    @Test
    public void onlyTheActiveTabIsNamedAndNoTabsGiveNull() throws Exception {
        final TabEvaluator evaluator = new TabEvaluator();
        final List<String> tabs = new ArrayList<String>();
        evaluator.setTabFinishedListener(new TabEvaluator.TabFinishedListener() {
            @Override
            public void onTabFinished(String name) {
                tabs.add(name);
            }
        });
        // The bridge calls arrive on a thread of the WebView's own.
        Thread js = new Thread() {
            @Override
            public void run() {
                evaluator.finished("feed-tab-all");
                evaluator.finished("feed-tab-friends-and-followed-places active");
                evaluator.finished("");
                evaluator.finished("none");
            }
        };
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        // The inactive tab reports nothing, the two strings without a tab together report a single
        // null, and that null leaves the stored active tab unchanged.
        assertEquals(Arrays.asList("friends-and-followed-places", null), tabs);
        assertEquals("friends_and_followed_places", evaluator.getActiveTab());

        // A later active tab replaces the stored one, even when reported from the test thread.
        evaluator.finished("feed-tab-talk active");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("talk", tabs.get(2));
        assertEquals("talk", evaluator.getActiveTab());
    }
}
