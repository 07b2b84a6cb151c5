/*
 * Holds one tracked event and turns it into a JSON object with short keys; id, type and time are
 * always written, child id and message only when non-null.
 */
package com.zenvavo.android.library.tracking;

import org.json.JSONException;
import org.json.JSONObject;

public class Event
{
	public enum TYPE
	{
		START,
		STOP,
		CLICK,
		SWIPE,
		EXCEPTION
	}

	private TYPE type;
	private String id;
	private String childid;
	private String message;
	private long time;

	public Event(final TYPE type, final String id, final String childid, final String message, final long time)
	{
		super();
		this.id = id;
		this.childid = childid;

		this.type = type;
		this.message = message;
		this.time = time;
	}

	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("id", this.id);

		if (this.childid != null)
			json.put("ci", this.childid);

		// The type goes out as its enum ordinal, so reordering TYPE changes the numbers sent.
		json.put("ty", this.type.ordinal());

		if (this.message != null)
		{
			json.put("m", this.message);
		}

		json.put("ti", this.time);

		return json;
	}
}
