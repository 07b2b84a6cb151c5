/*
 * Kinds of feed entry, each tied to a map pin drawable, a list icon (0 means none) and a filter
 * name for API queries, which getJSFilter wraps as filter-<name>-mobile. RATING_PRO and RATING_NO
 * share the votes filter. Types with a null filter return null from getAPIFilter.
 */
package com.welroro.android.model;

import com.welroro.android.R;

public enum TYPE {
	
	REVIEW(R.drawable.pin_review, R.drawable.icon_review, "reviews"),
	RATING_PRO(R.drawable.pin_vote_up, R.drawable.icon_vote_up, "votes"),
	RATING_NO(R.drawable.pin_vote_down, R.drawable.icon_vote_down, "votes"),
	CHECK_IN(R.drawable.pin_check_in, R.drawable.icon_check_in, "check-ins"), 
	DEAL(R.drawable.pin_deal, R.drawable.icon_deal, "deals"),
	EVENT(R.drawable.pin_event, R.drawable.icon_event, "events"),
	NEWS(R.drawable.pin_news, R.drawable.icon_news, "news"),
	UNKNOWN(R.drawable.pin_place, 0, null),
	TALK(R.drawable.pin_talk, R.drawable.icon_talk, null),
	DISCUSSION(R.drawable.pin_discussion, R.drawable.icon_talk, null);
	
	private int pinRes;
	private int iconRes;
	private String filter;

	private TYPE(int pinRes, int iconRes, String filter) {
		this.pinRes = pinRes;
		this.iconRes = iconRes;
		this.filter = filter;
	}

	public int getPinRes() {
		return pinRes;
	}

	public int getIconRes() {
		return iconRes;
	}
	
	public String getJSFilter() {
		return "filter-" + filter + "-mobile";
	}
	
	public String getAPIFilter() {
		return filter;
	}

}
