/*
 * Parses an autocomplete place: id and name through Nameable, then the required address, name and
 * uri strings.
 */
package com.welroro.android.model.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class AutocompletePlace extends Nameable {

	private String address;

	private String name;

	private String uri;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		this.address = obj.getString("address");
		this.name = obj.getString("name");
		this.uri = obj.getString("uri");
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Returns this class's own name field, which is filled from the same "name" key that Nameable
	 * also reads.
	 */
	@Override
	public String getName() {
		return name;
	}

	public String getUri() {
		return uri;
	}

}
