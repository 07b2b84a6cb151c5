/*
 * Web screen that loads the mobile/about path built by the API builder.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class AboutFragment extends AbstractWebFragment {

    @Override
    public Uri getDataUri() {
       return Constants.getApiBuilder("mobile", "about").build();
    }

}
