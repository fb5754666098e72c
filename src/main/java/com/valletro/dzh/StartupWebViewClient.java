/*
 * Watches the startup ad page in a WebView. Each time a page finishes, it syncs cookies, reads the
 * cookie for one fixed host and saves it in the preferences. Only the first finish opens the next
 * screen and finishes StartActivity: menu 102 when an alertType is set, and SwitchActivity
 * otherwise.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class StartupWebViewClient extends WebViewClient {
	private final StartupTask startupTask;
	/**
	 * handled is false until the first onPageFinished. Later page finishes still save the cookie
	 * but return before navigating.
	 */
	private boolean handled;
	
	StartupWebViewClient(StartupTask startupTask) {		
		this.startupTask = startupTask;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Syncing first makes the cookie manager's stored cookies current before getCookie reads
		// them.
		CookieSyncManager.getInstance().sync();
		String cookies = CookieManager.getInstance().getCookie("hkg1.marketdata.example");
		
		com.valletro.android.AppPreferences.saveCookie(this.startupTask.activity, cookies);	
		if (this.handled) {
			return;
		}
		this.handled = true;
		if (this.startupTask.activity.alertType != null && !"".equals(this.startupTask.activity.alertType)) {
			this.startupTask.activity.launchBundle = new Bundle();
			this.startupTask.activity.launchBundle.putString("title", this.startupTask.activity.alertType);
			this.startupTask.activity.launchBundle.putString("news_id", this.startupTask.activity.flag);
			this.startupTask.activity.launchBundle.putInt("main_menu", 102);
			com.valletro.android.AppUtil.openMenu(this.startupTask.activity, 102, true, this.startupTask.activity.launchBundle);
		} else {
			// A bundle passed in at launch is reused, and only a missing one is created with
			// main_menu 0.
			if (this.startupTask.activity.launchBundle == null) {
				this.startupTask.activity.launchBundle = new Bundle();
				this.startupTask.activity.launchBundle.putInt("main_menu", 0);
			}
			com.valletro.android.AppUtil.openActivity(this.startupTask.activity, SwitchActivity.class, true, this.startupTask.activity.launchBundle);
		}
		this.startupTask.activity.finish();
	}
}
