/*
 * Keeps room names for each event in roomTable. getInstance sets the static open helper that both
 * methods use, and each method opens the database and closes it in its finally block. getRoomName
 * looks up one room's name within an event, and insertRoomsList replaces an event's rooms within
 * one transaction.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Room;

import java.util.ArrayList;

public class RoomStore extends UserDaoBase {
    private static RoomStore instance = new RoomStore();
    private static DatabaseHandler.DatabaseHelper openHelper;
    private static SQLiteDatabase database;


    private RoomStore() {
    }

    public static RoomStore getInstance(Context context) {
        // Each call replaces the shared helper with one from the given context.
        DatabaseHandler handler = new DatabaseHandler(context);
        openHelper = handler.getHelper();
        return instance;
    }

    /**
     * Returns the name of the room that matches both id and eventid, or an empty string when
     * nothing matches or a database exception is caught.
     */
    public String getRoomName(String id, String eventid) {

        String value = "";
        Cursor cursor = null;
        try {

            database = openHelper.getReadableDatabase();

            String selectionQuery = "SELECT  name  FROM roomTable WHERE (id = ? AND eventid = ?)";
            cursor = database.rawQuery(selectionQuery, new String[]{String.valueOf(id), String.valueOf(eventid)});

            if (cursor != null ? cursor.moveToFirst() && cursor.getCount() > 0 : false) {
                // When several rows match, each pass overwrites value, so the last row wins; rows
                // "A" and then "B" return "B".
                do {
                    value = cursor.getString(0);

                } while (cursor.moveToNext());

            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException ex) {

            AppUtils.printMessageLog("ContentValues", "Could not open 25 in database");

            value = "";
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());

            value = "";
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }


        }
        return value;
    }


    /**
     * The eventId argument only selects the rows to delete. Each inserted row takes its eventid from
     * the room itself.
     */
    public void insertRoomsList(ArrayList<Room> rooms, String eventId) {
        // This is opened before the try, so a failure to open propagates and no transaction
        // starts.
        database = openHelper.getWritableDatabase();


        try {
            database.beginTransaction();
            if (rooms != null && rooms.size() > 0) {
                // Rows are cleared only when the new list is non-empty, so an empty list keeps the
                // old rooms. This runs inside the transaction, so a failed insert keeps them too.
                database.delete("roomTable", "eventid = ?", new String[]{eventId});
            }

            // A null list skips the delete and then throws here. The exception is caught and the
            // transaction is rolled back.
            for (Room room : rooms) {
                ContentValues values = new ContentValues();
                values.put("id", room.getId());
                values.put("name", room.getName());
                values.put("eventid", room.getEvent_id());
                // A failing insert ends the loop and the transaction is rolled back.
                long result = database.insertOrThrow("roomTable", null, values);
            }
            // Reached only when every insert succeeds, and it commits the delete together with the
            // new rows.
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
