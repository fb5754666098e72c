package com.valletro.dzh.appwidget;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The <code>WidgetDatabase</code> class implements a helper the local SQLite
 * database implementation.
 * </p>
 * 
 */
public final class WidgetDatabase extends SQLiteOpenHelper {
	
	/**
	 * <p>
	 * Constructs the <code>WidgetDatabase</code> object.
	 * </p>
	 * 
	 * @param context
	 */
	public WidgetDatabase(Context context) {
		// Version 1; onUpgrade changes nothing.
		super(context, "AAWidgetDB", null, 1);
	}

	/**
	 * <p>
	 * Loads the preset widget from the local storage and returns them in a map.
	 * </p>
	 * 
	 * @return a <code>Map</code> of all the preset widget
	 */
	public final Map loadStates() {
		
		SQLiteDatabase db = getReadableDatabase();
		
		Map map = new HashMap();
		
		Cursor cursor = db.query("AAWidgetDBTable", null, null, null, null, null, null);
		
		// Keys are boxed Integers, so a lookup with an int widget id finds them.
		if (cursor.moveToFirst()) {
			int col_1 = cursor.getColumnIndex("id");
			int col_2 = cursor.getColumnIndex("hsi");
			
			do {
				int appWidgetId = cursor.getInt(col_1);
				String ok = cursor.getString(col_2);
				
				// Only "ya" means HSI; any other stored value means stock.
				if (ok.equals("ya")) {
					map.put(appWidgetId, true);
				}
				else {
					map.put(appWidgetId, false);
				}
				
			} while (cursor.moveToNext());
		}
		
		cursor.close();
		
		return map;
	}
	
	/**
	 * <p>
	 * Saves whether the widget shows the HSI template.
	 * </p>
	 * 
	 * @param appWidgetId the widget id
	 * @param isHSITemplate true if the widget shows the HSI template
	 */
	public final void saveState(int appWidgetId, boolean isHSITemplate) {
		
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("id", appWidgetId);
		if (isHSITemplate) {
			values.put("hsi", "ya");
		}
		else {
			values.put("hsi", "nay");
		}
		
		// A new id is inserted, and an existing id is replaced. Since id is the primary key, each
		// widget keeps exactly one row.
		if (!loadStates().containsKey(appWidgetId)) {
			db.insert("AAWidgetDBTable", "id", values);
		}
		else {
			db.replace("AAWidgetDBTable", "id", values);//replace = delete & insert values
		}
		
		// The database is closed after every save.
		db.close();
	}
	
	/**
	 * <p>
	 * Removes the widgets from the database.
	 * </p>
	 * 
	 * @param appWidgetIds
	 */
	public final void removeWidgets(int[] appWidgetIds) {
		if (appWidgetIds != null) {
			SQLiteDatabase db = getWritableDatabase();
			
			for (int appWidgetId : appWidgetIds) {
				// Each id is matched as a number. An id with no row deletes nothing.
				db.delete("AAWidgetDBTable", "id=" + String.valueOf(appWidgetId), null);
			}
			
			db.close();
		}
	}
	
	/**
	 * <p>
	 * Called when the database is created for the first time. This is where the
	 * creation of tables and the initial population of the tables should
	 * happen.
	 * </p>
	 * 
	 * @param db The database.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE AAWidgetDBTable (");
		// id holds the app widget id itself, not a generated value.
		sql.append("id INTEGER PRIMARY KEY ");
		sql.append(", hsi TEXT");

		sql.append(")");
		
		db.execSQL(sql.toString());
	}

	/**
	 * <p>
	 * Called when the database needs to be upgraded. Nothing is changed.
	 * </p>
	 * 
	 * @param db The database.
	 * @param oldVersion the old database version.
	 * @param newVersion the new database version.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
