package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.StockEditAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

/**
 * My portfolio (page 6), a row of the quote tab of the home menu. Shows the quotes of the
 * favourite codes kept in the user settings as LatestSearchActivity does for its codes. The title
 * bar's edit button switches to rows with a delete button; a further button opens Portfolio
 * Anywhere.
 */
public class MyPortfolioActivity extends LatestSearchActivity {

    private StockEditAdapter editAdapter;

    private boolean editMode = false;

    public MyPortfolioActivity() {
        super(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the login menu opened and no views were set up.
        if (listView == null) {
            return;
        }
        titleBar.showButton(R.id.button_edit);

        // A portfolio named on the home menu keeps that name here too.
        String name = settings.getMyPortfolioName();
        if (name != null) {
            super.updateTitleBarText(name + getString(R.string.home_menu_named_portfolio));
        }

        // Both adapters share stockList, so one removal from it shows in either view after the
        // notify calls.
        editAdapter = new StockEditAdapter(this, stockList, settings.getLanguage(), this);
        findViewById(R.id.button_portfolio_anywhere).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button_portfolio_anywhere:
            // The member's portfolios kept on the server.
            AppUtil.openActivity(this, PortfolioAnywhereActivity.class, true);
            break;
        case R.id.button_edit:
            editMode = !editMode;
            // Toggling swaps the adapter each time; neither adapter keeps its own copy of the
            // rows.
            listView.setAdapter(editMode ? editAdapter : adapter);
            break;
        case R.id.button_delete:
            // The tag holds the row position; the code is removed from the saved list by value.
            int position = (Integer) v.getTag();
            StockQuote2 stock = (StockQuote2) stockList.get(position);
            // Integer.valueOf makes this call List.remove(Object), which removes the saved code by
            // value. A plain int would remove by index. A non-numeric stock code throws
            // NumberFormatException here.
            settings.getMyPortfolio().remove(Integer.valueOf(Integer.parseInt(stock.getStockCode())));
            // The saved list is written before the row is dropped from stockList, which is the
            // only place the stock code is read.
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
        if (!editMode) {
            super.onItemClick(parent, view, position, id);
        }
    }
}
