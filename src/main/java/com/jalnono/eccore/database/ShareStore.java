/*
 * Reads and writes Share records in shareTable, keyed by a text id made of a name and an id joined
 * with an underscore. getInstance must run before any method, since it stores the DatabaseHelper
 * in a static field. Each method then opens a writable database into a static field shared by all
 * callers and closes it in its own finally block. getShare returns the matching record or null,
 * hasShare only reports whether any row matches, and updateShare writes all four columns in one
 * statement.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Share;

public class ShareStore extends UserDaoBase {

    private static ShareStore instance = new ShareStore();
    private static DatabaseHandler.DatabaseHelper helper;
    private static SQLiteDatabase database;

    private ShareStore() {}

    /**
     * Replaces the static helper on every call while the returned singleton never changes, so
     * every holder uses the helper from the latest call.
     */
    public static ShareStore getInstance(Context context) {
        DatabaseHandler handler = new DatabaseHandler(context);
        helper = handler.getHelper();
        return instance;
    }

    public Share getShare(String id, String name) {
        Cursor cursor = null;
        Share share = null;
        try { database = helper.getWritableDatabase();
            String SELECT_SHARES = "SELECT   * FROM shareTable WHERE shareid=?";

            // For name "event" and id "42", the bound key is "event_42".
            cursor = database.rawQuery(SELECT_SHARES, new String[]{name + "_" + id});

            if (cursor != null && cursor.moveToFirst()) {
                int cursorCount = cursor.getCount();
                if (cursorCount > 0) {
                    do {
                        // Columns are read by position 0 to 3, so this relies on the table's
                        // column order; when several rows match, the last one wins.
                        share = new Share(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                          cursor.getString(3));
                    } while (cursor.moveToNext());
                }
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        }
        catch (SQLiteException ignored) { share = null; AppUtils.printMessageLog("ContentValues", "Could not open share in database"); }
        catch (SQLException e) {
            share = null;
            AppUtils.printMessageLog("ContentValues", "Could not share data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        }
        finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means either no matching row or an SQL error while opening or querying.
        return share;
    }

    public boolean hasShare(String id, String name) {
        Cursor cursor = null;
        boolean isShare = false;
        try { database = helper.getWritableDatabase();
            String SELECT_SHARES = "SELECT   * FROM shareTable WHERE shareid=?";

            // The same key as getShare: name, underscore, id.
            cursor = database.rawQuery(SELECT_SHARES, new String[]{name + "_" + id});

            if (cursor != null && cursor.moveToFirst()) {
                int cursorCount = cursor.getCount();
                if (cursorCount > 0) {
                    do {
                        // Any row found sets the flag; the loop only walks the remaining rows.
                        isShare = true;
                    } while (cursor.moveToNext());
                }
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        }
        catch (SQLiteException ignored) { isShare = false; AppUtils.printMessageLog("ContentValues", "Could not open share in database"); }
        catch (SQLException e) {
            isShare = false;
            AppUtils.printMessageLog("ContentValues", "Could not share data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        }
        finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return isShare;
    }

    public void updateShare(Share item) {
        // A null item returns at once without opening the database.
        if (item != null) { database = helper.getWritableDatabase();
            try { database.beginTransaction();
                ContentValues share = new ContentValues();

                // Values are bound as text; a null value is stored as "null"
                String INSERT_SHARES = "INSERT OR REPLACE INTO shareTable VALUES(  ?,?,?,?)";
                database.execSQL(INSERT_SHARES, new Object[]{
                        String.valueOf(item.getPrimKey()),
                        String.valueOf(item.getUrl()),
                        String.valueOf(item.getResourceId()),
                        String.valueOf(item.getResourceType())});

            } catch (Exception e) {
                // Errors are only logged, so the caller gets no sign that the write failed.
                AppUtils.printMessage(e.getMessage());
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
