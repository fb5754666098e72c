package com.valletro.dzh.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The <code>SettingsDatabase</code> class implements a database used to store
 * application settings.
 * 
 */
public final class SettingsDatabase extends SQLiteOpenHelper {

	/**
	 * The primary codes.
	 */
	public static String[] primaryCodes = new String[0];
	/**
	 * The secondary codes.
	 */
	public static String[] secondaryCodes = new String[0];
	/**
	 * The labels.
	 */
	public static String[] labels = new String[0];
	/**
	 * The refresh interval.
	 */
	public static int refreshInterval = 30;
	/**
	 * The group definitions.
	 */
	public static String[][] groups = null;
	/**
	 * The index of the selected layout.
	 */
	public static int layoutMode = 0;
	/**
	 * The index of the color style.
	 */
	public static int colorStyle = 0;
	/**
	 * The symbols.
	 */
	public static String[] symbols = new String[0];
	/**
	 * The index of the last selected symbol.
	 */
	public static int selectedIndex = -1;
	/**
	 * The index of the selected font size.
	 */
	public static int fontSize = 0;
	/**
	 * The index of the selected sort order.
	 */
	public static int sortOrder = 0;
	/**
	 * The index of the selected update mode.
	 */
	public static int updateMode = 0;

	/**
	 * The known setting keys.
	 */
	public static int[] keys = {
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11
	};
	/**
	 * The row ids of the stored settings, by key index.
	 */
	private static int[] slots = {
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1,
		-1
	};
	
	/**
	 * The application database object.
	 */
	private SQLiteDatabase db;
	
	/**
	 * The cursor over the settings table.
	 */
	private Cursor cursor;
	
	/**
	 * The maximum number of codes kept from each code list.
	 */
	int maxEntries = 20;
	
	/**
	 * Constructs the <code>SettingsDatabase</code> object.
	 * 
	 * @param context
	 */
	public SettingsDatabase(Context context) {
		super(context, "AASK", null, /*Version*/1);
		
		load();
	}

	/**
	 * Reads every row of gwm_table. Each blob is read big-endian: one key byte, then the value for
	 * that key. The first failure ends the loop, and settings not reached keep their current
	 * values.
	 */
	private void load() {
		try {
			String table = "gwm_table";
			
			db = getReadableDatabase();
			
			cursor = db.query(
				table,
				null,
				null,
				null,
				null,
				null,
				null);
			
			cursor.moveToFirst();
			
			for (int i = 0; i < cursor.getCount(); ++i) {
				// Column 0 is _id and column 1 is data.
				int id = Integer.parseInt(cursor.getString(0));
				byte[] data = cursor.getBlob(1);
				
				DataBuffer buffer = new DataBuffer(data);buffer.setBigEndian();
				int key = buffer.readByte();
				
				int index = -1;
				// The row id is recorded under the key's index. An unknown key leaves slots
				// untouched and its value unread.
				for (int j = 0; j < keys.length; ++j) {
					if (key == keys[j]) {
						index = j;break;
					}
				}
				if (index != -1) {
					// With duplicate keys, the later row wins.
					slots[index] = id;
				}
				
				//Values
				if (key == 0) {
					primaryCodes = buffer.readStrings();
					
					// Only the first maxEntries codes are kept. For example, 25 stored codes
					// become the first 20.
					if (primaryCodes.length > maxEntries) {
						String[] temp = new String[maxEntries];
						System.arraycopy(primaryCodes, 0, temp, 0, maxEntries);
						primaryCodes = temp;
					}
				}
				else
				if (key == 1) {
					secondaryCodes = buffer.readStrings();
					
					if (secondaryCodes.length > maxEntries) {
						String[] temp = new String[maxEntries];
						System.arraycopy(secondaryCodes, 0, temp, 0, maxEntries);
						secondaryCodes = temp;
					}
				}
				else
				if (key == 2) {
					labels = buffer.readStrings();
				}
				else
				if (key == 3) {
					// readByte is signed, so a stored 0xC8 comes back as -56.
					refreshInterval = buffer.readByte();
				}
				else
				if (key == 4) {
					groups = buffer.readStringMatrix();
				}
				else
				if (key == 5) {
					layoutMode = buffer.readByte();
				}
				else
				if (key == 6) {
					colorStyle = buffer.readByte();
				}
				else
				if (key == 7) {
					symbols = buffer.readStrings();
				}
				else
				if (key == 8) {
					// A stored 0xFF reads back as -1, the same value as the default.
					selectedIndex = buffer.readByte();
				}
				else
				if (key == 9) {
					fontSize = buffer.readByte();
				}
				else
				if (key == 10) {
					sortOrder = buffer.readByte();
				}
				else 
				if (key == 11) {
					updateMode = buffer.readByte();
				}

				cursor.moveToNext();
			}
			
		} catch (Throwable e) {
			// the settings keep their defaults
		}
	}

	/**
	 * <p>
	 * Closes the database and the cursor.
	 * </p>
	 */
	@Override
	public final void close() {
		if (db != null) {
			db.close();
		}
		// The cursor is closed after the database. Its exceptions are ignored so that close itself
		// does not fail.
		if (cursor != null) {
			try {
				cursor.deactivate();
				cursor.close();
			} 
			catch (Exception e) {
				// ignored
			}
		}
	}
	
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("create table gwm_table (_id integer primary key autoincrement, data text not null);");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table, so all stored settings are lost.
		db.execSQL("DROP TABLE IF EXISTS gwm_table");
		db.execSQL("create table gwm_table (_id integer primary key autoincrement, data text not null);");
	}
	
}
