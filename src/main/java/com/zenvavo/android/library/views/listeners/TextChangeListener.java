/*
 * Registers itself on a TextView and runs one action when the text first differs from a given
 * original string and another when it returns to exactly that string.
 */
package com.zenvavo.android.library.views.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class TextChangeListener implements TextWatcher {
	private boolean changed = false;
	private String original;
	private Runnable changedAction;
	private Runnable originalAction;

	public TextChangeListener(TextView text, String original, Runnable changedAction, Runnable originalAction) {
		super();
		text.addTextChangedListener(this);
		this.original = original;
		this.changedAction = changedAction;
		this.originalAction = originalAction;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The changed flag makes each action fire only on a transition, so further edits while
		// already changed run nothing; the check runs only after an edit, never at registration.
		if (changed && s.toString().equals(original)) {
			changed = false;
			originalAction.run();
		} else if (!changed && !s.toString().equals(original)) {
			changed = true;
			changedAction.run();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
