/*
 * Runs as a started service that owns one trading connection and turns app broadcasts into trading
 * requests. onCreate registers ActionReceiver for the app's actions. onStart builds the connection
 * on first use from the application's trade login and connects it when inactive, or stops when
 * there is neither a session nor a pending password change. Static helpers take the service
 * explicitly, build a request with one of the RequestCallback fields, fill numbered properties
 * from extras, the session or the account, and send it with a request type. closeSession and the
 * timedOut and restartPending flags decide how the connection and process end.
 */
package com.valletro.enterprise;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.android.model.TradeAccount;
import com.valletro.callback.RequestCallback;
import com.valletro.callback.TradeRequest;
import com.valletro.callback.control.Controller;
import com.valletro.callback.control.Marker;
import com.valletro.core.AccountDetails;
import com.valletro.dzh.MWinner;
import com.valletro.net.client.ConnectionConfig;
import com.valletro.net.client.ConnectionFactory;
import com.valletro.trade.LocalizedController;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Background service that keeps the enterprise trading connection and sends
 * trading requests on behalf of the screens.
 */
public class TradingService extends Service {

    /**
     * Indexed by the saved language setting in updateLanguage: 0 English, 1 simplified Chinese, 2
     * traditional Chinese. Any other value throws ArrayIndexOutOfBoundsException.
     */
    public static final Locale[] supportedLocales = new Locale[] { Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE,
            Locale.TRADITIONAL_CHINESE };

    /**
     * Static, so other code in the same process can see whether the service is alive: true from
     * onCreate until onDestroy.
     */
    static boolean running = false;

    /**
     * Static flag cleared by closeSession; nothing in this class sets it back to true.
     */
    static boolean keepAlive = true;

    /**
     * Created once in onStart and used by every request helper, which all assume it is non-null.
     */
    Controller connection;

    /**
     * Source of the session id for the heartbeat and order requests and for the test in
     * closeSession. This class never assigns it, so it must be set before those run.
     */
    AccountDetails session = null;

    private String pendingAccount = "";
    private String statusCode = "1";

    
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Read in onStart together with the timeout extra, and in onDestroy, where it ends the process
     * unless restartPending is set.
     */
    boolean timedOut = false;
    private boolean paused = false;
    /**
     * Skips the process kill on the next onDestroy, which always resets it to false.
     */
    boolean restartPending = false;
    String pendingMessage = "";
    String pendingRequest = "";

    /**
     * Only tested in closeSession; while it is null, that step leaves keepAlive unchanged.
     */
    private Thread worker = null;
    private Runnable connectTask = new HeartbeatRunnable(this);

    // Receives the ACK broadcasts
    private BroadcastReceiver ackReceiver = new ActionReceiver(this);

    /**
     * Each helper below passes one of these to createRequest, so the reply goes to that handler.
     * queryCallback and tradeCallback are shared by several request types.
     */
    RequestCallback accountCallback = new EncryptedRequestHandler(this);
    RequestCallback balanceCallback = new LoginResponseHandler(this);
    RequestCallback orderCallback = new SessionRequestHandler(this);
    RequestCallback pingCallback = new NoOpResponseHandler(this);
    RequestCallback portfolioCallback = new AccountRequestHandler(this);
    RequestCallback historyCallback = new LoginStateHandler(this);
    RequestCallback cashCallback = new ResendCodeHandler(this);
    RequestCallback loginCallback = new ErrorResponseHandler(this);
    RequestCallback logoutCallback = new ErrorBroadcastHandler(this);
    RequestCallback errorCallback = new ChangePasswordResponseHandler(this);
    RequestCallback tradeCallback = new OrderResponseHandler(this);
    RequestCallback statusCallback = new PositionResponseHandler(this);
    RequestCallback queryCallback = new DataResponseHandler(this);
    /**
     * Added to the connection only once, right after the connection is created in onStart.
     */
    Marker connectionListener = new ServiceCallback(this);
    Handler handler = new Handler();
    Runnable retryTask = new SessionCheckRunnable(this);

    /**
     * Sends type 1000 with only the session id in property 54; it needs connection and session
     * set, and the reply goes to pingCallback.
     */
    static void sendHeartbeat(TradingService service) {
        TradeRequest request = service.connection.createRequest(service.pingCallback);
        request.setProperty(54, service.session.getSessionId());
        service.connection.sendRequest((short) 1000, request);
    }

    /**
     * Each order extra is read under the decimal string of the property it fills, so extra "151"
     * fills property 151, and a missing extra puts null there. The session id, trading account id
     * and device id are added before type 501 is sent.
     */
    static void placeOrder(TradingService service, Intent intent) {
        TradeAccount account = ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.tradeCallback);
        request.setProperty(151, intent.getStringExtra("151"));
        request.setProperty(101, intent.getStringExtra("101"));
        request.setProperty(102, intent.getStringExtra("102"));
        request.setProperty(150, intent.getStringExtra("150"));
        request.setProperty(152, intent.getStringExtra("152"));
        request.setProperty(54, service.session.getSessionId());
        request.setProperty(0, account.getTradingAccountId());
        request.setProperty(56, account.getDeviceId());
        service.connection.sendRequest((short) 501, request);
    }

    /**
     * The broadcast carries only the action and no extras.
     */
    static void sendAction(TradingService service, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        service.sendBroadcast(intent);
    }

    /**
     * Type 506 is sent with no properties; the reply goes to queryCallback.
     */
    static void requestOrderList(TradingService service) {
        TradeRequest request = service.connection.createRequest(service.queryCallback);
        service.connection.sendRequest((short) 506, request);
        ((MWinner) service.getApplication()).getAccount();
    }

    /**
     * Only order extra "100" and the session id are sent, as type 503 through tradeCallback.
     */
    static void cancelOrder(TradingService service, Intent intent) {
        ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.tradeCallback);
        request.setProperty(100, intent.getStringExtra("100"));
        request.setProperty(54, service.session.getSessionId());
        service.connection.sendRequest((short) 503, request);
    }

    /**
     * Closes the trading session and stops the service.
     */
    final void closeSession() {
        // keepAlive is cleared here only when a worker exists; the session branch below may clear
        // it as well.
        if (worker != null) {
            keepAlive = false;
        }
        // A null, empty or whitespace-only session id counts as no session, so the connection is
        // stopped and the service stops at once.
        if ((session != null) && (session.getSessionId() != null) && !session.getSessionId().trim().equals("")) {
            // With a session and an active connection, only the connection stops and keepAlive is
            // cleared, and the service keeps running.
            if (connection.isActive()) {
                connection.stop();
                keepAlive = false;
            } else {
                stopSelf();
            }
        } else {
            connection.stop();
            stopSelf();
        }
    }

    /**
     * Extra "2" is taken as a raw Object from the extras bundle, unlike the string extras, so its
     * type passes through unchanged. The request is sent as type 502.
     */
    static void modifyOrder(TradingService service, Intent intent) {
        ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.tradeCallback);
        request.setProperty(100, intent.getStringExtra("100"));
        request.setProperty(102, intent.getStringExtra("102"));
        request.setProperty(101, intent.getStringExtra("101"));
        request.setProperty(54, service.session.getSessionId());
        request.setProperty(2, intent.getExtras().get("2"));
        service.connection.sendRequest((short) 502, request);
    }

    /**
     * Only order extra "100" is sent, with no session id, as type 505.
     */
    static void requestOrderDetail(TradingService service, Intent intent) {
        TradeRequest request = service.connection.createRequest(service.queryCallback);
        ((MWinner) service.getApplication()).getAccount();
        request.setProperty(100, intent.getStringExtra("100"));
        service.connection.sendRequest((short) 505, request);
    }

    /**
     * A missing "message" extra becomes an empty string. The account id, the fixed text
     * "Internet", the stored password and the message fill properties 0, 52, 300 and 301 for type
     * 513.
     */
    static void sendMessage(TradingService service, Intent intent) {
        TradeAccount account = ((MWinner) service.getApplication()).getAccount();
        String extraMessage = intent.getStringExtra("message");
        String message = extraMessage == null ? "" : extraMessage;
        TradeRequest request = service.connection.createRequest(service.errorCallback);
        request.setProperty(0, account.getAccountId());
        request.setProperty(52, "Internet");
        request.setProperty(300, account.getPassword());
        request.setProperty(301, message);
        service.connection.sendRequest((short) 513, request);
    }

    // Only reads the current account.
    static void loadAccount(TradingService service) {
        ((MWinner) service.getApplication()).getAccount();
    }

    // Only reads the current account.
    static void reloadAccount(TradingService service) {
        ((MWinner) service.getApplication()).getAccount();
    }

    // Only reads the current account.
    static void refreshAccount(TradingService service) {
        ((MWinner) service.getApplication()).getAccount();
    }

    // Only reads the current account.
    static void checkAccount(TradingService service) {
        ((MWinner) service.getApplication()).getAccount();
    }

    /**
     * Type 515 with no properties; the reply goes to orderCallback.
     */
    static void requestStatus(TradingService service) {
        TradeRequest request = service.connection.createRequest(service.orderCallback);
        service.connection.sendRequest((short) 515, request);
    }

    /**
     * Takes the session id from the account rather than from the session field, then sends type
     * 523.
     */
    static void requestAccountInfo(TradingService service) {
        TradeAccount account = ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.accountCallback);
        request.setProperty(54, account.getSessionId());
        service.connection.sendRequest((short) 523, request);
    }

    /**
     * Type 504 with no properties; the reply goes to queryCallback.
     */
    static void requestTradeHistory(TradingService service) {
        ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.queryCallback);
        service.connection.sendRequest((short) 504, request);
    }

    /**
     * Sends the account id only, as type 509, with the reply going to statusCallback.
     */
    static void requestPositions(TradingService service) {
        TradeAccount account = ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.statusCallback);
        request.setProperty(0, account.getAccountId());
        service.connection.sendRequest((short) 509, request);
    }

    /**
     * Sends the account id only, as type 507, with the reply going to queryCallback.
     */
    static void requestCashBalance(TradingService service) {
        TradeAccount account = ((MWinner) service.getApplication()).getAccount();
        TradeRequest request = service.connection.createRequest(service.queryCallback);
        request.setProperty(0, account.getAccountId());
        service.connection.sendRequest((short) 507, request);
    }

    /**
     * Builds a PendingIntent for this service with request code 0 and removes any alarm set with a
     * matching one. Extras take no part in matching, so an intent built with the timeout extra
     * matches too.
     */
    static void cancelTimeoutAlarm(TradingService service) {
        ((AlarmManager) service.getSystemService(Context.ALARM_SERVICE))
                .cancel(PendingIntent.getService(service, 0, new Intent(service, TradingService.class), PendingIntent.FLAG_CANCEL_CURRENT));
    }

    /**
     * The timeout extra set here is the flag that onStart checks before closing the session.
     */
    static void prepareTimeoutIntent(TradingService service) {
        service.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(service, TradingService.class);
        intent.putExtra("timeout", true);
        PendingIntent.getService(service, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    static void updateLanguage(TradingService service) {
        UserSettings setting = AppPreferences.loadAppSettings(service);
        // Only a LocalizedController can reload its text; any other connection is left unchanged.
        if (service.connection instanceof LocalizedController) {
            LocalizedController controller = (LocalizedController) service.connection;
            ResourceBundle.getBundle("resource.text/common", supportedLocales[setting.getLanguage()]);
            controller.reloadText();
        }
    }

    /** 
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so binding clients get no interface.
        return null;
    }

    /** 
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        IntentFilter intentToReceiveFilter = new IntentFilter();
        // Receives the service actions for as long as the service lives; the receiver is unregistered
        // in onDestroy.
        intentToReceiveFilter.addAction("com.valletro.getn.action.EBROKER_ACK");
        // the other actions ActionReceiver handles
        for (String action : new String[] { "EBROKER_LOGIN", "TOPTRADER_LOGIN", "EBROKER_LOGIN_RESUME", "EBROKER_2FA",
                "EBROKER_RESEND_CODE_REQUEST", "EBROKER_RESEND_OTP", "EBROKER_QUERY_LOGIN", "EBROKER_PLACE_ORDER",
                "TOPTRADER_PLACE_ORDER", "TOPTRADER_GETSESSION", "TOPTRADER_SECOND_PASSWORD", "EBROKER_LOGOUT",
                "TOPTRADER_LOGOUT", "EBROKER_CANCEL_ORDER", "TOPTRADER_CANCEL_ORDER", "EBROKER_UPDATE_ORDER",
                "TOPTRADER_UPDATE_ORDER", "EBROKER_ORDER_STATUS_REQUEST", "TOPTRADER_ORDER_STATUS_REQUEST",
                "EBROKER_POSITION_REQUEST", "TOPTRADER_POSITION_REQUEST", "EBROKER_CASH_REQUEST", "TOPTRADER_CASH_REQUEST",
                "EBROKER_ORDER_DETAILS_REQUEST", "TOPTRADER_ORDER_DETAILS_REQUEST", "EBROKER_CHANGE_PASSWORD_REQUEST",
                "TOPTRADER_ACK", "EBROKER_CHANGE_LANGUAGE", "TOPTRADER_CHANGE_LANGUAGE" }) {
            // Every short name gets the same prefix, so the filter matches actions such as
            // com.valletro.getn.action.EBROKER_LOGIN.
            intentToReceiveFilter.addAction("com.valletro.getn.action." + action);
        }
        // RECEIVER_NOT_EXPORTED stops broadcasts from other apps from reaching the receiver.
        registerReceiver(ackReceiver, intentToReceiveFilter, RECEIVER_NOT_EXPORTED);
    }

    /** 
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
        Log.e("TradingService", "onDestroy isTimeout:" + timedOut);
        // Unregistering a receiver that is not registered throws. The exception is ignored so the
        // rest of onDestroy still runs.
        try {
            unregisterReceiver(ackReceiver);
        } catch (Exception e) {

        }

        // Only a timeout not followed by a restart ends the process, and killProcess on its own
        // pid stops the whole app process.
        if (timedOut && !restartPending) {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e) {
            }
        }
        restartPending = false;
    }

    /** 
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A timeout start closes the session only when timedOut is already true; otherwise it is
        // handled as a normal start.
        if ((intent != null) && intent.getBooleanExtra("timeout", false)
                && timedOut) {
            // close
            closeSession();
            return;
        }

        MWinner winner = (MWinner) getApplication();
        // Without a session the service runs only for a password change asked from the login screen.
        if (winner.getSession() == null && !winner.hasPendingPasswordChange()) {
            stopSelf();

        } else {
            // Built once per service instance, and later starts reuse it.
            if (connection == null) {
                ConnectionFactory helper = new ConnectionFactory();
                ConnectionConfig config = null;
                // The config is built only from a non-empty trade login; otherwise null is passed
                // to create.
                if ((winner.getTradeLogin() != null) && (winner.getTradeLogin().length() > 0)) {
                    config = ConnectionFactory.createConfig(winner.getTradeLogin(), winner.getTradePassword(), "", "",
                            "https://203.0.113.10:8443");
                }
                connection = helper.create(config);
                // reset, refresh and addMarker run only on this first creation.
                connection.reset();
                connection.refresh();
                connection.addMarker(connectionListener);
            }

            // An inactive connection is connected by ConnectTask, run with the single argument 0.
            // The password-change branch is reached only when the connection is already active.
            if (!connection.isActive()) {
                (new ConnectTask(this)).execute(new Integer[] { 0 });
            } else if (winner.hasPendingPasswordChange()) {
                // Already connected: the login screen's receiver sends the pending change at once.
                sendAction(this, "com.valletro.getn.action.EBROKER_CONNTECTED");
            }
        }
    }
}
