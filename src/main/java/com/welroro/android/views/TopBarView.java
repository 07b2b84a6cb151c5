/*
 * Top bar view inflated from a layout with left, right and refresh buttons, a logo, a spacer
 * beside the left button and an embedded SearchView. XML attributes choose which parts start
 * visible and may set the button texts and the left background, and later calls can show, hide or
 * restyle parts. Clicks on the three buttons go to one TopBarListener, while search calls pass
 * straight to the SearchView.
 */
package com.welroro.android.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welroro.android.Constants;
import com.welroro.android.R;
import com.welroro.android.model.Preferences;

public class TopBarView extends RelativeLayout implements View.OnClickListener {

	private TextView buttonLeft;
	private TextView buttonRight;
	private View logo;
	private View marginLeftButton;
	private View buttonRefresh;
	private SearchView searchView;

	private TopBarListener listener;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_topbar, this,
				true);

		buttonLeft = (TextView) findViewById(R.id.view_topbar_button_left);
		marginLeftButton = findViewById(R.id.view_topbar_leftbutton_margin);
		buttonRight = (TextView) findViewById(R.id.view_topbar_button_right);
		searchView = (SearchView) findViewById(R.id.view_topbar_searchview);
		logo = findViewById(R.id.view_topbar_logo);
		buttonRefresh = findViewById(R.id.view_topbar_button_refresh);

		TypedArray array = getContext().obtainStyledAttributes(attrs,
				R.styleable.TopBarView);

		// When an attribute is absent, every part defaults to visible except the logo.
		boolean hasLeftButton = array.getBoolean(R.styleable.TopBarView_hasLeftButton, true);
		boolean hasLeftButtonMargin = array.getBoolean(R.styleable.TopBarView_hasLeftButtonMargin, true);
		boolean hasRightButton = array.getBoolean(R.styleable.TopBarView_hasRightButton, true);
		boolean hasLogo = array.getBoolean(R.styleable.TopBarView_hasLogo, false);
		boolean hasSearchView = array.getBoolean(R.styleable.TopBarView_hasSearchView, true);
		boolean hasRefreshButton = array.getBoolean(R.styleable.TopBarView_hasRefreshButton, true);

		// A resource id of 0 means unset, and the checks below then keep the layout's own text or
		// background.
		int leftButtontextRes = array.getResourceId(R.styleable.TopBarView_leftButtonText, 0);
		int rightButtontextRes = array.getResourceId(R.styleable.TopBarView_rightButtonText, 0);
		int leftButtonBackgroundRes = array.getResourceId(R.styleable.TopBarView_leftButtonBackground, 0);

		// Every value is read before recycle, because the TypedArray must not be used afterwards.
		array.recycle();

		// GONE removes a part from layout, so hidden parts take no space.
		buttonLeft.setVisibility(hasLeftButton ? View.VISIBLE : View.GONE);
		buttonRight.setVisibility(hasRightButton ? View.VISIBLE : View.GONE);
		searchView.setVisibility(hasSearchView ? View.VISIBLE : View.GONE);
		logo.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
		marginLeftButton.setVisibility(hasLeftButtonMargin ? View.VISIBLE : View.GONE);
		buttonRefresh.setVisibility(hasRefreshButton ? View.VISIBLE : View.GONE);

		if (leftButtontextRes != 0) {
			buttonLeft.setText(leftButtontextRes);
		}
		if (rightButtontextRes != 0) {
			buttonRight.setText(rightButtontextRes);
		}
		if (leftButtonBackgroundRes != 0) {
			buttonLeft.setBackgroundResource(leftButtonBackgroundRes);
		}

		buttonLeft.setOnClickListener(this);
		buttonRight.setOnClickListener(this);
		buttonRefresh.setOnClickListener(this);
	}

	/**
	 * Only one listener is held at a time: a later call replaces it, and null stops click
	 * callbacks.
	 */
	public void setTopBarListener(TopBarListener listener) {
		this.listener = listener;
	}

	public void showLeftButton() {
		buttonLeft.setVisibility(View.VISIBLE);
	}

	public void hideLeftButton() {
		buttonLeft.setVisibility(View.GONE);
	}

	public void hideRefreshButton() {
		buttonRefresh.setVisibility(View.GONE);
	}
	
	public void showRefreshButton() {
		buttonRefresh.setVisibility(View.VISIBLE);
	}

	public void showRightButton() {
		buttonRight.setVisibility(View.VISIBLE);
	}

	public void hideRightButton() {
		buttonRight.setVisibility(View.GONE);
	}

	public void setRightButtonTextRes(int buttonTextRes) {
		buttonRight.setText(buttonTextRes);
	}

	public void setSearchHint(String searchHint) {
		searchView.setSearchHint(searchHint);
	}

	/**
	 * Shows only the menu drawable: the text is cleared and the spacer beside the button
	 * collapses.
	 */
	public void setLeftButtonAsMenu() {
		marginLeftButton.setVisibility(View.GONE);
		buttonLeft.setBackgroundResource(R.drawable.menu_button);
		buttonLeft.setText("");
	}

	public void setLeftButtonAsBackButton() {
		marginLeftButton.setVisibility(View.VISIBLE);
		buttonLeft.setBackgroundResource(R.drawable.black_button_small);
		buttonLeft.setText(R.string.back_button);
		// Padding is set after the background because setting a background can replace the view's
		// padding with the drawable's.
		int buttonPadding = getResources().getDimensionPixelSize(R.dimen.button_padding);
		buttonLeft.setPadding(buttonPadding, 0, buttonPadding, 0);
	}

	/**
	 * Picks the hint from Preferences; through SearchView.setSearchHint, a changed non-empty hint
	 * also re-sends any current search text.
	 */
	public void autoLocationHint() {
		final Context context = searchView.getContext();
		final Resources resource = context.getResources();

		Preferences prefs = Preferences.getInstance(getContext());

		String location = prefs.getDefaultLocationName(getResources());

		// The current position reads as nearby. Otherwise the hint includes the location name.
		if (prefs.getDefaultLocationIndex() == Constants.MY_LOCATION_INDEX) {
			setSearchHint(resource.getString(R.string.search_placeholder_nearby));
		} else {
			setSearchHint(resource.getString(R.string.search_placeholder_location, location));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored when no listener is set, and the boolean that each listener method
		// returns is not used.
		if (listener != null) {
			if (v == buttonLeft) {
				listener.onLeftButtonClicked();
			} else if (v == buttonRight) {
				listener.onRightButtonClicked();
			} else if(v== buttonRefresh){
				listener.onRefreshButtonClicked();
			}
		}
	}

	/**
	 * Writes text without search callbacks, because SearchView suspends its listener during the
	 * write.
	 */
	public void setSearchText(String text) {
		searchView.setSearchText(text);
	}

	public String getSearchText() {
		return searchView.getSearchText();
	}

	/**
	 * Replaces the SearchView's single listener, which is separate from the TopBarListener.
	 */
	public void setOnSearchListener(SearchView.OnSearchListener listener) {
		searchView.setOnSearchListener(listener);
	}

	public void hideKeyboard() {
		searchView.hideKeyboard();
	}

	public interface TopBarListener {
		boolean onRefreshButtonClicked();
		boolean onLeftButtonClicked();

		boolean onRightButtonClicked();
	}

}
