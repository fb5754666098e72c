/*
 * Shows the logged-in account's positions, cash summary and cash per currency, and opens deposit,
 * withdraw, fund history or trading from there. Each resume registers portfolioReceiver for five
 * broadcast actions and sends three requests, each with its own callback. showPositions rebuilds
 * positionItems for stockAdapter, and showCashSummary and addRow rebuild rowItems, which
 * refreshCashSummary draws into cashLayout. onCreate sets views only when a session exists, and
 * onResume and onPause test cashLayout for null so that registering, loading and unregistering
 * happen only then.
 */
package com.valletro.enterprise;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.ResultCallback;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.PortfolioCurrencyAdapter;
import com.valletro.android.adapter.PortfolioStockAdapter;
import com.valletro.android.model.LabeledValue;
import com.valletro.android.model.TradeQuote;
import com.valletro.callback.PositionRecord;
import com.valletro.callback.TradeRequest;
import com.valletro.dzh.MWinner;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * The portfolio screen: positions (509), the cash summary (507) and the cash per currency (508),
 * with the way to deposit, withdraw and the fund history.
 */
public class EnterprisePortfolioActivity extends EnterpriseBaseActivity implements View.OnClickListener {

	/**
	 * Currency rows (label currency, value cash, unit available) for currencyAdapter.
	 */
	List currencyItems = new Vector();

	/**
	 * The cells of the cash summary in display order.
	 */
	List rowItems = new Vector();

	/**
	 * Shows currencyItems; it is built in onCreate only when a session exists.
	 */
	PortfolioCurrencyAdapter currencyAdapter;

	private List positionItems = new Vector();

	private PortfolioStockAdapter stockAdapter;

	private LinearLayout cashLayout;

	protected ResultCallback positionCallback = new PortfolioResponseCallback(this);
	protected ResultCallback cashCallback = new PortfolioCashCallback(this);
	protected ResultCallback currencyCashCallback = new PortfolioCurrencyCashCallback(this);
	BroadcastReceiver portfolioReceiver = new PortfolioReceiver(this);

	/**
	 * Static wrappers that give code in this package a way to reach the private and inherited
	 * methods of an activity instance.
	 */
	static void updatePosition(EnterprisePortfolioActivity activity, PositionRecord pos) {
		activity.showPositions(pos);
	}

	static String getAccountName(EnterprisePortfolioActivity activity) {
		return activity.getAccountName();
	}

	static String getAccountType(EnterprisePortfolioActivity activity) {
		return activity.getAccountType();
	}

	static void showErrorCode(EnterprisePortfolioActivity activity, String message) {
		activity.showErrorCode(message);
	}

	static void showError(EnterprisePortfolioActivity activity, Exception e) {
		activity.showError(e);
	}

	@Override
	public final void onDataReceived(String identifier, List data) {
	}

	/**
	 * Rows of the position reply: code, name, quantity and the quantity less the uncleared part.
	 * The reply carries no price.
	 */
	private void showPositions(PositionRecord pos) {
		// stockAdapter holds this same list, so it is cleared and refilled in place and then
		// notified.
		positionItems.clear();
		int count = pos.getStatusCode();
		for (int i = 0; i < count; i++) {
			pos.reportCode(i);
			TradeQuote item = new TradeQuote();
			// The name set here is what onClick parses as the symbol, and the amount set here is
			// what it sends as the sell quantity.
			item.setCode(pos.getName());
			item.setName(pos.getSymbol());
			item.setVolume(pos.getMarketValue());
			item.setAmount(pos.getCost());
			item.setAsk("-");
			positionItems.add(item);
		}
		stockAdapter.notifyDataSetChanged();
		// This closes the dialog that loadPortfolio shows, so the position reply is what ends the
		// loading state.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Shows the cash summary cells under the label set with as many entries (the 12 cells of the
	 * cash reply, or the 3 cells of a service broadcast).
	 */
	final void showCashSummary(List cells) {
		// The label set is picked by size alone: a list the same length as iasiaPortfolioLabelIds
		// gets those labels, and any other length gets the enterprise labels.
		int[] labelIds = cells.size() == ConstantsHolder.iasiaPortfolioLabelIds.length
				? ConstantsHolder.iasiaPortfolioLabelIds : ConstantsHolder.enterprisePortfolioCashLabelIds;
		rowItems.clear();
		for (int i = 0; i < cells.size(); i++) {
			LabeledValue cell = new LabeledValue();
			// Cells beyond the chosen label array get an empty label, which refreshCashSummary
			// shows as the value alone.
			cell.setLabel(i < labelIds.length ? getString(labelIds[i]) : "");
			cell.setValue(String.valueOf(cells.get(i)));
			rowItems.add(cell);
		}
		refreshCashSummary();
	}

	/**
	 * Inserts a row of cells at the given cell index (from the start when negative).
	 */
	final void addRow(List cells, int index) {
		// The index is clamped to the current rows, so with 12 rows an index of -1 inserts at 0
		// and an index of 50 appends at 12.
		int at = Math.max(0, Math.min(index, rowItems.size()));
		for (int i = 0; i < cells.size(); i++) {
			LabeledValue cell = new LabeledValue();
			cell.setLabel("");
			cell.setValue(String.valueOf(cells.get(i)));
			// Inserting at at + i keeps the new cells in their given order.
			rowItems.add(at + i, cell);
		}
		refreshCashSummary();
	}

	private void refreshCashSummary() {
		// Every call redraws all rows from rowItems, so cashLayout always matches the list.
		cashLayout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < rowItems.size(); i++) {
			LabeledValue cell = (LabeledValue) rowItems.get(i);
			TextView line = (TextView) inflater.inflate(R.layout.enterprise_trading_dialog_text_view, null);
			// A row with a label shows as label : value, and a row without one shows only the
			// value.
			line.setText(cell.getLabel().length() > 0 ? cell.getLabel() + " : " + cell.getValue() : cell.getValue());
			cashLayout.addView(line);
		}
	}

	/**
	 * Requests positions (509), the cash summary (507) and the cash per currency (508).
	 */
	private void loadPortfolio() {
		loadingDialog.show();
		// codes and callbacks are matched by index, so the reply to each code goes to the callback
		// at the same position.
		short[] codes = { 509, 507, 508 };
		ResultCallback[] callbacks = { positionCallback, cashCallback, currencyCashCallback };
		TradeRequest[] requests = new TradeRequest[codes.length];
		for (int i = 0; i < codes.length; i++) {
			TradeRequest request = EnterpriseBaseActivity.getTradeClient().createRequest(callbacks[i]);
			// The language index from settings selects the code, which is sent in upper case.
			request.setProperty(2, ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase());
			request.setProperty(0, super.getAccountName());
			request.setProperty(1, super.getAccountCode());
			request.setProperty(54, super.getAccountType());
			request.setProperty(25, super.onConnected());
			request.setProperty(20, "MB");
			requests[i] = request;
		}
		super.sendRequests(codes, requests);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_portfolio_deposit:
			AppUtil.openActivity(this, ConstantsHolder.depositActivityClass, false);
			break;
		case R.id.button_portfolio_withdraw:
			AppUtil.openActivity(this, ConstantsHolder.withdrawActivityClass, false);
			break;
		case R.id.button_portfolio_fund_history:
			AppUtil.openActivity(this, ConstantsHolder.fundHistoryActivityClass, false);
			break;
		case R.id.button_portfolio_buy:
		case R.id.button_portfolio_sell:
			// The row buttons carry their position as the tag.
			TradeQuote item = (TradeQuote) positionItems.get(((Integer) view.getTag()).intValue());
			Bundle bundle = new Bundle();
			try {
				// A name that parses as an integer, such as " 700 ", is sent as symbol 700; any
				// other name, such as "ABC", is sent under message instead.
				bundle.putInt("symbol", Integer.parseInt(item.getName().trim()));
			} catch (NumberFormatException e) {
				bundle.putString("message", item.getName().trim());
			}
			bundle.putBoolean("is_buy", view.getId() == R.id.button_portfolio_buy);
			// Only a sell carries a quantity, which is the position's amount.
			if (view.getId() == R.id.button_portfolio_sell) {
				bundle.putLong("quantity", item.getAmount());
			}
			AppUtil.openActivity(this, ConstantsHolder.tradingActivityClass, false, bundle);
			break;
		default:
			super.onClick(view);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		MWinner app = (MWinner) super.getApplication();

		// Without a logged-in user the login menu opens and no views are set.
		if (app.getSession() == null) {
			// cashLayout stays null on this path, which makes onResume and onPause skip their
			// work.
			AppUtil.openMenu(this, 101, false);
		} else {
			super.setContentView(R.layout.enterprise_portfolio);
			super.showTitleBarText(getString(R.string.home_menu_enterprise_portfolio));

			cashLayout = (LinearLayout) findViewById(R.id.layout_portfolio_cash_summary);
			currencyAdapter = new PortfolioCurrencyAdapter(this, currencyItems);
			((ListView) findViewById(R.id.list_view_portfolio_currency)).setAdapter(currencyAdapter);
			stockAdapter = new PortfolioStockAdapter(this, positionItems, settings, this);
			((ListView) findViewById(R.id.list_view_portfolio_stock)).setAdapter(stockAdapter);

			findViewById(R.id.button_portfolio_deposit).setOnClickListener(this);
			findViewById(R.id.button_portfolio_withdraw).setOnClickListener(this);
			findViewById(R.id.button_portfolio_fund_history).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (cashLayout != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.valletro.getn.action.EBROKER_POSITION_RESPONSE");
			filter.addAction("com.valletro.getn.action.TOPTRADER_POSITION_RESPONSE");
			filter.addAction("com.valletro.getn.action.EBROKER_CASH_RESPONSE");
			filter.addAction("com.valletro.getn.action.TOPTRADER_CASH_RESPONSE");
			filter.addAction("com.valletro.getn.action.TOPTRADER_CURRENCY_CASH_RESPONSE");
			// The registration is paired with the unregister in onPause. Both depend on the same
			// cashLayout check, so they cannot get out of step.
			registerReceiver(portfolioReceiver, filter, RECEIVER_NOT_EXPORTED);
			// The portfolio is loaded again on every resume, so it is refreshed after returning
			// from deposit, withdraw or trading.
			loadPortfolio();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (cashLayout != null) {
			unregisterReceiver(portfolioReceiver);
		}
	}
}
