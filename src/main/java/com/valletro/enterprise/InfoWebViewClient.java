/*
 * Routes link taps in the info web view. Mailto, sms and tel links, Play Store links and PDF links
 * open in other apps through intents, and everything else loads in the same WebView. Returning
 * true tells the WebView the URL was handled; false lets it load the URL itself.
 */
package com.valletro.enterprise;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class InfoWebViewClient extends WebViewClient {
    final EnterpriseInfoActivity activity;

    InfoWebViewClient(EnterpriseInfoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view,
                                                  final String originalUrl) {
        String url = originalUrl;
        boolean status = false;

        // telprompt links are rewritten, e.g. "telprompt:12345" becomes "tel:12345", so the tel
        // branch below handles them.
        if (url.startsWith("telprompt:")) {
            url = url.replace("telprompt:", "tel:");
        }

        Uri uri = Uri.parse(url);
        // getScheme() is null for scheme-less URLs, hence the null checks; mailto and sms links go
        // out as ACTION_SENDTO.
        if (uri.getScheme() != null && uri.getScheme().equals("mailto")
                || (uri.getScheme() != null && uri.getScheme().equals("sms"))) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            // If no app handles the intent, status stays false and the WebView loads the URL
            // itself.
            try {
                activity.startActivity(intent);
                status = true;
            } catch (ActivityNotFoundException anfe) {
                status = false;
            }
        } else if (uri.getScheme() != null && uri.getScheme().equals("tel")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
                status = true;
            } catch (ActivityNotFoundException anfe) {
                status = false;
            }
        } else {
            if (uri.getHost() != null && uri.getHost().equals("play.google.com")) {
                String id = uri.getQueryParameter("id");
                if (id != null) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + id)));
                        status = true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        status = false;
                    }
                }
            } else if (url.toUpperCase().endsWith(".PDF")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                // NEW_TASK starts the viewer in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    activity.startActivity(intent);
                    status = true;
                } catch (ActivityNotFoundException anfe) {
                    status = false;
                }
            } else {
                // Remaining URLs, including a rewritten one, are loaded explicitly into this view.
                view.loadUrl(url);
                status = false;
            }
        }

        return status;
    }
}
