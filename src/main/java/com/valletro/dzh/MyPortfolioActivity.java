package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.StockAdapter;
import com.valletro.android.adapter.StockEditAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * My portfolio (page 6), a row of the quote tab of the home menu. Shows the quotes of the
 * favourite codes kept in the user settings (request code "1"). The add button opens the stock
 * finder in add mode for this list; the title bar's edit button switches to rows with a delete
 * button; a tap on a row opens the quote.
 */
public class MyPortfolioActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List stockList;

    private StockAdapter adapter;

    private StockEditAdapter editAdapter;

    private ListView listView;

    private boolean editMode = false;

    @SuppressWarnings("unchecked")
    @Override
    public final void onDataReceived(String requestCode, List dataList) {
        if (requestCode.equals("1")) {
            stockList.clear();
            if (dataList != null) {
                stockList.addAll(dataList);
            }
            adapter.notifyDataSetChanged();
            editAdapter.notifyDataSetChanged();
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

        setContentView(R.layout.my_portfolio);
        super.initViews();
        super.setTitleBarType(6);
        titleBar.showButton(R.id.button_edit);

        // A portfolio named on the home menu keeps that name here too.
        String name = settings.getMyPortfolioName();
        if (name != null) {
            super.updateTitleBarText(name + getString(R.string.home_menu_named_portfolio));
        }

        stockList = new Vector();
        adapter = new StockAdapter(this, stockList, settings);
        editAdapter = new StockEditAdapter(this, stockList, settings.getLanguage(), this);
        listView = (ListView) findViewById(R.id.list_view_stock);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.button_add_stock).setOnClickListener(this);
        findViewById(R.id.button_portfolio_anywhere).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings are reloaded by the base class, so codes added in the stock finder show up
        // on return.
        if (listView != null) {
            requestQuotes();
        }
    }

    private void requestQuotes() {
        if (settings.getMyPortfolio().size() == 0) {
            stockList.clear();
            adapter.notifyDataSetChanged();
            editAdapter.notifyDataSetChanged();
            return;
        }
        String[] params = new String[] { "1", ApiUrls.getQuoteListUrl((MWinner) getApplication(),
                settings.getMyPortfolio(), settings.getLanguage()) };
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
            bundle.putBoolean("latest_search", false);
            AppUtil.openActivity(this, StocksFinderActivity.class, true, bundle);
            break;
        case R.id.button_portfolio_anywhere:
            // The member's portfolios kept on the server.
            AppUtil.openActivity(this, PortfolioAnywhereActivity.class, true);
            break;
        case R.id.button_edit:
            editMode = !editMode;
            listView.setAdapter(editMode ? editAdapter : adapter);
            break;
        case R.id.button_delete:
            // The tag holds the row position; the code is removed from the saved list by value.
            int position = (Integer) v.getTag();
            StockQuote2 stock = (StockQuote2) stockList.get(position);
            settings.getMyPortfolio().remove(Integer.valueOf(Integer.parseInt(stock.getStockCode())));
            AppPreferences.saveMyPortfolio(this, settings);
            stockList.remove(position);
            adapter.notifyDataSetChanged();
            editAdapter.notifyDataSetChanged();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows in edit mode only take the delete button.
        if (editMode) {
            return;
        }
        if (position >= 0) {
            StockQuote2 stock = (StockQuote2) stockList.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("symbol", stock.getStockCode());

            if (((MWinner) getApplication()).isTeletextMode()) {
                AppUtil.openActivity(this, TeletextActivity.class, true, bundle);
            } else {
                AppUtil.openActivity(this, QuoteActivity.class, true, bundle);
            }
        }
    }
}
