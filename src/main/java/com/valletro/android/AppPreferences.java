/*
 * Persists the app's settings, login state and cached lookup data between runs, using several
 * private SharedPreferences files plus tables in a private SQLite database. Every member is a
 * static helper taking a Context, and nothing is cached in fields, so each call reads from or
 * writes to storage directly. loadAppSettings builds a whole UserSettings from the main
 * preferences file and loadChartSettings builds a TableConfig from the chart file, while most save
 * methods write back a single field, so callers change the model first and then save that field.
 * Lists, maps and per-row chart arrays are flattened into delimited strings that the matching load
 * code splits again, and SQLite tables are created on first use.
 */
package com.valletro.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.TableConfig;
import com.valletro.android.model.UserSettings;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Final and static-only, so it is used without instances. The same file name and key string appear
 * in both a load and a save method, so renaming a key in one place leaves the other reading a key
 * that nothing writes.
 */
public final class AppPreferences {

    /**
     * Reads this one setting without building a whole UserSettings; returns -1 when the key was
     * never saved, the same default loadAppSettings uses.
     */
    public static int loadIndicesAutoFlip(Context context) {
        return context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).getInt("indices_auto_flip", -1);
    }

    /**
     * The value comes from the UserSettings model, so the caller sets it there first; commit
     * writes synchronously before returning.
     */
    public static void saveIndicesAutoFlip(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("indices_auto_flip", userSettings.getIndicesAutoFlip());
        editor.commit();
    }

    /**
     * Writes only up_down_color; loadAppSettings reads it back with -1 as the default when absent.
     */
    public static void saveUpDownColor(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("up_down_color", userSettings.getUpDownColor());
        editor.commit();
    }

    /**
     * Token and expiry live in a preferences file separate from the main settings. Returns null
     * when no token has been saved.
     */
    public static String loadAccessToken(Context context) {
        return context.getSharedPreferences("f", Activity.MODE_PRIVATE).getString("access_token", null);
    }

    /**
     * Returns 0 when no expiry has been stored; otherwise the long exactly as saveAccessExpires
     * wrote it.
     */
    public static long loadAccessExpires(Context context) {
        return context.getSharedPreferences("f", Activity.MODE_PRIVATE).getLong("access_expires", 0);
    }

    /**
     * Token and expiry are saved by separate calls with separate commits, so a caller updating
     * both calls both methods.
     */
    public static void saveAccessToken(Context context, String accessToken) {
        Editor editor = context.getSharedPreferences("f", Activity.MODE_PRIVATE).edit();

        editor.putString("access_token", accessToken);
        editor.commit();
    }

    /**
     * Stored with putLong, matching the getLong in loadAccessExpires; a mismatched type would make
     * the read throw ClassCastException.
     */
    public static void saveAccessExpires(Context context, long accessExpires) {
        Editor editor = context.getSharedPreferences("f", Activity.MODE_PRIVATE).edit();

        editor.putLong("access_expires", accessExpires);
        editor.commit();
    }

    /**
     * Rebuilds the key/value map that saveDataLink stored in the data_link table. Only
     * saveDataLink creates that table, so calling this first on a fresh database makes the select
     * fail with an SQLiteException.
     */
    public static Hashtable loadDataLink(Context context) {
        // Opens the private database file, creating it if needed; it is closed before returning,
        // so no handle is kept between calls.
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Activity.MODE_PRIVATE, null);
        Hashtable h = new Hashtable();

        String s = "select * from data_link";
        Cursor cursor = database.rawQuery(s, null);
        // Each row becomes one entry; if two rows share a key, the row read later replaces the
        // earlier one. Hashtable rejects null keys and values with NullPointerException.
        while (cursor.moveToNext()) {
            h.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("value")));
        }
        cursor.close();
        database.close();
        return h;
    }

    /**
     * Replaces the whole data_link table with the contents of data: the table is created if
     * missing, cleared, then refilled with one row per entry. Keys and values must be Strings, or
     * the casts throw ClassCastException.
     */
    public static void saveDataLink(Context context, Hashtable data) {
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Activity.MODE_PRIVATE, null);

        // Checking sqlite_master lets the create statement run only when the table is absent,
        // since creating an existing table fails.
        String s = "select name from sqlite_master where type = 'table' AND name = 'data_link'";
        Cursor cursor = database.rawQuery(s, null);
        if (cursor.getCount() == 0) {
            s = "create table data_link (key text, value text)";
            database.execSQL(s);
        }

        // Clearing first makes the stored rows mirror data exactly, so keys removed from the map
        // also disappear from the table.
        s = "delete from data_link";
        database.execSQL(s);

        String key = null;
        // Hashtable holds no null keys or values, so every inserted row gets two non-null strings.
        Iterator iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            key = (String)iterator.next();
            // sqlEscapeString wraps each string in single quotes and doubles any embedded quote,
            // so it's is written into the statement as 'it''s'.
            s = "insert into data_link values (" + DatabaseUtils.sqlEscapeString(key) + ", " + DatabaseUtils.sqlEscapeString((String)data.get(key)) + ")";
            database.execSQL(s);
        }

        // The existence-check cursor stays open through the inserts and is closed only here,
        // before the database.
        cursor.close();
        database.close();
    }

    /**
     * Saves the timestamp held in userSettings with putLong; loadAppSettings defaults it to 0 when
     * absent.
     */
    public static void saveStaticDataUpdateTime(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putLong("static_data_update_time", userSettings.getStaticDataUpdateTime());
        editor.commit();
    }

    /**
     * Returns every entry of the broker_info file, including keys written by all earlier calls to
     * saveBrokerInfo.
     */
    public static HashMap loadBrokerInfo(Context context) {
        return (HashMap)context.getSharedPreferences("broker_info", Activity.MODE_PRIVATE).getAll();
    }

    /**
     * Merges info into the stored map: matching keys are overwritten and keys not in info keep
     * their old values, because the editor is never cleared. Every key and value must be a String
     * or the casts throw ClassCastException.
     */
    public static void saveBrokerInfo(Context context, HashMap info) {
        Editor editor = context.getSharedPreferences("broker_info", Activity.MODE_PRIVATE).edit();

        for (Object obj : info.keySet()) {
            editor.putString((String)obj, (String)info.get(obj));
        }
        // All entries go out in one commit, so the whole batch is written together.
        editor.commit();
    }

    /**
     * This flag and the two tip flags below default to true in loadAppSettings, so they read as
     * true until false is saved here.
     */
    public static void saveShowBrokerName(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putBoolean("show_broker_name", userSettings.getShowBrokerName());
        editor.commit();
    }

    public static void saveShowBrokerInterchangeTip(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putBoolean("show_broker_interchange_tip", userSettings.getShowBrokerInterchangeTip());
        editor.commit();
    }

    public static void saveShowBrokerScrollTip(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putBoolean("show_broker_scroll_tip", userSettings.getShowBrokerScrollTip());
        editor.commit();
    }

    /**
     * Stored as an int counter; loadAppSettings reads it with 0 as the default.
     */
    public static void saveMyPortfolioMenuTipCount(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("my_portfolio_menu_tip_count", userSettings.getMyPortfolioMenuTipCount());
        editor.commit();
    }

    /**
     * Returns an empty string, not null, when no cookie has been saved, so callers can compare or
     * append it without a null check.
     */
    public static String loadCookie(Context context) {
        return context.getSharedPreferences("ad", Activity.MODE_PRIVATE).getString("cookie", "");
    }

    /**
     * Kept in a preferences file of its own, apart from the token file and the main settings.
     */
    public static void saveCookie(Context context, String cookie) {
        Editor editor = context.getSharedPreferences("ad", Activity.MODE_PRIVATE).edit();

        editor.putString("cookie", cookie);
        editor.commit();
    }

    /**
     * Reads the single account row from the user table into a ChartSettings, creating the table on
     * first call. Column user_id goes into title, password into subtitle and auto_login into
     * showGrid. When the table is empty the new ChartSettings is returned with its default field
     * values, never null.
     */
    public static ChartSettings loadUserAccount(Context context) {
        ChartSettings chartSettings = null;

        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Activity.MODE_PRIVATE, null);

        // Creating the table here is what lets saveUserAccount query it later without an existence
        // check of its own.
        String s = "select name from sqlite_master where type = 'table' AND name = 'user'";
        Cursor cursor = database.rawQuery(s, null);
        if (cursor.getCount() == 0) {
            s = "create table user (user_id text, password text, auto_login int)";
            database.execSQL(s);
        }
        cursor.close();

        chartSettings = new ChartSettings();
        s = "select * from user";
        cursor = database.rawQuery(s, null);
        // Only the first row is read; saveUserAccount keeps the table to at most one row.
        if (cursor.moveToNext()) {
            chartSettings.setTitle(cursor.getString(cursor.getColumnIndex("user_id")));
            chartSettings.setSubtitle(cursor.getString(cursor.getColumnIndex("password")));
            // auto_login is an int column, so 1 maps to true and any other value, 0 included, to
            // false.
            chartSettings.setShowGrid(cursor.getInt(cursor.getColumnIndex("auto_login")) == 1 ? true : false);
        }
        cursor.close();

        database.close();
        return chartSettings;
    }

    /**
     * Writes the account from chartSettings as the single user row: inserts when the table is
     * empty, otherwise overwrites. The user table must already exist, which loadUserAccount
     * ensures; without it the first query throws.
     */
    public static void saveUserAccount(Context context, ChartSettings chartSettings) {
        SQLiteDatabase database = context.openOrCreateDatabase("MWinner", Activity.MODE_PRIVATE, null);

        String s = "select * from user";
        Cursor cursor = database.rawQuery(s, null);
        // getCount tells the two cases apart, so repeated saves never add a second row.
        if (cursor.getCount() == 0) {
            // Values go in as bound arguments, so they need no manual escaping; the boolean is
            // written as 1 or 0 to match the int column read by loadUserAccount.
            s = "insert into user values (?, ?, ?)";
            database.execSQL(s, new Object[] { chartSettings.getTitle(), chartSettings.getSubtitle(),
                    ((chartSettings.isShowGrid()) ? 1 : 0) });
        } else {
            // No WHERE clause, so every row is set; with at most one row this replaces the stored
            // account.
            s = "update user set user_id = ?, password = ?, auto_login = ?";
            database.execSQL(s, new Object[] { chartSettings.getTitle(), chartSettings.getSubtitle(),
                    ((chartSettings.isShowGrid()) ? 1 : 0) });
        }

        cursor.close();

        database.close();
    }

    /**
     * Builds a UserSettings from the main preferences file, falling back to a fixed default for
     * each absent key, so a first run yields a complete object without any prior save. Scalar
     * fields come straight from getInt, getLong, getBoolean or getString; list and map fields are
     * decoded from the delimited strings written by saveLatestSearch, saveMyPortfolio,
     * saveSpreadTable and saveSpecialSpread.
     */
    public static UserSettings loadAppSettings(Context context) {
        UserSettings user = new UserSettings();
        // The device's default language is the fallback when no language has been saved.
        int defaultLanguage = DeviceUtil.getDefaultLanguage();
        SharedPreferences preferences = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE);

        // Each getter throws ClassCastException if its key holds a value of another type, so every
        // key must be saved with the put method matching the getter used here.
        user.setDataLinkVersion(preferences.getInt("data_link_version", -1));
        user.setDataStorageVersion(preferences.getInt("data_storage_version", -1));
        user.setLanguage(preferences.getInt("language", defaultLanguage));
        user.setTheme(preferences.getInt("theme", -1));
        user.setUpDownColor(preferences.getInt("up_down_color", -1));
        user.setDataUpdateMode(preferences.getInt("data_update_mode", 1));
        user.setIndicesAutoFlip(preferences.getInt("indices_auto_flip", -1));

        user.setHomeTab(preferences.getInt("home_tab", 0));
        user.setTeletextTab(preferences.getInt("teletext_tab", 0));
        user.setNewsFontSize(preferences.getInt("news_font_size", 3));
        user.setFinancialArticleScale(preferences.getInt("financial_article_scale", -1));
        user.setLatestDualQuote(preferences.getInt("latest_dual_quote", 388));

        // Timestamps are read as longs with 0 as the default, matching the putLong calls in
        // saveStaticDataUpdateTime and saveLastUpdateTime.
        user.setStaticDataUpdateTime(preferences.getLong("static_data_update_time", 0));
        user.setShowBrokerName(preferences.getBoolean("show_broker_name", true));
        user.setShowBrokerInterchangeTip(preferences.getBoolean("show_broker_interchange_tip", true));
        user.setShowBrokerScrollTip(preferences.getBoolean("show_broker_scroll_tip", true));
        user.setMyPortfolioMenuTipCount(preferences.getInt("my_portfolio_menu_tip_count", 0));

        user.setEtfPosition(preferences.getInt("etf_position", 0));
        user.setIndustryConstituentsPosition(preferences.getInt("industry_constituents_position", 0));
        user.setIndexConstituentsPosition(preferences.getInt("index_constituents_position", 0));
        user.setIndustryTopTenPosition(preferences.getInt("industry_top_ten_position", 0));
        user.setLivePickRating(preferences.getInt("live_pick_rating", 5));
        user.setLivePickBullModel(preferences.getInt("live_pick_bull_model", 5));
        user.setLivePickBearModel(preferences.getInt("live_pick_bear_model", 5));
        user.setPowerSavingMode(preferences.getBoolean("power_saving_mode", false));
        // String fields can come back null here, since my_portfolio_name defaults to null when
        // absent.
        user.setMyPortfolioName(preferences.getString("my_portfolio_name", null));
        user.setUsQuotePreviousSearch(preferences.getString("us_quote_previous_search", "IBM"));
        user.setAQuotePreviousSearch(preferences.getString("a_quote_previous_search", "600000.SH"));
        user.setTermsAgreement(preferences.getBoolean("t_and_c_agreement", false));
        // Numeric defaults such as 12 apply only while the key is absent; once a save method
        // writes the key, the stored value wins.
        user.setAppsVersionCode(preferences.getInt("apps_version_code", 12));
        user.setLastUpdateTime(preferences.getLong("last_update_time", 0));

        // latest_search holds integers joined by ';' as written by saveLatestSearch, so "5;12"
        // becomes [5, 12]. A missing or empty string splits into one empty item, which the equals
        // check skips, leaving an empty list.
        String[] items = preferences.getString("latest_search", "").split(";");
        ArrayList latestSearch = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            if (!items[i].equals("")) {
                // Integer.parseInt throws NumberFormatException on any non-numeric item, so only
                // integers may be saved into this list.
                latestSearch.add(Integer.parseInt(items[i]));
            }
        }
        user.setLatestSearch(latestSearch);

        // Same decoding as latest_search: my_portfolio is a ';'-joined list of integers written by
        // saveMyPortfolio.
        items = preferences.getString("my_portfolio", "").split(";");
        ArrayList myPortfolio = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            if (!items[i].equals("")) {
                myPortfolio.add(Integer.parseInt(items[i]));
            }
        }
        user.setMyPortfolio(myPortfolio);

        // Stored as "key;value|key;value|..."
        String spreadTable = preferences.getString("spread_table", null);
        HashMap spreadTableMap = new HashMap();
        // Null or empty input leaves the map empty. Otherwise each '|'-separated pair is split on
        // ';', so "A;B|C;D" gives {A=B, C=D}; a repeated key keeps the value read last.
        if (spreadTable != null && !spreadTable.equals("")) {
            CountingTokenizer firstTokenizer = TokenizerFactory.create(spreadTable, "|");
            while (firstTokenizer.hasNext()) {
                CountingTokenizer secondTokenizer = TokenizerFactory.create(firstTokenizer.nextToken(), ";");
                // The first token of each pair becomes the map key and the second its value.
                String lowerCode = secondTokenizer.nextToken();
                String higherCode = secondTokenizer.nextToken();
                spreadTableMap.put(lowerCode, higherCode);
            }
        }
        user.setSpreadTable(spreadTableMap);

        String specialSpread = preferences.getString("special_spread", null);
        List specialSpreadList = new ArrayList();
        // special_spread is a ';'-separated list of strings from saveSpecialSpread, kept in stored
        // order as a List; null or empty input gives an empty list.
        if (specialSpread != null && !specialSpread.equals("")) {
            CountingTokenizer firstTokenizer = TokenizerFactory.create(specialSpread, ";");
            while (firstTokenizer.hasNext()) {
                specialSpreadList.add(firstTokenizer.nextToken());
            }
        }
        user.setSpecialSpread(specialSpreadList);
        user.setDeviceType(defaultLanguage);

        return user;
    }

    /**
     * Builds a TableConfig from the chart preferences file in three parallel key groups:
     * unsuffixed, _us and _sh, plus stock_id_sz. Scalar fields come first; then each group gets
     * one main-chart array of 6 rows and three sub-chart arrays of 14 rows, each row decoded from
     * a ';'-joined string written by putChartTypeArrays.
     */
    public static TableConfig loadChartSettings(Context context) {
        String[][] temp = null;
        TableConfig tableConfig = new TableConfig();
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        // These scalar keys share a prefix with the per-row array keys below but are different
        // keys: main_chart_type holds an int, while main_chart_type0 to main_chart_type5 hold
        // strings.
        tableConfig.setPortraitPeriodType(preferences.getInt("portrait_period_type", 0));
        tableConfig.setPortraitType(preferences.getInt("portrait_type", 2));
        tableConfig.setLandscapePeriodType(preferences.getInt("landscape_period_type", 0));
        tableConfig.setLandscapeType(preferences.getInt("landscape_type", 2));
        tableConfig.setLandscapeVolume(preferences.getBoolean("landscape_volume", true));
        tableConfig.setStockId(preferences.getString("stock_id", "HSI.HK"));
        tableConfig.setSelectIndex(preferences.getInt("select_index", 0));
        tableConfig.setMainChartType(preferences.getInt("main_chart_type", 1));
        tableConfig.setSubChart1Type(preferences.getInt("sub_chart1_type", 1));
        tableConfig.setSubChart2Type(preferences.getInt("sub_chart2_type", 2));
        tableConfig.setSubChart3Type(preferences.getInt("sub_chart3_type", 3));
        tableConfig.setPortraitPeriodTypeUs(preferences.getInt("portrait_period_type_us", 0));
        tableConfig.setPortraitTypeUs(preferences.getInt("portrait_type_us", 2));
        tableConfig.setLandscapePeriodTypeUs(preferences.getInt("landscape_period_type_us", 0));
        tableConfig.setLandscapeTypeUs(preferences.getInt("landscape_type_us", 2));
        tableConfig.setLandscapeVolumeUs(preferences.getBoolean("landscape_volume_us", true));
        tableConfig.setStockIdUs(preferences.getString("stock_id_us", "IBM.US"));
        tableConfig.setMainChartTypeUs(preferences.getInt("main_chart_type_us", 1));
        tableConfig.setSubChart1TypeUs(preferences.getInt("sub_chart1_type_us", 1));
        tableConfig.setSubChart2TypeUs(preferences.getInt("sub_chart2_type_us", 2));
        tableConfig.setSubChart3TypeUs(preferences.getInt("sub_chart3_type_us", 3));
        tableConfig.setPortraitPeriodTypeSh(preferences.getInt("portrait_period_type_sh", 0));
        tableConfig.setPortraitTypeSh(preferences.getInt("portrait_type_sh", 2));
        tableConfig.setLandscapePeriodTypeSh(preferences.getInt("landscape_period_type_sh", 0));
        tableConfig.setLandscapeTypeSh(preferences.getInt("landscape_type_sh", 2));
        tableConfig.setLandscapeVolumeSh(preferences.getBoolean("landscape_volume_sh", true));
        tableConfig.setStockIdSh(preferences.getString("stock_id_sh", "600000.SH"));
        tableConfig.setStockIdSz(preferences.getString("stock_id_sz", "000001.SZ"));
        tableConfig.setMainChartTypeSh(preferences.getInt("main_chart_type_sh", 1));
        tableConfig.setSubChart1TypeSh(preferences.getInt("sub_chart1_type_sh", 1));
        tableConfig.setSubChart2TypeSh(preferences.getInt("sub_chart2_type_sh", 2));
        tableConfig.setSubChart3TypeSh(preferences.getInt("sub_chart3_type_sh", 3));

        // A row count of 6 main and 14 sub rows assumes ThemeResourceIds.indicatorParameterDefaults
        // has at least 6 entries and indicatorDefaultPeriods at least 14. Otherwise the default lookup
        // throws ArrayIndexOutOfBoundsException.
        temp = new String[6][];
        for (int i = 0; i < temp.length; i++) {
            // Falls back to the ThemeResourceIds entry for this row index while nothing has been
            // saved under this key.
            String s = preferences.getString("main_chart_type" + i, ThemeResourceIds.indicatorParameterDefaults[i]);
            // The literal "null" is the marker putChartTypeArrays writes for an empty row, and a
            // null default also lands here; both give a null row rather than an array.
            if (s != null && !s.equals("null")) {
                // Splitting "5;10" gives the row {"5", "10"}; split drops trailing empty items, so
                // "5;10;" gives the same two-item row.
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setMainChartTypes(temp);

        // The three sub-chart arrays repeat the same decoding with 14 rows and
        // indicatorDefaultPeriods as the fallback.
        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart1_type" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart1Types(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart2_type" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart2Types(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart3_type" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart3Types(temp);

        // The _us and _sh groups repeat the decoding under their own keys, so each group's
        // indicator rows are stored and restored independently.
        temp = new String[6][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("main_chart_type_us" + i, ThemeResourceIds.indicatorParameterDefaults[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setMainChartTypesUs(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart1_type_us" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart1TypesUs(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart2_type_us" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart2TypesUs(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart3_type_us" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart3TypesUs(temp);

        temp = new String[6][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("main_chart_type_sh" + i, ThemeResourceIds.indicatorParameterDefaults[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setMainChartTypesSh(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart1_type_sh" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart1TypesSh(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart2_type_sh" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart2TypesSh(temp);

        temp = new String[14][];
        for (int i = 0; i < temp.length; i++) {
            String s = preferences.getString("sub_chart3_type_sh" + i, ThemeResourceIds.indicatorDefaultPeriods[i]);
            if (s != null && !s.equals("null")) {
                String[] ss = s.split(";");
                temp[i] = new String[ss.length];
                for (int j = 0; j < ss.length; j++) {
                    temp[i][j] = ss[j];
                }
            } else {
                temp[i] = null;
            }
        }
        tableConfig.setSubChart3TypesSh(temp);

        return tableConfig;
    }

    /**
     * Writes every TableConfig field in a single commit, including all twelve row arrays. The
     * single-key save methods below exist for callers that change one setting at a time.
     */
    public static void saveChartSettings(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_period_type", tableConfig.getPortraitPeriodType());
        editor.putInt("portrait_type", tableConfig.getPortraitType());
        editor.putInt("landscape_period_type", tableConfig.getLandscapePeriodType());
        editor.putInt("landscape_type", tableConfig.getLandscapeType());

        editor.putBoolean("landscape_volume", tableConfig.isLandscapeVolume());
        editor.putString("stock_id", tableConfig.getStockId());
        editor.putInt("select_index", tableConfig.getSelectIndex());

        editor.putInt("main_chart_type", tableConfig.getMainChartType());
        editor.putInt("sub_chart1_type", tableConfig.getSubChart1Type());
        editor.putInt("sub_chart2_type", tableConfig.getSubChart2Type());
        editor.putInt("sub_chart3_type", tableConfig.getSubChart3Type());

        editor.putInt("portrait_period_type_us", tableConfig.getPortraitPeriodTypeUs());
        editor.putInt("portrait_type_us", tableConfig.getPortraitTypeUs());
        editor.putInt("landscape_period_type_us", tableConfig.getLandscapePeriodTypeUs());
        editor.putInt("landscape_type_us", tableConfig.getLandscapeTypeUs());

        editor.putBoolean("landscape_volume_us", tableConfig.isLandscapeVolumeUs());
        editor.putString("stock_id_us", tableConfig.getStockIdUs());
        editor.putInt("main_chart_type_us", tableConfig.getMainChartTypeUs());
        editor.putInt("sub_chart1_type_us", tableConfig.getSubChart1TypeUs());
        editor.putInt("sub_chart2_type_us", tableConfig.getSubChart2TypeUs());
        editor.putInt("sub_chart3_type_us", tableConfig.getSubChart3TypeUs());

        editor.putInt("portrait_period_type_sh", tableConfig.getPortraitPeriodTypeSh());
        editor.putInt("portrait_type_sh", tableConfig.getPortraitTypeSh());
        editor.putInt("landscape_period_type_sh", tableConfig.getLandscapePeriodTypeSh());
        editor.putInt("landscape_type_sh", tableConfig.getLandscapeTypeSh());

        editor.putBoolean("landscape_volume_sh", tableConfig.isLandscapeVolumeSh());
        editor.putString("stock_id_sh", tableConfig.getStockIdSh());
        editor.putInt("main_chart_type_sh", tableConfig.getMainChartTypeSh());
        editor.putInt("sub_chart1_type_sh", tableConfig.getSubChart1TypeSh());
        editor.putInt("sub_chart2_type_sh", tableConfig.getSubChart2TypeSh());
        editor.putInt("sub_chart3_type_sh", tableConfig.getSubChart3TypeSh());

        // stock_id_sz has no chart-type keys of its own; it is stored alongside the _sh group.
        editor.putString("stock_id_sz", tableConfig.getStockIdSz());

        // Each array must be non-null, or putChartTypeArrays throws. Rows are written at indices 0
        // to length-1. loadChartSettings reads only 6 or 14 rows, so any extra rows are ignored.
        // Rows never written fall back to the ThemeResourceIds defaults.
        putChartTypeArrays(tableConfig.getMainChartTypes(), editor, "main_chart_type");
        putChartTypeArrays(tableConfig.getSubChart1Types(), editor, "sub_chart1_type");
        putChartTypeArrays(tableConfig.getSubChart2Types(), editor, "sub_chart2_type");
        putChartTypeArrays(tableConfig.getSubChart3Types(), editor, "sub_chart3_type");

        putChartTypeArrays(tableConfig.getMainChartTypesUs(), editor, "main_chart_type_us");
        putChartTypeArrays(tableConfig.getSubChart1TypesUs(), editor, "sub_chart1_type_us");
        putChartTypeArrays(tableConfig.getSubChart2TypesUs(), editor, "sub_chart2_type_us");
        putChartTypeArrays(tableConfig.getSubChart3TypesUs(), editor, "sub_chart3_type_us");

        putChartTypeArrays(tableConfig.getMainChartTypesSh(), editor, "main_chart_type_sh");
        putChartTypeArrays(tableConfig.getSubChart1TypesSh(), editor, "sub_chart1_type_sh");
        putChartTypeArrays(tableConfig.getSubChart2TypesSh(), editor, "sub_chart2_type_sh");
        putChartTypeArrays(tableConfig.getSubChart3TypesSh(), editor, "sub_chart3_type_sh");

        // Nothing reaches the file until this commit, so an exception in any earlier put leaves
        // the stored chart settings unchanged.
        editor.commit();
    }

    /**
     * Each single-key save below opens its own editor and commits, so saving several fields this
     * way costs one disk write per call, while saveChartSettings batches them.
     */
    public static void savePortraitPeriodType(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_period_type", tableConfig.getPortraitPeriodType());
        editor.commit();
    }

    public static void savePortraitType(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_type", tableConfig.getPortraitType());
        editor.commit();
    }

    public static void saveLandscapePeriodType(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("landscape_period_type", tableConfig.getLandscapePeriodType());
        editor.commit();
    }

    public static void saveLandscapeType(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("landscape_type", tableConfig.getLandscapeType());
        editor.commit();
    }

    public static void saveStockId(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("stock_id", tableConfig.getStockId());
        editor.commit();
    }

    public static void saveSelectIndex(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("select_index", tableConfig.getSelectIndex());
        editor.commit();
    }

    /**
     * Writes only the int main_chart_type key; the per-row main-chart arrays are saved only by
     * saveChartSettings.
     */
    public static void saveMainChartType(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("main_chart_type", tableConfig.getMainChartType());
        editor.commit();
    }

    public static void savePortraitPeriodTypeUs(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_period_type_us", tableConfig.getPortraitPeriodTypeUs());
        editor.commit();
    }

    public static void savePortraitTypeUs(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_type_us", tableConfig.getPortraitTypeUs());
        editor.commit();
    }
    
    public static void saveLandscapePeriodTypeUs(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("landscape_period_type_us", tableConfig.getLandscapePeriodTypeUs());
        editor.commit();
    }
    
    public static void saveLandscapeTypeUs(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("landscape_type_us", tableConfig.getLandscapeTypeUs());
        editor.commit();
    }

    public static void saveStockIdUs(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("stock_id_us", tableConfig.getStockIdUs());
        editor.commit();
    }

    public static void saveMainChartTypeUs(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("main_chart_type_us", tableConfig.getMainChartTypeUs());
        editor.commit();
    }

    public static void savePortraitPeriodTypeSh(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_period_type_sh", tableConfig.getPortraitPeriodTypeSh());
        editor.commit();
    }

    public static void savePortraitTypeSh(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("portrait_type_sh", tableConfig.getPortraitTypeSh());
        editor.commit();
    }
    
    public static void saveLandscapePeriodTypeSh(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("landscape_period_type_sh", tableConfig.getLandscapePeriodTypeSh());
        editor.commit();
    }
    
    public static void saveLandscapeTypeSh(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("landscape_type_sh", tableConfig.getLandscapeTypeSh());
        editor.commit();
    }

    public static void saveStockIdSh(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("stock_id_sh", tableConfig.getStockIdSh());
        editor.commit();
    }
    
    public static void saveStockIdSz(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putString("stock_id_sz", tableConfig.getStockIdSz());
        editor.commit();
    }

    public static void saveMainChartTypeSh(Context context, TableConfig tableConfig) {
        SharedPreferences preferences = context.getSharedPreferences("chart", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();

        editor.putInt("main_chart_type_sh", tableConfig.getMainChartTypeSh());
        editor.commit();
    }

    // Stores each row under keyHeader + index as a ';'-joined string, or "null" for an empty row.
    private static void putChartTypeArrays(String[][] chartTypes, Editor editor, String keyHeader) {
        // Only puts into the caller's editor; nothing is stored until the caller commits.
        for (int i = 0; i < chartTypes.length; i++) {
            // A null row and a zero-length row are both written as "null", so loadChartSettings
            // reads either back as a null row.
            if (chartTypes[i] != null && chartTypes[i].length != 0) {
                String s = "";
                // Joins items with ';' and no trailing separator, so {"5", "10"} becomes "5;10"; a
                // single item is stored as it is.
                for (int j = 0; j < chartTypes[i].length; j++) {
                    s += chartTypes[i][j];
                    if (j < chartTypes[i].length - 1) {
                        s += ";";
                    }
                }
                editor.putString(keyHeader + i, s);
            } else {
                editor.putString(keyHeader + i, "null");
            }
        }
    }

    /**
     * loadAppSettings reads data_link_version and data_storage_version with -1 as the default when
     * absent.
     */
    public static void saveDataLinkVersion(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("data_link_version", userSettings.getDataLinkVersion());
        editor.commit();
    }

    public static void saveDataStorageVersion(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("data_storage_version", userSettings.getDataStorageVersion());
        editor.commit();
    }

    /**
     * Stored as an int; until it is saved, loadAppSettings falls back to the device default
     * language.
     */
    public static void saveLanguage(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("language", userSettings.getLanguage());
        editor.commit();
    }

    /**
     * loadAppSettings defaults theme to -1 when absent.
     */
    public static void saveTheme(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("theme", userSettings.getTheme());
        editor.commit();
    }

    /**
     * loadAppSettings defaults data_update_mode to 1 when absent.
     */
    public static void saveDataUpdateMode(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("data_update_mode", userSettings.getDataUpdateMode());
        editor.commit();
    }

    public static void saveHomeTab(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("home_tab", userSettings.getHomeTab());
        editor.commit();
    }

    public static void saveTeletextTab(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("teletext_tab", userSettings.getTeletextTab());
        editor.commit();
    }

    /**
     * loadAppSettings defaults news_font_size to 3 when absent.
     */
    public static void saveNewsFontSize(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("news_font_size", userSettings.getNewsFontSize());
        editor.commit();
    }

    public static void saveFinancialArticleScale(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("financial_article_scale", userSettings.getFinancialArticleScale());
        editor.commit();
    }

    public static void saveLatestDualQuote(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("latest_dual_quote", userSettings.getLatestDualQuote());
        editor.commit();
    }    
    
    /**
     * This and the three position saves below each default to 0 in loadAppSettings.
     */
    public static void saveEtfPosition(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("etf_position", userSettings.getEtfPosition());
        editor.commit();
    }
    
    public static void saveIndustryConstituentsPosition(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("industry_constituents_position", userSettings.getIndustryConstituentsPosition());
        editor.commit();
    }
    
    public static void saveIndexConstituentsPosition(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("index_constituents_position", userSettings.getIndexConstituentsPosition());
        editor.commit();
    }
    
    public static void saveIndustryTopTenPosition(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("industry_top_ten_position", userSettings.getIndustryTopTenPosition());
        editor.commit();
    }

    /**
     * loadAppSettings defaults live_pick_rating to 5 when absent.
     */
    public static void saveLivePickRating(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("live_pick_rating", userSettings.getLivePickRating());
        editor.commit();
    }
    
    /**
     * Stored as a boolean; loadAppSettings reads it with false as the default.
     */
    public static void savePowerSavingMode(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putBoolean("power_saving_mode", userSettings.getPowerSavingMode());
        editor.commit();
    }
    
    /**
     * my_portfolio_name defaults to null in loadAppSettings.
     */
    public static void saveMyPortfolioName(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putString("my_portfolio_name", userSettings.getMyPortfolioName());
        editor.commit();
    }
    
    public static void saveUsQuotePreviousSearch(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putString("us_quote_previous_search", userSettings.getUsQuotePreviousSearch());
        editor.commit();
    }
    
    /**
     * Stored under the key t_and_c_agreement; loadAppSettings reads the same key with false as the
     * default.
     */
    public static void saveTermsAgreement(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putBoolean("t_and_c_agreement", userSettings.getTermsAgreement());
        editor.commit();
    }
    
    public static void saveAppsVersionCode(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putInt("apps_version_code", userSettings.getAppsVersionCode());
        editor.commit();
    }
    
    /**
     * Saved as a long; loadAppSettings defaults last_update_time to 0.
     */
    public static void saveLastUpdateTime(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        editor.putLong("last_update_time", userSettings.getLastUpdateTime());
        editor.commit();
    }
    
    /**
     * Encodes the list as items joined by ';' for loadAppSettings to parse: [5, 12] becomes "5;12"
     * and an empty list becomes "". Items are appended by their string form, and the load side
     * parses each one as an int.
     */
    public static void saveLatestSearch(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();
        
        StringBuffer sb = new StringBuffer();
        ArrayList latestSearch = userSettings.getLatestSearch();
        for (int i = 0; i < latestSearch.size(); i++) {
            sb.append(latestSearch.get(i));
            // Adds a separator after every item except the last, so no empty item appears at the
            // end.
            if (i + 1 != latestSearch.size()) {
                sb.append(";");
            }
        }
        
        editor.putString("latest_search", sb.toString());
        editor.commit();
    }
    
    /**
     * Same ';'-joined encoding as saveLatestSearch, read back by loadAppSettings as integers.
     */
    public static void saveMyPortfolio(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();
        
        StringBuffer sb = new StringBuffer();
        ArrayList myPortfolio = userSettings.getMyPortfolio();
        for (int i = 0; i < myPortfolio.size(); i++) {
            sb.append(myPortfolio.get(i));
            if (i + 1 != myPortfolio.size()) {
                sb.append(";");
            }
        }
        
        editor.putString("my_portfolio", sb.toString());
        editor.commit();
    }
    
    /**
     * Encodes the map as key;value pairs joined by '|', in the map's iteration order, for
     * loadAppSettings to split again.
     */
    public static void saveSpreadTable(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        StringBuffer sb = new StringBuffer();
        HashMap spreadTable = userSettings.getSpreadTable();
        // counter counts pairs written so '|' goes only between pairs: two entries give "A;B|C;D",
        // and an empty map stores "".
        int counter = 0;
        Iterator<String> iterator = spreadTable.keySet().iterator();
        while (iterator.hasNext()) {
            // Keys are typed as String through the iterator; each value is cast to String when
            // appended.
            String key = iterator.next();
            sb.append(key)
                    .append(";")
                    .append((String) spreadTable.get(key));
            counter++;
            if (counter != spreadTable.size()) {
                sb.append("|");
            }
        }

        editor.putString("spread_table", sb.toString());
        editor.commit();
    }
    
    /**
     * Unlike the other list encoders, this appends ';' after every item, the last one included, so
     * ["X", "Y"] becomes "X;Y;" and an empty list becomes "".
     */
    public static void saveSpecialSpread(Context context, UserSettings userSettings) {
        Editor editor = context.getSharedPreferences("MWinner", Activity.MODE_PRIVATE).edit();

        StringBuffer sb = new StringBuffer();
        List specialSpread = userSettings.getSpecialSpread();
        for (int i = 0; i < specialSpread.size(); i++) {
            sb.append(specialSpread.get(i));
            sb.append(";");
        }

        editor.putString("special_spread", sb.toString());
        editor.commit();
    }

}
