package com.valletro;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.marketdata.MarketDataServer;
import stubs.trading.TradingServer;

/**
 * Starts the stand-in market-data and trading servers once for the whole run and points the
 * platform proxy settings at them, so the app's own URLs (the *.example hosts and the trading
 * server's address) reach 127.0.0.1 only.
 */
public final class StandIns {

    /**
     * Build folder for the key store and the saved pictures; the standins.buildDir system property
     * overrides the default "target".
     */
    private static final String BUILD = System.getProperty("standins.buildDir", "target");
    private static final String STORE = BUILD + "/stand-in-tls.p12";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    public static MarketDataServer marketData;
    public static TradingServer trading;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (marketData != null) {
            return;
        }
        Path data = Paths.get("stubs/data");
        KeyStore store = KeyStore.getInstance("PKCS12");
        // The PKCS12 store must already exist in the build folder: the servers present its key,
        // and the app trusts the same file below.
        try (InputStream in = new FileInputStream(STORE)) {
            store.load(in, PASSWORD);
        }
        // The servers use the JDK's own TLS provider (Robolectric puts Conscrypt first for the app).
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(store, PASSWORD);
        // A null trust manager array leaves the default; the servers only need to present their
        // key.
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);

        // The trading server starts first because its chosen port is passed to forwardConnect
        // below.
        trading = new TradingServer(data);
        // Port 0 lets the system pick a free port, which is returned.
        int tradingPort = trading.start(0, tls);
        marketData = new MarketDataServer(data);
        marketData.setTls(tls);
        // The market-data server acts as the proxy; connections it is asked to make to the app's
        // trading address go to the local trading port instead.
        marketData.forwardConnect("203.0.113.10:8443", tradingPort);
        int port = marketData.start(0);

        // These properties are set only after both servers are listening, so nothing connects
        // through the proxy before it exists.
        System.setProperty("javax.net.ssl.trustStore", new File(STORE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port));
        }
    }

    /** The text of the activity's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void await(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Posted main-thread tasks run before each check, so replies the background threads
            // hand to the UI are applied before the condition is tested.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that holds is still seen
            // on the pass where time runs out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing, so the runner still sees the
                // interrupt.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's background work of a test finish and runs what it posts to the main thread,
     * so that no late reply reaches the screens while the next test starts (waits 5 s at most).
     */
    public static void settle() {
        try {
            // await signals a timeout with AssertionError; catching it keeps a slow background
            // task from failing a test that already passed.
            await("the app's background work", 5000, () -> !appCodeRunning());
        } catch (AssertionError stillRunning) {
            // work that outlasts the wait is left to run on
        }
        // Idles once more so that whatever the finished work posted runs now rather than during
        // the next test.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether a thread other than this one runs the app's code; one that waits (a stream between
     * its updates) does not count.
     */
    private static boolean appCodeRunning() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = thread.getKey().getState();
            // WAITING and TIMED_WAITING threads are skipped, so a stream parked between updates
            // does not hold settle for the full 5 s. The current thread is excluded because its
            // own frames are in com.valletro.
            if (thread.getKey() != Thread.currentThread() && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.valletro.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Saves a picture of the activity's window under target/screens. */
    public static void picture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Before layout the decor view can measure 0; createBitmap rejects a zero size, so 480x800
        // is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(BUILD, "screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Waits for the app to start its next activity and returns that intent. */
    public static Intent nextStarted(long timeoutMillis) {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue. The one-element array carries
        // it out of the lambda, because captured locals must be effectively final.
        await("an activity start", timeoutMillis, () -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // Works only for explicit intents; getComponent() must name the activity class.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets screens bind MWinnerService as the system would (with AL 2/3 they bind it in onResume):
     * Robolectric hands a bound connection no binder unless one is registered.
     */
    public static void serviceBinder() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Builds and creates the real service and registers its onBind binder for the service's
        // component name.
        android.os.IBinder binder = Robolectric.buildService(com.valletro.dzh.MWinnerService.class).create().get().onBind(null);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(app, com.valletro.dzh.MWinnerService.class), binder);
    }

    /**
     * Signs in as the user would from the session guard: the login screen (main_menu 101), the
     * trading and market-data logons, the disclaimer (and the terms, when asked) agreed; returns the screen the app opens next.
     */
    public static Activity signIn(String userId, String password) throws Exception {
        // The binder must be registered before the login screen or any later screen binds the
        // service.
        serviceBinder();
        Activity login = loginScreen().get();
        logIn(login, userId, password);
        // The longer wait covers the trading and market-data logons that run before the disclaimer
        // starts.
        agree(login, nextStarted(20000));
        Activity next = launch(nextStarted(5000));
        // After the disclaimer, the app may first open SwitchActivity, which starts the real next
        // screen.
        return pastTheTerms(next instanceof com.valletro.dzh.SwitchActivity ? launch(nextStarted(5000)) : next);
    }

    /** The login screen as the session guard opens it (main_menu 101). */
    public static ActivityController<com.valletro.enterprise.EnterpriseLoginActivity> loginScreen() {
        Intent guard = new Intent(RuntimeEnvironment.getApplication(), com.valletro.android.ConstantsHolder.loginActivityClass);
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("main_menu", 101);
        guard.putExtra("bundle", bundle);
        return Robolectric.buildActivity(com.valletro.enterprise.EnterpriseLoginActivity.class, guard).setup();
    }

    /** Types the user id and password on the login screen and clicks Login. */
    public static void logIn(Activity login, String userId, String password) {
        ((android.widget.EditText) login.findViewById(com.valletro.getn.R.id.edit_text_user_id)).setText(userId);
        ((android.widget.EditText) login.findViewById(com.valletro.getn.R.id.edit_text_password)).setText(password);
        login.findViewById(com.valletro.getn.R.id.button_login).performClick();
    }

    /** Agrees to the disclaimer the login opened and hands its result back to the login screen. */
    public static void agree(Activity login, Intent disclaimerIntent) throws Exception {
        Activity disclaimer = launch(disclaimerIntent);
        disclaimer.findViewById(com.valletro.getn.R.id.button_i_agree).performClick();
        // The shadow does not deliver results by itself. This passes the disclaimer's result code
        // and data to the login screen, keyed by the intent that started it.
        Shadows.shadowOf(login).receiveResult(disclaimerIntent, Shadows.shadowOf(disclaimer).getResultCode(),
                Shadows.shadowOf(disclaimer).getResultIntent());
    }

    /** The terms SwitchActivity asks first after an install or upgrade: agreed, then on through SwitchActivity. */
    public static Activity pastTheTerms(Activity next) throws Exception {
        if (!(next instanceof com.valletro.dzh.TCAgreementActivity)) {
            return next;
        }
        next.findViewById(com.valletro.getn.R.id.button_tc_agree).performClick();
        // The agree click starts SwitchActivity, which then starts the screen after it; both are
        // launched and the second is returned.
        launch(nextStarted(5000));
        return launch(nextStarted(5000));
    }

    /** Signs in and takes the first-run look steps as the user would, on to Home. */
    public static com.valletro.dzh.HomeActivity home(String userId, String password) throws Exception {
        Activity next = signIn(userId, password);
        // Has no step limit: a screen that never leads to Home ends in nextStarted's timeout.
        while (!(next instanceof com.valletro.dzh.HomeActivity)) {
            View change = next.findViewById(com.valletro.getn.R.id.button_change);
            if (change != null) {
                change.performClick();
            }
            next = launch(nextStarted(5000));
        }
        return (com.valletro.dzh.HomeActivity) next;
    }

    /**
     * Clicks the Home row (of the tab behind tabButton) that opens the target with that page id
     * (-1 for a row without one), and returns the screen opened.
     */
    public static <T extends Activity> T openHomeRow(com.valletro.dzh.HomeActivity home, int tabButton, Class<T> target, int pageId)
            throws Exception {
        home.findViewById(tabButton).performClick();
        android.widget.ListView menu = home.findViewById(com.valletro.getn.R.id.list_view_home_menu);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Object item = menu.getAdapter().getItem(i);
            // The target class is compared by identity, together with the row's request code.
            if (item instanceof com.valletro.android.model.MenuItem2 && ((com.valletro.android.model.MenuItem2) item).getTarget() == target
                    && ((com.valletro.android.model.MenuItem2) item).getRequestCode() == pageId) {
                menu.performItemClick(null, i, i);
                return launch(nextStarted(5000));
            }
        }
        throw new AssertionError("no Home row for " + target.getSimpleName());
    }

    /** Types a code on the symbol input dialog's keypad (keys tagged 0-9, OK tagged -3) and confirms it. */
    public static void enterCode(String code) {
        View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char digit : code.toCharArray()) {
            // digit - '0' turns the character '7' into the tag 7; a non-digit character finds no
            // key and throws NullPointerException.
            pad.findViewWithTag(Integer.valueOf(digit - '0')).performClick();
        }
        pad.findViewWithTag(Integer.valueOf(-3)).performClick();
    }

    /** Waits for a new dialog of that kind, showing, other than the one given; returns it. */
    public static Dialog awaitDialog(String what, Dialog before, Predicate<Dialog> kind) {
        await(what, 20000, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Leaves out the dialog given, so one still showing from an earlier step is not taken
            // as the new one.
            return d != null && d != before && d.isShowing() && kind.test(d);
        });
        return ShadowDialog.getLatestDialog();
    }
}
