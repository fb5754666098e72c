/*
 * Base class for the app's screens. onCreate loads the account and settings, applies the language
 * and theme, shows any status dialog named by the launching intent's bundle, and builds a
 * cancellable loading dialog. onResume and onPause act as a pair: they register and unregister the
 * alert receiver, bind and unbind the service in teletext mode, post and remove the scheduled
 * runnables, show and hide the bottom overlay, and record foreground and activity times on the
 * application object. String-based server work goes through a single tracked ServerRequestTask,
 * and TradeRequest arrays go through BatchRequestTask. Status, error and message dialogs share the
 * one alertDialog slot, and each dismisses the dialog already there.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.ApiUrls;
import com.valletro.android.ResultCallback;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.UserSettings;
import com.valletro.android.view.IndicesBar;
import com.valletro.android.view.IndicesBarPlus;
import com.valletro.android.view.IndicesListener;
import com.valletro.android.view.MainMenuBar;
import com.valletro.android.view.TitleBar;
import com.valletro.callback.TradeClient;
import com.valletro.callback.TradeRequest;
import com.valletro.callback.client.RemoteTradeClient;
import com.valletro.callback.client.impl.DefaultTradeClient;
import com.valletro.getn.R;
import com.google.ads.AdView;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Vector;

/**
 * Subclasses must implement onDataReceived and may change autoRefresh, shouldLoadConfig and
 * recordLeaveTime through their field initializers, which run before onCreate and onResume read
 * these flags.
 */
public abstract class BaseActivity extends Activity implements DialogInterface.OnCancelListener, View.OnClickListener,
		IndicesListener, com.google.ads.b {
	protected ResultCallback handlerCallback = new ActivityResultCallback(this);
	PendingTask pendingTask;

	/**
	 * Stays null until assigned elsewhere; onPause sends its notice only when this is non-null.
	 */
	Messenger serviceMessenger = null;
	/**
	 * Goes out as replyTo on the message sent before unbinding, so the service can address this
	 * activity's ActivityHandler.
	 */
	final Messenger replyMessenger = new Messenger(new ActivityHandler(this));

	private ServiceConnection serviceConnection = new MessengerServiceConnection(this);

	/**
	 * Static, so every activity in the process shares the one client that getTradeClient creates.
	 */
	protected static TradeClient tradeClient;

	protected BatchRequestTask batchRequest;
	/**
	 * The tracked ServerRequestTask. Refresh cancels the old one before replacing it, and the
	 * loading dialog's cancel and onDestroy both cancel and clear it.
	 */
	public ServerRequestTask requestTask;

	private RefreshTimer refreshTimer;

	public ProgressDialog progressDialog;
	public Dialog alertDialog;
	private DialogInterface.OnDismissListener dismissListener;
	private DialogInterface.OnDismissListener secondDismissListener;
	private String pageTitle;

	Button actionButton;
	EditText inputField;

	/**
	 * When true, onResume removes any queued updateRunnable and posts it again.
	 */
	protected boolean autoRefresh = false;
	/**
	 * Read in onCreate after super.onCreate; when false the saved theme is not applied.
	 */
	protected boolean shouldLoadConfig = true;
	/**
	 * Decides whether onPause stores the current time as the leave time or stores 0.
	 */
	protected boolean recordLeaveTime = true;
	/**
	 * Set only after bindService, so onPause unbinds only a connection this activity made and then
	 * clears the flag.
	 */
	boolean serviceBound;
	/**
	 * Captured once in onCreate. Landscape hides the main menu bar in initViews and skips the
	 * overlay in onResume.
	 */
	protected int orientation;

	public Dialog loadingDialog;

	protected TitleBar titleBar;
	protected MainMenuBar mainMenuBar;
	public View poweredByView;
	protected LayoutParams poweredByLayoutParams;

	protected IndicesBar indicesBar;
	protected IndicesBarPlus indicesBarPlus;
	public UserSettings settings;

	WebView helpWebView;
	WebView adWebView;
	Dialog crazyAdDialog;

	String lastMessage;
	/**
	 * Remembered refresh parameters. A refresh button without a tag re-runs the last ones.
	 */
	String[] lastRequestParams;

	View contentView;

	AdView adView;

	/**
	 * Becomes true in onResume when more than 20 seconds passed since the last recorded activity.
	 */
	private boolean sessionExpired = false;
	boolean pendingLogout = false;
	String logoutMessage = null;

	protected boolean keepAlive = false;

	Handler refreshHandler = new Handler();
	Runnable refreshRunnable = new IndicesRefreshTask(this);

	/**
	 * Attached to every dialog the show methods build, but only when non-null.
	 */
	DialogInterface.OnDismissListener defaultDismissListener = null;

	private WebViewClient webViewClient = new HelpWebViewClient(this);

	AlertReceiver alertReceiver;

	/**
	 * Subclass hook for typed result lists; the type string tells which kind of result the list
	 * holds.
	 */
	public abstract void onDataReceived(String type, List result);

	/**
	 * Called from onResume only in teletext mode. BIND_AUTO_CREATE starts MWinnerService if
	 * needed, and the flag lets onPause undo the binding.
	 */
	private void onConnected() {
		Intent intent = new Intent(this, MWinnerService.class);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		serviceBound = true;
	}

	/**
	 * Lazily builds the shared client on first call. A MalformedURLException is only printed, and
	 * the client is still named and stored, so later callers get the same instance and nothing
	 * retries setup.
	 */
	public static TradeClient getTradeClient() {
		if (tradeClient == null) {
			RemoteTradeClient client = new DefaultTradeClient();
			try {
				client.setServerUrl("https://203.0.113.10:8443");
				client.initialize();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			client.setServerName("iAsiaWebServer");
			tradeClient = client;
		}
		return tradeClient;
	}

	// Schedules the upgrade alert when the server reports a newer version than the installed one
	void checkForUpgrade() {
		// The application's access code is compared against the installed version name; a positive
		// result means the access code is the greater.
		MWinner app = (MWinner) getApplication();
		String versionName = "1.0";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The versions are compared part by part as numbers, so "1.10" is newer than "1.9". If the
		// installed version cannot be read, "1.0" is assumed.
		if (UpgradeAlertTask.compareVersions(app.getAccessCode(), versionName) > 0) {
			// A fresh Handler posts to the calling thread's looper, so the status dialog appears
			// 500 ms later rather than during this call.
			new Handler().postDelayed(new StatusDialogTask(this), 500L);
		}
	}

	/**
	 * Runs after the version reply ("54") was stored: offers the upgrade when it is newer.
	 */
	void loadRelatedData() {
		checkForUpgrade();
	}

	/**
	 * Clearing the message makes the next local logout open the standard logout dialog (id 6)
	 * instead of the message.
	 */
	void onLogoutMessageShown() {
		logoutMessage = null;
	}

	/**
	 * After a new page was loaded, re-applies the ad layout as the refresh button does.
	 */
	protected final void onPageChanged() {
		showLayoutMode(adLayoutMode, adVisible);
	}

	/**
	 * Callers get null unless a subclass overrides this to parse the raw result.
	 */
	public List loadItems(String type, String result) {
		// Do nothing
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1000:
			if (resultCode == 5000) {
				performLogout();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_refresh:
			// A String[] tag replaces the remembered parameters. With no tag the previous ones are
			// reused, so the same page reloads.
			if (v.getTag() != null) {
				lastRequestParams = (String[]) v.getTag();
			}
			// Cancelling first keeps only one tracked refresh in flight.
			if (requestTask != null) {
				requestTask.cancel();
			}
			loadingDialog.show();

			requestTask = new ServerRequestTask(this);
			requestTask.execute(lastRequestParams);

			showLayoutMode(adLayoutMode, adVisible);
			AppUtil.trackPageView();
			break;

		// The six main menu buttons map to openMenu indexes 0 to 5 in order: home, quote, top 20,
		// indices, news, trade.
		case R.id.main_menu_button_home:
			AppUtil.openMenu(this, 0, false);
			break;

		case R.id.main_menu_button_quote:
			AppUtil.openMenu(this, 1, false);
			break;

		case R.id.main_menu_button_top20:
			AppUtil.openMenu(this, 2, false);
			break;

		case R.id.main_menu_button_indices:
			AppUtil.openMenu(this, 3, false);
			break;

		case R.id.main_menu_button_news:
			AppUtil.openMenu(this, 4, false);
			break;

		case R.id.main_menu_button_trade:
			AppUtil.openMenu(this, 5, false);
			break;

		// With no title bar, back simply finishes. For title indexes 1, 2, 3, 4, 16 and 19, a
		// launching bundle whose from_main_menu flag is true sends the user to menu 0 instead. For
		// example, index 3 with from_main_menu true opens home, and index 3 without a bundle
		// finishes. All other indexes finish.
		case R.id.button_title_bar_back:
			if (titleBar == null) {
				finish();
				return;
			}
			if (titleBar.getTitleIndex() == 1 || titleBar.getTitleIndex() == 2
					|| titleBar.getTitleIndex() == 16
					|| titleBar.getTitleIndex() == 3
					|| titleBar.getTitleIndex() == 4
					|| titleBar.getTitleIndex() == 19) {
				Bundle bundle2 = getIntent().getBundleExtra("bundle");
				if (bundle2 == null) {
					finish();
					return;
				} else {
					boolean fromMainMenu = bundle2.getBoolean("from_main_menu", false);
					if (fromMainMenu) {
						AppUtil.openMenu(this, 0, false);
						return;
					} else {
						finish();
						return;
					}
				}
			} else {
				finish();
				return;
			}

		case R.id.button_question:
			// Request code 1000 pairs with the check in onActivityResult.
			AppUtil.openActivityForResult(this, IndicesBarDemoActivity.class, false, null, 1000);
			break;
		case R.id.button_letter:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.getMobileCommentUrl(settings.getLanguage()))));
			break;
		case R.id.button_login_shortcut:
			// Returns instead of breaking, which has the same effect because nothing follows the
			// switch.
			AppUtil.openActivity(this, ConstantsHolder.loginActivityClass, true);
			return;

		case R.id.button_logout_shortcut:
			performLogout();
			break;

		case R.id.button_crazy_ad_close:
			crazyAdDialog.dismiss();
			break;

		default:
			break;
		}

	}

	/**
	 * Each runnable is posted on its own handler. onPause removes the callbacks of all three
	 * pairs.
	 */
	Handler updateHandler = new Handler();
	Runnable updateRunnable = new AutoRefreshTask(this);

	Handler alertHandler = new Handler();
	Runnable alertRunnable = new AlertTask(this);

	/**
	 * Set by showLayoutMode and set to 2 by hideAdForView. A value of 3 makes onResume clear
	 * pendingItems before an auto refresh.
	 */
	int adLayoutMode = 1;
	int pendingMode = -1;

	public final void sendRequest(short requestCode, TradeRequest request) {
		sendSingleRequest(requestCode, request);
	}

	/**
	 * Stamps the code onto the request and runs it as a one-element batch. The field is
	 * overwritten, so onDestroy cancels only the most recent batch.
	 */
	protected final void sendSingleRequest(short requestCode, TradeRequest request) {
		request.setRequestCode(requestCode);

		batchRequest = new BatchRequestTask(this);
		batchRequest.execute(new TradeRequest[] { request });
	}

	protected final void sendRequests(short[] requestCodes, TradeRequest[] requests) {
		// Codes are applied pairwise up to the shorter array. With 2 codes and 3 requests, only
		// the first two are stamped, but all three are executed.
		int size = Math.min(requestCodes.length, requests.length);
		for (int i = 0; i < size; i++) {
			requests[i].setRequestCode(requestCodes[i]);
		}

		batchRequest = new BatchRequestTask(this);
		batchRequest.execute(requests);
	}

	int accountType = 1;
	boolean adVisible = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();

		// The WebView cookie sync manager must exist before any cookie syncing, so it is created
		// before any subclass content.
		CookieSyncManager.createInstance(this);

		// The stored user account is loaded into the application only when it holds no chart
		// settings yet.
		if (app.getChartSettings() == null) {
			app.setUserAccount(AppPreferences.loadUserAccount(this));
		}
		accountType = app.getAccountType();
		settings = AppPreferences.loadAppSettings(this);

		orientation = getResources().getConfiguration().orientation;

		// The language is set before the theme and before subclasses inflate views, so resources
		// resolve in the chosen language.
		AppUtil.setLanguage(getBaseContext(), settings.getLanguage());

		if (shouldLoadConfig) {
			AppUtil.applyTheme(this, settings.getTheme());
		}

		Intent intent = getIntent();

		Bundle bundle = intent.getBundleExtra("bundle");
		// With no bundle, or a dialog_id of -1, no dialog is shown. Otherwise the id is reset to
		// -1 and written back into the intent before the dialog is shown. For example, dialog_id 6
		// shows the logout-success dialog.
		if (bundle != null) {
			int dialogId = bundle.getInt("dialog_id", -1);
			if (dialogId != -1) {
				bundle.putInt("dialog_id", -1);
				intent.putExtras(bundle);
				setIntent(intent);

				showStatusDialog(dialogId);
			}
		}

		// The dialog is cancellable and uses this activity as its cancel listener, so cancelling
		// the spinner reaches onCancel.
		loadingDialog = new Dialog(this, R.style.loadingProgressDialog);
		loadingDialog.setContentView(R.layout.loading_progress_bar);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_base, menu);

		// The menu item at position 3 of menu_base is always disabled and hidden.
		MenuItem item = menu.getItem(3);
		item.setEnabled(false);
		item.setVisible(false);

		return true;
	}

	@Override
	protected void onDestroy() {
		// The overlay is added straight to the WindowManager, so it has to be removed there. A
		// non-null parent shows it was actually added.
		if ((poweredByView != null) && (poweredByView.getParent() != null)) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(poweredByView);
			poweredByView = null;
		}

		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		dismissProgress();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

		if (adView != null)
			adView.a();

		if (requestTask != null) {
			requestTask.cancel();

			requestTask = null;
		}
		if (batchRequest != null) {
			batchRequest.cancel();

			batchRequest = null;
		}

		System.gc();
	}

	public final void setCurrentTitle(String title) {
		pageTitle = title;
	}

	public final String getCurrentTitle() {
		return pageTitle;
	}

	public final DialogInterface.OnDismissListener getDefaultDismissListener() {
		return defaultDismissListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (titleBar == null || titleBar.getTitleIndex() != 0) {
				if (titleBar != null && titleBar.isBackEnabled()) {
					titleBar.getBackButton().performClick();
					consumed = true;
				} else {
					consumed = super.onKeyDown(keyCode, event);
				}
			} else {
				if (alertDialog != null) {
					alertDialog.cancel();
				}
				alertDialog = AppUtil.buildDialog(this, getString(R.string.quit_app_confirm),
						getString(R.string.confirm), new QuitConfirmListener(this), getString(R.string.cancel));
				alertDialog.show();
				consumed = true;
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (poweredByView != null) {
			poweredByView.setVisibility(View.GONE);
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			if (titleBar != null) {
				titleBar.clickRefresh();
			}
			consumed = true;
			break;

		case R.id.menu_settings:
			// Saving home tab 3 before opening menu 0 makes the home screen open on that tab.
			settings.setHomeTab(3);
			AppPreferences.saveHomeTab(BaseActivity.this, settings);
			AppUtil.openMenu(this, 0, false);
			consumed = true;
			break;

		// onPrepareOptionsMenu relabels this item as logout, which matches the handler.
		case R.id.menu_login:
			performLogout();
			consumed = true;
			break;

		case R.id.menu_comment_box:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiUrls.getMobileCommentUrl(settings.getLanguage()))));
			consumed = true;
			break;
		case R.id.menu_about:
			AppUtil.openActivity(this, DisclaimerActivity.class, true);
			consumed = true;
			break;

		case R.id.menu_quit_app:
			if (alertDialog != null) {
				alertDialog.cancel();
			}
			alertDialog = AppUtil.buildDialog(this, getString(R.string.quit_app_confirm), getString(R.string.confirm),
					new QuitConfirmListener(this), getString(R.string.cancel));
			alertDialog.show();
			consumed = true;
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		if (poweredByView != null) {
			poweredByView.setVisibility(View.VISIBLE);
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (serviceBound) {
			if (serviceMessenger != null) {
				try {
					// notify the service before unbinding
					Message msg = Message.obtain(null, 2);
					msg.replyTo = replyMessenger;
					serviceMessenger.send(msg);
				} catch (RemoteException e) {
				}
			}
			// Unbinding and clearing the flag pairs with onConnected, so a second pause does not
			// unbind again.
			unbindService(serviceConnection);
			serviceBound = false;
		}

		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}

		updateHandler.removeCallbacks(updateRunnable);
		refreshHandler.removeCallbacks(refreshRunnable);
		alertHandler.removeCallbacks(alertRunnable);

		if (refreshTimer != null) {
			refreshTimer.stop();
		}

		if (crazyAdDialog != null) {
			crazyAdDialog.cancel();
			crazyAdDialog = null;
		}

		MWinner app = (MWinner) getApplication();
		app.setForeground(false);

		// Pairs with the registration in onResume; each resume creates a new receiver.
		unregisterReceiver(alertReceiver);
		if (recordLeaveTime) {
			app.setLeaveTime(System.currentTimeMillis());
		} else {
			app.setLeaveTime(0L);
		}

		// onResume compares against this time for its 20-second session check.
		app.setLastActiveTime(System.currentTimeMillis());

		if (poweredByView != null) {
			poweredByView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Position 2 of menu_base is always shown as logout, whatever the login state.
		MenuItem loginItem = menu.getItem(2);
		loginItem.setTitle(R.string.menu_logout);
		loginItem.setIcon(R.drawable.menu_logout);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Settings are reloaded, so values saved while this screen was paused are picked up.
		settings = AppPreferences.loadAppSettings(this);

		MWinner app = (MWinner) getApplication();

		app.setForeground(true);

		alertReceiver = new AlertReceiver(this, (byte) 0);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valletro.getn.action.ALERT_MESSAGE");
		// Listens only for the app's alert action, and RECEIVER_NOT_EXPORTED keeps other apps from
		// delivering broadcasts to it.
		registerReceiver(alertReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

		// For example, a pause at time t and a resume at t plus 25 s marks the session expired and
		// not alive. A resume at t plus 10 s keeps it.
		if (System.currentTimeMillis() - app.getLastActiveTime() > 20000L) {
			sessionExpired = true;
			app.setSessionAlive(false);
		} else {
			sessionExpired = false;
		}

		// The saved auto-flip index and the cached quotes are applied first. Teletext mode then
		// binds the service for updates; otherwise any queued refresh is removed and one is posted
		// at once, so only a single refresh stays pending.
		if (indicesBar != null) {
			settings.setIndicesAutoFlip(AppPreferences.loadIndicesAutoFlip(this));

			indicesBar.setDisplayedIndex(settings.getIndicesAutoFlip());
			indicesBar.updateQuotes(app.getQuotes(), settings.getLanguage(), settings.getUpDownColor());
			if (app.isTeletextMode()) {
				onConnected();
			} else {
				refreshHandler.removeCallbacks(refreshRunnable);
				refreshHandler.post(refreshRunnable);
			}
		} else if (indicesBarPlus != null) {
			// The plus bar only binds in teletext mode and gets no refresh post from here.
			if (app.isTeletextMode()) {
				onConnected();
			}
		}

		if (autoRefresh) {
			if (adLayoutMode == 3) {
				pendingItems.clear();
			}

			updateHandler.removeCallbacks(updateRunnable);
			updateHandler.post(updateRunnable);
		}

		if (mainMenuBar != null) {
			// The overlay only appears in portrait on screens with a main menu bar. Its view and
			// params are built once and reused while poweredByView is kept.
			if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (poweredByView == null) {
					poweredByView = LayoutInflater.from(this).inflate(R.layout.view_powered_by, null, false);
					poweredByLayoutParams = new LayoutParams();
					poweredByLayoutParams.gravity = Gravity.BOTTOM;
					poweredByLayoutParams.height = LayoutParams.WRAP_CONTENT;
					poweredByLayoutParams.width = LayoutParams.FILL_PARENT;
					poweredByLayoutParams.type = LayoutParams.LAST_APPLICATION_WINDOW;
					poweredByLayoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
					poweredByLayoutParams.dimAmount = 0f;
					// Not focusable and not touchable, so input passes through the overlay to the
					// activity below.
					poweredByLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE;
					poweredByLayoutParams.format = PixelFormat.OPAQUE;
				}

				View companyNameView = poweredByView.findViewById(R.id.text_view_powered_by_company_name);
				if (this instanceof AQuoteActivity) {
					// INVISIBLE hides the company name but keeps its space, so the overlay's
					// height stays the same.
					companyNameView.setVisibility(View.INVISIBLE);
				} else {
					companyNameView.setVisibility(View.VISIBLE);
				}

				Handler handler = new Handler();
				// OverlayShowTask runs from the looper after onResume returns.
				handler.post(new OverlayShowTask(this));
			}
		}
	}

	@Override
	public void onUserInteraction() {
	}

	public final void showStatusDialog(int status) {
		// Nothing is shown while finishing. Any current alert is dismissed first, so an unknown
		// status leaves no dialog at all.
		if (isFinishing()) {
			return;
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		switch (status) {
		// Status 4 is login success and 16 is login success for a free user. 5 is login failure, 6
		// logout success, 11 duplicate login, and 10 means no dividend history. 8, 12 and 13 are
		// network errors (general, no connection, time out), and 15 offers an upgrade.
		case 4:
			alertDialog = AppUtil.buildDialog(BaseActivity.this, getString(R.string.login_success),
					getString(R.string.ok), (DialogInterface.OnClickListener) null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();

			break;
		case 16:
			alertDialog = AppUtil.buildAlertDialog(BaseActivity.this, getString(R.string.login_success),
					getString(R.string.login_success_free_user_desc), getString(R.string.ok), null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();

			break;
		case 5:
			alertDialog = AppUtil.buildDialog(BaseActivity.this, getString(R.string.login_fail),
					getString(R.string.ok), (DialogInterface.OnClickListener) null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();

			break;

		case 6:
			alertDialog = AppUtil.buildDialog(BaseActivity.this, getString(R.string.logout_success),
					getString(R.string.ok), (DialogInterface.OnClickListener) null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();
			break;

		case 11:
			alertDialog = AppUtil.buildDialog(this, getString(R.string.duplicate_login), getString(R.string.ok),
					new DuplicateLoginListener(this));
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();
			break;
		case 10:
			alertDialog = AppUtil.buildDialog(BaseActivity.this,
					getString(R.string.dividend_history_data_not_found), getString(R.string.ok),
					(DialogInterface.OnClickListener) null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();
			break;

		case 8:
			alertDialog = AppUtil.buildAlertDialog(this, getString(R.string.network_error_title),
					getString(R.string.network_error), getString(R.string.ok), null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();
			break;
		case 12:
			alertDialog = AppUtil.buildAlertDialog(this, getString(R.string.network_error_title),
					getString(R.string.network_error_no_connection), getString(R.string.ok), null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();
			break;
		case 13:
			alertDialog = AppUtil.buildAlertDialog(this, getString(R.string.network_error_title),
					getString(R.string.network_error_time_out), getString(R.string.ok), null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();
			break;

		case 15:
			MWinner app = (MWinner) getApplication();

			// The message is formatted with the access code, and the upgrade-now button runs
			// UpgradeNowListener.
			alertDialog = AppUtil.buildDialog(this, getString(R.string.upgrade_alert_title),
					getString(R.string.upgrade_alert_message, app.getAccessCode()), R.drawable.icon,
					getString(R.string.upgrade_alert_upgrade_now), new UpgradeNowListener(this),
					getString(R.string.upgrade_alert_later), (DialogInterface.OnClickListener) null);
			if (defaultDismissListener != null) {
				alertDialog.setOnDismissListener(defaultDismissListener);
			}
			alertDialog.show();

			break;
		default:
			break;

		}
	}

	/**
	 * Same replace-and-show steps as showStatusDialog, with the error title and the caller's
	 * message.
	 */
	public final void showErrorDialog(String message) {
		if (isFinishing()) {
			return;
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		alertDialog = AppUtil.buildAlertDialog(this, getString(R.string.error), message, getString(R.string.ok), null);
		if (defaultDismissListener != null) {
			alertDialog.setOnDismissListener(defaultDismissListener);
		}
		alertDialog.show();
	}

	/**
	 * Uses the caller's title and message with a single OK button.
	 */
	public final void showMessageDialog(String title, String message) {
		if (isFinishing()) {
			return;
		}

		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		alertDialog = AppUtil.buildAlertDialog(this, title, message, getString(R.string.ok), null);
		if (defaultDismissListener != null) {
			alertDialog.setOnDismissListener(defaultDismissListener);
		}
		alertDialog.show();
	}

	public final void setAlertDismissListener(DialogInterface.OnDismissListener list) {
		this.dismissListener = list;
	}

	public final void setSecondDismissListener(DialogInterface.OnDismissListener list) {
		this.secondDismissListener = list;
	}

	public final void setTitleBarType(int titleIndex) {
		// Views are looked up again on each call. A titleIndex of -1 leaves the current index as
		// it is.
		initViews();

		if (titleIndex != -1 && titleBar != null) {
			titleBar.setTitleIndex(titleIndex);
		}
	}

	public final void showTitleBarText(String title) {
		initViews();

		if (title != null && titleBar != null) {
			titleBar.setTitle(title);
		}
	}

	public final void initViews() {
		// Must run after setContentView with a layout containing layout_title_bar, because the
		// click listener is set on it right away.
		titleBar = (TitleBar) findViewById(R.id.layout_title_bar);
		titleBar.setOnClickListener(this);

		mainMenuBar = (MainMenuBar) findViewById(R.id.layout_main_menu_bar);
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

			View container = findViewById(R.id.layout_main_menu_bar_container);
			if (container != null) {
				container.setVisibility(View.GONE);
			}
			if (mainMenuBar != null) {
				mainMenuBar.setVisibility(View.GONE);
			}
		} else {
			if (mainMenuBar != null) {
				MWinner app = (MWinner) getApplication();
				// Teletext mode is pushed to the menu bar only when it is on.
				if (app.isTeletextMode()) {
					mainMenuBar.setTeletextMode(app.isTeletextMode());
				}
				mainMenuBar.setOnClickListener(this);
			}
		}

		// Registering this activity lets the bar report selections through onIndexSelected.
		indicesBar = (IndicesBar) findViewById(R.id.layout_indices_bar);
		if (indicesBar != null) {
			indicesBar.setListener(this);
		}

		indicesBarPlus = (IndicesBarPlus) findViewById(R.id.layout_indices_bar_plus);
	}

	public final void showProgress(int messageResource) {
		if (isFinishing()) {
			return;
		}

		// A new spinner is created on each call and stored for dismissProgress to cancel.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(messageResource));
		progressDialog.show();
	}

	public final void updateTitleBarText(String title) {
		// no init. views.

		if (title != null && titleBar != null) {
			titleBar.setTitle(title);
		}
	}

	public final void updateTitleBar(String text[]) {
		if (titleBar == null) {
			return;
		}
		if (titleBar != null) {
			// Stores the params as the refresh tag. onClick reads a refresh button's tag as the
			// String[] request parameters.
			titleBar.setRefreshTag(text);
		}
	}

	public final void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	public final void login() {
		ChartSettings indicesSymbol = ((MWinner) getApplication()).getChartSettings();
		// A login request is sent when either the title or the subtitle is non-empty. For example,
		// title "abc" with an empty subtitle still sends request type 13; both empty show the
		// login-failed status 5.
		if ((indicesSymbol.getTitle() != null && !indicesSymbol.getTitle().equals(""))
				|| (indicesSymbol.getSubtitle() != null && !indicesSymbol.getSubtitle().equals(""))) {
			showProgress(R.string.login_in_progress);

			requestTask = new ServerRequestTask(this);
			requestTask.execute(new String[] { "13",
					ApiUrls.getLogonUrl(indicesSymbol.getTitle(), indicesSymbol.getSubtitle()) });
		} else {
			showStatusDialog(5);
		}
	}

	public final void performLogout() {

		MWinner app = (MWinner) getApplication();
		// Outside teletext mode, with no account or one whose selected index is not 0, logout is
		// local only: the home tab is reset and a logout dialog or the pending message is shown,
		// and no server request is made.
		if (!app.isTeletextMode() && (app.getChartSettings() == null || app.getChartSettings().getSelectedIndex() != 0)) {
			settings.setHomeTab(0);
			AppPreferences.saveHomeTab(BaseActivity.this, settings);
			if (logoutMessage == null) {
				AppUtil.openDialogActivity(this, 6);
			} else {
				AppUtil.openMessageDialog(this, logoutMessage);
				logoutMessage = null;
			}
			return;
		}

		// The server logout path clears this cached quote entry before the request is sent.
		app.getQuotes().put("221000", null);
		ChartSettings indicesSymbol = app.getChartSettings();

		// An auto-flip setting of 4 is reset to -1 and saved on logout.
		if (settings.getIndicesAutoFlip() == 4) {
			settings.setIndicesAutoFlip(-1);
			AppPreferences.saveIndicesAutoFlip(BaseActivity.this, settings);
		}

		showProgress(R.string.logout_in_progress);

		requestTask = new ServerRequestTask(this);
		// Request type 14 carries the logout URL built from the chart settings' X label.
		requestTask.execute(new String[] { "14", ApiUrls.getLogoutUrl(indicesSymbol.getXLabel()) });
	}

	public final void clearLoginState() {
		MWinner app = (MWinner) getApplication();

		app.setLoggedIn(false);
		// Set as the default tab.
		settings.setHomeTab(0);
		AppPreferences.saveHomeTab(BaseActivity.this, settings);

		// Id 11 matches the duplicate-login case of showStatusDialog.
		AppUtil.openDialogActivity(this, 11);
	}

	protected final void showLayoutMode(int mode, boolean show) {
		// The stored mode and flag are what onPageChanged and the refresh button apply again.
		// Whatever the values, an existing ad layout is hidden and the enterprise ad is shown.
		this.adLayoutMode = mode;
		adVisible = show;
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ad);
		if (layout != null) {
			layout.setVisibility(View.GONE);
			findViewById(R.id.layout_enterprise_ad).setVisibility(View.VISIBLE);
		}
	}

	protected final void hideAdForView(View view) {
		if (view != null) {
			adLayoutMode = 2;
			adVisible = false;
			// The ad layout is searched inside the given view, while the enterprise ad is looked
			// up in the activity's own content.
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_ad);
			if (layout != null) {
				layout.setVisibility(View.GONE);
				findViewById(R.id.layout_enterprise_ad).setVisibility(View.VISIBLE);
			}

		}

	}

	protected final void hideFixAd() {
		View layout = findViewById(R.id.layout_fix_ad);
		layout.setVisibility(View.GONE);
	}

	@Override
	public final void onIndexSelected(int scheme) {
		settings.setIndicesAutoFlip(scheme);
		AppPreferences.saveIndicesAutoFlip(BaseActivity.this, settings);
	}

	/**
	 * Cleared in onResume when adLayoutMode is 3 and auto refresh is on.
	 */
	List pendingItems = new Vector();

	DialogInterface.OnClickListener confirmListener = new ConfirmClickListener(this);

}
