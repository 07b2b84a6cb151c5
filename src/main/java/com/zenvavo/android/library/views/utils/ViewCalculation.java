/*
 * Reads the default display's density into a static cache shared by all methods, and builds
 * bottom-anchored bounds and AT_MOST measure specs from the display size.
 */
package com.zenvavo.android.library.views.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public abstract class ViewCalculation {
	private static float density = 0;

	public static Rect calculateBottomBounds(int maxSize, double width, double height, Context ctx) {
		// Zero marks the density as not yet read, so the display is queried once per process.
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(dm);
			density = dm.density;
		}
		// The longer side is scaled to maxSize converted to pixels; e.g. maxSize 20 at density 2
		// gives realSize 40, and width 100 by height 50 gives factor 0.4, so the bounds are (-20,
		// -20, 20, 0).
		int realSize = (int) (maxSize * density);
		double factor = 0;
		if (width >= height) {
			factor = (double) realSize / width;
		} else {
			factor = (double) realSize / height;
		}
		Rect bounds = null;
		if (width >= height) {
			bounds = new Rect(-(realSize / 2), (int) (-height * factor), realSize / 2, 0);
		} else {
			// A taller shape is centered horizontally at its scaled width and reaches realSize
			// above the bottom edge.
			bounds = new Rect((int) (-width * factor / 2), -realSize, (int) (width * factor / 2), 0);
		}
		return bounds;
	}

	public static float getDensity(Context ctx) {
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			display.getMetrics(dm);
			density = dm.density;
		}
		return density;
	}

	public static int createMaxMeasureSpecWidth(Context ctx) {
		Display dsp = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return View.MeasureSpec.makeMeasureSpec(dsp.getWidth(), View.MeasureSpec.AT_MOST);
	}
	
	public static int createMaxMeasureSpecHeight(Context ctx) {
		Display dsp = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		return View.MeasureSpec.makeMeasureSpec(dsp.getHeight(), View.MeasureSpec.AT_MOST);
	}
}
