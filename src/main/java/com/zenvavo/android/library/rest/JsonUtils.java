/*
 * Turns a JSON array into typed model objects through IJsonable2, creating each instance by
 * reflection.
 */
package com.zenvavo.android.library.rest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {

	/**
	 * Creates one instance of the type per array element, filled from that element, in array
	 * order. The type needs an accessible no-arg constructor; if it cannot be created a
	 * RuntimeException is thrown.
	 */
	public static <E extends IJsonable2> List<E> parseList(Class<E> type, JSONArray array)
			throws JSONException {
		// The list is presized to the array length; an empty array gives an empty list.
		final List<E> result = new ArrayList<E>(array.length());
		for (int i = 0; i < array.length(); i++) {
			final E element;
			try {
				element = type.newInstance();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// getJSONObject throws JSONException when an element is not an object, and the partly
			// filled list is then never returned.
			element.fillFromJSON(array.getJSONObject(i));
			result.add(element);
		}
		return result;
	}

}
