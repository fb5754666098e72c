/*
 * Prepares the app at launch, then starts the startup task. It reads an optional alert type and
 * flag from the intent, clears session cookies, and shows the version name. When the installed
 * version code differs from the stored one, it resets the terms agreement and last update time and
 * registers with GCM. Data is marked expired once 30 days have passed since the stored update
 * time. A receiver for alert registration broadcasts stays registered until onDestroy, which also
 * cancels the startup task.
 */
package com.valletro.dzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.valletro.android.Base64Installer;
import com.valletro.android.AppPreferences;
import com.valletro.android.model.UserSettings;
import com.valletro.getn.R;
import com.google.android.gcm.GCMRegistrar;

public class StartActivity extends Activity implements DialogInterface.OnDismissListener {
	
	private StartupTask startupTask;

	/** Receives alert registration broadcasts **/
	private RegIdReceiver alertRegReceiver = null;

	AlertDialog dialog;

	/**
	 * alertType and flag stay null unless the intent carries a "bundle" extra.
	 */
	String alertType = null;
	
	String flag = null;
	
	String statusText = "";

	UserSettings settings;

	Bundle launchBundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Base64Installer.install();
		setContentView(R.layout.start);

		if (this.getIntent().getBundleExtra("bundle") != null) {
			alertType = this.getIntent().getBundleExtra("bundle").getString("alert_type");
			flag = this.getIntent().getBundleExtra("bundle").getString("flag");
		}

		//Init Cookie
		CookieSyncManager.createInstance(this);
		// Dropping session cookies, those with no expiry, means each launch starts without the
		// previous session's cookies.
		CookieManager.getInstance().removeSessionCookie();

		String versionStr = "";
		// If the lookup fails, versionNum stays -1, which triggers the reset below unless -1 is
		// the stored code.
		int versionNum = -1;
		try {			
			versionStr = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			versionNum = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			//should never happen since we're loading the current package
		}
		
		TextView versionTextView = (TextView) this.findViewById(R.id.text_view_version);
		versionTextView.setText(getString(R.string.disclaimer_version) + " " + versionStr);

		settings = AppPreferences.loadAppSettings(this);

		launchBundle = this.getIntent().getBundleExtra("bundle");

		MWinner app = (MWinner) this.getApplication();
		app.setVersionName(versionStr);

		//Reset stored state when the version code changed
		if (versionNum != settings.getAppsVersionCode()) {					
			// Setting the last update time to 0 makes the next block stamp the current time, so a
			// new version never starts out expired.
			settings.setTermsAgreement(false);
			AppPreferences.saveTermsAgreement(this, settings);
			settings.setAppsVersionCode(versionNum);
			AppPreferences.saveAppsVersionCode(this, settings);
			settings.setLastUpdateTime(0);
			AppPreferences.saveLastUpdateTime(this, settings);
			GCMRegistrar.register(this);
		}

		//Flag data as expired once it is 30 days old
		if (settings.getLastUpdateTime() == 0) {
			settings.setLastUpdateTime(System.currentTimeMillis());
			AppPreferences.saveLastUpdateTime(this, settings);
		} else if (System.currentTimeMillis() - settings.getLastUpdateTime() >= 30 * 24 * 60 * 60 * 1000L) {
			app.setDataExpired(true);
		} else {
			app.setDataExpired(false);
		}

		//Listen for alert registration broadcasts
		alertRegReceiver = new RegIdReceiver(this);
		IntentFilter registeredFilter = new IntentFilter();
		registeredFilter.addAction("com.valletro.getn.action.ALERT_REG");
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
		this.registerReceiver(alertRegReceiver, registeredFilter, RECEIVER_NOT_EXPORTED);

		this.startupTask = new StartupTask(this, (byte) 0);
		this.startupTask.execute(new Integer[] { 0, 0 });
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task is cancelled and its reference dropped so it does not keep running against a
		// destroyed activity.
		if (startupTask != null) {
			startupTask.cancel();
			startupTask = null;
		}

		if (alertRegReceiver != null) {
			this.unregisterReceiver(alertRegReceiver);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing any dialog that reports to this listener closes the launch screen.
		this.finish();
	}
}
