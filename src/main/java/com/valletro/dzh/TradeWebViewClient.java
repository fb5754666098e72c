/*
 * Loads every URL that a page in this WebView navigates to into the same view, and returns false
 * so the WebView also handles the request itself.
 */
package com.valletro.dzh;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class TradeWebViewClient extends WebViewClient {
	final TradeActivity activity;

	TradeWebViewClient(TradeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}
}
