/*
 * Drives the top bar's search field against the stub server. It checks the field's input class,
 * that a screen built from saved state can be created and destroyed again, and the whole flow from
 * typing to suggestions, detail pages, the results page and clearing. Opened pages are read
 * through RecordingWebView and then left with the top bar's left button, so each step starts again
 * from the feed with the same search text.
 */
package com.welroro.android;

import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.welroro.android.fragments.DetailFragment;
import com.welroro.android.fragments.SearchFragment;
import com.welroro.android.model.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class SearchTest {

    /**
     * Set by StubServerListener when the run starts, and read once when this class is initialised.
     */
    private static final String API = System.getProperty("welroro.api");

    /** The page that opened, whose right button is shown only when it has a map; Back returns. */
    private static String openedPage(MainActivity main, Class<?> type, boolean map) {
        // Runs posted main-looper work so that the fragment switch has taken place before anything
        // is checked.
        Drive.idle();
        assertTrue(type.isInstance(main.getCurrentFragment()));
        assertEquals(map, main.findViewById(R.id.view_topbar_button_right).isShown());
        // The list belongs to the opened page's own WebView, so index 0 is the first address it
        // loaded.
        String page = RecordingWebView.pages(main.getCurrentFragment().getView()
                .findViewById(R.id.fragment_generic_webview)).get(0);
        main.findViewById(R.id.view_topbar_button_left).performClick();
        return page;
    }

    @Test
    public void searchFieldIsATextField() {
        EditText search = (EditText) Drive.main().get().findViewById(R.id.search_edittext);
        EditorInfo info = new EditorInfo();
        search.onCreateInputConnection(info);
        // Masking keeps only the class bits, so flags and variations set on the field don't affect
        // the comparison.
        assertEquals(InputType.TYPE_CLASS_TEXT, info.inputType & InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void screenRecreatedAndClosedBeforeResumingClosesCleanly() {
        Bundle saved = new Bundle();
        Drive.main().saveInstanceState(saved);
        // The new activity is created from the saved bundle and destroyed without ever starting or
        // resuming; the test passes as long as nothing throws.
        Robolectric.buildActivity(MainActivity.class).create(saved).destroy();
    }

    @Test
    public void suggestionsOpenDetailsAndSearchKeyOpensResults() throws Exception {
        // Location 11 is what puts location_id=11 into every expected address.
        Preferences.getInstance(RuntimeEnvironment.getApplication()).setDefaultLocationIndex(11, "Sampletown");
        MainActivity main = Drive.main().get();
        View feed = main.getCurrentFragment().getView();
        ViewFlipper switcher = (ViewFlipper) feed.findViewById(R.id.fragment_generic_switcher);
        ListView suggestions = (ListView) feed.findViewById(R.id.fragment_generic_search);
        TextView right = (TextView) main.findViewById(R.id.view_topbar_button_right);
        right.performClick();
        EditText search = (EditText) main.findViewById(R.id.search_edittext);
        // A single touch-up on the field opens the search view: child 2 of the switcher, with the
        // right button turned into Cancel.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(2, switcher.getDisplayedChild());
        assertEquals("Cancel", right.getText().toString());

        search.setText("ho");
        // Two characters bring no rows even after this pause; the third letter below brings three.
        Thread.sleep(300);
        assertEquals(0, Drive.rows(suggestions).size());
        search.append("t");
        Drive.until(() -> Drive.rows(suggestions).size() == 3);
        assertEquals(Arrays.asList("Categories|Hotels", "Places|Hotel Alpenblick|Hill Road 4, Sampletown",
                "Garden Hotel|Park Avenue 12, Lakeside"), Drive.rows(suggestions));

        // The first row opens category 2 with the map button shown; the third row opens place 6
        // without it.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertEquals(API + "/mobile/categories/2?location_id=11", openedPage(main, DetailFragment.class, true));
        suggestions.performItemClick(suggestions.getChildAt(2), 2, 2);
        assertEquals(API + "/places/6?location_id=11", openedPage(main, DetailFragment.class, false));

        // The search key searches for the current text, "hot", and the field keeps that text after
        // the page is left.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(API + "/mobile/search?location_id=11&query=hot", openedPage(main, SearchFragment.class, true));
        assertEquals("hot", search.getText().toString());

        // Clearing empties the suggestions but leaves the search view up; only the Cancel button
        // returns to child 1, where the button then reads List.
        main.findViewById(R.id.search_clear_or_list).performClick();
        Drive.until(() -> suggestions.getAdapter().isEmpty());
        assertEquals(2, switcher.getDisplayedChild());
        right.performClick();
        assertEquals(1, switcher.getDisplayedChild());
        assertEquals("List", right.getText().toString());
    }
}
