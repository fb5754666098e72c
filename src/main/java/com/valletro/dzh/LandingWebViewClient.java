package com.valletro.dzh;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links in the landing web view, plays video links in the video view as onStart does, and
 * enables the back and forward buttons as the history allows.
 */
final class LandingWebViewClient extends WebViewClient {

	final LandingActivity activity;

	LandingWebViewClient(LandingActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A .mp4 or .3gp link, in any letter case, plays in the video view. Other links return
		// false, so the web view loads them itself.
		if (url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".3gp")) {
			activity.videoView.setVideoURI(Uri.parse(url));
			activity.videoLayout.setVisibility(View.VISIBLE);
			activity.webView.setVisibility(View.GONE);
			activity.videoView.start();
			// Navigation stays off while the video shows. onPageFinished turns back and forward on
			// again after the next page load.
			activity.backButton.setEnabled(false);
			activity.forwardButton.setEnabled(false);
			activity.refreshButton.setEnabled(false);
			activity.videoPlayed = true;
			return true;
		}
		return false;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Back and forward follow the history after every load.
		activity.backButton.setEnabled(view.canGoBack());
		activity.forwardButton.setEnabled(view.canGoForward());
	}

}
