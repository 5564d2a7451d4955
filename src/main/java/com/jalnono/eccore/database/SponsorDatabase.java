/*
 * Writes one event's sponsor categories into sponsorCategoryTable inside a single transaction, so
 * readers see either the old set or the complete new one. getInstance replaces the static helper
 * that the one instance uses.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalnono.eccore.model.SponsorCategory;

import java.util.ArrayList;

/**
 * Singleton store for sponsorCategoryTable. Each method opens the database from the shared helper
 * and closes it before returning.
 */
public class SponsorDatabase extends UserDaoBase {

    private static SponsorDatabase instance = new SponsorDatabase();
    private static DatabaseHandler.DatabaseHelper dbHelper;

    private SponsorDatabase() {
    }

    public static SponsorDatabase getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    /**
     * Replaces the event's sponsor categories when the list is not empty. A failure rolls the
     * change back and is thrown to the caller, which reports it.
     */
    public void insertSponsorCatList(ArrayList<SponsorCategory> categories, String eventId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            // Old rows are deleted only when there is something to write, so passing an empty list
            // keeps the stored categories instead of clearing them.
            if (categories != null && categories.size() > 0) {
                db.delete("sponsorCategoryTable", "eventId = ?", new String[]{eventId});
            }

            for (SponsorCategory category : categories) {
                ContentValues values = new ContentValues();
                values.put("id", category.getId());
                values.put("eventId", eventId);
                values.put("name", category.getName());
                // insertOrThrow makes a failed row throw. setTransactionSuccessful is then
                // skipped, and the earlier delete is undone together with the inserted rows.
                db.insertOrThrow("sponsorCategoryTable", null, values);
            }

            db.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; the database is
            // closed after it either way.
            db.endTransaction();
            db.close();
        }
    }
}
