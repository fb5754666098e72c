/*
 * Shows one news article. onCreate checks for a session, reads the article id from the launching
 * intent and sends request "11" for its detail. onDataReceived then renders the first returned
 * item as HTML in the web view. Without a session, the menu is opened instead and no view or
 * request is set up.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;

import java.util.List;

public class CompanyNewsContentActivity extends BaseActivity implements OnClickListener {

    private WebView webView;

    private Button closeButton;

    /**
     * Used as the article id when the launching intent carries no "bundle" extra. If the bundle
     * exists but lacks "news_id", getString returns null and that null replaces this value.
     */
    private String newsId = "1";

    private CompanyNews newsItem;

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(final String requestCode, final List dataList) {
        // Only the reply to the request sent in onCreate is handled. A null or empty list leaves
        // the web view unchanged.
        if (requestCode.equals("11")) {
            if (dataList != null && dataList.size() > 0) {
                newsItem = (CompanyNews) dataList.get(0);
                // Source, headline and body are joined with font sizes 2, 4 and 3, so the headline
                // is the largest. The fields are inserted as markup, unescaped.
                String html = "<font size=\"2\">" + newsItem.getSource() + "</font>"
                        + "<br><b><font size=\"4\">" + newsItem.getHeadline() + "</font></b>"
                        + "<br/><br/><font size=\"3\">" + newsItem.getContent() + "</font>";
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_close:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the base class setup already sees the value.
        shouldLoadConfig = false;
        super.onCreate(savedInstanceState);
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            setContentView(R.layout.company_news_content);
            Bundle data = getIntent().getBundleExtra("bundle");
            if (data != null) {
                newsId = data.getString("news_id");
            }

            webView = (WebView) findViewById(R.id.web_view);
            closeButton = (Button) findViewById(R.id.button_close);
            closeButton.setOnClickListener(this);

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            requestTask.execute(new String[]{"11", ApiUrls.getNewsDetailUrl(
                    (MWinner) super.getApplication(), ThemeResourceIds.brokerCodes[0], newsId,
                    settings.getLanguage(), settings.getNewsOption())});
        }
    }

}
