/*
 * Stores event attendees in a local SQLite database and answers questions about them: counts,
 * single-attendee lookups, name-ordered lists, full-text and LIKE searches, and favourites joined
 * with a like table. It also replaces an event's attendees and the like table inside transactions.
 * getInstance must be called first, because it sets the static helper that every database method
 * uses to open the database. Each such method opens the database into a shared static field, runs
 * raw queries, turns rows into Attendee objects with the positional row mapper, and closes the
 * database and cursor in finally. Attendee rows are written both to attendeesTable and to
 * attendeesFTS, the table the full-text searches query with MATCH. SQLite failures are logged and
 * turned into a default result (0, "", false, null or an empty list, depending on the method)
 * rather than thrown.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Attendee;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.MyAttendee;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers reach the class only through getInstance, and its connection state lives in static
 * fields that every caller shares.
 */
public class AttendeeDatabase extends UserDaoBase {

    /**
     * Every database method reassigns this on entry and closes it in its finally block, so between
     * calls it only refers to a closed database.
     */
    private static SQLiteDatabase database;
    /**
     * getInstance sets this before handing out the instance, and replaces it on each call with the
     * helper of a new DatabaseHandler built from the given Context.
     */
    private static DatabaseHandler.DatabaseHelper helper;
    /**
     * Created eagerly when the class loads. With the private constructor below, it is the only
     * instance that ever exists.
     */
    private static AttendeeDatabase instance = new AttendeeDatabase();


    /**
     * Private, so the eagerly built static instance stays the only one.
     */
    private AttendeeDatabase() {

    }

    /**
     * Maps the cursor's current row to an Attendee by column position, reading columns 0 to 21 (22
     * values) as strings and passing them in that order. The query must therefore return the
     * attendeesTable columns first, in table order. SELECT * does this, as do the favourite joins,
     * which name attendeesTable first. Adding or reordering columns in attendeesTable shifts these
     * indices. The cursor is not moved here.
     */
    private Attendee contructAttendeWithCursor(Cursor c) {

        Attendee attendee = new Attendee(c.getString(0),
                c.getString(1), c.getString(2),
                c.getString(3), c.getString(4),
                c.getString(5), c.getString(6),
                c.getString(7), c.getString(8),
                c.getString(9), c.getString(10),
                c.getString(11), c.getString(12),
                c.getString(13), c.getString(14),
                c.getString(15), c.getString(16),
                c.getString(17), c.getString(18),
                c.getString(19), c.getString(20),
                c.getString(21));

        return attendee;
    }


    /**
     * Each call builds a new DatabaseHandler from the context and swaps in its helper. The
     * returned object is always the same instance.
     */
    public static AttendeeDatabase getInstance(final Context context) {

        // The handler is only used to obtain the helper. Later calls such as getAttendeeCount open
        // their database through the helper stored here.
        DatabaseHandler handler = new DatabaseHandler(context);
        helper = handler.getHelper();

        return instance;
    }

    /**
     * Counts attendee rows across all events. It returns 0 both for an empty table and for a
     * failed query, so callers cannot tell the two apart.
     */
    public int getAttendeeCount() {

        Cursor cursor = null;

        int count = 0;

        try {
            // Opened inside the try, so a failure to open is logged by the catch clauses below
            // instead of reaching the caller.
            database = helper.getReadableDatabase();

            String query = "SELECT COUNT  (*)  FROM attendeesTable";

            cursor = database.rawQuery(query, null);

            // COUNT(*) always yields exactly one row, so the else branch runs only when no cursor
            // came back.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                // The count is read as text and parsed. A stored count of 12 arrives as "12" and
                // becomes 12.
                count = Integer.parseInt(cursor.getString(0));

            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            // SQLiteException is a subclass of android.database.SQLException, so this first clause
            // takes every SQLite error. The second clause only sees other SQLException types.
            // Exceptions that are not SQLExceptions are not caught and leave the method after
            // finally has run.
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

        } finally {

            // The database is closed before the cursor is. Both closes run whether the query
            // succeeded or threw.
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
     * Like the count above, but only for rows of one event. An unknown eventId gives a count of 0,
     * the same as a failure.
     */
    public int getAttendeeCount(String eventId) {

        Cursor cursor = null;

        int count = 0;

        try {
            database = helper.getReadableDatabase();

            String query = "SELECT COUNT  (*)  FROM attendeesTable WHERE eventId = ?";

            // eventId is bound as an argument rather than concatenated into the SQL text.
            cursor = database.rawQuery(query, new String[]{eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                count = Integer.parseInt(cursor.getString(0));

            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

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
     * Looks up the id of the attendee row that links a user to an event. It returns "" when no row
     * matches or the query fails.
     */
    public String getAttendeeId(String userId, String eventId) {

        Cursor cursor = null;

        String id = "";

        try {

            database = helper.getReadableDatabase();

            String query = "SELECT  id  FROM attendeesTable" +
                    " WHERE user_id = ? AND eventId = ?";

            cursor = database.rawQuery(query, new String[]{userId, eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                // If several rows match the user and event, the loop overwrites id each time, so
                // the last row's id is returned.
                do {
                    id = cursor.getString(0);

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

            // A failure always yields "", the same value as no match.
            id = "";

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            id = "";

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return id;

    }

    /**
     * Works in two steps. It reads an event id from the info table, then looks up the attendee row
     * for userId in that event. If info has no rows, eventId stays "" and the second query is
     * skipped, so the result is null.
     */
    public Attendee getAttendeeInfo(String userId) {

        Cursor cursor = null;

        Attendee attendee = null;

        try {

            database = helper.getReadableDatabase();

            // Every row of info is read. The loop below keeps the first column of the last row as
            // the current event id.
            String query = "SELECT   * FROM info";

            cursor = database.rawQuery(query, null);

            String eventId = "";

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    eventId = cursor.getString(0);

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

            // Guards the second query. With no stored event id there is nothing to filter on, and
            // attendee stays null.
            if (!eventId.equals("")) {

                query = "SELECT  *  FROM attendeesTable" +
                        " WHERE user_id = ? AND eventId = ?";

                // cursor now refers to the second query's result. The finally block closes this
                // cursor.
                cursor = database.rawQuery(query, new String[]{userId, eventId});

                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                    do {

                        attendee = contructAttendeWithCursor(cursor);

                    } while (cursor.moveToNext());
                } else {
                    AppUtils.printMessage(" " + "Cursor is null or empty");
                }
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

            attendee = null;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            attendee = null;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return attendee;
    }

    /**
     * Returns a boxed Boolean. userId must not be null: an empty userId returns false before the
     * database is opened, while a null one throws NullPointerException here.
     */
    public Boolean isUserAttendee(String userId, String eventId) {

        Cursor cursor = null;

        boolean isAttendee = false;

        if (userId.equals("")) {
            return isAttendee;
        }

        try {

            database = helper.getReadableDatabase();

            String query = "SELECT  *  FROM attendeesTable" +
                    " WHERE user_id = ? AND eventId=?";

            cursor = database.rawQuery(query, new String[]{userId, eventId});

            // Any matching row makes the result true. The loop only walks the remaining rows and
            // changes nothing.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    isAttendee = true;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

            isAttendee = false;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            isAttendee = false;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return isAttendee;
    }

    /**
     * The query only finds rows whose public_profile is 0. No matching row therefore means true,
     * and a matching row with a non-null id means false. For example, a user stored with
     * public_profile 1 matches nothing, so the result is true. A SQL failure leaves the result
     * false.
     */
    public boolean isPublicProfile(String userId, String eventId) {

        Cursor cursor = null;

        boolean publicProfile = false;

        try {

            database = helper.getReadableDatabase();

            String query = "SELECT  id  FROM attendeesTable" +
                    " WHERE user_id = ? AND eventId = ?"
                    + " AND public_profile = 0 ";

            cursor = database.rawQuery(query, new String[]{userId, eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                // Only a row whose id column is NULL turns a match back into true.
                if (cursor.getString(0) == null) {
                    publicProfile = true;
                }

            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
                // Covers both a user marked public and a user with no attendee row for this event
                // at all.
                publicProfile = true;
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");


        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());


        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }


        return publicProfile;

    }

    /**
     * Returns the event's attendees with public_profile '1', sorted by first name, then last name,
     * ignoring case. It returns null rather than an empty list when nothing matches, because
     * memberList only gets the list once a row has been added.
     */
    public ArrayList<Attendee> getAttendeesList(String eventId) {

        ArrayList<Attendee> attendeesList = new ArrayList<>();

        Cursor cursor = null;

        // Stays null unless at least one row is read, and is set back to null on failure.
        ArrayList<Attendee> memberList = null;

        try {

            database = helper.getReadableDatabase();

            // Filter irrest attendees with removed private account users.

            String perfixQuery = "SELECT  *  FROM attendeesTable WHERE eventId = ?" +
                    " AND public_profile = 1 ";

            String query = perfixQuery + " ORDER by first_name COLLATE NOCASE ASC, last_name COLLATE NOCASE ASC";
            // This string is the query that actually runs. With COLLATE NOCASE, "anna" sorts
            // before "Ben", and first names that tie are ordered by last name.
            query = "SELECT  *  FROM attendeesTable WHERE (eventId = ? AND public_profile = '1' ) ORDER by first_name COLLATE NOCASE ASC, last_name COLLATE NOCASE ASC";

            cursor = database.rawQuery(query, new String[]{eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    Attendee attendee = contructAttendeWithCursor(cursor);
                    attendeesList.add(attendee);

                    // Points at the same list each time round the loop. Setting it once per row is
                    // enough to make it non-null after the first row.
                    memberList = attendeesList;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open 34 in database");

            // On failure, callers get null, just as when no rows match.
            memberList = null;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            memberList = null;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;
    }

    /**
     * Lists every attendee of the event except the row whose id equals attendeeId, using the same
     * name ordering as getAttendeesList. There is no public_profile filter. It returns null when
     * nothing matches or on failure.
     */
    public ArrayList<Attendee> getAttendeesChatList(String eventId, String attendeeId) {

        ArrayList<Attendee> attendeesList = new ArrayList<>();

        Cursor cursor = null;

        ArrayList<Attendee> memberList = null;

        try {

            database = helper.getReadableDatabase();

            String query = "SELECT  *  FROM attendeesTable WHERE (eventId = ?" +
                    " AND id != ?) ORDER by first_name COLLATE NOCASE ASC, last_name COLLATE NOCASE ASC";

            // The two arguments fill the placeholders in order: the event, then the attendee id to
            // exclude.
            cursor = database.rawQuery(query, new String[]{eventId, attendeeId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    Attendee attendee = contructAttendeWithCursor(cursor);
                    attendeesList.add(attendee);

                    memberList = attendeesList;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open 34 in database");

            memberList = null;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            memberList = null;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;
    }

    /**
     * Finds an attendee of the event from a scanned value. It returns null when eventId is empty,
     * nothing matches or the query fails.
     */
    public Attendee getAttendeeInfoFromQR(String qrCode, String eventId) {

        Cursor cursor = null;

        Attendee attendee = null;

        try {

            // The database is opened before the eventId check. The early return below still goes
            // through finally, so this database is closed.
            database = helper.getReadableDatabase();

            String query;
            if (eventId.equals("")) {
                return attendee;
            } else {
                // the scanned code may be either the QR code or the attendee id
                query = "SELECT  *  FROM attendeesTable WHERE (qr_code = ? OR id = ?) AND " +
                        "eventId = ?";
                // qrCode is bound twice, once for qr_code and once for id, so one value can match
                // either column.
                cursor = database.rawQuery(query, new String[]{qrCode, qrCode, eventId});
            }

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    // When both a qr_code match and an id match exist, the loop keeps the last row
                    // returned.
                    attendee = contructAttendeWithCursor(cursor);

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

            attendee = null;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            attendee = null;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return attendee;

    }

    /**
     * Same as getAttendeeInfoFromQR, but matches only the id column. An empty eventId returns null
     * without querying.
     */
    public Attendee getAttendeeInfoFromAttendeeId(String attendeeId, String eventId) {

        Cursor cursor = null;

        Attendee attendee = null;

        try {

            database = helper.getReadableDatabase();

            String query;
            // eventId must not be null, because equals is called on it here.
            if (eventId.equals("")) {
                return attendee;
            } else {
                query = "SELECT  *  FROM attendeesTable WHERE id = ? AND " +
                        "eventId = ?";
                cursor = database.rawQuery(query, new String[]{attendeeId, eventId});
            }

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {
                    attendee = contructAttendeWithCursor(cursor);

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open events in database");

            attendee = null;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            attendee = null;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return attendee;

    }

    /**
     * Full-text search over attendeesFTS within one event, limited to public profiles. searchType
     * picks the fields: 0 means company, role and both names, 1 both names, 2 company, 3 role. An
     * empty word falls back to getAttendeesList, which returns null rather than an empty list when
     * nothing matches. searchWord must not be null.
     */
    public ArrayList<Attendee> getAttendeesListFTSBySearchWord(String searchWord, String eventId, int searchType) {

        ArrayList<Attendee> attendeesList = new ArrayList<>();

        Cursor cursor = null;

        ArrayList<Attendee> memberList = null;

        String query = "";

        // Single quotes are doubled because the expression built below is placed inside a quoted
        // SQL literal, not bound.
        String matchWord = escapeSqlString(searchWord);

        // Each term is a column-qualified prefix match. For example, type 2 with the word acme
        // gives "company: acme*", which matches Acme Corp. A type other than 0 to 3 leaves the
        // expression empty.
        if (searchType == 0) {
            query = query + "company: " + matchWord + "* OR role: " + matchWord + "* OR first_name: " + matchWord + "* OR last_name: " + matchWord + "*";
        } else if (searchType == 2) {
            query = query + "company: " + matchWord + "*";
        } else if (searchType == 3) {
            query = query + "role: " + matchWord + "*";
        } else if (searchType == 1) {
            query = query + "first_name: " + matchWord + "* OR last_name: " + matchWord + "*";
        }

        boolean isSearchWordEmpty = searchWord.equals("");

        // The empty check comes after the expression is built, so an empty word never reaches
        // MATCH with a bare "*" term.
        if (isSearchWordEmpty) {
            return getAttendeesList(eventId);
        }

        try {

            database = helper.getReadableDatabase();

            // INTERSECT keeps the rows that both SELECTs return and drops duplicates. The first
            // SELECT applies the word expression and the public_profile filter. The second
            // restricts rows to the event with a bound MATCH term.
            String queryString = "SELECT  *  FROM attendeesFTS WHERE public_profile = '1' AND attendeesFTS MATCH '" +
                    query + "' INTERSECT " + "SELECT  *  FROM attendeesFTS WHERE attendeesFTS MATCH ?";

            // Logs the full SQL text, search word included.
            AppUtils.printMessage(queryString);

            // Binds the event filter as an FTS term. For eventId 7 the bound MATCH string is
            // "eventId: 7".
            cursor = database.rawQuery(queryString, new String[]{"eventId: " + eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    Attendee attendee = contructAttendeWithCursor(cursor);
                    attendeesList.add(attendee);

                    memberList = attendeesList;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
                // In this path no rows give an empty list, not null, unlike getAttendeesList.
                memberList = new ArrayList<>();
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open evnts in database");

            // Failures also yield an empty list, so this method returns null only through the
            // empty-word fallback.
            memberList = new ArrayList<>();

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            memberList = new ArrayList<>();

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;

    }

    /**
     * Same full-text search as getAttendeesListFTSBySearchWord, but without a public_profile
     * filter and leaving out one row. curretUserId is compared with the id column, the same column
     * getAttendeesChatList compares its attendeeId with. An empty word delegates to
     * getAttendeesChatList.
     */
    public ArrayList<Attendee> getAttendeesChatListFTSBySearchWord(String searchWord, String eventId, int searchType, String curretUserId) {

        ArrayList<Attendee> attendeesList = new ArrayList<>();

        Cursor cursor = null;

        ArrayList<Attendee> memberList = null;

        String query = "";

        String matchWord = escapeSqlString(searchWord);

        // Builds the same field-by-type expression as the list search, so the two searches treat a
        // given searchType the same way.
        if (searchType == 0) {
            query = query + "company: " + matchWord + "* OR role: " + matchWord + "* OR first_name: " + matchWord + "* OR last_name: " + matchWord + "*";
        } else if (searchType == 2) {
            query = query + "company: " + matchWord + "*";
        } else if (searchType == 3) {
            query = query + "role: " + matchWord + "*";
        } else if (searchType == 1) {
            query = query + "first_name: " + matchWord + "* OR last_name: " + matchWord + "*";
        }

        boolean isSearchWordEmpty = searchWord.equals("");

        // In this fallback, null is returned when the event has no other attendees, since
        // getAttendeesChatList returns null for no rows.
        if (isSearchWordEmpty) {
            return getAttendeesChatList(eventId, curretUserId);
        }

        try {

            database = helper.getReadableDatabase();

            String queryString;
            String queryStringComingSoon = "SELECT  *  FROM attendeesFTS WHERE attendeesFTS MATCH '" +
                    query + "' INTERSECT " + "SELECT  *  FROM attendeesFTS WHERE attendeesFTS MATCH ? AND public_profile = 1";
            // This is the query that runs. Its two placeholders are filled in order by the eventId
            // MATCH term and the id to leave out.
            queryString = "SELECT  *  FROM attendeesFTS WHERE attendeesFTS MATCH '" + query + "' INTERSECT " + "SELECT  *  FROM attendeesFTS WHERE attendeesFTS MATCH ? AND id!= ?";

            // For eventId 7 and curretUserId 15, the arguments are "eventId: 7" and "15".
            cursor = database.rawQuery(queryString, new String[]{"eventId: " + eventId, curretUserId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    Attendee attendee = contructAttendeWithCursor(cursor);
                    attendeesList.add(attendee);

                    memberList = attendeesList;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
                // No matches give an empty list, as in the other full-text search.
                memberList = new ArrayList<>();
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open evnts in database");

            memberList = new ArrayList<>();

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            memberList = new ArrayList<>();

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;

    }

    /**
     * Lists the event's attendees whose id appears in attendeeLikeTable. Without DISTINCT, an
     * attendee with two like rows appears twice. No rows or a failure give an empty list.
     */
    public ArrayList<Attendee> getMyFavsAttendeesList(String eventId) {

        ArrayList<Attendee> attendeesList = new ArrayList<>();

        Cursor cursor = null;

        ArrayList<Attendee> memberList = null;

        try {

            database = helper.getReadableDatabase();

            String queryAux = "SELECT DISTINCT * FROM attendeesTable " +
                    "JOIN attendeeLikeTable " +
                    "ON attendeesTable.user_id = attendeeLikeTable.id"
                    + " AND attendeesTable.eventId = ?";

            // Joins each attendee's id to the liked ids stored in attendeeLikeTable.id and
            // drops like rows whose status is 2.
            String query = "SELECT * FROM attendeesTable " +
                    "JOIN attendeeLikeTable " +
                    "ON attendeesTable.id = attendeeLikeTable.id"
                    + " AND attendeesTable.eventId = ? AND status != 2";

            // SELECT * puts the attendeesTable columns first and the like columns after them, so
            // the row mapper's first 22 positions still hold the attendee.
            cursor = database.rawQuery(query, new String[]{eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    Attendee attendee = contructAttendeWithCursor(cursor);
                    attendeesList.add(attendee);

                    memberList = attendeesList;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
                // Unlike getAttendeesList, this returns an empty list rather than null when there
                // are no favourites.
                memberList = new ArrayList<>();
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open 35 in database");

            memberList = new ArrayList<>();

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            memberList = new ArrayList<>();

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;
    }

    /**
     * Filters favourites with LIKE prefix matches instead of full-text search. It uses the same
     * searchType meanings as the full-text searches. Unlike getMyFavsAttendeesList, it returns
     * null when nothing matches or on failure.
     */
    public ArrayList<Attendee> getMyFavsAttendeesListBySearchWord(String eventId, String serchWord, int searchType) {

        String searchWordFilterColumn = "";

        String perfixQuery = " WHERE ( ";

        String sufixQuery = ")";

        // The word is embedded in single-quoted LIKE patterns, so its quotes are doubled first.
        String likeWord = escapeSqlString(serchWord);

        // Each pattern ends in % for a prefix match. An empty word gives patterns such as company
        // LIKE '%', which match every non-null value.
        if (searchType == 0) {
            searchWordFilterColumn = searchWordFilterColumn + "company LIKE '" + likeWord + "%' OR " +
                    "role LIKE '" + likeWord + "%' OR " +
                    "first_name LIKE '" + likeWord + "%' OR " +
                    "last_name LIKE '" + likeWord + "%'";
        } else if (searchType == 2) {
            searchWordFilterColumn = searchWordFilterColumn + "company LIKE '" + likeWord + "%'";
        } else if (searchType == 3) {
            searchWordFilterColumn = searchWordFilterColumn + "role LIKE '" + likeWord + "%'";
        } else if (searchType == 1) {
            searchWordFilterColumn = searchWordFilterColumn + "first_name LIKE '" + likeWord + "%'  OR " +
                    "last_name LIKE '" + likeWord + "%'";
        }

        // For type 2 and the word O'Neil, this gives " WHERE ( company LIKE 'O''Neil%')".
        String query = perfixQuery + searchWordFilterColumn + sufixQuery;


        ArrayList<Attendee> attendeesList = new ArrayList<>();

        Cursor cursor = null;

        ArrayList<Attendee> memberList = null;

        try {

            database = helper.getReadableDatabase();

            // The WHERE clause built above is appended after the JOIN condition, so it filters the
            // rows already limited to this event and to liked attendees, without the like rows
            // whose status is 2, as in getMyFavsAttendeesList. DISTINCT drops duplicate joined rows.
            query = "SELECT DISTINCT * FROM attendeesTable " +
                    "JOIN attendeeLikeTable " +
                    "ON attendeesTable.id = attendeeLikeTable.id"
                    + " AND attendeesTable.eventId = ? AND status != 2" + query;

            // Only eventId is bound. The search word is already inside the SQL text.
            cursor = database.rawQuery(query, new String[]{eventId});

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

                do {

                    Attendee attendee = contructAttendeWithCursor(cursor);

                    attendeesList.add(attendee);

                    memberList = attendeesList;

                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" " + "Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not open 36 in database");

            // Failures give null, the same as no rows in this method.
            memberList = null;

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues",
                    "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues",
                    "Exception:" + e.getMessage());

            memberList = null;

        } finally {

            if (database != null) {
                database.close();
            }

            if (cursor != null) {
                cursor.close();
            }
        }

        return memberList;
    }

    /**
     * Replaces one event's attendees in both attendeesTable and attendeesFTS within one
     * transaction. A null list throws at the loop below. The catch logs it, and the transaction
     * ends without being marked successful, so nothing changes.
     */
    public void insertAttendeesList(List<Attendee> attendeeListFromJSON, String eventId) {

        // Opened before the try, so a failure to open the database reaches the caller instead of
        // being logged.
        database = helper.getWritableDatabase();

        try {

            // start the transaction
            database.beginTransaction();

            // Old rows for the event are removed only when the new list is non-empty, so an empty
            // or null list keeps the stored attendees. The deletes are part of the transaction.
            if (attendeeListFromJSON != null && attendeeListFromJSON.size() > 0) {
                // Both tables are cleared for the event so that the plain table and the FTS copy
                // hold the same set of rows.
                database.delete("attendeesTable", "eventId = ?", new String[]{eventId});
                database.delete("attendeesFTS", "eventId = ?", new String[]{eventId});
            }

            // Each attendee produces one row in each table, so after a successful run both tables
            // hold exactly this list for the event.
            for (Attendee attendee : attendeeListFromJSON) {

                ContentValues values = new ContentValues();
                ContentValues valuesFts = new ContentValues();

                values.put("eventId", eventId);
                values.put("guest_of", attendee.getGuest_of());
                values.put("ticket_id", attendee.getTicket_id());
                values.put("first_name", attendee.getFirst_name());
                values.put("last_name", attendee.getLast_name());
                values.put("role", attendee.getRole());
                values.put("company", attendee.getCompany());
                values.put("photo_url", attendee.getPhoto_url());
                values.put("email", attendee.getEmail());
                values.put("user_id", attendee.getUser_id());
                values.put("id", attendee.getId());
                values.put("confirmed", attendee.getConfirmed());
                values.put("updated", attendee.getUpdated());
                values.put("qr_code", attendee.getQr_code());
                values.put("category_id", attendee.getCategory_id());
                // The Attendee's public account value is stored in public_profile, the column the
                // list and search queries filter on.
                values.put("public_profile", attendee.getPublic_account());
                values.put("linkedin_url", attendee.getLinkedin());
                values.put("twitter_user", attendee.getAttendeeTwitter());
                values.put("facebook_url", attendee.getAttendeeFacebook());
                values.put("googleplus_url", attendee.getAttendeeGoogleplus());


                // The FTS row mirrors the table row except for category_id, which is not copied.
                // The full-text searches read their attendees from these rows.
                valuesFts.put("eventId", eventId);
                valuesFts.put("guest_of", attendee.getGuest_of());
                valuesFts.put("ticket_id", attendee.getTicket_id());
                valuesFts.put("first_name", attendee.getFirst_name());
                valuesFts.put("last_name", attendee.getLast_name());
                valuesFts.put("role", attendee.getRole());
                valuesFts.put("company", attendee.getCompany());
                valuesFts.put("photo_url", attendee.getPhoto_url());
                valuesFts.put("email", attendee.getEmail());
                valuesFts.put("user_id", attendee.getUser_id());
                valuesFts.put("id", attendee.getId());
                valuesFts.put("confirmed", attendee.getConfirmed());
                valuesFts.put("updated", attendee.getUpdated());
                valuesFts.put("qr_code", attendee.getQr_code());
                valuesFts.put("public_profile", attendee.getPublic_account());
                valuesFts.put("linkedin_url", attendee.getLinkedin());
                valuesFts.put("twitter_user", attendee.getAttendeeTwitter());
                valuesFts.put("facebook_url", attendee.getAttendeeFacebook());
                valuesFts.put("googleplus_url", attendee.getAttendeeGoogleplus());

                // insertOrThrow throws on a failed insert. The exception lands in the catch below,
                // ends the loop and rolls the whole list back, deletes included.
                long rowAttendee = database.insertOrThrow("attendeesTable",
                        null, values);
                long rowAttendeeFts = database.insertOrThrow("attendeesFTS",
                        null, valuesFts);

                if (rowAttendee > 0) {
                    if (rowAttendeeFts < 0) {
                    } else if (rowAttendeeFts == 0) {
                    } else {
                    }
                }

            }

            // Reached only when every insert succeeded. Without this call, endTransaction rolls
            // back the deletes and inserts.
            database.setTransactionSuccessful();

        } catch (Exception e) {

            AppUtils.printMessage(e.getMessage());

        } finally {
            // Runs on both success and failure, and commits or rolls back before the database is
            // closed.
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }

    }

    /**
     * Despite the name, this overload writes no attendee rows. It finds entries whose user_id
     * equals the user's id, copies their ticket and category ids into that user's userTable row,
     * and returns them as a MyAttendee. It returns null when no entry matches.
     */
    public MyAttendee insertAttendeesList(List<Attendee> attendeeListFromJSON, String eventId, User user) {

        database = helper.getWritableDatabase();
        MyAttendee myAttendee = null;

        try {

            // start the transaction
            database.beginTransaction();

            // Every matching entry triggers an update. If several match, the last one's values
            // remain in userTable and in the returned MyAttendee.
            for (Attendee attendee : attendeeListFromJSON) {

                ContentValues values = new ContentValues();

                if (user.getId().equals(attendee.getUser_id())) {
                    values.put("ticketId", attendee.getTicket_id());
                    // The attendee's category id is stored in the delegateId column.
                    values.put("delegateId", attendee.getCategory_id());
                    myAttendee = new MyAttendee(attendee.getTicket_id(), attendee.getCategory_id());

                    String selection = "id=?";
                    String[] selectionArgs = {user.getId()};

                    // Updates the userTable row whose id equals the user's id, not an attendee
                    // row.
                    database.update("userTable", values, selection, selectionArgs);
                }

            }

        } catch (Exception e) {

            AppUtils.printMessage(e.getMessage());

        } finally {
            // The transaction is marked successful in finally, so updates made before an exception
            // are still committed.
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }

        return myAttendee;

    }

    /**
     * Changes only motto and longbio, on the attendeesTable row whose id matches the attendee's
     * id. Returns false when no row matched or the update failed.
     */
    public boolean updateAttendee(Attendee attendee) {

        // Stays false unless the update reports at least one changed row.
        boolean isUpdated = false;

        database = helper.getReadableDatabase();

        try {

            // start the transaction
            database.beginTransaction();

            ContentValues values = new ContentValues();

            // Only these two columns are written, and other columns of the row keep their values.
            values.put("motto", attendee.getMotto());
            values.put("longbio", attendee.getLong_bio());

            String selection = "id=?";
            String[] selectionArgs = {attendee.getId()};

            // update returns the number of rows changed. An attendee id that matches no row gives
            // 0 and leaves the result false.
            long id = database.update("attendeesTable", values, selection, selectionArgs);
            if (id < 0) {
            } else if (id == 0) {
            } else {
                isUpdated = true;
            }

        } catch (Exception e) {

            AppUtils.printMessage(e.getMessage());

        } finally {
            // Marked successful in finally, so the change is committed even when an exception was
            // logged above.
            database.setTransactionSuccessful();
            database.endTransaction();
            if (database != null) {
                database.close();
            }
        }


        return isUpdated;

    }

    /**
     * Every inserted row gets the same status. The stored id is the event attendee id, which the
     * favourite queries join against attendeesTable.id.
     */
    public void insertAttendeeLikeList(List<LikeAttendees> likeAttendeesList, String status) {

        // Writes through the handle returned by getReadableDatabase, within a transaction.
        database = helper.getReadableDatabase();

        try {
            database.beginTransaction();

            // The whole like table is cleared, across all events, but only when the new list is
            // non-empty. A failed insert below rolls the clearing back too.
            if (likeAttendeesList != null && likeAttendeesList.size() > 0) {
                database.execSQL("DELETE FROM attendeeLikeTable");
            }

            ContentValues values;
            // A null list passes the guard above and throws here. The catch logs it and the
            // transaction rolls back.
            for (LikeAttendees likeAttendees : likeAttendeesList) {

                values = new ContentValues();

                // Each row's id is the event attendee id, which getMyFavsAttendeesList joins with
                // attendeesTable.id.
                values.put("id", likeAttendees.getEventAttendeeId());
                // Stored as given. The favourite queries then drop rows whose status is 2.
                values.put("status", status);

                long row = database.insertOrThrow("attendeeLikeTable",
                        null, values);

                if (row < 0) {
                } else if (row == 0) {
                } else {
                }
            }

            // Commits the clearing and all inserts together. Any earlier exception skips this
            // call, and endTransaction then rolls everything back.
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

    // Doubles single quotes so the value cannot leave its SQL string literal.
    private static String escapeSqlString(String value) {
        // A null value is returned as null. For example, O'Neil becomes O''Neil, which SQLite
        // reads back as O'Neil inside a quoted literal.
        return value == null ? null : value.replace("'", "''");
    }

}
