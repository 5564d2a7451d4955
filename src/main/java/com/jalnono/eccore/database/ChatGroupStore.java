/*
 * Caches chat groups per event and attendee in chatGrupalTable and decides which chat rooms count
 * as valid. insertChatsGroupList replaces all of an event's groups inside one transaction.
 * getChatIdsGroupByAttendeeIdEventId lists the stored group ids for an attendee at an event, and
 * getChatRoomById rebuilds one ChatGroup from its row. checkForValidRoom is static and reads no
 * stored data. getInstance sets the static helper and context and must be called before any
 * instance method, and each method opens and closes the shared db handle itself.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.ChatGroup;
import com.jalnono.eccore.model.ChatRoom;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupStore extends UserDaoBase {

    private static ChatGroupStore instance = new ChatGroupStore();
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase db;
    private static Context context;

    private ChatGroupStore() {
    }

    /**
     * Rooms of type empty, "dialog" or "organizer" pass, and any unknown type fails. A "group"
     * room passes only when its id is in chatRoomsMembers. A group room "g1" with members ["g1"]
     * gives true, and with an empty list gives false. A null type throws NullPointerException.
     */
    public static boolean checkForValidRoom(ChatRoom room, ArrayList<String> chatRoomsMembers) {
        boolean result = true;

        if (room.getType().equals("") || room.getType().equals("dialog")) {
            result = true;
        } else if (room.getType().equals("organizer")) {//Room is organizer group
            result = true;
        } else if (room.getType().equals("group")) {
            if (chatRoomsMembers.contains(room.getId())) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    public static ChatGroupStore getInstance(Context context) {
        dbHelper = new DatabaseHandler(context).getHelper();
        // The latest caller's context is kept in a static field shared by all users of the single
        // instance.
        ChatGroupStore.context = context;
        return instance;
    }

    public ArrayList<String> getChatIdsGroupByAttendeeIdEventId(String attendeeId, String eventId) {
        ArrayList<String> chatIds = new ArrayList<String>();
        Cursor res = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sqlTx = "SELECT  id " +
                    " FROM chatGrupalTable WHERE (eventId = ? AND attendeeId = ?) ";

            // Bind values follow the placeholder order: eventId first, then attendeeId.
            res = db.rawQuery(sqlTx, new String[]{String.valueOf(eventId), String.valueOf(attendeeId)});

            // No matches and a caught SQL error both give an empty list.
            if (res != null && res.moveToFirst() && res.getCount() > 0) {
                do {
                    chatIds.add(res.getString(0));

                } while (res.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
                chatIds = new ArrayList<String>();
            }
        } catch (SQLiteException ex) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            chatIds = new ArrayList<String>();

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            chatIds = new ArrayList<String>();
        } finally {
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        return chatIds;
    }

    public ChatGroup getChatRoomById(String id) {
        ChatGroup chatGroup = null;

        Cursor res = null;
        try {
            db = dbHelper.getReadableDatabase();
            String sqlTx = "SELECT  * " +
                    " FROM chatGrupalTable WHERE (id = ?) ";

            res = db.rawQuery(sqlTx, new String[]{String.valueOf(id)});

            if (res != null && res.moveToFirst() && res.getCount() > 0) {
                do {
                    // Relies on SELECT * column order. The first five columns go positionally to
                    // the constructor, so reordering the table's columns changes the mapping.
                    // If several rows share the id, the last one wins. Null is returned when none
                    // match or on a SQL error.
                    chatGroup = new ChatGroup(res.getString(0), res.getString(1),
                            res.getString(2), res.getString(3), res.getString(4));

                } while (res.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");

            }
        } catch (SQLiteException ex) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
            if (res != null) {
                res.close();
            }
        }
        return chatGroup;
    }

    public void insertChatsGroupList(List<ChatGroup> chatRoomList, String eventId, String attendeeId) {
        long response = 0;
        // Opening the database sits outside the try, so a failure here reaches the caller.
        db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();
            // The delete runs inside the transaction and matches on eventId only, so it removes
            // every attendee's groups for this event, not just this attendeeId's.
            if (chatRoomList != null) {
                db.execSQL("DELETE FROM chatGrupalTable WHERE eventId=?", new Object[]{eventId});
            }
            // A null list skips the delete, then size() throws NullPointerException, which is
            // caught. setTransactionSuccessful is never reached, so the transaction rolls back and
            // nothing changes.
            for (int i = 0; i < chatRoomList.size(); i++) {
                ChatGroup chat = chatRoomList.get(i);

                ContentValues dataToInsert = new ContentValues();
                // Every row takes eventId and attendeeId from the arguments, so
                // getChatIdsGroupByAttendeeIdEventId finds these groups only under the attendee
                // passed here.
                dataToInsert.put("eventId", eventId);
                dataToInsert.put("id", chat.getId());
                dataToInsert.put("imageurl", chat.getImageUrl());
                dataToInsert.put("name", chat.getName());
                dataToInsert.put("attendeeId", attendeeId);
                // The first failing insert stops the loop, and the transaction, delete included,
                // is rolled back.
                response = db.insertOrThrow("chatGrupalTable", null, dataToInsert);

            }
            // This line is reached only after every insert has succeeded. endTransaction in
            // finally then commits, or rolls back when this line was skipped.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
    }
}
