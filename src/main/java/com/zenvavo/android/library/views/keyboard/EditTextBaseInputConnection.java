/*
 * An input connection whose edits act directly on the target EditText's editable text, so
 * committed keys and deletions change that field.
 */
package com.zenvavo.android.library.views.keyboard;

import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;
import android.widget.EditText;

public class EditTextBaseInputConnection extends BaseInputConnection {

	private EditText targetView;

	public EditTextBaseInputConnection(EditText targetView, boolean fullEditor) {
		super(targetView, fullEditor);
		this.targetView = targetView;
	}

	@Override
	public Editable getEditable() {
		return targetView.getEditableText();
	}
}
