package com.valletro.dzh.storage;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.dzh.StartActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An update from the app version that kept its settings in the "AASK" database: the first start
 * moves the portfolio, the latest searches and the language into the preferences.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class LegacySettingsTest {

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /** The reader keeps what it read in static fields; later tests in this JVM start with none. */
    @After
    public void forgetOldDatabase() {
        SettingsDatabase.primaryCodes = new String[0];
        SettingsDatabase.secondaryCodes = new String[0];
        SettingsDatabase.selectedIndex = -1;
    }

    @Test
    public void firstStartTakesOverTheOldDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("AASK", 0, null);
        // The database name, table name and data column are what the start reads, or nothing is
        // moved.
        db.execSQL("create table gwm_table (_id integer primary key autoincrement, data text not null);");
        db.setVersion(1);
        row(db, 0, "5", "700");   // portfolio
        row(db, 1, "388", "1");   // latest searches
        ContentValues language = new ContentValues();
        // These are two raw bytes rather than a row() list. The settings are expected to read
        // language 2 from them.
        language.put("data", new byte[] {8, 2});
        db.insert("gwm_table", null, language);
        db.close();

        Robolectric.buildActivity(StartActivity.class).setup();
        // The settings are read only after StartActivity has started its next screen; the 20 s
        // allows for the migration.
        StandIns.nextStarted(20000);

        UserSettings settings = AppPreferences.loadAppSettings(app);
        // The codes keep the order in which they were written.
        assertEquals(Arrays.asList(388, 1), settings.getLatestSearch());
        assertEquals(Arrays.asList(5, 700), settings.getMyPortfolio());
        assertEquals(2, settings.getLanguage());
    }

    /** One setting row as the old version wrote it: the key byte, then a string list (big-endian). */
    private static void row(SQLiteDatabase db, int key, String... codes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(key);
        // A row is the key byte, a two-byte count, then each code as writeUTF's two-byte length
        // plus its bytes. For example, row(db, 0, "5", "700") gives 1 + 2 + 3 + 5 = 11 bytes.
        out.writeShort(codes.length);
        for (String code : codes) {
            out.writeUTF(code);
        }
        ContentValues values = new ContentValues();
        values.put("data", bytes.toByteArray());
        db.insert("gwm_table", null, values);
    }
}
