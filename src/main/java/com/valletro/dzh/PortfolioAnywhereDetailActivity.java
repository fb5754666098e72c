/*
 * Shows one portfolio in three tabs: holdings details (request "46"), related news (request "47")
 * and asset allocation (request "48", which also loads a web view). requestData starts the request
 * for a tab using portfolioId and currentPage. loadItems wraps the reply in a StockDetail of a
 * matching kind, and onDataReceived sets the page count, rebuilds the page dots, binds the summary
 * header and refreshes the adapter for the replying tab. The spinner changes portfolioId, the view
 * pager changes currentPage, and the menu bar changes the tab; each one then sends a fresh
 * request. Every resume after the first re-requests the current tab.
 */
package com.valletro.dzh;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.NewsHeadlineAdapter;
import com.valletro.android.adapter.PortfolioDetailAdapter;
import com.valletro.android.adapter.PortfolioDetailPagerAdapter;
import com.valletro.android.adapter.PortfolioDetailSectionPagerAdapter;
import com.valletro.android.adapter.SectionedListAdapter;
import com.valletro.android.model.CompanyNews;
import com.valletro.android.model.SectorGroup;
import com.valletro.android.model.StockDetail;
import com.valletro.android.model.StockRanking;
import com.valletro.android.model.UserSettings;
import com.valletro.android.view.PortfolioAnywhereDetailMenuBar;
import com.valletro.getn.R;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereDetailActivity extends BaseActivity
	implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	private ViewPager viewPager;
	private PortfolioAnywhereDetailMenuBar menuBar;
	private TextView methodView;
	private TextView lastUpdateView;
	private Spinner summarySpinner;
	private WebView webView;
	private LinearLayout contentLayout;
	private LinearLayout pagerDotLayout;
	private View placeholderView;
	private View chartHeader;
	/**
	 * Taken from the chart settings' x label in onCreate; it stays null when there are no chart
	 * settings.
	 */
	private String sessionId;
	private String portfolioId;
	private ArrayAdapter headlineAdapter;
	private PortfolioDetailAdapter portfolioDetailAdapter;
	private SectionedListAdapter newsAdapter;
	private PortfolioDetailPagerAdapter detailPagerAdapter;
	private PortfolioDetailSectionPagerAdapter newsPagerAdapter;
	private StockDetail portfolioDetail;
	private List headlineList;
	/**
	 * Parsed from the reply's remark field; it sets both pager adapters' page counts and the
	 * number of dots.
	 */
	private int pageCount;
	/**
	 * This page number is 1-based: onPageSelected stores the pager position plus one, and each tab
	 * or portfolio change resets it to 1.
	 */
	private int currentPage;
	/**
	 * Stays false until the first onResume finishes, so the resume that follows onCreate sends no
	 * request of its own.
	 */
	private boolean resumed = false;

	/**
	 * Static and driven only by view ids, so it can fill any view that has the summary layout's
	 * text views. The principal shows the volume, the market cap shows the last price, and the
	 * profit is built as "sign change/sign rate%". For example, sign "+", change "1.2" and rate
	 * "3.4" give "+1.2/+3.4%".
	 */
	public static void bindSummary(Context context, View view, StockDetail summary) {
		// A null summary leaves the view as it was.
		if (summary != null) {
			UserSettings settings = AppPreferences.loadAppSettings(context);
			TextView nameView = (TextView) view.findViewById(R.id.text_view_name);
            TextView pageNoView = (TextView) view.findViewById(R.id.text_view_page_no);
            TextView profitView = (TextView) view.findViewById(R.id.text_view_profit);
            TextView principalView = (TextView) view.findViewById(R.id.text_view_principal);
            TextView marketCapView = (TextView) view.findViewById(R.id.text_view_market_cap);
            
            nameView.setText(summary.getName());
            pageNoView.setText(summary.getStatus());
            principalView.setText(summary.getVolume());
            marketCapView.setText(summary.getLastPrice());
            profitView.setText(summary.getChangeSign() + summary.getChange() + 
            		"/" + summary.getChangeSign() + summary.getChangeRate() + "%");

            // The colour is chosen in order: a non-empty sign uses the green-red theme colour;
            // otherwise a change starting with '-' uses the red-green colour; anything else falls
            // back to the theme background colour.
            if (summary.getChangeSign().length() > 0) {
            	profitView.setTextColor(context.getResources().getColor(
            			ThemeResourceIds.greenRedThemeColors[1][settings.getUpDownColor()]));
            } else if (summary.getChange().charAt(0) == '-') {
            	profitView.setTextColor(context.getResources().getColor(
            			ThemeResourceIds.redGreenThemeColors[1][settings.getUpDownColor()]));
            } else {
            	profitView.setTextColor(context.getResources().getColor(
            			ThemeResourceIds.themeBackgroundColors[settings.getTheme()]));
            }
		}
	}

	/**
	 * Request data from server
	 * @param requestCode current request code
	 */
	private void requestData(String requestCode) {
		// Details show "real time" on page 1 or in teletext mode and "delayed" otherwise. The page
		// number and teletext flag are both sent to the list URL.
		if (requestCode.equals("46")) {
			contentLayout.setVisibility(View.VISIBLE);

			MWinner winner = (MWinner) this.getApplication();

			if (currentPage == 1 || winner.isTeletextMode()) {
				methodView.setText(R.string.real_time_by_request);
			} else {
				methodView.setText(R.string.portfolio_anywhere_delay_quote);
			}

			loadingDialog.show();
			requestTask = new ServerRequestTask(PortfolioAnywhereDetailActivity.this);
			requestTask.execute(new String[] {
					"46", 
					ApiUrls.getPortfolioListUrl(sessionId, portfolioId, super.settings.getLanguage(), currentPage,
							winner.isTeletextMode())});
			this.hideAdForView(placeholderView);
		} else if (requestCode.equals("47")) {
			contentLayout.setVisibility(View.VISIBLE);
			methodView.setText(R.string.real_time_by_request);
			loadingDialog.show();
			requestTask = new ServerRequestTask(PortfolioAnywhereDetailActivity.this);
			requestTask.execute(new String[] {
					"47", 
					ApiUrls.getPortfolioQueryUrl(sessionId, portfolioId, super.settings.getLanguage(), currentPage)});
			this.hideAdForView(placeholderView);
		} else if (requestCode.equals("48")) {
			// Allocation hides the list content and shows the web view page instead. Its query
			// request still runs, which refreshes the header and the page dots.
			contentLayout.setVisibility(View.INVISIBLE);
			methodView.setText(R.string.real_time_by_request);
			webView.loadUrl(ApiUrls.getPortfolioDistUrl(sessionId, portfolioId, 
					super.settings.getLanguage(), super.settings.getTheme()));
			loadingDialog.show();
			requestTask = new ServerRequestTask(PortfolioAnywhereDetailActivity.this);
			requestTask.execute(new String[] {
					"48", 
					ApiUrls.getPortfolioQueryUrl(sessionId, portfolioId, super.settings.getLanguage(), currentPage)});
		}
	}

	@Override
	public final List loadItems(String requestCode, String result) {
		List list = null;

		if (requestCode.equals("46")) {
			list = new Vector();

			// A reply of exactly "1" or "2" is not parsed and gives an empty list, which
			// onDataReceived then skips. Any other reply becomes a StockDetail of kind 0.
			if (!result.equals("1") && !result.equals("2")) {
				list.add(new StockDetail(result, 0));
			}
		} else if (requestCode.equals("47")) {
			list = new Vector();

			if (!result.equals("1") && !result.equals("2")) {
				list.add(new StockDetail(result, 1));
			}
		} else if (requestCode.equals("48")) {
			list = new Vector();

			if (!result.equals("1") && !result.equals("2")) {
				list.add(new StockDetail(result, 2));
			}
		}

		return list;
	}

	@Override
	public final void onPageSelected(int tabId) {
		// Pager position 0 maps to page 1. Only the details and news tabs refetch here; the
		// allocation tab sends no request on a page change.
		currentPage = tabId + 1;

		switch (menuBar.getSelectedTab()) {
			case 0:
				this.requestData("46");
				break;
			case 1:
				this.requestData("47");
				break;
		}
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onDataReceived(String requestCode, List items) {
		// An empty list comes from a "1" or "2" reply and leaves every view as it was.
		if (items.size() != 0) {
			portfolioDetail = ((StockDetail) items.get(0));
			pageCount = Integer.parseInt(portfolioDetail.getRemark());

			// When there are zero pages the content area is hidden, and no dots are added.
			if (pageCount == 0) {
				contentLayout.setVisibility(View.INVISIBLE);
			}

			// Both pager adapters receive the page count and the portfolio whichever request
			// replied, so they stay in step with the latest reply.
			detailPagerAdapter.setPageCount(pageCount);
			newsPagerAdapter.setPageCount(pageCount);

			LayoutInflater inflater = LayoutInflater.from(this);

			// The dots are rebuilt on every reply, one per page, with the current page
			// highlighted. For example, pageCount 3 and currentPage 2 give three dots with the
			// second one highlighted.
			pagerDotLayout.removeAllViews();

			for (int i = 0; i < pageCount; i++) {
				View view = inflater.inflate(R.layout.pager_dot, null);

				if (currentPage == (i + 1)) {
					view.findViewById(R.id.image_view_dot).setVisibility(View.GONE);
					view.findViewById(R.id.image_view_dot_highlight).setVisibility(View.VISIBLE);
				}

				pagerDotLayout.addView(view);
			}

			lastUpdateView.setText(portfolioDetail.getTurnover());
			detailPagerAdapter.setPortfolio(portfolioDetail);
			newsPagerAdapter.setPortfolio(portfolioDetail);
			bindSummary(PortfolioAnywhereDetailActivity.this, chartHeader, portfolioDetail);

			// Only the adapter for the replying tab is refilled. A "48" reply updates just the
			// header, the dots and the pager counts.
			if (requestCode.equals("46")) {
				portfolioDetailAdapter.setItems(portfolioDetail.getRankings());
				portfolioDetailAdapter.notifyDataSetChanged();
				detailPagerAdapter.notifyDataSetChanged();
			} else if (requestCode.equals("47")) {
				newsAdapter.clearSections();

				// Each group becomes one section titled "name code", and its items are shown
				// through a NewsHeadlineAdapter.
				for (SectorGroup sector : (List<SectorGroup>) portfolioDetail.getGroups()) {
					newsAdapter.addSection(sector.getGroupName() + " " + 
							sector.getGroupCode(), new NewsHeadlineAdapter(this, 
							sector.getItems()));
				}

				newsPagerAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Each tab click selects the tab, shows or hides the edit button, resets to page 1,
			// sets the pager adapter, requests data and records the page view under a tab-specific
			// title suffix.
			case R.id.checked_text_view_portfolio_details: {
				menuBar.setSelectedTab(0);
				titleBar.showButton(R.id.button_edit);
				currentPage = 1;
				viewPager.setAdapter(detailPagerAdapter);
				this.requestData("46");
				String currentTitle = AppUtil.buildOrientationKey(this.getApplication(), 
						super.settings.getLanguage(), false, true, true) + "portfoliodetails";
				AppUtil.trackPageView();
				super.setCurrentTitle(currentTitle);
				break;
			}
			case R.id.checked_text_view_portfolio_news: {
				menuBar.setSelectedTab(1);
				titleBar.hideButton(R.id.button_edit);
				currentPage = 1;
				viewPager.setAdapter(newsPagerAdapter);
				this.requestData("47");
				String currentTitle = AppUtil.buildOrientationKey(this.getApplication(), 
						super.settings.getLanguage(), false, true, true) + "portfolionews";
				AppUtil.trackPageView();
				super.setCurrentTitle(currentTitle);
				break;
			}
			// The allocation tab does not change the pager adapter; its content comes from the web
			// view.
			case R.id.checked_text_view_asset_allocation: {
				menuBar.setSelectedTab(2);
				titleBar.hideButton(R.id.button_edit);
				currentPage = 1;
				this.requestData("48");
				String currentTitle = AppUtil.buildOrientationKey(this.getApplication(), 
						super.settings.getLanguage(), false, true, true) + "portfolioallocation";
				AppUtil.trackPageView();
				super.setCurrentTitle(currentTitle);
				break;
			}
			// The current detail, if any, goes to the edit screen under "message". Before the
			// first reply arrives the bundle is sent empty.
			case R.id.button_edit:
				Bundle bundle = new Bundle();
				
				if (portfolioDetail != null) {
					bundle.putSerializable("message", portfolioDetail);
				}
				
				AppUtil.openActivity(this, PortfolioAnywhereDetailsEditActivity.class, true, bundle);
				break;
			// Tapping the summary header opens the portfolio spinner.
			case R.id.layout_chart_header:
				this.summarySpinner.performClick();
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		MWinner winner = (MWinner) this.getApplication();

		if (winner.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
		} else {
			// Set content view
			setContentView(R.layout.portfolio_anywhere_detail);
			super.initViews();

			String currentTitle = AppUtil.buildOrientationKey(this.getApplication(), 
					super.settings.getLanguage(), false, true, true) + "portfoliodetails";
			AppUtil.trackPageView();
			super.setCurrentTitle(currentTitle);

			if (winner.getChartSettings() != null) {
				sessionId = winner.getChartSettings().getXLabel();
			}

			currentPage = 1;

			Bundle bundle = this.getIntent().getBundleExtra("bundle");

			// The portfolio id and the headline list are read only when the bundle carries an id.
			if (bundle != null && bundle.getString("portfolio_anywhere_id") != null) {
				portfolioId = bundle.getString("portfolio_anywhere_id");
				headlineList = (List) bundle.getSerializable("headline_list");
			}

			menuBar = (PortfolioAnywhereDetailMenuBar) this.findViewById(R.id.layout_menu_bar);
			menuBar.setOnClickListener(this);

			methodView = (TextView) this.findViewById(R.id.text_view_method);
			lastUpdateView = (TextView) this.findViewById(R.id.text_view_last_update);
			summarySpinner = (Spinner) this.findViewById(R.id.spinner_portfolio_anywhere_summary_header);

			// The headline list holds StockDetail items, as onItemSelected casts them, and the
			// ArrayAdapter shows each one as its toString text.
			headlineAdapter = new ArrayAdapter(this, 
					android.R.layout.simple_spinner_item, headlineList);
			headlineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			summarySpinner.setPromptId(ThemeResourceIds.pageTitles[47]);
			summarySpinner.setAdapter(headlineAdapter);
			summarySpinner.setOnItemSelectedListener(this);

			MWinner application = (MWinner) this.getApplication();
			application.isTeletextMode();
			chartHeader = findViewById(R.id.layout_chart_header);
			chartHeader.setOnClickListener(this);
			// The hyphen and page number are hidden in this header, although bindSummary still
			// sets the page-number text.
			chartHeader.findViewById(R.id.text_view_hyphen).setVisibility(View.GONE);
			chartHeader.findViewById(R.id.text_view_page_no).setVisibility(View.GONE);

			webView = (WebView) this.findViewById(R.id.web_view);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			webView.setBackgroundColor(this.getResources()
					.getColor(ThemeResourceIds.themeBackgroundColors[super.settings.getTheme()]));

			// Init adapters
			newsAdapter = new SectionedListAdapter(this);
			portfolioDetailAdapter = new PortfolioDetailAdapter(this, 
					new Vector<StockRanking>(), super.settings);

			// Init linear layout
			contentLayout = (LinearLayout) this.findViewById(R.id.layout_portfolio_anywhere_detail);

			// Init view pager;
			viewPager = (ViewPager) this.findViewById(R.id.view_pager);
			viewPager.setOnPageChangeListener(this);

			detailPagerAdapter = new PortfolioDetailPagerAdapter(
					portfolioDetailAdapter, this, placeholderView);
			newsPagerAdapter = new PortfolioDetailSectionPagerAdapter(
					newsAdapter, this, placeholderView);
			viewPager.setAdapter(detailPagerAdapter);

			pagerDotLayout = (LinearLayout) this.findViewById(R.id.layout_pager_dot);

			// This preselects the spinner entry whose code matches portfolioId. onCreate sends no
			// request itself; the first load comes from onItemSelected when the spinner reports
			// its selection.
			for (int i = 0; i < headlineList.size(); i++) {
				StockDetail stock = (StockDetail) headlineList.get(i);

				if (portfolioId.equals(stock.getCode())) {
					summarySpinner.setSelection(i);
					break;
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long index) {
		// Position 0 is handled as the header row and opens the spinner, so list rows are shifted
		// by one. For example, position 3 reads adapter item 2.
		if (position == 0) {
			this.summarySpinner.performClick();
		} else {
			int listPosition = position - 1;
			((MWinner) this.getApplication()).isTeletextMode();

			if (listPosition >= 0) {
				Bundle bundle;
				
				switch (this.menuBar.getSelectedTab()) {
					case 0:
						// A holding opens the quote screen for its code, or the teletext screen
						// when teletext mode is on.
						StockRanking stock = (StockRanking) portfolioDetailAdapter.getItem(listPosition);
						bundle = new Bundle();
						bundle.putString("symbol", stock.getCode());
	
						if (!((MWinner) this.getApplication()).isTeletextMode()) {
							AppUtil.openActivity(this, QuoteActivity.class, false, bundle);
						} else {
							AppUtil.openActivity(this, TeletextActivity.class, false, bundle);
						}
						break;
					case 1:
						// Only CompanyNews items open an article; other items do nothing.
						Object object = newsAdapter.getItem(listPosition);
	
						if (object instanceof CompanyNews) {
							CompanyNews article = (CompanyNews) object;
							bundle = new Bundle();
							int sectionIndex = newsAdapter.getSectionIndex(listPosition);
							int sectionPosition = newsAdapter.getSectionPosition(listPosition);
							
							bundle.putString("news_id", article.getNewsId());
							
							// Language 0 uses the second source code and every other language uses
							// the first.
							if (super.settings.getLanguage() == 0) {
								bundle.putString("source_id", ThemeResourceIds.brokerCodes[1]);
							} else {
								bundle.putString("source_id", ThemeResourceIds.brokerCodes[0]);
							}
							
							bundle.putInt("category_id", 61);
							bundle.putInt("page_no", currentPage);
							bundle.putInt("position", sectionPosition);
							// The news screen gets a shallow copy of that section's item Vector,
							// so it holds its own list even when the next reply replaces the
							// groups here.
							bundle.putSerializable("headline_list", (Serializable) ((Vector)
									((SectorGroup) portfolioDetail.getGroups().get(sectionIndex)).getItems()).clone());
							AppUtil.openActivity(this, NewsContentActivity.class, true, bundle);
						}
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Choosing another portfolio switches the id, goes back to page 1 and re-requests
		// whichever of the three tabs is selected.
		StockDetail stock = (StockDetail) headlineAdapter.getItem(position);
		currentPage = 1;
		portfolioId = stock.getCode();

		switch (menuBar.getSelectedTab()) {
			case 0:
				this.requestData("46");
				break;
			case 1:
				this.requestData("47");
				break;
			case 2:
				this.requestData("48");
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView parent) {}

	@Override
	protected void onResume() {
		super.onResume();

		// This skips the first resume, so the data is refreshed only on later returns to the
		// screen, such as after the edit screen closes.
		if (resumed) {
			switch (menuBar.getSelectedTab()) {
				case 0:
					this.requestData("46");
					break;
				case 1:
					this.requestData("47");
					break;
				case 2:
					this.requestData("48");
					break;
			}
		}

		resumed = true;
	}
}
