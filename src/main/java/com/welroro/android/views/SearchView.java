/*
 * Search box that inflates a text field and a clear button and reports user actions to one
 * OnSearchListener. Each edit toggles the button and sends the text to onSearch, and lifting a
 * touch on the field calls onSearchOpened. The keyboard search key calls onSearchClick and hides
 * the keyboard, while the button empties the field and calls onSearchCleared. setSearchText writes
 * text without any callback by detaching the listener meanwhile.
 */
package com.welroro.android.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welroro.android.R;
import com.zenvavo.android.library.utils.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchView extends FrameLayout implements View.OnClickListener,
		TextView.OnEditorActionListener {

	private static final Logger LOGGER = LoggerFactory
			.getLogger(SearchView.class);

	private EditText searchText;
	private ImageView listOrClearButton;
	private OnSearchListener listener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SearchView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_search, this);
		searchText = (EditText) findViewById(R.id.search_edittext);
		listOrClearButton = (ImageView) findViewById(R.id.search_clear_or_list);
		searchText.addTextChangedListener(new SearchWatcher());
		listOrClearButton.setOnClickListener(this);
		searchText.setOnEditorActionListener(this);
		searchText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
					LOGGER.debug("Search opened.");
					listener.onSearchOpened(searchText.getText().toString());
				}
				// Returning false leaves the touch to the EditText, so focus and cursor placement
				// still happen.
				return false;
			}
		});
		searchText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// Sets the starting button state from any preset text; no listener exists yet, so nothing
		// is reported.
		updateClearButton(searchText.getEditableText());
	}

	private class SearchWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This also runs when onClick clears the field, so a clear reports onSearch with ""
			// before onSearchCleared.
			updateClearButton(s);
			if (listener != null) {
				listener.onSearch(s.toString());
			}
		}

	}

	private void updateClearButton(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			// INVISIBLE, unlike GONE, keeps the button's layout space.
			listOrClearButton.setVisibility(View.INVISIBLE);
		} else {
			listOrClearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		searchText.setText(null);
		if (listener != null) {
			listener.onSearchCleared();
		}
	}

	public String getSearchText() {
		return searchText.getText().toString();
	}

	public void setSearchText(String text) {
		// With the listener cleared, afterTextChanged reports nothing for this text; the cursor
		// then moves to the end, e.g. index 4 for "cafe".
		OnSearchListener oldListener = listener;
		listener = null;
		searchText.setText(text);
		searchText.setSelection(searchText.length());
		listener = oldListener;
	}

	public void setOnSearchListener(OnSearchListener listener) {
		this.listener = listener;
	}

	public void setSearchHint(String searchHint) {
		// A new non-empty hint re-sends the current text to onSearch, and the old hint is compared
		// before it is replaced.
		if (!TextUtils.isEmpty(searchHint) && !searchHint.equals(searchText.getHint())) {
			updateSearch();
		}
		searchText.setHint(searchHint);
	}

	private void updateSearch() {
		String search = searchText.getText().toString();
		if (!TextUtils.isEmpty(search) && listener != null) {
			listener.onSearch(search);
		}
	}

	/**
	 * This resource variant only sets the hint and never re-sends the search.
	 */
	public void setSearchHint(int searchHintRes) {
		searchText.setHint(searchHintRes);
	}

	public void hideKeyboard() {
		Utils.hideKeyboard(getContext(), searchText);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the search action with a listener is consumed; other actions return false so the
		// default editor handling continues.
		if (actionId == EditorInfo.IME_ACTION_SEARCH && listener != null) {
			listener.onSearchClick(searchText.getText().toString());
			hideKeyboard();
			return true;
		}
		LOGGER.debug("Got action: {}", actionId);
		return false;
	}

	public interface OnSearchListener {
		void onSearchCleared();

		void onSearchOpened(String currentSearchText);

		void onSearch(String currentSearchText);

		void onSearchClick(String currentSearchText);
	}

}
