/*
 * Parses one page of results: total pages, current page, and the entry array stored under a key
 * that each subclass fixes.
 */
package com.welroro.android.model.entities;

import com.zenvavo.android.library.rest.IJsonable2;
import com.zenvavo.android.library.rest.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Pagination<E extends IJsonable2> implements IJsonable2 {

	private int totalPages;

	private int currentPage;

	private List<E> values;

	private String key;

	private Class<E> cls;

	/**
	 * key names the JSON array and cls the entry class, e.g. "feeds" and Feed.class.
	 */
	public Pagination(String key, Class<E> cls) {
		this.key = key;
		this.cls = cls;
	}

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		totalPages = obj.getInt("total_pages");
		currentPage = obj.getInt("page");
		// Entries are parsed as cls, so its fillFromJSON decides which keys each entry needs.
		values = JsonUtils.parseList(cls, obj.getJSONArray(key));
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public List<E> getValues() {
		return values;
	}

}
