/*
 * Records the notification topics the app is subscribed to in the firebaseSubscribed table.
 * insertSuscription adds a row, deleteSubscription removes the rows matching a name,
 * getSuscriptions lists the first column of all rows, and isSuscribedTo tests for a match.
 * getInstance must run before any method to set the static helper. Each method opens the database,
 * does its work and closes it in finally; read and delete errors are logged and turned into an
 * empty list, false or no change.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;

import java.util.ArrayList;

/**
 *
 * Data access object for Firebase notification Subscription table.
 * Access it with the singleton method getInstance(context)
 */

public class SubscriptionStore extends UserDaoBase {


    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: - Singleton Instance
    //MARK: ----------------------------------------------------------------------------------------------------------------
    private static SubscriptionStore instance = new SubscriptionStore();

    private SubscriptionStore(){}

    public static SubscriptionStore getInstance(Context context){
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: -  Subscription query methods
    //MARK: ----------------------------------------------------------------------------------------------------------------


    /**
     * @param suscription       The string with the subscription to delete.
     */
    public void deleteSubscription(String suscription) {
        String query;
        Cursor cursor =null;
        try{
            database = dbHelper.getWritableDatabase();
            query = "DELETE  FROM firebaseSubscribed WHERE suscription = ?";
            // rawQuery prepares the delete, but Android only steps the statement when the cursor
            // is first filled, so the moveToFirst call below is what actually removes the rows;
            // dropping that check would stop the delete from running.
            cursor = database.rawQuery(query, new String[]{String.valueOf(suscription)});

            // A delete produces no result rows, so this message is logged even when rows were
            // removed.
            if ((cursor == null) || (!cursor.moveToFirst()) || (cursor.getCount() <= 0)) {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chat in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();

        }

    }

    /**
     * Returns an empty list both when the table has no rows and when the read fails.
     */
    public ArrayList<String> getSuscriptions() {
        String query;
        ArrayList<String> subscriptions = new ArrayList<>();
        Cursor cursor=null;
        try{
            database = dbHelper.getWritableDatabase();
            query = "SELECT   * FROM firebaseSubscribed";
            cursor = database.rawQuery(query, null);

            if ((cursor == null) || (!cursor.moveToFirst()) || (cursor.getCount() <= 0)) {
                AppUtils.printMessage(" Cursor is null or empty");
                subscriptions = new ArrayList<>();
            }else{

                do {
                    // Column zero of SELECT * is taken from each row, so the list holds one entry
                    // per stored row in cursor order, duplicates included.
                    subscriptions.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            subscriptions = new ArrayList<>();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            subscriptions = new ArrayList<>();
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();

        }

        return subscriptions;
    }

    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: -  Subscription insert methods
    //MARK: ----------------------------------------------------------------------------------------------------------------

    public void insertSuscription(String suscription) {
        database = dbHelper.getWritableDatabase();

        try {

            // The insert runs inside a transaction; insertOrThrow raises on a constraint failure,
            // which is caught and logged.
            database.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("suscription", suscription);

            // No existence check is made here, so callers that want one row per topic can consult
            // isSuscribedTo first.
            database.insertOrThrow("firebaseSubscribed", null, values);

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());

        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null)
                database.close();
        }
    }



    public boolean isSuscribedTo(String suscription) {
        String query;
        boolean subscribed = false;
        Cursor cursor= null;
        try{
            database = dbHelper.getWritableDatabase();

            // Only the subscription column is selected, since the mere existence of a row decides
            // the result.
            query = "SELECT  suscription FROM firebaseSubscribed WHERE suscription = ?";
            cursor = database.rawQuery(query, new String[]{String.valueOf(suscription)});

            // Any matching row makes the result true; duplicates do not change it, and an error
            // leaves it false.
            if ((cursor != null) && (cursor.moveToFirst()) && (cursor.getCount() > 0)) {
                subscribed = true;
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chat in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();

        }

        return subscribed;
    }





}
