/*
 * Performs the app's startup work and then picks the first screen. doInBackground migrates old
 * stored settings once and sets proxy details from the network type. It then fetches the version
 * data and the device's alert settings, tries up to four times, and returns 0 on success or null
 * on failure. In onPostExecute a null result shows a network error dialog. Otherwise the task
 * either loads the ad page so StartupWebViewClient can capture a cookie, or opens the next screen
 * directly and finishes StartActivity.
 */
package com.valletro.dzh;

import android.net.Proxy;
import android.os.Bundle;
import android.webkit.WebView;

import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

final class StartupTask extends com.valletro.android.BackgroundTask {

	final StartActivity activity;

	private StartupTask(StartActivity startActivity) {
		this.activity = startActivity;
	}

	StartupTask(StartActivity startActivity, byte ignored) {
		this(startActivity);
	}

	/**
	 * Returns 0 once the version data and alert settings are fetched and applied. It returns null
	 * as soon as any error other than a timeout or unresolved host occurs, and also after the
	 * fourth such error.
	 */
	private Integer loadStartupData() {
		MWinner winnerApp = (MWinner) this.activity.getApplication();

		// Move the data of the old local database into the preferences once
		if (this.activity.settings.getDataStorageVersion() != 2) {
			// The version is saved before the data is copied, so a failure during the copy does
			// not cause the migration to run again on a later start.
			this.activity.settings.setDataStorageVersion(2);
			com.valletro.android.AppPreferences.saveDataStorageVersion(winnerApp, this.activity.settings);

			// The static selectedIndex, secondaryCodes and primaryCodes are read only after this
			// database object is created and closed. A selectedIndex of -1 leaves the language
			// setting unchanged.
			new com.valletro.dzh.storage.SettingsDatabase(winnerApp).close();
			if (com.valletro.dzh.storage.SettingsDatabase.selectedIndex != -1) {
				this.activity.settings.setLanguage(com.valletro.dzh.storage.SettingsDatabase.selectedIndex);
				com.valletro.android.AppPreferences.saveLanguage(winnerApp, this.activity.settings);
			}
			// Codes are walked from last to first and saved after each add. A code that fails to
			// parse as an int is skipped without stopping the loop.
			for (int i = com.valletro.dzh.storage.SettingsDatabase.secondaryCodes.length - 1; i >= 0; i--) {
				try {
					this.activity.settings.addLatestSearch(Integer.parseInt(com.valletro.dzh.storage.SettingsDatabase.secondaryCodes[i]));
					com.valletro.android.AppPreferences.saveLatestSearch(winnerApp, this.activity.settings);
				} catch (Exception e) {
				}
			}
			for (int i = com.valletro.dzh.storage.SettingsDatabase.primaryCodes.length - 1; i >= 0; i--) {
				try {
					this.activity.settings.addMyPortfolio(Integer.parseInt(com.valletro.dzh.storage.SettingsDatabase.primaryCodes[i]));
					com.valletro.android.AppPreferences.saveMyPortfolio(winnerApp, this.activity.settings);
				} catch (Exception e) {
				}
			}
		}
		MWinner winner1 = (MWinner) this.activity.getApplication();
		// On wifi the proxy is cleared. On any other network the system default proxy is used, and
		// a negative port is replaced by 80.
		String networkName = com.valletro.android.AppUtil.getNetworkName(winner1);

		winner1.setNetworkName(networkName);
		if (networkName.equals("wifi")) {
			winner1.setProxyHost(null);
			winner1.setProxyPort(0);
		} else {
			winner1.setProxyHost(Proxy.getDefaultHost());
			winner1.setProxyPort(Proxy.getDefaultPort());
			if (winner1.getProxyPort() < 0)
				winner1.setProxyPort(80);
		}
		// Up to four attempts while the server times out or cannot be resolved
		for (int i = -1; i < 3; i++) {
			// A timeout or unknown host falls through to the next pass. Any other exception ends
			// the method with null at once.
			try {
				// The version response is split on '|': the first token becomes the access code
				// and the second, parsed as an int, the user level. A non-numeric level makes
				// parseInt throw, which returns null.
				CountingTokenizer tokenizer = TokenizerFactory.create(new String(com.valletro.android.AppUtil.fetchPageWithCookies(winnerApp, com.valletro.android.ApiUrls.getVersionUrl())), "|");

				winnerApp.setAccessCode(tokenizer.nextToken());
				winnerApp.setUserLevel(Integer.parseInt(tokenizer.nextToken()));
				// Every service endpoint is then set to a fixed value, whatever the version
				// response contained.
				winnerApp.setLogonUrl("http://logon.stockapp.example/product/QWMobile/login/login.ashx");
				winnerApp.setSessionUrl("http://logon.stockapp.example/product/QWMobile/login/getSessionID.ashx");
				winnerApp.setDelayQuoteUrl("http://www.stockapp.example/apps/data/iphone/GetDelayQuoteCDF.ashx");
				winnerApp.setDelayTop20Url("http://www.stockapp.example/apps/data/iphone/GetDelayTop20CDF.ashx");
				winnerApp.setDelayWatchListUrl("http://www.stockapp.example/apps/data/iphone/GetDelayQuoteCDF.ashx");
				winnerApp.setDelayNewsHeadlineUrl("http://www.stockapp.example/apps/data/iphone/GetDelayNewsHeadline.ashx");
				winnerApp.setDelayNewsContentUrl("http://www.stockapp.example/apps/data/iphone/GetDelayNewsContent.ashx");
				winnerApp.setRtQuoteUrl("http://mpdata.stockapp.example/servlet/getMobileQuote");
				winnerApp.setRtTop20Url("http://mpdata.stockapp.example/servlet/getMobileQuote");
				winnerApp.setRtWatchListUrl("http://mpdata.stockapp.example/servlet/getMobileQuote");
				winnerApp.setRtNewsHeadlineUrl("http://www.stockapp.example/apps/data/iphone/GetRTNewsHeadline.ashx");
				winnerApp.setRtNewsContentUrl("http://www.stockapp.example/apps/data/iphone/GetRTNewsContent.ashx");
				winnerApp.setIndexUrl("http://www.stockapp.example/apps/data/iphone/GetDelayIndex.ashx");
				winnerApp.setStockSearchUrl("http://www.stockapp.example/apps/data/iphone/GetStockSearch.ashx");
				winnerApp.setChartUrl("http://charts.stockapp.example/servlet/Charts");
				winnerApp.setEnUrl("http://www.stockapp.example/EN/LTP/RTQuote.aspx");
				winnerApp.setTcUrl("http://www.stockapp.example/TC/LTP/RTQuote.aspx");
				winnerApp.setScUrl("http://www.stockapp.example/SC/LTP/RTQuote.aspx");

				// This request uses the access code stored just above, so it has to follow
				// setAccessCode.
				String alertStatus = new String(com.valletro.android.AppUtil.fetchPageWithCookies(winnerApp, com.valletro.android.ApiUrls.getDeviceAlertUrl(this.activity.statusText, winnerApp.getAccessCode())));

				// Each alert flag defaults to 1, and the defaults are kept when the response is
				// exactly "1". Otherwise the second '#' field is split on ';', its first item is
				// skipped, and ints are read for news, qe, vcm and fi, then one skipped value,
				// then bm. For example, "x;1;0;1;1;9;0" gives news 1, qe 0, vcm 1, fi 1 and bm 0.
				int newsAlert = 1, qeAlert = 1, vcmAlert = 1, fiAlert = 1, bmAlert = 1;

				if (!"1".equals(alertStatus)) {
					tokenizer = TokenizerFactory.create(alertStatus, "#");
					tokenizer.nextToken();

					CountingTokenizer tokenizer2 = TokenizerFactory.create(tokenizer.nextToken(), ";");
					tokenizer2.nextToken();

					newsAlert = tokenizer2.nextInt();

					qeAlert = tokenizer2.nextInt();

					vcmAlert = tokenizer2.nextInt();

					fiAlert = tokenizer2.nextInt();

					tokenizer2.nextInt();

					bmAlert = tokenizer2.nextInt();
				}
				// The flags are sent back in the argument order qe, vcm, fi, bm, news, and the
				// response text is discarded.
				new String(com.valletro.android.AppUtil.fetchPageWithCookies(winnerApp, com.valletro.android.ApiUrls.getSetAlertUrl(this.activity.statusText, winnerApp.getAccessCode(), this.activity.settings.getDeviceType(), qeAlert, vcmAlert, fiAlert, bmAlert, newsAlert)));

				// onPostExecute treats only null as failure, so any non-null value would count as
				// success.
				return 0;
			} catch (SocketTimeoutException e) {
			} catch (UnknownHostException e) {
			} catch (Exception e) {
				return null;
			}
		}
		// Reached after four passes that all timed out or failed to resolve the host.
		return null;
	}

	@Override
	protected final Object doInBackground(Object[] unused) {
		return loadStartupData();
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result shows a network error dialog whose dismissal is handled by the activity
		// itself.
		if ((Integer) result == null) {
			this.activity.dialog = com.valletro.android.AppUtil.buildAlertDialog(this.activity, this.activity.getString(R.string.network_error_title), this.activity.getString(R.string.network_error), this.activity.getString(R.string.ok), null);

			this.activity.dialog.setOnDismissListener(this.activity);
			this.activity.dialog.show();
		} else {
			MWinner activityAsApp = (MWinner) this.activity.getApplication();
			String cookie = com.valletro.android.AppPreferences.loadCookie(activityAsApp);

			// With an empty stored cookie, the ad page loads in a WebView that is not attached to
			// any layout here, and StartupWebViewClient takes over navigation. Otherwise the next
			// screen opens here and the activity finishes at once.
			if (cookie.equals("")) {
				WebView webView = new WebView(activityAsApp);

				webView.getSettings().setJavaScriptEnabled(true);
				webView.setWebViewClient(new StartupWebViewClient(this));
				webView.loadUrl(com.valletro.android.ApiUrls.getAdUrl(this.activity.settings.getDeviceType()));
			} else {
				// Without a launch bundle, menu 0 opens. With an alertType, a fresh bundle
				// carrying title and news_id opens menu 102. In any other case SwitchActivity
				// opens with the existing bundle.
				if (this.activity.launchBundle == null) {
					com.valletro.android.AppUtil.openMenu(this.activity, 0, true);
				} else if ((this.activity.alertType != null) && !"".equals(this.activity.alertType)) {
					this.activity.launchBundle = new Bundle();
					this.activity.launchBundle.putString("title", this.activity.alertType);
					this.activity.launchBundle.putString("news_id", this.activity.flag);
					com.valletro.android.AppUtil.openMenu(this.activity, 102, true, this.activity.launchBundle);
				} else {
					if (this.activity.launchBundle == null) {
						this.activity.launchBundle = new Bundle();
						this.activity.launchBundle.putInt("main_menu", 0);
					}
					com.valletro.android.AppUtil.openActivity(this.activity, SwitchActivity.class, true, this.activity.launchBundle);
				}
				this.activity.finish();
			}
		}
	}
}
