/*
 * Static helpers that fade a view between two alpha values and build an accelerating slide
 * measured in fractions of the view's own size.
 */
package com.zenvavo.android.library.views.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AnimationHelper {

	public static void alphaAnimation(float startAlpha, float endAlpha, int duration, int visibility, View v) {
		// perform start
		if (visibility == View.VISIBLE) {
			// Only VISIBLE is applied before the fade and only INVISIBLE after it, so any other
			// value such as GONE is never set.
			v.setVisibility(visibility);
		}
		Animation a = new AlphaAnimation(startAlpha, endAlpha);
		a.setDuration(duration); // in ms
		v.startAnimation(a);
		// perform stop
		if(visibility == View.INVISIBLE){
			v.setVisibility(visibility);
		}
	}

	public static Animation createAnimation(float aFromXValue, float aToXValue, float aFromYValue, float aToYValue, int duration) {
		// With RELATIVE_TO_SELF, a value of 1 means the view's full width or height, so fromX 1 to
		// toX 0 slides in from one width to the right.
		Animation aInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, aFromXValue, Animation.RELATIVE_TO_SELF, aToXValue, Animation.RELATIVE_TO_SELF, aFromYValue,
				Animation.RELATIVE_TO_SELF, aToYValue);
		aInAnimation.setDuration(duration);
		aInAnimation.setInterpolator(new AccelerateInterpolator());
		return aInAnimation;
	}
}
