/*
 * Reads one event's privileges from privilegesTable and turns them into an EventPrivileges.
 * getInstance must run first to set the static dbHelper. The single read method opens a database,
 * reads the rows for the event and closes it. It falls back to granting every privilege when no
 * row is found or the read fails.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.EventPrivileges;

public class PrivilegesStore extends UserDaoBase {
	/**
	 * Static and shared by all callers; set on each read and closed in its finally block.
	 */
	private static SQLiteDatabase database;
	private static DatabaseHandler.DatabaseHelper dbHelper;
	private static PrivilegesStore instance= new PrivilegesStore();
	private PrivilegesStore() {
	}
	public static PrivilegesStore getInstance(Context context) {
		dbHelper= new DatabaseHandler(context).getHelper();
		return instance;
	}
	public EventPrivileges getPrivilegesList(String eventId) {
		EventPrivileges privileges=null;
		Cursor cursor=null;
		try {
			database=dbHelper.getReadableDatabase(); 
			String selectQuery = "SELECT  *  FROM privilegesTable WHERE eventId = ?";
			cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(eventId)});
			if (cursor != null && cursor.moveToFirst()) {
				if(cursor.getCount() > 0) {
					do {
						// Columns 1 to 4 hold flags; only the text "1" counts as true, so "0",
						// "true" or any other value gives false. Column 0 supplies the event id.
						// If several rows match, the last one wins.
						privileges=new EventPrivileges(cursor.getString(1).equals("1"),cursor.getString(2).equals("1"),cursor.getString(3).equals("1"),cursor.getString(4).equals("1"),cursor.getString(0));
					} while (cursor.moveToNext());
				}
			}	
			else{
				AppUtils.printMessage( " Cursor is null or empty");
			}
		}
		catch (SQLiteException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not open events in database"); 
		}
		catch (SQLException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not getCategoryName data"); 
			AppUtils.printMessageLog(ContentValues.TAG,"Exception:"+e.getMessage()); 
		}
		finally {
			if(database != null){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		// No row or a failed read gives all four privileges as true for the requested eventId.
		if(privileges==null){
			return new EventPrivileges(true, true, true, true,eventId);
		}
		return privileges;
	}
}
