/*
 * Reads and writes lead rows in a local SQLite database through one shared instance. getInstance
 * must run first, because it sets the static helper that every method uses to open a connection.
 * Each method opens its own connection, maps result rows to Lead objects by column position, and
 * closes the connection before returning. The read methods log failures and return an empty list
 * or null instead of throwing, while insertLeadsList replaces an event's leads inside a single
 * transaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Lead;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;
import java.util.List;

public class LeadStore extends UserDaoBase {

	private static SQLiteDatabase database;
	private static final LeadStore instance = new LeadStore();
	private static DatabaseHandler.DatabaseHelper dbHelper;
	private static Context context;

	private LeadStore() {

	}

	/**
	 * Each call replaces the static helper with one built from the given context, so later queries
	 * use the last caller's context; the same instance is always returned.
	 */
	public static LeadStore getInstance(Context context) {
		dbHelper = new DatabaseHandler(context).getHelper();
		LeadStore.context = context;

		return instance;
	}

	public ArrayList<Lead> getLeadByEventId(String eventId) {
		ArrayList<Lead> aLeads = new ArrayList<Lead>();
		Cursor cursor = null;
		try {

			database = dbHelper.getReadableDatabase();
			// eventId is bound twice so both the attendee rows and the lead rows are limited to
			// one event; the inner join drops leads that have no matching attendee.
			String selectQuery = "SELECT  *  FROM leadsTable INNER JOIN attendeesTable ON  leadsTable.attendeeid = attendeesTable.id  AND  attendeesTable.eventId    = ?"
					+ " AND leadsTable.eventId = ?";

			cursor = database.rawQuery(selectQuery, new String[]{eventId, eventId});
			// moveToFirst returns false on an empty result, so no matches lead to the else branch
			// and an empty list.
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				do {
					// SELECT * over the join lists leadsTable columns before attendeesTable ones,
					// so these positions read the lead part of each row.
					aLeads.add(new Lead(cursor.getString(0), cursor.getString(5), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				aLeads = new ArrayList<Lead>();
			}

		} catch (SQLiteException e) {
			// SQLiteException extends SQLException, so it has to be caught first; in both cases
			// the caller gets an empty list.
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			aLeads = new ArrayList<Lead>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			aLeads = new ArrayList<Lead>();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}
		return aLeads;
	}

	/**
	 * Returns null when nothing matches or the query fails; arguments are bound in query order, so
	 * EventId goes first.
	 */
	public Lead getLeadByAttendeeIdEvetnId(String AttendeeId, String EventId) {
		Lead lead = null;
		Cursor cursor = null;
		try {

			database = dbHelper.getReadableDatabase();
			String selectQuery = "SELECT  *  FROM leadsTable WHERE (eventId = ?"
					+ " AND attendeeId = ?)";

			cursor = database.rawQuery(selectQuery, new String[]{EventId, AttendeeId});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				// keeps the last matching row
				do {
					lead = new Lead(cursor.getString(0), cursor.getString(5), cursor.getString(1), cursor.getString(2), cursor.getString(3));
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}
		return lead;
	}

	/**
	 * Every row is stored under EventId, not under an event id taken from the Lead.
	 */
	public void insertLeadsList(List<Lead> aLeads, String EventId) {
		ContentValues values;
		database = dbHelper.getWritableDatabase();

		try {
			database.beginTransaction();
			if (aLeads != null) {
				database.execSQL("DELETE FROM leadsTable WHERE eventId=?", new Object[]{EventId});
			}

			for (Lead aLead : aLeads) {
				values = new ContentValues();
				values.put("id", aLead.getId());
				values.put("attendeeId", aLead.getAttendeeId());
				values.put("rate", aLead.getRate());
				values.put("note", aLead.getNote());
				values.put("eventId", EventId);
				values.put("userId", aLead.getUserId());
				// insertOrThrow throws on a failed insert, so a bad row skips
				// setTransactionSuccessful below.
				long rows_aff = database.insertOrThrow("leadsTable", null, values);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Errors are only logged; the caller gets no signal that the list was not saved.
			AppUtils.printMessage(e.getMessage());
		} finally {
			// A failing insertOrThrow rolls the whole list back, the delete included.
			database.endTransaction();
			if (database != null) {
				database.close();
			}
		}
	}


	public ArrayList<Lead> getLeadBySearchWord(String searchWord, String eventId, User user) {
		ArrayList<Lead> aLeads = new ArrayList<Lead>();
		Cursor cursor = null;
		try {

			database = dbHelper.getReadableDatabase();
			String selectQuery = "SELECT  *  FROM leadsTable INNER JOIN attendeesTable ON  leadsTable.attendeeid = attendeesTable.id  AND  leadsTable.eventid    = attendeesTable.eventid  AND    (attendeesTable.first_name LIKE ?   OR attendeesTable.last_name LIKE ? )"
					+ " AND leadsTable.eventId = ? AND leadsTable.userId = ?";
			// For example, "ann" becomes "%ann%", which matches "Joanna" and "Ann" because SQLite
			// LIKE ignores ASCII case; an empty word gives "%%", which matches any non-null name.
			String pattern = "%" + searchWord + "%";
			cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern, eventId, user.getId()});
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				do {
					aLeads.add(new Lead(cursor.getString(0), cursor.getString(5), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				aLeads = new ArrayList<Lead>();
			}

		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			aLeads = new ArrayList<Lead>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			aLeads = new ArrayList<Lead>();
		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}
		return aLeads;
	}
}
