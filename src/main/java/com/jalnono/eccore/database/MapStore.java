/*
 * Caches event map records in a local SQLite table through one shared instance whose static helper
 * is set by getInstance. getMapList returns an event's maps, read by column position, and gives an
 * empty list when there are no rows or a database error occurs. insertMapsList clears the table
 * and inserts the given maps, then passes the database to endTransaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Maps;

import java.util.ArrayList;

public class MapStore extends UserDaoBase {

	private static SQLiteDatabase database;
	private static final MapStore instance = new MapStore();
	private static DatabaseHandler.DatabaseHelper dbHelper;

	private MapStore() {
	}

	/**
	 * Replaces the static helper on every call, so it has to run before any query.
	 */
	public static MapStore getInstance(Context context) {
		dbHelper = new DatabaseHandler(context).getHelper();
		return instance;
	}

	/**
	 * Returns an empty list, never null, when the event has no maps or the query fails.
	 */
	public ArrayList<Maps> getMapList(String eventID) {
		ArrayList<Maps> aMaps = new ArrayList<Maps>();
		Cursor cursor = null;
		try {

			database = dbHelper.getWritableDatabase();

			String selectQuery = "SELECT   * FROM mapsTable WHERE eventId=?";

			cursor = database.rawQuery(selectQuery, new String[]{eventID});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				do {
					aMaps.add(new Maps(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				aMaps = new ArrayList<Maps>();
			}

		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			aMaps = new ArrayList<Maps>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			aMaps = new ArrayList<Maps>();
		} finally {

			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}


		return aMaps;
	}

	public void insertMapsList(ArrayList<Maps> aMaps) {
		ContentValues values;
		database = dbHelper.getWritableDatabase();
		// Clears the maps of every event, and only when the list is non-empty, so an empty list
		// leaves the table as it was.
		if (aMaps != null && aMaps.size() > 0) {
			// This delete runs before beginTransaction, outside the transaction that wraps the
			// inserts.
			database.execSQL("DELETE FROM mapsTable");
		}

		try {
			database.beginTransaction();

			// A null list throws here and is caught below, where it is only logged, as an insert
			// failure is.
			for (Maps aMap : aMaps) {
				values = new ContentValues();
				values.put("id", aMap.getId());
				values.put("image", aMap.getImage());
				values.put("eventId", aMap.getEvent_id());
				database.insertOrThrow("mapsTable", null, values);
			}
		} catch (Exception e) {
			AppUtils.printMessage(e.getMessage());
		} finally {

			endTransaction(database);

		}
	}
}
