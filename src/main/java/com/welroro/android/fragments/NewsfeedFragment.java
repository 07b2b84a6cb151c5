/*
 * Web screen for mobile/feeds. forceMap shows the map, and isNewsFeed makes the point loader fetch
 * feeds instead of places for its markers.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class NewsfeedFragment extends AbstractWebFragment{

    @Override
    protected boolean forceMap() {
        return true;
    }

    @Override
    protected boolean isNewsFeed() {
        return true;
    }

    @Override
    public Uri getDataUri() {
       return Constants.getLocationApiBuilder("mobile", "feeds").build();
    }
}
