/*
 * Shows the latest company news for one stock code. onCreate normalises the code from the intent,
 * binds the list view to an adapter over a shared Vector and sends request "9". onDataReceived
 * replaces the Vector contents in place and notifies the adapter. Tapping a row opens the article
 * screen with that row's news id. The more-news button opens the full headline screen for the same
 * code and category 61.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.CompanyNewsAdapter;
import com.valletro.android.model.CompanyNews;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * Lists the latest company news for a stock.
 */
public class CompanyNewsListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

    private View spaceView;

    private Button closeButton;

    private Button moreNewsButton;

    private CompanyNewsAdapter newsAdapter;

    /**
     * Shared with newsAdapter, so it is mutated in place rather than reassigned for the list view
     * to see changes. Because the adapter shows this same list, onItemClick can index it directly
     * with the row position.
     */
    private List newsList;

    private ListView listView;

    /**
     * Stays "1" when no bundle is passed, and in that case it also skips the "00000" formatting in
     * onCreate.
     */
    private String symbol = "1";

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(final String requestCode, final List dataList) {
        if (requestCode.equals("9")) {
            // Replaces rather than appends, so only the items from the latest reply are shown.
            newsList.clear();
            newsList.addAll(dataList);
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Tapping the spacer view closes the screen just like the close button does.
        case R.id.view_space:
        case R.id.button_close:
            finish();
            break;
        case R.id.button_more_news:
            Bundle data = new Bundle();
            data.putString("source_id", ThemeResourceIds.brokerCodes[0]);
            data.putString("title", getString(R.string.news_menu_company_news));
            // Uses the same category 61 and symbol as the list request in onCreate.
            data.putInt("category_id", 61);
            data.putBoolean("company_news", true);
            data.putString("symbol", symbol);
            AppUtil.openActivity(this, NewsHeadlineActivity.class, true, data);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldLoadConfig = false;
        super.onCreate(savedInstanceState);
        if (((MWinner) getApplication()).getSession() == null) {
            AppUtil.openMenu(this, 101, false);
        } else {
            setContentView(R.layout.company_news_list);

            Bundle data = getIntent().getBundleExtra("bundle");
            if (data != null) {
                symbol = data.getString("symbol");
                if (symbol == null) {
                    symbol = "1";
                }
                // Passed through the "00000" pattern, so the code sent in the list request and to
                // the more-news screen has one format.
                symbol = AppUtil.formatDecimal(symbol, "00000");
            }

            spaceView = findViewById(R.id.view_space);
            spaceView.setOnClickListener(this);
            closeButton = (Button) findViewById(R.id.button_close);
            closeButton.setOnClickListener(this);
            moreNewsButton = (Button) findViewById(R.id.button_more_news);
            moreNewsButton.setOnClickListener(this);

            newsList = new Vector<CompanyNews>();
            newsAdapter = new CompanyNewsAdapter(this, newsList);
            listView = (ListView) findViewById(R.id.list_view_news_list);
            listView.setAdapter(newsAdapter);
            listView.setOnItemClickListener(this);

            loadingDialog.show();
            requestTask = new ServerRequestTask(this);
            int language = settings.getLanguage();
            settings.getNewsOption();
            requestTask.execute(new String[]{"9", ApiUrls.getNewsListUrl((MWinner) super.getApplication(),
                    ThemeResourceIds.brokerCodes[0], 61, 1, 10, language, symbol)});
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CompanyNews news = (CompanyNews) newsList.get(position);
        Bundle data = new Bundle();
        // Stored under "news_id", the key CompanyNewsContentActivity reads from its "bundle"
        // extra.
        data.putString("news_id", news.getNewsId());
        AppUtil.openActivity(this, CompanyNewsContentActivity.class, true, data);
    }

}
