/*
 * Finds which feed tab is active in the page loaded in a WebView and reports it to a listener.
 * evaluate injects a script that, for each of four tab class names, calls finished with the class
 * string of every matching element, or with "none" when a class has no element. finished ignores
 * class strings without "active", maps the rest to a tab name and posts it on the handler's
 * thread. The object must be exposed to the page as "tabEvaluator" for the script's calls to
 * arrive.
 */
package com.welroro.android.webview;

import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welroro.android.Constants;
import com.welroro.android.WelroroApplication;

public class TabEvaluator {

	private TabFinishedListener listener;

	private boolean isRunning = false;

	private String currentTab;

	private Handler handler = new Handler();

	public TabEvaluator() {
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setTabFinishedListener(TabFinishedListener listener) {
		this.listener = listener;
	}

	public synchronized void evaluate(WebView webview) {
		// One evaluate can produce several finished calls: one per matching element, plus a "none"
		// for every tab class missing from the page.
		webview.loadUrl("javascript:(function() { "
				+ "var ids = new Array(\"feed-tab-all\",\"feed-tab-specials\",\"feed-tab-friends-and-followed-places\",\"feed-tab-talk\");"
				+ "Array.prototype.forEach.call(ids, function(id) {"
				+ "var els = document.getElementsByClassName(id); if (els.length == 0) { tabEvaluator.finished(\"none\"); }"
				+ "Array.prototype.forEach.call(els, function(e1) { tabEvaluator.finished(e1.className);});});})()");
	}

	@JavascriptInterface
	public void updateCookies() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				WelroroApplication.getSessionHandler().sessionUpdate();
			}
		});
	}

	@JavascriptInterface
	public synchronized void finished(final String tab) {
		if (!TextUtils.isEmpty(tab)) {
			// After posting null, "none" still goes on to the name lookup below, instead of
			// returning.
			if (tab.equals("none")) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onTabFinished(null);
					}
				});
			} else {
				if (!tab.contains("active")) {
					return;
				}
			}

			final String newTab = getTabName(tab);
			if (newTab != null) {
				// currentTab keeps underscores while the listener gets the dashed form; with a
				// FEED_TABS entry "feed-tab-friends-and-followed-places", the listener gets
				// "friends-and-followed-places" and getActiveTab returns
				// "friends_and_followed_places".
				currentTab = newTab.replace('-', '_');
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.onTabFinished(newTab);
					}
				});
			}
		}
	}

	/**
	 * The first FEED_TABS entry contained in the class string wins, so the order of FEED_TABS
	 * decides ties; a class string matching none yields null and nothing is posted.
	 */
	private String getTabName(String className) {
		for (String name : Constants.FEED_TABS) {
			if (className.contains(name)) {
				return name.replaceAll("feed-tab-", "");
			}
		}
		return null;
	}

	public String getActiveTab() {
		return currentTab;
	}

	public static interface TabFinishedListener {

		public void onTabFinished(String name);
	}
}
