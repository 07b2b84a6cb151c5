/*
 * Web screen that loads the lottery path built by the API builder.
 */
package com.welroro.android.fragments;

import android.net.Uri;

import com.welroro.android.Constants;

public class LotteryFragment extends AbstractWebFragment {

    @Override
    public Uri getDataUri() {
       return Constants.getApiBuilder("lottery").build();
    }

}
