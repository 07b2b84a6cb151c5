/*
 * Builds a keyboard view from a layout and key definitions, measures it once, and shows it in a
 * popup at the bottom of a base view. Each key goes to the current input connection: delete
 * removes one character before the cursor, cancel closes the popup, and any other code is
 * committed as one character. showPopupWindow keeps an open window unless the base view changes;
 * hiding drops the window so the next show builds a new one.
 */
package com.zenvavo.android.library.views.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import com.zenvavo.android.library.R;
import com.zenvavo.android.library.views.utils.ViewCalculation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyboardPopup implements KeyboardView.OnKeyboardActionListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(KeyboardPopup.class);
	private KeyboardView keyboardView;
	private View keyboardSurroundingLayout;
	private PopupWindow popupWindow;
	/**
	 * Package-visible so the owner can swap the target; it must be non-null before any key
	 * arrives.
	 */
	InputConnection connection;
	private View base;

	public KeyboardPopup(InputConnection connection, Context ctx) {
		this(R.layout.input, R.id.keyboard, connection, ctx);
	}

	public KeyboardPopup(int surroundingLayoutRes, int keyboardViewRes, InputConnection connection, Context ctx) {
		this.connection = connection;
		Keyboard keyboard = new Keyboard(ctx, R.xml.symbols);
		keyboardSurroundingLayout = LayoutInflater.from(ctx).inflate(surroundingLayoutRes, null);
		keyboardView = (KeyboardView) keyboardSurroundingLayout.findViewById(keyboardViewRes);
		keyboardView.setKeyboard(keyboard);
		keyboardView.setOnKeyboardActionListener(this);
		keyboardView.setPreviewEnabled(false);
		// Measured up front because the popup takes its size from the measured width and height.
		keyboardSurroundingLayout.measure(ViewCalculation.createMaxMeasureSpecWidth(ctx),
				ViewCalculation.createMaxMeasureSpecHeight(ctx));
	}

	public KeyboardPopup(Context ctx) {
		this(null, ctx);
	}
	
	public KeyboardPopup(int surroundingLayoutRes, int keyboardViewRes, Context ctx) {
		this(surroundingLayoutRes, keyboardViewRes, null, ctx);
	}

	public synchronized void showPopupWindow(View base, InputConnection connection) {
		this.connection = connection;
		// A window is built when none is open, or when a base was recorded and a different base is
		// passed; e.g. open for view A then shown for view B closes the old window and reopens at
		// B.
		if (popupWindow == null || this.base != null && this.base != base) {
			LOGGER.info("Showing popup window!" + this.base + " " + base);
			this.base = base;
			if(popupWindow!=null) {
				hidePopupWindow();
			}
			popupWindow = new PopupWindow(keyboardSurroundingLayout);
			popupWindow.setAnimationStyle(R.style.Animation_Popup);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setWidth(keyboardSurroundingLayout.getMeasuredWidth());
			popupWindow.setHeight(keyboardSurroundingLayout.getMeasuredHeight());
			popupWindow.showAtLocation(base, Gravity.BOTTOM, 0, -800);
		}
	}

	public View getInputView() {
		return keyboardSurroundingLayout;
	}

	public synchronized void hidePopupWindow() {
		if (popupWindow != null) {
			// The field is cleared before dismissing, so any call made during dismiss sees no open
			// window.
			PopupWindow w = popupWindow;
			popupWindow = null;
			w.dismiss();
		}
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			// Removes one character before the cursor and none after it.
			connection.deleteSurroundingText(1, 0);
		} else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
			keyboardView.closing();
			hidePopupWindow();
			close();
		} else {
			LOGGER.debug("Gimme the key: " + primaryCode);
			// The key code is committed as a single char with the cursor placed after it.
			connection.commitText(String.valueOf((char) primaryCode), 1);
		}
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Subclasses can replace this; by default it dismisses the window if still open.
	 */
	protected void close() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * The remaining keyboard callbacks are ignored.
	 */
	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {

	}

	@Override
	public void onText(CharSequence text) {

	}

	@Override
	public void swipeDown() {

	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeRight() {

	}

	@Override
	public void swipeUp() {

	}
}
