/*
 * A button whose visibility changes play a 200 ms fade-in or fade-out, built from the platform
 * fade animations. The fade is started just before the new visibility is applied.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class FadingButton extends Button {
    
    private Animation in;
    private Animation out;
    
    public FadingButton(Context context) {
	super(context);
	init();
    }
    
    public FadingButton(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }
    
    public FadingButton(Context context, AttributeSet attrs) {
	super(context, attrs);
    }
    
    /**
     * Buttons inflated from XML load their fades here; one built in code loads them in its
     * constructor.
     */
    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	init();
    }
    
    private void init() {
	in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
	in.setDuration(200);
	out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
	out.setDuration(200);
    }
    
    public void setVisibility(int visibility) {
	// Setting the current value again is a no-op, so repeated calls don't restart a fade.
	if (visibility != getVisibility()) {
	    if (visibility == View.VISIBLE) {
	        startAnimation(in);
	    } else {
	        // Both INVISIBLE and GONE take the fade-out.
	        startAnimation(out);
	    }
	    super.setVisibility(visibility);
	}
    }
}
