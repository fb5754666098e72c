/*
 * Shows a web page inside the app, taking its title and url from the "bundle" extra of the
 * launching intent. The page loads only when a session exists, the extra is present and it holds a
 * url; JavaScript is enabled just before loading.
 */
package com.valletro.enterprise;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valletro.android.AppUtil;
import com.valletro.dzh.BaseActivity;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.List;

public class EnterpriseInfoActivity extends BaseActivity {
	private WebView webView;
	
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MWinner app = (MWinner) getApplication();

		if (app.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			final Bundle bundle = getIntent().getBundleExtra("bundle");
			
			// With no extra the layout is never set.
			if (bundle != null) {
				final String title = bundle.getString("title");
				final String url = bundle.getString("url");
				
				setContentView(R.layout.enterprise_info);
				
				super.initViews();
				super.updateTitleBarText(title);

				this.webView = (WebView) findViewById(R.id.web_view);

				if (url != null) {
					final WebSettings settings = webView.getSettings();

					settings.setJavaScriptEnabled(true);
					
					this.webView.setWebViewClient(webViewClient4);
					this.webView.loadUrl(url);
				}
			}
		}
	}
	/**
	 * Set when the instance is constructed, before onCreate, so it is non-null when onCreate
	 * attaches it.
	 */
	private WebViewClient webViewClient4 = new InfoWebViewClient(this);
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public final void onDataReceived(String header, final List items) {
		
	}
	
}
