/*
 * Shows one drawable, full size, as a single slideshow page. The resource id goes into the
 * arguments in newInstance and is read back and applied in onViewCreated, after the layout has
 * been inflated.
 */
package com.welroro.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welroro.android.R;

public class SlideshowFragment extends Fragment {

    /**
     * The key only names the bundle entry; the value stored under it is an int resource id, not a
     * URI.
     */
    private static final String EXTRA_IMAGE_RES = "uri";

    private int imageRes;
    private ImageView imageView;

    public static SlideshowFragment newInstance(int imageRes) {
        final Bundle args = new Bundle();
        args.putInt(EXTRA_IMAGE_RES, imageRes);

        final SlideshowFragment newFragment = new SlideshowFragment();
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not resolved against
        // the container.
        return inflater.inflate(R.layout.fragment_slideshow, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If the argument is absent, getInt falls back to 0.
        imageRes = getArguments().getInt(EXTRA_IMAGE_RES);

        imageView = (ImageView) view.findViewById(R.id.fragment_slideshow_imageview);
        imageView.setImageResource(imageRes);
    }

}
