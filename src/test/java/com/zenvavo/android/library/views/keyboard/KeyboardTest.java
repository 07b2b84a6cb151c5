/*
 * Drives the library's keyboards by touch and reads what reaches an EditText. One test shows a
 * KeyboardPopup while a field has focus, types through it and closes it. The other runs
 * SoftKeyboard as an input method bound to a field through EditTextBaseInputConnection. Both find
 * keys by label and send down and up events at the key's centre to the KeyboardView.
 */
package com.zenvavo.android.library.views.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.*;

import com.zenvavo.android.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardTest {

    /** Taps the key with this label as a finger would. */
    private static void tap(View input, String label) {
        // Runs posted main-thread work first, so the keyboard view is in place before its keys are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        KeyboardView view = (KeyboardView) input.findViewById(R.id.keyboard);
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                // The key's centre keeps both events inside the key's bounds.
                float x = key.x + key.width / 2f, y = key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // No key has this label; the failure message names it.
        throw new AssertionError(label);
    }

    @Test
    public void popupKeyboardTypesIntoFocusedField() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        EditText field = new EditText(activity);
        Button other = new Button(activity);
        other.setFocusableInTouchMode(true);
        root.addView(field);
        root.addView(other);
        activity.setContentView(root);
        KeyboardPopup popup = new KeyboardPopup(activity);
        KeyBoardFocusListener.listenTo(popup, field, root);

        field.requestFocus();
        assertTrue(popup.getPopupWindow().isShowing());
        // Trace: 1 and @ are typed, Space adds a blank, and Del removes it, leaving 1@.
        tap(popup.getInputView(), "1");
        tap(popup.getInputView(), "@");
        tap(popup.getInputView(), "Space");
        tap(popup.getInputView(), "Del");
        assertEquals("1@", field.getText().toString());

        other.requestFocus();
        // Losing focus dismisses the popup, and getPopupWindow then gives null, not a hidden
        // window.
        assertNull(popup.getPopupWindow());
        // A click on the field shows the popup again even though it lost focus.
        field.performClick();
        assertTrue(popup.getPopupWindow().isShowing());
        tap(popup.getInputView(), "Close");
        assertNull(popup.getPopupWindow());
    }

    @Test
    public void inputMethodTypesIntoTheBoundField() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText field = new EditText(activity);
        SoftKeyboard ime = Robolectric.setupService(SoftKeyboard.class);
        ((InputMethod) ime.onCreateInputMethodInterface())
                .startInput(new EditTextBaseInputConnection(field, true), new EditorInfo());
        // Not full-screen, so the keyboard does not take over the app's window.
        assertFalse(ime.onEvaluateFullscreenMode());
        // the activity's window stands in for the input method's own window
        View input = ime.onCreateInputView();
        LinearLayout root = new LinearLayout(activity);
        root.addView(field);
        // The input view is attached to a laid-out window so its keys can receive taps.
        root.addView(input);
        activity.setContentView(root);

        tap(input, "7");
        tap(input, "#");
        assertEquals("7#", field.getText().toString());
    }
}
