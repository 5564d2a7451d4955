/*
 * Stores and reads each event's menu in two SQLite tables: menuTable holds one row per menu item
 * and menuconfigTable holds the menu's look. It works as a single shared object, and getInstance
 * must run before any other method because it sets the static helper that every method opens the
 * database through. insertMenu replaces an event's rows inside one transaction and leaves out
 * private items the given user may not see. getMenu rebuilds a Menu from those rows in their
 * stored order. The remaining methods answer questions about one event's rows, matched by eventId
 * and action. Every method stores its open handle in the shared static database field and closes
 * it in a finally block before returning.
 */
package com.jalnono.eccore.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jalnono.eccore.AppUtils;
import com.jalnono.eccore.MenuStrings;
import com.jalnono.eccore.model.Config;
import com.jalnono.eccore.model.Item;
import com.jalnono.eccore.model.Menu;
import com.jalnono.eccore.model.User;

import java.util.ArrayList;

/**
 * Has a private constructor, so callers only reach the one instance through getInstance.
 */
public class MenuDatabase extends UserDaoBase {
	/**
	 * Created when the class loads, so getInstance always returns this same object.
	 */
	private static MenuDatabase instance = new MenuDatabase();
	private static Context context;
	/**
	 * Replaced on each getInstance call; it is null until the first call, so query methods must
	 * not run before that.
	 */
	private static DatabaseHandler.DatabaseHelper dbHelper;
	/**
	 * Holds the handle opened by the most recent call; each method reassigns it and closes it
	 * before returning.
	 */
	private static SQLiteDatabase database;

	private MenuDatabase() {
	}

	/**
	 * Builds a new DatabaseHandler on every call and swaps in its helper and the given context,
	 * then returns the shared instance.
	 */
	public static MenuDatabase getInstance(Context context) {
		dbHelper = (new DatabaseHandler(context)).getHelper();
		MenuDatabase.context = context;
		return instance;
	}

	/**
	 * Items are stored only if they pass the privacy check below, and the return value is true on
	 * every path because exceptions inside the try are only logged; a throw rolls back the whole
	 * replacement, so the previous menu stays. A null menu skips the deletes; the later
	 * getItemList() call then throws into the catch, so nothing is written.
	 */
	public boolean insertMenu(Menu menu, String eventId, User userObj) {
		database = dbHelper.getReadableDatabase();

		
		// These defaults apply when no user is given; they are only used as map keys in the rights
		// checks below.
		String delegateType = "";
		String ticketId = "";
		if(userObj != null)
		{
			delegateType = userObj.getDelegateType();
			ticketId = userObj.getTicketId();
		}
		database = dbHelper.getReadableDatabase();

		try {
			// The deletes and inserts run in one transaction, so the old rows for eventId are only
			// removed if the new rows are also written.
			database.beginTransaction();

			// Clears previous entries of the menu
			if (menu != null) {
				database.delete("menuTable", "eventId = ?",
						new String[] { eventId });
				database.delete("menuconfigTable", "eventId = ?",
						new String[] { eventId });
			}

			Boolean isStored = null;
			
			// Adds each item of the menu
			for (Item item : menu.getItemList()) {
				ContentValues cv = new ContentValues();
				cv.put("eventId", eventId);
				cv.put("color", item.getTitleColor());
				cv.put("title", item.getTitle());
				cv.put("icon", item.getIcon());
				// The ContentValues keys must match menuTable's column names exactly as spelled
				// here, or insertOrThrow fails and the whole replacement is rolled back.
				cv.put("witdh", item.getWidth());
				cv.put("heigth", "");
				cv.put("action", item.getAction());
				cv.put("object", item.getObject());
				// getMenu reads this column back as text and treats only "1" as private.
				cv.put("is_private", item.isPrivate());
				cv.put("withorder", item.getOrder());
				// Every item row gets the same tint color from the menu config; a null config
				// throws here and ends the transaction without writing anything.
				cv.put("colortxt", menu.getConfig().getTintColor());

				// When an item has no second status, secondTitle is not put, so the row gets the
				// column's default.
				if (item.getSecondStatus() != null) {
					cv.put("secondTitle", item.getSecondStatus().getTitle());
				}

				// Decides whether the item is stored, based on its privacy and the user's rights
				boolean isRequiredForUser = true;
				// hasRights counts how many of the two rights lists exist, so it ranges from 0 to
				// 2.
				int isHasTicketRight   = (item.getAlTicketRights()   == null) ? 0 : 1;
				int isHasDelegateRight = (item.getAlDelegateRights() == null) ? 0 : 1;
				int hasRights = isHasTicketRight + isHasDelegateRight;
				// These lookups call containsKey on the rights maps directly, so an item whose
				// maps are null throws and aborts the whole insert.
				boolean isRequiredForDelegateRight   = item.getHmDelegateRights().containsKey(delegateType);
				boolean isRequiredForTicketRight     = item.getHmTicketRights()  .containsKey(ticketId);
				// The filter applies whenever isPrivate() is anything other than false. With no
				// user, the item is left out only when both rights lists exist. With a user, it is
				// left out when at least one list exists and the user's ticketId or delegateType
				// is a key in the matching map. Example: a private item with only a ticket rights
				// list and a user whose ticketId is a key of hmTicketRights gives hasRights = 1
				// and a true ticket check, so the item is not stored. An item with isPrivate()
				// false is always stored.
				if(!Boolean.FALSE.equals(item.isPrivate())) {
					isRequiredForUser = true;
	                
	                if(userObj == null ) {
	                    if(hasRights == 2) {
	                    	isRequiredForUser = false;
	                    }
	                }
	                else {
	                    if(hasRights != 0) {
	                        if(isRequiredForTicketRight || isRequiredForDelegateRight) {
	                        	isRequiredForUser = false;
	                        }
	                    }
	                }
				}
				
				isStored = isRequiredForUser;

				if (Boolean.TRUE.equals(isStored)) {
					// insertOrThrow throws on a failed insert, which jumps to the catch and rolls
					// back every delete and insert of this call.
					long row = database.insertOrThrow("menuTable", null, cv);
				}
			}
			// Adds the menu's config
			ContentValues values = new ContentValues();
			values.put("eventId", eventId);
			values.put("color", menu.getConfig().getBackgorundColor());
			values.put("header", menu.getConfig().getHeaderImage());
			values.put("backimage", menu.getConfig().getBackgroundImage());
			values.put("colortext", menu.getConfig().getTintColor());
			long someConfigId = database.insertOrThrow("menuconfigTable", null,
					values);
			// Reached only if every statement above succeeded; without it, endTransaction below
			// rolls everything back.
			database.setTransactionSuccessful();
		} catch (Exception e) {
			// Every exception is logged and swallowed, so the caller cannot tell a rolled-back
			// write from a successful one by the return value.
			AppUtils.printMessage(e.getMessage());

		} finally {
			// endTransaction commits or rolls back and must come before close.
			database.endTransaction();

			if (database != null)
				database.close();
		}

		return true;
	}

	/**
	 * Gets the Menu for an event
	 */
	public Menu getMenu(String eventId) {
		// Menu to return
		Menu menu = new Menu();
		// If no rows are found, the menu gets an empty list rather than null.
		ArrayList<Item> itemList = new ArrayList<Item>();

		Cursor cursor = null;
		Cursor configCursor = null;

		try {

			database = dbHelper.getReadableDatabase();

			String countQuery = "SELECT COUNT " + " (*)  FROM "
					+ "menuTable" + " WHERE " + "menuTable.eventId" + " = "
					+ eventId;

			AppUtils.printMessage(" Cursor is null or empty");
			String selectQuery = "SELECT " + " * " + " FROM " + "menuTable"
					+ " WHERE " + "menuTable" + "." + "eventId" + " = ?"
					+ " ORDER BY" + " withorder" + " ASC ";

			// eventId is bound as a parameter, and rows come back sorted by withorder so items
			// keep their configured order.
			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId) });

			// looping through all rows and adding to list
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				do {

					// Columns are read by position, so this depends on menuTable's column order.
					// Index 1 fills the first two arguments, index 5 is not read, and column 8
					// equal to "1" becomes true.
					Item tempItem = new Item(cursor.getString(1),
							cursor.getString(1), cursor.getString(2),
							cursor.getString(3), cursor.getString(4),
							cursor.getString(6), cursor.getString(7),
							cursor.getString(8).equals("1"),
							cursor.getInt(9), cursor.getString(10),
							cursor.getString(11));
					itemList.add(tempItem);

				} while (cursor.moveToNext());
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				itemList = new ArrayList<Item>();
			}

			// The list is attached before the config query, so a failure in that query still
			// returns the items read.
			menu.setItemList(itemList);

			String configQuery = "SELECT " + " * " + " FROM "
					+ "menuconfigTable" + " WHERE " + "eventId" + " = ?";
			// Only the first config row is used if several exist for the event.
			configCursor = database.rawQuery(configQuery,
					new String[] { String.valueOf(eventId) });
			// Verifies that the cursor contains values
			if (configCursor != null && configCursor.moveToFirst()
					&& configCursor.getCount() > 0) {

				// Config is built from columns 2, 1, 3 and 4 by position, with an empty string as
				// the second argument. With no config row, the menu keeps the config a new Menu()
				// starts with.
				menu.setConfig(new Config(configCursor.getString(2), "", configCursor
						.getString(1), configCursor.getString(3), configCursor
						.getString(4)));
			} else {
				AppUtils.printMessage(" Cursor is null or empty");
			}

		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open menu in database");
			itemList = new ArrayList<Item>();

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemList = new ArrayList<Item>();

		} finally {

			// The database is closed before the cursors in both read paths of this method.
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			if (configCursor != null) {
				configCursor.close();
			}
		}
		return menu;
	}

	/**
	 * Returns true if the event has a menu row whose action equals the given action. It returns
	 * false when no row matches or when a database error is caught.
	 */
	public boolean isTabIncluded(String eventId, String action) {
		ArrayList<Item> itemList = new ArrayList<Item>();

		Cursor cursor = null;
		boolean status = false;
		try {

			database = dbHelper.getReadableDatabase();

			// The row is matched on both eventId and action, so any returned row means the tab is
			// included.
			String selectQuery = "SELECT " + " action " + " FROM "
					+ "menuTable" + " WHERE " + "(" + "menuTable" + "." + "eventId"
					+ " = ?" + " AND " + "menuTable" + "." + "action"
					+ "=?" + ")";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId), String.valueOf(action) });
			status = false;

			// looping through all rows
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				do {
					// Because the query already filters on action, this comparison only confirms
					// the match for each returned row.
					if (cursor.getString(0).equals(action)) {

						status = true;

					}

				} while (cursor.moveToNext());

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				itemList = new ArrayList<Item>();
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemList = new ArrayList<Item>();

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemList = new ArrayList<Item>();

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}
		return status;
	}

	/**
	 * Returns true when the first row matching eventId and action has a non-null value in its
	 * first column. It returns false for no match or a caught database error.
	 */
	public boolean isItemOnMenu(String eventId, String action) {
		Cursor cursor = null;
		boolean status = false;
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + " * " + " FROM " + "menuTable"
					+ " WHERE " + "(" + "menuTable" + "." + "eventId" + " = ?"
					+ " AND " + "action" + " = ?" + ")";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId), String.valueOf(action) });

			// only the first row is checked
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				// Column 0 is the first column of menuTable's SELECT * result, so only that
				// column's value decides the answer.
				if (cursor.getString(0) != null) {

					status = true;

				}

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			status = false;

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			status = false;

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Returns the title of the first row matching object, eventId and action. It returns an empty
	 * string when nothing matches, the title is null, or a database error is caught.
	 */
	public String getItemTabTitle(String eventId, String action, String object) {
		Cursor cursor = null;
		String itemName = "";
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + "title" + " FROM " + "menuTable"
					+ " WHERE " + "(object"+" = ?" + " AND " + "menuTable" + "." + "eventId"
					+ " = ?" + " AND " + "action" + " = ?"
					+ ")";

			// The arguments must follow the placeholder order in the query: object, then eventId,
			// then action.
			cursor = database.rawQuery(selectQuery, new String[] {
					String.valueOf(object), String.valueOf(eventId), String.valueOf(action) });

			// only the first row is read
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

					if (cursor.getString(0) != null) {

						itemName = cursor.getString(0);

					}

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemName = "";

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemName = "";

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemName;
	}

	/**
	 * Same lookup as getItemTabTitle without the object condition; the first matching row's title
	 * wins.
	 */
	public String getItemTitle(String eventId, String action) {
		Cursor cursor = null;
		String itemName = "";
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + "title" + " FROM " + "menuTable"
					+ " WHERE " + "(" + "menuTable" + "." + "eventId"
					+ " = ?" + " AND " + "action" + " = ?"
					+ ")";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId), String.valueOf(action) });

			// only the first row is read
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

					if (cursor.getString(0) != null) {

						itemName = cursor.getString(0);

					}

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemName = "";

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemName = "";

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return itemName;
	}
	
/**
 * Looks up the stored title like getItemTitle and returns MenuStrings.getMenuStringFromAction for
 * it. The context parameter, not the static field, is passed on.
 */
public String getItemTitleWithTraslation(String eventId, String action, Context context) {
	Cursor cursor = null;
	String itemName = "";
	try {

		database = dbHelper.getReadableDatabase();

		String selectQuery = "SELECT " + "title" + " FROM " + "menuTable"
				+ " WHERE " + "(" + "menuTable" + "." + "eventId"
				+ " = ?" + " AND " + "action" + " = ?"
				+ ")";

		cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(eventId), String.valueOf(action) });

		// only the first row is read
		if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				if (cursor.getString(0) != null) {

					itemName = cursor.getString(0);

				}

		} else {
			AppUtils.printMessage( " Cursor is null or empty");
		}
	} catch (SQLiteException e) {
		AppUtils.printMessageLog("ContentValues", "Could not open events in database");
		itemName = "";

	} catch (SQLException e) {
		AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
		AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
		itemName = "";

	} finally {
		if (database != null) {
			database.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	// Runs even when itemName is empty, because no match or a caught error still reaches this
	// line.
	return MenuStrings.getMenuStringFromAction(context, itemName);
}

	/**
	 * Reads every action of the event and returns true if any equals "attendees"; it returns false
	 * for no rows or a caught database error.
	 */
	public boolean isAttendeesTabIncluded(String eventId) {
		ArrayList<Item> itemList = new ArrayList<Item>();

		Cursor cursor = null;
		boolean status = false;
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + " action " + " FROM "
					+ "menuTable" + " WHERE " + "menuTable" + "." + "eventId"
					+ " = ?";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId) });

			// looping through all rows
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
				// status stays true once set, so the loop ends true if any row matched, whatever
				// its position.
				status = false;

				do {
					if (cursor.getString(0).equals("attendees")) {

						status = true;

					}

				} while (cursor.moveToNext());

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				itemList = new ArrayList<Item>();
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemList = new ArrayList<Item>();

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemList = new ArrayList<Item>();

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Same scan as isAttendeesTabIncluded, looking for the action "exhibitors".
	 */
	public boolean isExhibitorsTabIncluded(String eventId) {
		ArrayList<Item> itemList = new ArrayList<Item>();

		Cursor cursor = null;
		boolean status = false;
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + " action " + " FROM "
					+ "menuTable" + " WHERE " + "menuTable" + "." + "eventId"
					+ " = ?";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId) });
			status = false;

			// looping through all rows
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				do {
					// The comparison is exact and case-sensitive, so "Exhibitors" would not count.
					if (cursor.getString(0).equals("exhibitors")) {

						status = true;

					}

				} while (cursor.moveToNext());

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				itemList = new ArrayList<Item>();
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemList = new ArrayList<Item>();

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemList = new ArrayList<Item>();

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Same scan, looking for the action "speakers".
	 */
	public boolean isSpeakerssTabIncluded(String eventId) {
		ArrayList<Item> itemList = new ArrayList<Item>();

		Cursor cursor = null;
		boolean status = false;
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + " action " + " FROM "
					+ "menuTable" + " WHERE " + "menuTable" + "." + "eventId"
					+ " = ?";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId) });
			status = false;

			// looping through all rows
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				do {
					// Any one row with this action is enough, and later rows cannot reset status
					// to false.
					if (cursor.getString(0).equals("speakers")) {

						status = true;

					}

				} while (cursor.moveToNext());

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				itemList = new ArrayList<Item>();
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemList = new ArrayList<Item>();

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemList = new ArrayList<Item>();

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}

	/**
	 * Same scan, looking for the action "sponsors".
	 */
	public boolean isSponsorsTabIncluded(String eventId) {
		ArrayList<Item> itemList = new ArrayList<Item>();

		Cursor cursor = null;
		boolean status = false;
		try {

			database = dbHelper.getReadableDatabase();

			String selectQuery = "SELECT " + " action " + " FROM "
					+ "menuTable" + " WHERE " + "menuTable" + "." + "eventId"
					+ " = ?";

			cursor = database.rawQuery(selectQuery,
					new String[] { String.valueOf(eventId) });
			status = false;

			// looping through all rows
			if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {

				do {
					// The match is done in Java over all of the event's actions, not by filtering
					// in the query.
					if (cursor.getString(0).equals("sponsors")) {

						status = true;

					}

				} while (cursor.moveToNext());

			} else {
				AppUtils.printMessage(" Cursor is null or empty");
				itemList = new ArrayList<Item>();
			}
		} catch (SQLiteException e) {
			AppUtils.printMessageLog("ContentValues", "Could not open events in database");
			itemList = new ArrayList<Item>();

		} catch (SQLException e) {
			AppUtils.printMessageLog("ContentValues", "Could not getCategoryName data");
			AppUtils.printMessageLog("ContentValues", "Exception:" + e.getMessage());
			itemList = new ArrayList<Item>();

		} finally {
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return status;
	}
}
