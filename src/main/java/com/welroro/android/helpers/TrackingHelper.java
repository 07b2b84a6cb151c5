/*
 * Sends a Google Analytics app-view hit for a named screen using the app's tracker.
 */
package com.welroro.android.helpers;

import android.content.Context;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.welroro.android.Constants;

public class TrackingHelper {

	public static void trackScreen(final Context context, String screenName) {
		Tracker tracker = GoogleAnalytics.getInstance(context).getTracker(Constants.getTrackerId(context));
		// "&cd" is the screen-name parameter. Set on the tracker, it also stays in place for later
		// hits from the same tracker.
		tracker.set("&cd", screenName);
		tracker.send(MapBuilder.createAppView().build());
	}

}
