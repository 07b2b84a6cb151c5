/*
 * Base entity parser that reads a required long "id"; overriding subclasses call it first, then
 * read their own keys.
 */
package com.welroro.android.model.entities;

import com.zenvavo.android.library.rest.IJsonable2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identifiable entity.
 * 
 */
public class Identifiable implements IJsonable2 {

	public long id;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		id = obj.getLong("id");
	}

	public long getId() {
		return id;
	}

}
