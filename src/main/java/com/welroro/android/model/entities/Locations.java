/*
 * Parses two required arrays: "areas" into Area objects and "locations" into plain Nameable
 * objects.
 */
package com.welroro.android.model.entities;

import com.zenvavo.android.library.rest.IJsonable2;
import com.zenvavo.android.library.rest.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations implements IJsonable2 {

	private List<Area> areas;

	private List<Nameable> locations;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		// Both arrays are fetched before either is parsed, so a missing key throws before either
		// field changes.
		JSONArray areas = obj.getJSONArray("areas");
		JSONArray locations = obj.getJSONArray("locations");
		this.areas = JsonUtils.parseList(Area.class, areas);
		// Location entries keep only an id and a name.
		this.locations = JsonUtils.parseList(Nameable.class, locations);
	}

	public List<Area> getAreas() {
		return areas;
	}

	public List<Nameable> getLocations() {
		return locations;
	}

}
