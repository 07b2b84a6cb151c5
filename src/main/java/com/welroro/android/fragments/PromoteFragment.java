/*
 * Empty support-library fragment with no view or behaviour of its own.
 */
package com.welroro.android.fragments;

import android.support.v4.app.Fragment;

public class PromoteFragment extends Fragment {

}
