/*
 * Calls FilterEvaluator's bridge methods from a background thread. It checks that nothing reaches
 * the listener until the main looper runs. It also checks that the handed list keeps each
 * unchecked filter once, in first-seen order, with hyphens turned into underscores.
 */
package com.welroro.android;

import android.os.Looper;

import com.welroro.android.webview.FilterEvaluator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The filters a page's script reports unchecked reach the listener on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class FilterEvaluatorTest {

    @Test
    public void uncheckedFiltersReachTheListenerOnceEach() throws Exception {
        final FilterEvaluator evaluator = new FilterEvaluator();
        final List<List<String>> handed = new ArrayList<List<String>>();
        // Each list is copied on arrival, so later changes to the evaluator's list cannot alter
        // what was recorded.
        evaluator.setFilterFinishedListener(filters -> handed.add(new ArrayList<String>(filters)));
        // The bridge calls arrive on a thread of the WebView's own.
        Thread js = new Thread(() -> {
            evaluator.hasFilter("check-ins", false);
            evaluator.hasFilter("news", false);
            evaluator.hasFilter("check-ins", false);
            evaluator.hasFilter("reviews", true);
            evaluator.hasFilter("news", true);
            evaluator.hasFilter("deals", false);
            evaluator.finished();
        });
        js.start();
        js.join();
        // Zero here shows that finished posts to the main looper instead of calling the listener
        // on the bridge thread.
        assertEquals(0, handed.size());
        shadowOf(Looper.getMainLooper()).idle();
        // news is dropped because it was reported checked later, reviews because it was only ever
        // checked, and the second check-ins because it was already present.
        assertEquals(Arrays.asList(Arrays.asList("check_ins", "deals")), handed);

        evaluator.clearFilters();
        evaluator.finished();
        shadowOf(Looper.getMainLooper()).idle();
        // After clearFilters, the second finished call hands over an empty list.
        assertEquals(Arrays.asList(), handed.get(1));
    }
}
