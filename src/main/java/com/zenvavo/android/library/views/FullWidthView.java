package com.zenvavo.android.library.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that takes the full available width. Its height is calculated from
 * the width to fit the ratio of the background drawable.
 */
public class FullWidthView extends View {
    
    private Drawable background;
    
    public FullWidthView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
    }
    
    public FullWidthView(Context context, AttributeSet attrs) {
	super(context, attrs);
    }
    
    public FullWidthView(Context context) {
	super(context);
    }
    
    /**
     * Ignores the height spec; the height keeps the background's aspect ratio. For example, a
     * 200x100 drawable at 720 px width gives 100 * 720 / 200 = 360 px. Multiplying before dividing
     * keeps integer precision. Without a background of intrinsic size, it measures as a plain
     * view.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	background = getBackground();
	if (background == null || background.getIntrinsicWidth() <= 0 || background.getIntrinsicHeight() <= 0) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    return;
	}
	int width = MeasureSpec.getSize(widthMeasureSpec);
	int height = background.getIntrinsicHeight() * width
	        / background.getIntrinsicWidth();
	setMeasuredDimension(width, height);
    }
    
}
