package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.listeners.RefreshErrorListener;
import com.jalnono.eccore.listeners.VolleyErrorListener;
import com.jalnono.eccore.model.MyAttendee;
import com.jalnono.eccore.model.User;
import com.jalnono.eccore.model.VolleyErrorModel;
import com.jalnono.eccore.network.RequestQueueManager;
import com.jalnono.eccore.request.AttendeeRequests;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

/**
 * Single shared DAO over userTable. Every method opens the database from dbHelper into a local
 * handle and closes it before returning, so calls on other threads keep their own.
 */
public class UserDao extends UserDaoBase {


    private static UserDao instance = new UserDao();
    private static DatabaseHandler.DatabaseHelper dbHelper;


    private UserDao() {
    }

    /**
     * The instance is created once, but each call replaces the static dbHelper with one built from
     * the given context, so the latest caller's context is used by all later operations.
     */
    public static UserDao getInstance(Context context) {

        dbHelper = new DatabaseHandler(context).getHelper();

        return instance;
    }
    /**
     * Removes every row in userTable, not only the current user's.
     */
    public void deleteUser() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.execSQL("DELETE FROM userTable");
        if (db!=null)
        {
            db.close();
        }


    }


    /**
     * Returns null when the table is empty or a SQLite error is logged. If several rows exist,
     * each pass overwrites entry, so the last row read is the one returned. Columns are mapped by
     * position 0..31, so the table's column order must match the User constructor's argument
     * order.
     */
    public User getUser() {

        long start = System.currentTimeMillis();
        Cursor cursor = null;
        User entry = null;
        SQLiteDatabase db = null;

        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM userTable", null);
            // moveToFirst is false on an empty result, so an empty table takes the else branch and
            // entry stays null.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    entry = new User(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getString(3),
                            cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7),
                            cursor.getString(8), cursor.getString(9),
                            cursor.getString(10), cursor.getString(11),
                            cursor.getString(12), cursor.getString(13),
                            cursor.getString(14), cursor.getString(15),
                            cursor.getString(16), cursor.getString(17),
                            cursor.getString(18), cursor.getString(19),
                            cursor.getString(20), cursor.getString(21),
                            cursor.getString(22), cursor.getString(23),
                            cursor.getString(24), cursor.getString(25),
                            cursor.getString(26), cursor.getString(27),
                            cursor.getString(28), cursor.getString(29),
                            cursor.getString(30), cursor.getString(31));

                } while (cursor.moveToNext());

            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

        } catch (SQLiteException e) {
            AppUtils.printMessageLog("ContentValues", "Could not open user in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            // Close the database
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Elapsed read time in milliseconds is logged on every call.
        long stop = System.currentTimeMillis();
        long diff = stop-start;
        AppUtils.printMessage("USER - "+String.valueOf(diff));
        return entry;

    }

    /**
     * Returns an empty string when no user is stored.
     */
    public String getUserId(Context context) {

        String result = "";
        User user = UserDao.getInstance(context).getUser();
        if (user != null) {
            result = user.getId();
        }
        return result;

    }

    /**
     * Replaces the stored row for this user id with the given user and event id. A null user skips
     * the delete, then the first getter throws inside the try; that is logged and nothing is
     * inserted.
     */
    public void insertUser(User user, String eventId) {

        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {

            db.beginTransaction();

            // Removing any row with the same id first keeps one row per id, so the insert below
            // does not duplicate it. The delete is part of the transaction.
            if (user != null) {
                //If the user is stored on db, we delete it
                db.delete("userTable", "id = ?", new String[]{user.getId()});
            }

            ContentValues val = new ContentValues();

            val.put("active", user.getActive());
            val.put("user_alias", user.getUser_alias());
            val.put("created_on", user.getCreated_on());
            val.put("email", user.getEmail());
            val.put("forgotten_password_time", user.getForgotten_password_time());
            val.put("id", user.getId());
            val.put("last_login", user.getLast_login());
            val.put("linkedin_id", user.getLinkedin_id());
            val.put("moderate", user.getModerate());
            val.put("twitter_id", user.getTwitter_id());
            val.put("public_account", user.getPublic_account());
            val.put("first_name", user.getFirst_name());
            val.put("last_name", user.getLast_name());
            val.put("role", user.getRole());
            val.put("company", user.getCompany());
            val.put("linkedin_url", user.getLinkedin_url());
            val.put("twitter_user", user.getTwitter_user());
            val.put("facebook_url", user.getFacebook_url());
            val.put("googleplus_url", user.getGoogleplus_url());
            val.put("site_url", user.getSite_url());
            val.put("photo_url", user.getPhoto_url());
            val.put("longitude", user.getLongitude());
            val.put("latitude", user.getLatitude());
            val.put("long_bio", user.getLong_bio());
            val.put("user_token", user.getUser_token());
            val.put("phone", user.getPhone());

            val.put("eventid", eventId);
            // The delegateId column is filled from getDelegateType.
            val.put("delegateId", user.getDelegateType());
            val.put("ticketId", user.getTicketId());
            // insertOrThrow throws on a constraint failure. The catch logs it and
            // setTransactionSuccessful is skipped, so endTransaction rolls the delete and the
            // insert back.
            id = db.insertOrThrow("userTable", null, val);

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

    /**
     * Uses only locally stored data. No user reports 0, and a user missing from the stored
     * attendees reports 1, both through onRefreshRequestIsNotUser. An attendee reports
     * onRefreshRequest(true). When no attendees are stored for the event, no callback is made.
     */
    public void offlineStatusOfUserForThisEvent(final String eventId, final Context context, final RefreshErrorListener listener, final int itemPos, final Object viewType) {

        User user = UserDao.getInstance(context).getUser();
        if (user == null) {
            //NO USER avoid checking attendee
            listener.onRefreshRequestIsNotUser(0, context);

        } else {

            if (AttendeeDatabase.getInstance(context).getAttendeeCount(eventId) != 0) {
                //It means we have the attendees on database
                //Now we need to see if the current user exist there
                final Boolean isAttendee = AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), eventId);
                // A null result counts as not attendee.
                if (Boolean.TRUE.equals(isAttendee)) {

                    // we are attendee of event
                    listener.onRefreshRequest(true, itemPos, viewType);
                } else {

                    listener.onRefreshRequestIsNotUser(1, context);
                }

            }
        }


    }

    /**
     * Returns 0 if there is no user, 2 if the user is an attendee of the event
     * in the local database, and 1 otherwise.
     */
    public int statusOfUserForThisEvent(String eventId, Context context) {

        User user = UserDao.getInstance(context).getUser();
        if (user == null) {
            return 0; //it is not a user of my app
        } else {
            if (AttendeeDatabase.getInstance(context).getAttendeeCount(eventId) != 0) {
                //It means we have the attendees on database
                //Now we need to see if the current user exist there
                Boolean isAttendee = AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), eventId);
                // A null result counts as not attendee, giving 1.
                if (Boolean.TRUE.equals(isAttendee)) {
                    // we are attendee of event
                    return 2; //Yes I'm attendee
                }
            }
            return 1; //It is a user of my app
        }

    }

    /**
     * With checkOffline false, the user is reported as attendee without any check. Otherwise
     * stored attendees decide. When none are stored for the event, the server is asked and its
     * answer is passed on.
     */
    public void statusOfUserForThisEvent(final User user, boolean checkOffline, final String eventId, final Context context, final RefreshErrorListener listener, final int itemPos, final Object viewType) {

        if (checkOffline) {

            if (user == null) {
                listener.onRefreshRequestIsNotUser(0, context);

            } else {
                if (AttendeeDatabase.getInstance(context).getAttendeeCount(eventId) != 0) {
                    //It means we have the user on database
                    //Now we need to see if the current user exist there
                    Boolean isAttendee = AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), eventId);

                    // If isUserAttendee returns null, neither branch fires and the listener gets
                    // no callback.
                    if (Boolean.TRUE.equals(isAttendee)) {
                        // we are attendee of event
                        listener.onRefreshRequest(true, itemPos, viewType);
                    } else if (Boolean.FALSE.equals(AttendeeDatabase.getInstance(context).isUserAttendee(user.getId(), eventId))) {

                        listener.onRefreshRequestIsNotUser(1, context);
                    }

                } else {

                    if (AttendeeDatabase.getInstance(context).getAttendeeCount(eventId) == 0) {
                        //Request the attendees if they are not on database, coz if attendees are on DB our got the result that he is not attendee
                        RequestQueueManager.getInstance(context).getRequestQueue().add(AttendeeRequests.getUserIdsRequest(context, new VolleyErrorListener() {
                            @Override
                            public void onError(VolleyError volleyError) {
                                // Errors that carry a response body report back as not attendee.
                                // Errors without one (timeout, no connection) report an error.
                                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                    VolleyErrorModel body = null;
                                    try {
                                        String json = null;
                                        json = new String(volleyError.networkResponse.data,
                                                HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));
                                        Gson gson = new Gson();
                                        body = gson.fromJson(json, new TypeToken<VolleyErrorModel>() {
                                        }.getType());

                                        // Reached only when the charset is supported; an
                                        // UnsupportedEncodingException ends without a callback.
                                        listener.onRefreshRequest(false, itemPos, viewType);
                                    } catch (UnsupportedEncodingException e) {
                                    }
                                } else {
                                    listener.onRefreshErrorRequest();
                                }
                            }

                            @Override
                            public void onError(String s) {
                                listener.onRefreshErrorRequest();
                            }

                            @Override
                            public void onResponse(Object o, int i) {

                                // The cast expects the request to deliver a Boolean; another type
                                // throws ClassCastException here.
                                Boolean attendees = (Boolean) o;
                                listener.onRefreshRequest(attendees, itemPos, viewType);


                            }
                        }, eventId));

                    }
                }

            }

        } else {

            listener.onRefreshRequest(true, itemPos, viewType);
        }

    }

    /**
     * Updates profile fields of the row matching user.getId(). id, user_token, eventid,
     * delegateId, ticketId and user_qr are left unchanged. Returns false when no row matched or
     * an exception was logged.
     */
    public boolean updateUser(User user) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = 0;

        try {


            db.beginTransaction();
            ContentValues val = new ContentValues();
            val.put("active", user.getActive());
            val.put("user_alias", user.getUser_alias());
            val.put("created_on", user.getCreated_on());
            val.put("email", user.getEmail());
            val.put("forgotten_password_time", user.getForgotten_password_time());
            val.put("last_login", user.getLast_login());
            val.put("linkedin_id", user.getLinkedin_id());
            val.put("moderate", user.getModerate());
            val.put("twitter_id", user.getTwitter_id());
            val.put("public_account", user.getPublic_account());
            val.put("first_name", user.getFirst_name());
            val.put("last_name", user.getLast_name());
            val.put("role", user.getRole());
            val.put("company", user.getCompany());
            val.put("linkedin_url", user.getLinkedin_url());
            val.put("twitter_user", user.getTwitter_user());
            val.put("facebook_url", user.getFacebook_url());
            val.put("googleplus_url", user.getGoogleplus_url());
            val.put("site_url", user.getSite_url());
            val.put("photo_url", user.getPhoto_url());
            val.put("longitude", user.getLongitude());
            val.put("latitude", user.getLatitude());
            val.put("long_bio", user.getLong_bio());
            val.put("phone", user.getPhone());

            String[] whereArgs = {user.getId()};
            String where = "id=?";
            // update returns the number of rows changed, 0 when no row has this id.
            id = db.update("userTable", val, where, whereArgs);

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            // Marked successful in finally, so the transaction commits even after a logged
            // exception.
            db.setTransactionSuccessful();
            db.endTransaction();

            if (db != null) {
                db.close();
            }

        }
        return id > 0;
    }

    /**
     * Changes only the user_qr column of the row with user_id.
     */
    public void updateUserQR(String user_qr, String user_id) {

        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues val = new ContentValues();

            val.put("user_qr", user_qr);


            String[] whereArgs = {user_id};
            String where = "id=?";

            id = db.update("userTable", val, where, whereArgs);

        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();

            if (db != null) {
                db.close();
            }

        }

    }

    /**
     * Returns false when dbHelper or the opened database is null, or when no row matched.
     */
    public boolean updatePictureUser(String photoURL, String user_id) {


        long id = 0;
        if (dbHelper != null) {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (db != null) {

                try {
                    db.beginTransaction();
                    ContentValues val = new ContentValues();

                    val.put("photo_url", photoURL);


                    String[] whereArgs = {user_id};
                    String where = "id=?";

                    id = db.update("userTable", val, where, whereArgs);

                } catch (Exception e) {
                    AppUtils.printMessage(e.getMessage());
                } finally {
                    db.setTransactionSuccessful();
                    db.endTransaction();

                    if (db != null) {
                        db.close();
                    }

                }
            } else {
                AppUtils.printMessage("SSSS-  cidatabase NULL");
                return false;
            }
        } else {
            AppUtils.printMessage("SSSS-  dbhelper NULL");
            return false;

        }
        return id > 0;
    }


    /**
     * Stores the attendee's ticket id and category id, the latter in the delegateId column, on the
     * row with userId. Returns false when no row matched or the update failed.
     */
    public boolean updateCategoryAndTickedInfo(String event_Id, String userId, Context applicationContext, MyAttendee myAttendee) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long id = 0;
        int returnValue;
        try {

            db.beginTransaction();
            ContentValues val = new ContentValues();
            val.put("ticketId", myAttendee.getTicketId());
            val.put("delegateId", myAttendee.getCategoryId());
            String where = "id=?";
            String[] whereArgs = {userId};
            returnValue = db.update("userTable", val, where, whereArgs);
            id = returnValue;
            if (returnValue > 0)
                id = returnValue;
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();

            if (db != null) {
                db.close();
            }

        }


        return id > 0;

    }

    /**
     * eventId is written both to shared preferences under "eventId" and to
     * the eventid column of the row with userId. Returns false when no row matched or the update
     * failed.
     */
    public boolean updateEventLogged(String eventId, String userId, Context applicationContext) {
        SharedPreferences.Editor editor = (applicationContext).getSharedPreferences("", Context.MODE_PRIVATE).edit();
        editor.putString("eventId", eventId);
        // commit writes synchronously, so the preference is saved before the database update
        // starts and stays saved if that update fails.
        editor.commit();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long id = 0;

        try {

            db.beginTransaction();
            ContentValues val = new ContentValues();
            val.put("eventid", eventId);
            String where = "id=?";
            String[] whereArgs = {userId};
            int returnValue = db.update("userTable", val, where, whereArgs);
            if (returnValue > 0)
                id = returnValue;
        } catch (Exception e) {
            AppUtils.printMessage(e.getMessage());
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();

            if (db != null) {
                db.close();
            }

        }


        return id > 0;

    }
}
