/*
 * Shows fundamentals for one stock symbol across seven tabs. Tabs 0–4 load a server page into the
 * WebView, tab 5 fetches related securities into a list, and tab 6 fetches related warrants and
 * CBBCs into one list view whose adapter a toggle swaps. onCreate resolves the symbol, wires the
 * views and then calls showCategory and onConnected; every later change of symbol, tab or type
 * goes back through showCategory. Requests are tagged "2", "34" or "35", and their results return
 * through onDataReceived, which fills the header, the related-securities list or the warrant and
 * CBBC rows.
 */
package com.valletro.dzh;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.RelatedSecuritiesAdapter;
import com.valletro.android.adapter.RelatedWarrantsCbbcsAdapter;
import com.valletro.android.model.StockQuote2;
import com.valletro.android.view.BasicFundamentalsCategoryBar;
import com.valletro.android.view.SymbolInputListener;
import com.valletro.android.view.SymbolInputDialog;
import com.valletro.getn.R;

import java.util.List;
import java.util.Vector;

/**
 * Acts as its own click, item-click, spinner and symbol-dialog listener, so one instance handles
 * every user action on this screen and routes it into showCategory, showWarrantMode or an activity
 * launch.
 */
public class BasicFundamentalsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener, SymbolInputListener {

	/**
	 * Current symbol as text; set in onCreate or onSymbolSelected, passed through
	 * AppUtil.formatDecimal with "00000", and put into every URL this screen loads.
	 */
	private String symbol;

	/**
	 * Position chosen in the type spinner; only the earnings, profit-and-loss and balance-sheet
	 * URLs (tabs 1, 3 and 4) take it.
	 */
	private int typeIndex = 0;
	/**
	 * Selected tab, 0 to 6 in showCategory's switch; also written into the intent's "position"
	 * extra so onCreate can restore it.
	 */
	private int categoryPosition = 0;
	/**
	 * 0 puts the warrant adapter on the shared list view, 1 the CBBC adapter.
	 */
	private int warrantMode = 0;

	private View inputView;
	private EditText symbolInput;
	private SymbolInputDialog symbolDialog;
	private Spinner typeSpinner;
	private View typeLayout;
	private TextView typeText;
	private View titleLayout;
	private TextView nameText;
	private TextView symbolText;
	private View methodLayout;
	private TextView methodText;
	private TextView lastUpdateText;
	private RelatedSecuritiesAdapter stockAdapter;
	private List stockList;
	private ListView stockListView;
	private RelatedWarrantsCbbcsAdapter warrantAdapter;
	private RelatedWarrantsCbbcsAdapter cbbcAdapter;
	/**
	 * Each row is a String[6]: columns 0–2 hold call cells and columns 3–5 hold put cells.
	 */
	private List warrantList;
	/**
	 * Same row layout as warrantList, with bull cells in columns 0–2 and bear cells in columns
	 * 3–5.
	 */
	private List cbbcList;
	private ListView listViewWarrantCbbc;
	private BasicFundamentalsCategoryBar categoryBar;
	private View stockHeaderLayout;
	private View relatedWarrantLayout;
	private ToggleButton warrantButton;
	private ToggleButton cbbcButton;
	private TextView relatedWarrantsText;
	private TextView relatedCbbcsText;
	private TextView callText;
	private TextView putText;
	private WebView webView;

	/**
	 * Requests the quote for the current symbol under tag "2" so onDataReceived can fill the name
	 * and symbol header. Integer.parseInt needs a numeric symbol: leading zeros are fine, so
	 * "00001" becomes 1, but non-numeric text throws NumberFormatException here.
	 */
	private void onConnected() {
		MWinner application = (MWinner) getApplication();
		List list = new Vector();
		list.add(Integer.parseInt(this.symbol));
		super.loadingDialog.show();
		super.requestTask = new ServerRequestTask(this);
		super.requestTask.execute(new String[] { "2",
				ApiUrls.getQuoteListUrl(application, list, super.settings.getLanguage()) });
	}

	/**
	 * Switches the visible tab. It records the position, updates the title and category bar, and
	 * chooses which of the type row, method row, stock header, WebView, related-securities list
	 * and warrant layout are shown. It then loads that tab's content and records a page key. A
	 * value outside 0–6 only updates the position and title.
	 */
	private void showCategory(int category) {
		this.categoryPosition = category;
		// Writing the position back into the launching intent lets onCreate's
		// getIntExtra("position", 0) reopen this tab when the activity is created again from the
		// same intent.
		super.getIntent().putExtra("position", this.categoryPosition);
		super.updateTitleBarText(getString(ThemeResourceIds.basicFundamentalsTabTitles[this.categoryPosition]));
		switch (this.categoryPosition) {
		// Tabs 0 to 4 render server pages in the WebView; only tabs 1, 3 and 4 show the type row,
		// because only their URLs take typeIndex.
		case 0: {
			titleBar.hideButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.GONE);
			this.methodLayout.setVisibility(View.GONE);
			this.stockHeaderLayout.setVisibility(View.GONE);
			this.webView.loadUrl(ApiUrls.getFundamentalProfileUrl(this.symbol, super.settings.getLanguage(),
					super.settings.getTheme(), super.settings.getUpDownColor()));
			this.webView.setVisibility(View.VISIBLE);
			this.stockListView.setVisibility(View.INVISIBLE);
			this.relatedWarrantLayout.setVisibility(View.INVISIBLE);
			// The page key is AppUtil's orientation key plus a per-tab suffix, and it is stored as
			// the current title.
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_profile";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			break;
		}
		case 1: {
			titleBar.hideButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.VISIBLE);
			this.methodLayout.setVisibility(View.GONE);
			this.stockHeaderLayout.setVisibility(View.GONE);
			this.webView.loadUrl(ApiUrls.getFundamentalEarningsUrl(this.symbol,
					this.typeIndex, super.settings.getLanguage(),
					super.settings.getTheme(), super.settings.getUpDownColor()));
			this.webView.setVisibility(View.VISIBLE);
			this.stockListView.setVisibility(View.INVISIBLE);
			this.relatedWarrantLayout.setVisibility(View.INVISIBLE);
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_earnings";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			break;
		}
		case 2: {
			titleBar.hideButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.GONE);
			this.methodLayout.setVisibility(View.GONE);
			this.stockHeaderLayout.setVisibility(View.GONE);
			this.webView.loadUrl(ApiUrls.getFundamentalStatisticsUrl(this.symbol,
					super.settings.getLanguage(), super.settings.getTheme(),
					super.settings.getUpDownColor()));
			this.webView.setVisibility(View.VISIBLE);
			this.stockListView.setVisibility(View.INVISIBLE);
			this.relatedWarrantLayout.setVisibility(View.INVISIBLE);
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_stat";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			break;
		}
		case 3: {
			titleBar.hideButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.VISIBLE);
			this.methodLayout.setVisibility(View.GONE);
			this.stockHeaderLayout.setVisibility(View.GONE);
			this.webView.loadUrl(ApiUrls.getFundamentalProfitLossUrl(this.symbol,
					this.typeIndex, super.settings.getLanguage(),
					super.settings.getTheme(), super.settings.getUpDownColor()));
			this.webView.setVisibility(View.VISIBLE);
			this.stockListView.setVisibility(View.INVISIBLE);
			this.relatedWarrantLayout.setVisibility(View.INVISIBLE);
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_pl";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			break;
		}
		case 4: {
			titleBar.hideButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.VISIBLE);
			this.methodLayout.setVisibility(View.GONE);
			this.stockHeaderLayout.setVisibility(View.GONE);
			this.webView.loadUrl(ApiUrls.getFundamentalBalanceSheetUrl(this.symbol,
					this.typeIndex, super.settings.getLanguage(),
					super.settings.getTheme(), super.settings.getUpDownColor()));
			this.webView.setVisibility(View.VISIBLE);
			this.stockListView.setVisibility(View.INVISIBLE);
			this.relatedWarrantLayout.setVisibility(View.INVISIBLE);
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_balancesheet";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			break;
		}
		case 5: {
			// Only the related-securities tab shows the refresh button; every other case hides it.
			titleBar.showButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.GONE);
			this.methodLayout.setVisibility(View.VISIBLE);
			this.stockHeaderLayout.setVisibility(View.VISIBLE);
			this.webView.setVisibility(View.INVISIBLE);
			this.stockListView.setVisibility(View.VISIBLE);
			this.relatedWarrantLayout.setVisibility(View.INVISIBLE);
			((MWinner) getApplication()).isTeletextMode();
			super.loadingDialog.show();
			super.requestTask = new ServerRequestTask(this);
			// Tag "34" routes the response to the branch of onDataReceived that refills stockList
			// and sets the method and last-update texts.
			super.requestTask
					.execute(new String[] {
							"34",
							ApiUrls.getAssociateStockUrl(
									(MWinner) super.getApplication(),
									super.settings.getLanguage(), this.symbol) });
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_relatedsecurities";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
			break;
		}
		case 6: {
			titleBar.hideButton(R.id.button_refresh);
			this.categoryBar.setSelectedCategory(this.categoryPosition);
			this.typeLayout.setVisibility(View.GONE);
			this.methodLayout.setVisibility(View.GONE);
			this.stockHeaderLayout.setVisibility(View.GONE);
			this.webView.setVisibility(View.INVISIBLE);
			this.stockListView.setVisibility(View.INVISIBLE);
			this.relatedWarrantLayout.setVisibility(View.VISIBLE);
			((MWinner) super.getApplication()).isTeletextMode();
			super.loadingDialog.show();
			super.requestTask = new ServerRequestTask(this);
			// Tag "35" routes the response to the branch of onDataReceived that rebuilds
			// warrantList and cbbcList.
			super.requestTask.execute(new String[] { "35",
					ApiUrls.getRelatedQuoteUrl(this.symbol) });
			String pageKey = AppUtil.buildOrientationKey(super.getApplication(),
					super.settings.getLanguage(), false, true, true) + "fun_warrantscbbc";
			AppUtil.trackPageView();
			super.setCurrentTitle(pageKey);
		}
		}
	}

	@Override
	public final void onDataReceived(String type, List result) {
		if (type.equals("2")) {
			// A null or empty result leaves the previous name and symbol texts in place.
			if (result != null && result.size() > 0) {
				StockQuote2 quote = (StockQuote2) result.get(0);
				this.nameText.setText(quote.getStockName());
				this.symbolText.setText(quote.getSymbol());
			}
		} else if (type.equals("34")) {
			// Cleared and refilled in place rather than replaced, so the list object handed to
			// stockAdapter in onCreate is the one that changes; a null or empty result leaves it
			// empty.
			this.stockList.clear();
			if (result != null && result.size() > 0) {
				this.stockList.addAll(result);
			}
			if (this.stockList.size() > 0) {
				StockQuote2 quote = (StockQuote2) this.stockList.get(0);
				// The first quote's market code picks the method label: "D" shows the
				// 15-minute-delay text, and any other code shows the real-time-by-request text.
				if (quote.getMarketCode().equals("D")) {
					this.methodText.setText(R.string.delay_15_mins);
				} else {
					this.methodText.setText(R.string.real_time_by_request);
				}
				// The last-update text is whatever AppUtil.maxValue derives over all the listed
				// quotes.
				this.lastUpdateText.setText(AppUtil.maxValue(this.stockList));
			}
			this.stockAdapter.notifyDataSetChanged();
		} else if (type.equals("35")) {
			// Both lists are rebuilt from scratch on each response, so rows from a previous symbol
			// never survive.
			this.warrantList.clear();
			this.cbbcList.clear();
			if (result != null && result.size() > 0) {
				for (int x = 0; x < result.size(); x++) {
					// Each element is one group: a list of strings whose first cell names the
					// group and whose remaining cells are data.
					List list = (List) result.get(x);
					// Reset for each group, so a group whose name matches none of call, put, bull
					// or bear is filled into the call columns.
					int m = 0;
					// the first cell names the group, the rest fill rows three cells at a time
					for (int y = 0; y < list.size(); y++) {
						String value = (String) list.get(y);
						if (y == 0) {
							// Names are compared lower-cased, so "Call" and "CALL" both match.
							value = value.toLowerCase();
							if (value.equals("call")) {
								m = 0;
							} else if (value.equals("put")) {
								m = 1;
							} else if (value.equals("bull")) {
								m = 2;
							} else if (value.equals("bear")) {
								m = 3;
							}
						} else {
							// Cell y maps to row (y-1)/3 and column (y-1)%3. For example, y=5
							// gives row 1, column 1, and a put cell at that y lands in column 4 of
							// the same row as the call cells.
							int row = (y - 1) / 3;
							int col = (y - 1) % 3;
							switch (m) {
							case 0: {
								String[] cells = null;
								try {
									// Vector.get throws when row is past the end, and the catch
									// leaves cells null so a fresh six-slot row is made. Rows are
									// reached in order from 0, so a new row is always appended at
									// index row.
									cells = (String[]) this.warrantList.get(row);
								} catch (Exception e) {
								}
								if (cells == null) {
									cells = new String[6];
								}
								// Only this one cell is written; the row is then stored, so a
								// partly filled row stays in the list until its other columns
								// arrive.
								cells[col] = value;
								if (row >= this.warrantList.size()) {
									this.warrantList.add(cells);
								} else {
									this.warrantList.set(row, cells);
								}
								break;
							}
							case 1: {
								// Put cells take columns 3–5 so call and put values sit side by
								// side in one row; if the put group is longer, the extra rows have
								// null call cells.
								int shiftedCol = col + 3;
								String[] cells = null;
								try {
									cells = (String[]) this.warrantList.get(row);
								} catch (Exception e) {
								}
								if (cells == null) {
									cells = new String[6];
								}
								cells[shiftedCol] = value;
								if (row >= this.warrantList.size()) {
									this.warrantList.add(cells);
								} else {
									this.warrantList.set(row, cells);
								}
								break;
							}
							// Bull groups fill columns 0–2 of cbbcList exactly as call groups fill
							// warrantList.
							case 2: {
								String[] cells = null;
								try {
									cells = (String[]) this.cbbcList.get(row);
								} catch (Exception e) {
								}
								if (cells == null) {
									cells = new String[6];
								}
								cells[col] = value;
								if (row >= this.cbbcList.size()) {
									this.cbbcList.add(cells);
								} else {
									this.cbbcList.set(row, cells);
								}
								break;
							}
							case 3: {
								// Bear cells go to columns 3–5 of cbbcList, beside the bull cells
								// of the same row.
								int shiftedCol = col + 3;
								String[] cells = null;
								try {
									cells = (String[]) this.cbbcList.get(row);
								} catch (Exception e) {
								}
								if (cells == null) {
									cells = new String[6];
								}
								cells[shiftedCol] = value;
								if (row >= this.cbbcList.size()) {
									this.cbbcList.add(cells);
								} else {
									this.cbbcList.set(row, cells);
								}
								break;
							}
							}
						}
					}
				}
			}
			// Notified for an empty result too, since the lists were cleared above.
			this.warrantAdapter.notifyDataSetChanged();
			this.cbbcAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean onSymbolSelected(int code) {
		this.symbol = code + "";
		this.symbol = AppUtil.formatDecimal(this.symbol, "00000");
		this.symbolInput.setText(this.symbol);
		this.showCategory(this.categoryPosition);
		this.onConnected();
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_warrant:
			// The toggle only calls showWarrantMode; nothing is refetched, because both lists are
			// filled by the same "35" response.
			this.warrantMode = 0;
			this.showWarrantMode(this.warrantMode);
			break;
		case R.id.button_cbbc:
			this.warrantMode = 1;
			this.showWarrantMode(this.warrantMode);
			break;
		case R.id.view_input:
			// The dialog is built on the first tap and reused on later ones, with this activity as
			// its listener.
			if (this.symbolDialog == null) {
				this.symbolDialog = new SymbolInputDialog(this);
				this.symbolDialog.setTitle(R.string.input_stock_symbol);
				this.symbolDialog.setSymbolInputListener(this);
			}
			this.symbolDialog.show();
			break;
		case R.id.button_bf_profile:
			this.showCategory(0);
			break;
		case R.id.button_bf_earnings:
			this.showCategory(1);
			break;
		case R.id.button_bf_statistics:
			this.showCategory(2);
			break;
		case R.id.button_bf_profit_loss:
			this.showCategory(3);
			break;
		case R.id.button_bf_balance_sheet:
			this.showCategory(4);
			break;
		case R.id.button_bf_related_securities:
			this.showCategory(5);
			break;
		case R.id.button_bf_related_warrants:
			this.showCategory(6);
			break;
		// Taps on these symbol texts open a quote for the symbol they show.
		case R.id.text_view_symbol_1:
		case R.id.text_view_symbol_2:
		case R.id.text_view_symbol_3:
		case R.id.text_view_symbol_4:
		case R.id.text_view_symbol_5:
		case R.id.text_view_symbol_6:
			TextView textView = (TextView) view;
			String symbolString = textView.getText().toString();
			// A non-numeric symbol makes parseInt throw, and the empty catch then skips the
			// launch.
			try {
				// only numeric symbols open a quote page
				Integer.parseInt(symbolString);
				Bundle bundle = new Bundle();
				bundle.putString("symbol", symbolString);
				// Teletext mode opens TeletextActivity, otherwise QuoteActivity, with the symbol
				// in the bundle.
				if (((MWinner) super.getApplication()).isTeletextMode()) {
					AppUtil.openActivity(this, TeletextActivity.class, true, bundle);
				} else {
					AppUtil.openActivity(this, QuoteActivity.class, true, bundle);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.layout_type:
			// The spinner prompt reuses the current tab's title, and performClick opens its
			// dropdown; the choice returns through onItemSelected.
			this.typeSpinner.setPromptId(
					ThemeResourceIds.basicFundamentalsTabTitles[this.categoryPosition]
							);
			this.typeSpinner.performClick();
			break;
		case R.id.layout_basic_fundamentals_title:
			// Tapping the title opens the quote for the current symbol.
			Bundle bundle = new Bundle();
			bundle.putString("symbol", this.symbol);
			if (((MWinner) super.getApplication()).isTeletextMode()) {
				AppUtil.openActivity(this, TeletextActivity.class, true, bundle);
			} else {
				AppUtil.openActivity(this, QuoteActivity.class, true, bundle);
			}
			break;
		default:
			// Ids not handled above fall through to BaseActivity's handler.
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a session, the menu is opened with code 101 and none of the views or fields
		// below are set up, so no request is made.
		if (((MWinner) super.getApplication()).getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			super.setContentView(R.layout.basic_fundamentals);
			super.initViews();
			Bundle bundle = super.getIntent().getBundleExtra("bundle");
			// The symbol comes from, in order: the "symbol" string in the intent's "bundle" extra,
			// then the first latest search, then "00001" below.
			if (bundle != null && bundle.getString("symbol") != null) {
				this.symbol = bundle.getString("symbol");
			} else if (super.settings.getLatestSearch().size() > 0) {
				this.symbol = super.settings.getLatestSearch().get(0) + "";
			}
			this.categoryBar = (BasicFundamentalsCategoryBar) this
					.findViewById(R.id.h_scroll_button_view_bar);
			this.categoryBar.setOnClickListener(this);
			this.symbolInput = ((EditText) this.findViewById(R.id.edit_text_input));
			this.symbolInput.setOnClickListener(this);
			if (this.symbol == null) {
				this.symbol = "00001";
			}
			// Formatting runs on every source, including the default, before the symbol is shown
			// or used in a URL.
			this.symbol = AppUtil.formatDecimal(this.symbol, "00000");
			this.symbolInput.setText(this.symbol);
			this.inputView = this.findViewById(R.id.view_input);
			this.inputView.setOnClickListener(this);
			this.typeSpinner = ((Spinner) this.findViewById(R.id.spinner_type));
			String[] array = super.getResources().getStringArray(R.array.basic_fundamentals_type);
			ArrayAdapter spinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, array);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.typeSpinner.setAdapter(spinnerAdapter);
			this.typeSpinner.setOnItemSelectedListener(this);
			// Selecting typeIndex here triggers no reload, because onItemSelected acts only when
			// the position differs from typeIndex.
			this.typeSpinner.setSelection(this.typeIndex);
			this.typeLayout = findViewById(R.id.layout_type);
			this.typeLayout.setOnClickListener(this);
			this.typeText = ((TextView) findViewById(R.id.text_view_type));
			this.typeText.setText(array[this.typeIndex]);
			this.titleLayout = findViewById(R.id.layout_basic_fundamentals_title);
			this.titleLayout.setOnClickListener(this);
			this.nameText = ((TextView) this
					.findViewById(R.id.text_view_name));
			this.symbolText = ((TextView) this
					.findViewById(R.id.text_view_symbol));
			this.symbolText.setText(this.symbol);
			this.methodLayout = findViewById(R.id.layout_method);
			this.methodText = ((TextView) this
					.findViewById(R.id.text_view_method));
			this.lastUpdateText = ((TextView) this
					.findViewById(R.id.text_view_last_update));
			this.stockHeaderLayout = super
					.findViewById(R.id.layout_stock_header);
			// The Vectors created here are the same objects that onDataReceived later clears and
			// refills.
			this.stockList = new Vector();
			this.stockAdapter = new RelatedSecuritiesAdapter(this,
					this.stockList, super.settings);
			this.stockListView = (ListView) this
					.findViewById(R.id.list_view_stock);
			((MWinner) getApplication()).isTeletextMode();
			this.stockListView.setAdapter(this.stockAdapter);
			this.stockListView.setOnItemClickListener(this);
			this.warrantList = new Vector();
			this.cbbcList = new Vector();
			this.warrantAdapter = new RelatedWarrantsCbbcsAdapter(this,
					this.warrantList, this);
			this.cbbcAdapter = new RelatedWarrantsCbbcsAdapter(this, this.cbbcList,
					this);
			this.listViewWarrantCbbc = (ListView) this
					.findViewById(R.id.list_view_warrant_cbbc);
			((MWinner) getApplication()).isTeletextMode();
			this.webView = (WebView) this
					.findViewById(R.id.web_view_basic_fundamentals);
			this.webView.setVisibility(View.VISIBLE);
			this.webView.setHorizontalScrollBarEnabled(false);
			this.webView.setVerticalScrollBarEnabled(false);
			this.webView.requestFocus();
			this.webView.requestFocusFromTouch();
			this.relatedWarrantLayout = this
					.findViewById(R.id.layout_related_warrant);
			this.warrantButton = (ToggleButton) this.findViewById(R.id.button_warrant);
			this.warrantButton.setOnClickListener(this);
			this.cbbcButton = (ToggleButton) this.findViewById(R.id.button_cbbc);
			this.cbbcButton.setOnClickListener(this);
			this.relatedWarrantsText = ((TextView) this
					.findViewById(R.id.text_view_related_warrants));
			this.relatedCbbcsText = ((TextView) this
					.findViewById(R.id.text_view_related_cbbcs));
			this.callText = (TextView) this.findViewById(R.id.text_view_call);
			this.putText = (TextView) this.findViewById(R.id.text_view_put);
			// showWarrantMode must run after both buttons, the four text views and
			// listViewWarrantCbbc are found, since it touches them all.
			this.showWarrantMode(this.warrantMode);
			// The tab comes from the intent, defaulting to 0. showCategory and onConnected run
			// last because they use the WebView, lists and layouts found above.
			this.categoryPosition = super.getIntent().getIntExtra("position", 0);
			this.showCategory(this.categoryPosition);
			this.onConnected();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		((MWinner) getApplication()).isTeletextMode();
		Bundle bundle;
		if (position >= 0) {
			StockQuote2 quote = (StockQuote2) this.stockAdapter.getItem(position);
			bundle = new Bundle();
			bundle.putString("symbol", quote.getSymbol());
			if (((MWinner) super.getApplication()).isTeletextMode()) {
				AppUtil.openActivity(this, TeletextActivity.class, false, bundle);
			} else {
				AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		if (this.typeIndex != position) {
			this.typeIndex = position;
			String[] array = super.getResources().getStringArray(R.array.basic_fundamentals_type);
			this.typeText.setText(array[this.typeIndex]);
			this.showCategory(this.categoryPosition);
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	/**
	 * Sets the warrant/CBBC toggle to warrantMode. The chosen button is checked and disabled so it
	 * cannot be pressed again, and the other is unchecked and enabled. The chosen heading takes
	 * the select colour, the column labels switch between call/put and bull/bear, and the matching
	 * adapter is set on the shared list view. Values other than 0 and 1 change nothing.
	 */
	private void showWarrantMode(int warrantMode) {
		switch (warrantMode) {
		case 0:
			this.warrantButton.setChecked(true);
			this.warrantButton.setEnabled(false);
			this.cbbcButton.setChecked(false);
			this.cbbcButton.setEnabled(true);
			this.relatedWarrantsText.setTextColor(this
					.getResources().getColor(ThemeResourceIds.basicFundamentalsWarrantSelectColors[super.settings
							.getTheme()]));
			this.relatedCbbcsText.setTextColor(this
					.getResources().getColor(ThemeResourceIds.basicFundamentalsWarrantColors[super.settings
							.getTheme()]));
			this.callText.setText(R.string.basic_fundamentals_call);
			this.putText.setText(R.string.basic_fundamentals_put);
			// Colours come from arrays indexed first by theme and then by the up/down colour
			// setting; the greenRed and redGreen tables give the two columns opposite colours.
			this.callText.setTextColor(this
					.getResources().getColor(ThemeResourceIds.greenRedThemeColors[super.settings
							.getTheme()][super.settings.getUpDownColor()]));
			this.putText.setTextColor(this
					.getResources().getColor(ThemeResourceIds.redGreenThemeColors[super.settings
							.getTheme()][super.settings.getUpDownColor()]));
			this.listViewWarrantCbbc.setAdapter(this.warrantAdapter);
			break;
		case 1:
			this.warrantButton.setChecked(false);
			this.warrantButton.setEnabled(true);
			this.cbbcButton.setChecked(true);
			this.cbbcButton.setEnabled(false);
			this.relatedWarrantsText
					.setTextColor(this
							.getResources()
							.getColor(
									ThemeResourceIds.basicFundamentalsWarrantColors[super.settings
											.getTheme()]));
			this.relatedCbbcsText
					.setTextColor(this
							.getResources()
							.getColor(
									ThemeResourceIds.basicFundamentalsWarrantSelectColors[super.settings
											.getTheme()]));
			this.callText.setText(R.string.basic_fundamentals_bull);
			this.putText.setText(R.string.basic_fundamentals_bear);
			this.callText.setTextColor(this
					.getResources()
					.getColor(
							ThemeResourceIds.greenRedThemeColors[super.settings.getTheme()][super.settings
									.getUpDownColor()]));
			this.putText.setTextColor(this
					.getResources()
					.getColor(
							ThemeResourceIds.redGreenThemeColors[super.settings.getTheme()][super.settings
									.getUpDownColor()]));
			this.listViewWarrantCbbc.setAdapter(this.cbbcAdapter);
		}
	}
}
