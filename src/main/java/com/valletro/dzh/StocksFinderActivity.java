/*
 * Lets a logged-in user search for stocks and then either open a quote screen for a tapped result
 * or add its code to a saved list. Pressing Enter in the text field starts a ServerRequestTask
 * with request id "4". Its result arrives in onDataReceived, which refills the shared stockList
 * that the adapter displays. The launching bundle sets the mode: add_stock leaves the row-tap
 * listener unset, and latest_search decides whether adds go to the latest-search list or to the
 * portfolio.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.valletro.android.AppPreferences;
import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.adapter.StockSearchAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class StocksFinderActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, OnKeyListener {

	/**
	 * Set from the launching bundle and passed to the adapter; when true, onItemClick is never
	 * registered.
	 */
	private boolean addStock = false;
	private EditText editText;
	private ListView listView;
	/**
	 * Shared with the adapter and refilled in place, so the adapter keeps the same reference and
	 * only needs notifyDataSetChanged.
	 */
	private List stockList;
	private StockSearchAdapter adapter;
	/**
	 * Chooses which saved code list the adapter is given and which list the add button writes to:
	 * latest searches when true, the portfolio when false.
	 */
	private boolean latestSearch;

	@Override
	public final void onDataReceived(String requestId, List object) {

		// Only id "4", the id onKey attaches to searches, is handled; any other id is ignored.
		if (requestId.equals("4")) { // search
			// Cleared first, so a null or empty result leaves an empty list instead of the
			// previous matches.
			stockList.clear();
			
			if (object != null
					&& object.size() > 0) {
				stockList.addAll(object);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner mWinner = (MWinner) getApplication();

		// Without an account no layout is built and menu code 101 is opened, the code
		// SwitchActivity handles by opening the login activity.
		if (mWinner.getAccount() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			setContentView(R.layout.stocks_finder);

			super.initViews();

			String name = AppUtil.buildOrientationKey(getApplication(), settings.getLanguage(), false, false, true)
					+ "search";
			AppUtil.trackPageView();
			super.setCurrentTitle(name);

			Bundle bundle = getIntent().getBundleExtra("bundle");
			if (bundle != null) {
				addStock = bundle.getBoolean("add_stock", false);
				latestSearch = bundle.getBoolean("latest_search");
			}
			
			editText = (EditText) findViewById(R.id.edit_text_input);
			editText.setOnKeyListener(this);
			
			// Created before the adapter because the adapter receives this same instance.
			stockList = new Vector();

			// The saved code list passed here matches the one onClick later hands to
			// setSelectedCodes, so both modes stay consistent.
			if (latestSearch) {
				adapter = new StockSearchAdapter(this, stockList, settings
						.getLanguage(), addStock, settings.getLatestSearch(),
						this);
			} else {
				adapter = new StockSearchAdapter(this, stockList, settings
						.getLanguage(), addStock, settings.getMyPortfolio(),
						this);
			}

			listView = (ListView) findViewById(R.id.list_view_stock);
			((MWinner) getApplication()).isTeletextMode();
			
			listView.setAdapter(adapter);
			if ( !addStock ) {
				listView.setOnItemClickListener(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		((MWinner) getApplication()).isTeletextMode();

		// Only the stock code of the tapped row is forwarded, under the key symbol; teletext mode
		// picks between the teletext and the regular quote screen.
		if (position >= 0) {
			StockQuote2 stock = (StockQuote2) adapter.getItem(position);
			Bundle bundle = new Bundle();

			bundle.putString("symbol", stock.getStockCode());

			if (((MWinner) getApplication()).isTeletextMode()) {
				AppUtil.openActivity(this, TeletextActivity.class, false,
						bundle);
			} else {
				AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.button_add:
			// The add button carries its stock code as an Integer tag, which must be set, since
			// unboxing a null tag throws.
			int code = (Integer) view.getTag();

			// Adds to the latest-search list are always saved and announced, while addMyPortfolio
			// can refuse a code, in which case only the failure message is shown and nothing is
			// saved.
			if (latestSearch) {
				settings.addLatestSearch(code);
				Toast.makeText(this, R.string.add_to_latest_search,
						Toast.LENGTH_LONG).show();
				AppPreferences.saveLatestSearch(this, settings);

				// The adapter gets the updated code list and is redrawn so its view of saved codes
				// follows the change.
				adapter.setSelectedCodes(settings.getLatestSearch());
				adapter.notifyDataSetChanged();
			} else {
				if (settings.addMyPortfolio(code)) {
					settings.getMyPortfolioName();

					Toast.makeText(this, R.string.add_to_my_portfolio,
							Toast.LENGTH_LONG).show();
					AppPreferences.saveMyPortfolio(this, settings);

					adapter.setSelectedCodes(settings.getMyPortfolio());
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, R.string.add_to_my_portfolio_fail,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (view.getId() == R.id.edit_text_input) {
			// Acting only on ACTION_UP means one Enter press sends one search instead of one for
			// the down event and one for the up event.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					AppUtil.hideKeyboard(this, editText);

					loadingDialog.show();

					// The first task parameter is the id "4" that onDataReceived checks; the
					// second is the search URL built from the trimmed text and the language.
					requestTask = new ServerRequestTask(this);
					requestTask.execute(new String[] {
							"4",
							ApiUrls.getSearchUrl((MWinner) super
									.getApplication(), editText.getText()
									.toString().trim(), settings.getLanguage()) });

					// Returning true consumes Enter; other keys return false and reach the field
					// normally.
					return true;
				}
			}
		}

		return false;
	}
}
