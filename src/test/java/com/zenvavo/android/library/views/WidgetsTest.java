/*
 * Exercises the library's small custom widgets and listeners, each on a fresh activity and each in
 * isolation. Callbacks write into one-element arrays or StringBuilders, so both whether they ran
 * and in what order can be checked in a single assertion afterwards. Where a result depends on
 * arithmetic, such as a measured height or a grid cell, the inputs are chosen so the expected
 * value can be traced by hand.
 */
package com.zenvavo.android.library.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.text.InputType;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.*;

import com.zenvavo.android.library.R;
import com.zenvavo.android.library.views.grid.GridFieldListener;
import com.zenvavo.android.library.views.listeners.TextChangeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void galleryShowsTheImagesOfItsArray() {
        // Built without attributes, the gallery has no image array and so an empty adapter.
        assertEquals(0, new GalleryView(activity).getAdapter().getCount());
        // the app holds no image array: one of the framework's stands in
        GalleryView gallery = new GalleryView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageArrayRes, "@*android:array/preloaded_drawables").build());
        // At least two images are needed, since getView(1, ...) reads the second one.
        assertTrue(gallery.getAdapter().getCount() > 1);
        // A null convert view makes the adapter create a new row, which the cast expects to be an
        // ImageView.
        ImageView image = (ImageView) gallery.getAdapter().getView(1, null, gallery);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void fullWidthViewKeepsTheBackgroundsRatio() {
        FullWidthView view = new FullWidthView(activity);
        ShapeDrawable background = new ShapeDrawable();
        background.setIntrinsicWidth(200);
        background.setIntrinsicHeight(100);
        view.setBackground(background);
        // The 200 by 100 background has a 2:1 ratio, so the exact width 720 gives a height of 720
        // * 100 / 200 = 360, overriding the exact height 50.
        view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(720, view.getMeasuredWidth());
        assertEquals(360, view.getMeasuredHeight());
        // without a background it measures as a plain view
        view.setBackground(null);
        // Without a background, the exact height 50 from the spec stands.
        view.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY));
        assertEquals(50, view.getMeasuredHeight());
    }

    @Test
    public void editTextWithoutInputTypeIsNoTextEditorExceptWhileDrawn() {
        // Records what onCheckIsTextEditor answered during drawing, which cannot be observed from
        // outside the draw pass.
        final boolean[] whileDrawn = {false};
        HideKeyboardEditText edit = new HideKeyboardEditText(activity) {
            protected void onDraw(Canvas canvas) {
                whileDrawn[0] = onCheckIsTextEditor();
                super.onDraw(canvas);
            }
        };
        // A default EditText has an input type, so it reports itself a text editor.
        assertTrue(edit.onCheckIsTextEditor());
        edit.setInputType(InputType.TYPE_NULL);
        assertFalse(edit.onCheckIsTextEditor());
        // Layout gives the view a size before draw; draw then calls onDraw, where the answer is
        // recorded.
        edit.layout(0, 0, 100, 40);
        edit.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
        assertTrue(whileDrawn[0]);
        // After drawing, the denial is back, so the true answer is limited to the draw pass.
        assertFalse(edit.onCheckIsTextEditor());
    }

    @Test
    public void fadingViewsFadeOnChangeAndProgressKeepsItsLockedState() {
        FadingButton button = new FadingButton(activity);
        // A change of visibility is applied at once and starts a fade. Repeating the same
        // visibility after clearing the animation starts none, so only real changes fade.
        button.setVisibility(View.GONE);
        assertEquals(View.GONE, button.getVisibility());
        assertNotNull(button.getAnimation());
        button.clearAnimation();
        button.setVisibility(View.GONE);
        assertNull(button.getAnimation());

        FadingProgressBar progress = new FadingProgressBar(activity);
        // lock pins the visibility, and setVisibility has no effect until unlock.
        progress.lock(View.GONE);
        assertEquals(View.GONE, progress.getVisibility());
        progress.setVisibility(View.VISIBLE);
        assertEquals(View.GONE, progress.getVisibility());
        progress.unlock();
        // Cleared so the animation checked below can only come from the change to VISIBLE.
        progress.clearAnimation();
        progress.setVisibility(View.VISIBLE);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertNotNull(progress.getAnimation());
    }

    @Test
    public void checkableRowPassesItsStateToNestedCheckables() {
        CheckableLinearLayout row = new CheckableLinearLayout(activity);
        LinearLayout inner = new LinearLayout(activity);
        CheckBox box = new CheckBox(activity);
        inner.addView(box);
        row.addView(inner);
        // The state reaches a CheckBox one LinearLayout below the row, so the row looks below its
        // direct children.
        row.setChecked(true);
        assertTrue(box.isChecked());
        row.toggle();
        assertFalse(row.isChecked());
        assertFalse(box.isChecked());
    }

    @Test
    public void textChangeActionsRunOnLeavingAndReturningToTheOriginal() {
        EditText text = new EditText(activity);
        text.setText("abc");
        final StringBuilder runs = new StringBuilder();
        // The listener attaches itself in its constructor. Trace: abcd leaves the original
        // (changed), abcde runs nothing, abc returns (original), the repeated abc is no
        // transition, x leaves again (changed).
        new TextChangeListener(text, "abc", () -> runs.append("changed "), () -> runs.append("original "));
        text.setText("abcd");
        text.setText("abcde");
        text.setText("abc");
        text.setText("abc");
        text.setText("x");
        assertEquals("changed original changed ", runs.toString());
    }

    @Test
    public void gridListenerReportsOnlyCellChanges() {
        // A 480 by 800 field split into 4 columns and 8 rows gives cells 120 wide and 100 high, so
        // (250, 50) is cell 2,0.
        GridFieldListener grid = new GridFieldListener(480, 800, 4, 8);
        final StringBuilder cells = new StringBuilder();
        grid.registerObserver(cell -> cells.append(cell.x + "," + cell.y + " "));
        grid.action(new Point(250, 50));
        // 260 / 120 = 2 and 90 / 100 = 0, the same cell as before, so nothing is reported; (479,
        // 799) then gives 3,7.
        grid.action(new Point(260, 90));
        grid.action(new Point(479, 799));
        grid.action(new Point(10, 10));
        assertEquals("2,0 3,7 0,0 ", cells.toString());
    }
}
