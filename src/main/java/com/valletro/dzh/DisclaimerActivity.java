/*
 * Shows a static disclaimer page. If the application has no session it hands off to the menu.
 * Otherwise it reads the installed version name, joins it with a series of localized title and
 * body strings into one HTML document, and loads that document into a WebView. It makes no server
 * requests, so its data callback does nothing.
 */
package com.valletro.dzh;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.valletro.android.AppUtil;
import com.valletro.getn.R;

import java.util.List;

public class DisclaimerActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Application data is gone; reopen the menu instead.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            // Returning straight after openMenu skips setContentView and every view lookup below.
            return;
        }

        setContentView(R.layout.disclaimer);
        // initViews runs only after setContentView, once the disclaimer layout exists.
        super.initViews();

        // The version stays an empty string when the package lookup throws, so the page still
        // renders with the version label and no number after it.
        String version = "";
        try {
            // Flags 0 asks the package manager for the basic PackageInfo only, which is enough to
            // read versionName.
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        String mainTitle = getString(R.string.enterprise_disclaimer_title_main);
        String disclaimer = getString(R.string.enterprise_disclaimer_disclaimer);

        // Each section is a blue bold title followed by its text at font size 3, with sections
        // separated by double line breaks. The dividend history section has three paragraphs
        // separated by single breaks. Resource strings are concatenated as they are, without
        // escaping, so any markup inside them is rendered as HTML.
        String disclaimerStr = "<html><body><b>"
                + "<font size=\"3\" color=\"#00578E\">"
                + mainTitle + "</font>" + "</b>" + "<br/>"
                + "<b><font size=\"3\">"
                + getString(R.string.disclaimer_version) + " " + version
                + "</font></b>"
                + "<br/><br/>"
                + "<b><font size=\"3\" color=\"#00578E\">"
                + getString(R.string.disclaimer_title_disclaimer)
                + "</font></b>"
                + "<br/>"
                + "<font size=\"3\">" + disclaimer + "</font>"
                + "<br/><br/>"
                + "<b><font size=\"3\" color=\"#00578E\">"
                + getString(R.string.disclaimer_title_device)
                + "</font></b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_device)
                + "</font>"
                + "<br/><br/>"
                + "<b><font size=\"3\" color=\"#00578E\">"
                + getString(R.string.disclaimer_title_information_illustration)
                + "</font></b>"
                + "<br/>"
                + "<b>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_sub_title_hk_quote)
                + "</font>"
                + "</b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_hk_quote)
                + "</font>"
                + "<br/><br/>"
                + "<b>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_sub_title_portfolio_anywhere)
                + "</font>"
                + "</b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_portfolio_anywhere)
                + "</font>"
                + "<br/><br/>"
                + "<b>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_sub_title_hk_top_20)
                + "</font>"
                + "</b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_hk_top_20)
                + "</font>"
                + "<br/><br/>"
                + "<b>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_sub_title_listed_ipos)
                + "</font>"
                + "</b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_listed_ipos)
                + "</font>"
                + "<br/><br/>"
                + "<b>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_sub_title_dividend_history)
                + "</font>"
                + "</b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_dividend_history_1)
                + "</font>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_dividend_history_2)
                + "</font>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_dividend_history_3)
                + "</font>"
                + "<br/><br/>"
                + "<b>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_sub_title_a_h)
                + "</font>"
                + "</b>"
                + "<br/>"
                + "<font size=\"3\">"
                + getString(R.string.disclaimer_a_h)
                + "</font><br/><br/></body></html>";

        webView = (WebView) findViewById(R.id.web_view);
        // A null base URL and a null history URL are passed. The string is declared as text/html
        // in utf-8, so non-ASCII characters in the localized text are decoded as UTF-8.
        webView.loadDataWithBaseURL(null, disclaimerStr, "text/html", "utf-8",
                null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onDataReceived(String requestCode, List result) {
        // This page requests no data.
    }
}
