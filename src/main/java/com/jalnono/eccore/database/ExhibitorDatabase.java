/*
 * Reads and writes an event's exhibitors and their filter groups and categories in local SQLite
 * tables, through one shared instance. getInstance must run first, because it sets the static
 * helper that every other method opens the database from. Each method opens the database into one
 * static field, runs a parameterized rawQuery or a batch of inserts, maps rows by column position
 * into lists, maps or Exhibitor objects, and closes the database in finally. Exhibitor lookups can
 * be narrowed by a category map, which becomes one join query per map entry, intersected, and by a
 * LIKE search over stand, first name and company. SQLite errors in the read methods are caught and
 * logged instead of thrown.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.config.AppConfig;
import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.model.Dupla;
import com.jalnono.eccore.model.Exhibitor;
import com.jalnono.eccore.model.ExhibitorCategory;
import com.jalnono.eccore.model.ExhibitorFilter;
import com.jalnono.eccore.model.ExhibitorGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Class containing several functions for database interaction for Exhibitor queries
 */
public class ExhibitorDatabase extends UserDaoBase {

	/**
	 * Set anew by every getInstance call from a fresh DatabaseHandler; it stays null until the
	 * first call, so getInstance must come before any query or insert.
	 */
	private static DatabaseHandler.DatabaseHelper helper = null;
	/**
	 * Created eagerly when the class loads; getInstance always returns this same object, whatever
	 * context is passed.
	 */
	private static ExhibitorDatabase instance = new ExhibitorDatabase();
	/**
	 * Shared by every method: each one assigns it from helper and closes it in finally. A method
	 * that calls another method here must finish that call before opening its own handle, as the
	 * exhibitor lookups do with getFilterCategoryList.
	 */
	private static SQLiteDatabase database;
	/**
	 * The 21 columns read by the filtered exhibitor queries, in the order the Exhibitor
	 * constructor takes them as indexes 0 to 20. id and eventId are qualified with exhibitorTable
	 * because the joined category table has columns with the same names. The unfiltered queries
	 * use SELECT * with the same index mapping, so exhibitorTable's column order must match this
	 * list.
	 */
	String exhibitorColumns = "first_name ,last_name ,role ,company ,photo_url ,email ,exhibitorTable.id ,type ,exhibitorTable.eventId ,language ,translation_of ,porder ,numsession ,description ,rate ,twitter ,linkedin ,youtube ,instagram ,stand ,link ";

	/**
	 * Private so the only instance is the static one handed out by getInstance.
	 */
	private ExhibitorDatabase() {
	}

    /**
     * Builds a new DatabaseHandler on each call and stores its helper in the static field, so the
     * most recent context decides which helper all later calls use.
     */
    public static ExhibitorDatabase getInstance(Context context) {
        final DatabaseHandler handler = new DatabaseHandler(context);
        helper = handler.getHelper();

        return instance;
    }

	/**
	 * Groups the event's filter category rows into a map keyed by each row's second column, where
	 * each entry lists Dupla pairs built from the third and fourth columns in cursor order. Two
	 * rows sharing key g, with pairs (a, x) and (b, y), give g -> [(a, x), (b, y)]. It returns an
	 * empty map when nothing matches, and on an SQL error it returns the entries collected so far.
	 */
	public HashMap<String,ArrayList<Dupla>> getExhibitorsFilterCategoryListMS(String event_id) {
		ArrayList<Dupla> result = null;
		HashMap<String,ArrayList<Dupla>> hashMap = new HashMap<String, ArrayList<Dupla>>();

		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM ExhibitorsFilterCategory WHERE eventId = ?";
            cursor = database.rawQuery(selectQuery, new String[] { event_id });

			// looping through all rows and adding to list
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
                do {
                	// For a key already seen, the new pair is appended to the list already stored
                	// in the map, so that list is changed in place.
                	if(hashMap.containsKey(cursor.getString(1))){
                		// obtenemos la categoria a la que le vamos a añadir la nueva opcion
                		result = hashMap.get(cursor.getString(1));
                		result.add(new Dupla(cursor.getString(2),cursor.getString(3)));
                	} else {
                		// First row for this key: a new list is started and stored under the key.
                		result = new ArrayList<Dupla>();
                		result.clear();
                		result.add(new Dupla(cursor.getString(2),cursor.getString(3)));
                		hashMap.put(cursor.getString(1), result);
                	}
                } while (cursor.moveToNext());
            }else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getFilterGroups data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}

		}

		return hashMap;
	}

	/**
	 * Returns the second column of every filter group row for the event, in cursor order and with
	 * duplicates kept; the list is empty when there are none.
	 */
	public ArrayList<String> getExhibitorsFilterGroupIdList(String event_id) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;

		try {
			database = helper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM ExhibitorsFilterGroup WHERE eventId = ?";
            cursor = database.rawQuery(selectQuery, new String[] { event_id });

			// looping through all rows and adding to list
            if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
                do {
                	result.add(cursor.getString(1));
                } while (cursor.moveToNext());
            }else {
                AppUtils.printMessage(" Cursor is null or empty");
            }


		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not alExhibitorFilterGroupIdList data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}

		}

        return result;
	}

	/**
	 * Reads the same rows as getExhibitorsFilterGroupIdList, but pairs the second and third
	 * columns of each row into a Dupla.
	 */
	public ArrayList<Dupla> getExhibitorsFilterGroupList(String event_id) {
		ArrayList<Dupla> result = new ArrayList<Dupla>();
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM ExhibitorsFilterGroup WHERE eventId = ?";
            cursor = database.rawQuery(selectQuery, new String[] { event_id });

			// looping through all rows and adding to list
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
                do {
                	result.add(new Dupla(cursor.getString(1),cursor.getString(2)));
                } while (cursor.moveToNext());
            }else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getFilterGroups data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}

		}

        return result;
	}

	/**
	 * Maps each filter group row's second column to its third. A repeated key keeps the value of
	 * the last row read, so the map can hold fewer entries than there are rows.
	 */
	public HashMap<String,String> getExhibitorsFilterGroupListHM(String event_id) {
		ArrayList<Dupla> result = new ArrayList<Dupla>();
		HashMap<String,String> hResult = new HashMap<String,String>();

		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
            String selectQuery = "SELECT  *  FROM ExhibitorsFilterGroup WHERE eventId = ?";
            cursor = database.rawQuery(selectQuery, new String[] { event_id });

			// looping through all rows and adding to list
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
                do {
                	hResult.put(cursor.getString(1),cursor.getString(2));
                } while (cursor.moveToNext());
            }else {
                AppUtils.printMessage(" Cursor is null or empty");
            }

		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getFilterGroups data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}

		}

		return hResult;
	}

	/**
	 * Devuelve los exhibitors que correspondan a las categorias seleccionadas.
	 * @param eventId
	 * @param hashMap
	 * @param exhibitorArea
	 * @return exhibitors
	 */
	public ArrayList<Exhibitor> getExhibitorsList(String eventId, HashMap<String, ArrayList<String>> hashMap, String exhibitorArea) {
		// Category filtering is skipped when no area ids are given, or when their count equals the
		// event's total category count, meaning every category is selected. The total is read
		// before this method opens the database, because getFilterCategoryList opens and closes
		// the same static field.
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();

		// Here we take in count the exhibitor areas
		int totalCategories = getFilterCategoryList(eventId).size();
		int totalSelectedItems = 0;
		if (exhibitorArea != null && !exhibitorArea.equals("")) {
			// Counts the comma-separated area ids after spaces are removed: "3, 7" becomes "3,7"
			// and gives 2. A string of only commas splits to an empty array, which leaves the
			// count at 0.
			String[] exhibitorAreaIds = exhibitorArea.replace(" ", "").split(",");
			if (exhibitorAreaIds.length > 0)
				totalSelectedItems = new ArrayList<String>(Arrays.asList(exhibitorAreaIds)).size();
		}

		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();

			String selectQuery = "SELECT  *  FROM exhibitorTable WHERE eventId = ?";
			ArrayList<String> selectArgs = new ArrayList<String>();
			selectArgs.add(eventId);
			// Only this branch applies the category map; otherwise the plain event query runs with
			// eventId as its only argument. Selecting every category therefore returns every
			// exhibitor of the event.
			if (hashMap != null && !hashMap.equals("") && (totalCategories != totalSelectedItems) && totalSelectedItems > 0) {
				// Head of one per-group SELECT; the parenthesis opened after WHERE is closed once
				// the group's category clause has been appended below.
				selectQuery = "SELECT    DISTINCT " + exhibitorColumns + "   FROM exhibitorTable INNER JOIN exhibitorCategoryTable ON (exhibitorTable.id=exhibitorCategoryTable.id AND exhibitorTable.eventId=exhibitorCategoryTable.eventId  )  WHERE (  exhibitorCategoryTable.eventId = ?";
				// The args are rebuilt group by group, because each SELECT in the INTERSECT needs
				// its own eventId and category values, in the same order as its placeholders.
				selectArgs.clear();

				String query = "";
				String end = "";
				String tmp = "";
				int counter = 0;
				// One SELECT per map key, joined with INTERSECT, so an exhibitor is kept only if
				// it has at least one listed category in every group. For {g1: [a, b], g2: [c]}
				// the args are ev, a, b, a, ev, c, c. Key order follows the HashMap, and the query
				// text and args are built in the same pass, so they stay aligned.
				for (String key : hashMap.keySet()) {
					tmp = "";
					end = "";
					ArrayList<String> value = hashMap.get(key);
					selectArgs.add(eventId);

					// An empty category list adds no clause, so that group's SELECT matches every
					// exhibitor that has any category row for the event.
					if (value.size() > 0) {
						for (String str : value) {
							tmp += " exhibitorCategoryTable.categoryId = ? OR ";
							selectArgs.add(str);
						}
						// The loop leaves a trailing OR, which this extra placeholder closes. It
						// is bound to the first category again, which does not change the match.
						tmp += " exhibitorCategoryTable.categoryId = ?";
						selectArgs.add(value.get(0));
						end = " AND ( " + tmp + ") ";
					}

					query += selectQuery + end + ")";
					// INTERSECT goes only between segments, not after the last one.
					if (counter != hashMap.size() - 1)
						query += " INTERSECT ";
					counter++;
				}
				AppUtils.printMessage("SQL DB " + query);
				selectQuery = query;
			}

			// Both query shapes are read by position into the 21-argument constructor below.
			cursor = database.rawQuery(selectQuery, selectArgs.toArray(new String[0]));
			// looping through all rows and adding to list
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
				do {
					Exhibitor item = new Exhibitor(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
							cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
							cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19),
							cursor.getString(20));
					exhibitors.add(item);
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				exhibitors = new ArrayList<Exhibitor>();
			}
		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			exhibitors = new ArrayList<Exhibitor>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			exhibitors = new ArrayList<Exhibitor>();
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}
		}

		return exhibitors;

	}

	/**
	 * Finds the event's exhibitors whose stand, first name or company contains name, using the
	 * LIKE pattern %name%. SQLite's LIKE ignores ASCII case, and any % or _ inside name acts as a
	 * wildcard. The category map takes part only through the empty-name path.
	 */
	public ArrayList<Exhibitor> getExhibitorsListBySearchWord(String name, String eventId, HashMap<String, ArrayList<String>> map_id) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();
		// An empty name delegates with an empty area string. getExhibitorsList then counts zero
		// selected items and runs its unfiltered query, so every exhibitor of the event comes back
		// whatever map_id holds.
		if (name.equals("")) {
			// an empty search word falls back to the plain list
			return getExhibitorsList(eventId, map_id, "");
		}
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();
			String SQL_SELECT;
			String[] selectArgs;
			// For name "ab" the pattern is %ab%, bound once for each of the three LIKE
			// placeholders.
			String pattern = "%" + name + "%";

			if (name != null && !name.equals("")) {
				SQL_SELECT = "SELECT   *" + " FROM exhibitorTable  WHERE (exhibitorTable.eventId = ? AND ( stand LIKE ?  OR first_name LIKE ?"
						+ " OR  company LIKE ? ))";
				selectArgs = new String[] { eventId, pattern, pattern, pattern };
			} else if (name.equals("")) {
				SQL_SELECT = "SELECT   *" + " FROM exhibitorTable  WHERE (exhibitorTable.eventId = ?)";
				selectArgs = new String[] { eventId };
			} else {
				SQL_SELECT = "SELECT   *" + " FROM exhibitorTable  WHERE (exhibitorTable.eventId = ? AND ( stand LIKE ?   OR   first_name LIKE ?"
						+ " OR  company LIKE ? ))";
				selectArgs = new String[] { eventId, pattern, pattern, pattern };
			}

			cursor = database.rawQuery(SQL_SELECT, selectArgs);

			// looping through all rows and adding to list
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
				do {
					Exhibitor result = new Exhibitor(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
							cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
							cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19),
							cursor.getString(20));
					exhibitors.add(result);
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				exhibitors = new ArrayList<Exhibitor>();
			}
		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			exhibitors = new ArrayList<Exhibitor>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			exhibitors = new ArrayList<Exhibitor>();
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}
		}

		return exhibitors;
	}

	/**
	 * Combines the search word with the category filter. When the category map applies, the LIKE
	 * clause is added to each per-group SELECT; otherwise it is added to the plain event query.
	 */
	public ArrayList<Exhibitor> getExhibitorsListBySearchWordWithExhibitorArea(String name, String eventId, HashMap<String, ArrayList<String>> hashMap, String exhibitorArea) {
		ArrayList<Exhibitor> exhibitors = new ArrayList<Exhibitor>();

		// Here we take in count the exhibitor areas
		int totalCategories = getFilterCategoryList(eventId).size();
		int totalSelectedItems = 0;
		if (exhibitorArea != null && !exhibitorArea.equals("")) {
			String[] exhibitorAreaIds = exhibitorArea.replace(" ", "").split(",");
			if (exhibitorAreaIds.length > 0)
				totalSelectedItems = new ArrayList<String>(Arrays.asList(exhibitorAreaIds)).size();
		}

		// Built before the branch; with an empty name it is %%, which matches any non-null value.
		String pattern = "%" + name + "%";

		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();

			String selectQuery = "SELECT  *  FROM exhibitorTable WHERE eventId = ?";
			ArrayList<String> selectArgs = new ArrayList<String>();
			// Applies the category map under the same condition as getExhibitorsList.
			if (hashMap != null && !hashMap.equals("") && (totalCategories != totalSelectedItems) && totalSelectedItems > 0) {

				String filterSearch = "";
				// Arguments that open every group's SELECT: eventId, then the pattern three times
				// when name is non-empty, matching the placeholders in filterSearch.
				ArrayList<String> segmentArgs = new ArrayList<String>();
				segmentArgs.add(eventId);

				// Without a search word, filterSearch stays empty and each segment has only the
				// eventId placeholder.
				if (name != null && !name.equals("")) {
					filterSearch = " AND ( stand LIKE ?  OR first_name LIKE ? OR  company LIKE ? )";
					segmentArgs.add(pattern);
					segmentArgs.add(pattern);
					segmentArgs.add(pattern);
				}

				selectQuery = "SELECT    DISTINCT " + exhibitorColumns + "   FROM exhibitorTable INNER JOIN exhibitorCategoryTable ON "
						+ "(exhibitorTable.id=exhibitorCategoryTable.id AND exhibitorTable.eventId=exhibitorCategoryTable.eventId  )  WHERE (  exhibitorCategoryTable.eventId = ?"
						+ filterSearch;

				String query = "";
				String end = "";
				String tmp = "";
				int counter = 0;
				for (String key : hashMap.keySet()) {
					tmp = "";
					end = "";
					ArrayList<String> value = hashMap.get(key);
					// Each segment repeats the same leading args before its own category values,
					// for example ev, p, p, p, a, b, a for a group [a, b] with a search word.
					selectArgs.addAll(segmentArgs);

					if (value.size() > 0) {
						for (String str : value) {
							tmp += " exhibitorCategoryTable.categoryId = ? OR ";
							selectArgs.add(str);
						}
						tmp += " exhibitorCategoryTable.categoryId = ?";
						selectArgs.add(value.get(0));
						end = " AND ( " + tmp + ") ";
					}

					query += selectQuery + end + ")";
					if (counter != hashMap.size() - 1)
						query += " INTERSECT ";
					counter++;
				}
				AppUtils.printMessage("SQL DB " + query);
				selectQuery = query;
			} else {
				// case where none category was selected but there is a search and a exhibitor area
				String filterSearch = " AND ( stand LIKE ?  OR first_name LIKE ?"
						+ " OR  company LIKE ? )";
				// Here the LIKE clause is always appended, so the args are eventId and then the
				// pattern three times. With an empty name, the %% pattern drops only rows whose
				// stand, first name and company are all null.
				selectQuery = selectQuery + filterSearch;
				selectArgs.add(eventId);
				selectArgs.add(pattern);
				selectArgs.add(pattern);
				selectArgs.add(pattern);
			}

			cursor = database.rawQuery(selectQuery, selectArgs.toArray(new String[0]));
			// looping through all rows and adding to list
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
				do {
					Exhibitor item = new Exhibitor(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
							cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12),
							cursor.getString(13), cursor.getString(14), cursor.getString(15), cursor.getString(16), cursor.getString(17), cursor.getString(18), cursor.getString(19),
							cursor.getString(20));
					exhibitors.add(item);
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				exhibitors = new ArrayList<Exhibitor>();
			}
		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			exhibitors = new ArrayList<Exhibitor>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			exhibitors = new ArrayList<Exhibitor>();
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}
		}

		return exhibitors;
	}

	/**
	 * Returns the categoryId of every filter category row of the event, with duplicates counted
	 * separately. The exhibitor lookups use its size as the total category count. On an SQL error
	 * the list is reset to empty, which makes that total 0.
	 */
	public ArrayList<String> getFilterCategoryList(String eventId) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = null;
		try {
			database = helper.getReadableDatabase();

			String selectQuery = "SELECT  ExhibitorsFilterCategory.categoryId  FROM ExhibitorsFilterCategory WHERE eventId = ?";
			cursor = database.rawQuery(selectQuery, new String[] { eventId });

			// looping through all rows and adding to list
			// Checking for empty cursor
			if (cursor != null && (cursor.moveToFirst()) && cursor.getCount() > 0) {
				do {
					result.add(cursor.getString(0));
				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
			}

		} catch (SQLiteException se) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			result = new ArrayList<String>();
		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getFilterCat data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			result = new ArrayList<String>();
		} finally {
			if (database != null)
				database.close();

			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	/**
	 * Replaces the event's filter groups and categories inside one transaction. Old rows for the
	 * event are deleted, then each group and each category of item is inserted with insertOrThrow,
	 * so one failing insert stops the rest and everything is rolled back. When item is null,
	 * getGroups throws, the catch logs it and nothing is committed. Failures are only logged, and
	 * the method returns normally.
	 */
	public void insertExhibitorFilterList(ExhibitorFilter item, String eventId) {
		// Opened before the try, so a failure to open goes to the caller instead of being logged.
		database = helper.getWritableDatabase();

		// remove previous values
		String WHERE = "eventId = ?";
		String[] args = { eventId };

		try {
			database.beginTransaction();
			if (item != null) {
				// These deletes run inside the transaction, so they are undone if the inserts
				// below fail. When item is null nothing is deleted.
				database.delete("ExhibitorsFilterGroup", WHERE, args);
				database.delete("ExhibitorsFilterCategory", WHERE, args);
			}

			ArrayList<ExhibitorGroup> exhibitorsFilterGroups = item.getGroups();
			ArrayList<ExhibitorCategory> exhibitorsFilterCategories = item.getCategories();

			// Filter group save
			for (ExhibitorGroup itemGroup : exhibitorsFilterGroups) {
				ContentValues values = new ContentValues();
				// Every row is tagged with eventId, the same key the deletes above use to replace
				// an event's filters.
				values.put("eventId", eventId);
				values.put("name", itemGroup.getName());
				values.put("groupId", itemGroup.getGroupId());
				database.insertOrThrow("ExhibitorsFilterGroup", null, values);

			}

			// Filter category save
			for (ExhibitorCategory itemCategory : exhibitorsFilterCategories) {
				ContentValues values = new ContentValues();
				values.put("eventId", eventId);
				values.put("groupId", itemCategory.getGroupId());
				values.put("name", itemCategory.getName());
				values.put("categoryId", itemCategory.getCategoryId());
				values.put("descripcion", itemCategory.getDescription());
				database.insertOrThrow("ExhibitorsFilterCategory", null, values);

			}
			database.setTransactionSuccessful();

		} catch (Exception e) {
			AppUtils.printMessage(e.getMessage());
		} finally {
			// After an exception the transaction is not marked successful, so it is rolled back.
			database.endTransaction();
			if (database != null)
				database.close();
		}

	}

	/**
	 *
	 * @param itemList
	 * @param backUp Indicates if the previous values of the event are removed before inserting
	 * @param eventId
	 */
	public void insertExhibitorList(List<Exhibitor> itemList, boolean backUp, String eventId) {
		// Stores each exhibitor, plus one exhibitorCategoryTable row per category when
		// AppConfig.exhibitorCategoriesEnabled is set, inside one transaction.
		database = helper.getReadableDatabase();
		// remove previous values
		if (itemList != null && itemList.size() > 0 && backUp) {
			String WHERE = "eventId = ?";
			String[] args = { eventId };
			database.delete("exhibitorTable", WHERE, args);

			// Category rows are cleared only when the flag is on, the same flag that gates their
			// insertion below.
			if(AppConfig.exhibitorCategoriesEnabled)
				database.delete("exhibitorCategoryTable", WHERE, args);
		}

		try {
			database.beginTransaction();
			// The catch sits outside the loop, so the first failing insert, such as a constraint
			// violation rejected by insertOrThrow, skips all remaining items. A null itemList
			// throws here and is caught the same way.
			for (Exhibitor item : itemList) {
				ContentValues values = new ContentValues();
				ContentValues categoryValues = new ContentValues();

				values.put("company", item.getCompany());
				values.put("email", item.getEmail());
				values.put("eventId", item.getEvent_id());
				values.put("first_name", item.getName());
				values.put("id", item.getId());
				values.put("language", item.getLanguaje());
				values.put("last_name", item.getLast_name());
				values.put("porder", item.getOrder());
				values.put("photo_url", item.getPhoto_url());
				values.put("role", item.getRole());
				values.put("description", item.getDescription());
				values.put("rate", item.getRate());
				values.put("twitter", item.getTwitter());
				values.put("linkedin", item.getLinkedin());
				values.put("youtube", item.getYoutube());
				values.put("instagram", item.getInstagram());
				values.put("stand", item.getStand());
				values.put("link", item.getLink());

				if(AppConfig.exhibitorCategoriesEnabled) {
					item.getCategories();
					// categoryValues is reused for every category. Its keys are overwritten on each pass,
					// so each insert carries the current category. Category rows are written
					// before the exhibitor row itself.
					for (String category : item.getCategories()) {
						categoryValues.put("id", item.getId());
						categoryValues.put("categoryId", category);
						categoryValues.put("eventId", item.getEvent_id());
						database.insertOrThrow("exhibitorCategoryTable", null, categoryValues);
					}
				}
				database.insertOrThrow("exhibitorTable", null, values);
			}
		} catch (Exception e) {
			AppUtils.printMessage(e.getMessage());
		} finally {
			// The transaction is marked successful even after a caught exception, so rows inserted
			// before a failure are committed and only the rest of the list is lost.
			database.setTransactionSuccessful();
			database.endTransaction();
			if (database != null)
				database.close();

		}

	}

}
