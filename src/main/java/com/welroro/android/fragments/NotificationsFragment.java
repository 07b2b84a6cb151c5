/*
 * Web screen that loads the users/notifications path built by the API builder into the shared web
 * view.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class NotificationsFragment extends AbstractWebFragment {

    @Override
    public Uri getDataUri() {
       return Constants.getApiBuilder("users", "notifications").build();
    }

}
