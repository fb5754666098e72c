/*
 * Checks whether a newer app version is available and, if so, posts a notification that opens the
 * store listing. The network request and comparison run in doInBackground, and onPostExecute
 * handles the result on the main thread. The owning service serves as the Context for network
 * detection, package lookup, string resources and the notification. The service is stopped once
 * the task finishes.
 */
package com.valletro.dzh;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.AsyncTask;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import org.apache.http.HttpHost;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.math.BigInteger;

public final class UpgradeAlertTask extends AsyncTask {

	private final UpgradeAlertService service;

	public UpgradeAlertTask(UpgradeAlertService service) {
		this.service = service;
	}

	/**
	 * Returns the fetched version only if it compares above the installed versionName, otherwise
	 * null. Any network or parsing failure is swallowed and leaves the fallback "1.0" as the
	 * latest version.
	 */
	private String checkLatestVersion() {
		String latestVersion = "1.0";
		String proxyName = "";
		int proxyPort = 0;
		try {
			String networkName = AppUtil.getNetworkName(this.service);

			if (!networkName.equals("wifi")) {
				proxyName = Proxy.getDefaultHost();
				proxyPort = Proxy.getDefaultPort();

				// A negative port means none is configured, so port 80 is assumed.
				if (proxyPort < 0)
					proxyPort = 80;
			}
			HttpParams setSocketTieout = new BasicHttpParams();

			// Reads time out after 20 seconds, so a stalled server cannot block the background
			// thread indefinitely.
			HttpConnectionParams.setSoTimeout(setSocketTieout, 20000);

			DefaultHttpClient httpClient = new DefaultHttpClient(setSocketTieout);

			if ((proxyName != null) && (proxyName.length() > 0)) {
				HttpHost proxy = new HttpHost(proxyName, proxyPort);

				httpClient.getParams().setParameter("http.route.default-proxy", proxy);
			}
			HttpGet httpGet = new HttpGet(ApiUrls.getVersionUrl());
			String result = (String) httpClient.execute(httpGet, new BasicResponseHandler());

			// Only the first pipe-separated field of the response body is taken as the version.
			CountingTokenizer tokenizer = TokenizerFactory.create(result, "|");
			latestVersion = tokenizer.nextToken();
		} catch (Exception e) {
		}
		String currentVersion = "";
		try {
			currentVersion = this.service.getPackageManager().getPackageInfo(this.service.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return (compareVersions(latestVersion, currentVersion) > 0) ? latestVersion : null;
	}

	/**
	 * Compares dot-separated segments pairwise, treating a missing segment as "0", so "2" equals
	 * "2.0.0". All-digit pairs compare as BigInteger, so "1.10" beats "1.9" and long numbers
	 * cannot overflow. Other pairs compare lexicographically, so "0b" beats "0a".
	 */
	public static int compareVersions(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String s = i < x.length ? x[i] : "0";
			String t = i < y.length ? y[i] : "0";
			if (s.matches("\\d+") && t.matches("\\d+")) {
				int c = new BigInteger(s).compareTo(new BigInteger(t));
				if (c != 0)
					return c;
			} else if (!s.equals(t)) {
				return s.compareTo(t);
			}
		}
		return 0;
	}

	@Override
	protected final Object doInBackground(Object[] args) {
		return checkLatestVersion();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String newVersion = (String) result;

		// Null means no newer version was found, so nothing is posted and the service is only
		// stopped.
		if (newVersion != null) {
			NotificationManager androidNotificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);

			String notiText = this.service.getString(R.string.upgrade_alert_message, new Object[] { newVersion });

			Context tContext = this.service.getApplicationContext();
			String notiTitle = this.service.getString(R.string.upgrade_alert_title);
			Object[] notiContentStr = new Object[1];
			notiContentStr[0] = newVersion;
			String notiContentTitle = this.service.getString(R.string.upgrade_alert_message, (Object[]) notiContentStr);
			Intent notificationIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.valletro.dzh"));
			PendingIntent contentIntent = PendingIntent.getActivity(this.service, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

			// The same formatted message is used for both the ticker and the content text.
			Notification notification = new Notification.Builder(tContext).setSmallIcon(R.drawable.icon).setTicker(notiText).setContentTitle(notiTitle).setContentText(notiContentTitle).setContentIntent(contentIntent).build();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The app_name resource id serves as the notification id, so a later alert replaces an
			// earlier one.
			androidNotificationManager.notify(R.string.app_name, notification);
		}
		// Runs whether or not a notification was posted.
		this.service.stopSelf();
	}
}
