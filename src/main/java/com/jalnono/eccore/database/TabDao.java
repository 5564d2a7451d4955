/*
 * Reads and replaces tab rows in the SQLite table tabsTable, keyed by event id and tab id. The
 * single instance uses a static helper that getInstance sets, so getInstance must run before
 * either method. Each method opens a writable connection from that helper and closes it in
 * finally. Lookup failures are logged and return null, while insertTabList swaps one event's tabs
 * in a single transaction and reports failure only through the log.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Tabs;

import java.util.ArrayList;

public class TabDao extends UserDaoBase {

    private static TabDao instance = new TabDao();
    /**
     * Static, so the helper from the latest getInstance call serves every later call.
     */
    private static DatabaseHandler.DatabaseHelper openHelper;
    /**
     * Shared field that each method reassigns at its start and closes at its end.
     */
    private static SQLiteDatabase database;

    private TabDao(){
    }

    public static TabDao getInstance(Context context){
        DatabaseHandler accessDatabase = new DatabaseHandler(context);

        openHelper = accessDatabase.getHelper();
        return instance;
    }

    /**
     * Returns the tab that matches both eventId and id, or null when none matches or a SQL error
     * was logged.
     */
    public Tabs getTabListByIdByEventId(String eventId, String id) {
        Tabs listTab=null;
        Cursor cursor = null;

        try {
            database = openHelper.getWritableDatabase();

            String query = "SELECT   * FROM tabsTable WHERE "
                    + "eventId=?"
                    + " AND id = ?";

            cursor = database.rawQuery(query, new String[]{String.valueOf(eventId), String.valueOf(id)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                Tabs tab;
                while (true) {
                    // Columns 0 to 4 are passed in table order, so the Tabs constructor's
                    // parameter order must follow tabsTable's column order under SELECT *; with
                    // several matches the last row wins.
                    tab = new Tabs(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4));
                    if (!cursor.moveToNext())
                        break;
                }
                // Only a fully read cursor yields a result
                listTab = tab;
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException sqLiteException) {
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

        return listTab;
    }

    /**
     * Replaces every tab of eventId with tabList; it returns nothing, so a failed insert shows
     * only in the printed message.
     */
    public void insertTabList(ArrayList<Tabs> tabList, String eventId){

        database = openHelper.getWritableDatabase();
        try{
            database.beginTransaction();
            // The event's old tabs are deleted inside the transaction, so they come back if the
            // inserts below fail.
            if (tabList!=null){
                String deleteQuery = "DELETE FROM tabsTable WHERE "
                        + "eventId = ?";
                // execSQL binds eventId as an argument instead of building it into the SQL text.
                database.execSQL(deleteQuery, new Object[]{eventId});
            }
            // An empty list skips the inserts but still commits the delete, so an event given an
            // empty list is left with no tabs.
            if (tabList.size()>0)
                for (Tabs tab:tabList) {
                    ContentValues insertTab = new ContentValues();
                    insertTab.put("id",tab.getId());
                    // Each row's eventId comes from the tab itself, not from the eventId argument
                    // used for the delete.
                    insertTab.put("eventId",tab.getEventId());
                    insertTab.put("header",tab.getHeaderImage());
                    insertTab.put("content",tab.getContent());
                    insertTab.put("name",tab.getName());

                    // The first failing row ends the loop and the transaction is rolled back.
                    database.insertOrThrow("tabsTable", null,
                            insertTab);
                }
            // Reached only if every insert succeeded; without it, endTransaction rolls back both
            // the delete and the inserts.
            database.setTransactionSuccessful();
        }catch (Exception exception){
            AppUtils.printMessage(exception.getMessage());
        }
        finally {
            // Runs on success and failure alike, committing or rolling back before the connection
            // is closed.
            database.endTransaction();
            database.close();
        }
    }
}
