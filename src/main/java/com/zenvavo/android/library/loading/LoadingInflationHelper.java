/*
 * Inflates a loading panel layout and attaches it over an existing screen's content. The given
 * view must be a ViewGroup whose only child is a RelativeLayout. In every other case an error is
 * logged and null is returned, so callers must check the result before using the panel.
 */
package com.zenvavo.android.library.loading;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenvavo.android.library.views.LoadingPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadingInflationHelper {
	private static final Logger LOGGER = LoggerFactory.getLogger(LoadingInflationHelper.class);

	public static LoadingPanel inflatePanel(View view, int loadingPanelViewRes) {
		final LoadingPanel loadingPanel;
		
		if (view instanceof ViewGroup) {
			final ViewGroup frameLayout = (ViewGroup) view;
			// the panel is added to the single RelativeLayout child
			if (frameLayout.getChildCount() == 1
					&& frameLayout.getChildAt(0) instanceof RelativeLayout) {
				final RelativeLayout contentLayout = (RelativeLayout) frameLayout.getChildAt(0);
				// Inflated with attachToRoot false, so the parent's layout params are applied but
				// the view is not yet added. The cast assumes the resource's root element is a
				// LoadingPanel.
				loadingPanel = (LoadingPanel) LayoutInflater.from(
						contentLayout.getContext()).inflate(loadingPanelViewRes,
						contentLayout, false);
				contentLayout.addView(loadingPanel, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				LOGGER.error("Loading view cannot be created. Parent has to be RelativeLayout. It is: "+view.getClass());
				loadingPanel = null;
			}
		} else {
			LOGGER.error("Loading view cannot be created. Parent has to be RelativeLayout. It is: "+view.getClass());
			loadingPanel = null;
		}
		return loadingPanel;
	}

}
