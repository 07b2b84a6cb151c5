/*
 * Hosts a slideshow fragment for one drawable in a bare FragmentActivity and checks the shown
 * image before and after the activity is recreated. The id it was given must therefore come back
 * with the restored fragment.
 */
package com.welroro.android;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.welroro.android.fragments.SlideshowFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A slideshow page shows the image it is given, also after the activity is recreated. */
@RunWith(RobolectricTestRunner.class)
public class SlideshowFragmentTest {

    @Test
    public void showsTheGivenImageAlsoAfterRecreation() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SlideshowFragment.newInstance(R.drawable.pin_place)).commit();
        // commit() only schedules the transaction; running it now puts the image view in place for
        // the first check.
        host.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals(R.drawable.pin_place, shownImage(host));

        host.recreate();
        assertEquals(R.drawable.pin_place, shownImage(host));
    }

    private static int shownImage(ActivityController<FragmentActivity> host) {
        ImageView image = (ImageView) host.get().findViewById(R.id.fragment_slideshow_imageview);
        // Robolectric's drawable shadow remembers the resource id the drawable was loaded from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }
}
