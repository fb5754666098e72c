/*
 * Runs the enterprise sign-in screen: it builds the login form plus the change-password,
 * one-time-password and second-password dialogs, and keeps the entered credentials in the
 * application's shared StockFlags object, persisting them without the password. Pressing login
 * stores the form values and starts a LoginConfigTask; requestLogin and requestSecondPassword send
 * trade requests whose answers come back through the ResultCallback fields. passwordChangeReceiver
 * listens for connection, login and password-change broadcasts only between onResume and onPause.
 * On creation the screen may show a splash layout, or a device warning whose dismissal finishes
 * the activity.
 */
package com.valletro.enterprise;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.Base64Installer;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.LocalStorage;
import com.valletro.android.ResultCallback;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.CodeEntry;
import com.valletro.android.model.StockFlags;
import com.valletro.android.model.UserSettings;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.LandingActivity;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class EnterpriseLoginActivity extends EnterpriseBaseActivity implements
		DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
		View.OnClickListener, View.OnFocusChangeListener,
		AdapterView.OnItemSelectedListener {

	private static int loginTimeout = 70;

	UserSettings userSettings;
	private VersionCheckTask serviceTask;
	private LoginConfigTask loginTask;
	private EditText userIdInput;
	EditText passwordInput;
	private Button loginButton, moreButton;
	private View rememberLayout;
	private CheckBox rememberCheckBox;
	View telLayout;
	Dialog changePasswordDialog;
	private View changeIdContainer, changeOldPwdContainer;
	EditText changeUserIdInput, oldPasswordInput, newPasswordInput,
			confirmPasswordInput;
	TextView changeDescText, changeMethodText;
	Dialog secondPasswordDialog;
	TextView secondPasswordDescText;
	Dialog oneTimePasswordDialog;
	TextView oneTimePasswordTitleText, oneTimePasswordMessageText;
	EditText oneTimePasswordInput;

	private TextView accountNameText;
	private ArrayAdapter accountAdapter;
	private Spinner accountSpinner;

	/**
	 * Cleared when the change-password dialog is opened from this screen's own button.
	 */
	private boolean loginFormVisible = true;
	String pendingPassword = "";

	/** Second Password */
	ArrayList<EditText> secondPasswordInputs = new ArrayList<EditText>();
	ArrayList<TextView> secondPasswordOrderViews = new ArrayList<TextView>();

	EditText testUserIdInput = null, testPasswordInput = null;

	private String lastAccount = "";
	private List accountList = new Vector();
	private String savedAccount = null;

	String pendingUserName = null, pendingLoginMessage = null;
	boolean secondPasswordPassed = false;

	/**
	 * Moment the splash layout was shown; onCreate uses it to work out how long the splash still
	 * has to stay visible.
	 */
	private long splashStartTime = 0;

	RegistrationAction loginState = RegistrationAction.NONE;

	/** Used for OTP */
	private String pendingSecret = "", pendingSecretCopy = "";
	String sessionToken = "", accountType = "", accountSubType = "";

	/** The IP the app-version page reports */
	String serverIp = "";

	int retryCount = 0;

	Handler handler2 = new Handler();

	Runnable delayedRunnable = new OtpCountdownRunnable(this);

	private DialogInterface.OnDismissListener loginDismissListener = new LoginDialogDismissListener(this);

	private DialogInterface.OnDismissListener loginReturnListener = new NoOpDismissListener(this);

	protected ResultCallback preLoginCallback = new UserInfoCallback(this);

	protected ResultCallback serviceStatusCallback = new LoginDismissCallback(this);

	protected ResultCallback loginInfoCallback = new LoginSuccessCallback(this);

	protected ResultCallback oneTimePasswordCallback = new LoginResultCallback(this);

	protected ResultCallback secondPasswordCallback = new TwoFactorLoginCallback(this);

	/**
	 * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
	 * screen is in the foreground.
	 */
	BroadcastReceiver passwordChangeReceiver = new LoginBroadcastReceiver(this);

	/**
	 * The caption holds the typed password (see the login click), so it is blanked only for the
	 * write to storage and then restored. The in-memory object keeps the password for the login
	 * that follows. Example: caption "abc123" is saved as "" and is "abc123" again afterwards.
	 */
	private void saveLoginWithoutPassword(StockFlags stockFlags) {
		final String caption = stockFlags.getCaption();
		stockFlags.setCaption("");
		LocalStorage.saveLogin(this, stockFlags);
		stockFlags.setCaption(caption);
	}

	/**
	 * Checks the eight directories in order and returns true at the first one that contains
	 * fileName; for "su" a file at /system/xbin/su is enough.
	 */
	private static boolean isRooted(String fileName) {
		String[] pathList = new String[] { "/sbin/", "/system/bin/",
				"/system/xbin/", "/data/local/xbin/", "/data/local/bin/",
				"/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/" };
		for (String path : pathList)
			if (new File(path + fileName).exists())
				return true;
		return false;
	}

	@Override
	public final void onDataReceived(String dataId, List dataList) {
		// Only data id "55" is handled here; it replaces the whole account list, and every other
		// id is passed to the base class.
		if (dataId.equals("55")) {
			accountList.clear();
			accountList.addAll(dataList);
			// An empty list leaves the name text, adapter and spinner as they were.
			if (accountList.size() != 0) {
				accountNameText.setText(((CodeEntry) accountList.get(0))
						.getName());
				// Defaults to the first entry when no entry matches the client's code on both its
				// code and market.
				int index = 0;
				for (int i = 0; i < accountList.size(); i++) {
					CodeEntry codeEntry = ((CodeEntry) accountList.get(i));
					if (client.getCode().equals(codeEntry.getCode())
							&& client.getCode().equals(
									codeEntry.getMarket())) {
						index = i;
						break;
					}
				}
				// The adapter is refreshed before the selection is set so the spinner can select
				// an index that only exists in the new data.
				accountAdapter.notifyDataSetChanged();
				accountSpinner.setSelection(index);
			}
		} else {
			super.onDataReceived(dataId, dataList);
		}
	}

	/**
	 * Shows the loading dialog, then sends one request carrying the account name, the operation,
	 * the session token and the upper-cased code for the chosen language. The answer is handled by
	 * secondPasswordCallback.
	 */
	public final void requestSecondPassword(String operation) {
		if (loadingDialog != null)
			loadingDialog.show();
		TradeRequest c = getTradeClient().createRequest(secondPasswordCallback);
		c.setProperty(0, super.getAccountName());
		c.setProperty(1, operation);
		c.setProperty(30, sessionToken);
		c.setProperty(2,
				ThemeResourceIds.languageCodes[userSettings.getLanguage()]
						.toUpperCase());
		super.sendRequest((short) 526, c);
	}

	/**
	 * A result that carries the boolean extra "flag" set to true resets the home tab to 0 and
	 * saves it, resets the language with -1, and closes this screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && data.getBooleanExtra("flag", false)) {
			userSettings.setHomeTab(0);
			AppPreferences.saveHomeTab(EnterpriseLoginActivity.this,
					userSettings);
			AppUtil.setLanguage(this, -1);
			this.finish();
		}
	}

	/**
	 * Positive button of the change-password dialog. Checks run in order and the first failure
	 * decides the message. Example: new "abc" with confirm "abd" is non-empty and ASCII, so it
	 * fails on the match check with enterprise_password_not_match.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String password = newPasswordInput.getText().toString();
		final String confirm = confirmPasswordInput.getText().toString();
		int resId = -1;
		if (password.equals(""))
			resId = R.string.enterprise_enter_new_password;
		else if (confirm.equals(""))
			resId = R.string.enterprise_enter_confirm_new_password;
		else if (!password.matches("\\A\\p{ASCII}*\\z"))
			resId = R.string.enterprise_invalid_input;
		else if (!password.equals(confirm))
			resId = R.string.enterprise_password_not_match;
		if (resId == -1) {
			if (loadingDialog != null)
				loadingDialog.show();
			// Outside enterprise mode there is no signed-in account, so the shared StockFlags is
			// filled from the dialog: trimmed user id as title and subtitle, old password as
			// caption.
			if (!((MWinner) getApplication()).isEnterpriseMode()) {
				// Not signed in: the change is for the account the form's user id and old password name.
				StockFlags account = ((MWinner) getApplication()).getStockFlags();
				account.setTitle(changeUserIdInput.getText().toString().trim());
				account.setSubtitle(account.getTitle());
				account.setCaption(oldPasswordInput.getText().toString());
			}
			Intent serviceIntent = new Intent(this, TradingService.class);
			// The new password waits in pendingPassword, and the application is flagged before
			// TradingService starts, so the service start comes last.
			pendingPassword = password;
			((MWinner) getApplication()).setPendingPasswordChange();
			startService(serviceIntent);
			dialog.dismiss();
		} else {
			if (changeDescText != null) {
				changeDescText.setVisibility(View.GONE);
				changeDescText.setText(resId);
			}
			// After a failed check, ShowLoginDialogRunnable is posted to run 100 ms later rather
			// than run at once.
			new Handler().postDelayed(new ShowLoginDialogRunnable(this), 100);
		}
	}

	@Override
	public void onClick(View view) {
		final MWinner mWinner = ((MWinner) getApplication());
		final StockFlags stockFlags = mWinner.getStockFlags();
		// Single click handler for every view in the form; views whose id has no case here are
		// ignored.
		switch (view.getId()) {
		case R.id.text_view_type:
			accountSpinner.performClick();
			break;
		case R.id.layout_remember:
			rememberCheckBox.performClick();
			break;
		case R.id.check_box_remember:
			stockFlags.setSelected(rememberCheckBox.isChecked());
			saveLoginWithoutPassword(stockFlags);
			mWinner.setStockFlags(stockFlags);
			break;
		// Copies the remember flag and trimmed user id into the shared StockFlags. The caption is
		// replaced only when the typed password differs from it. The flags are saved without the
		// password and pushed back to the application before LoginConfigTask starts.
		case R.id.button_login: {
			stockFlags.setSelected(rememberCheckBox.isChecked());
			stockFlags.setTitle(userIdInput.getText().toString().trim());
			final String password = passwordInput.getText().toString();
			if (!password.equals(stockFlags.getCaption()))
				stockFlags.setCaption(password);
			saveLoginWithoutPassword(stockFlags);
			mWinner.setStockFlags(stockFlags);
			showProgress(R.string.login_in_progress);
			loginTask = new LoginConfigTask(this, (byte) 0);
			loginTask.execute(new Integer[] { 0, 0 });
			break;
		}
		case R.id.layout_tel:
			Uri uri = Uri.parse("tel:12345678");
			// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.button_more:
			// Picks the more-info entry by the user's language index and passes it to
			// LandingActivity under "message", wrapped in a bundle named "bundle".
			String message = ConstantsHolder.moreInfoUrls[userSettings
					.getLanguage()];
			Intent intent2 = new Intent(this, LandingActivity.class);
			Bundle b = new Bundle();
			b.putString("message", message);
			intent2.putExtra("bundle", b);
			startActivity(intent2);
			break;
		case R.id.button_change:
			if (changePasswordDialog != null) {
				// Both the user-id and old-password rows are shown, because from the login screen
				// there is no signed-in account to take them from.
				loginFormVisible = false;
				changeIdContainer.setVisibility(View.VISIBLE);
				changeOldPwdContainer.setVisibility(View.VISIBLE);
				changePasswordDialog.show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A "bundle" extra whose "main_menu" value equals 101 skips the check below on the running
		// task.
		final boolean isLogout = (getIntent().getBundleExtra("bundle") != null
				&& getIntent().getBundleExtra("bundle").getInt("main_menu", -1) == 101);
		if (!isLogout) {
			ActivityManager mActivityManager = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most the top task. When its base activity is
			// SwitchActivity and it holds more than one activity, this screen closes before
			// building anything.
			List<ActivityManager.RunningTaskInfo> mRunningTaskInfo = mActivityManager
					.getRunningTasks(1);
			for (ActivityManager.RunningTaskInfo aMRunningTaskInfo : mRunningTaskInfo) {
				int numActivities = aMRunningTaskInfo.numActivities;
				String topActivityName = aMRunningTaskInfo.baseActivity
						.getClassName();
				if (numActivities > 1) {
					if ("com.valletro.dzh.SwitchActivity"
							.equals(topActivityName)) {
						this.finish();
						return;
					}
				}
			}
		}
		Base64Installer.install();
		keepAlive = true;
		LayoutInflater inflater = LayoutInflater.from(this);
		// The three dialogs are built from their own inflated layouts before setContentView, so
		// their fields are looked up on those views and not on the activity.
		View changePasswordView = inflater.inflate(
				R.layout.enterprise_edit_text_password, null);
		changeIdContainer = changePasswordView
				.findViewById(R.id.layout_change_password_id_container);
		changeOldPwdContainer = changePasswordView
				.findViewById(R.id.layout_change_password_old_pwd_container);
		changeUserIdInput = (EditText) changePasswordView
				.findViewById(R.id.edit_text_user_id);
		oldPasswordInput = (EditText) changePasswordView
				.findViewById(R.id.edit_text_old_password);
		newPasswordInput = (EditText) changePasswordView
				.findViewById(R.id.edit_text_password);
		confirmPasswordInput = (EditText) changePasswordView
				.findViewById(R.id.edit_text_confirm_password);
		changeDescText = (TextView) changePasswordView
				.findViewById(R.id.text_view_desp);
		changeMethodText = (TextView) changePasswordView
				.findViewById(R.id.text_view_method);
		changePasswordDialog = new AlertDialog.Builder(this)
				.setTitle(
						getString(R.string.enterprise_change_password))
				.setView(changePasswordView)
				.setPositiveButton(R.string.ok, this)
				.setNegativeButton(R.string.cancel, null).create();
		changePasswordDialog
				.setOnDismissListener(new LoginFormClearListener(this));

		View oneTimePasswordView = inflater.inflate(
				R.layout.enterprise_edit_text_one_time_password, null);
		oneTimePasswordInput = (EditText) oneTimePasswordView.findViewById(R.id.edit_text_one_time_password);
		oneTimePasswordTitleText = (TextView) oneTimePasswordView.findViewById(R.id.text_view_one_time_password_hint);
		oneTimePasswordMessageText = (TextView) oneTimePasswordView.findViewById(R.id.text_view_one_time_password_message);
		oneTimePasswordDialog = new AlertDialog.Builder(this).setView(oneTimePasswordView)
				.setPositiveButton(R.string.cancel, null)
				.setNegativeButton(R.string.confirm, null)
				.setCancelable(false).create();
		oneTimePasswordDialog.setOnShowListener(new LoginDialogShowListener(this));

		final int[] pwInputResIds = new int[] {
				R.id.edit_text_second_pwd_1, R.id.edit_text_second_pwd_2,
				R.id.edit_text_second_pwd_3, R.id.edit_text_second_pwd_4,
				R.id.edit_text_second_pwd_5, R.id.edit_text_second_pwd_6,
				R.id.edit_text_second_pwd_7, R.id.edit_text_second_pwd_8 };
		final int[] secondOrderResIds = new int[] {
				R.id.text_view_second_pwd_order_1,
				R.id.text_view_second_pwd_order_2,
				R.id.text_view_second_pwd_order_3,
				R.id.text_view_second_pwd_order_4,
				R.id.text_view_second_pwd_order_5,
				R.id.text_view_second_pwd_order_6,
				R.id.text_view_second_pwd_order_7,
				R.id.text_view_second_pwd_order_8 };
		{
			View secondPasswordView = inflater.inflate(
					R.layout.enterprise_edit_text_second_password, null);
			// Each of the eight second-password boxes gets its own LoginFieldWatcher, and the
			// lists keep the boxes and their order labels in the same index order as the resource
			// id arrays.
			for (int i = 0; i < pwInputResIds.length; i++) {
				EditText editText = (EditText) secondPasswordView
						.findViewById(pwInputResIds[i]);
				editText.addTextChangedListener(new LoginFieldWatcher(this));
				secondPasswordInputs.add(editText);
			}
			for (int i = 0; i < secondOrderResIds.length; i++) {
				TextView textView = (TextView) secondPasswordView
						.findViewById(secondOrderResIds[i]);
				secondPasswordOrderViews.add(textView);
			}
			secondPasswordDescText = (TextView) secondPasswordView
					.findViewById(R.id.text_view_desp);
			secondPasswordDescText.setText(Html
					.fromHtml(getString(R.string.enterprise_input_second_password_hints)));
			secondPasswordDialog = new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.enterprise_input_second_password_title))
					.setView(secondPasswordView)
					.setPositiveButton(
							R.string.enterprise_input_second_password_login,
							null)
					.setNegativeButton(
							R.string.enterprise_input_second_password_reset,
							null).setCancelable(false).create();
			secondPasswordDialog
					.setOnShowListener(new SecondPasswordDialogShowListener(
							this));
		}
		// The base class gets the dismiss listeners it uses for its alert and second dialogs.
		super.setAlertDismissListener(loginDismissListener);
		super.setSecondDismissListener(loginReturnListener);
		setContentView(R.layout.enterprise_login);

		// Creates the cookie sync manager, then drops session cookies from earlier WebView use.
		CookieSyncManager.createInstance(EnterpriseLoginActivity.this);
		CookieManager.getInstance().removeSessionCookie();
		String version = "";
		// If the package lookup fails, the version label shows only its prefix, followed by an
		// empty version.
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.text_view_version))
				.setText(getString(R.string.enterprise_login_version) + " "
						+ version);
		userSettings = AppPreferences.loadAppSettings(this);
		// Each -1 check resets one setting and saves it through AppPreferences.
		if (userSettings.getUpDownColor() == -1) {
			userSettings.setTheme(0);
			AppPreferences.saveSpreadTable(this, userSettings);
		}
		if (userSettings.getTheme() == -1) {
			userSettings.setUpDownColor(0);
			AppPreferences.saveUpDownColor(this, userSettings);
		}
		final MWinner winner = ((MWinner) getApplication());
		// The user account is loaded from preferences only while the application has no chart
		// settings.
		if (winner.getChartSettings() == null) {
			winner.setUserAccount(AppPreferences
					.loadUserAccount(EnterpriseLoginActivity.this));
		}
		StockFlags stockFlags = winner.getStockFlags();
		// When the application has no login flags yet, they are read from storage and shared with
		// the application.
		if (stockFlags == null) {
			stockFlags = LocalStorage.loadSavedLogin(this);
			winner.setStockFlags(stockFlags);
		}
		userIdInput = (EditText) findViewById(R.id.edit_text_user_id);
		passwordInput = (EditText) findViewById(R.id.edit_text_password);

		passwordInput.setOnFocusChangeListener(this);
		loginButton = (Button) findViewById(R.id.button_login);
		loginButton.setOnClickListener(this);
		rememberLayout = findViewById(R.id.layout_remember);
		rememberLayout.setOnClickListener(this);
		rememberCheckBox = (CheckBox) findViewById(R.id.check_box_remember);
		rememberCheckBox.setOnClickListener(this);
		// When remember is off, the stored login is overwritten with a new empty StockFlags, and
		// the user id field stays empty.
		if (stockFlags.isSelected()) {
			userIdInput.setText(stockFlags.getTitle());
		} else {
			LocalStorage.saveLogin(this, new StockFlags());
		}
		rememberCheckBox.setChecked(stockFlags.isSelected());

		telLayout = findViewById(R.id.layout_tel);
		telLayout.setOnClickListener(this);
		findViewById(R.id.button_change).setOnClickListener(this);
		// A "message" string in the launching bundle is shown at once as an error dialog.
		if (getIntent().getBundleExtra("bundle") != null) {
			String message = getIntent().getBundleExtra("bundle").getString(
					"message");
			if (message != null) {
				showErrorDialog(message);
			}
		}
		if (ConstantsHolder.moreInfoUrls.length > 0) {
			moreButton = (Button) findViewById(R.id.button_more);
			moreButton.setOnClickListener(this);
		}
		boolean isLogoutButtonClicked = false;
		if (getIntent().getBundleExtra("bundle") != null) {
			isLogoutButtonClicked =
					getIntent().getBundleExtra("bundle").
							getBoolean("is_logout", false);
		}
		// The splash layout shows unless the launch bundle carries "is_logout" set to true.
		if (findViewById(R.id.layout_ad) != null && !isLogoutButtonClicked) {
			findViewById(R.id.layout_ad).setVisibility(View.VISIBLE);
			splashStartTime = System.currentTimeMillis();
			// When the check finds "su", or the SDK is below 19, a warning dialog is shown instead
			// of the timed hide. Its dismissal calls onDismiss, which finishes the activity.
			if (isRooted("su")) {
				String title = getString(ConstantsHolder.deviceWarningTitleIds[0]);
				String message = getString(ConstantsHolder.deviceWarningMessageIds[0]);
				alertDialog = AppUtil.buildAlertDialog(this, title, message,
						getString(R.string.ok), null);
				alertDialog.setOnDismissListener(this);
				alertDialog.show();
			} else if (Build.VERSION.SDK_INT < 19) {
				String title = getString(ConstantsHolder.deviceWarningTitleIds[3]);
				String message = getString(ConstantsHolder.deviceWarningMessageIds[3]);
				alertDialog = AppUtil.buildAlertDialog(this, title, message,
						getString(R.string.ok), null);
				alertDialog.setOnDismissListener(this);
				alertDialog.show();
			} else {
				// The splash should stay up about 2000 ms from splashStartTime. Example: 3 ms have
				// passed since it was set, so HideAdTask runs after 1997 ms; a negative result is
				// clamped to 0.
				long delay = 2000 - (System.currentTimeMillis() - splashStartTime);
				if (delay < 0)
					delay = 0;
				new Handler().postDelayed(new HideAdTask(this), delay);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any open alert and progress dialogs and cancels both background tasks. Their
		// references are dropped so the cancel runs only once.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		dismissProgress();
		if (loginTask != null) {
			loginTask.cancel();
			loginTask = null;
		}
		if (serviceTask != null) {
			serviceTask.cancel();
			serviceTask = null;
		}
	}

	/**
	 * Used as the dismiss listener of the device-warning dialog, so closing that warning closes
	 * the screen.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	public void onFocusChange(View view, boolean focus) {
		switch (view.getId()) {
		case R.id.edit_text_password:
			// Gaining focus clears both the field and the stored caption, so a remembered password
			// is never reused and must be typed again. The cleared flags are saved and shared with
			// the application.
			if (focus) {
				final MWinner mWinner = ((MWinner) getApplication());
				final StockFlags stockFlags = mWinner.getStockFlags();
				passwordInput.setText("");
				stockFlags.setCaption("");
				LocalStorage.saveLogin(this, stockFlags);
				mWinner.setStockFlags(stockFlags);
			}
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView adapterView, View view,
			int position, long id) {
		// Shows the chosen entry's name and makes that entry the application's selected code.
		accountNameText
				.setText(((CodeEntry) accountList.get(position)).getName());
		MWinner mWinner = ((MWinner) getApplication());
		CodeEntry cashAccount = (CodeEntry) accountList.get(position);
		mWinner.setSelectedCode(cashAccount);
		// The client's code field is used twice: it is set to the market and saved as the product
		// id, then set to the code and saved as the product code. The code is what stays in place
		// afterwards.
		client.setCode(cashAccount.getMarket());
		LocalStorage.saveProductId(this, client);
		client.setCode(cashAccount.getCode());
		LocalStorage.saveProductCode(this, client);
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(passwordChangeReceiver);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listens for connection, login-success, password-change-response and resend-code-response
		// actions.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.valletro.getn.action.EBROKER_CONNTECTED");
		filter.addAction("com.valletro.getn.action.TOPTRADER_CONNTECTED");
		filter.addAction("com.valletro.getn.action.EBROKER_LOGIN_SUCCESS");
		filter.addAction("com.valletro.getn.action.TOPTRADER_LOGIN_SUCCESS");
		filter.addAction("com.valletro.getn.action.EBROKER_CHANGE_PASSWORD_RESPONSE");
		filter.addAction("com.valletro.getn.action.EBROKER_RESEND_CODE_RESPONSE");
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent from inside this app.
		registerReceiver(passwordChangeReceiver, filter, RECEIVER_NOT_EXPORTED);
		// When the application is already in enterprise mode, the login dismiss handler runs
		// straight away with a null dialog.
		if (((MWinner) getApplication()).isEnterpriseMode()) {
			loginDismissListener.onDismiss(null);
		}
	}

	@Override
	public void onUserInteraction() {
	}

	/**
	 * Builds two requests and sends them together in one call, in the order the two short codes
	 * are listed. The first carries only the upper-cased language code and is answered through
	 * preLoginCallback. The second adds the base class's connection value, the account code, the
	 * device's local IP and fixed client tags, and is answered through loginInfoCallback.
	 */
	public final void requestLogin() {
		TradeRequest preLoginRequest = getTradeClient().createRequest(
				preLoginCallback);
		preLoginRequest.setProperty(2,
				ThemeResourceIds.languageCodes[userSettings
						.getLanguage()].toUpperCase());
		TradeRequest c2 = getTradeClient().createRequest(
				loginInfoCallback);
		c2.setProperty(0, super.onConnected());
		c2.setProperty(1, super.getAccountCode());
		c2.setProperty(2,
				ThemeResourceIds.languageCodes[userSettings
						.getLanguage()].toUpperCase());
		c2.setProperty(50, null);
		c2.setProperty(51, "");
		c2.setProperty(22, AppUtil.getLocalIpAddress());
		c2.setProperty(23, "TSCI_ANDROID");
		c2.setProperty(24, "1");
		c2.setProperty(20, "MB");
		super.sendRequests(new short[] { 506, 525 },
				new TradeRequest[] {
						preLoginRequest,
						c2 });
	}
}
