/*
 * Walks the sign-in flows from the login screen that loginScreen() builds, with logIn typing the
 * user id and password. Each answer surfaces in one of two ways: as the activity's alertDialog,
 * read through nextMessage, or as a started intent, read through nextStarted. Robolectric only
 * records a started service and does not run it. Password changes therefore go through
 * changeAnswers, which builds or reuses a ServiceController for TradingService and delivers the
 * recorded intent to it. A message counts as new only when it is a different dialog object from
 * the one shown before, so tests keep the previous dialog and pass it in. Tests reaching Home pass
 * through the disclaimer, switch and look screens in a fixed order.
 */
package com.valletro.enterprise;

import static com.valletro.StandIns.agree;
import static com.valletro.StandIns.logIn;
import static com.valletro.StandIns.loginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.valletro.LoadingWebView;
import com.valletro.StandIns;
import com.valletro.android.ConstantsHolder;
import com.valletro.dzh.HomeActivity;
import com.valletro.dzh.MWinner;
import com.valletro.dzh.SwitchActivity;
import com.valletro.dzh.ThemeActivity;
import com.valletro.dzh.UpDownColorActivity;
import com.valletro.getn.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Signing in from the login screen the session guard opens: the broker login (506/525), the
 * one-time password (526), the market-data logon ("13"/"59") with its activation step ("51"),
 * the disclaimer, the password change through TradingService (513) and the logout ("14").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LoadingWebView.class)
public class SignInTest {

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once before any test; every test shares these servers and the accounts they hold.
        StandIns.start();
    }

    @After
    public void settle() {
        // Runs after each test, including a failing one.
        StandIns.settle();
    }

    @Before
    public void dataService() {
        // Runs before every test, unlike servers(), which runs once per class.
        StandIns.serviceBinder();
    }

    private static MWinner app() {
        // The cast fails if the application object is not an MWinner.
        return (MWinner) RuntimeEnvironment.getApplication();
    }

    /** Waits for a message dialog other than the one given and returns its text. */
    private static String nextMessage(Activity screen, Dialog before) {
        com.valletro.dzh.BaseActivity base = (com.valletro.dzh.BaseActivity) screen;
        // Comparing with before by identity lets two failures in a row be told apart; otherwise
        // the old dialog, still showing, would end the wait at once. Passing null accepts any
        // showing dialog. The final cast requires the message dialog to be an AlertDialog.
        StandIns.await("a message", 20000,
                () -> base.alertDialog != null && base.alertDialog != before && base.alertDialog.isShowing());
        return Shadows.shadowOf((AlertDialog) base.alertDialog).getMessage().toString();
    }

    private static Intent disclaimerStarted() {
        // The 20 s wait covers the whole login exchange. The assertion fails if anything other
        // than the disclaimer is started next.
        Intent intent = StandIns.nextStarted(20000);
        assertEquals(EnterpriseDisclaimerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Signs in as demo and clicks through the first-run look screens to Home. */
    private static Activity home() throws Exception {
        Activity theme = StandIns.signIn("demo", "demo123");
        // On the first run, signIn ends on the theme screen; the look screens come before Home.
        assertEquals(ThemeActivity.class, theme.getClass());
        // Each change button starts the next screen, in this order: theme, up/down colour, switch,
        // then the screen the switch starts.
        theme.findViewById(R.id.button_change).performClick();
        Activity colour = StandIns.launch(StandIns.nextStarted(5000));
        assertEquals(UpDownColorActivity.class, colour.getClass());
        colour.findViewById(R.id.button_change).performClick();
        assertEquals(SwitchActivity.class, StandIns.launch(StandIns.nextStarted(5000)).getClass());
        // Returned unchecked; rightPasswordReachesHome asserts that it is HomeActivity.
        return StandIns.launch(StandIns.nextStarted(5000));
    }

    @Test
    public void rightPasswordReachesHome() throws Exception {
        Activity home = home();
        assertEquals(HomeActivity.class, home.getClass());
        assertNotNull(app().getSession());
        assertTrue(app().isLoggedIn());
        // The demo account's id and chart setting come from the server's answer, so they show what
        // was loaded at sign-in.
        assertEquals("ACC001", app().getStockFlags().getAccountId());
        assertEquals(2, app().getChartSettings().getSelectedIndex());
    }

    @Test
    public void wrongPasswordOrEmptyFieldIsRefused() throws Exception {
        EnterpriseLoginActivity login = loginScreen().get();
        logIn(login, "demo", "wrong");
        assertEquals("Login failed", nextMessage(login, null));
        // Each refusal builds a new dialog, so the previous one is kept and passed in to wait for
        // the next.
        Dialog first = login.alertDialog;
        logIn(login, "demo", "");
        assertEquals("Login failed", nextMessage(login, first));
        Dialog second = login.alertDialog;
        logIn(login, "", "demo123");
        assertEquals("Login failed", nextMessage(login, second));
        // After three refusals there is no session, the screen stays open and no screen was
        // started.
        assertNull(app().getSession());
        assertFalse(app().isLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aLoginAfterTheUrlSettingsFailedToLoadFetchesThemAgain() throws Exception {
        EnterpriseLoginActivity login = loginScreen().get();
        // Only the next request containing the GetUrl query is refused. The first login fails with
        // the network error, and the second must fetch the URL settings again rather than keep the
        // failed result.
        StandIns.marketData.refuseNext("request=GetUrl&");
        logIn(login, "demo", "demo123");
        assertEquals(login.getString(R.string.network_error), nextMessage(login, null));
        logIn(login, "demo", "demo123");
        disclaimerStarted();
    }

    @Test
    public void oneTimePasswordBySmsThenHome() throws Exception {
        EnterpriseLoginActivity login = loginScreen().get();
        logIn(login, "otpuser", "otp123");
        StandIns.await("the one-time password dialog", 20000, () -> login.oneTimePasswordDialog.isShowing());
        assertEquals(login.getString(R.string.enterprise_one_time_password_title_sms),
                Shadows.shadowOf(login.oneTimePasswordDialog).getTitle().toString());
        // While the one-time password is pending, no screen is started.
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        AlertDialog otp = (AlertDialog) login.oneTimePasswordDialog;

        login.oneTimePasswordInput.setText("bad");
        // On this dialog the negative button is the one that sends the code.
        otp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Verification failed", nextMessage(login, null));
        // A wrong code keeps the dialog open for another try.
        assertTrue(otp.isShowing());

        // The valid code is read back from the trading server for this user.
        login.oneTimePasswordInput.setText(StandIns.trading.lastOneTimePassword("otpuser"));
        otp.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent disclaimer = disclaimerStarted();
        assertFalse(otp.isShowing());
        agree(login, disclaimer);
        // Agreeing to the disclaimer closes the login screen. Switch comes next, and then the
        // theme screen, which pastTheTerms leads on from.
        assertTrue(login.isFinishing());
        assertEquals(SwitchActivity.class, StandIns.launch(StandIns.nextStarted(5000)).getClass());
        assertEquals(ThemeActivity.class, StandIns.pastTheTerms(StandIns.launch(StandIns.nextStarted(5000))).getClass());
        assertTrue(app().isLoggedIn());
        // The one-time-password user signs in to its own account, ACC002.
        assertEquals("ACC002", app().getStockFlags().getAccountId());
    }

    @Test
    public void inactiveDataAccountIsActivatedThenSignsIn() throws Exception {
        EnterpriseLoginActivity login = loginScreen().get();
        logIn(login, "newbie", "newbie123");
        StandIns.await("the activation dialog", 20000, () -> login.alertDialog != null && login.alertDialog.isShowing());
        AlertDialog activation = (AlertDialog) login.alertDialog;
        assertEquals(login.getString(R.string.account_activation), Shadows.shadowOf(activation).getTitle().toString());
        // The activation form comes prefilled with the account's email.
        assertEquals("newbie@example.com", ((EditText) activation.findViewById(R.id.edit_text_email)).getText().toString());
        // Until activation, the user is not logged in and no screen is started.
        assertFalse(app().isLoggedIn());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());

        // As with the one-time password, the negative button submits the activation.
        activation.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The activation dialog itself is passed in, so only a different dialog counts as the
        // answer.
        assertEquals(login.getString(R.string.account_activation_message_success), nextMessage(login, activation));

        // The second login goes straight to the disclaimer, because the account is now active.
        logIn(login, "newbie", "newbie123");
        agree(login, disclaimerStarted());
        assertTrue(app().isLoggedIn());
        assertTrue(login.isFinishing());
    }

    @Test
    public void disagreeingStaysOnTheLoginScreen() throws Exception {
        EnterpriseLoginActivity login = loginScreen().get();
        logIn(login, "demo", "demo123");
        Intent intent = disclaimerStarted();
        EnterpriseDisclaimerActivity disclaimer = StandIns.launch(intent);
        disclaimer.findViewById(R.id.button_i_disagree).performClick();
        assertEquals(disclaimer.getString(R.string.enterprise_disclaimer_disagree_message), nextMessage(disclaimer, null));
        // Disagreeing only shows a message; the disclaimer stays open.
        assertFalse(disclaimer.isFinishing());

        // The back key finishes the disclaimer.
        disclaimer.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(disclaimer.isFinishing());
        // Robolectric does not carry results between activities. The disclaimer's result code and
        // intent are handed to the login screen by hand, as the disclaimer intent's answer.
        Shadows.shadowOf(login).receiveResult(intent, Shadows.shadowOf(disclaimer).getResultCode(),
                Shadows.shadowOf(disclaimer).getResultIntent());
        // After the refusal, the login screen stays open and starts nothing.
        assertFalse(login.isFinishing());
        assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() throws Exception {
        // Signed in with "remember" ticked; the login screen closes once the disclaimer is agreed.
        ActivityController<EnterpriseLoginActivity> first = loginScreen();
        // Ticks "remember" before logging in.
        first.get().findViewById(R.id.check_box_remember).performClick();
        logIn(first.get(), "pwuser", "pw123");
        agree(first.get(), disclaimerStarted());
        assertTrue(first.get().isFinishing());
        assertEquals(SwitchActivity.class.getName(), StandIns.nextStarted(5000).getComponent().getClassName());
        // Destroys the first login screen, so the next launch creates a fresh instance that reads
        // the saved session.
        first.pause().stop().destroy();

        // Opened again with a session, the login screen offers the password change.
        EnterpriseLoginActivity login = StandIns.launch(new Intent(app(), EnterpriseLoginActivity.class));
        // With a session present, the change dialog is already showing when the screen is created.
        // The id row is hidden because the user is known.
        AlertDialog change = (AlertDialog) login.changePasswordDialog;
        assertTrue(change.isShowing());
        assertEquals(View.GONE, change.findViewById(R.id.layout_change_password_id_container).getVisibility());
        login.newPasswordInput.setText("pw456");
        login.confirmPasswordInput.setText("pw457");
        // New and confirmation passwords differ, so the change must be refused on the screen.
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work for 200 ms. With no service started after that, the mismatch was caught
        // before anything was sent.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(Shadows.shadowOf(app()).getNextStartedService());
        assertTrue(change.isShowing());
        // The mismatch message appears in the dialog's own text, not as a separate alert.
        assertEquals(login.getString(R.string.enterprise_password_not_match), login.changeDescText.getText().toString());

        login.newPasswordInput.setText("pw456");
        login.confirmPasswordInput.setText("pw456");
        changeAnswers(login, change, null);
        newPasswordSignsIn(login, "pwuser", "pw123", "pw456");
    }

    @Test
    public void changeFromTheLoginScreenWithoutRememberMe() throws Exception {
        // Signed in with "remember" not ticked; opened again, the login screen forgets the user id.
        ActivityController<EnterpriseLoginActivity> first = loginScreen();
        logIn(first.get(), "forgetful", "forget123");
        agree(first.get(), disclaimerStarted());
        assertEquals(SwitchActivity.class.getName(), StandIns.nextStarted(5000).getComponent().getClassName());
        first.pause().stop().destroy();

        EnterpriseLoginActivity login = StandIns.launch(new Intent(app(), EnterpriseLoginActivity.class));
        // Without "remember", the reopened screen leaves the user id empty.
        assertEquals("", StandIns.text(login, R.id.edit_text_user_id));
        AlertDialog change = (AlertDialog) login.changePasswordDialog;
        // On this dialog the negative button closes it, and the change button reopens the same
        // dialog object.
        change.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(change.isShowing());
        login.findViewById(R.id.button_change).performClick();
        assertTrue(change.isShowing());
        // Unlike the remembered case, the old password is typed in here.
        login.oldPasswordInput.setText("forget123");
        login.newPasswordInput.setText("forget456");
        login.confirmPasswordInput.setText("forget456");
        changeAnswers(login, change, null);
        newPasswordSignsIn(login, "forgetful", "forget123", "forget456");
    }

    @Test
    public void changeBeforeSigningIn() throws Exception {
        EnterpriseLoginActivity login = loginScreen().get();
        AlertDialog change = (AlertDialog) login.changePasswordDialog;
        login.findViewById(R.id.button_change).performClick();
        assertTrue(change.isShowing());
        // Before signing in, the id row is visible, because the user must name the account.
        assertEquals(View.VISIBLE, change.findViewById(R.id.layout_change_password_id_container).getVisibility());
        login.changeUserIdInput.setText("walkin");
        login.oldPasswordInput.setText("walk123");
        login.newPasswordInput.setText("walk456");
        login.confirmPasswordInput.setText("walk456");
        // Keeps the controller so that the second change below goes to the service that is still
        // running.
        ServiceController<TradingService> service = changeAnswers(login, change, null);
        // A second change while the same trading service still runs is answered too.
        login.findViewById(R.id.button_change).performClick();
        login.changeUserIdInput.setText("walkin");
        login.oldPasswordInput.setText("walk456");
        login.newPasswordInput.setText("walk789");
        login.confirmPasswordInput.setText("walk789");
        // With a controller passed in, changeAnswers gives the new intent to the running service
        // instead of creating another.
        changeAnswers(login, change, service);
        newPasswordSignsIn(login, "walkin", "walk456", "walk789");
    }

    /**
     * Sends the filled change form through the trading service, started anew or on the one still
     * running, and expects the success message.
     */
    private static ServiceController<TradingService> changeAnswers(EnterpriseLoginActivity login, AlertDialog change,
            ServiceController<TradingService> running) {
        // The dialog is captured before the click, so the success message is recognised as a new
        // dialog.
        Dialog before = login.alertDialog;
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's posted work run; only then is the service start
        // recorded.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent service = Shadows.shadowOf(app()).getNextStartedService();
        assertEquals(TradingService.class.getName(), service.getComponent().getClassName());
        // A null running means a new service is built and created. Otherwise the running
        // controller takes the new intent and is not created again.
        ServiceController<TradingService> started = running == null
                ? Robolectric.buildService(TradingService.class, service).create() : running.withIntent(service);
        // Delivers the intent as onStartCommand would, with flags 0 and start id 1.
        started.startCommand(0, 1);
        assertEquals(login.getString(R.string.enterprise_change_password_success), nextMessage(login, before));
        return started;
    }

    /** After a change the old password is refused and the new one signs in. */
    private static void newPasswordSignsIn(EnterpriseLoginActivity login, String userId, String oldPassword,
            String newPassword) throws Exception {
        Dialog done = login.alertDialog;
        logIn(login, userId, oldPassword);
        // The old password is refused, so the server now holds the new one.
        assertEquals("Login failed", nextMessage(login, done));
        logIn(login, userId, newPassword);
        agree(login, disclaimerStarted());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        Activity home = home();
        // The login menu item on Home logs out.
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_login);
        Intent next = StandIns.nextStarted(20000);
        assertEquals(SwitchActivity.class.getName(), next.getComponent().getClassName());
        // The session is gone as soon as the next screen is started, before that screen is
        // launched.
        assertNull(app().getSession());
        assertFalse(app().isLoggedIn());
        StandIns.launch(next);
        // Switch then starts the login screen, with is_logout set in the "bundle" extra.
        Intent login = StandIns.nextStarted(5000);
        assertEquals(EnterpriseLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBundleExtra("bundle").getBoolean("is_logout"));
    }

    @Test
    public void anotherLoginOnTheAccountSendsTheUserToTheLoginScreen() throws Exception {
        // Signs in without going on to Home; the order-status screen below is launched directly.
        StandIns.signIn("demo", "demo123");
        demoLogsInElsewhere();

        // This screen's first request meets the new session made elsewhere.
        Activity orders = StandIns.launch(new Intent(app(), ConstantsHolder.orderStatusActivityClass));
        com.valletro.dzh.BaseActivity base = (com.valletro.dzh.BaseActivity) orders;
        StandIns.await("the notice", 20000, () -> base.alertDialog != null && base.alertDialog.isShowing());
        AlertDialog notice = (AlertDialog) base.alertDialog;
        assertEquals(orders.getString(R.string.duplicate_login), Shadows.shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work posted by the button click runs before the next
        // started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent next = StandIns.nextStarted(5000);
        assertEquals(EnterpriseLoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, next.getBundleExtra("bundle").getInt("main_menu"));
    }

    @Test
    public void aDuplicateLoginAfterARefusalShowsTheDuplicateLoginNotice() throws Exception {
        StandIns.home("demo", "demo123");
        // Ask on a stock demo does not hold: the broker's pre-check refuses the zero quantity.
        android.os.Bundle bundle = new android.os.Bundle();
        // 939 is put as an int; with is_buy false this is a sell on a stock the demo account does
        // not hold.
        bundle.putInt("symbol", 939);
        bundle.putBoolean("is_buy", false);
        EnterpriseTradingActivity screen = StandIns.launch(new Intent(app(), EnterpriseTradingActivity.class).putExtra("bundle", bundle));
        // Waits for the price before confirming, so the refusal comes from the quantity check and
        // not from an unloaded quote.
        StandIns.await("the quote", 20000, () -> StandIns.text(screen, R.id.text_view_trading_price).length() > 0);
        screen.findViewById(R.id.button_confirm).performClick();
        assertEquals("Please enter a quantity greater than zero.", nextMessage(screen, null));
        // The refusal is kept, so the duplicate-login notice is recognised as a new dialog.
        Dialog refusal = screen.alertDialog;
        demoLogsInElsewhere();
        // the next refresh is answered SEE520
        screen.findViewById(R.id.button_trading_refresh).performClick();
        // The duplicate-login notice must appear even though an earlier refusal dialog is already
        // on this screen.
        assertEquals(screen.getString(R.string.duplicate_login), nextMessage(screen, refusal));
        // A later failure shows its own notice, not the duplicate login again.
        Dialog duplicate = screen.alertDialog;
        // Calls showError directly with a read timeout, as a failed request would.
        screen.showError(new java.net.SocketTimeoutException("Read timed out"));
        assertEquals(screen.getString(R.string.network_error_time_out), nextMessage(screen, duplicate));
    }

    /** The demo account logs in on another device: the server gives it a new session. */
    private static void demoLogsInElsewhere() {
        // Builds a second request on the app's shared TradeClient. Properties 0 to 2 carry "demo",
        // its password and "EN", and 525 is sent as a login. The answer is not used, because the
        // server's new session is all the tests need.
        com.valletro.callback.TradeClient device = com.valletro.dzh.BaseActivity.getTradeClient();
        com.valletro.callback.TradeRequest other = device.createRequest(new com.valletro.callback.NoOpCallback());
        other.setProperty(0, "demo");
        other.setProperty(1, "demo123");
        other.setProperty(2, "EN");
        device.sendRequest((short) 525, other);
    }
}
