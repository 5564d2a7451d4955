/*
 * Reads the uuidmm values of the game pieces that belong to one event from gamePiecesTable.
 * getInstance must run first to set the static helper. getPiecesFromEvent opens a readable
 * database, collects column zero of each matching row into a list, and closes the cursor and
 * database in finally.
 */
package com.jalnono.eccore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;

import java.util.ArrayList;

/**
 *
 * Data access object for game pieces table.
 * Access it with the singleton method getInstance(context)
 */

public class PieceStore extends UserDaoBase {


    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: - Singleton Instance
    //MARK: ----------------------------------------------------------------------------------------------------------------
    private static PieceStore instance = new PieceStore();

    private PieceStore(){}

    public static PieceStore getInstance(Context context){
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }


    public ArrayList<String> getPiecesFromEvent(String eventId){
        String query;
        Cursor cursor = null;
        ArrayList<String> pieces  = new ArrayList<>();

        try{
            database = dbHelper.getReadableDatabase();
            query = "SELECT  uuidmm FROM gamePiecesTable WHERE eventId = ?";
            // String.valueOf on a null eventId yields the text "null", so a null id matches only
            // rows that store that literal text.
            cursor = database.rawQuery(query, new String[]{String.valueOf(eventId)});

            // The checks short-circuit: when moveToFirst fails on an empty result, the count is
            // never read and the list stays empty.
            if ((cursor == null) || (!cursor.moveToFirst()) || (cursor.getCount() <= 0)) {
                System.out.println(" Cursor is null or empty");
                pieces  = new ArrayList<>();
            }else{

                do {
                    pieces.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open beacons in database");
            // Errors also produce an empty list, so a caller cannot tell a failed read from an
            // event without pieces.
            pieces  = new ArrayList<>();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            pieces  = new ArrayList<>();
        } finally {
            if (database != null)
                database.close();
            if (cursor != null)
                cursor.close();

        }

        return pieces;

    }



}
