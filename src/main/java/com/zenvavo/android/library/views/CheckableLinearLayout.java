/*
 * Makes a LinearLayout checkable as one unit. Its own flag holds the state, and each change is
 * pushed down recursively to every Checkable leaf view. After inflation it walks the same tree and
 * makes each leaf non-focusable.
 */
package com.zenvavo.android.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    
    private boolean isChecked;
    
    public CheckableLinearLayout(Context context) {
	super(context);
    }
    
    public CheckableLinearLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
    }
    
    public boolean isChecked() {
	return (isChecked);
    }
    
    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	disableFocusable(this);
    }
    
    private void disableFocusable(View v) {
	// Only leaves are changed; a nested ViewGroup is recursed into but is not itself made
	// non-focusable.
	if (v instanceof ViewGroup) {
	    ViewGroup grp = (ViewGroup) v;
	    for (int i = 0; i < grp.getChildCount(); i++) {
	        disableFocusable(grp.getChildAt(i));
	    }
	} else {
	    v.setFocusable(false);
	}
    }
    
    public void setChecked(boolean checked) {
	isChecked = checked;
	setChecked(this, checked);
    }
    
    private void setChecked(View v, boolean checked) {
	if (v instanceof ViewGroup) {
	    ViewGroup grp = (ViewGroup) v;
	    for (int i = 0; i < grp.getChildCount(); i++) {
	        setChecked(grp.getChildAt(i), checked);
	    }
	} else {
	    // A ViewGroup that itself implements Checkable is recursed into and never set, because the
	    // ViewGroup branch is taken first.
	    if (v instanceof Checkable) {
	        ((Checkable) v).setChecked(checked);
	    }
	}
    }
    
    public void toggle() {
	// Toggles from the stored flag, not from the children's current state.
	setChecked(!isChecked);
    }
}
