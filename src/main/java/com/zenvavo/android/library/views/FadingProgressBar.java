/*
 * A progress bar that fades in or out over 200 ms on visibility changes. lock lets a caller pin
 * one visibility so that every later setVisibility call is ignored until unlock.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

public class FadingProgressBar extends ProgressBar {
    
    private Animation in;
    private Animation out;
    private boolean locked = false;
    
    public FadingProgressBar(Context context) {
	super(context);
	init();
    }
    
    public FadingProgressBar(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }
    
    public FadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }
    
    private void init() {
	in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
	in.setDuration(200);
	out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
	out.setDuration(200);
    }
    
    public void setVisibility(int visibility) {
	// While locked, every call is dropped, whoever makes it.
	if ((!locked) && (visibility != getVisibility())) {
	    if (visibility == View.VISIBLE) {
	        startAnimation(in);
	    } else {
	        startAnimation(out);
	    }
	    super.setVisibility(visibility);
	}
    }
    
    public void lock(int visibility) {
	if (getVisibility() != visibility) {
	    // This must run before locked is set, or setVisibility would drop it.
	    setVisibility(visibility);
	}
	locked = true;
    }
    
    public void unlock() {
	// Unlocking does not apply any visibility that was requested while locked.
	locked = false;
    }
}
