/*
 * Web screen that loads the conversations path built by the API builder into the shared web view.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class ConversationsFragment extends AbstractWebFragment {

    @Override
    public Uri getDataUri() {
       return Constants.getApiBuilder("conversations").build();
    }

}
