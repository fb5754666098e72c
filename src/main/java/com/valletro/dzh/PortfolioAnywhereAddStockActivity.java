/*
 * Adds a stock to a portfolio, or edits one already in it when the launching bundle carries a
 * StockRanking under "message". In add mode, search results arrive as request "4"; onDataReceived
 * refills stockList, and a tap on a row picks selectedStock. The done layout checks that a stock,
 * a buy or sell side, and both the entry and shares fields are present, then sends "43" (add) or
 * "45" (edit). A positive server reply to either request closes the screen. The buy and sell radio
 * buttons are kept to one checked state by onClick.
 */
package com.valletro.dzh;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.StockSearchAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.model.StockRanking;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereAddStockActivity extends BaseActivity
		implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {
	/**
	 * These codes tag each ServerRequestTask so that loadItems and onDataReceived can tell the
	 * replies apart.
	 */
	private final static String REQUEST_SEARCH = "4";
	private final static String REQUEST_TO_ADD = "43";
	private final static String REQUEST_TO_EDIT = "45";

	private EditText searchEditText;
	private EditText entryEditText;
	private EditText sharesEditText;
	private View doneLayout;
	private View buyLayout;
	private View sellLayout;
	private RadioButton buyRadioButton;
	private RadioButton sellRadioButton;
	private TextView symbolView;
	private TextView nameView;
	private StockSearchAdapter stockAdapter;
	View stockListLayout;
	private ListView stockListView;
	/**
	 * This list backs stockAdapter. It is created once in onCreate and then cleared and refilled
	 * in place, so the adapter always reads the same list object.
	 */
	List stockList;
	boolean stockSelected = false;
	StockQuote2 selectedStock = null;
	private StockRanking editingStock;

	/**
	 * Stays "" when the screen opens without a bundle.
	 */
	private String portfolioId = "";
	/**
	 * Set to true only when the bundle holds a StockRanking under "message"; this flag picks both
	 * the layout and the request sent on done.
	 */
	private boolean isEditing = false;
	private TextWatcher searchWatcher = new StockSearchTextWatcher(this);

	@Override
	public final List loadItems(String requestCode, String result) {
		List<Integer> list = null;

		if (requestCode.equals(REQUEST_TO_ADD) || requestCode.equals(REQUEST_TO_EDIT)) {
			list = new Vector<Integer>();

			// Add and edit share this rule: a positive integer reply gives flag 1 and anything
			// else (null, zero, negative) gives 0, which keeps the screen open.
			if (result != null && Integer.parseInt(result.trim()) > 0) {
				list.add(1);
			} else {
				list.add(0);
			}
		}

		return list;
	}

	@Override
	public final void onDataReceived(String requestCode, List items) {
		if (requestCode.equals(REQUEST_TO_ADD) || requestCode.equals(REQUEST_TO_EDIT)) {
			if (items != null && ((Integer) items.get(0)) == 1) {
				this.finish();
			}
		} else if (requestCode.equals(REQUEST_SEARCH)) {
			// The list is cleared even when the search returns nothing, so an empty or null result
			// leaves an empty list. notifyDataSetChanged then redraws the adapter.
			stockList.clear();

			if (items != null && items.size() > 0) {
				stockList.addAll(items);
			}

			stockAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_buy:
			// Tapping the row layout forwards to the radio button. That click comes back into this
			// method through the radio button's own case.
			buyRadioButton.performClick();
			break;
		case R.id.radio_button_buy:
			// Both buttons are set explicitly in each radio case so that exactly one side stays
			// checked.
			buyRadioButton.setChecked(true);
			sellRadioButton.setChecked(false);
			break;
		case R.id.layout_sell:
			sellRadioButton.performClick();
			break;
		case R.id.radio_button_sell:
			buyRadioButton.setChecked(false);
			sellRadioButton.setChecked(true);
			break;
		case R.id.layout_done:
			// The input is valid only when the mode has its stock (editingStock when editing, a
			// picked selectedStock when adding), a side is checked and neither text field is
			// empty. For example, adding with every field filled but no search row tapped still
			// yields false and shows the invalid-value dialog.
			boolean isInputValid = (isEditing && editingStock != null) || 
				(!isEditing && selectedStock != null) ? 
					(buyRadioButton.isChecked() || sellRadioButton.isChecked()) &&
					!entryEditText.getText().toString().equals("") &&
					!sharesEditText.getText().toString().equals("") : false;

			if (isInputValid) {
				MWinner winner = (MWinner) this.getApplication();
				
				loadingDialog.show();
				requestTask = new ServerRequestTask(this);
				
				// Edit sends the ranking's code and keeps its existing status. Add sends the
				// picked result's stock code. In both cases the buy radio state tells the server
				// which side applies.
				if (isEditing) {
					requestTask.execute(new String[] {
							REQUEST_TO_EDIT, 
							ApiUrls.getModifyStockUrl(winner.getChartSettings(), portfolioId, editingStock.getCode(), 
									entryEditText.getText().toString(), 
									sharesEditText.getText().toString(), 
									buyRadioButton.isChecked(), 
									editingStock.getStatus())});
				} else {
					requestTask.execute(new String[] {
							REQUEST_TO_ADD, 
							ApiUrls.getAddStockUrl(winner.getChartSettings(), portfolioId, selectedStock.getStockCode(), 
									entryEditText.getText().toString(), 
									sharesEditText.getText().toString(), 
									buyRadioButton.isChecked())});
				}
			} else {
				alertDialog = AppUtil.buildDialog(
						this, this.getString(R.string.portfolio_anywhere_invalid_value), 
						this.getString(R.string.ok), 
						(DialogInterface.OnClickListener) null);
				alertDialog.show();
			}
			break;
		case R.id.button_done:
			this.finish();
		default:
			super.onClick(view);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner winner = (MWinner) this.getApplication();

		if (winner.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			// Set content view
			setContentView(R.layout.portfolio_anywhere_add_stock);
			super.initViews();
			
			// The "bundle" extra carries the portfolio id and, optionally, the stock to edit.
			Bundle bundle = this.getIntent().getBundleExtra("bundle");
			
			if (bundle != null) {
				portfolioId = bundle.getString("portfolio_anywhere_id");
				editingStock = (StockRanking) bundle.getSerializable("message");

				if (editingStock != null) {
					isEditing = true;
				}
			}

			searchEditText = (EditText) this.findViewById(R.id.edit_text_search);
			searchEditText.addTextChangedListener(searchWatcher);
			searchEditText.setOnKeyListener(this);

			doneLayout = this.findViewById(R.id.layout_done);
			doneLayout.setOnClickListener(this);

			buyLayout = this.findViewById(R.id.layout_buy);
			buyLayout.setOnClickListener(this);

			sellLayout = this.findViewById(R.id.layout_sell);
			sellLayout.setOnClickListener(this);

			entryEditText = (EditText) this.findViewById(R.id.edit_text_entry);
			sharesEditText = (EditText) this.findViewById(R.id.edit_text_shares);

			buyRadioButton = (RadioButton) this.findViewById(R.id.radio_button_buy);
			buyRadioButton.setOnClickListener(this);
			sellRadioButton = (RadioButton) this.findViewById(R.id.radio_button_sell);
			sellRadioButton.setOnClickListener(this);

			((ImageView) this.findViewById(R.id.image_view_buy)).setBackgroundResource(
					ThemeResourceIds.portfolioAnywhereIcons[settings.getUpDownColor()][1]);
			((ImageView) this.findViewById(R.id.image_view_sell)).setBackgroundResource(
					ThemeResourceIds.portfolioAnywhereIcons[settings.getUpDownColor()][0]);

			// Edit mode hides the search bar and shows a fixed symbol and name instead.
			if (isEditing) {
				super.updateTitleBarText(this.getString(R.string.portfolio_anywhere_edit_stock));
				this.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
				this.findViewById(R.id.layout_search).setVisibility(View.GONE);
				

				symbolView = (TextView) this.findViewById(R.id.text_view_symbol);
				nameView = (TextView) this.findViewById(R.id.text_view_name);
				// The code is shown with ".HK" appended; for example, code "5" displays as "5.HK".
				symbolView.setText(editingStock.getCode() + ".HK");
				nameView.setText(editingStock.getName());
				// The entry and shares fields are prefilled from the ranking's low and open
				// values. A previous-close of exactly "0" selects sell, and any other value
				// selects buy.
				entryEditText.setText(editingStock.getLow());
				sharesEditText.setText(editingStock.getOpen());

				if (editingStock.getPrevClose().equals("0")) {
					sellRadioButton.setChecked(true);
				} else {
					buyRadioButton.setChecked(true);
				}
			}

			// The search list and adapter are built in both modes, after the edit-mode block has
			// run.
			stockList = new Vector();
			stockAdapter = new StockSearchAdapter(this, stockList, settings.getLanguage(), false,
					settings.getMyPortfolio(), this);

			stockListLayout = this.findViewById(R.id.layout_stock_list);
			stockListView = (ListView) this.findViewById(R.id.list_view_stock);
			stockListView.setAdapter(stockAdapter);
			stockListView.setOnItemClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long index) {
		// Picking a row stores it as the stock to add, empties and hides the result list, and
		// writes "code symbol" into the search box.
		selectedStock = (StockQuote2) stockAdapter.getItem(position);
		stockSelected = true;
		stockList.clear();
		stockListLayout.setVisibility(View.INVISIBLE);
		searchEditText.setText(selectedStock.getStockCode() + " " + selectedStock.getSymbol());
		AppUtil.hideKeyboard(this, searchEditText);
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// Only Enter on key-up in the search box is consumed, and it just hides the keyboard.
		// Key-down and every other key return false, so normal handling goes on.
		if (view.getId() == R.id.edit_text_search && event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			AppUtil.hideKeyboard(this, searchEditText);
			return true;
		} else {
			return false;
		}
	}
}
