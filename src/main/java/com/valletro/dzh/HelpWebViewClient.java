package com.valletro.dzh;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the links of the help page in the activity's help web view.
 */
final class HelpWebViewClient extends WebViewClient {

	final BaseActivity activity;

	HelpWebViewClient(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading in this view and returning true keeps help links inside the app's web view.
		view.loadUrl(url);
		return true;
	}
}
