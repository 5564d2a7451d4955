/*
 * Stores notes in the SQLite table notesTable, each tied to a resource by resource type and id,
 * and tracks which notes still need syncing through a status column. A caller must first call
 * getInstance, which sets the shared dbHelper; every other method opens a database from that
 * helper and closes it before returning. Notes are written with status "1" or "2" and read back by
 * those values. Reads log failures and return null or an empty list rather than throwing.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Note;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance; the helper it uses is static and replaced on every getInstance call, so
 * the latest Context wins for all callers.
 */
public class NoteStore extends UserDaoBase {
	private static DatabaseHandler.DatabaseHelper dbHelper;
	private static NoteStore instance= new NoteStore();
	private NoteStore() {
	}
	public static NoteStore getInstance(Context context) {
		dbHelper= new DatabaseHandler(context).getHelper();
		return instance;
	}
	/**
	 * Walks every matching row in ascending id order and overwrites note each time, so the result
	 * is the last row, the one with the highest id. If no row matches, or the query fails, it
	 * returns null.
	 */
	public Note  getNoteByResourceId(String resourceId,String resource_type){
		Note note=null;
		Cursor cursor=null;
		SQLiteDatabase database=null;
		try {
			database=dbHelper.getWritableDatabase(); 
			String selectQuery = "SELECT  *  FROM notesTable WHERE (resource_type = ? AND resource_id  = ?) ORDER BY id ASC";
			cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(resource_type), String.valueOf(resourceId)});
			if (cursor != null && cursor.moveToFirst()) {
				if(cursor.getCount() > 0) {
					do {
						note= new Note(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4));
					} while (cursor.moveToNext());
				}
			}	
			else{
				AppUtils.printMessage( " Cursor is null or empty"); 
			}
			return note;
		}
		catch (SQLiteException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not open events in database"); 
		}
		catch (SQLException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not getCategoryName data"); 
			AppUtils.printMessageLog(ContentValues.TAG,"Exception:"+e.getMessage()); 
		}
		finally {
			if(database != null){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return note;
	}
	/**
	 * Status "1" marks notes waiting to be posted; getNotesUpdateToSincro uses "2" for notes
	 * waiting to be updated.
	 */
	public ArrayList<Note> getNotesPostToSincro(){
		return getNotesToSincro("1");
	}
	/**
	 * Returns a list that is never null: it is empty when nothing matches or the query fails.
	 */
	public ArrayList<Note> getNotesToSincro(String status) {
		ArrayList<Note> notes= new ArrayList<Note>();
		Cursor cursor=null;
		SQLiteDatabase database=null;

		try {
			database=dbHelper.getWritableDatabase(); 
			// GROUP BY resource_id keeps one row per resource, so two pending notes on the same
			// resource come back as one Note.
			String selectQuery = "SELECT  *  FROM notesTable WHERE status = ?"
					+" GROUP BY resource_id";
					cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(status)});
					if (cursor != null && cursor.moveToFirst()) {
						if(cursor.getCount() > 0) {
							do {
								notes.add(new Note(cursor.getString(0),cursor.getString(1),cursor.getString(2),
										cursor.getString(3),cursor.getString(4)));
							} while (cursor.moveToNext());
						}
					}	
					else{
						AppUtils.printMessage( " Cursor is null or empty");
						notes= new ArrayList<Note>();
					}
		}
		catch (SQLiteException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not open events in database");
			notes= new ArrayList<Note>();
		}
		catch (SQLException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not getCategoryName data"); 
			AppUtils.printMessageLog(ContentValues.TAG,"Exception:"+e.getMessage()); 
			notes= new ArrayList<Note>();
		}
		finally {
			if(database != null){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}

		return notes;
	}
	public ArrayList<Note> getNotesUpdateToSincro() {
		return getNotesToSincro("2");
	}
	/**
	 * Returns one id per note row of the given type, so a resource with three notes appears three
	 * times. If getUser finds no user, the list is empty and the table is not queried.
	 */
	public ArrayList<String> getResourcesWithNotes(String resType) {
		SQLiteDatabase database=dbHelper.getReadableDatabase();
		ArrayList<String> resourcesIds= new ArrayList<String>();
		if(getUser(database)==null){
			return resourcesIds;
		}
		Cursor cursor=null;
		try {
			database=dbHelper.getReadableDatabase(); 
			String selectQuery = "SELECT  resource_id  FROM notesTable WHERE resource_type = ?";
			cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(resType)});
			if (cursor != null && cursor.moveToFirst()) {
				if(cursor.getCount() > 0) {
					do {
						resourcesIds.add(cursor.getString(0));
					} while (cursor.moveToNext());
				}
			}	
			else{
				AppUtils.printMessage( " Cursor is null or empty");
				resourcesIds= new ArrayList<String>();
			}
		}
		catch (SQLiteException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not open events in database");
			resourcesIds= new ArrayList<String>();
		}
		catch (SQLException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not getCategoryName data"); 
			AppUtils.printMessageLog(ContentValues.TAG,"Exception:"+e.getMessage());
			resourcesIds= new ArrayList<String>();
		}
		finally {
			if(database != null){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return resourcesIds;
	}
	/**
	 * Stores the note's own user id. The userId argument is not written.
	 */
	public void insertNote(Note note,String userId,String status) {
		long recordId;
		SQLiteDatabase database=dbHelper.getWritableDatabase();

		try {
			database.beginTransaction();
			ContentValues newValues = new ContentValues();
			newValues= new ContentValues(); 
			newValues.put("id", note.getId()); 
			newValues.put("note", note.getNote()); 
			newValues.put("resource_id", note.getResource_id());
			newValues.put("resource_type", note.getResource_type());
			newValues.put("user_id", note.getUser_id());
			newValues.put("status", status);
			// insertOrThrow throws instead of returning -1, so a rejected row jumps to the catch
			// and skips setTransactionSuccessful.
			recordId = database.insertOrThrow("notesTable", null, newValues); 
			if(recordId < 0){ 
				//error 
			} 
			database.setTransactionSuccessful();
		}
		catch(Exception e){ 
			AppUtils.printMessage(e.getMessage());
		} 
		finally { 
			// a failed insert is rolled back
			database.endTransaction();
			if(database != null)
				database.close(); 
		}
	}
	/**
	 * Replaces every note of the given user with the list, all with the same status. The delete
	 * and the inserts share one transaction, so if any insert throws, the deleted rows come back.
	 */
	public void insertNotesList(List<Note> notes,String userId,String status) {
		long recordId;
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			// An empty list skips the delete, so the user's existing notes are kept rather than
			// cleared.
			if(notes!=null && notes.size()>0){
				//delete all
				database.delete("notesTable",  "user_id = ?", new String[]{userId});
			}
			for(Note note:notes){
				ContentValues newValues = new ContentValues();
				newValues= new ContentValues(); 
				newValues.put("id", note.getId()); 
				newValues.put("note", note.getNote()); 
				newValues.put("resource_id", note.getResource_id()); 
				newValues.put("resource_type", note.getResource_type()); 
				newValues.put("user_id", note.getUser_id()); 
				newValues.put("status", status); 
				recordId = database.insertOrThrow("notesTable", null, newValues);  

				if(recordId < 0){ 
					//error 
				} 
			}
			database.setTransactionSuccessful();
		}
		catch(Exception e){ 
			AppUtils.printMessage(e.getMessage());
		} 
		finally { 
			// a failed insert rolls the whole list back
			database.endTransaction();
			if(database != null)
				database.close(); 
		}
	}
	/**
	 * Same as insertNotesList but appends to the user's existing rows instead of replacing them.
	 */
	public void insertNotesListWithNoDelete(List<Note> notes,String userId,String status) {
		long recordId;
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		try {
			database.beginTransaction();
			for(Note note:notes){
				ContentValues newValues = new ContentValues();
				newValues= new ContentValues(); 
				newValues.put("id", note.getId()); 
				newValues.put("note", note.getNote()); 
				newValues.put("resource_id", note.getResource_id()); 
				newValues.put("resource_type", note.getResource_type()); 
				newValues.put("user_id", note.getUser_id()); 
				newValues.put("status", status); 
				recordId = database.insertOrThrow("notesTable", null, newValues);  

				if(recordId < 0){ 
					//error 
				} 
			}
			database.setTransactionSuccessful();
		}
		catch(Exception e){ 
			AppUtils.printMessage(e.getMessage());
		} 
		finally { 
			// a failed insert rolls the whole list back
			database.endTransaction();
			if(database != null)
				database.close(); 
		}
	}
	/**
	 * Returns true as soon as any row has a status other than 0, which covers both "1" and "2" as
	 * written by this class. It returns false on an empty table or a failed query.
	 */
	public boolean isAnyNoteToSincro() {
		ArrayList<Note> notes= new ArrayList<Note>();
		Cursor cursor=null;
		SQLiteDatabase database=null;

		try {
			database=dbHelper.getWritableDatabase(); 
			String selectQuery = "SELECT  *  FROM notesTable WHERE status != 0";
			cursor = database.rawQuery(selectQuery, null);
			if (cursor != null && cursor.moveToFirst()) {
				if(cursor.getCount() > 0) {
					do {
					} while (cursor.moveToNext());
					return true;
				}
			}	
			else{
				AppUtils.printMessage( " Cursor is null or empty");
			}
		}
		catch (SQLiteException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not open events in database");
		}
		catch (SQLException e) {
			AppUtils.printMessageLog(ContentValues.TAG,"Could not getCategoryName data"); 
			AppUtils.printMessageLog(ContentValues.TAG,"Exception:"+e.getMessage()); 
		}
		finally {
			if(database != null){
				database.close();
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return false;
	}
	public void deletePendingNote(String resource_type, String resource_id) {
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		try {
			database.delete("notesTable", "id = ? AND resource_type = ? AND resource_id = ?", new String[]{"", resource_type, resource_id});
		}
		finally {
			database.close();
		}
	}
	/**
	 * Changes the text, status and resource type of the row whose id matches note.getId();
	 * resource_id and user_id stay as they are.
	 */
	public boolean updateNote(Note note,String status){
		// Stays 0 if update throws, so an exception also yields false.
		long recordId = 0;
		SQLiteDatabase database=dbHelper.getWritableDatabase();

		try { 
			database.beginTransaction();
			ContentValues newValues = new ContentValues();
			newValues.put("note",note.getNote());
			newValues.put("status", status);  
			newValues.put("resource_type", note.getResource_type());  
			String where="id=?";
			String[] whereArgs = {note.getId()};
			recordId = database.update("notesTable",newValues,where,whereArgs);   
			if(recordId < 0){ 
			} 
			database.setTransactionSuccessful();
		}
		catch(Exception e){ 
			AppUtils.printMessage(e.getMessage());
		} 
		finally { 
			// a failed update is rolled back, and false tells the caller
			database.endTransaction();
			if(database != null)
				database.close(); 
		}
		// update returns the number of rows changed: an unknown id gives 0 and false, a match
		// gives 1 and true.
		return recordId > 0;
	}

}
