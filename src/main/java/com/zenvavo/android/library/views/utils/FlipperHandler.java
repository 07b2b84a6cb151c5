/*
 * Wraps a ViewFlipper to step forward and back through its children with horizontal slides,
 * stopping at the first and last child instead of wrapping around. The constructor builds four
 * parent-relative slide animations once, and showNext and showPrevious install the matching in and
 * out pair on the flipper before flipping. The index is counted here rather than read from the
 * flipper, so it matches the shown child only while the flipper is moved through this class alone.
 */
package com.zenvavo.android.library.views.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Helper Provides SlideLeft SlideRight operations on a flipper.
 */
public class FlipperHandler {

	private static final Logger LOGGER = LoggerFactory.getLogger(FlipperHandler.class);

	private int duration;
	private Interpolator interpolator;
	private ViewFlipper flipper;
	private Animation leftIn;
	private Animation leftOut;
	private Animation rightIn;
	private Animation rightOut;
	private int index = 0;

	public FlipperHandler(ViewFlipper aFlipper, Interpolator anInterpolator, int aDuration) {
		flipper = aFlipper;
		duration = aDuration;
		interpolator = anInterpolator;
		// leftIn starts one parent width to the right and ends in place while leftOut leaves to
		// the left, so the next child enters from the right; the right pair mirrors this.
		leftIn = animation(1f, 0, 0, 0);
		leftOut = animation(0, -1.f, 0, 0);
		rightIn = animation(-1.f, 0, 0, 0);
		rightOut = animation(0, 1.f, 0, 0);
	}

	public FlipperHandler(ViewFlipper aFlipper, int aDuration) {
		this(aFlipper, new AccelerateInterpolator(), aDuration);
	}

	public ViewFlipper getFlipper() {
		return flipper;
	}

	public boolean showNext() {
		boolean toReturn = false;
		// With three children the index can rise to 2 at most; at 2 the call returns false and
		// nothing animates.
		if (index < (flipper.getChildCount() - 1)) {
			index++;
			LOGGER.debug("From Left to Right");
			flipper.setInAnimation(leftIn);
			flipper.setOutAnimation(leftOut);
			flipper.showNext();
			toReturn = true;
		}
		return toReturn;
	}

	private Animation.AnimationListener listener;

	public void setAnimationListener(Animation.AnimationListener listener) {
		this.listener = listener;
		// the animations already exist, so attach the listener to them as well
		leftIn.setAnimationListener(listener);
		leftOut.setAnimationListener(listener);
		rightIn.setAnimationListener(listener);
		rightOut.setAnimationListener(listener);
	}

	public boolean showPrevious() {
		boolean toReturn = false;
		// At index 0 the call returns false, so a caller can tell that the first child is already
		// shown.
		if (index > 0) {
			index--;
			flipper.setInAnimation(rightIn);
			flipper.setOutAnimation(rightOut);
			flipper.showPrevious();
			toReturn = true;
		}
		return toReturn;
	}

	private Animation animation(float aFromXValue, float aToXValue, float aFromYValue, float aToYValue) {
		Animation aInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, aFromXValue, Animation.RELATIVE_TO_PARENT, aToXValue, Animation.RELATIVE_TO_PARENT, aFromYValue,
				Animation.RELATIVE_TO_PARENT, aToYValue);
		aInAnimation.setDuration(duration);
		aInAnimation.setInterpolator(interpolator);
		if (listener != null) {
			aInAnimation.setAnimationListener(listener);
		}
		return aInAnimation;
	}

	public int getCurrentIndex() {
		return index;
	}
}
