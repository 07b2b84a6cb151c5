/*
 * Web screen that loads the mobile/users/profile path built by the API builder into the web view.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class ProfileFragment extends AbstractWebFragment {

    @Override
    public Uri getDataUri() {
       return Constants.getApiBuilder("mobile", "users", "profile").build();
    }

}
