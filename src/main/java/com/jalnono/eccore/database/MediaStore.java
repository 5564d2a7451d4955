package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Files;

import java.util.ArrayList;

/**
 *
 * Data access object for media table.
 * Access it with the singleton method getInstance(context)
 */

public class MediaStore extends UserDaoBase {


    /**
     * Shared by every call on this store; getInstance replaces the helper each time it is called.
     */
    private static DatabaseHandler.DatabaseHelper dbHelper;
    private static SQLiteDatabase database;
    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: - Singleton Instance
    //MARK: ----------------------------------------------------------------------------------------------------------------
    private static MediaStore instance = new MediaStore();

    private MediaStore(){}

    public static MediaStore getInstance(Context context){
        dbHelper = new DatabaseHandler(context).getHelper();
        return instance;
    }

    /**
     * @param resource     the type for the resource in integer
     * @param mediaId      The String with the resource id
     * @return             The ArrayList<Files> with the files from the resource
     */

	public ArrayList<Files> getMediaFromResource(int resource, String mediaId) {
		String query;
		ArrayList<Files> files= new ArrayList<>();
		Cursor cursor= null;
		try{
			database =  dbHelper.getWritableDatabase();
			query = "SELECT  *  FROM mediaTable WHERE mediaType = ? AND mediaId=?";
			// The type is passed as its decimal text, e.g. 2 becomes "2", matching the text form
			// insertMediaList writes.
			cursor = database.rawQuery(query, new String[]{String.valueOf(resource), String.valueOf(mediaId)});

			if ((cursor == null) || (!cursor.moveToFirst()) || (cursor.getCount() <= 0)) {
				AppUtils.printMessage( " Cursor is null or empty");
				files = new ArrayList<>();
			}else{

				files = new ArrayList<>();

				do {

					String id, title, url, mime;

					// Positional reads rely on mediaTable's column order: indexes 3 to 6 are file
					// id, title, url and mime.
					id = cursor.getString(3);
					title = cursor.getString(4);
					url = cursor.getString(5);
					mime = cursor.getString(6);

					files.add(new Files(id,title,url,mime));

				} while (cursor.moveToNext());
			}

		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			files = new ArrayList<>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			files = new ArrayList<>();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();

		}

		return files;

	}
    //MARK: ----------------------------------------------------------------------------------------------------------------
    //MARK: -  Setting media methods
    //MARK: ----------------------------------------------------------------------------------------------------------------
	/**
	 *  Saves media in the database
	 *  @param files				The ArrayList with the files objects
	 *  @param mediaId              The String with the resource id
	 *  @param mediaType            The type for the resource in integer
	 *  @param eventId              The String with the event id
	 *
	 */

	public void insertMediaList(ArrayList<Files> files, String mediaId, int mediaType, String eventId) {
		database = dbHelper.getWritableDatabase();
		try {

			database.beginTransaction();

			// Old rows are removed only when new files exist, so an empty list leaves the stored
			// media in place. The delete is undone if an insert below fails.
			if((files != null) && (files.size()>0)){
				// Matches on mediaId and mediaType only, so rows with the same pair under another
				// eventId are removed too.
				database.execSQL("DELETE FROM mediaTable WHERE mediaId= ? AND mediaType=?", new Object[]{mediaId, mediaType});
			}

			// A null list skips the delete above and then throws here; the exception is caught
			// below and only logged.
			for (Files file : files) {

				ContentValues values = new ContentValues();
				values.put("mediaeventId", eventId);
				values.put("mediaId", mediaId);
				values.put("mediaType", String.valueOf(mediaType));
				values.put("mediafileId", file.getId());
				values.put("mediafileTitle", file.getTitle());
				values.put("mediafileurl", file.getUrl());
				values.put("mediafileMime", file.getMime());

				database.insertOrThrow("mediaTable", null, values);
			}
			database.setTransactionSuccessful();


		} catch (Exception e) {
			AppUtils.printMessage(e.getMessage());

		} finally {
			database.endTransaction();
			if (database != null)
				database.close();
		}

	}

}
