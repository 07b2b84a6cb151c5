/*
 * Pagination of Feed entries read from the "feeds" array.
 */
package com.welroro.android.model.entities;

/**
 * Pagination of feeds.
 * 
 */
public class FeedPagination extends Pagination<Feed> {

	public FeedPagination() {
		super("feeds", Feed.class);
	}

}
