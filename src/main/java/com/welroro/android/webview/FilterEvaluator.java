/*
 * Collects, from JavaScript running in a WebView, the names of filters the page reports as
 * unchecked, and hands the list to a listener once the page says it is done. Page script calls
 * hasFilter for each filter and then finished. The Handler moves the listener call onto the thread
 * that built this object. hasFilter, clearFilters and toString lock on the instance because the
 * page calls in from a WebView thread.
 */
package com.welroro.android.webview;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.google.common.base.Joiner;
import com.welroro.android.WelroroApplication;

import java.util.ArrayList;
import java.util.List;

public class FilterEvaluator {

	private FilterFinishedListener listener;

	private List<String> filters;

	private Handler handler;

	public FilterEvaluator() {
		filters = new ArrayList<String>();
		// The Handler binds to the constructing thread's looper, so this object must be created on
		// a thread that has one, normally the main thread.
		handler = new Handler();
	}

	public synchronized void clearFilters() {
		filters.clear();
	}

	public void setFilterFinishedListener(FilterFinishedListener listener) {
		this.listener = listener;
	}

	@JavascriptInterface
	public synchronized void hasFilter(String filter, boolean checked) {
		// Dashes become underscores, so "top-rated" and "top_rated" share one entry.
		String correctedFilterName = filter.replace('-', '_');
		// Removing before the conditional add means, as long as only this method adds, each name
		// is listed at most once, and a later checked report drops it.
		filters.remove(correctedFilterName);
		if (!checked) {
			filters.add(correctedFilterName);
		}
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
	public void finished() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// The listener must be set before the page calls finished, and it receives the
				// live list rather than a copy.
				listener.onFilterFinished(filters);
			}
		});
	}

	public static interface FilterFinishedListener {

		public void onFilterFinished(List<String> filters);
	}

	public List<String> getFilters() {
		return filters;
	}

	@Override
	public synchronized String toString() {
		return Joiner.on(",").join(filters);
	}
}
