/*
 * Parses a user profile: id, display name, an optional image, and the points, notification and
 * message counts.
 */
package com.welroro.android.model.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Identifiable {

	private String displayName;

	private String image;

	private int points;

	private int notifications;

	private int messages;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		this.displayName = obj.getString("displayname");
		// A missing or JSON-null image leaves the field null, so callers of getImage must handle
		// null, while the other keys stay required.
		this.image = obj.isNull("image") ? null : obj.getString("image");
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
