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
 * Market news (page 4), opened from the research tab of the home menu and from the "News" button
 * of the bottom menu bar. Lists the latest market news headlines (request code "10"); a tap opens
 * the article in NewsContentActivity together with the shown headlines.
 */
public class NewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** Category of the market (breaking) news, as used by the news push alerts. */
    private static final int MARKET_NEWS_CATEGORY = 71;

    private static final int PAGE_SIZE = 20;

    private List newsList;

    private NewsHeadlineAdapter newsAdapter;

    private ListView listView;

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(String requestCode, List dataList) {
        if (requestCode.equals("10")) {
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
        if (((MWinner) getApplication()).getSessionData() == null) {
            AppUtil.openMenu(this, 101, false);
            return;
        }

        setContentView(R.layout.news);
        super.initViews();
        super.setTitleBarType(4);

        newsList = new Vector();
        newsAdapter = new NewsHeadlineAdapter(this, newsList);
        listView = (ListView) findViewById(R.id.list_view_news);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);

        String[] params = new String[] { "10", ApiUrls.getNewsListUrl((MWinner) getApplication(),
                ThemeResourceIds.brokerCodes[0], MARKET_NEWS_CATEGORY, 1, PAGE_SIZE,
                settings.getLanguage(), null) };
        updateTitleBar(params);

        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        requestTask.execute(params);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position >= 0) {
            CompanyNews news = (CompanyNews) newsList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("news_id", news.getNewsId());
            bundle.putString("source_id", ThemeResourceIds.brokerCodes[0]);
            bundle.putInt("category_id", MARKET_NEWS_CATEGORY);
            bundle.putInt("page_no", 1);
            bundle.putBoolean("company_news", false);
            bundle.putInt("position", position);
            // A copy is passed, so a later refresh does not change the content screen's list.
            bundle.putSerializable("headline_list", (Serializable) ((Vector) newsList).clone());
            AppUtil.openActivity(this, NewsContentActivity.class, true, bundle);
        }
    }
}
