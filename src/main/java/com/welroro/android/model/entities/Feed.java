/*
 * Parses a feed entry: location fields through Locateable, then title, subtitle and an integer
 * type code.
 */
package com.welroro.android.model.entities;

import com.welroro.android.model.TYPE;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends Locateable {

	private String title;

	private String subtitle;

	private TYPE type;

	@Override
	public void fillFromJSON(JSONObject obj) throws JSONException {
		super.fillFromJSON(obj);
		this.title = obj.getString("title");
		this.subtitle = obj.getString("subtitle");
		final int t = obj.getInt("type");
		// The code is used as an ordinal, and one at or past the constant count becomes UNKNOWN,
		// e.g. 9 with four constants.
		if (t >= TYPE.values().length) {
			this.type = TYPE.UNKNOWN;
		} else {
			this.type = TYPE.values()[t];
		}
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public TYPE getType() {
		return type;
	}

}
