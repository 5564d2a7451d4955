/*
 * Creates the app's SQLite schema, and stores event content (days, sessions, streams, speakers and
 * their session links, sponsors) and the user's favourites. Each handler builds its own
 * DatabaseHelper on the one file, and every method opens a connection from it and closes it before
 * returning. List writers replace an event's rows inside a transaction, and only when the new list
 * is not empty; failures are rolled back and reach the caller. Favourite rows move between
 * statuses so that offline changes can be sent later through the ToSincro lists. Logout clears the
 * user's data in one transaction.
 */
package com.jalnono.eccore.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Days;
import com.jalnono.eccore.model.LikeAttendees;
import com.jalnono.eccore.model.LikeExhibitors;
import com.jalnono.eccore.model.LikePonents;
import com.jalnono.eccore.model.LikePostSession;
import com.jalnono.eccore.model.LikeSession;
import com.jalnono.eccore.model.LikeSponsor;
import com.jalnono.eccore.model.Ponent;
import com.jalnono.eccore.model.Session;
import com.jalnono.eccore.model.SessionPonent;
import com.jalnono.eccore.model.Sponsor;
import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.model.Stream;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry point to the app's single SQLite database. Every instance hands out the same
 * DatabaseHelper, so all stores work on one database file; building a DatabaseHandler is cheap and
 * may be done only for that side effect.
 *
 * It also stores the event's days, sessions, streams, speakers and sponsors, and the user's
 * favourites. A favourite row holds an id and a status: "0" synced with the server, "1" added
 * here and not yet sent, "2" removed here and not yet sent.
 */
public class DatabaseHandler extends UserDaoBase {

    /**
     * Used by every method here and handed to ChatStore through getHelper. It is final, so a
     * handler always works on the helper it was built with.
     */
    private final DatabaseHelper helper;

    /**
     * Each handler has its own connection helper on the one database file, so a store closing
     * its connection does not close another's. No database is opened here.
     */
    public DatabaseHandler(Context context) {
        // The application context keeps the helper from holding a short-lived Activity that is
        // passed in.
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    /**
     * Opens and creates the database file. onCreate makes every table the stores use; column
     * order matters where a store reads SELECT * by position.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Every helper opens this file, so all handlers and stores read and write the same tables.
         */
        private static final String DATABASE_NAME = "eccore.db";
        /**
         * SQLiteOpenHelper runs onCreate only for a new file. A table added below reaches existing
         * installs only if this number is raised and onUpgrade creates it.
         */
        private static final int DATABASE_VERSION = 1;

        /**
         * Private, so only DatabaseHandler's constructor makes helpers.
         */
        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * SQLiteOpenHelper runs this once, inside a transaction, when the file is first opened, so
         * a failing statement leaves no partial schema behind.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // Read by position into the User constructor (UserDao, UserDaoBase).
            db.execSQL("CREATE TABLE userTable (id TEXT, username TEXT, email TEXT, "
                    + "forgotten_password_time TEXT, created_on TEXT, last_login TEXT, active TEXT, "
                    + "linkedin_id TEXT, twitter_id TEXT, moderate TEXT, user_alias TEXT, "
                    + "first_name TEXT, last_name TEXT, role TEXT, company TEXT, linkedin_url TEXT, "
                    + "twitter_user TEXT, public_account TEXT, facebook_url TEXT, "
                    + "googleplus_url TEXT, site_url TEXT, photo_url TEXT, motto TEXT, "
                    + "longitude TEXT, latitude TEXT, long_bio TEXT, user_token TEXT, user_qr TEXT, "
                    + "phone TEXT, eventid TEXT, ticketId TEXT, delegateId TEXT)");

            // Read by position into the Attendee constructor (AttendeeDatabase, and LeadStore's
            // join). The FTS copy has the same columns in the same order and is searched with
            // column filters such as "first_name: ann*".
            String attendeeColumns = "eventId TEXT, guest_of TEXT, ticket_id TEXT, first_name TEXT, "
                    + "last_name TEXT, role TEXT, company TEXT, photo_url TEXT, email TEXT, "
                    + "user_id TEXT, id TEXT, confirmed TEXT, updated TEXT, qr_code TEXT, "
                    + "category_id TEXT, motto TEXT, longbio TEXT, public_profile TEXT, "
                    + "linkedin_url TEXT, twitter_user TEXT, facebook_url TEXT, googleplus_url TEXT";
            // The FTS statement below repeats these column names by hand, so a column added to the
            // shared list must also be added there, in the same place.
            db.execSQL("CREATE TABLE attendeesTable (" + attendeeColumns + ")");
            // FTS4 columns carry no types; each one is indexed for MATCH queries.
            db.execSQL("CREATE VIRTUAL TABLE attendeesFTS USING fts4 (eventId, guest_of, ticket_id, "
                    + "first_name, last_name, role, company, photo_url, email, user_id, id, "
                    + "confirmed, updated, qr_code, category_id, motto, longbio, public_profile, "
                    + "linkedin_url, twitter_user, facebook_url, googleplus_url)");

            // Favourites: id and status only, as the attendee join reads status unqualified.
            db.execSQL("CREATE TABLE attendeeLikeTable (id TEXT, status TEXT)");
            // Same shape as attendeeLikeTable. No like table has a key, so insertLike keeps one
            // row per id by deleting before it inserts.
            db.execSQL("CREATE TABLE sessionLikeTable (id TEXT, status TEXT)");
            db.execSQL("CREATE TABLE ponentLikeTable (id TEXT, status TEXT)");
            db.execSQL("CREATE TABLE exhibitorLikeTable (id TEXT, status TEXT)");
            db.execSQL("CREATE TABLE sponsorLikeTable (id TEXT, status TEXT)");

            // The current event; column 0 is read.
            db.execSQL("CREATE TABLE info (eventId TEXT)");

            // Read by position into the Banner constructor (BannerDao).
            db.execSQL("CREATE TABLE bannerTable (eventId TEXT, id TEXT, timePreview TEXT, "
                    + "timeRotation TEXT, imagePath TEXT, type TEXT)");

            db.execSQL("CREATE TABLE beaconTable (uuid TEXT, id TEXT, major TEXT, minor TEXT, "
                    + "eventId TEXT, uuidmm TEXT)");

            db.execSQL("CREATE TABLE cacheTable (id TEXT, timestamp TEXT, eventId TEXT)");

            // Read by position into the ChatGroup constructor (ChatGroupStore).
            db.execSQL("CREATE TABLE chatGrupalTable (eventId TEXT, id TEXT, imageurl TEXT, "
                    + "name TEXT, attendeeId TEXT)");

            // Read by position (EventConfigStore): 1 is the event id, 6 to 10 the style in the
            // EventStyle constructor order, 0, 2 to 5 and 13 the other EventConfig arguments;
            // 11 and 12 are not read and nothing writes them.
            db.execSQL("CREATE TABLE configTable (private TEXT, eventId TEXT, urlmenu TEXT, "
                    + "multilanguage TEXT, defaultlanguage TEXT, jsonmenu_string TEXT, "
                    + "main_color TEXT, secondary_color TEXT, background_color TEXT, "
                    + "bartint_color TEXT, barcolor_color TEXT, unused1 TEXT, unused2 TEXT, wl TEXT)");

            // Read by position (PrivilegesStore): the event id, then the four flags in the
            // EventPrivileges constructor order. The flags are stored from booleans as 1 or 0.
            db.execSQL("CREATE TABLE privilegesTable (eventId TEXT, favs TEXT, note TEXT, "
                    + "rate TEXT, linkedin TEXT)");

            // One flag per row, the others NULL.
            db.execSQL("CREATE TABLE surveysTable (eventID TEXT, hasSessions TEXT, "
                    + "hasSpeakers TEXT, hasPostEvent TEXT)");

            // Read by position into the Event constructor (EventDatabase). startTime and endTime
            // are compared with epoch milliseconds, so they hold numbers.
            db.execSQL("CREATE TABLE eventsTable (id TEXT, ownerId TEXT, title TEXT, "
                    + "description TEXT, image TEXT, startTime INTEGER, endTime INTEGER, "
                    + "webSite TEXT, closed TEXT, timezone TEXT, venueAddress TEXT, venueName TEXT, "
                    + "latitude TEXT, longitude TEXT, language TEXT, url TEXT, isprivate TEXT, "
                    + "categoriId TEXT, twitterTag TEXT)");

            // Read by position into the EventCategory constructor.
            db.execSQL("CREATE TABLE eventsCategoryTable (id TEXT, status TEXT, name TEXT)");

            // Read by position into the Exhibitor constructor (ExhibitorDatabase.exhibitorColumns).
            db.execSQL("CREATE TABLE exhibitorTable (first_name TEXT, last_name TEXT, role TEXT, "
                    + "company TEXT, photo_url TEXT, email TEXT, id TEXT, type TEXT, eventId TEXT, "
                    + "language TEXT, translation_of TEXT, porder TEXT, numsession TEXT, "
                    + "description TEXT, rate TEXT, twitter TEXT, linkedin TEXT, youtube TEXT, "
                    + "instagram TEXT, stand TEXT, link TEXT)");

            db.execSQL("CREATE TABLE exhibitorCategoryTable (id TEXT, categoryId TEXT, eventId TEXT)");

            // Read by position: column 1 is the group id, column 2 its name.
            db.execSQL("CREATE TABLE ExhibitorsFilterGroup (eventId TEXT, groupId TEXT, name TEXT)");

            // Read by position: rows are grouped by column 1 (the group) and columns 2 and 3 form
            // a Dupla, in the Dupla constructor order (id, name), as the group rows do.
            db.execSQL("CREATE TABLE ExhibitorsFilterCategory (eventId TEXT, groupId TEXT, "
                    + "categoryId TEXT, name TEXT, descripcion TEXT)");

            db.execSQL("CREATE TABLE statusTable (eventId TEXT, feedStatus TEXT)");

            // Read by position into the Lead constructor as (0, 5, 1, 2, 3).
            db.execSQL("CREATE TABLE leadsTable (id TEXT, attendeeId TEXT, rate TEXT, note TEXT, "
                    + "eventId TEXT, userId TEXT)");

            // Read by position into the Maps constructor.
            db.execSQL("CREATE TABLE mapsTable (id TEXT, image TEXT, eventId TEXT)");

            // Columns 3 to 6 are read by position. mediaType is matched both as text and as a
            // bound integer, so it needs a declared type.
            db.execSQL("CREATE TABLE mediaTable (mediaeventId TEXT, mediaId TEXT, mediaType TEXT, "
                    + "mediafileId TEXT, mediafileTitle TEXT, mediafileurl TEXT, mediafileMime TEXT)");

            // Read by position into MeetingMember (columns 0 to 5, then photo).
            db.execSQL("CREATE TABLE memberTable (meetingId TEXT, firstName TEXT, lastName TEXT, "
                    + "userIs TEXT, company TEXT, role TEXT, photo TEXT)");

            // Sessions and meetings (ids starting with MT). isMeeting is stored from a boolean.
            db.execSQL("CREATE TABLE sessionTable (id TEXT, eventid TEXT, eventday TEXT, time TEXT, "
                    + "opening TEXT, description TEXT, shortdesc TEXT, room TEXT, title TEXT, "
                    + "sorder TEXT, stream TEXT, closing TEXT, rate TEXT, numspeakers TEXT, "
                    + "translation TEXT, isMeeting INTEGER)");

            // Written by insertStreamList, one row per stream of an event.
            db.execSQL("CREATE TABLE streamTable (id TEXT, eventId TEXT, name TEXT, color TEXT)");

            // Written by insertDaysList. getHashDaysbyEventId reads timestamp and id.
            db.execSQL("CREATE TABLE daysTable (id TEXT, eventId TEXT, day TEXT, timestamp TEXT)");

            // Speakers, in the Ponent constructor order.
            db.execSQL("CREATE TABLE ponentsTable (first_name TEXT, last_name TEXT, role TEXT, "
                    + "company TEXT, photo_url TEXT, email TEXT, id TEXT, type TEXT, eventId TEXT, "
                    + "language TEXT, translation_of TEXT, porder TEXT, numsession TEXT, "
                    + "description TEXT, rate TEXT, link TEXT, facebook TEXT, youtube TEXT, "
                    + "instagram TEXT, twitter TEXT, linkedin TEXT, searchableName TEXT)");

            // Which speaker talks in which session.
            db.execSQL("CREATE TABLE ponentSessionTable (ponentId TEXT, sessionId TEXT, eventId TEXT)");

            // Sponsors, in the Sponsor constructor order, and their categories.
            db.execSQL("CREATE TABLE sponsorTable (id TEXT, eventId TEXT, title TEXT, image TEXT, "
                    + "link TEXT, facebook_url TEXT, youtube_url TEXT, instagram_url TEXT, "
                    + "twitter_url TEXT, linkedin_url TEXT, priority TEXT, categoryId TEXT, "
                    + "type TEXT, description TEXT)");
            // getSponsorList joins this to sponsorTable on both id and eventId, so categories are
            // matched per event.
            db.execSQL("CREATE TABLE sponsorCategoryTable (id TEXT, eventId TEXT, name TEXT)");

            // Read by position: is_private (8) is stored from a boolean and read without a null
            // check; withorder (9) is read as an int and sorted on.
            db.execSQL("CREATE TABLE menuTable (eventId TEXT, color TEXT, title TEXT, icon TEXT, "
                    + "witdh TEXT, heigth TEXT, action TEXT, object TEXT, is_private INTEGER, "
                    + "withorder INTEGER, colortxt TEXT, secondTitle TEXT)");

            // Read by position into the Config constructor as (2, "", 1, 3, 4).
            db.execSQL("CREATE TABLE menuconfigTable (eventId TEXT, color TEXT, header TEXT, "
                    + "backimage TEXT, colortext TEXT)");

            // Read by position into the Note constructor (columns 0 to 4).
            db.execSQL("CREATE TABLE notesTable (id TEXT, note TEXT, resource_id TEXT, "
                    + "resource_type TEXT, user_id TEXT, status TEXT)");

            db.execSQL("CREATE TABLE gamePiecesTable (uuidmm TEXT, eventId TEXT)");

            // Read by position into the Registration constructor (columns 0 to 4).
            db.execSQL("CREATE TABLE registrationTable (id TEXT, response TEXT, language TEXT, "
                    + "question TEXT, type TEXT, attendeId TEXT)");

            db.execSQL("CREATE TABLE roomTable (id TEXT, name TEXT, eventid TEXT)");

            // Written with INSERT OR REPLACE ... VALUES(?,?,?,?): exactly four columns, and the key
            // makes REPLACE replace.
            db.execSQL("CREATE TABLE shareTable (shareid TEXT PRIMARY KEY, url TEXT, "
                    + "resourceId TEXT, resourceType TEXT)");

            db.execSQL("CREATE TABLE firebaseSubscribed (suscription TEXT)");

            // Read by position into the Tabs constructor (columns 0 to 4).
            db.execSQL("CREATE TABLE tabsTable (id TEXT, eventId TEXT, header TEXT, content TEXT, "
                    + "name TEXT)");

            db.execSQL("CREATE TABLE tokenTable (access_token TEXT)");

            // Chat rooms with their last message (ChatStore). lastMessage is NULL when the room
            // has none; lastRead is stored from a boolean.
            db.execSQL("CREATE TABLE chatRoomTable (id TEXT, eventId TEXT, userId TEXT, "
                    + "sender TEXT, receiver TEXT, type TEXT, lastUser TEXT, lastMessage TEXT, "
                    + "lastTimeStamp INTEGER, lastRead INTEGER, lastTopic TEXT, lastTopicId TEXT)");

            // Chat notifications waiting for a connection (ChatStore).
            db.execSQL("CREATE TABLE chatToSendTable (topic TEXT, body TEXT, eventId TEXT)");
        }

        /**
         * Version 1 is the only version, so there is nothing to migrate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The returned helper outlives this handler when a store such as ChatStore keeps it.
     */
    public DatabaseHelper getHelper() {
        return helper;
    }

    /**
     * The logged-in user, the userTable row that UserDao.insertUser writes, or null when none is
     * stored.
     */
    public User getUser() {
        // The inherited reader gets a readable connection from this handler's helper.
        return getUser(helper.getReadableDatabase());
    }

    /**
     * Removes the logged-in user's data: the user row, notes, favourites, leads, meetings, chats,
     * group chats, registration answers and topic subscriptions. The refresh timestamps are
     * cleared too, so that the next user's lists are fetched again. Event data (events,
     * attendees, sessions, speakers, sponsors, menus, configuration) is kept. The user's data is
     * removed for every event, so isMultievent and eventId do not change what is removed.
     */
    public void dologout(Activity activity, boolean isMultievent, String eventId) {

        // Opened before the try, so a failure to open the file is thrown to the caller with
        // nothing removed.
        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            // All the deletes commit together. On an SQLException the transaction is rolled back
            // and every table keeps its rows.
            database.beginTransaction();

            // A null where clause deletes every row of the table.
            database.delete("userTable", null, null);
            database.delete("notesTable", null, null);
            database.delete("attendeeLikeTable", null, null);
            database.delete("sessionLikeTable", null, null);
            database.delete("ponentLikeTable", null, null);
            database.delete("exhibitorLikeTable", null, null);
            database.delete("sponsorLikeTable", null, null);
            database.delete("leadsTable", null, null);
            // Only meetings are removed from sessionTable; event sessions stay. SQLite's LIKE
            // ignores ASCII case, so ids starting with "mt" match too.
            database.delete("sessionTable", "id LIKE 'MT%'", null);
            database.delete("memberTable", null, null);
            database.delete("chatRoomTable", null, null);
            database.delete("chatToSendTable", null, null);
            database.delete("chatGrupalTable", null, null);
            database.delete("registrationTable", null, null);
            database.delete("firebaseSubscribed", null, null);
            database.delete("cacheTable", null, null);

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not delete user data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    // -----------------------------------------------------------------------------
    //region Event content

    /**
     * Replaces the event's days when the list is not empty. A failure rolls the change back and
     * is thrown to the caller, which reports it.
     */
    public void insertDaysList(ArrayList<Days> days, String eventId) {

        // Opened outside the try: a failure to open throws before any transaction starts.
        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            // There is no catch, so an exception skips setTransactionSuccessful; endTransaction
            // then rolls back and the exception reaches the caller.
            database.beginTransaction();

            // An empty list keeps the stored days. Example: days [d1, d2] for event e remove e's
            // rows and insert two new ones; other events are untouched.
            if (days != null && days.size() > 0) {
                database.delete("daysTable", "eventId = ?", new String[]{eventId});
            }

            // A null list passes the check above and throws here, so the rollback leaves
            // everything unchanged.
            for (Days day : days) {
                ContentValues values = new ContentValues();
                values.put("id", day.getId());
                values.put("eventId", eventId);
                values.put("day", day.getDay());
                values.put("timestamp", day.getTimeStamp());
                database.insertOrThrow("daysTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Maps each stored day of the event from its timestamp (start of the day, UTC, in Unix seconds,
     * as Meeting.getTimeStamp gives it) to its id. Empty when no day is stored or on an error.
     */
    public HashMap<String, String> getHashDaysbyEventId(String eventId) {

        HashMap<String, String> days = new HashMap<String, String>();
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = helper.getReadableDatabase();
            cursor = database.rawQuery("SELECT timestamp, id FROM daysTable WHERE eventId = ?",
                    new String[]{eventId});

            // moveToFirst already fails on an empty result; either way the map stays empty and a
            // message is logged.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    // Days that share a timestamp collapse into one entry, the last one read. With
                    // no ORDER BY, which row that is is not fixed.
                    days.put(cursor.getString(0), cursor.getString(1));
                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open days in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read event days");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return days;
    }

    /**
     * Replaces the event's sessions when the list is not empty. Meetings, stored in the same table
     * with ids starting with MT, are kept. A failure rolls the change back and is thrown to the
     * caller.
     */
    public void insertSessionList(ArrayList<Session> sessions, String eventId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            if (sessions != null && sessions.size() > 0) {
                // NOT LIKE 'MT%' keeps meetings, so refreshing sessions never drops them; dologout
                // removes them instead.
                database.delete("sessionTable", "eventid = ? AND id NOT LIKE 'MT%'",
                        new String[]{eventId});
            }

            // A null list throws here after the rollback is set up, and nothing changes.
            for (Session session : sessions) {
                ContentValues values = new ContentValues();
                values.put("id", session.getId());
                values.put("eventid", eventId);
                values.put("eventday", session.getEventDay());
                values.put("time", session.getTime());
                values.put("opening", session.getOpening());
                values.put("description", session.getDescription());
                values.put("shortdesc", session.getShortDescription());
                values.put("room", session.getRoom());
                values.put("title", session.getTitle());
                values.put("sorder", session.getOrder());
                values.put("stream", session.getStream());
                values.put("closing", session.getClosing());
                // rate is not written, so a session stored again here starts with a NULL rate.
                values.put("numspeakers", session.getNumSpeakers());
                values.put("translation", session.getTranslationOf());
                // Stored as 0, marking an event session rather than a meeting.
                values.put("isMeeting", false);
                database.insertOrThrow("sessionTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Replaces the event's streams when the list is not empty. A failure rolls the change back and
     * is thrown to the caller.
     */
    public void insertStreamList(ArrayList<Stream> streams, String eventId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // An empty list keeps the stored streams of the event.
            if (streams != null && streams.size() > 0) {
                database.delete("streamTable", "eventId = ?", new String[]{eventId});
            }

            for (Stream stream : streams) {
                ContentValues values = new ContentValues();
                values.put("id", stream.getId());
                values.put("eventId", eventId);
                values.put("name", stream.getName());
                values.put("color", stream.getColor());
                database.insertOrThrow("streamTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Replaces the event's sponsors when the list is not empty. A failure rolls the change back and
     * is thrown to the caller.
     */
    public void insertSponsorList(ArrayList<Sponsor> sponsors, String eventId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // Only sponsorTable is replaced. Category rows stay as they are and are joined again
            // on every read.
            if (sponsors != null && sponsors.size() > 0) {
                database.delete("sponsorTable", "eventId = ?", new String[]{eventId});
            }

            for (Sponsor sponsor : sponsors) {
                ContentValues values = new ContentValues();
                values.put("id", sponsor.getId());
                values.put("eventId", eventId);
                values.put("title", sponsor.getTitle());
                values.put("image", sponsor.getImage());
                values.put("link", sponsor.getLink());
                values.put("facebook_url", sponsor.getFacebook_url());
                values.put("youtube_url", sponsor.getYoutube_url());
                values.put("instagram_url", sponsor.getInstagram_url());
                values.put("twitter_url", sponsor.getTwitter_url());
                values.put("linkedin_url", sponsor.getLinkedin_url());
                // Stored as text; getSponsorList casts it to sort by number.
                values.put("priority", sponsor.getPriority());
                values.put("categoryId", sponsor.getCategoryId());
                values.put("type", sponsor.getType());
                values.put("description", sponsor.getDescription());
                database.insertOrThrow("sponsorTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Stores the event's speakers. A failure rolls the change back and is thrown to the caller.
     *
     * @param backUp Indicates if the previous speakers of the event are removed before inserting
     *               (only when the list is not empty)
     */
    public void insertPonentsList(ArrayList<Ponent> ponents, boolean backUp, String eventId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // With backUp false nothing is removed, so a speaker already stored gets a second row
            // and getPonentsList returns it twice.
            if (ponents != null && ponents.size() > 0 && backUp) {
                database.delete("ponentsTable", "eventId = ?", new String[]{eventId});
            }

            for (Ponent ponent : ponents) {
                ContentValues values = new ContentValues();
                values.put("first_name", ponent.getFirst_name());
                values.put("last_name", ponent.getLast_name());
                values.put("role", ponent.getRole());
                values.put("company", ponent.getCompany());
                values.put("photo_url", ponent.getPhoto_url());
                values.put("email", ponent.getEmail());
                values.put("id", ponent.getId());
                values.put("type", ponent.getType());
                values.put("eventId", eventId);
                values.put("language", ponent.getLanguaje());
                values.put("translation_of", ponent.getTranslation_of());
                // Stored as text; getPonentsList casts it to sort by number.
                values.put("porder", ponent.getOrder());
                values.put("numsession", ponent.getNum_sessions());
                values.put("description", ponent.getDescription());
                values.put("rate", ponent.getRate());
                values.put("link", ponent.getLink());
                values.put("facebook", ponent.getFacebook_url());
                values.put("youtube", ponent.getYoutube_url());
                values.put("instagram", ponent.getInstagram_url());
                values.put("twitter", ponent.getTwitter_url());
                values.put("linkedin", ponent.getLinkedin_url());
                values.put("searchableName", ponent.getSearchableName());
                database.insertOrThrow("ponentsTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Replaces the sessions linked to one speaker when the list is not empty. A failure rolls the
     * change back and is thrown to the caller.
     */
    public void insertPonentsSessionList(ArrayList<SessionPonent> sessions, String eventId, String ponentId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // Only this speaker's links in the event are replaced. Other speakers' links,
            // including links to the same sessions, stay.
            if (sessions != null && sessions.size() > 0) {
                database.delete("ponentSessionTable", "eventId = ? AND ponentId = ?",
                        new String[]{eventId, ponentId});
            }

            for (SessionPonent session : sessions) {
                ContentValues values = new ContentValues();
                values.put("ponentId", ponentId);
                values.put("sessionId", session.getId());
                values.put("eventId", eventId);
                database.insertOrThrow("ponentSessionTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Replaces the speakers linked to one session when the list is not empty. Only the links are
     * stored; the speakers themselves come from insertPonentsList. A failure rolls the change back
     * and is thrown to the caller.
     */
    public void insertPonentsSessionsList(ArrayList<Ponent> ponents, String eventId, String sessionId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // Same table as insertPonentsSessionList, seen from the session side: only this
            // session's links are replaced.
            if (ponents != null && ponents.size() > 0) {
                database.delete("ponentSessionTable", "eventId = ? AND sessionId = ?",
                        new String[]{eventId, sessionId});
            }

            for (Ponent ponent : ponents) {
                ContentValues values = new ContentValues();
                values.put("ponentId", ponent.getId());
                values.put("sessionId", sessionId);
                values.put("eventId", eventId);
                database.insertOrThrow("ponentSessionTable", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Stores the speaker's rate on every row with that speaker id.
     */
    public void updatePonentRate(String rate, String speakerId) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("rate", rate);
            // Matches the id in every event. A later insertPonentsList with backUp true rewrites
            // the row with the list's rate.
            database.update("ponentsTable", values, "id = ?", new String[]{speakerId});
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not update rate");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            database.close();
        }
    }

    /**
     * The event's speakers by their order. Empty when none is stored or on an error.
     */
    public ArrayList<Ponent> getPonentsList(String eventId) {
        // CAST sorts by number, where text order would put "10" before "2". A non-numeric porder
        // casts to 0 and sorts first. All 22 columns feed the constructor in table order.
        return readList("SELECT * FROM ponentsTable WHERE eventId = ? ORDER BY CAST(porder AS INTEGER)",
                new String[]{eventId}, c -> new Ponent(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
                        c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12),
                        c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17),
                        c.getString(18), c.getString(19), c.getString(20), c.getString(21)));
    }

    /**
     * The event's sponsors by priority, each with its category when that is stored. Empty when
     * none is stored or on an error.
     */
    public ArrayList<Sponsor> getSponsorList(String eventId) {
        // A category stored twice for the same id and event would return the sponsor twice, once
        // per matching row.
        return readList("SELECT sponsorTable.*, sponsorCategoryTable.name FROM sponsorTable"
                        + " LEFT JOIN sponsorCategoryTable ON sponsorCategoryTable.id = sponsorTable.categoryId"
                        + " AND sponsorCategoryTable.eventId = sponsorTable.eventId"
                        + " WHERE sponsorTable.eventId = ? ORDER BY CAST(priority AS INTEGER)",
                new String[]{eventId}, c -> {
                    Sponsor sponsor = new Sponsor(c.getString(0), c.getString(1), c.getString(2),
                            c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
                            c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(12),
                            c.getString(13));
                    // The LEFT JOIN keeps sponsors without a matching category; their column 14 is
                    // NULL and no category is set. Example: categoryId c1 with a stored row (c1,
                    // e, Gold) gives SponsorCategory(c1, Gold).
                    if (!c.isNull(14)) {
                        sponsor.setCategory(new SponsorCategory(c.getString(11), c.getString(14)));
                    }
                    return sponsor;
                });
    }

    /**
     * The event's sessions (not its meetings) by time. Empty when none is stored or on an error.
     */
    public ArrayList<Session> getSessionList(String eventId) {
        // Sorted by time as a number, then by opening as text. Column 12 (rate) and column 15
        // (isMeeting) are not passed to Session.
        return readList("SELECT * FROM sessionTable WHERE eventid = ? AND id NOT LIKE 'MT%'"
                        + " ORDER BY CAST(time AS INTEGER), opening",
                new String[]{eventId}, c -> new Session(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7),
                        c.getString(8), c.getString(9), c.getString(10), c.getString(11), c.getString(13),
                        c.getString(14)));
    }

    /**
     * Maps the cursor's current row. It must not move the cursor, because readList advances it.
     */
    private interface RowReader<T> {
        T read(Cursor cursor);
    }

    /**
     * The query's rows, each built by the reader. Empty when there are none or on an error.
     */
    private <T> ArrayList<T> readList(String query, String[] args, RowReader<T> reader) {

        ArrayList<T> items = new ArrayList<T>();
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = helper.getReadableDatabase();
            cursor = database.rawQuery(query, args);
            // A new cursor starts before the first row, so the loop visits each row once and an
            // empty result gives an empty list.
            while (cursor.moveToNext()) {
                items.add(reader.read(cursor));
            }
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read the list");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            // SQLiteException is an SQLException, so a failure to open also lands here, and rows
            // read before the error are dropped. Other exceptions thrown by a reader pass through
            // after the cursor and the connection are closed.
            items = new ArrayList<T>();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return items;
    }

    //endregion
    // -----------------------------------------------------------------------------
    //region Favourites

    /**
     * Replaces the table's rows with the given ids, all with the same status, when the list is not
     * empty. keepWhere, when not null, selects rows that are kept. A failure rolls the change back
     * and is thrown to the caller.
     */
    private void insertLikeList(String table, ArrayList<String> ids, String status, String keepWhere) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // An empty list keeps every row, pending ones included. Otherwise every row outside
            // keepWhere is removed whatever its status, so adds (1) and removals (2) not yet sent
            // are dropped.
            if (ids.size() > 0) {
                // keepWhere is placed into the SQL as written, for example NOT (id LIKE 'MT%'). A
                // null clause deletes every row.
                database.delete(table, keepWhere == null ? null : "NOT (" + keepWhere + ")", null);
            }

            // Duplicate ids give duplicate rows, since nothing is keyed; getLikeIds reads them
            // back once through DISTINCT. Example: rows (MT1, 1) and (s3, 2), ids [s1, s2], status
            // 0 and the MT keepWhere leave (MT1, 1), (s1, 0) and (s2, 0).
            for (String id : ids) {
                ContentValues values = new ContentValues();
                values.put("id", id);
                values.put("status", status);
                database.insertOrThrow(table, null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Adds one row for the id, replacing any row it already has, so that each id keeps one row.
     */
    private void insertLike(String table, String id, String status) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            database.beginTransaction();

            // Deleting first keeps one row per id, whatever its status. Example: a row (42, 2)
            // followed by insertLike(42, 1) leaves (42, 1). On failure the rollback keeps the old
            // row.
            database.delete(table, "id = ?", new String[]{id});

            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("status", status);
            database.insertOrThrow(table, null, values);

            database.setTransactionSuccessful();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not insert like");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            database.endTransaction();
            database.close();
        }
    }

    private void updateLike(String table, String id, String status) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("status", status);
            // Changes every row with the id, and nothing when there is none; hasLikeRow tells the
            // two cases apart.
            database.update(table, values, "id = ?", new String[]{id});
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not update like");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            database.close();
        }
    }

    private void deleteLike(String table, String id) {

        SQLiteDatabase database = helper.getWritableDatabase();

        try {
            // Drops the row in any status. Unlike setting status 2, the removal never appears in
            // the delete lists that are sent on.
            database.delete(table, "id = ?", new String[]{id});
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not delete like");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            database.close();
        }
    }

    /**
     * Counts the table's rows matching where. False when there are none or on an error.
     */
    private boolean isAnyLike(String table, String where, String[] args) {

        int count = 0;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = helper.getReadableDatabase();
            // table and where come only from this class's constants, and values go through args.
            // COUNT always yields one row.
            cursor = database.rawQuery("SELECT COUNT (*) FROM " + table + " WHERE " + where, args);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                count = cursor.getInt(0);
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open likes in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read likes");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * A favourite is a row for the id that is not waiting to be removed.
     */
    private boolean isLiked(String table, String id) {
        // Example: a row (7, 2) gives false, while (7, 0) or (7, 1) gives true. A NULL status
        // fails != and counts as not liked.
        return isAnyLike(table, "id = ? AND status != ?", new String[]{id, "2"});
    }

    /**
     * A row for the id in any status, including one waiting to be removed.
     */
    private boolean hasLikeRow(String table, String id) {
        return isAnyLike(table, "id = ?", new String[]{id});
    }

    private boolean isAnyLikePending(String table) {
        // Pending means added here (1) or removed here (2) and not yet sent. A NULL status is not
        // counted.
        return isAnyLike(table, "status != ?", new String[]{"0"});
    }

    /**
     * Distinct ids of the table's rows matching where, in stored order. Empty when there are none
     * or on an error.
     */
    private ArrayList<String> getLikeIds(String table, String where, String[] args) {

        ArrayList<String> ids = new ArrayList<String>();
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            database = helper.getReadableDatabase();
            // DISTINCT collapses the duplicate rows that insertLikeList may store.
            cursor = database.rawQuery("SELECT DISTINCT id FROM " + table + " WHERE " + where, args);

            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    ids.add(cursor.getString(0));
                } while (cursor.moveToNext());
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open likes in database");
            ids = new ArrayList<String>();
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not read likes");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
            ids = new ArrayList<String>();
        } finally {
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return ids;
    }

    /**
     * Ids of the favourites, leaving out those waiting to be removed.
     */
    private ArrayList<String> getLikedIds(String table) {
        // Includes synced (0) favourites and those added here but not yet sent (1).
        return getLikeIds(table, "status != ?", new String[]{"2"});
    }

    private ArrayList<String> getLikeIdsWithStatus(String table, String status) {
        return getLikeIds(table, "status = ?", new String[]{status});
    }

    // Attendees

    public boolean isAttendeeFavourite(String id) {
        return isLiked("attendeeLikeTable", id);
    }

    /**
     * The stored id is the event attendee id, as in AttendeeDatabase.insertAttendeeLikeList.
     */
    public void insertAttendeeLike(LikeAttendees like, String status) {
        insertLike("attendeeLikeTable", like.getEventAttendeeId(), status);
    }

    public void updateAttendeeLike(String id, String status) {
        // Sets the status on the attendee's row; an id with no row is left without one.
        updateLike("attendeeLikeTable", id, status);
    }

    public void deleteAttendeeLike(String id) {
        deleteLike("attendeeLikeTable", id);
    }

    public ArrayList<String> getMyAttendeeString() {
        return getLikedIds("attendeeLikeTable");
    }

    public ArrayList<LikeAttendees> getMyAttendeesDeleteStringToSincro() {
        ArrayList<LikeAttendees> likes = new ArrayList<LikeAttendees>();
        // Status 2 rows are favourites removed here. Each becomes a LikeAttendees built from its
        // id alone, to be sent as a removal.
        for (String id : getLikeIdsWithStatus("attendeeLikeTable", "2")) {
            likes.add(new LikeAttendees(id));
        }
        return likes;
    }

    public ArrayList<LikeAttendees> getMyAttendeesPostStringToSincro() {
        ArrayList<LikeAttendees> likes = new ArrayList<LikeAttendees>();
        // Status 1 rows are favourites added here and not yet sent, each built from its id alone.
        for (String id : getLikeIdsWithStatus("attendeeLikeTable", "1")) {
            likes.add(new LikeAttendees(id));
        }
        return likes;
    }

    public boolean isAnyFavoriteAttendeePending() {
        return isAnyLikePending("attendeeLikeTable");
    }

    // Exhibitors

    public boolean isExhibitorFavourite(String id) {
        return isLiked("exhibitorLikeTable", id);
    }

    /**
     * True when the exhibitor has a row in any status, so that adding it again updates the row.
     */
    public boolean isExhibitortFavouriteForAddOfflineAndOnline(String id) {
        return hasLikeRow("exhibitorLikeTable", id);
    }

    public void insertExhibitorLike(LikeExhibitors like, String status) {
        // Keyed by the like's getSpeakerId value, as insertExhibitorsLikeList also is, so single
        // and list writes store the same id.
        insertLike("exhibitorLikeTable", like.getSpeakerId(), status);
    }

    public void updateExhibitorLike(String id, String status) {
        updateLike("exhibitorLikeTable", id, status);
    }

    public void deleteExhibitorsLike(String id) {
        deleteLike("exhibitorLikeTable", id);
    }

    public ArrayList<String> getMyExhibitorsString() {
        return getLikedIds("exhibitorLikeTable");
    }

    /**
     * Replaces all exhibitor likes when the list is not empty. A failure is thrown to the caller.
     */
    public void insertExhibitorsLikeList(ArrayList<LikeExhibitors> likes, String status) {
        ArrayList<String> ids = new ArrayList<String>();
        for (LikeExhibitors like : likes) {
            ids.add(like.getSpeakerId());
        }
        // No keepWhere: every exhibitor row is replaced, pending ones included.
        insertLikeList("exhibitorLikeTable", ids, status, null);
    }

    // Speakers

    public boolean isPonentFavourite(String id) {
        return isLiked("ponentLikeTable", id);
    }

    /**
     * True when the speaker has a row in any status, so that adding it again updates the row.
     */
    public boolean isPonentFavouriteForAddOfflineAndOnline(String id) {
        return hasLikeRow("ponentLikeTable", id);
    }

    public void insertPonentLike(LikePonents like, String status) {
        // Keyed by getSpeakerId, the same id that insertPonentLikeList stores.
        insertLike("ponentLikeTable", like.getSpeakerId(), status);
    }

    public void updatePonentLike(String id, String status) {
        updateLike("ponentLikeTable", id, status);
    }

    public void deletePonentsLike(String id) {
        deleteLike("ponentLikeTable", id);
    }

    public ArrayList<String> getMyPonentsString() {
        return getLikedIds("ponentLikeTable");
    }

    public ArrayList<LikePonents> getMyPonentsDeleteStringToSincro() {
        ArrayList<LikePonents> likes = new ArrayList<LikePonents>();
        // Status 2 rows are speakers removed here, returned so the removal can be sent.
        for (String id : getLikeIdsWithStatus("ponentLikeTable", "2")) {
            likes.add(new LikePonents(id));
        }
        return likes;
    }

    public ArrayList<LikePonents> getMyPonentsPostStringToSincro() {
        ArrayList<LikePonents> likes = new ArrayList<LikePonents>();
        // Status 1 rows are speakers added here and not yet sent.
        for (String id : getLikeIdsWithStatus("ponentLikeTable", "1")) {
            likes.add(new LikePonents(id));
        }
        return likes;
    }

    public boolean isAnyFavoritePonentPending() {
        return isAnyLikePending("ponentLikeTable");
    }

    /**
     * Replaces all speaker likes when the list is not empty. A failure is thrown to the caller.
     */
    public void insertPonentLikeList(ArrayList<LikePonents> likes, String status) {
        ArrayList<String> ids = new ArrayList<String>();
        for (LikePonents like : likes) {
            ids.add(like.getSpeakerId());
        }
        // No keepWhere: every speaker row is replaced, pending ones included.
        insertLikeList("ponentLikeTable", ids, status, null);
    }

    // Sessions

    public boolean isSessionFavourite(String id) {
        return isLiked("sessionLikeTable", id);
    }

    public void insertSessionLike(LikeSession like, String status) {
        // Session and meeting favourites share this table and are told apart only by the MT prefix
        // of the id.
        insertLike("sessionLikeTable", like.getSessionId(), status);
    }

    public void updateSessionLike(String id, String status) {
        updateLike("sessionLikeTable", id, status);
    }

    public void deleteSessionLike(String id) {
        deleteLike("sessionLikeTable", id);
    }

    public ArrayList<String> getMySessionsString() {
        return getLikedIds("sessionLikeTable");
    }

    public ArrayList<LikePostSession> getMySessionDeleteStringToSincro() {
        ArrayList<LikePostSession> likes = new ArrayList<LikePostSession>();
        // The filter is on status alone, so removals of meetings (MT ids) are returned too.
        for (String id : getLikeIdsWithStatus("sessionLikeTable", "2")) {
            likes.add(new LikePostSession(id));
        }
        return likes;
    }

    public ArrayList<LikePostSession> getMySessionsPostStringToSincro() {
        ArrayList<LikePostSession> likes = new ArrayList<LikePostSession>();
        // Adds of meetings (MT ids) are returned along with those of sessions.
        for (String id : getLikeIdsWithStatus("sessionLikeTable", "1")) {
            likes.add(new LikePostSession(id));
        }
        return likes;
    }

    public boolean isAnyFavoriteSessionPending() {
        return isAnyLikePending("sessionLikeTable");
    }

    /**
     * Replaces the session likes when the list is not empty. The rows of meetings (ids starting
     * with MT), which MeetingStore writes, are kept. A failure is thrown to the caller.
     */
    public void insertSessionLikeList(ArrayList<LikeSession> likes, String status) {
        ArrayList<String> ids = new ArrayList<String>();
        for (LikeSession like : likes) {
            ids.add(like.getSessionId());
        }
        // Example: rows (MT5, 0) and (s9, 0) with likes [s1] leave (MT5, 0) and (s1, status); s9
        // is removed even when it was pending.
        insertLikeList("sessionLikeTable", ids, status, "id LIKE 'MT%'");
    }

    // Sponsors

    public boolean isSponsorFavourite(String id) {
        return isLiked("sponsorLikeTable", id);
    }

    public void insertSponsorLike(LikeSponsor like, String status) {
        // Keyed by getSponsorId, the same id that insertSponsorLikeList stores.
        insertLike("sponsorLikeTable", like.getSponsorId(), status);
    }

    public void updateSponsorLike(String id, String status) {
        updateLike("sponsorLikeTable", id, status);
    }

    public void deleteSponsorLike(String id) {
        deleteLike("sponsorLikeTable", id);
    }

    public ArrayList<String> getMySponsorsString() {
        return getLikedIds("sponsorLikeTable");
    }

    public ArrayList<LikeSponsor> getMySponsorsDeleteStringToSincro() {
        ArrayList<LikeSponsor> likes = new ArrayList<LikeSponsor>();
        // Status 2 rows are sponsors removed here, returned so the removal can be sent.
        for (String id : getLikeIdsWithStatus("sponsorLikeTable", "2")) {
            likes.add(new LikeSponsor(id));
        }
        return likes;
    }

    public ArrayList<LikeSponsor> getMySponsorsPostStringToSincro() {
        ArrayList<LikeSponsor> likes = new ArrayList<LikeSponsor>();
        // Status 1 rows are sponsors added here and not yet sent.
        for (String id : getLikeIdsWithStatus("sponsorLikeTable", "1")) {
            likes.add(new LikeSponsor(id));
        }
        return likes;
    }

    public boolean isAnyFavoriteSponsorPending() {
        return isAnyLikePending("sponsorLikeTable");
    }

    /**
     * Replaces all sponsor likes when the list is not empty. A failure is thrown to the caller.
     */
    public void insertSponsorLikeList(ArrayList<LikeSponsor> likes, String status) {
        ArrayList<String> ids = new ArrayList<String>();
        for (LikeSponsor like : likes) {
            ids.add(like.getSponsorId());
        }
        // No keepWhere: every sponsor row is replaced, pending ones included.
        insertLikeList("sponsorLikeTable", ids, status, null);
    }

    //endregion
}
