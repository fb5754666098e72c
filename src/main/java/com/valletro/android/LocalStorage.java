/*
 * Keeps login details in a SQLite database named "Enterprise" and trading preferences in the
 * "MWinnerE" shared preferences. The login table holds one row: saveLogin inserts it when the
 * table is empty and updates it otherwise, while readSavedLogin creates the table on first use and
 * reads the first row. loadTradingPreferences reads each preference with a default, and when the
 * stored data version is 1 it raises it to 2 and rewrites the saved user id through saveLogin,
 * which encrypts it. Each save method writes one key and commits it synchronously.
 */
package com.valletro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.android.model.ListingQuery;
import com.valletro.android.model.StockFlags;

import java.util.HashMap;

public final class LocalStorage {

	/**
	 * Reads the stored user id through the decrypting path; when no row exists, a fresh StockFlags
	 * is returned with no fields set.
	 */
	public static StockFlags loadSavedLogin(Context context) {
		return readSavedLogin(context, true);
	}
	
	private static StockFlags readSavedLogin(Context context, boolean decrypt) {
		SQLiteDatabase db = context.openOrCreateDatabase("Enterprise", 0, null);
		
		// Checking sqlite_master first creates the table on a new install, so the select below
		// does not fail on a missing table.
		Cursor cursor = db.rawQuery("select name from sqlite_master where type = 'table' AND name = 'enterprise_user'", null);
		if (cursor.getCount() == 0) {
			db.execSQL("create table enterprise_user (user_id text, password text, remember int)");
		}
		cursor.close();
		
		StockFlags login = new StockFlags();
		cursor = db.rawQuery("select * from enterprise_user", null);
		// Only the first row is read, and any later rows are ignored.
		if (cursor.moveToNext()) {
			if (decrypt) {
				login.setTitle(AppUtil.decryptHex(cursor.getString(cursor.getColumnIndex("user_id")), "USER_ID_KEY_PLACEHOLDER"));
			} else {
				login.setTitle(cursor.getString(cursor.getColumnIndex("user_id")));
			}
			// Read as stored; saveLogin always writes this column as an empty string.
			login.setCaption(cursor.getString(cursor.getColumnIndex("password")));
			// Only the stored value 1 means remembered, and any other integer reads as false.
			login.setSelected(cursor.getInt(cursor.getColumnIndex("remember")) == 1 ? true : false);
		}
		cursor.close();
		
        db.close();
        
		return login;
	}
	
	public static void saveTradingMarket(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("trading_market", listingQuery.getCode());
		editor.commit();
	}
	
	public static void saveLogin(Context context, StockFlags login) {
		SQLiteDatabase db = context.openOrCreateDatabase("Enterprise", 0, null);
        Cursor cursor = db.rawQuery("select * from enterprise_user", null);
        if (cursor.getCount() == 0) {
        	// The remember flag is spliced into the SQL as the literal 1 or 0, while the user id
        	// is encrypted and bound as a parameter.
        	db.execSQL("insert into enterprise_user values (?, '', " + (login.isSelected() ? 1 : 0) + ")", new Object[] { AppUtil.encryptWithPassword(login.getTitle(), "USER_ID_KEY_PLACEHOLDER") });
        } else {
        	// This update has no WHERE clause, so it rewrites every row and leaves a single stored
        	// login however many rows exist.
        	db.execSQL("update enterprise_user set user_id = ?, password = '', remember = " + (login.isSelected() ? 1 : 0), new Object[] { AppUtil.encryptWithPassword(login.getTitle(), "USER_ID_KEY_PLACEHOLDER") });
        }
        cursor.close();
        db.close();
	}
	
	public static ListingQuery loadTradingPreferences(Context context) {
		ListingQuery listingQuery = new ListingQuery();
		
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		// Each getter supplies a default, so a first run gets market "HKEX", type "L", show 3 and
		// the other defaults.
		listingQuery.setCode(prefs.getString("trading_market", "HKEX"));
		listingQuery.setName(prefs.getString("trading_type", "L"));
		listingQuery.setRank(prefs.getInt("order_status_order_by", 0));
		listingQuery.setCount(prefs.getInt("order_status_show", 3));
		listingQuery.setOffset(prefs.getInt("portfolio_tab", 0));
		// The default of 1 means an install with no stored version also goes through the migration
		// below.
		listingQuery.setLimit(prefs.getInt("data_version", 1));
		listingQuery.setSortKey(prefs.getString("product_id", ""));
		listingQuery.setFilter(prefs.getString("product_code", ""));
		
		SharedPreferences datePrefs = context.getSharedPreferences("check_password_expire_date_record", Context.MODE_PRIVATE);
		// Copies every entry of the password-expiry preferences file into extras.
		listingQuery.setExtras((HashMap) datePrefs.getAll());

		// Data version 1 stored the user id unencrypted: migrate it to version 2
		if (listingQuery.getLimit() == 1) {
			listingQuery.setLimit(2);
			
			// The new version is committed before the login is rewritten, so the migration does
			// not run a second time even if the rewrite then fails.
			SharedPreferences.Editor editor = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE).edit();
			editor.putInt("data_version", listingQuery.getLimit());
			editor.commit();
			
			// decrypt false reads the id exactly as stored, and saveLogin writes it back
			// encrypted.
			StockFlags savedLogin = readSavedLogin(context, false);
			saveLogin(context, savedLogin);
		}
		
		return listingQuery;
	}

	public static void saveTradingType(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("trading_type", listingQuery.getName());
		editor.commit();
	}

	public static void saveOrderStatusOrderBy(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("order_status_order_by", listingQuery.getRank());
		editor.commit();
	}

	public static void saveOrderStatusShow(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("order_status_show", listingQuery.getCount());
		editor.commit();
	}

	public static void savePortfolioTab(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("portfolio_tab", listingQuery.getOffset());
		editor.commit();
	}

	/**
	 * Stores getSortKey under "product_id", the key that loadTradingPreferences reads back into
	 * setSortKey.
	 */
	public static void saveProductId(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("product_id", listingQuery.getSortKey());
		editor.commit();
	}

	/**
	 * Stores getFilter under "product_code", which loadTradingPreferences reads back into
	 * setFilter with an empty-string default.
	 */
	public static void saveProductCode(Context context, ListingQuery listingQuery) {
		SharedPreferences prefs = context.getSharedPreferences("MWinnerE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("product_code", listingQuery.getFilter());
		editor.commit();
	}


}
