/*
 * Persists chat rooms per event and user, and queues chat notifications to send later, in two
 * tables of the shared SQLite file. Rooms are written by replacing rows inside a transaction and
 * are read back through constructRoomWithCursor, which depends on chatRoomTable's column order. A
 * room's unread state is its lastRead flag. getInstance must run before any other method, because
 * it sets the static helper that every method opens. The readers log a database error and return
 * null, false or an empty list.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.ChatMessage;
import com.jalnono.eccore.model.ChatRoom;
import com.jalnono.eccore.model.MessageToSend;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

/**
 * Singleton store for the chat rooms of each event (chatRoomTable), each with its last message and
 * whether that message was read, and for the chat notifications waiting for a connection
 * (chatToSendTable). Each method opens the database from the shared helper and closes it before
 * returning.
 */
public class ChatStore extends UserDaoBase {

    /**
     * Created eagerly. The object keeps no state besides the static helper.
     */
    private static ChatStore instance = new ChatStore();
    /**
     * Replaced on every getInstance call, so every caller of the singleton works through the
     * helper of the latest handler built.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;

    private ChatStore() {
    }

    public static ChatStore getInstance(Context context) {
        // Only the handler's helper is kept; no database is opened until a method runs.
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    /**
     * Builds the room from a SELECT * row of chatRoomTable. A NULL lastMessage column means the
     * room had no last message.
     */
    private ChatRoom constructRoomWithCursor(Cursor c) {

        ChatMessage lastMessage = null;
        // Column order: 6 lastUser, 7 lastMessage, 8 lastTimeStamp, 9 lastRead, 10 lastTopic, 11
        // lastTopicId. lastMessage is NULL when roomValues wrote no message.
        if (!c.isNull(7)) {
            // lastRead is stored as 1 or 0, so any non-zero value reads as true.
            lastMessage = new ChatMessage(c.getString(6), c.getString(7), c.getLong(8),
                    c.getInt(9) != 0, c.getString(10), c.getString(11));
        }
        // The room takes id (0), sender (3), receiver (4), the message and type (5). eventId and
        // userId (1, 2) serve only as filters.
        return new ChatRoom(c.getString(0), c.getString(3), c.getString(4), lastMessage,
                c.getString(5));
    }

    private ContentValues roomValues(ChatRoom room, String eventId, String userId) {

        ContentValues values = new ContentValues();
        values.put("id", room.getId());
        values.put("eventId", eventId);
        values.put("userId", userId);
        values.put("sender", room.getSender());
        values.put("receiver", room.getReceiver());
        values.put("type", room.getType());

        ChatMessage lastMessage = room.getLastMessage();
        // Without a last message, the last* columns are left out and stay NULL. Readers rely on
        // this to tell that the room has no message, and the unread count skips such rows.
        if (lastMessage != null) {
            values.put("lastUser", lastMessage.getUser());
            values.put("lastMessage", lastMessage.getMessage());
            values.put("lastTimeStamp", lastMessage.getTimeStamp());
            values.put("lastRead", lastMessage.isRead());
            values.put("lastTopic", lastMessage.getTopic());
            values.put("lastTopicId", lastMessage.getTopic_id());
        }
        return values;
    }

    //region Rooms

    /**
     * Same lookup as getRoomById.
     */
    public ChatRoom getChatRoomById(String roomKey) {
        return getRoomById(roomKey);
    }

    /**
     * The stored room with this id, or null when there is none or on an error.
     */
    public ChatRoom getRoomById(String roomKey) {

        ChatRoom room = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            // Matches by id alone, across every event and user. When several rows share the id,
            // the first one SQLite returns is used.
            cursor = db.rawQuery("SELECT * FROM chatRoomTable WHERE id = ?", new String[]{roomKey});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                room = constructRoomWithCursor(cursor);
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chats in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read chat room");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return room;
    }

    /**
     * The event's rooms in the order they were stored. Empty when there are none or on an error.
     */
    public ArrayList<ChatRoom> getAllChatRooms(String eventId) {

        ArrayList<ChatRoom> rooms = new ArrayList<ChatRoom>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            // rowid follows insertion, so rooms come back in the order of the last insertChatList.
            // A room rewritten by insertChat is a new row and sorts after every room stored before
            // it.
            cursor = db.rawQuery("SELECT * FROM chatRoomTable WHERE eventId = ? ORDER BY rowid",
                    new String[]{eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    rooms.add(constructRoomWithCursor(cursor));
                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chats in database");
            // Any rooms read before the error are dropped, so callers get either all the rooms or
            // none.
            rooms = new ArrayList<ChatRoom>();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read chat rooms");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            rooms = new ArrayList<ChatRoom>();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return rooms;
    }

    /**
     * Stores one room of the event, replacing a stored room with the same id. It is stored without
     * a user; insertChatList, which stores the user's whole list, sets the user.
     */
    public void insertChat(ChatRoom room, String eventId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // The delete and the insert commit together. On an SQLException, endTransaction rolls
            // both back and the stored room stays as it was.
            db.beginTransaction();
            // Rooms of other events with the same id are left alone.
            db.delete("chatRoomTable", "id = ? AND eventId = ?", new String[]{room.getId(), eventId});
            db.insertOrThrow("chatRoomTable", null, roomValues(room, eventId, ""));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not insert chat");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Replaces the event's rooms with the list, when it is not empty, stored for userId ("" when
     * there is no user).
     */
    public void insertChatList(ArrayList<ChatRoom> rooms, String eventId, String userId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            // An empty list changes nothing, so an empty answer keeps the stored rooms. The delete
            // covers the rooms of every user of the event.
            if (rooms != null && rooms.size() > 0) {
                db.delete("chatRoomTable", "eventId = ?", new String[]{eventId});
            }

            // A null list throws here. Like a failing insert, it is caught below and the whole
            // replacement is rolled back, so the old rooms stay.
            for (ChatRoom room : rooms) {
                db.insertOrThrow("chatRoomTable", null, roomValues(room, eventId, userId));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Whether a room of the event has a last message that is not read and that someone else wrote.
     * With a user, the rooms stored for that user are checked, and the user's own messages do not
     * count. Without one, the rooms stored without a user are checked, and messages without an
     * author do not count.
     */
    public boolean isAnyChatNotReadWithOrWithoutUser(String eventId, User user) {

        String userId = "";
        // A user with a null id counts as no user.
        if (user != null && user.getId() != null) {
            userId = user.getId();
        }

        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            // Example: user u1 with rows (e, u1, lastUser u2, lastRead 0) and (e, u1, lastUser u1,
            // lastRead 0) counts only the first, so the result is true. A NULL lastUser never
            // passes the != test, so such rows never count.
            cursor = db.rawQuery("SELECT COUNT (*) FROM chatRoomTable WHERE eventId = ? AND userId = ?"
                            + " AND lastMessage IS NOT NULL AND lastRead = 0 AND lastUser != ?",
                    new String[]{eventId, userId, userId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                count = cursor.getInt(0);
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chats in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not count unread chats");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * Marks the last message of the room as read.
     */
    public void updateRoomRead(String roomKey) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("lastRead", true);
            // Matches rows of every event and user with this id. A room without a last message
            // also gets the flag, and readers ignore it there.
            db.update("chatRoomTable", values, "id = ?", new String[]{roomKey});
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not update chat");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            db.close();
        }
    }

    //endregion
    //region Messages waiting to be sent

    /**
     * Queues a chat notification for topic while there is no connection.
     */
    public void insertChatTOSEND(String topic, String body, String eventId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("topic", topic);
            values.put("body", body);
            values.put("eventId", eventId);
            // Rows have no key, so the same topic and body queued twice are stored twice.
            db.insertOrThrow("chatToSendTable", null, values);
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not insert chat to send");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * Whether any notification is queued, for any event.
     */
    public boolean isAnyChatNotSent() {

        int count = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            // Counts every event, unlike getAllMessagesToSend and deleteAllMessagesSent.
            cursor = db.rawQuery("SELECT COUNT (*) FROM chatToSendTable", null);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                count = cursor.getInt(0);
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chats in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not count chats to send");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * The event's queued notifications, oldest first. Empty when there are none or on an error.
     */
    public ArrayList<MessageToSend> getAllMessagesToSend(String eventId) {

        ArrayList<MessageToSend> messages = new ArrayList<MessageToSend>();
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT topic, body FROM chatToSendTable WHERE eventId = ? ORDER BY rowid",
                    new String[]{eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    messages.add(new MessageToSend(cursor.getString(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open chats in database");
            messages = new ArrayList<MessageToSend>();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read chats to send");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            messages = new ArrayList<MessageToSend>();
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * Removes the event's queued notifications.
     */
    public void deleteAllMessagesSent(String eventId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // Deletes by event alone, so a notification queued after getAllMessagesToSend read the
            // list is removed too, without having been read.
            db.delete("chatToSendTable", "eventId = ?", new String[]{eventId});
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not delete chats sent");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            db.close();
        }
    }

    //endregion
}
