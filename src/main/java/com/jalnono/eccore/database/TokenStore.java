/*
 * Stores one access token in tokenTable, encrypting it with AppUtils.encrypt on write and passing
 * it through AppUtils.decrypt on read. getInstance must be called first to set the static helper.
 * Each method here opens its own local database handle and closes it before returning. insertToken
 * checks isToken first, which calls getToken, so a write happens only when no non-empty token can
 * be read.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Token;

public class TokenStore extends UserDaoBase {

    private static TokenStore instance = new TokenStore();
    private static DatabaseHandler.DatabaseHelper helper;
    private static Context context;


    private TokenStore() {

    }

    /**
     * Every call replaces the static helper and context with a fresh DatabaseHandler's values; the
     * returned instance is the same each time.
     */
    public static TokenStore getInstance(Context mContext) {
        DatabaseHandler handler = new DatabaseHandler(mContext);
        context = mContext;
        helper = handler.getHelper();
        return instance;
    }


    public String getToken() {

        Cursor cursor = null;
        String token = null;
        // Local, as request headers read the token on Volley's threads at the same time.
        SQLiteDatabase database = null;
        try {
            database = helper.getReadableDatabase();

            String SELECT_TOKEN = "SELECT  access_token  FROM tokenTable";

            cursor = database.rawQuery(SELECT_TOKEN, null);

            if (cursor != null && cursor.moveToFirst()) {
                int cursorCount = cursor.getCount();
                if (cursorCount > 0) {
                    do {
                        // With several rows, the last decrypted value is the one returned.
                        token = AppUtils.decrypt(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        }
        catch (SQLiteException ignored) { token = null; AppUtils.printMessageLog("ContentValues", "Could not open evnts in database"); }
        catch (SQLException e) { token = null; AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage()); }
        finally { if (database != null) { database.close();
            } if (cursor != null) { cursor.close(); }
        }

        return token;
    }

    /**
     * When a non-empty token is already stored the call does nothing, so this method never
     * replaces an existing token.
     */
    public void insertToken(Token item) { if (!isToken()) {
            SQLiteDatabase database = helper.getWritableDatabase();
            try { database.beginTransaction();

                ContentValues token = new ContentValues();
                token.put("access_token", AppUtils.encrypt(item.getAccess_token()));
                long number_of_Inserted_row = database.insertOrThrow("tokenTable", null, token);

                // Marked successful only after insertOrThrow returns, so a failed insert is rolled
                // back by endTransaction.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                AppUtils.printMessage(e.getMessage());
            } finally {
                database.endTransaction();
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public boolean isToken() {
        // Each getToken call opens, queries and closes the database, so this reads the table
        // twice. Null and empty text both count as no token.
        return getToken() != null && !getToken().equals("");
    }
}
