/*
 * A LinearLayout carrying a fixed x/y pair set by the second constructor; the layout-inflation
 * constructor leaves both at 0.
 */
package com.zenvavo.android.library.views.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ElementContainer extends LinearLayout{
	private int y;
	private int x;
	
	public ElementContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ElementContainer(Context context, int markerX, int markerY) {
		super(context);
		this.x = markerX;
		this.y = markerY;
	}

	public int getMYX() {
		return x;
	}

	public int getMYY() {
		return y;
	}

}
