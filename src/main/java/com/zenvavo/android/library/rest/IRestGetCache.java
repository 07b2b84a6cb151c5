/*
 * Lets RestStorageModel reuse earlier GET results per Uri. Single objects and lists are read by
 * separate methods, each told the element type, and both are stored through put.
 */
package com.zenvavo.android.library.rest;

import android.net.Uri;

import java.util.List;

/**
 * Cache for the GET answers of {@link RestStorageModel}. A null answer counts as a miss.
 */
public interface IRestGetCache {

	public <E extends IJsonable2> E getJson(Uri uri, Class<E> type);

	public <E extends IJsonable2> List<E> getJsonArray(Uri uri, Class<E> type);

	/**
	 * Stores the parsed result for the uri; size is the length of the body it came from.
	 */
	public void put(Uri uri, Object value, int size);

}
