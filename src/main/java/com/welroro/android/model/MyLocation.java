package com.welroro.android.model;

import com.welroro.android.Constants;
import com.welroro.android.model.entities.Nameable;

/**
 * Always reports the id of the current position, whatever its name.
 */
public class MyLocation extends Nameable {

	@Override
	public long getId() {
		return Constants.MY_LOCATION_INDEX;
	}

}
