package com.zenvavo.android.library.views.keyboard;

import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;

/**
 * Input method that shows the popup's keyboard layout as its input view.
 */
public class SoftKeyboard extends InputMethodService {
	private KeyboardPopup popup;

	@Override
	public void onCreate() {
		popup = new KeyboardPopup(getCurrentInputConnection(), this) {
			@Override
			protected void close() {
				// Closing hides the input method instead of dismissing a popup.
				requestHideSelf(0);
			}
		};
		super.onCreate();
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		super.onStartInput(attribute, restarting);
		// No field is bound in onCreate: keys go to the connection of the field input starts on.
		popup.connection = getCurrentInputConnection();
	}

	@Override
	public boolean onEvaluateFullscreenMode() {
		// Never fullscreen, so the edited field stays visible.
		return false;
	}

	public View onCreateInputView() {
		return popup.getInputView();
	}
}
