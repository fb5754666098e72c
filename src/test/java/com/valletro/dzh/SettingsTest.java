/*
 * Drives Home's settings tab and the flows that branch from it under Robolectric, each test
 * starting from a Home signed in through StartTest. Choices are checked by reading back the
 * UserSettings stored by AppPreferences, and alert switches by asking StandIns.marketData for the
 * record it keeps. Push cases first register through registerForPush(), so that GCMRegistrar has
 * an id, and then deliver messages with push(), both by building GCMIntentService directly. Tests
 * that change marketData's version set it back to "1.0" in finally, so later tests see that value.
 * settingsRow() opens the settings tab, clicks a row, and returns the intent started by the click.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.AppPreferences;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's settings tab and what hangs off it: the look (theme, up/down colour), language and
 * data-update mode, power saving, alert switches, push alerts, the upgrade prompt, the options
 * menu, the about, disclaimer and terms pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class SettingsTest {

    /**
     * Row positions in Home's settings list, as passed to performItemClick.
     */
    private static final int LANGUAGE = 1, LOOK = 2, DATA_UPDATE = 3, POWER_SAVING = 4, ALERTS = 5, ABOUT_US = 6;

    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @After
    public void settle() {
        StandIns.settle();
    }

    @Test
    public void darkThemeChosenInSettingsColoursTheQuoteScreen() throws Exception {
        HomeActivity home = StartTest.signedInHome("snap", "snap123");
        // Row 0 of the look screen opens the theme choice.
        Activity look = StandIns.launch(settingsRow(home, LOOK));
        Shadows.shadowOf((ListView) look.findViewById(R.id.list_view_home_menu)).performItemClick(0);
        Activity theme = StandIns.launch(StandIns.nextStarted(2000));
        theme.findViewById(R.id.layout_dark).performClick();
        theme.findViewById(R.id.button_change).performClick();
        // Changing the theme starts one screen that starts Home again. Both are launched in order,
        // and the second is Home.
        StandIns.launch(StandIns.nextStarted(2000));
        home = StandIns.launch(StandIns.nextStarted(2000));

        home.findViewById(R.id.button_quote).performClick();
        // Row 1 of the quote tab opens the quote screen, whose window background must now be the
        // black colour.
        Shadows.shadowOf((ListView) home.findViewById(R.id.list_view_home_menu)).performItemClick(1);
        Activity quote = StandIns.launch(StandIns.nextStarted(2000));
        assertEquals(QuoteActivity.class, quote.getClass());
        StartTest.shot(quote, "20-quote-dark");
        int black = quote.getResources().getColor(R.color.black_color);
        assertEquals(black, ((ColorDrawable) quote.getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void languageAndDataUpdateDialogsStoreTheChoice() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        home.findViewById(R.id.button_setting).performClick();
        ListView list = home.findViewById(R.id.list_view_home_menu);
        Shadows.shadowOf(list).performItemClick(DATA_UPDATE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the data-update dialog must be stored as mode 1.
        Shadows.shadowOf(dialog).clickOnItem(1);
        assertEquals(1, AppPreferences.loadAppSettings(home).getDataUpdateMode());

        // A new language clears the session cookies, restarts the service for the broker names and
        // reloads Home, whose enterprise rows come in the new language.
        org.robolectric.shadows.ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices(); // the services started before
        Shadows.shadowOf(list).performItemClick(LANGUAGE);
        // Item 2 of the language dialog is stored as language 2.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, AppPreferences.loadAppSettings(home).getLanguage());
        // Launches the screen the language change starts, which in turn starts the service and
        // Home.
        StandIns.launch(StandIns.nextStarted(2000));
        // clearStartedServices above ensures that this returns the service started by the language
        // change.
        Intent service = app.getNextStartedService();
        assertTrue(service.getBooleanExtra("broker_info", false));
        home = StandIns.launch(StandIns.nextStarted(2000));
        home.findViewById(R.id.button_trade).performClick();
        StartTest.shot(home, "21-home-language");
        ListView rows = home.findViewById(R.id.list_view_home_menu);
        // Row 4 is inflated fresh, and its title must come in the newly chosen language.
        TextView fourth = (TextView) rows.getAdapter().getView(4, null, rows).findViewById(R.id.text_view_title);
        assertEquals("關於我們", fourth.getText().toString());
    }

    @Test
    public void powerSavingModeIsStored() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        Activity power = StandIns.launch(settingsRow(home, POWER_SAVING));
        CheckBox box = power.findViewById(R.id.check_box_power_saving_mode);
        // Power saving starts off for a freshly signed-in user.
        assertFalse(box.isChecked());
        power.findViewById(R.id.layout_power_saving_mode).performClick();
        StartTest.shot(power, "22-power-saving");
        UserSettings saved = AppPreferences.loadAppSettings(power);
        assertTrue(saved.getPowerSavingMode());
        // With power saving on, the stored data-update mode is 0.
        assertEquals(0, saved.getDataUpdateMode());
        // A new screen instance must read the stored setting and show the box checked.
        assertTrue(((CheckBox) StandIns.launch(new Intent(power, PowerSavingModeActivity.class))
                .findViewById(R.id.check_box_power_saving_mode)).isChecked());
    }

    @Test
    public void alertSwitchIsSavedOnTheServerAndReadBack() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        // Registration comes first, so GCMRegistrar has the token that the stored alert record is
        // looked up by.
        registerForPush();
        Activity menu = StandIns.launch(settingsRow(home, ALERTS));
        Shadows.shadowOf((ListView) menu.findViewById(R.id.list_view_home_menu)).performItemClick(0);
        Intent ipoAlerts = StandIns.nextStarted(2000);
        Activity alerts = StandIns.launch(ipoAlerts);
        CheckBox listing = alerts.findViewById(R.id.check_box_alert_listing_date);
        // The screen loads its switches from the server behind loadingDialog, so the checkbox is
        // read only after that dialog closes.
        StandIns.await("the alert settings (52)", 10000, () -> !((AlertActivity) alerts).loadingDialog.isShowing());
        assertTrue(listing.isChecked());
        // Clicking the row toggles the switch and saves all switches to the server, behind the
        // same dialog.
        alerts.findViewById(R.id.linear_layout_listing_date).performClick();
        StandIns.await("the alert settings saved (53)", 10000, () -> !((AlertActivity) alerts).loadingDialog.isShowing());
        StartTest.shot(alerts, "23-alerts");
        String token = GCMRegistrar.getRegistrationId(alerts);
        // Asks marketData directly for the record stored under this device token.
        String stored = StandIns.marketData.answer("/GetDeviceAlert.ashx?alertChannel=3&devicetoken=" + token);
        // The record must end with this field sequence after listing-date was switched off.
        assertTrue(stored, stored.endsWith(";1;1;1;0;1;1"));

        // Relaunching from the same intent must read the saved switches back from the server.
        AlertActivity again = StandIns.launch(ipoAlerts);
        StandIns.await("the alert settings read back", 10000, () -> !again.loadingDialog.isShowing());
        assertFalse(((CheckBox) again.findViewById(R.id.check_box_alert_listing_date)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.check_box_alert_application_start)).isChecked());
    }

    @Test
    public void ipoPushAlertOpensTheIpoList() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        registerForPush();

        // The app is running: the alert comes as a dialog whose View button opens the IPO list.
        push("1", "New IPO: Harbour Tech");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New IPO: Harbour Tech", Shadows.shadowOf(dialog).getMessage().toString());
        // The negative button is the one that starts the IPO list.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent list = StandIns.nextStarted(2000);
        assertEquals(IPOListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(35, list.getBundleExtra("bundle").getInt("page_id"));

        // In the background: a notification that starts the app, which opens the IPO list.
        org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().callActivityOnPause(home);
        push("2", "Upcoming IPO");
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // The notification's PendingIntent wraps an intent for StartActivity.
        Intent tap = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), tap.getComponent().getClassName());
        StandIns.launch(tap);
        // The start screen hands on to another screen, with a 20000 timeout, and that screen then
        // starts the IPO list.
        Intent next = StandIns.nextStarted(20000);
        StandIns.launch(next);
        Intent upcoming = StandIns.nextStarted(5000);
        assertEquals(IPOListActivity.class.getName(), upcoming.getComponent().getClassName());
        assertEquals(36, upcoming.getBundleExtra("bundle").getInt("page_id"));
        StartTest.shot(StandIns.launch(upcoming), "24-ipo-list-from-push");
    }

    @Test
    public void upgradePromptOnlyForANewerVersion() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        registerForPush();
        // The last dialog before the push is kept, so any new dialog shows as a different
        // instance.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        push("6", "Version 1.0 is out");
        // Push type 6 asks the server for the version, and the access code being set marks that
        // the request ran.
        StandIns.await("the version request", 5000, () -> ((MWinner) home.getApplication()).getAccessCode() != null);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Even after a second of main-looper time, no new dialog may appear, since the installed
        // version is not older than the server's.
        assertSame(before, ShadowDialog.getLatestDialog());

        // the app installed is older than the version the server gives
        Shadows.shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "0.9";
        push("6", "Version 1.0 is out");
        // Each poll advances the main looper 100 ms, because the prompt is posted with a delay.
        StandIns.await("the upgrade prompt", 10000, () -> {
            // it is shown half a second after the reply
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            return ShadowDialog.getLatestDialog() != before;
        });
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.upgrade_alert_message, "1.0"), Shadows.shadowOf(prompt).getMessage().toString());
        // Positive opens the store page through a market URL.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent store = StandIns.nextStarted(2000);
        assertEquals("market://details?id=com.valletro.dzh", store.getDataString());
    }

    @Test
    public void upgradePromptWhenTheNewerVersionHasALongerPart() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        registerForPush();
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        Shadows.shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.9";
        // "1.9" against "1.10": plain string order would call 1.10 older, so a prompt here shows
        // that the parts are compared as numbers, 10 > 9.
        StandIns.marketData.setVersion("1.10");
        try {
            push("6", "Version 1.10 is out");
            StandIns.await("the upgrade prompt", 10000, () -> {
                org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                return ShadowDialog.getLatestDialog() != before;
            });
            assertEquals(home.getString(R.string.upgrade_alert_message, "1.10"),
                    Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // Restored in finally, so a failure above still leaves "1.0" for later tests.
            StandIns.marketData.setVersion("1.0");
        }
    }

    @Test
    public void optionsMenu() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        // refresh asks the screen's server again (Home has nothing to refresh)
        home.findViewById(R.id.main_menu_button_top20).performClick();
        // The top-20 button goes through one screen first, and the second launched screen is the
        // list with loadingDialog.
        StandIns.launch(StandIns.nextStarted(2000));
        BaseActivity top = StandIns.launch(StandIns.nextStarted(2000));
        StandIns.await("the top 20", 10000, () -> !top.loadingDialog.isShowing());
        Shadows.shadowOf(top).clickMenuItem(R.id.menu_refresh);
        // Refresh must show the loading dialog at once, before the reply comes.
        assertTrue(top.loadingDialog.isShowing());
        StandIns.await("the top 20 again", 10000, () -> !top.loadingDialog.isShowing());

        Shadows.shadowOf(home).clickMenuItem(R.id.menu_about);
        Intent about = StandIns.nextStarted(2000);
        assertEquals(DisclaimerActivity.class.getName(), about.getComponent().getClassName());
        StartTest.shot(StandIns.launch(about), "25-disclaimer");

        Shadows.shadowOf(home).clickMenuItem(R.id.menu_settings);
        // The settings menu item stores 3 as Home's tab and starts SwitchActivity.
        assertEquals(3, AppPreferences.loadAppSettings(home).getHomeTab());
        assertEquals(SwitchActivity.class.getName(), StandIns.nextStarted(2000).getComponent().getClassName());

        Shadows.shadowOf(home).clickMenuItem(R.id.menu_quit_app);
        // Quit asks for confirmation, and positive starts a screen with main_menu 100.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent quit = StandIns.nextStarted(2000);
        assertEquals(100, quit.getBundleExtra("bundle").getInt("main_menu"));
        StandIns.launch(quit);
        // Launching that screen clears the application's session.
        assertNull(((MWinner) home.getApplication()).getSession());

        // The quit above cleared the session, so a fresh sign-in is needed before trying the login
        // menu.
        home = StartTest.signedInHome();
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_login);
        StandIns.launch(StandIns.nextStarted(2000));
        Activity login = StandIns.launch(StandIns.nextStarted(2000));
        assertEquals(ConstantsHolder.loginActivityClass, login.getClass());
        // The login screen is told, through is_logout, that it was reached by logging out.
        assertTrue(login.getIntent().getBundleExtra("bundle").getBoolean("is_logout"));
    }

    @Test
    public void aboutUsPageLoads() throws Exception {
        HomeActivity home = StartTest.signedInHome();
        Activity about = StandIns.launch(settingsRow(home, ABOUT_US));
        android.webkit.WebView page = about.findViewById(R.id.web_view);
        // The about page URL carries the language, here English.
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().contains("Aboutus.aspx?language=en"));
        StartTest.shot(about, "26-about-us");
    }

    @Test
    public void termsAfterAnUpgradeDisagreeKeepsTheUserThereAgreeGoesOn() throws Exception {
        StartTest.signedInHome();
        // the app was upgraded since the run that stored its version code
        UserSettings older = AppPreferences.loadAppSettings(RuntimeEnvironment.getApplication());
        // A stored version code of 0 makes StartActivity treat the run as the first after an
        // upgrade and show the terms.
        older.setAppsVersionCode(0);
        AppPreferences.saveAppsVersionCode(RuntimeEnvironment.getApplication(), older);
        Robolectric.buildActivity(StartActivity.class).setup();
        // The start screen hands on, with a 20000 timeout, to a screen that starts the terms
        // screen.
        StandIns.launch(StandIns.nextStarted(20000));
        TCAgreementActivity terms = StandIns.launch(StandIns.nextStarted(5000));
        terms.findViewById(R.id.button_tc_disagree).performClick();
        assertEquals(terms.getString(R.string.tc_accept_term),
                Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        StartTest.shot(terms, "27-terms");
        // Disagreeing shows a dialog and leaves the terms screen open and unagreed.
        assertFalse(terms.isFinishing());
        assertFalse(AppPreferences.loadAppSettings(terms).getTermsAgreement());

        terms.findViewById(R.id.button_tc_agree).performClick();
        // Agreeing stores the agreement at once and starts the next screen, which leads to Home.
        assertTrue(AppPreferences.loadAppSettings(terms).getTermsAgreement());
        StandIns.launch(StandIns.nextStarted(2000));
        assertEquals(HomeActivity.class.getName(), StandIns.nextStarted(2000).getComponent().getClassName());
    }

    @Test
    public void upgradeServiceNotifiesOnlyOfANewerVersion() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the default server version, the service checks, stops itself and posts nothing.
        UpgradeAlertService same = Robolectric.buildService(UpgradeAlertService.class).create().startCommand(0, 1).get();
        StandIns.await("the version check", 20000, () -> Shadows.shadowOf(same).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(manager).getAllNotifications().isEmpty());

        // A newer server version must produce one notification whose text and market URL match.
        StandIns.marketData.setVersion("1.1");
        try {
            // startId 2 is a new start command after the one above.
            UpgradeAlertService newer = Robolectric.buildService(UpgradeAlertService.class).create().startCommand(0, 2).get();
            StandIns.await("the version check", 20000, () -> Shadows.shadowOf(newer).isStoppedBySelf());
        } finally {
            // Restored in finally, so later tests see "1.0" even if the wait fails.
            StandIns.marketData.setVersion("1.0");
        }
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.upgrade_alert_message, "1.1"), Shadows.shadowOf(notification).getContentText().toString());
        assertEquals("market://details?id=com.valletro.dzh", Shadows.shadowOf(notification.contentIntent).getSavedIntent().getDataString());
    }

    /** Opens a row of Home's settings tab; returns the intent of the screen it starts. */
    private static Intent settingsRow(HomeActivity home, int row) {
        home.findViewById(R.id.button_setting).performClick();
        // The settings button is clicked first so the menu list shows the settings rows.
        Shadows.shadowOf((ListView) home.findViewById(R.id.list_view_home_menu)).performItemClick(row);
        return StandIns.nextStarted(2000);
    }

    /** The GCM registration, as the GCM stand-in hands it to the app's GCMIntentService. */
    private static void registerForPush() {
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        // nanoTime makes each registration id different, so no two tests share a device token.
        registration.putExtra("registration_id", "device-" + System.nanoTime());
        // Builds the intent service directly and hands it the registration intent, as the GCM
        // broadcast would.
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
    }

    /** A push message, as the GCM stand-in delivers it to the app's GCMIntentService. */
    private static void push(String type, String message) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("AAAlertType", type);
        push.putExtra("AAMessage", message);
        // AAExt ends with the same type as AAAlertType.
        push.putExtra("AAExt", "0,0," + type);
        Robolectric.buildIntentService(GCMIntentService.class, push).create().handleIntent();
        // Runs the main-thread work the message posted, so its dialog or notification exists when
        // push() returns.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
