package com.zenvavo.android.library.storage;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A row that {@link Database} can save and load. Implementations need an accessible no-arg
 * constructor.
 */
public interface ICoursorable {

	/**
	 * Returns the columns of this row, ready for an insert.
	 */
	public ContentValues toContentValues();

	/**
	 * Fills this instance from the cursor's current row.
	 */
	public void fillFromCursor(Cursor cursor);

}
