package com.valletro;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's web engine for the tests: Robolectric's WebView loads nothing, so this one fetches the
 * page (through the platform proxy, from the stand-in), keeps its cookies in the CookieManager and
 * reports the page as finished to the app's WebViewClient, as a device's WebView does.
 */
@Implements(WebView.class)
public class LoadingWebView extends ShadowWebView {

    @RealObject
    private WebView view;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // Only http and https urls are fetched. Others are only recorded, and are still reported
        // as loaded.
        if (url.startsWith("http")) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // Header names vary in case, and the status line has a null key, hence
                    // equalsIgnoreCase on the constant.
                    if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        for (String cookie : header.getValue()) {
                            CookieManager.getInstance().setCookie(new URL(url).getHost(), cookie);
                        }
                    }
                }
                // The body is read to the end and dropped. Only the request and its cookies
                // matter.
                try (InputStream in = connection.getInputStream()) {
                    in.readAllBytes();
                }
            } catch (java.io.IOException e) {
                throw new AssertionError("page did not load: " + url, e);
            }
        }
        WebViewClient client = getWebViewClient();
        if (client == null) {
            return; // a web view with no client of the app's just shows the page
        }
        // Posted to the main looper, so the client hears of the page after loadUrl returns, as on
        // a device.
        new Handler(Looper.getMainLooper()).post(() -> {
            client.onPageStarted(view, url, null);
            client.onPageFinished(view, url);
        });
    }
}
