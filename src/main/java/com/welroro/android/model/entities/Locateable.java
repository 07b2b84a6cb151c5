/*
 * Parses an identified entity with coordinates and a uri, and offers the coordinates as a Maps
 * LatLng.
 */
package com.welroro.android.model.entities;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class Locateable extends Identifiable {

	private float lat;
	private float lng;
	private String uri;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		// Coordinates are read as strings and then parsed, so "52.37" works, but a bad value
		// throws NumberFormatException, not JSONException.
		lat = Float.parseFloat(obj.getString("latitude"));
		lng = Float.parseFloat(obj.getString("longitude"));
		uri = obj.getString("uri");
	}

	public float getLat() {
		return lat;
	}

	public float getLng() {
		return lng;
	}
	
	public String getUri() {
		return uri;
	}

	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}

}
