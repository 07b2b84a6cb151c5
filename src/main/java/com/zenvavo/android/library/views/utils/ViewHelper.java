package com.zenvavo.android.library.views.utils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public abstract class ViewHelper {

	private ViewHelper() {
	}

	/**
	 * The bar is added to the list's parent, which must be a ViewGroup. ListView shows it only
	 * while its adapter is empty.
	 */
	public static void addListViewEmptyProgress(ListView v) {
		// add Progress
		ProgressBar pb = new ProgressBar(v.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Raw pixels, not scaled by density.
		lp.topMargin = 10;
		// A parent of another kind converts the params to its own type.
		((ViewGroup) v.getParent()).addView(pb, lp);
		v.setEmptyView(pb);
	}

}
