/*
 * Takes LoadingPanel through its states: hidden but clickable when built, then a progress bar and
 * message while loading. Next comes an error text with a single button, which runs the retry
 * listener or, with no listener, hides the panel. The other tests build a panel from a
 * LoadingPanelConfiguration and check that LoadingInflationHelper.inflatePanel adds a panel only
 * into a parent whose one child is a RelativeLayout. The helpers text and button read children by
 * id, so each assertion names what a user would see.
 */
package com.zenvavo.android.library.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.zenvavo.android.library.R;
import com.zenvavo.android.library.loading.LoadingInflationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingPanelTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh activity and its
     * own LayoutInflater.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /** The text of a visible text view, null while it is hidden. */
    private static String text(View panel, int id) {
        TextView view = (TextView) panel.findViewById(id);
        // A hidden view gives null, so one assertion checks both that a text is shown and what it
        // says; GONE and INVISIBLE both count as hidden.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static TextView button(View panel) {
        // The button is read as the first child of its container, so these checks depend on that
        // child order.
        return (TextView) ((ViewGroup) panel.findViewById(R.id.view_loading_container_button)).getChildAt(0);
    }

    @Test
    public void panelLoadsThenShowsStyledErrorWithRetryOrClose() {
        LoadingPanel panel = new LoadingPanel(activity, (AttributeSet) null);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertTrue(panel.isClickable());

        panel.startLoading(R.string.dialog_progress_message);
        assertTrue(panel.isLoading());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.view_loading_progressbar).getVisibility());
        assertEquals("Loading…", text(panel, R.id.view_loading_text));
        assertEquals(View.GONE, button(panel).getVisibility());

        final int[] retries = {0};
        panel.setRetryListener(v -> retries[0]++);
        // A null message falls back to view_loadingpanel_default_error, and because a retry
        // listener is set, the button reads Retry and calls it on click.
        panel.setError(null);
        assertFalse(panel.isLoading());
        assertEquals(View.GONE, panel.findViewById(R.id.view_loading_progressbar).getVisibility());
        assertNull(text(panel, R.id.view_loading_text));
        assertEquals(activity.getString(R.string.view_loadingpanel_default_error), text(panel, R.id.view_loading_error));
        assertEquals("Retry", button(panel).getText().toString());
        button(panel).performClick();
        assertEquals(1, retries[0]);

        // text() compares only the characters of the Spanned, so the bold span is not checked.
        // With no label and no listener the button becomes Close.
        panel.setError(Html.fromHtml("<b>Gone</b>"), null, null);
        assertEquals("Gone", text(panel, R.id.view_loading_error));
        assertEquals("Close", button(panel).getText().toString());
        // Close leaves the panel INVISIBLE, the state it started in, not GONE.
        button(panel).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // A label given with a listener replaces Retry; the click itself is not exercised here.
        panel.setError(null, "Back", v -> retries[0]++);
        assertEquals("Back", button(panel).getText().toString());
    }

    @Test
    public void panelBuildsFromAConfiguration() {
        LoadingPanel.LoadingPanelConfiguration configuration = new LoadingPanel.LoadingPanelConfiguration();
        configuration.width = 120;
        // The configured width lands on the layout params of the panel's first child, not on the
        // panel itself.
        assertEquals(120, new LoadingPanel(activity, configuration).getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void helperPutsPanelOverSingleRelativeLayoutOnly() {
        // a caller's layout with a LoadingPanel root: the panel's box, its root made a panel once
        final boolean[] made = {false};
        // An inflater accepts a factory only once, which the fresh activity per test allows. The
        // made flag swaps only the first LinearLayout inflated, the layout's root; any later
        // LinearLayout inflates normally.
        LayoutInflater.from(activity).setFactory((name, context, attrs) -> {
            if (made[0] || !name.equals("LinearLayout")) return null;
            made[0] = true;
            return new LoadingPanel(context, attrs);
        });
        FrameLayout frame = new FrameLayout(activity);
        RelativeLayout content = new RelativeLayout(activity);
        frame.addView(content);

        // With exactly one RelativeLayout child in the frame, the panel goes inside that child and
        // fills its height.
        LoadingPanel panel = LoadingInflationHelper.inflatePanel(frame, R.layout.view_loadingpanel);
        assertSame(content, panel.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, panel.getLayoutParams().height);

        // A second child makes the helper return null, as does a plain View with no children.
        frame.addView(new RelativeLayout(activity));
        assertNull(LoadingInflationHelper.inflatePanel(frame, R.layout.view_loadingpanel));
        assertNull(LoadingInflationHelper.inflatePanel(new View(activity), R.layout.view_loadingpanel));
    }
}
