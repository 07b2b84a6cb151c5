/*
 * Opens the shared keyboard popup when an EditText gains focus or is clicked and hides it when
 * focus leaves; listenTo attaches one instance as both listeners. If a dialog is given, it is
 * moved up on the first open only, when the space below it is smaller than the popup.
 */
package com.zenvavo.android.library.views.keyboard;

import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class KeyBoardFocusListener implements View.OnFocusChangeListener, View.OnClickListener {

	private InputConnection connection;
	private KeyboardPopup popup;
	/**
	 * The view the popup is anchored to, which need not be the edited field.
	 */
	private View v;
	private Dialog dlg;

	public KeyBoardFocusListener(KeyboardPopup popup, EditText editText, View v) {
		this.popup = popup;
		this.v = v;
		connection = new EditTextBaseInputConnection(editText, true);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			open();
		} else {
			popup.hidePopupWindow();
		}
	}

	@Override
	public void onClick(View v) {
		open();
	}

	private void open() {
		popup.showPopupWindow(this.v, connection);
		if (dlg != null) {
			// move the dialog up once if the keyboard would cover it
			Display display = dlg.getWindow().getWindowManager().getDefaultDisplay();
			int height = display.getHeight();
			int top = dlg.getWindow().getDecorView().getBottom();
			int bottom = (height - top) / 2;
			int popupHeight = popup.getPopupWindow().getHeight();
			if (bottom < popupHeight) {
				WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
				params.y -= popupHeight - bottom + 20;
				dlg.getWindow().setAttributes(params);
			}
			// Cleared so later opens never shift the dialog again.
			dlg = null;
		}

	}

	public static void listenTo(KeyboardPopup popup, EditText editText, View v) {
		listenTo(popup, editText, v, null);
	}

	public static void listenTo(KeyboardPopup popup, EditText editText, View v, Dialog dlg) {
		KeyBoardFocusListener f = new KeyBoardFocusListener(popup, editText, v);
		f.dlg = dlg;
		editText.setOnClickListener(f);
		editText.setOnFocusChangeListener(f);
	}

}
