/*
 * Reads and writes meeting data in sessionTable, memberTable and sessionLikeTable, and counts the
 * rows of streamTable and sessionTable. Callers go through getInstance first, because it sets the
 * static open helper that every other method uses. Each method opens the database into the shared
 * static field, does its work, and closes it in its finally block, so no connection stays open
 * between calls. Read errors are logged and a default value is returned. insertMeetingList
 * replaces, in one transaction, all stored rows whose meeting ids start with MT.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Meeting;
import com.jalnono.eccore.model.MeetingMember;

import java.util.ArrayList;
import java.util.HashMap;

public class MeetingStore extends UserDaoBase {
    /**
     * Created once when the class loads, and getInstance always returns this same object.
     */
    private static MeetingStore instance = new MeetingStore();
    /**
     * This is null until getInstance has run, so every method relies on getInstance being called
     * first.
     */
    private static DatabaseHandler.DatabaseHelper openHelper;
    /**
     * Holds the connection opened most recently by any method of this class. Each method reassigns
     * it before use and closes it in its finally block.
     */
    private static SQLiteDatabase database;

    private MeetingStore() {
    }

    public static MeetingStore getInstance(Context context) {
        // Each call builds a new handler and replaces the shared helper, so all later calls use
        // the helper from the latest context.
        DatabaseHandler handler = new DatabaseHandler(context);
        openHelper = handler.getHelper();
        return instance;
    }

    /**
     * Returns the number of rows in streamTable, or 0 when the query yields no row or a database
     * exception is caught.
     */
    public int getCountScheduleCategories() {

        int count = 0;
        Cursor cursor = null;
        try {

            database = openHelper.getReadableDatabase();

            String selectionQuery = "SELECT COUNT  (*)  FROM streamTable";
            cursor = database.rawQuery(selectionQuery, null);

            if (cursor != null ? cursor.moveToFirst() && cursor.getCount() > 0 : false) {

                // COUNT(*) yields one row with one numeric column, which is read as text and
                // parsed; an empty table gives 0.
                count = Integer.parseInt(cursor.getString(0));

            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException ex) {

            AppUtils.printMessageLog("ContentValues", "Could not open events in database");

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());

        } finally {

            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return count;

    }

    /**
     * Returns the member stored for the given meeting id. Only the first matching row is read, and
     * the result is null when nothing matches or the query fails.
     */
    public MeetingMember getMemberMeetingById(String id) {

        MeetingMember member = null;


        String selectQuery = "";
        Cursor cursor = null;

        try {
            database = openHelper.getReadableDatabase();


            selectQuery = "  SELECT * FROM memberTable  WHERE meetingId = ?";

            // For a null id, String.valueOf yields the text "null", so the query searches for that
            // literal value and does not fail.
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(id)});

            if (cursor != null ? cursor.moveToFirst() && cursor.getCount() > 0 : false) {
                // The seven columns are taken by position in table order.
                member = new MeetingMember(cursor.getString(0),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getString(4), cursor.getString(5));
                member.setPhoto(cursor.getString(6));
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }


        } catch (SQLiteException ex) {

            AppUtils.printMessageLog("ContentValues", "getSessionById error database");

        } catch (SQLException ex) {

            AppUtils.printMessageLog("ContentValues", "getSessionById error database");
            AppUtils.printMessageLog("ContentValues", "Exception:" + ex.getMessage());
        } finally {

            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return member;
    }

    /**
     * Follows the same steps as the streamTable count, but on sessionTable, so the rows written by
     * insertMeetingList are counted too.
     */
    public int getSessionsCount() {

        int count = 0;
        Cursor cursor = null;
        try {

            database = openHelper.getReadableDatabase();

            String selectionQuery = "SELECT COUNT  (*)  FROM sessionTable";
            cursor = database.rawQuery(selectionQuery, null);

            if (cursor != null ? cursor.moveToFirst() && cursor.getCount() > 0 : false) {

                count = Integer.parseInt(cursor.getString(0));

            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException ex) {

            AppUtils.printMessageLog("ContentValues", "Could not open events in database");

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());

        } finally {

            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return count;

    }


    /**
     * For each meeting this writes an optional member row, a session row and a like row. The days
     * map turns a meeting's timestamp into the stored eventday value.
     */
    public void insertMeetingList(ArrayList<Meeting> meetings, String eventid, HashMap<String, String> days) {

        // This is opened before the try, so a failure to open reaches the caller and is not logged
        // here.
        database = openHelper.getReadableDatabase();


        try {
            database.beginTransaction();

            // Unlike the other stores, the clearing also runs for an empty list, which removes all
            // meetings and their members. It is part of the transaction. A null list skips it and
            // then fails in the loop, where the exception is caught.
            if (meetings != null) {

                database.execSQL("DELETE FROM sessionLikeTable WHERE id LIKE 'MT%'");
                database.execSQL("DELETE FROM sessionTable WHERE id LIKE 'MT%'");
                database.execSQL("DELETE FROM memberTable WHERE meetingId LIKE 'MT%'");
            }

            for (Meeting meeting : meetings) {

                String firstname = "";
                String lastname = "";

                String photo = "";
                String role = "";
                String company = "";
                ContentValues valuesMember = new ContentValues();

                // Only the first member of a meeting is stored
                if(meeting.getMembers().size() > 0) {

                    firstname = meeting.getMembers().get(0).getFirstName();
                    lastname = meeting.getMembers().get(0).getLastName();

                    company = meeting.getMembers().get(0).getCompany();
                    role = meeting.getMembers().get(0).getRole();
                    photo = meeting.getMembers().get(0).getPhoto();

                    valuesMember.put("meetingId", meeting.getId());
                    valuesMember.put("firstName", firstname);
                    valuesMember.put("lastName", lastname);
                    valuesMember.put("userIs", meeting.getMembers().get(0).getRealUserId());
                    valuesMember.put("company", company);
                    valuesMember.put("role", role);
                    valuesMember.put("photo", photo);

                    long resultMember = database.insertOrThrow("memberTable", null, valuesMember);
                }

                // The names stay empty when a meeting has no members, giving the title "Meeting -
                // ". A first name A and a last name B give "Meeting - A B".
                ContentValues valuesSession = new ContentValues();
                valuesSession.put("id", meeting.getId());
                valuesSession.put("eventid", eventid);
                // A timestamp that is missing from days stores a null eventday. A null map throws
                // and rolls the refresh back.
                valuesSession.put("eventday", days.get(meeting.getTimeStamp()));
                valuesSession.put("time", meeting.getTimeStamp());
                valuesSession.put("opening", meeting.getTimeStart());
                // The table id fills both description and room, while shortdesc, sorder, stream,
                // rate and translation are stored empty.
                valuesSession.put("description", meeting.getTableId());
                valuesSession.put("shortdesc", "");
                valuesSession.put("room", meeting.getTableId());
                valuesSession.put("title", "Meeting - " + firstname + " " + lastname);
                valuesSession.put("sorder", "");
                valuesSession.put("stream", "");
                valuesSession.put("closing", meeting.getTimeEnd());
                valuesSession.put("rate", "");
                valuesSession.put("numspeakers", "0");
                valuesSession.put("translation", "");
                valuesSession.put("isMeeting", true);

                long result = database.insertOrThrow("sessionTable", null, valuesSession);



                ContentValues valuesLike = new ContentValues();
                valuesLike.put("id", meeting.getId());
                // Each meeting starts with status "0", so any earlier like state for an MT id is
                // lost through the delete above.
                valuesLike.put("status", "0");

                long resultLike = database.insertOrThrow("sessionLikeTable", null, valuesLike);

            }

            // Reached only when every insert has succeeded; otherwise endTransaction discards all
            // the work.
            database.setTransactionSuccessful();

        } catch (Exception e) {
            // Failures are only logged, so the caller cannot tell a rolled-back refresh from a
            // saved one.
            AppUtils.printMessage(e.getMessage());
        } finally {
            // A failed insert rolls the whole refresh back, the clearing included
            database.endTransaction();
            if (database != null) {
                database.close();
            }

        }
    }


}
