/*
 * Stores and reads registration answers for each attendee in registrationTable. getInstance sets
 * the static open helper that both methods depend on. Each method opens the database, does its
 * work and closes it in its finally block. getRegistrationList returns all rows of one attendee,
 * and insertRegistrationList replaces an attendee's rows within a single transaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Registration;

import java.util.ArrayList;

public class RegistrationStore extends UserDaoBase {
    private static RegistrationStore instance = new RegistrationStore();
    private static DatabaseHandler.DatabaseHelper openHelper;
    private static SQLiteDatabase database;

    private RegistrationStore() {
    }

    /**
     * Each call replaces the shared helper with one built from the given context, then returns the
     * single instance created when the class loads.
     */
    public static RegistrationStore getInstance(Context context) {
        DatabaseHandler handler = new DatabaseHandler(context);
        openHelper = handler.getHelper();
        return instance;
    }

    /**
     * Returns the attendee's rows in query order, mapped by column position to five fields. The
     * list is empty, never null, when nothing matches or a database exception is caught.
     */
    public ArrayList<Registration> getRegistrationList(String attendeeId) {

        ArrayList<Registration> registrationItems = new ArrayList<Registration>();

        Cursor cursor = null;
        try {

            // A writable connection is opened here, although this method only reads.
            database = openHelper.getWritableDatabase();

            String selectionQuery = "SELECT  *  FROM registrationTable WHERE attendeId = ?";
            // For a null attendeeId, String.valueOf yields the text "null", so it matches only
            // rows that hold that text.
            cursor = database.rawQuery(selectionQuery, new String[]{String.valueOf(attendeeId)});

            if (cursor != null ? cursor.moveToFirst() && cursor.getCount() > 0 : false) {
                do {
                    Registration registration = new Registration(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));

                    registrationItems.add(registration);


                } while (cursor.moveToNext());

            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException ex) {

            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            registrationItems = new ArrayList<Registration>();

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            registrationItems = new ArrayList<Registration>();

        } finally {

            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }

        }

        return registrationItems;
    }


    public void insertRegistrationList(ArrayList<Registration> registrations, String attendeeId) {
        // This is opened outside the try, so an error here reaches the caller and no transaction
        // is started.
        database = openHelper.getWritableDatabase();


        try {
            database.beginTransaction();

            if (registrations != null && registrations.size() > 0) {
                // This clears the rows of attendeeId only, inside the transaction and only for a
                // non-empty list. A null list skips it, then fails in the loop, where the
                // exception is caught and logged.
                database.execSQL("DELETE FROM registrationTable WHERE attendeId = ?", new Object[]{attendeeId});
            }

            for (Registration registration :
                    registrations) {
                ContentValues values = new ContentValues();

                values.put("id", registration.getId());
                values.put("response", registration.getResponse());
                values.put("language", registration.getLanguage());
                values.put("question", registration.getQuestion());
                values.put("type", registration.getType());
                // The column is spelled attendeId both here and in the read query.
                values.put("attendeId", attendeeId);

                // A constraint failure throws here and ends the loop. The whole list is rolled
                // back, the delete included.
                long result = database.insertOrThrow("registrationTable", null, values);

            }
            // Reached only after every insert; otherwise endTransaction discards both the delete
            // and the inserts.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors are only logged, so the caller cannot tell a rolled-back list from a saved
            // one.
            AppUtils.printMessage(e.getMessage());
        } finally {

            database.endTransaction();
            if (database != null) {
                database.close();
            }

        }
    }

}
