/*
 * Parses a category: id and name through Nameable, plus a required "uri" string.
 */
package com.welroro.android.model.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Category extends Nameable {

	private String uri;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		this.uri = obj.getString("uri");
	}

	public String getUri() {
		return uri;
	}

}
