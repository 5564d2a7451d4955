/*
 * Keeps one feed status string per event in statusTable and turns it into a yes/no answer.
 * getInstance must run first, because it stores the DatabaseHelper in a static field that both
 * methods use. Each method opens a writable database into a static field shared by all callers and
 * closes it before returning. insertFeedStatus empties the table before writing, so rows from
 * earlier calls are gone when isAnyFeedNotRead queries.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;

public class FeedStatusStore extends UserDaoBase {

    private static FeedStatusStore instance = new FeedStatusStore();

    private static DatabaseHandler.DatabaseHelper helper;
    private static SQLiteDatabase database;

    private FeedStatusStore() {
    }

    /**
     * Each call builds a new DatabaseHandler and replaces the static helper, but the returned
     * instance is always the same object.
     */
    public static FeedStatusStore getInstance(Context context) {
        DatabaseHandler handler = new DatabaseHandler(context);
        helper = handler.getHelper();
        return instance;
    }

    public void insertFeedStatus(String eventId, String status) {
        database = helper.getWritableDatabase();
        // Runs outside the transaction and deletes rows for every event, not only eventId, so the
        // table is already empty if the insert below fails.
        database.execSQL("DELETE FROM statusTable");

        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("eventId", eventId);
            values.put("feedStatus", status);

            long number_of_Inserted_row = database.insertOrThrow("statusTable", null, values);
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }
    }

    public Boolean isAnyFeedNotRead(String eventId) {
        Cursor cursor = null;
        String status = "";
        try {
            database = helper.getWritableDatabase();

            String SELECT_STATUS = "SELECT feedStatus FROM statusTable WHERE eventId = ?";

            cursor = database.rawQuery(SELECT_STATUS, new String[]{String.valueOf(eventId)});

            if (cursor != null && cursor.moveToFirst()) {
                int cursorCount = cursor.getCount();
                if (cursorCount > 0) {
                    do {
                        // With several matching rows, the loop keeps the feedStatus of the last
                        // one.
                        status = (cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        }
        catch (SQLiteException ignored) { AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            status = ""; }
        catch (SQLException e) { AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            status = ""; }
        finally { if (database != null) { database.close();
            } if (cursor != null) { cursor.close(); }
        }

        // True only for the exact text "true". No row, another value or a caught SQL error leaves
        // status empty, which gives false.
        return Boolean.TRUE.equals(status.equals("true"));
    }
}
