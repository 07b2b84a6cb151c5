/*
 * Checks the static view helpers and FlipperHandler, each against plain framework views on a fresh
 * activity. It covers fades whose target visibility is applied as they start, and flipper steps
 * that stop at both ends. It also covers density-scaled bounds anchored at a bottom centre, and a
 * progress bar added beside a list as its empty view.
 */
package com.zenvavo.android.library.views.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void alphaAnimationShowsBeforeAndHidesAfterStarting() {
        View view = new View(activity);
        view.setVisibility(View.INVISIBLE);
        AnimationHelper.alphaAnimation(0, 1, 300, View.VISIBLE, view);
        // The target visibility is set when the fade starts, so a fade in shows the view at once
        // and a fade out hides it before running.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(300, view.getAnimation().getDuration());
        AnimationHelper.alphaAnimation(1, 0, 300, View.INVISIBLE, view);
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void flipperSlidesBetweenFirstAndLastChildWithoutWrapping() {
        ViewFlipper flipper = new ViewFlipper(activity);
        for (int i = 0; i < 3; i++) flipper.addView(new View(activity));
        FlipperHandler handler = new FlipperHandler(flipper, 100);
        // At the first child showPrevious returns false and stays put; showNext does the same at
        // the last of the three children.
        assertFalse(handler.showPrevious());
        assertTrue(handler.showNext());
        assertTrue(handler.showNext());
        assertFalse(handler.showNext());
        assertEquals(2, flipper.getDisplayedChild());
        assertTrue(handler.showPrevious());
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals(1, handler.getCurrentIndex());
    }

    @Test
    public void boundsScaleTheLongerSideAboveTheAnchor() {
        // With size = 200 scaled by density, a 400 by 200 box maps to size by size / 2 and a 200
        // by 400 box to size / 2 by size. Both are centred on x = 0 and end at y = 0.
        int size = (int) (200 * ViewCalculation.getDensity(activity));
        assertEquals(new Rect(-size / 2, -size / 2, size / 2, 0),
                ViewCalculation.calculateBottomBounds(200, 400, 200, activity));
        assertEquals(new Rect(-size / 4, -size, size / 4, 0),
                ViewCalculation.calculateBottomBounds(200, 200, 400, activity));
    }

    @Test
    public void emptyListShowsAProgressBarBelowIt() {
        LinearLayout parent = new LinearLayout(activity);
        ListView list = new ListView(activity);
        parent.addView(list);
        ViewHelper.addListViewEmptyProgress(list);
        // An empty adapter makes the list hide itself and show its empty view.
        list.setAdapter(new ArrayAdapter<String>(activity, 0));
        // The progress bar is added to the list's parent right after the list.
        View progress = parent.getChildAt(1);
        assertSame(progress, list.getEmptyView());
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(10, ((LinearLayout.LayoutParams) progress.getLayoutParams()).topMargin);

        // a parent of another kind gets params of its own type
        FrameLayout frame = new FrameLayout(activity);
        ListView framed = new ListView(activity);
        frame.addView(framed);
        ViewHelper.addListViewEmptyProgress(framed);
        // Measuring and laying out shows the frame accepts the added view's params, and the cast
        // below checks their type.
        frame.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 100, 100);
        assertEquals(10, ((FrameLayout.LayoutParams) frame.getChildAt(1).getLayoutParams()).topMargin);
    }
}
