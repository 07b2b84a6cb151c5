package com.welroro.android.views;

public interface TopBarProvider {

	/**
	 * Returns top bar view.
	 */
	TopBarView getTopBarView();

}
