/*
 * Drives the app's start-up flow under Robolectric against the StandIns servers, which start once
 * for the class and are settled after each test. Each test builds StartActivity or signs in. It
 * then follows the chain of screens by taking each started intent with StandIns.nextStarted and
 * launching it with StandIns.launch, so the order of those calls follows the order in which the
 * screens hand on to one another. lookChosen seeds preferences so that a run counts as a later
 * one, and signedInHome builds on it for the Home tests. shot settles drawable states before a
 * picture is saved.
 */
package com.valletro.dzh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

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

/**
 * The start: the launcher screen, the start-up requests, the ad-page cookie step, the first-run
 * look screens, the login screen for a user with no session, and Home with its menus. Saves a
 * picture of each screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class StartTest {

    /**
     * Runs once before any test in the class, so every test here shares the same servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    /**
     * JUnit runs this after every test, failing ones included, so StandIns settles before the next
     * test starts.
     */
    @After
    public void settle() {
        StandIns.settle();
    }

    @Test
    public void firstStartChoosesTheLookAfterLoginAndReachesHome() throws Exception {
        // setup() takes the activity through create, start and resume, so the start-up requests
        // begin here; get() keeps the activity for the picture.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shot(start, "01-start");

        // This is the longest wait in the test, since it covers the start-up requests and the
        // cookie step before StartActivity hands on.
        Intent next = StandIns.nextStarted(20000);
        assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());
        // Only launching the intent runs SwitchActivity, so each nextStarted below expects the
        // screen launched just before it to start the next one.
        StandIns.launch(next);

        // A first install counts as an upgrade: the terms come first; with no session they hand on to the login screen.
        Intent terms = StandIns.nextStarted(5000);
        assertEquals(TCAgreementActivity.class.getName(), terms.getComponent().getClassName());
        StandIns.launch(terms);
        // The intent the terms screen starts is launched at once, and its class is checked only
        // afterwards against ConstantsHolder.loginActivityClass.
        Activity login = StandIns.launch(StandIns.nextStarted(5000));
        shot(login, "02-login");
        assertEquals(ConstantsHolder.loginActivityClass, login.getClass());

        // Signed in, the first run goes on: the terms agreed, theme (dark), up/down colour (red up), then Home.
        Activity look = StandIns.signIn("demo", "demo123");
        // StandIns.signIn returns the screen reached after login, and on a first run that screen
        // must be the theme choice.
        assertEquals(ThemeActivity.class, look.getClass());
        // Choosing the dark layout before pressing change is what stores theme 1, which is checked
        // at the end.
        look.findViewById(R.id.layout_dark).performClick();
        // The picture is taken before change is pressed, so it shows the selection.
        shot(look, "03-theme");
        look.findViewById(R.id.button_change).performClick();
        Activity colour = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(UpDownColorActivity.class, colour.getClass());
        // The red-up choice is stored as up/down colour 1, against the 0 that lookChosen seeds for
        // the default.
        colour.findViewById(R.id.layout_red_up_green_down).performClick();
        shot(colour, "04-up-down-colour");
        colour.findViewById(R.id.button_change).performClick();
        // One screen between the colour choice and Home is launched without a class check; the
        // screen started after it must be Home.
        StandIns.launch(StandIns.nextStarted(5000));
        Activity home = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(HomeActivity.class, home.getClass());
        shot(home, "05-home");
        // Reads back what the first run saved: the dark theme as 1, red up as 1, and the terms
        // agreed during the flow.
        UserSettings saved = AppPreferences.loadAppSettings(home);
        assertEquals(1, saved.getTheme());
        assertEquals(1, saved.getUpDownColor());
        assertTrue(saved.getTermsAgreement());
    }

    @Test
    public void laterStartGoesHomeAndOnToTheLoginScreen() throws Exception {
        // The version code, agreed terms and look are seeded, and a cookie is saved, all before
        // StartActivity is built, so the start finds them already present.
        lookChosen();
        AppPreferences.saveCookie(RuntimeEnvironment.getApplication(), "OAID=1");

        Robolectric.buildActivity(StartActivity.class).setup();
        Intent next = StandIns.nextStarted(20000);
        // On a later start the hand-on intent carries a bundle extra named bundle, whose main_menu
        // value must be 0.
        assertEquals(0, next.getBundleExtra("bundle").getInt("main_menu"));
        StandIns.launch(next);
        Intent home = StandIns.nextStarted(5000);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        StandIns.launch(home);
        // With no session, Home hands on to the login screen; the Home tests below reach a
        // signed-in Home only through signedInHome.
        assertEquals(ConstantsHolder.loginActivityClass.getName(), StandIns.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void startWithoutTheServerShowsTheNetworkError() throws Exception {
        // The current proxy port is kept so the finally block can put it back for the other tests.
        String port = System.getProperty("http.proxyPort");
        int closed;
        // A server socket on port 0 gets a free port from the system, and closing it at once
        // leaves nothing listening there, so requests sent through the proxy fail to connect.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        StartActivity start;
        try {
            start = Robolectric.buildActivity(StartActivity.class).setup().get();
            // The wait sits inside try, so the port is restored even if no dialog appears within
            // 20000 ms and await throws.
            StandIns.await("the network error", 20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(start.getString(R.string.network_error), Shadows.shadowOf(dialog).getMessage().toString());
        // Pressing the positive button must finish StartActivity; isFinishing is polled for up to
        // 2000 ms.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandIns.await("the start screen to close", 2000, start::isFinishing);
    }

    @Test
    public void homeTabsListTheirRowsAndTheRowsOpenTheirScreens() throws Exception {
        HomeActivity home = signedInHome();
        ListView list = home.findViewById(R.id.list_view_home_menu);
        // Four arrays are read by the same index: the tab, the row to tap in it, the screen that
        // row must open, and the least number of rows besides the header.
        int[] tabs = {R.id.button_quote, R.id.button_market, R.id.button_trade, R.id.button_setting};
        // the header row (the hidden ad) comes first, so a tab's rows start at position 1
        int[] row = {1, 1, 1, 2};
        Class[] opens = {TeletextActivity.class, IndicesActivity.class, ConstantsHolder.tradingActivityClass,
                ThemeAndUpDownColorActivity.class};
        // The least row counts per tab, header excluded: quote 11, market 6, trade 3, setting 7.
        int[] rows = {11, 6, 3, 7};
        for (int i = 0; i < tabs.length; i++) {
            // The await covers the time between the click and the list getting an adapter.
            home.findViewById(tabs[i]).performClick();
            StandIns.await("the tab's rows", 2000, () -> list.getAdapter() != null);
            // getCount includes the header row, so one is taken off; for the quote tab an adapter
            // count of 12 gives 11, which meets the minimum.
            assertTrue(list.getAdapter().getCount() - 1 >= rows[i]);
            shot(home, "07-home-tab-" + i);
            // The setting tab taps position 2, its second row, which must open
            // ThemeAndUpDownColorActivity.
            Shadows.shadowOf(list).performItemClick(row[i]);
            assertEquals(opens[i].getName(), StandIns.nextStarted(2000).getComponent().getClassName());
        }
        // The loop ends on the setting tab at index 3, and that last tab chosen is what is saved
        // as the home tab.
        assertEquals(3, AppPreferences.loadAppSettings(home).getHomeTab());
    }

    @Test
    public void titleBarHelpShowsTheIndicesBarDemo() throws Exception {
        HomeActivity home = signedInHome();
        home.findViewById(R.id.button_question).performClick();
        // The help screen is started for a result, so its intent is taken from Robolectric's
        // record of activities started for a result, not from StandIns.nextStarted.
        Intent demoIntent = Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        Activity demo = StandIns.launch(demoIntent);
        shot(demo, "08-indices-bar-demo");
        assertEquals(android.view.View.VISIBLE, demo.findViewById(R.id.text_view_tip).getVisibility());
        demo.findViewById(R.id.button_close).performClick();
        assertTrue(demo.isFinishing());
    }

    @Test
    public void indicesBarShowsTheIndicesAndStopsWhereTapped() throws Exception {
        HomeActivity home = signedInHome();
        TextView hsi = home.findViewById(R.id.text_view_indices_last);
        // The last price fills in once the indices arrive; waiting for any text at all avoids a
        // fixed sleep.
        StandIns.await("the HSI on the indices bar", 10000, () -> hsi.getText().length() > 0);
        assertEquals("18520.36", hsi.getText().toString());
        // The change field shows the change followed by its percentage in brackets.
        assertEquals("+132.24(+0.72%)", ((TextView) home.findViewById(R.id.text_view_indices_change)).getText().toString());
        shot(home, "09-indices-bar");

        // a tap stops the flipping at the index shown, and the choice is kept
        home.findViewById(R.id.layout_indices_bar).performClick();
        // The first tap stores 3, the index on show at that moment, as the auto-flip setting; a
        // second tap stores -1 instead.
        assertEquals(3, AppPreferences.loadIndicesAutoFlip(home));
        home.findViewById(R.id.layout_indices_bar).performClick();
        assertEquals(-1, AppPreferences.loadIndicesAutoFlip(home));
    }

    /** A picture of the screen in its current state (check marks and radio buttons drawn as they are now). */
    static void shot(Activity activity, String name) throws java.io.IOException {
        // Ends any running state animation, so check marks and radio buttons are drawn in their
        // end state and not partway through a transition.
        activity.getWindow().getDecorView().jumpDrawablesToCurrentState();
        StandIns.picture(activity, name);
    }

    /** The look chosen on an earlier run of this version (default theme, green up; its terms agreed). */
    static void lookChosen() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        UserSettings settings = AppPreferences.loadAppSettings(app);
        // The installed version code is saved as the last run's, so the start does not treat this
        // run as an upgrade that sends it to the terms first.
        settings.setAppsVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        AppPreferences.saveAppsVersionCode(app, settings);
        settings.setTermsAgreement(true);
        AppPreferences.saveTermsAgreement(app, settings);
        // Theme 0 and up/down colour 0 are the defaults the later-run tests start from.
        settings.setTheme(0);
        AppPreferences.saveTheme(app, settings);
        settings.setUpDownColor(0);
        AppPreferences.saveUpDownColor(app, settings);
    }

    /** Home after signing in (demo: AL 2) on a later run. */
    static HomeActivity signedInHome() throws Exception {
        // Uses the demo account that the first-run test also signs in with.
        return signedInHome("demo", "demo123");
    }

    static HomeActivity signedInHome(String user, String password) throws Exception {
        // lookChosen runs before signIn, so login leads straight to Home; the class check comes
        // before the cast, so a wrong screen fails as an assertion and not as a
        // ClassCastException.
        lookChosen();
        Activity home = StandIns.signIn(user, password);
        assertEquals(HomeActivity.class, home.getClass());
        return (HomeActivity) home;
    }
}
