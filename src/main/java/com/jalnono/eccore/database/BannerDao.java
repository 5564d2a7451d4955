/*
 * Reads and replaces banner rows in the SQLite table bannerTable. It can look a banner up by id,
 * count or randomly pick banners of one event and type, and bulk-replace one event's banners. Each
 * method opens a connection from the shared static helper, runs one query or transaction, and
 * closes the connection in finally. getInstance must run first, since it is the only place that
 * sets that helper. Read failures are logged and become a null or zero result rather than being
 * thrown.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Banner;

import java.util.List;

public class BannerDao extends UserDaoBase {

    /**
     * Created eagerly once; every getInstance call returns this same object.
     */
    private static BannerDao instance = new BannerDao();
    /**
     * Static, so each getInstance call replaces it for the whole class with the helper of the
     * newest DatabaseHandler.
     */
    private static DatabaseHandler.DatabaseHelper openHelper;
    /**
     * Shared by all methods rather than local; each method reassigns it before use and closes it
     * in its finally block.
     */
    private static SQLiteDatabase database;

    private BannerDao(){
    }

    /**
     * Builds a new DatabaseHandler on every call only to take its helper, so the context passed
     * last decides which helper all later queries use.
     */
    public static BannerDao getInstance(Context context){
        DatabaseHandler accessDatabase = new DatabaseHandler(context);

        openHelper = accessDatabase.getHelper();
        return instance;
    }

    /**
     * Returns the banner whose id matches, or null when no row matches or a SQL error was logged.
     */
    public Banner getBannerById( String bannerId) {
        Banner banner=null;
        Cursor cursor = null;

        try {
            database = openHelper.getReadableDatabase();
            String selectQuery = "SELECT * " +
                    "FROM bannerTable WHERE "
                    + "id = ?";
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(bannerId)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                while (true) {
                    // SELECT * ties this constructor call to bannerTable's column order; the
                    // columns at index 5 and 4 are passed in that swapped order. If several rows
                    // share the id, each pass overwrites the result and the last row wins.
                    banner = new Banner(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(5),
                            cursor.getString(4));
                    if (!cursor.moveToNext())
                        break;
                }
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException sqLiteException) {
            // SQLiteException is a subclass of android.database.SQLException, so it has to be
            // caught first; the second catch handles every other SQLException.
            AppUtils.printMessageLog("ContentValues", "Could not open events in database");
        } catch (SQLException e) {
            AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
            AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
        } finally {
            // The connection is closed before the cursor, and both are released whether the query
            // succeeded or threw.
            if (database != null) {
                database.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return banner;
    }


    /**
     * Counts the banners of one event that have one type; returns 0 when nothing matches or a SQL
     * error was logged.
     */
    public int getCountBannerWithType(String eventId, String bannerType) {
        int countBanner = 0;
        Cursor cursor = null;

        try {
            database = openHelper.getReadableDatabase();
            String selectAllQuery = "SELECT  * " +
                    " FROM bannerTable WHERE "
                    + "eventId = "
                    + eventId;

            // COUNT(*) yields exactly one row, so the loop below runs once; for example, three
            // matching banners give the text "3", which Integer.parseInt turns into 3.
            String selectQuery = "SELECT COUNT  (*) "
                    + " FROM bannerTable WHERE ("
                    + "eventId = ?"
                    + " AND type = ?) ";
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(eventId), String.valueOf(bannerType)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                int count;
                while (true) {
                    count = Integer.parseInt(cursor.getString(0));
                    if (!cursor.moveToNext())
                        break;
                }
                // Only a fully read cursor yields a count
                countBanner = count;
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException sqLiteException) {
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

        return countBanner;
    }
    /**
     * Picks one banner of the given event and type at random, or returns null when none match.
     */
    public Banner getRandomBanner(String eventId, String bannerType){
        Banner banner=null;
        Cursor cursor = null;

        try {
            database = openHelper.getReadableDatabase();
            String selectAllQuery = "SELECT  * " +
                    " FROM bannerTable WHERE "
                    + "eventId = "
                    + eventId;

            // ORDER BY RANDOM() LIMIT 1 makes SQLite shuffle the matches and keep one, so at most
            // one row comes back and the loop runs once; two calls with the same arguments may
            // return different banners.
            String selectQuery = "SELECT * FROM bannerTable WHERE ("
                    + "eventId = ?"
                    + " AND type = ?) ORDER BY RANDOM() LIMIT 1";
            cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(eventId), String.valueOf(bannerType)});
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                while (true) {
                    banner = new Banner(
                            cursor.getString(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(5),
                            cursor.getString(4));
                    if (!cursor.moveToNext())
                        break;
                }
            } else {
                AppUtils.printMessage(" Cursor is null or empty");
            }
        } catch (SQLiteException sqLiteException) {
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

        return banner;
    }

    /**
     * Replaces all banners of eventId with bannerList and returns true only when every row was
     * inserted and the transaction committed.
     */
    public boolean insertBannerList(List<Banner> bannerList, String eventId) {
        boolean success = true;
        database = openHelper.getReadableDatabase();
        String deleteQuery = "eventId"
                + " = ?";
        if (bannerList.size() > 0) {
            try {
                database.beginTransaction();
                // The delete runs inside the transaction, so a failed insert keeps the old banners.
                database.delete("bannerTable", deleteQuery ,new String[]{eventId} );
                // The delete matches on the eventId argument, while each inserted row takes its
                // eventId from its own banner.
                for (Banner banner : bannerList) {
                    ContentValues values = new ContentValues();
                    values.put("eventId", banner.getEventId());
                    values.put("id", banner.getId());
                    values.put("timePreview", banner.getTimePreview());
                    values.put("timeRotation", banner.getTimeRotation());
                    values.put("imagePath", banner.getImagePath());
                    values.put("type", banner.getType());

                    // insertOrThrow throws when a row cannot be inserted, for example on a
                    // constraint violation, which skips setTransactionSuccessful and jumps to the
                    // catch.
                    database.insertOrThrow("bannerTable", null, values);
                }
                // Marks the transaction for commit; endTransaction in finally then commits it, or
                // rolls it back when this line was not reached.
                database.setTransactionSuccessful();
            } catch (Exception exception) {
                AppUtils.printMessage(exception.getMessage());
                // Nothing is committed, so the old banners stay and the method returns false.
                success = false;
            } finally {
                // endTransaction runs before close so the transaction ends on the same connection
                // that began it.
                database.endTransaction();
                if (database != null) {
                    database.close();
                }
            }
        }
        else {
            // An empty list still clears the event's banners, and the method returns false.
            database.delete("bannerTable", deleteQuery ,new String[]{eventId} );
            success = false;
        }
        return success;
    }
}
