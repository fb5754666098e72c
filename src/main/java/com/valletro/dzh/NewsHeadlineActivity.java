package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * Headlines of one news category (request code "9"), opened by the "more news" button of
 * CompanyNewsListActivity with "source_id", "title", "category_id", "company_news" and "symbol" in
 * the bundle. For company news the list is limited to the symbol. A tap opens the article in
 * NewsContentActivity. NewsActivity lists the market news the same way.
 */
public class NewsHeadlineActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Only page 1 is requested, so at most this many headlines are shown.
     */
    private static final int PAGE_SIZE = 20;

    /** "9" here, "10" for the market news, which reads no bundle. */
    private final String requestCode;

    private String sourceId = ThemeResourceIds.brokerCodes[0];

    private int categoryId;

    private boolean companyNews;

    private String symbol;

    private List newsList;

    private NewsHeadlineAdapter newsAdapter;

    private ListView listView;

    public NewsHeadlineActivity() {
        // Without a bundle, category 61 is used. A bundle's "category_id" replaces it at onCreate.
        this("9", 61);
    }

    protected NewsHeadlineActivity(String requestCode, int categoryId) {
        this.requestCode = requestCode;
        this.categoryId = categoryId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(String requestCode, List dataList) {
        if (requestCode.equals(this.requestCode)) {
            // Cleared first so a repeated reply replaces the rows instead of adding to them. A
            // null reply leaves the list empty.
            newsList.clear();
            if (dataList != null) {
                newsList.addAll(dataList);
            }
            newsAdapter.notifyDataSetChanged();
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

        boolean marketNews = requestCode.equals("10");
        setContentView(marketNews ? R.layout.news : R.layout.news_headline);
        super.initViews();
        super.setTitleBarType(4);

        Bundle data = getIntent().getBundleExtra("bundle");
        if (data != null && !marketNews) {
            if (data.getString("source_id") != null) {
                sourceId = data.getString("source_id");
            }
            // The constructor's category is kept when the bundle has no "category_id".
            categoryId = data.getInt("category_id", categoryId);
            companyNews = data.getBoolean("company_news", false);
            symbol = data.getString("symbol");
            super.updateTitleBarText(data.getString("title"));
        }

        newsList = new Vector();
        newsAdapter = new NewsHeadlineAdapter(this, newsList);
        listView = (ListView) findViewById(R.id.list_view_news);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);

        // Only company news is limited to the symbol.
        String[] params = new String[] { requestCode, ApiUrls.getNewsListUrl((MWinner) getApplication(),
                sourceId, categoryId, 1, PAGE_SIZE, settings.getLanguage(),
                companyNews ? symbol : null) };
        updateTitleBar(params);

        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        requestTask.execute(params);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Guards against a negative position, so newsList.get is never called with one.
        if (position >= 0) {
            CompanyNews news = (CompanyNews) newsList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("news_id", news.getNewsId());
            bundle.putString("source_id", sourceId);
            bundle.putInt("category_id", categoryId);
            // Page 1 rather than -1, so Back in the content screen returns here and not to the
            // menu.
            bundle.putInt("page_no", 1);
            bundle.putBoolean("company_news", companyNews);
            // The content screen uses this index to preselect the headline in its spinner.
            bundle.putInt("position", position);
            // A copy is passed, so a later refresh does not change the content screen's list.
            bundle.putSerializable("headline_list", (Serializable) ((Vector) newsList).clone());
            AppUtil.openActivity(this, NewsContentActivity.class, true, bundle);
        }
    }
}
