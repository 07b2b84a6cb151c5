package com.welroro.android.model.entities;

/**
 * Pagination of place entries.
 * 
 */
public class PlacePagination extends Pagination<Place> {

	/**
	 * Place entries are read from the "places" array of a page.
	 */
	public PlacePagination() {
		super("places", Place.class);
	}

}
