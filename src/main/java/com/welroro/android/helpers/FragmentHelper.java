/*
 * Builds fragment-manager operations around the main container. Detail fragments are stacked onto
 * the back stack, and the stack can later be unwound to the entry named "base". Tags are built
 * from class names, with a "base" prefix for base fragments.
 */
package com.welroro.android.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welroro.android.R;

public class FragmentHelper {

    public static void launchFragment(FragmentManager fragmentManager, Fragment nextFragment, int animIn) {
        final Fragment currentFragment = fragmentManager.findFragmentById(R.id.activity_main_containter);
        final FragmentTransaction trans = fragmentManager.beginTransaction();

        // The tag comes from the class of the fragment already in the container, not from
        // nextFragment. That lookup needs a fragment to be present.
        trans.add(R.id.activity_main_containter, nextFragment, createTag(currentFragment, false));
        trans.addToBackStack("detail");
        trans.commit();
    }

    public static void purgeFragments(FragmentManager fragmentManager, boolean inclusive) {
        // Pops every entry above the latest one named "base". With inclusive set, it also pops
        // that entry.
        fragmentManager.popBackStackImmediate("base", inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
    }

    public static String createTag(Class<? extends Fragment> clazz, boolean isBaseFragment) {
        // For example, a base SearchFragment gets the tag
        // "basecom.welroro.android.fragments.SearchFragment".
        return (isBaseFragment ? "base" : "") + clazz.getName();
    }

    public static String createTag(Fragment fragment, boolean isBaseFragment) {
        return createTag(fragment.getClass(), isBaseFragment);
    }

}
