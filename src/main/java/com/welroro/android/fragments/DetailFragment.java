/*
 * Web screen for one URL given to newInstance. The URL is stored as a parcelable Uri in the
 * fragment arguments, so it survives re-creation. Each getDataUri call starts a new builder from
 * it and lets the location helper add to it before building.
 */
package com.welroro.android.fragments;

import android.net.Uri;
import android.os.Bundle;

import com.welroro.android.WelroroApplication;

public class DetailFragment extends AbstractWebFragment {
    private static final String EXTRA_URL = "url";

    public static DetailFragment newInstance(final String url) {
        Bundle bundler = new Bundle();
        bundler.putParcelable(EXTRA_URL, Uri.parse(url));

        DetailFragment fragment = new DetailFragment();
        fragment.setArguments(bundler);
        return fragment;
    }

    @Override
    public Uri getDataUri() {
        // Requires the arguments set by newInstance; a fragment created without them has no URL to
        // read.
        Uri.Builder builder = ((Uri) getArguments().getParcelable(EXTRA_URL)).buildUpon();
        WelroroApplication.getLocationHelper().attachLocationToUri(builder);
        return builder.build();
    }
}
