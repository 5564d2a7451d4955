/*
 * Reads the rows of sessionTable for one event, split by the isMeeting flag into sessions (0) and
 * meetings (1). getInstance puts the helper for the given context into a static field that the
 * single instance shares, so it must be called before a list is read. Each read opens the
 * database, maps every row to a Session and closes both the cursor and the database.
 */
package com.jalnono.eccore.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnono.eccore.model.Session;

import java.util.ArrayList;

/**
 * Reads sessionTable back: the event's sessions (DatabaseHandler.insertSessionList) and the
 * user's meetings (MeetingStore.insertMeetingList), each by day and opening hour.
 */
public class SessionStore extends UserDaoBase {
    private static final SessionStore instance = new SessionStore();
    private static DatabaseHandler.DatabaseHelper openHelper;

    private SessionStore() {
    }

    public static SessionStore getInstance(Context context) {
        openHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    public ArrayList<Session> getSessionList(String eventId) {
        return getSessions(eventId, 0);
    }

    public ArrayList<Session> getMeetingList(String eventId) {
        return getSessions(eventId, 1);
    }

    private ArrayList<Session> getSessions(String eventId, int isMeeting) {
        ArrayList<Session> sessions = new ArrayList<Session>();
        SQLiteDatabase database = openHelper.getReadableDatabase();
        // Casting time to an integer sorts it as a number, so "9" comes before "10", where text
        // order would put "10" first; rows with the same time are then ordered by opening.
        Cursor cursor = database.rawQuery("SELECT * FROM sessionTable WHERE eventid = ? AND isMeeting = ?"
                + " ORDER BY CAST(time AS INTEGER), opening", new String[]{eventId, String.valueOf(isMeeting)});
        try {
            while (cursor.moveToNext()) {
                // Columns are read by position: 0 to 11, then 13 and 14, with column 12 not
                // passed. The Session arguments therefore depend on the table's column order.
                sessions.add(new Session(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getString(11), cursor.getString(13), cursor.getString(14)));
            }
        } finally {
            // Runs even when building a Session throws, so the cursor and the database are always
            // closed; the next call reopens the database through the helper.
            cursor.close();
            database.close();
        }
        return sessions;
    }
}
