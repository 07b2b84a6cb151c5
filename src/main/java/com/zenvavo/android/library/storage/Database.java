/*
 * Writes lists of ICoursorable rows into SQLite tables and reads them back, through an
 * SQLiteOpenHelper that each subclass supplies. save writes a whole batch inside one transaction,
 * optionally clearing the table first. load turns every row of a table into a new instance of the
 * requested class. close releases the helper.
 */
package com.zenvavo.android.library.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Database {
	
	private static final Logger LOGGER = LoggerFactory.getLogger(Database.class);
	private SQLiteOpenHelper helper;
	
	public Database(Context ctx) {
		  // getOpenHelper runs from this constructor, before the subclass's field initializers and
		  // constructor body, so it can rely only on its argument.
		  this.helper = getOpenHelper(ctx);
	}

	
	public void save(List<? extends ICoursorable> rows, String table, boolean evict) throws StorageException{
		//first clear table if requested
		final SQLiteDatabase db = this.helper.getWritableDatabase();
		
		db.beginTransaction();
		boolean success = true;
		try{
			// With evict true and an empty list, the table is simply emptied.
			if(evict){
				db.delete(table, null, null);
			}
		
			//Now save data bits
			for( ICoursorable row : rows ){
				if( db.insert(table, 
						null,
						row.toContentValues())==-1){
					//abandon process
					success = false;
					LOGGER.error("Inserting: " + row.getClass().getName() + " failed.");
					break;
				};
			}
		
			if(success){ db.setTransactionSuccessful(); }
		} finally {
			// Without setTransactionSuccessful, endTransaction rolls everything back, also when the
			// delete or a conversion throws.
			db.endTransaction();
		}
		if(!success){
			throw new StorageException();
		}
	}
	
	public <E extends ICoursorable> List<E> load(Class<E> type, String table){
		long timer = System.currentTimeMillis();
		final SQLiteDatabase db = this.helper.getReadableDatabase();
		
		//all columns, all rows
		final Cursor cursor =
			db.query(table, 
			null,
			null,
			null,
			null,
			null,
			null);
		
		final List<E> rows = new ArrayList<E>(cursor.getCount());
		
	    try{
		    while (cursor.moveToNext()) {
		    	try{
		    		// Each row needs a no-argument constructor; any failure building or filling it
		    		// aborts the whole load with a RuntimeException, while the finally still
		    		// closes the cursor.
		    		final E row = type.newInstance();	
			        row.fillFromCursor(cursor);
			        rows.add(row);
		    	} catch (Exception e) {
					throw new RuntimeException(e);
				}
		    }
	    } finally {
	    	cursor.close();
	    }
	    LOGGER.debug("Loading took: " + (System.currentTimeMillis()-timer) + "ms");
	    return rows;	
	}
	
	public void close(){
		this.helper.close();
	}
	
	protected abstract SQLiteOpenHelper getOpenHelper(Context ctx);
	

}
