/*
 * Merges the categories and places of an autocompletion response into one Nameable list,
 * categories first, with each entry parsed by its own class.
 */
package com.welroro.android.model.entities;

import com.zenvavo.android.library.rest.IJsonable2;
import com.zenvavo.android.library.rest.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Autocompletion dto.
 * 
 */
public class Autocompletion implements IJsonable2 {

	private List<Nameable> combined;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		// A new list is made on each call, so refilling replaces earlier results.
		combined = new ArrayList<Nameable>();
		// A missing or null key skips that group rather than throwing.
		if (!obj.isNull("categories")) {
			JSONArray categories = obj.getJSONArray("categories");
			combined.addAll(JsonUtils.parseList(Category.class, categories));
		}
		if (!obj.isNull("places")) {
			JSONArray places = obj.getJSONArray("places");
			combined.addAll(JsonUtils.parseList(AutocompletePlace.class, places));
		}
	}

	public List<Nameable> getCombined() {
		return combined;
	}

}
