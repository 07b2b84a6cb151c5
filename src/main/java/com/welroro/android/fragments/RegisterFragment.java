/*
 * Web screen that loads the mobile/users/sign_up path built by the API builder into the web view.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class RegisterFragment extends AbstractWebFragment {

    @Override
    public Uri getDataUri() {
       return Constants.getApiBuilder("mobile", "users", "sign_up").build();
    }

}
