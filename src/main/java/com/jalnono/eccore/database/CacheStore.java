/*
 * Records the epoch-millisecond time each table id was last refreshed for an event, in cacheTable,
 * and decides from it whether a refresh is due. inserTimestampActual stamps the current time, and
 * deleteCache stamps zero so that the next check asks for a refresh. doRefreshTable compares the
 * current time against getTimestampActual. getInstance must run first to set the static helper,
 * and each method opens and closes the shared db handle itself.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;

import java.util.Date;

public class CacheStore extends UserDaoBase {

    private static CacheStore instance = new CacheStore();
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase db;

    private CacheStore() {
    }

    public static CacheStore getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    public void deleteCache(String idTable, String eventId) {
        db = dbHelper.getWritableDatabase();
        long response = 0;

        // The delete matches on id alone, so this table id's stamp is removed for every event
        // before the new row is written for the given event.
        db.execSQL("DELETE FROM cacheTable WHERE id = ?", new Object[]{String.valueOf(idTable)});
        String timestamp = (new Date()).getTime() + "";


        try {
            db.beginTransaction();
            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("id", idTable);
            // A zero stamp makes the difference in doRefreshTable equal to the current epoch time,
            // far above any usual period, so the next check returns true.
            dataToInsert.put("timestamp", "0");
            dataToInsert.put("eventId", eventId);
            response = db.insertOrThrow("cacheTable", null, dataToInsert);
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

    public boolean doRefreshTable(String idTable, String eventId) {
        // The default period is 30 seconds. A stamp written 20000 ms ago gives a difference of
        // 20000, below 30000, so false. At 30000 ms or more the result is true.
        Long milisecondsRefreshPeriod = 30000L;

        Long now = (new Date()).getTime();
        Long lastCall = getTimestampActual(idTable, eventId);
        Long difference = now - lastCall;

        boolean doNow = (difference >= milisecondsRefreshPeriod);

        return doNow;
    }

    /**
     * Same check with the caller's period. A null period throws NullPointerException on unboxing.
     */
    public boolean doRefreshTable(String idTable, String eventId, Long milisecondsRefreshPeriod) {
        Long now = (new Date()).getTime();
        Long lastCall = getTimestampActual(idTable, eventId);
        Long difference = now - lastCall;

        boolean doNow = (difference >= milisecondsRefreshPeriod);

        return doNow;
    }


    public Long getTimestampActual(String idTable, String eventId) {
        String timestamp = "";
        Cursor res = null;
        try {
            db = dbHelper.getWritableDatabase();
            String sqlTx = "SELECT   timestamp FROM cacheTable WHERE (id = ? AND eventId = ?)";
            res = db.rawQuery(sqlTx, new String[]{String.valueOf(idTable), String.valueOf(eventId)});

            // If several rows match, the loop keeps the last one read.
            if (res != null && res.moveToFirst() && res.getCount() > 0) {
                do {
                    timestamp = res.getString(0);

                } while (res.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
                timestamp = "";
            }
        } catch (SQLiteException ex) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            timestamp = "";

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            timestamp = "";
        } finally {
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        // Value used when no timestamp is stored
        Long result = 29000L;

        if (!timestamp.equals("")) {
            // A non-numeric stored value makes Long.parseLong throw NumberFormatException, which
            // is not caught here.
            result = Long.parseLong(timestamp);
        }

        return result;
    }

    public void inserTimestampActual(String idTable, String eventId) {
        db = dbHelper.getWritableDatabase();
        long response = 0;

        // Same id-only delete as deleteCache, so for each table id only the stamp of the last
        // event written survives.
        db.execSQL("DELETE FROM cacheTable WHERE id = ?", new Object[]{String.valueOf(idTable)});
        String timestamp = (new Date()).getTime() + "";


        try {
            db.beginTransaction();
            ContentValues dataToInsert = new ContentValues();
            dataToInsert.put("id", idTable);
            dataToInsert.put("timestamp", timestamp);
            dataToInsert.put("eventId", eventId);
            response = db.insertOrThrow("cacheTable", null, dataToInsert);
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }

}
