/*
 * Tests a Database subclass on a Robolectric SQLite file with one table, "places", whose "name"
 * column is unique. Place turns itself into ContentValues for writing and fills itself from a
 * Cursor for reading. save writes a list to a named table and, when its flag is true, evicts the
 * rows already there first. load builds a fresh Place for every row. The second test shows that
 * the eviction and the inserts run in one transaction, so a constraint failure or an exception
 * from a row's conversion leaves the old rows in place.
 */
package com.zenvavo.android.library.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** A row of the table "places": a unique name. */
    public static class Place implements ICoursorable {
        String name;

        /**
         * load receives only Place.class, so it must be able to create rows without arguments and
         * then fill them from the cursor.
         */
        public Place() {
        }

        Place(String name) {
            this.name = name;
        }

        @Override
        public ContentValues toContentValues() {
            final ContentValues values = new ContentValues();
            values.put("name", name);
            return values;
        }

        @Override
        public void fillFromCursor(Cursor cursor) {
            // getColumnIndexOrThrow throws if the cursor has no "name" column, instead of reading
            // a wrong index.
            name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        }
    }

    static class Places extends Database {
        Places(Context ctx) {
            super(ctx);
        }

        @Override
        protected SQLiteOpenHelper getOpenHelper(Context ctx) {
            // At version 1 onUpgrade is never reached, so onCreate alone defines the schema of
            // places.db.
            return new SQLiteOpenHelper(ctx, "places.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // UNIQUE makes a second row with the same name fail, and the eviction test
                    // relies on that to abort a save.
                    db.execSQL("CREATE TABLE places (name TEXT NOT NULL UNIQUE)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** The names, sorted. */
    private static List<String> names(List<Place> places) {
        final List<String> names = new ArrayList<String>();
        for (Place place : places) {
            names.add(place.name);
        }
        // The rows are sorted because the test does not rely on the order load returns them in.
        // For example Sole, Alpenblick, Lago becomes Alpenblick, Lago, Sole.
        Collections.sort(names);
        return names;
    }

    @Test
    public void savesRowsAndLoadsThemBack() throws Exception {
        final Database db = new Places(RuntimeEnvironment.getApplication());
        // With eviction off, the second save adds to the first, which gives three rows.
        db.save(Arrays.asList(new Place("Sole"), new Place("Alpenblick")), "places", false);
        db.save(Arrays.asList(new Place("Lago")), "places", false);
        assertEquals(Arrays.asList("Alpenblick", "Lago", "Sole"), names(db.load(Place.class, "places")));
        db.close();
    }

    @Test
    public void evictsInTheSameTransactionThatAFailedRowUndoes() throws Exception {
        final Database db = new Places(RuntimeEnvironment.getApplication());
        db.save(Arrays.asList(new Place("Sole"), new Place("Lago")), "places", false);

        // The second "Ponte" breaks the unique constraint. Because eviction and inserts share one
        // transaction, the delete of Sole and Lago is undone as well.
        assertThrows(StorageException.class, () -> db.save(
                Arrays.asList(new Place("Ponte"), new Place("Ponte"), new Place("Neve")), "places", true));
        assertEquals(Arrays.asList("Lago", "Sole"), names(db.load(Place.class, "places")));
        // a row that cannot be converted ends the transaction too
        final Place broken = new Place("Neve") {
            @Override
            public ContentValues toContentValues() {
                throw new IllegalStateException();
            }
        };
        // The exception from toContentValues reaches the caller as it is, not wrapped in a
        // StorageException, and the transaction is still rolled back.
        assertThrows(IllegalStateException.class, () -> db.save(Arrays.asList(broken), "places", true));
        assertEquals(Arrays.asList("Lago", "Sole"), names(db.load(Place.class, "places")));

        // A save with eviction that succeeds replaces every earlier row with the new list.
        db.save(Arrays.asList(new Place("Ponte")), "places", true);
        assertEquals(Arrays.asList("Ponte"), names(db.load(Place.class, "places")));
        db.close();
    }
}
