/*
 * Parses a place: location fields through Locateable, then the address, the name, three active
 * counts and a membership flag, all of them required.
 */
package com.welroro.android.model.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Place entry.
 * 
 */
public class Place extends Locateable {

	private String address;
	private String name;
	private int activeDealsCount;
	private int activeEventsCount;
	private int activeNewsCount;
	private boolean isMember;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		this.address = obj.getString("address");
		this.name = obj.getString("name");
		// The counts come from snake_case keys such as "active_deals_count".
		this.activeDealsCount = obj.getInt("active_deals_count");
		this.activeEventsCount = obj.getInt("active_events_count");
		this.activeNewsCount = obj.getInt("active_news_count");
		// The key is "member", and getBoolean also accepts the strings "true" and "false".
		this.isMember = obj.getBoolean("member");
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public int getActiveDealsCount() {
		return activeDealsCount;
	}

	public int getActiveEventsCount() {
		return activeEventsCount;
	}

	public int getActiveNewsCount() {
		return activeNewsCount;
	}

	public boolean isMember() {
		return isMember;
	}

}
