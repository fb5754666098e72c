package com.valletro.dzh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valletro.dzh.storage.DataBuffer;

/**
 * Reader of the settings database that earlier versions of the app kept (same layout as
 * dzh.storage.SettingsDatabase: one row per setting, a key byte followed by the value). Opened
 * once to move the language, the portfolio codes and the latest searches into the preferences;
 * values not found keep their defaults (-1 and empty lists).
 */
public final class LocalDatabase extends SQLiteOpenHelper {

	/**
	 * The saved language, or -1.
	 */
	public static int languageCode = -1;
	/**
	 * The codes of the portfolio (watch list).
	 */
	public static String[] portfolioCodes = new String[0];
	/**
	 * The codes of the latest searches.
	 */
	public static String[] latestSearchCodes = new String[0];

	private SQLiteDatabase db;

	private Cursor cursor;

	public LocalDatabase(Context context) {
		super(context, "AASK", null, 1);

		load();
	}

	private void load() {
		try {
			db = getReadableDatabase();

			cursor = db.query("gwm_table", null, null, null, null, null, null);

			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); ++i) {
				// Column 0 is _id and column 1 is data.
				DataBuffer buffer = new DataBuffer(cursor.getBlob(1));
				buffer.setBigEndian();
				int key = buffer.readByte();

				if (key == 0) {
					portfolioCodes = buffer.readStrings();
				} else if (key == 1) {
					latestSearchCodes = buffer.readStrings();
				} else if (key == 12) {
					languageCode = buffer.readByte();
				}

				cursor.moveToNext();
			}
		} catch (Throwable e) {
			// the values keep their defaults
		}
	}

	@Override
	public final void close() {
		if (db != null) {
			db.close();
		}
		if (cursor != null) {
			try {
				cursor.close();
			} catch (Exception e) {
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
		db.execSQL("DROP TABLE IF EXISTS gwm_table");
		db.execSQL("create table gwm_table (_id integer primary key autoincrement, data text not null);");
	}
}
