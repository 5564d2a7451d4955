/*
 * Gives user DAOs two helpers, each taking an already-open SQLiteDatabase from the caller and
 * closing it before returning. endTransaction finishes a transaction the caller began, and
 * getUser(db) turns the rows of userTable into a User.
 */
package com.jalnono.eccore.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.BaseDao;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.User;

public class UserDaoBase extends BaseDao {

    /**
     * The caller must have called beginTransaction on db. Marking it successful before ending
     * commits every change made inside it, and the handle is closed afterwards.
     */
    public void endTransaction(SQLiteDatabase db) {

        db.setTransactionSuccessful();
        db.endTransaction();

        if (db != null) {
            db.close();
        }
    }

    // -----------------------------------------------------------------------------
    //region Read methods

    public User getUser(SQLiteDatabase db) {
        Cursor cursor = null;
        User entry = null;

        try {

            cursor = db.rawQuery("SELECT * FROM userTable", null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                // Each row overwrites entry, so with several rows the last one read is returned.
                do {
                    // Columns are read by position from 0 to 31, so the table's column order must
                    // match the User constructor's parameter order.
                    entry = new User(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13),
                            cursor.getString(14), cursor.getString(15),
                            cursor.getString(16), cursor.getString(17),
                            cursor.getString(18), cursor.getString(19),
                            cursor.getString(20), cursor.getString(21),
                            cursor.getString(22), cursor.getString(23),
                            cursor.getString(24), cursor.getString(25),
                            cursor.getString(26), cursor.getString(27),
                            cursor.getString(28), cursor.getString(29),
                            cursor.getString(30), cursor.getString(31));

                } while (cursor.moveToNext());

            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open base in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            // Close the database
            if (db != null) {
                // The caller's handle is closed here, so it cannot be reused after this call.
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        // Stays null when the table is empty or when a query exception was logged.
        return entry;

    }
}
