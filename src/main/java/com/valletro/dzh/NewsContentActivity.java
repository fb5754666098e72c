package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * Shows one news article (page 11), fetched with request code "11". The bundle carries "news_id",
 * "source_id", "category_id", "page_no", "position", "company_news" and "headline_list". With a
 * headline list (from the news lists and the portfolio news tab) a spinner switches between its
 * articles, starting at "position"; a push alert passes no list and only "news_id". A "page_no" of
 * -1 (push alert) sends Back to the home menu.
 */
public class NewsContentActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private WebView webView;

    private View headlineLayout;

    private Spinner headlineSpinner;

    private TextView headlineTitle;

    private List headlines;

    /**
     * Used when the bundle gives no "news_id", for example when a caller passes no bundle at all.
     */
    private String newsId = "1";

    private String sourceId = ThemeResourceIds.brokerCodes[0];

    private int pageNo;

    @Override
    public final void onDataReceived(String requestCode, List dataList) {
        if (requestCode.equals("11")) {
            // An empty or null reply leaves the article already shown in place.
            if (dataList != null && dataList.size() > 0) {
                CompanyNews newsItem = (CompanyNews) dataList.get(0);
                // Source, headline and content are concatenated into the HTML as they are, with no
                // escaping.
                String html = "<font size=\"2\">" + newsItem.getSource() + "</font>"
                        + "<br><b><font size=\"4\">" + newsItem.getHeadline() + "</font></b>"
                        + "<br/><br/><font size=\"3\">" + newsItem.getContent() + "</font>";
                // A null base URL means relative links in the content resolve against nothing.
                webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the login menu opens and no views are set up.
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        setContentView(R.layout.news_content);
        super.initViews();
        super.setTitleBarType(11);
        // Sharing is only wired up for the financial articles.
        titleBar.hideButton(R.id.button_share);

        webView = (WebView) findViewById(R.id.web_view);
        headlineLayout = findViewById(R.id.layout_headline);
        headlineSpinner = (Spinner) findViewById(R.id.spinner);
        headlineTitle = (TextView) findViewById(R.id.text_view_headline);

        // -1 means "no starting article", so a headline list without a "position" still takes the
        // direct-request path.
        int position = -1;
        Bundle data = getIntent().getBundleExtra("bundle");
        if (data != null) {
            if (data.getString("news_id") != null) {
                newsId = data.getString("news_id");
            }
            if (data.getString("source_id") != null) {
                sourceId = data.getString("source_id");
            }
            // getInt returns 0 when the key is absent, so only an explicit -1 changes the Back
            // button.
            pageNo = data.getInt("page_no");
            position = data.getInt("position", -1);
            headlines = (List) data.getSerializable("headline_list");
            if (data.getBoolean("company_news", false)) {
                super.updateTitleBarText(getString(R.string.news_menu_company_news));
            }
        }

        // Both a list and a position are needed for the spinner. Otherwise the article is
        // requested once, here, using newsId.
        if (headlines != null && position >= 0) {
            List titles = new Vector();
            for (int i = 0; i < headlines.size(); i++) {
                titles.add(((CompanyNews) headlines.get(i)).getHeadline());
            }
            ArrayAdapter spinnerAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_spinner_item, titles);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            headlineSpinner.setAdapter(spinnerAdapter);
            // The position is assumed to lie within the headline list; it is not range-checked.
            headlineSpinner.setSelection(position);
            // The spinner reports its first selection too, which loads the article at position.
            headlineSpinner.setOnItemSelectedListener(this);
            headlineLayout.setOnClickListener(this);
        } else {
            headlineLayout.setVisibility(View.GONE);
            headlineSpinner.setVisibility(View.GONE);
            // Spinner and header are hidden, so onItemSelected is never reached on this path and
            // headlines may stay null.
            requestArticle();
        }
    }

    private void requestArticle() {
        loadingDialog.show();
        // A new task is made for every request, because an AsyncTask-style task can run only once.
        requestTask = new ServerRequestTask(this);
        requestTask.execute(new String[] { "11", ApiUrls.getNewsDetailUrl((MWinner) getApplication(),
                sourceId, newsId, settings.getLanguage(), settings.getNewsOption()) });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_headline:
            headlineSpinner.performClick();
            break;
        case R.id.button_text_l:
            webView.zoomIn();
            break;
        case R.id.button_text_s:
            webView.zoomOut();
            break;
        case R.id.button_title_bar_back:
            // A push alert opens this screen directly, so Back returns to the menu.
            if (pageNo == -1) {
                AppUtil.openMenu(this, 0, true);
            } else {
                super.onClick(v);
            }
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        CompanyNews news = (CompanyNews) headlines.get(position);
        headlineTitle.setText(news.getHeadline());
        // newsId is updated before requestArticle, which builds its URL from this field.
        newsId = news.getNewsId();
        requestArticle();
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
