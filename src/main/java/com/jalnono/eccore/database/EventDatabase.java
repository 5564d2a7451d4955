/*
 * Reads and replaces events and event categories in two local SQLite tables, eventsTable and
 * eventsCategoryTable, through a singleton whose helper is set by getInstance. Each query method
 * opens a readable database into the shared static field and builds a SELECT. It turns each cursor
 * row into an Event or EventCategory by column position, then closes the database and the cursor
 * in its finally block. Filters combine a bound category id, time conditions comparing endTime
 * with the current time in milliseconds, and an optional title prefix match through LIKE. The two
 * insert methods wipe and refill a table inside one transaction, and getInstance must run before
 * any other method because it sets the helper they all use.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Event;
import com.jalnono.eccore.model.EventCategory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventDatabase extends UserDaoBase {


    /**
     * Each method assigns its own readable or writable handle here before use and closes it in its
     * finally block, so no handle stays open between calls.
     */
    private static SQLiteDatabase database = null;
    /**
     * Created when the class loads; getInstance returns this same object on every call.
     */
    private static EventDatabase instance = new EventDatabase();
    /**
     * Null until the first getInstance call; every query and insert dereferences it, so calling
     * one of them earlier throws a NullPointerException.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;

    /**
     * Private, so the static instance above is the only one.
     */
    private EventDatabase() {

    }

    /**
     * Builds a new DatabaseHandler from the context on every call and replaces the shared helper
     * with its helper, so the helper in effect is the one from the most recent call.
     */
    public static EventDatabase getInstance(Context context) {

        DatabaseHandler handler = new DatabaseHandler(context);
        dbHelper = handler.getHelper();

        return instance;

    }

    /**
     * @return the last event stored with the given id, or null
     */
    public Event getEventById(String id) {


        // An empty id returns null without opening the database; id must not be null, because
        // equals is called on it directly.
        if (!id.equals("")) {

            Cursor c = null;
            Event result = null;
            try {
                database = dbHelper.getReadableDatabase();
                String selectQuery = "SELECT  *  "
                        + "FROM "
                        + "eventsTable"
                        + " WHERE id = ?";


                // The id is bound as an argument rather than written into the SQL text.
                c = database.rawQuery(selectQuery, new String[]{id});

                // moveToFirst returns false on an empty cursor, so an unknown id takes the else
                // branch and result stays null.
                if (c != null && c.moveToFirst() && c.getCount() > 0) {

                    Event event;
                    // When several rows share the id, each pass overwrites event, so the last row
                    // in cursor order is the one returned.
                    do {

                        // Columns 0 to 18 are read by position as strings, so the table's column
                        // order must line up with the Event constructor's 19 parameters.
                        event = new Event(c.getString(0), c.getString(1),
                                c.getString(2), c.getString(3), c.getString(4),
                                c.getString(5), c.getString(6), c.getString(7),
                                c.getString(8), c.getString(9), c.getString(10),
                                c.getString(11), c.getString(12), c.getString(13),
                                c.getString(14), c.getString(15), c.getString(16),
                                c.getString(17), c.getString(18));
                    } while (c.moveToNext());
                    result = event;

                } else {
                    AppUtils
                            .printMessage(" Cursor is null or empty");
                }


            } catch (SQLiteException e) {
                // SQLiteException is a subclass of android.database.SQLException, so this narrower
                // catch has to come first; it falls through to return result, which is null.
                AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            } catch (android.database.SQLException e) {
                AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
                AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
                // Any other SQL error returns null directly, and the finally block still runs
                // before the method exits.
                return null;
            } finally {


                // Both the database and the cursor are closed on every path, including the early
                // return in the catch above.
                if (database != null) {
                    database.close();
                }


                if (c != null) {
                    c.close();
                }
            }
            return result;
        }
        return null;
    }

    /**
     * @return ArrayList EventCategory
     */
    public ArrayList<EventCategory> getEventCategoryList() {

        // Starts empty, so an empty table or a caught error yields an empty list and never null.
        ArrayList<EventCategory> events = new ArrayList<EventCategory>();

        Cursor c = null;
        try {
            database = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  *  "
                    + "FROM "
                    + "eventsCategoryTable";
            c = database.rawQuery(selectQuery, null);

            if (c != null && c.moveToFirst() && c.getCount() > 0) {

                do {
                    // Reads columns 0 to 2 by position as strings, so the table's column order
                    // must match the EventCategory constructor's three parameters.
                    EventCategory category = new EventCategory(c.getString(0), c.getString(1),
                            c.getString(2));
                    events.add(category);

                } while (c.moveToNext());

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");
                events = new ArrayList<EventCategory>();
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            // Categories already added before the error are dropped, so callers cannot tell a
            // failed read from an empty table.
            events = new ArrayList<EventCategory>();
        } catch (android.database.SQLException e) {
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
            events = new ArrayList<EventCategory>();
        } finally {


            if (database != null) {
                database.close();
            }


            if (c != null) {
                c.close();
            }
        }
        return events;

    }


    /**
     * @return ArrayList Event
     */
    public ArrayList<Event> getEventsList() {

        // Every row of eventsTable is returned in whatever order SQLite yields, since the query
        // has no ORDER BY.
        ArrayList<Event> events = new ArrayList<Event>();

        Cursor c = null;
        try {

            database = dbHelper.getReadableDatabase();
            String selectQuery = "SELECT  *  "
                    + "FROM "
                    + "eventsTable";
            // No selection arguments are passed because the query has no placeholders.
            c = database.rawQuery(selectQuery, null);

            if (c != null && c.moveToFirst() && c.getCount() > 0) {

                do {
                    Event event = new Event(c.getString(0), c.getString(1),
                            c.getString(2), c.getString(3), c.getString(4),
                            c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16),
                            c.getString(17), c.getString(18));
                    events.add(event);

                } while (c.moveToNext());

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");
                events = new ArrayList<Event>();
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            // A failure partway through the loop discards the rows read so far, so the caller gets
            // either a complete list or an empty one.
            events = new ArrayList<Event>();
        } catch (android.database.SQLException e) {
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
            events = new ArrayList<Event>();
        } finally {


            if (database != null) {
                database.close();
            }


            if (c != null) {
                c.close();
            }
        }
        return events;

    }


    /**
     * @param categoryId
     * @return ArrayList Event  By Category
     */
    public ArrayList<Event> getEventsListByCategoryId(String categoryId) {

        ArrayList<Event> events = new ArrayList<Event>();

        Cursor c = null;
        try {

            database = dbHelper.getReadableDatabase();
            // A non-null id gives categoriId = ? with the id bound below. A null id gives
            // categoriId = NULL, which SQL never treats as true, so no row matches and the list
            // comes back empty.
            String selectQuery = "SELECT  *  "
                    + "FROM "
                    + "eventsTable" + " WHERE " + "categoriId"
                    + (categoryId != null ? " = ?" : " = NULL");
            // The argument array has to match the placeholder count: one value for the ? form and
            // null for the = NULL form.
            c = database.rawQuery(selectQuery,
                    categoryId != null ? new String[]{categoryId} : null);

            if (c != null && c.moveToFirst() && c.getCount() > 0) {

                do {
                    Event event = new Event(c.getString(0), c.getString(1),
                            c.getString(2), c.getString(3), c.getString(4),
                            c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16),
                            c.getString(17), c.getString(18));
                    events.add(event);

                } while (c.moveToNext());

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");
                events = new ArrayList<Event>();
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            events = new ArrayList<Event>();
        } catch (android.database.SQLException e) {
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
            events = new ArrayList<Event>();
        } finally {


            if (database != null) {
                database.close();
            }


            if (c != null) {
                c.close();
            }
        }
        return events;

    }


    /**
     * @param textToSearch
     * @param categoryId
     * @param timeFilter
     * @return an List<Event> with all started or closed events due to num param
     */
    public ArrayList<Event> getEventsListByNameByCategoryIdByTime(String textToSearch, String categoryId,
                                                                  int timeFilter) {

        ArrayList<Event> events = new ArrayList<Event>();

        Date now = new Date();
        String condition = "";

        String categoryCondition = "";
        List<String> selectionArgs = new ArrayList<String>();

        // A non-empty id adds a leading categoriId = ? AND and pushes the id as the first
        // argument; a null or empty id adds nothing here.
        if (categoryId != null && !categoryId.equals("")) {

            categoryCondition = "categoriId" + " = ?" + " AND ";
            selectionArgs.add(categoryId);
        }


        // 1 past, 2 incoming
        if (timeFilter == 1) {
            // timeFilter 1 keeps events whose endTime is before now; the current time in
            // milliseconds is written into the SQL as a literal number, not bound.
            condition = "endTime"
                    + " < " + now.getTime() + " AND ";

        } else if (timeFilter == 2) {
            // timeFilter 2 keeps events ending after now; any other timeFilter value adds no time
            // condition.
            condition = "endTime"
                    + " > " + now.getTime() + " AND ";

        }

        Cursor c = null;
        try {

            database = dbHelper.getReadableDatabase();
            // The category appears again after the time condition. With categoryId "5", timeFilter
            // 1 and text "ab", the clause is WHERE ( categoriId = ? AND endTime < now AND
            // categoriId = ? AND title LIKE ? ) with arguments ["5", "5", "ab%"]. With "" only the
            // later category clause remains and binds ""; with null it reads categoriId = NULL.
            String selectQuery = "SELECT  *  "
                    + "FROM "
                    + "eventsTable" + " WHERE ( "
                    + categoryCondition + " "
                    + condition + "categoriId" + (categoryId != null ? " = ?" : " = NULL") +
                    " AND " + "title" + " LIKE ? ) ";
            // Arguments are appended in the same left-to-right order as the placeholders in
            // selectQuery, after the leading category id added earlier.
            if (categoryId != null) {
                selectionArgs.add(categoryId);
            }
            // The trailing % makes LIKE a prefix match. SQLite's LIKE ignores ASCII case by
            // default, and any % or _ in the search text also act as wildcards.
            selectionArgs.add(textToSearch + "%");
            c = database.rawQuery(selectQuery, selectionArgs.toArray(new String[0]));


            if (c != null && c.moveToFirst() && c.getCount() > 0) {

                do {
                    Event event = new Event(c.getString(0), c.getString(1),
                            c.getString(2), c.getString(3), c.getString(4),
                            c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16),
                            c.getString(17), c.getString(18));
                    events.add(event);

                } while (c.moveToNext());

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");
                events = new ArrayList<Event>();
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            events = new ArrayList<Event>();
        } catch (android.database.SQLException e) {
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
            events = new ArrayList<Event>();
        } finally {


            if (database != null) {
                database.close();
            }


            if (c != null) {
                c.close();
            }
        }
        return events;

    }

    /**
     * @param textToSearch
     * @param timeFilter
     * @return an List<Event> with all started or closed events due to num param
     */
    public ArrayList<Event> getEventsListByNameByTime(String textToSearch,
                                                      int timeFilter) {

        ArrayList<Event> events = new ArrayList<Event>();

        Date now = new Date();
        String condition = "";
        String order = "";


        // 0 no time filter, 1 past, 2 incoming, 3 every event with an end time
        if (timeFilter == 1) {
            // timeFilter 1 keeps events that have already ended, with the most recently ended
            // first.
            condition = "endTime"
                    + " < " + now.getTime();
            order = " ORDER by " + "endTime" + " desc";

        } else if (timeFilter == 2) {
            // timeFilter 2 keeps events that have not yet ended, with the earliest start first.
            condition = "endTime"
                    + " > " + now.getTime();

            order = " ORDER by " + "startTime" + " asc";

        } else if (timeFilter == 3) {
            // timeFilter 3 keeps every event whose endTime is greater than 0, with the earliest
            // start first.
            condition = "endTime"
                    + " > " + 0;
            order = " ORDER by " + "startTime" + " asc";
        }

        Cursor c = null;
        try {

            database = dbHelper.getReadableDatabase();
            // This is the form used for timeFilter 1 to 3 with no search text. For timeFilter 3 it
            // reads WHERE ( endTime > 0) ORDER by startTime asc.
            String selectQuery = "SELECT  *  "
                    + "FROM "
                    + "eventsTable" + " WHERE ( "
                    + condition + ")"
                    + order;
            String[] selectionArgs = null;

            // timeFilter 0 leaves condition empty, so this form drops the WHERE clause and returns
            // the whole table unordered.
            if (timeFilter == 0) {
                selectQuery = "SELECT  *  "
                        + "FROM "
                        + "eventsTable";
            }

            // textToSearch must not be null, because equals is called on it. Non-empty text
            // rebuilds the query with a title prefix match and binds the text plus % as the only
            // argument.
            if (!textToSearch.equals("")) {
                selectionArgs = new String[]{textToSearch + "%"};
                selectQuery = "SELECT  *  "
                        + "FROM "
                        + "eventsTable" + " WHERE ( " + condition + " AND "
                        + "title" + " LIKE ?)" + order;

                // With timeFilter 0 the condition is empty, so the AND is left out and the clause
                // reduces to WHERE (   title LIKE ?).
                if (timeFilter == 0) {
                    selectQuery = "SELECT  *  "
                            + "FROM "
                            + "eventsTable" + " WHERE ( " + condition + "  "
                            + "title" + " LIKE ?)" + order;
                }
            }
            // selectionArgs stays null when there is no search text, which matches the query
            // having no placeholders.
            c = database.rawQuery(selectQuery, selectionArgs);


            if (c != null && c.moveToFirst() && c.getCount() > 0) {

                do {
                    Event event = new Event(c.getString(0), c.getString(1),
                            c.getString(2), c.getString(3), c.getString(4),
                            c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16),
                            c.getString(17), c.getString(18));
                    events.add(event);

                } while (c.moveToNext());

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");
                events = new ArrayList<Event>();
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            events = new ArrayList<Event>();
        } catch (android.database.SQLException e) {
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
            events = new ArrayList<Event>();
        } finally {


            if (database != null) {
                database.close();
            }


            if (c != null) {
                c.close();
            }
        }
        return events;

    }


    /**
     * @param timeFilter
     * @param categoryId
     * @return an List<Event> with all started or closed events due to num param
     */
    public ArrayList<Event> getEventsListPastOrIncoming(int timeFilter,
                                                        String categoryId) {

        ArrayList<Event> events = new ArrayList<Event>();

        Date now = new Date();
        String condition = "";
        String order = "";
        String categoryCondition = "";
        String[] selectionArgs = null;

        // Only a non-empty id filters by category; null and empty both mean all categories here,
        // whereas getEventsListByCategoryId binds an empty id as a value.
        if (categoryId != null && !categoryId.equals("")) {

            categoryCondition = "categoriId" + " = ?" + " AND ";
        }

        // 0 no time filter, 1 past, 2 incoming
        if (timeFilter == 1) {
            // With categoryId "7" this gives WHERE (categoriId = ? AND endTime < now) ORDER by
            // endTime desc, with the single argument "7".
            condition = " WHERE (" + categoryCondition + "endTime"
                    + " < " + now.getTime() + ")";
            order = " ORDER by " + "endTime" + " desc";
            if (!categoryCondition.equals("")) {
                selectionArgs = new String[]{categoryId};
            }

        } else if (timeFilter == 2) {
            condition = " WHERE (" + categoryCondition + "endTime"
                    + " > " + now.getTime() + ")";

            order = " ORDER by " + "startTime" + " asc ";
            if (!categoryCondition.equals("")) {
                selectionArgs = new String[]{categoryId};
            }

        } else if (timeFilter == 0) {

            // timeFilter 0 filters by category only, with no ordering. A timeFilter other than 0,
            // 1 or 2 leaves condition empty and returns the whole table.
            if (!categoryCondition.equals("")) {
                condition = " WHERE (" + "categoriId" + " = ?" + ")";
                selectionArgs = new String[]{categoryId};
            }
        }

        Cursor c = null;
        try {

            database = dbHelper.getReadableDatabase();
            // condition carries its own WHERE keyword, so with no filter the query is a plain
            // SELECT of the table.
            String selectQuery = "SELECT  *  "
                    + "FROM "
                    + "eventsTable" + condition
                    + order;

            c = database.rawQuery(selectQuery, selectionArgs);


            if (c != null && c.moveToFirst() && c.getCount() > 0) {

                do {
                    Event event = new Event(c.getString(0), c.getString(1),
                            c.getString(2), c.getString(3), c.getString(4),
                            c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10),
                            c.getString(11), c.getString(12), c.getString(13),
                            c.getString(14), c.getString(15), c.getString(16),
                            c.getString(17), c.getString(18));
                    events.add(event);

                } while (c.moveToNext());

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");
                events = new ArrayList<Event>();
            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            events = new ArrayList<Event>();
        } catch (android.database.SQLException e) {
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
            events = new ArrayList<Event>();
        } finally {


            if (database != null) {
                database.close();
            }


            if (c != null) {
                c.close();
            }
        }
        return events;

    }


    /**
     *
     * @param categoryId
     * @return 2 past and incoming events, 3 only incoming events, -1 otherwise
     */
    public int getWhichEventsListToShowWithCategory(String categoryId) {


        Date now = new Date();

        String categoryCondition = "";
        String[] categoryArgs = null;

        // A null or non-empty id adds a category clause, and only the empty string counts across
        // all categories. A null id gives categoriId = NULL, which matches no row, so both counts
        // are 0 and the result is -1.
        if(categoryId == null || !categoryId.equals("")) {

            categoryCondition = " AND " + "categoriId" + (categoryId != null ? " = ?" : " = NULL");
            if (categoryId != null) {
                categoryArgs = new String[]{categoryId};
            }
        }


        Cursor past = null;
        Cursor incoming = null;
        int num_past = 0;
        int num_incoming = 0;

        int result = -1;
        try {

            database = dbHelper.getReadableDatabase();
            // COUNT(*) yields a single row whose column 0 is the number of events that ended
            // before now.
            String selectQueryPast = "SELECT  COUNT (*)  "
                    + "FROM "
                    + "eventsTable" + " WHERE ( "
                    + "endTime"
                    + " < " + now.getTime() + categoryCondition + " ) "
                    + " ORDER by " + "endTime" + " desc";

            // This counts events ending after now, so an event whose endTime equals now is counted
            // by neither query.
            String selectQueryIncoming = "SELECT  COUNT (*)  "
                    + "FROM "
                    + "eventsTable" + " WHERE ( "
                    + "endTime"
                    + " > " + now.getTime() + categoryCondition + " ) "
                    + " ORDER by " + "startTime" + " asc";


            // Both queries reuse the same argument array, since each has the same single category
            // placeholder or none.
            past = database.rawQuery(selectQueryPast, categoryArgs);
            incoming = database.rawQuery(selectQueryIncoming, categoryArgs);


            if (past != null && past.moveToFirst() && past.getCount() > 0) {

                num_past = past.getInt(0);

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");

            }

            if (incoming != null && incoming.moveToFirst() && incoming.getCount() > 0) {

                num_incoming = incoming.getInt(0);

            } else {
                AppUtils
                        .printMessage(" Cursor is null or empty");

            }


            // With past 4 and incoming 2 the result is 2, and with past 0 and incoming 3 it is 3.
            // With past 4 and incoming 0, or with both 0, it is -1. Returning here still runs the
            // finally block, which closes the database and both cursors.
            if (num_past > 0 && num_incoming > 0) {

                return result = 2;// past and incoming

            } else if ((num_past > 0 && num_incoming == 0) || (num_past == 0 && num_incoming == 0)) {

                return result; // only past or none ==> -1

            } else if (num_past == 0 && num_incoming > 0) {

                return result = 3;// only incoming

            }


        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues","Could not open events in database");
            return result;
        } catch (android.database.SQLException e) {
            // This branch does not return, so it falls through to return result, which is still
            // -1.
            AppUtils.printMessageLog("ContentValues","Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues","Exception:" + e.getMessage());
        } finally {


            if (database != null) {
                database.close();
            }

            if (past != null) {
                past.close();
            }


            if (incoming != null) {
                incoming.close();
            }
        }
        return result;
    }

    /**
     * Insert Event Category list
     */
    public void insertCategoryEventsList(List<EventCategory> categories) {
        // The database is opened outside the try, so a failure to open reaches the caller instead
        // of being logged.
        database = dbHelper.getWritableDatabase();

        // insert  list
        try {

            // Start Transaction
            database.beginTransaction();

            if (categories != null) {

                // The delete runs inside the transaction, so the old categories are kept if an
                // insert below fails. A non-null empty list clears the table.
                String deleteSelectQuery = "DELETE"
                        + " FROM "
                        + "eventsCategoryTable";

                database.execSQL(deleteSelectQuery);
            }

            // A null list skips the delete, and the loop then throws a NullPointerException, which
            // the catch logs. The transaction ends without success, so the table is left as it
            // was.
            for (EventCategory eventCategory : categories) {
                ContentValues cv = new ContentValues();
                // Each category is written as its id, status and name.
                cv.put("id", eventCategory.getId());
                cv.put("status", eventCategory.getStatus());
                cv.put("name", eventCategory.getName());

                // insertOrThrow throws on a failed row instead of returning -1. The loop then
                // stops in the catch, and the transaction is rolled back.
                long insId = database.insertOrThrow("eventsCategoryTable", null,
                        cv);
                if (insId < 0) {
                } else if (insId == 0) {
                } else {

                }
            }
            // Reached only when every row was inserted; without this call, endTransaction rolls
            // back both the delete and the inserts.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Any exception, including a failed insert, is only logged, so the caller gets no
            // signal that nothing was saved.
            AppUtils.printMessage(e.getMessage());
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful ran; the
            // database is closed after that.
            database.endTransaction();

            if (database != null) {
                database.close();
            }
        }

    }


    /**
     * Insert events list
     */
    public void insertEventsList(List<Event> events) {
        database = dbHelper.getWritableDatabase();

        // insert  list
        try {

            // Start Transaction
            database.beginTransaction();

            // An empty list keeps the existing events instead of clearing the table, unlike
            // insertCategoryEventsList. A null list skips the delete and then fails in the loop,
            // leaving the table unchanged.
            if (events != null && events.size() > 0){

                // This delete is inside the transaction and is undone if an insert below fails.
                String deleteSelectQuery = "DELETE"
                        + " FROM "
                        + "eventsTable";

                database.execSQL(deleteSelectQuery);

            }

            for (Event event : events) {


                ContentValues cv = new ContentValues();
                // The 19 columns written here mirror the 19 positions the query methods read back.
                // endTime and startTime feed the time filters, and categoriId feeds the category
                // filters.
                cv.put("id", event.getId());
                cv.put("ownerId", event.getOwner_id());
                cv.put("title", event.getTitle());
                cv.put("description", event.getDescription());
                cv.put("image", event.getImage());
                cv.put("startTime", event.getStart_time());
                cv.put("endTime", event.getEnd_time());
                cv.put("webSite", event.getWebisite());
                cv.put("closed", event.getClosed());
                cv.put("timezone", event.getTimezone());
                cv.put("venueAddress", event.getVenue_addess());
                cv.put("venueName", event.getVenue_name());
                cv.put("latitude", event.getLatitude());
                cv.put("longitude", event.getLongitude());
                cv.put("language", event.getDefault_languaje());

                cv.put("url", event.getUrl());
                cv.put("isprivate", event.getIsprivate());

                cv.put("categoriId", event.getCategoryId());

                cv.put("twitterTag", event.getTwitterTag());


                // insertOrThrow throws on a constraint violation or other failed row. That ends
                // the loop in the catch, and the delete is rolled back with the rest.
                long insId = database.insertOrThrow("eventsTable", null,
                        cv);
                if (insId < 0) {
                } else if (insId == 0) {
                } else {

                }
            }
            // Marked successful only after every row is inserted; a failure rolls back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // The error is only logged, so callers cannot tell whether the replacement took
            // effect.
            AppUtils.printMessage(e.getMessage());
        } finally {
            database.endTransaction();

            if (database != null) {
                database.close();
            }
        }

    }


}
