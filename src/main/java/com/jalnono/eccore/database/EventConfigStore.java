/*
 * Stores and reads per-event configuration, privilege and survey flags in the local SQLite tables
 * configTable, privilegesTable and surveysTable, through one shared instance. getInstance must run
 * before any other method, since it sets the static helper that every method opens its database
 * from. Each reader opens a readable database, runs one query, and closes the database and cursor
 * in a finally block; SQL errors are logged and turned into a default such as null, an empty list,
 * "", 0 or false. setUpApp replaces the whole configuration in one transaction and adds an entry
 * with eventId "-1" holding the client's style, which getEventList leaves out. The survey update
 * methods swap an event's flag row, and the survey getters read those flags back.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.base.ThemeManager;
import com.jalnono.eccore.model.Client;
import com.jalnono.eccore.model.EventConfig;
import com.jalnono.eccore.model.EventPrivileges;
import com.jalnono.eccore.model.EventStyle;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

public class EventConfigStore extends UserDaoBase {

    /**
     * Shared by every method: each one reassigns it from the helper and closes it before
     * returning, so an open handle is not kept between calls.
     */
    private static SQLiteDatabase database;
    private static DatabaseHandler.DatabaseHelper dbHelper;

    /**
     * Created eagerly, so every getInstance call returns this same object.
     */
    private static EventConfigStore instance = new EventConfigStore();

    private EventConfigStore(){}


    public static EventConfigStore getInstance(Context context) {

        // Each call builds a new helper from the given context and replaces the static one, so the
        // helper from the latest call serves all later calls on the shared instance.
        dbHelper = new DatabaseHandler(context).getHelper();

        return instance;
    }



    /**
     * Returns the configuration stored for one event id, or null when no row matches or the query
     * fails.
     */
    public EventConfig getConfigFromEvent(String mEventId){

        String configQuery;
        Cursor mEventCursor = null;

        EventConfig config = null;

        try {
            database = dbHelper.getReadableDatabase();

            configQuery = "SELECT  *  FROM configTable WHERE eventId = ?";

            // The id is passed as a bound argument rather than joined into the SQL string.
            mEventCursor = database.rawQuery(configQuery, new String[]{String.valueOf(mEventId)});

            // An empty result makes moveToFirst return false, so config stays null and only a
            // message is logged.
            if (mEventCursor != null
                    && mEventCursor.moveToFirst()  && mEventCursor.getCount() > 0) {

                EventConfig event;

                do {
                    // Columns 6 to 10 of the row hold the style values, read by position, so the
                    // column order of configTable must match these indices.
                    EventStyle style = new EventStyle(
                            mEventCursor.getString(6),
                            mEventCursor.getString(7),
                            mEventCursor.getString(8),
                            mEventCursor.getString(9),
                            mEventCursor.getString(10)
                    );


                    // Columns 0 to 5 and 13 fill the config; columns 11 and 12 are not read here,
                    // and the privileges are always all true with an empty string rather than
                    // loaded from privilegesTable.
                    event = new EventConfig(
                            mEventCursor.getString(0),
                            style,
                            mEventCursor.getString(1),
                            mEventCursor.getString(2),
                            mEventCursor.getString(3),
                            mEventCursor.getString(4),
                            mEventCursor.getString(5),
                            new EventPrivileges(true,true,true,true, ""),
                            mEventCursor.getString(13));

                } while (mEventCursor.moveToNext());

                // Only the last row is kept, and only once all rows were read
                config = event;

            } else {
                AppUtils.printMessage (" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");

        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" +e.getMessage());

        } finally {
            //Now close the cursor when finished
            if(database != null){
                database.close();
            }
            if(mEventCursor != null){
                mEventCursor.close();
            }
        }
        return config;
    }


    /**
     * Returns one EventConfig for every row of configTable, including the "-1" row written by
     * setUpApp; an empty table or a SQL error gives an empty list.
     */
    public ArrayList<EventConfig> getConfigList(){

        String configQuery;
        Cursor mEventCursor = null;

        ArrayList<EventConfig> events = new ArrayList<>();


        try {
            database = dbHelper.getReadableDatabase();

            configQuery = "SELECT  *  FROM configTable";

            mEventCursor = database.rawQuery(configQuery, null);

            if (mEventCursor != null
                    && mEventCursor.moveToFirst()  && mEventCursor.getCount() > 0) {

                    do {
                        // Uses the same column positions as getConfigFromEvent, so a change to the
                        // table's column order must be made in both methods.
                        EventStyle style = new EventStyle(
                                mEventCursor.getString(6),
                                mEventCursor.getString(7),
                                mEventCursor.getString(8),
                                mEventCursor.getString(9),
                                mEventCursor.getString(10)
                        );


                        // As in getConfigFromEvent, privileges are fixed to all true here and not
                        // read from privilegesTable.
                        EventConfig event = new EventConfig(
                                mEventCursor.getString(0),
                                style,
                                mEventCursor.getString(1),
                                mEventCursor.getString(2),
                                mEventCursor.getString(3),
                                mEventCursor.getString(4),
                                mEventCursor.getString(5),
                                new EventPrivileges(true,true,true,true, ""),
                                mEventCursor.getString(13));

                        events.add(event);
                    } while (mEventCursor.moveToNext());

                } else {
                    AppUtils.printMessage (" Cursor is null or empty");

                    events = new ArrayList<>();
                }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");

            events = new ArrayList<>();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" +e.getMessage());

            events = new ArrayList<>();
        } finally {
            //Now close the cursor when finished

            if(database != null){
                database.close();
            }

            if(mEventCursor != null){
                mEventCursor.close();
            }
        }

        return events;
    }

    /**
     * Lists the event ids in configTable, leaving out the "-1" id that setUpApp stores for the
     * client-wide style entry.
     */
    public ArrayList<String> getEventList(){
        String configQuery;
        Cursor mEventCursor = null;

        ArrayList<String> events = new ArrayList<>();


        try {

            database = dbHelper.getReadableDatabase();

            configQuery = "SELECT  eventId  FROM configTable";

            mEventCursor = database.rawQuery(configQuery, null);

            if (mEventCursor != null
                    && mEventCursor.moveToFirst()  && mEventCursor.getCount() > 0) {

                do {
                    // With rows "-1", "12" and "15", the result is ["12", "15"].
                    if(!"-1".equals(mEventCursor.getString(0))){
                        events.add(mEventCursor.getString(0));
                    }

                } while (mEventCursor.moveToNext());

            } else {
                AppUtils.printMessage (" Cursor is null or empty");

                events = new ArrayList<>();
            }

        } catch (SQLiteException e) {

            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
            events = new ArrayList<>();
        } catch (SQLException e) {

            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" +e.getMessage());
            events = new ArrayList<>();
        } finally {

            //Now close the cursor when finished

            if(database != null){

                database.close();
            }

            if(mEventCursor != null){

                mEventCursor.close();
            }
        }

        return events;
    }


    /**
     * Returns the urlmenu column for an event, or "" when the helper is unset, no row matches or
     * the query fails.
     */
    public String getMenuUrl(String mEventId){

        String menuUrl = "";

        // Unlike the other methods, this one checks the helper and returns "" when getInstance has
        // not yet set it.
        if(dbHelper != null){

            Cursor menuCursor = null;

            String menuQuery;



            try {

                database = dbHelper.getReadableDatabase();

                menuQuery = "SELECT  urlmenu  FROM configTable WHERE eventId = ?";

                menuCursor = database.rawQuery(menuQuery, new String[]{String.valueOf(mEventId)});

                if (menuCursor != null && menuCursor.moveToFirst() && menuCursor.getCount() > 0) {

                    // Only the first matching row is read; any further rows for the same event id
                    // are ignored.
                    menuUrl = menuCursor.getString(0);

                } else {
                    AppUtils.printMessage (" Cursor is null or empty");

                    menuUrl = "";
                }
            } catch (SQLiteException e) {

                AppUtils.printMessageLog("ContentValues", "Could not open events in database");
                menuUrl = "";
            } catch (SQLException e) {
                AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
                AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());

                menuUrl = "";
            } finally {
                //Now close the cursor when finished

                if (database != null) {
                    database.close();
                }
                if (menuCursor != null) {
                    menuCursor.close();
                }
            }
        }

        return menuUrl;
    }


    /**
     * Returns 0 when the event has no post-event survey row, 1 when the last row read holds
     * "true", and 2 when it holds any other value.
     */
    public int getSurveyPostSession(String mEventId){

        Cursor mEventCursor = null;

        String configQuery;
        String hasPostEvent;

        int hasSurvey = 0;

        try {
            database = dbHelper.getReadableDatabase();

            // The NOT NULL filter leaves out the session and speaker rows, which updateSurveys
            // writes into the same table without a hasPostEvent value.
            configQuery = "SELECT  hasPostEvent  FROM surveysTable WHERE eventID = ?"
                    + " AND hasPostEvent NOT NULL";

            mEventCursor = database.rawQuery(configQuery, new String[]{String.valueOf(mEventId)});

            if (mEventCursor != null && mEventCursor.moveToFirst() &&
                    mEventCursor.getCount() > 0) {

                int lastSurvey;

                do {

                    // Each row overwrites the previous outcome; since the query has no ORDER BY,
                    // the row read last decides the result when there are several.
                    hasPostEvent = mEventCursor.getString(0);

                    // The check is case-sensitive, so "True" gives 2, not 1.
                    if(hasPostEvent.equals("true")){

                        lastSurvey = 1;

                    }else{
                        lastSurvey = 2;
                    }

                } while (mEventCursor.moveToNext());

                hasSurvey = lastSurvey;

            } else {

                AppUtils.printMessage (" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
        } catch (SQLException e) {

            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" +e.getMessage());
        } finally {

            //Now close the cursor when finished
            if(database != null){
                database.close();
            }

            if(mEventCursor != null){
                mEventCursor.close();
            }
        }

        return hasSurvey;
    }


    /**
     * Reports whether any stored flag for the event equals "true", reading the hasSessions column
     * when isSession is true and hasSpeakers otherwise.
     */
    public boolean getSurveySessionOrSpeaker(String mEventId, boolean isSession){

        Cursor mEventCursor = null;

        String configQuery;
        String responses= "";

        boolean hasSurvey = false;

        try {
            database = dbHelper.getReadableDatabase();

            // The NOT NULL filter keeps only rows written for the chosen kind, since updateSurveys
            // and updatePostEventSurveys each fill one flag column per row.
            configQuery = "SELECT  hasSessions  FROM surveysTable WHERE eventID = ?"
                    + " and hasSessions NOT NULL ";


            if(!isSession){
                configQuery = "SELECT  hasSpeakers  FROM surveysTable WHERE eventID = ?"
                        + " and hasSpeakers NOT NULL ";
            }

            mEventCursor = database.rawQuery(configQuery, new String[]{String.valueOf(mEventId)});

            if (mEventCursor != null && mEventCursor.moveToFirst() &&
                    mEventCursor.getCount() > 0) {

                boolean anyTrue = false;

                do {

                    responses = mEventCursor.getString(0);

                    // A single "true" row is enough: rows "false", "true", "false" give true,
                    // while no rows or only "false" rows leave the result false.
                    if(responses.equals("true")){


                        anyTrue = true;
                    }
                } while (mEventCursor.moveToNext());

                hasSurvey = anyTrue;

            } else {

                AppUtils.printMessage (" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
        } catch (SQLException e) {

            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" +e.getMessage());
        } finally {

            //Now close the cursor when finished
            if(database != null){
                database.close();
            }
            if(mEventCursor != null){
                mEventCursor.close();
            }
        }


        return hasSurvey;
    }


    /**
     * Treats the app as set up once configTable holds at least one row; setUpApp always adds the
     * "-1" row, so any completed setup makes this true.
     */
    public boolean isAppSetUp() {

        Cursor mEventCursor = null;

        String configCountQuery;

        boolean isAppSetUp = false;

        try {
            database = dbHelper.getReadableDatabase();

            configCountQuery = "SELECT COUNT " + " (*) " + " FROM configTable";

            mEventCursor = database.rawQuery(configCountQuery, null);

            if (mEventCursor != null && mEventCursor.moveToFirst() && mEventCursor.getCount() > 0) {

                // COUNT(*) always returns one row, whose value is read as text and parsed; 0 keeps
                // the result false.
                if(Integer.parseInt(mEventCursor.getString(0)) > 0){
                    isAppSetUp = true;
                }

            } else {
                AppUtils.printMessage (" Cursor is null or empty");

            }
        } catch (SQLiteException e) {

            AppUtils.printMessageLog("ContentValues", "Could not open events in database");

        } catch (SQLException e) {

            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");

            AppUtils.printMessageLog("ContentValues", "Exception:" +e.getMessage());
        } finally {
            //Now close the cursor when finished
            if(database != null){
                database.close();
            }
            if(mEventCursor != null){
                mEventCursor.close();
            }
        }
        return isAppSetUp;
    }


    /**
     * Replaces the stored configuration with the client's events plus one extra row for the
     * client's own style; nothing happens when client is null.
     */
    public void setUpApp (Client client, User user){

        if(client != null){

            // The writable database is obtained before the try block, so a failure here is not
            // caught by the catch below.
            database = dbHelper.getWritableDatabase();

            ArrayList<EventConfig> events = client.getEventsConfig();

            try {

                database.beginTransaction();

                // These deletes run inside the transaction, so if an insert later fails, the old
                // configuration is kept.
                database.execSQL("delete from configTable");

                // Privilege rows are cleared only when no user is given; with a user, existing
                // privilege rows stay and new ones are added next to them.
                if(user == null) {
                    database.execSQL("delete from privilegesTable");
                }

                // One ContentValues object is reused for every event; each key is put again on
                // every pass, so no value from an earlier event carries over.
                ContentValues values = new ContentValues();

                // Appends to the list returned by the client, so that list also gains this entry;
                // its eventId is "-1" and its privileges are null, so it gets a configTable row
                // but no privilegesTable row.
                events.add(new EventConfig("",client.getStyle(),
                        "-1","","","","",null,""));

                // Runs after the extra entry is added, so the theme sees the client style entry as
                // well as the event entries.
                ThemeManager.getInstance().setcolors(events);

                for(EventConfig eventConfig: events){

                    // The style is read from every entry without a null check, so each event
                    // config must carry a style.
                    values.put("barcolor_color",eventConfig.getStyle().getBarColor());

                    values.put("bartint_color",eventConfig.getStyle().getBarTintColor());

                    values.put("private",eventConfig.getIsprivate());

                    values.put("urlmenu",eventConfig.getMenuurl());

                    values.put("eventId",eventConfig.getEventId());

                    values.put("multilanguage","");

                    values.put("defaultlanguage","");

                    values.put("jsonmenu_string", eventConfig.getJsonmenuString());

                    values.put("wl", eventConfig.getWl());

                    values.put("main_color", eventConfig.getStyle().getMainColor());

                    values.put("secondary_color", eventConfig.getStyle().getSecondaryColor());

                    // insertOrThrow turns a failed insert into an exception, which stops the loop
                    // and reaches the catch below before the transaction is marked successful.
                    database.insertOrThrow("configTable",null,values);

                    EventPrivileges privilege = eventConfig.getPrivileges();
                    // Only entries with privileges get a privilegesTable row, keyed by the same
                    // eventId as their configTable row.
                    if(privilege != null){

                        ContentValues privvalues = new ContentValues();

                        privvalues.put("favs",privilege.getFavs());

                        privvalues.put("note",privilege.getNote());

                        privvalues.put("eventId",eventConfig.getEventId());

                        privvalues.put("rate",privilege.getRate());

                        privvalues.put("linkedin",privilege.gethasLinkendin());

                        database.insertOrThrow("privilegesTable",null,privvalues);

                    }

                }

                // Reached only when every delete and insert has run without throwing.
                database.setTransactionSuccessful();

            } catch (Exception e) {
                AppUtils.printMessage(e.getMessage());

            } finally {
                // A throw in the loop leaves the transaction unmarked, so it is rolled back.
                database.endTransaction();
                if(database != null) {
                    database.close();
                }
            }

        }

    }

    /**
     * Replaces the session flag (isSession true) or the speaker flag (false) for an event: the old
     * row for that kind is deleted and a new row holding only that flag and the event id is
     * inserted.
     */
    public void updateSurveys(String eventId, String hasSessions, boolean isSession){

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        if(isSession){
            // The NOT NULL condition limits the delete to rows of the chosen kind, so the other
            // kind and the post-event flag rows for the event remain.
            database.execSQL("DELETE FROM surveysTable WHERE eventID = ? AND hasSessions NOT NULL",
                    new Object[]{eventId});
            // The hasSessions value goes into whichever column isSession selects, including
            // hasSpeakers.
            values.put("hasSessions",hasSessions);
        }else{
            database.execSQL("DELETE FROM surveysTable WHERE eventID = ? AND hasSpeakers NOT NULL",
                    new Object[]{eventId});
            values.put("hasSpeakers",hasSessions);
        }

        values.put("eventID",eventId);

        try {

            database.beginTransaction();

            // insertOrThrow raises an exception on failure, which is logged by the catch below.
            database.insertOrThrow("surveysTable",null,values);

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());

        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
            if(database != null) {
                database.close();
            }
        }
    }

    /**
     * Replaces an event's post-event survey flag by deleting its old hasPostEvent row and
     * inserting a new one, in the same way updateSurveys handles session and speaker flags.
     */
    public void updatePostEventSurveys(String eventId, String hasPostEvent){

        database = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Only rows with a hasPostEvent value are removed, so session and speaker rows for the
        // same event remain.
        database.execSQL("DELETE FROM surveysTable WHERE eventID = ? AND hasPostEvent NOT NULL",
                new Object[]{eventId});

        // The value is stored as given; getSurveyPostSession later reads "true" as 1 and any other
        // text as 2.
        values.put("hasPostEvent",hasPostEvent);

        values.put("eventID",eventId);

        try {

            database.beginTransaction();

            database.insertOrThrow("surveysTable",null,values);

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());

        } finally {
            database.setTransactionSuccessful();
            database.endTransaction();
            if(database != null) {
                database.close();
            }
        }
    }

}
