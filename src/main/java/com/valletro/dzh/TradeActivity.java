/*
 * Shows a trading web page in a WebView with JavaScript enabled, with navigation handled by
 * TradeWebViewClient. The URL and a source id come from the launching bundle. Without a bundle or
 * a url, nothing is loaded and the view stays empty.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.util.List;

public class TradeActivity extends BaseActivity {

	private WebView webView;

	/**
	 * Built with the field, before onCreate, but attached to the WebView only when a URL is
	 * loaded.
	 */
	private WebViewClient webViewClient3 = new TradeWebViewClient(this);

	@Override
	public final void onDataReceived(String requestId, List object) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mWinner = (MWinner) getApplication();

		if (mWinner.getAccount() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.trade);

			super.initViews();

			webView = (WebView) findViewById(R.id.web_view);
			Bundle bundle = getIntent().getBundleExtra("bundle");

			if (bundle != null) {
				String url = bundle.getString("url");
				String sourceId = bundle.getString("source_id");

				if (url != null) {
					// JavaScript and the client are set before loadUrl so they apply to the first
					// page.
					webView.getSettings().setJavaScriptEnabled(true);
					webView.setWebViewClient(webViewClient3);
					webView.loadUrl(url);

					String gaLabel = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, true, true)
							+ "trade_" + sourceId;
					AppUtil.trackPageView();
					
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
