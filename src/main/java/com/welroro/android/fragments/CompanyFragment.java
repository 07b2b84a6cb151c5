/*
 * Web screen for the mobile/places path from the location API builder; forceMap returns true, so
 * the map button shows whatever the URI is.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class CompanyFragment extends AbstractWebFragment{

    @Override
    protected boolean forceMap() {
        return true;
    }

    @Override
    public Uri getDataUri() {
       return Constants.getLocationApiBuilder("mobile", "places").build();
    }
}
