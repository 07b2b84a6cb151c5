package com.welroro.android.model;

import com.welroro.android.model.entities.Nameable;

/**
 * Always reports id -1, whatever its name.
 */
public class MyLocation extends Nameable {

	@Override
	public long getId() {
		return -1;
	}

}
