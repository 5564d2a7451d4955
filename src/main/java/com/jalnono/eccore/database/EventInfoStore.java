/*
 * Keeps the current event id in the info table: inserEventActual replaces the table contents with
 * one row, and getEventActual reads it back, returning an empty string when nothing is stored or
 * the read fails. getInstance must run before either method, since it sets the static helper both
 * of them use. Each call of getInstance builds a new DatabaseHandler and replaces that helper.
 * Each method opens the database itself and closes it in its finally block, so no connection stays
 * open between calls.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;

/**
 *
 * Data access object for the info table holding the current event.
 * Access it with the singleton method getInstance(context)
 */

public class EventInfoStore extends UserDaoBase {


    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: - Singleton Instance
    //MARK: ----------------------------------------------------------------------------------------------------------------
    private static EventInfoStore instance = new EventInfoStore();

    private EventInfoStore(){}

    public static EventInfoStore getInstance(Context context){
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    /**
     * @return The String with the id of this actual event
     * ""-> if is not set
     */
    public String getEventActual() {
        String query;
        String event="";
        Cursor cursor =null;

        try{
            database = dbHelper.getWritableDatabase();
            query = "SELECT   * FROM info";
            cursor = database.rawQuery(query, null);

            if ((cursor == null) || (!cursor.moveToFirst()) || (cursor.getCount() <= 0)) {
                AppUtils.printMessage(" Cursor is null or empty");
                event = "";
            }else{

                // Every row is read and the value of the last one is kept; because
                // inserEventActual clears the table before inserting, normally only one row is
                // present.
                do {
                    event = cursor.getString(0);
                } while (cursor.moveToNext());

            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            event = "";
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            event = "";
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();

        }

        return event;

    }


    public void inserEventActual(String eventActual) {

        // The database is opened outside the try, so a failure to open it propagates to the caller
        // instead of being logged.
        database = dbHelper.getWritableDatabase();

        try {

            database.beginTransaction();

            // Runs inside the transaction, so if the insert then fails the old row stays.
            database.execSQL("DELETE FROM info");

            ContentValues values = new ContentValues();
            values.put("eventId", eventActual);

            database.insertOrThrow("info", null, values);
            database.setTransactionSuccessful();

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());

        } finally {
            // When an exception skipped setTransactionSuccessful, ending the transaction rolls
            // back both the delete and the insert.
            database.endTransaction();
            if (database != null)
                database.close();
        }

    }





}
