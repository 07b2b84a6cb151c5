/*
 * Base for top-bar screens hosted by MainActivity. On attach it takes the activity's shared top
 * bar and stashes and clears its search text; on detach it writes that text back and asks the
 * activity to refresh the bar. The fragment tag decides the left button: tags starting with base
 * get the menu, others a back button that pops the back stack. onResume reruns updateTopBarView
 * and calls reload when the location helper's index has changed since creation or the last reload.
 */
package com.welroro.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welroro.android.WelroroApplication;
import com.welroro.android.MainActivity;
import com.welroro.android.views.TopBarView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ManageFragment extends Fragment implements TopBarView.TopBarListener {
    private static final String EXTRA_SEARCH_KEYWORD = "search";
	private static final Logger LOGGER = LoggerFactory.getLogger(ManageFragment.class);

    private String search;
	private TopBarView topBarView;
	private MainActivity mainActivity;
    /**
     * Location index seen at creation or at the last location-driven reload; onResume compares
     * against it.
     */
    private long lastLocationId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.lastLocationId = WelroroApplication.getLocationHelper().getLocationIndex();
        if (savedInstanceState != null) {
            // Restores the stashed search text after re-creation, so onDetach can still hand it
            // back.
            this.search = savedInstanceState.getString(EXTRA_SEARCH_KEYWORD);
        }
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_SEARCH_KEYWORD, search);
    }

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be MainActivity; any other activity makes this cast throw.
		mainActivity = (MainActivity) activity;
        topBarView = mainActivity.getTopBarView();
		LOGGER.debug("Attaching to activity {} fragment returned from stack [{}]", this,
                topBarView == null);
        // Takes the text left by the screen below, so this screen starts with an empty search box
        // and the old text returns on detach.
        saveSearch();
	}

    private void saveSearch() {
        if (topBarView != null) {
            this.search = topBarView.getSearchText();
            topBarView.setSearchText("");
        }
    }

    private void loadSearch() {
        if (search != null && getTopBarView() != null) {
            topBarView.setSearchText(search);
        }
    }

	@Override
	public void onDetach() {
		super.onDetach();
        loadSearch();
        topBarView = null;
		mainActivity.refreshTopBarView();

		LOGGER.debug("Detaching from activity {}", this);
	}

	public void updateTopBarView(TopBarView topBarView) {
		if (isBaseFragment()) {
            topBarView.setLeftButtonAsMenu();
		} else {
            topBarView.setLeftButtonAsBackButton();
		}
	}

	private boolean isBaseFragment() {
		// Adding an empty string turns a null tag into "null", so untagged fragments count as
		// non-base instead of throwing.
		return (this.getTag() + "").startsWith("base");
	}

	protected TopBarView getTopBarView() {
		init();
		return topBarView;
	}

	private void init() {
		if (topBarView == null ) {
			if (mainActivity != null) {
                topBarView = mainActivity.getTopBarView();
			} else {
				LOGGER.debug("Fragment not attached to activity.");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
		if (topBarView != null) {
			updateTopBarView(topBarView);
		}
        long newLocationId = WelroroApplication.getLocationHelper().getLocationIndex();
        if (lastLocationId != newLocationId) {
            LOGGER.debug("Location changed refreshing webview.");
            // Reloads before storing the new index, so a later resume with the same location does
            // not reload again.
            reload();
            this.lastLocationId = newLocationId;
        }
	}

	@Override
	public boolean onLeftButtonClicked() {
        boolean handled = false;
		if (!isBaseFragment()) {
			getFragmentManager().popBackStackImmediate();
            handled = true;
		}
        return handled;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LOGGER.debug("Removing fragment {}",this);
	}

	@Override
	public boolean onRightButtonClicked() {
		return false;
	}

    @Override
    public boolean onRefreshButtonClicked() {
        reload();
        return true;
    }

	public abstract void reload();

}
