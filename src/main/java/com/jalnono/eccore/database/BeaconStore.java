/*
 * Keeps beacon records for events in the SQLite table beaconTable, behind one shared instance.
 * getInstance must run first, because it sets the static helper that every method uses to open the
 * database. Each call to getInstance replaces that helper with one built from the given context.
 * Each method opens its own handle into the static db field and closes it before returning.
 * insertBeacons replaces an event's rows and deleteBeacons removes them. The two readers return
 * either the uuidmm values or whether any row exists.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Beacon;

import java.util.ArrayList;

public class BeaconStore extends UserDaoBase {

    private static BeaconStore instance = new BeaconStore();
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase db;

    private BeaconStore() {
    }

    public static BeaconStore getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    /**
     * An empty eventId skips the delete, and a null one throws NullPointerException from equals.
     * The result is true whether or not any row was removed.
     */
    public boolean deleteBeacons(String eventId) {
        db = dbHelper.getWritableDatabase();
        if (!eventId.equals("")) {
            db.execSQL("DELETE FROM beaconTable WHERE eventId = ?", new Object[]{eventId});
        }
        return true;
    }

    public ArrayList<String> getBeaconsFromEventAsString(String eventId) {
        ArrayList<String> beacons = new ArrayList<String>();
        Cursor res = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sqlTx = "SELECT uuidmm FROM beaconTable WHERE eventId = ?";
            // String.valueOf turns a null eventId into the text "null", so the query runs instead
            // of throwing.
            res = db.rawQuery(sqlTx, new String[]{String.valueOf(eventId)});

            // No rows and a caught SQL error both give an empty list.
            if (res != null && res.moveToFirst() && res.getCount() > 0) {
                do {
                    beacons.add(res.getString(0));

                } while (res.moveToNext());
            } else {
                System.out.println(" Cursor is null or empty");
                beacons = new ArrayList<String>();
            }
        } catch (SQLiteException ex) {
            AppUtils.printMessageLog("ContentValues", "Could not open beacons in database");
            beacons = new ArrayList<String>();

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            beacons = new ArrayList<String>();
        } finally {
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }

        return beacons;
    }


    public boolean hasBeaconsNearby(String eventId) {
        int count = 0;
        ArrayList<String> beacons = new ArrayList<String>();
        Cursor res = null;
        try {
            db = dbHelper.getReadableDatabase();
            // COUNT(*) yields exactly one row. For an event with three beacons the cell reads "3",
            // which is parsed to 3, so the method returns true.
            String sqlTx = "SELECT COUNT  (*) FROM beaconTable WHERE eventId = ?";
            res = db.rawQuery(sqlTx, new String[]{String.valueOf(eventId)});

            if (res != null && res.moveToFirst() && res.getCount() > 0) {
                count = Integer.parseInt(res.getString(0));
            } else {
                System.out.println(" Cursor is null or empty");
                count = 0;
            }
        } catch (SQLiteException ex) {
            AppUtils.printMessageLog("ContentValues", "Could not open beacons in database");
            count = 0;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            count = 0;
        } finally {
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }

        // Zero rows and a caught SQL error both come out as false.
        return (count > 0);
    }

    public boolean insertBeacons(ArrayList<Beacon> beaconList, String eventId) {
        long response = 0;
        // The delete below runs before beginTransaction, so it is applied on its own and stays
        // even if the inserts fail.
        db = dbHelper.getWritableDatabase();

        // A non-null list replaces this event's beacons; other events' beacons stay. A null list
        // skips the delete, the loop's NullPointerException is caught below, and the method still
        // returns true.
        if (beaconList != null) {
            db.execSQL("DELETE FROM beaconTable WHERE eventId = ?", new Object[]{eventId});
        }
        try {
            db.beginTransaction();
            // Each row stores the beacon's own getEventId(), not the eventId argument, so the
            // delete above clears only the argument's event.
            for (Beacon beacon : beaconList) {

                ContentValues dataToInsert = new ContentValues();
                dataToInsert.put("uuid", beacon.getUuid());
                dataToInsert.put("id", beacon.getId());
                dataToInsert.put("major", beacon.getMajor());
                dataToInsert.put("minor", beacon.getMinor());
                dataToInsert.put("eventId", beacon.getEventId());
                dataToInsert.put("uuidmm", beacon.getUuidmm());

                response = db.insertOrThrow("beaconTable", null, dataToInsert);
            }

        } catch (Exception e) {

            e.printStackTrace();
            System.out.println(e);
        } finally {
            // The transaction is committed even when an insert failed
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }

        // Every path that gets here returns true, including a null list or failed inserts. Errors
        // from opening the database or from the delete are not caught and reach the caller.
        return true;
    }
}
