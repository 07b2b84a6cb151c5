/*
 * A model object that copies its fields out of a parsed org.json object, throwing JSONException on
 * bad data.
 */
package com.zenvavo.android.library.rest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An entity that is filled from a JSON object. Types read by {@link RestStorageModel} or
 * {@link JsonUtils} need an accessible no-arg constructor.
 */
public interface IJsonable2 {

	public void fillFromJSON(JSONObject obj) throws JSONException;

}
