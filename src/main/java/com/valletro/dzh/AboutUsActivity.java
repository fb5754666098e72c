/*
 * Shows the about page. Without a session it calls AppUtil.openMenu with 101; otherwise it loads
 * the about URL for the user's language into a web view.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.util.List;

public class AboutUsActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MWinner application = (MWinner) super
				.getApplication();
		if (application.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.about_us);
			super.initViews();
			webView = (WebView) findViewById(R.id.web_view);
			webView.loadUrl(ApiUrls.getAboutUsUrl(settings.getLanguage()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The about menu item is consumed without doing anything; every other item goes to
	 * BaseActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		switch (item.getItemId()) {

		case R.id.menu_about:
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	public final void onDataReceived(final String tag, final List dataList) {
		// Nothing to do here
	}
}
