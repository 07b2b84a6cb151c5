/*
 * Adds a required "name" string after Identifiable's id, and is the base for Area, Category and
 * AutocompletePlace.
 */
package com.welroro.android.model.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Nameable extends Identifiable {

	private String name;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		name = obj.getString("name");
	}

	public String getName() {
		return name;
	}

}
