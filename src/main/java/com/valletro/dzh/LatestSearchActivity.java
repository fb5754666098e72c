package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * Latest search (page 5), a row of the quote tab of the home menu. Shows the quotes of the
 * recently viewed codes kept in the user settings (request code "1"). The add button opens the
 * stock finder in add mode for this list; a tap on a row opens the quote. MyPortfolioActivity
 * shows the favourite codes the same way.
 */
public class LatestSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /** False for my portfolio; the stock finder takes it as "latest_search". */
    private final boolean latestSearch;

    /**
     * The adapter holds this list, so it is cleared and refilled in place.
     */
    protected List stockList;

    protected StockAdapter adapter;

    protected ListView listView;

    public LatestSearchActivity() {
        this(true);
    }

    /**
     * Passing false shows my portfolio: its layout, title bar 6 and favourite codes.
     */
    protected LatestSearchActivity(boolean latestSearch) {
        this.latestSearch = latestSearch;
    }

    private List codes() {
        // Read from the settings on each call, so codes added meanwhile are included.
        return latestSearch ? settings.getLatestSearch() : settings.getMyPortfolio();
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(String requestCode, List dataList) {
        // Only request code "1" is handled here. A null list leaves the screen empty.
        if (requestCode.equals("1")) {
            stockList.clear();
            if (dataList != null) {
                stockList.addAll(dataList);
            }
            // The shown adapter: my portfolio may show its edit rows of the same list.
            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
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

        setContentView(latestSearch ? R.layout.latest_search : R.layout.my_portfolio);
        super.initViews();
        // Title bar type 5 for latest search, 6 for my portfolio.
        super.setTitleBarType(latestSearch ? 5 : 6);

        stockList = new Vector();
        adapter = new StockAdapter(this, stockList, settings);
        listView = (ListView) findViewById(R.id.list_view_stock);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.button_add_stock).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings are reloaded by the base class, so codes added in the stock finder show up
        // on return.
        if (listView != null) {
            // listView is null when onCreate returned early without a session, and then nothing is
            // requested.
            requestQuotes();
        }
    }

    private void requestQuotes() {
        // With no codes, no request is made and the list is emptied locally.
        if (codes().size() == 0) {
            stockList.clear();
            ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
            return;
        }
        // The "1" must match the check in onDataReceived, or the reply is ignored.
        String[] params = new String[] { "1", ApiUrls.getQuoteListUrl((MWinner) getApplication(),
                codes(), settings.getLanguage()) };
        // The title bar gets the request, so its refresh button can repeat it.
        updateTitleBar(params);

        loadingDialog.show();
        requestTask = new ServerRequestTask(this);
        requestTask.execute(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_add_stock:
            Bundle bundle = new Bundle();
            bundle.putBoolean("add_stock", true);
            // Tells the stock finder which list an added code belongs to.
            bundle.putBoolean("latest_search", latestSearch);
            AppUtil.openActivity(this, StocksFinderActivity.class, true, bundle);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Negative positions are ignored.
        if (position >= 0) {
            StockQuote2 stock = (StockQuote2) stockList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("symbol", stock.getStockCode());

            // Teletext mode (AL 2 or 3) opens the streaming screen instead of the quote screen.
            if (((MWinner) getApplication()).isTeletextMode()) {
                AppUtil.openActivity(this, TeletextActivity.class, true, bundle);
            } else {
                AppUtil.openActivity(this, QuoteActivity.class, true, bundle);
            }
        }
    }
}
