/*
 * Declares a fragment that shows search results for one query string through the shared
 * web-fragment base class. The query travels in the fragment's arguments and is read back when the
 * base class asks for the data URI.
 */
package com.welroro.android.fragments;

import android.net.Uri;
import android.os.Bundle;

import com.welroro.android.Constants;

public class SearchFragment extends AbstractWebFragment {

    private static final String EXTRA_QUERY = "query";

    /**
     * The query is stored in the arguments bundle, so it is still there when the system re-creates
     * the fragment.
     */
    public static SearchFragment newInstance(String query) {
        final Bundle args = new Bundle();
        args.putString(EXTRA_QUERY, query);

        final SearchFragment newFragment = new SearchFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public Uri getDataUri() {
        // The stored query is added as the "query" parameter, and Uri.Builder percent-encodes it.
        return Constants.getLocationApiBuilder("mobile", "search").appendQueryParameter(EXTRA_QUERY,
                getArguments().getString(EXTRA_QUERY)).build();
    }

    @Override
    protected boolean forceMap() {
        return true;
    }

}
