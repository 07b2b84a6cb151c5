/*
 * Parses a user summary: id through Identifiable, then a display name, an image and the points,
 * notification and message counts, each exposed by a getter.
 */
package com.welroro.android.model.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Converstations extends Identifiable {

	private String displayName;

	private String image;

	private int points;

	private int notifications;

	private int messages;

	/**
	 * The id and all five keys are required. A missing key or a non-numeric count throws
	 * JSONException.
	 */
	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		// The JSON key is lowercase "displayname", unlike the field's camel case.
		this.displayName = obj.getString("displayname");
		this.image = obj.getString("image");
		// getInt also accepts numeric strings such as "5" and truncates doubles, so 5.9 becomes 5.
		this.points = obj.getInt("points");
		this.notifications = obj.getInt("notifications");
		this.messages = obj.getInt("messages");
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getImage() {
		return image;
	}

	public int getPoints() {
		return points;
	}

	public int getNotifications() {
		return notifications;
	}

	public int getMessages() {
		return messages;
	}

}
