/*
 * Builds the home screen of a market-data app: a tab bar over one list view whose adapter is
 * swapped per tab, with four menu lists (market, research, enterprise, settings) filled in
 * onCreate. Tapping a row either opens the target activity, passing any page id as "page_id", or
 * shows a single-choice dialog whose answer comes back through onClick, selected by dialogMode.
 * The enterprise list always starts with three fixed rows followed by one row per menu held on the
 * application, read from the enterprise XML config when none is held yet. Alert settings arrive
 * under key "52": loadItems parses them into fields, then onDataReceived sends them back under key
 * "53". The inner-banner helpers poll the application's banner settings through a handler that
 * onPause cancels.
 */
package com.valletro.dzh;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.valletro.android.ApiUrls;
import com.valletro.android.AppPreferences;
import com.valletro.android.AppUtil;
import com.valletro.android.ConstantsHolder;
import com.valletro.android.ThemeResourceIds;
import com.valletro.android.adapter.NewsMenuAdapter;
import com.valletro.android.model.BannerManager;
import com.valletro.android.model.BannerType;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.MenuItem2;
import com.valletro.android.model.WatchItem;
import com.valletro.android.view.HomeTabMenuBar;
import com.valletro.android.view.OnTabSelectedListener;
import com.valletro.getn.R;
import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import com.google.android.gcm.GCMRegistrar;

import org.xmlpull.v1.XmlPullParser;

import java.util.List;
import java.util.Vector;

public class HomeActivity extends BaseActivity 
		implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener, OnTabSelectedListener {
	
	/**
	 * One list per tab, indexed by tab number: 0 market, 1 research, 2 enterprise (rebuilt by
	 * populateEnterpriseMenu), 3 settings and disclaimer.
	 */
	private List[] menuItems;
	/**
	 * Parallel to menuItems; each adapter wraps the list at the same index, so changing a list
	 * needs notifyDataSetChanged on the matching adapter.
	 */
	private NewsMenuAdapter[] menuAdapters;
	private HomeTabMenuBar tabMenuBar;
	private EditText portfolioNameInput;
	private View adHeaderView;
	private ListView menuListView;
	
	private static final int DIALOG_LANGUAGE = 0;
	private static final int DIALOG_SET_PORTFOLIO_NAME = 14;
	/**
	 * Records which dialog is showing, so the shared onClick callback knows how to read the
	 * choice.
	 */
	private int dialogMode;
	
	private int selectedTab = 0;
	
	/**
	 * Re-run after 500 ms by isInnerBannerReady while the banner settings are still loading;
	 * onPause removes any pending run.
	 */
	Runnable retryRunnable = new HomeRefreshRunnable(this);
	Handler handler;
	
	/**
	 * Alert flags, 1 until loadItems overwrites them from a "52" reply; onDataReceived sends them
	 * to the server.
	 */
	private int dividendAlert = 1; 
	private int applicationStartAlert = 1;
	private int announcementDateAlert = 1;
	private int listingDateAlert = 1;
	private int breakingNewsAlert = 1;
	
	WebView webView;
	
	/**
	 * Returns whether the inner banner can be shown. While the banner settings
	 * are not ready yet, the check is posted again after a short delay.
	 */
	static boolean isInnerBannerReady(HomeActivity activity) {
		// No banner settings at all means not ready, and no retry is scheduled in that case.
		BannerManager bannerSettings = ((MWinner) activity.getApplication()).getBannerSettings();
		boolean ready;
		if (bannerSettings == null) {
			ready = false;
		} else {
			// The handler is created lazily on first use, so onPause must allow it to be null.
			if (activity.handler == null) {
				activity.handler = new Handler();
			}
			if (!bannerSettings.isReady()) {
				// Returns false now and checks again in 500 ms through retryRunnable, rather than
				// blocking until the settings load.
				activity.handler.postDelayed(activity.retryRunnable, 500L);
				ready = false;
			} else {
				ready = bannerSettings.hasBanner(BannerType.InnerBanner);
			}
		}
		return ready;
	}
	
	/**
	 * Loads the inner banner into the web view.
	 */
	static void loadInnerBanner(HomeActivity activity) {
		try {
			// The banner URL comes from the banner text; any failure, such as missing settings,
			// leaves the web view unchanged.
			activity.webView.loadUrl(((MWinner) activity.getApplication()).getBannerSettings().getText(BannerType.InnerBanner));
		} catch (Exception e) {
			// The banner is optional.
		}
	}
	
	/**
	 * Parses the alert settings of the response with the specified key.
	 * @param key
	 * @param content
	 * @return An empty list
	 */
	@Override
	public final List loadItems(String key, String content) {

		// Only key "52" is parsed; every key, parsed or not, yields a new empty list.
		if (key.equals("52")) {
			
			// A content of exactly "1" carries no settings, so the defaults or earlier values
			// stay.
			if (!"1".equals(content)) {
			
				// Takes the second "#" field, then reads ";" fields after skipping its first: for
				// "a#b;1;0;1;1;0;1" the flags become dividend 1, application start 0, announcement
				// 1, listing 1, the fifth value is skipped, breaking news 1.
				CountingTokenizer tk1 = TokenizerFactory.create(content, "#");
				tk1.nextToken();
				
				CountingTokenizer tkSet = TokenizerFactory.create(tk1.nextToken(), ";");
				tkSet.nextToken();
				
				this.dividendAlert = tkSet.nextInt(); 
				this.applicationStartAlert = tkSet.nextInt();
				this.announcementDateAlert = tkSet.nextInt();
				this.listingDateAlert = tkSet.nextInt();
				tkSet.nextInt();
				this.breakingNewsAlert = tkSet.nextInt();
			}
			
		} else if (key.equals("53")) {
			
		}
		
		return new Vector();
	}
	
	/**
	 * This method is called when the tab is selected. It selects the home 
	 * menu of the specified tab.
	 */
	@Override
	public final void selectTab(int tabIndex) {
		// The chosen tab is saved to preferences, so onCreate can restore it through
		// tabMenuBar.selectTab on the next start.
		this.selectedTab = tabIndex;
		
		settings.setHomeTab(this.selectedTab);
		AppPreferences.saveHomeTab(this, settings);
		
		MWinner app = (MWinner) getApplication();
		// The result is discarded; the call has no effect here beyond whatever the getter does.
		app.isTeletextMode();

		// Selected menu.
		menuListView.setAdapter(menuAdapters[tabIndex]);
		// The adapter is swapped rather than the list contents, so each tab keeps its own rows and
		// onItemClick reads menuItems[selectedTab].
		menuAdapters[tabIndex].notifyDataSetChanged();
		
		// Tabs 0 to 2 track a page view; tab 2 builds its key with a different second flag, and
		// tab 3 tracks nothing.
		switch (tabIndex) {
			case 0: {			
				String group_id = AppUtil.buildOrientationKey(
					      							getApplication(), settings.getLanguage(), false, false, true) + "quotemenu";
				
				AppUtil.trackPageView();
				
				break;
			}
			
			case 1: {
				String group_id = AppUtil.buildOrientationKey(
	      									getApplication(), settings.getLanguage(), false, false, true) + "marketmenu";
				
				AppUtil.trackPageView();
				
				break;
			}
			
			case 2: {
				String group_id = AppUtil.buildOrientationKey(
						getApplication(), settings.getLanguage(), false, true, true) + "hometrade";
				
				AppUtil.trackPageView();
				
				break;
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.content.DialogInterface.OnClickListener
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		switch (dialogMode) {
			// Language selection
			case DIALOG_LANGUAGE: {
				// The dialog closes before the check, so picking the current language simply
				// dismisses it.
				dialog.dismiss();
				if (which == settings.getLanguage()) {
					return;
				}
				
				// Changes language.
				CookieSyncManager.createInstance(this);
				// Session cookies are dropped so web content is requested again under the new
				// language.
				CookieManager cm = CookieManager.getInstance();
				cm.removeSessionCookie();
				
				settings.setLanguage(which);
				AppPreferences.saveLanguage(this, settings);
				
				// Resets the static data update time.
				settings.setStaticDataUpdateTime(0L);
				AppPreferences.saveStaticDataUpdateTime(this, settings);
				
				MWinner app = ((MWinner) getApplication());
				// Clearing the enterprise menus makes the next populateEnterpriseMenu read the
				// config again, where names and URLs are chosen by the language code.
				app.setEnterpriseMenus((List) null);
				
				AppUtil.openDialogActivity(this, 9);			
				break;
			}
			
			// Data update setting.
			case 2: {
				dialog.dismiss();
				// The choice index is stored as the mode, matching the order of the data update
				// mode string array shown in onItemClick.
				settings.setDataUpdateMode(which);
				AppPreferences.saveDataUpdateMode(this, settings);
				break;
			}
			
			case DIALOG_SET_PORTFOLIO_NAME: {
				alertDialog.dismiss();
				
				// Trimmed and capped at ten characters: "  Long Portfolio X " becomes "Long
				// Portf".
				String s = portfolioNameInput.getText().toString().trim();
				if (s.length() > 10) {
					s = s.substring(0, 10);
				}
				
				// A blank name is ignored, leaving the saved name unchanged.
				if (s.equals("")) {
					return;
				}
				
				settings.setMyPortfolioName(s);
				AppPreferences.saveMyPortfolioName(this, settings);
				
				if (menuItems != null) {
					// Only the first My Portfolio row in the market tab is relabelled; its title
					// resource is cleared after the label is set.
					for (int i = 0; i < menuItems[0].size(); i ++) {
						MenuItem2 item = (MenuItem2) menuItems[0].get(i);
						if (item.getTarget() == MyPortfolioActivity.class) {
							String name = settings.getMyPortfolioName();
							name += getString(R.string.home_menu_named_portfolio);
							
							item.setLabel(name);
							
							item.clearTitleRes();
							break;
						}
					}
					menuAdapters[0].notifyDataSetChanged();
				}
				break;
			}
			
			case 17: {
				alertDialog.dismiss();
				AppUtil.openActivity(this, ConstantsHolder.loginActivityClass, true);
				break;
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// Must run before the session check, since the activity is being created even when it
		// finishes early.
		super.onCreate(savedInstanceState);
		
		// User has not login.
		MWinner app = (MWinner) getApplication();
		// Without a session the menu is opened and onCreate returns before any view or field is
		// set up, so later callbacks must tolerate null fields.
		if (app.getSession() == null) {
			AppUtil.openMenu(this, 101, false);
			return;
		}
		
		setContentView(R.layout.home);
		
		super.initViews();
		
		// Menu items
		tabMenuBar = (HomeTabMenuBar) findViewById(R.id.layout_home_menu_bar);
		tabMenuBar.setListener(this);
		
		// Four lists even though only tabs 0, 1 and 3 are filled here; tab 2 is filled by
		// populateEnterpriseMenu below.
		menuItems = new List[4];
		for (int i = 0; i < menuItems.length; i ++) {
			menuItems[i] = new Vector();
		}
		
		MWinner apps = ((MWinner) getApplication());
		apps.isTeletextMode();
		boolean isTeletext = apps.isTeletextMode();
		
		/*
		 *  Market tab
		 */
		//Quote
		if (isTeletext) {
			// Teletext mode replaces the quote entry with the teletext entry at the same position.
			menuItems[ 0 ].add(new MenuItem2(
					   R.string.home_menu_teletext,
					   ThemeResourceIds.teletextIcons[settings.getTheme()],
					   TeletextActivity.class));
		} else {
			menuItems[0].add(new MenuItem2(
			   				 R.string.home_menu_hk_quote, 
			   				 ThemeResourceIds.quoteIcons[settings.getTheme()], 
			   				 QuoteActivity.class));
		}
		
		//Stock Chart
		menuItems[0].add(new MenuItem2(
				 		 R.string.home_menu_stock_chart, 
		   				 ThemeResourceIds.chartIcons[settings.getTheme()], 
		   				 StockChartActivity.class));
	
		//Lastest Search
		menuItems[0].add(new MenuItem2(
				         R.string.home_menu_hk_lastest_search, 
				         ThemeResourceIds.latestIcons[settings.getTheme()], 
				         LatestSearchActivity.class));
		
		//My Portfolio
		String name = settings.getMyPortfolioName();
		// The row uses the title resource; a custom name is applied only from the portfolio-name
		// dialog in onClick.
		menuItems[0].add(new MenuItem2(
				         R.string.home_menu_my_portfolio, 
				         ThemeResourceIds.myStockIcons[settings.getTheme()], 
				         MyPortfolioActivity.class));
		
		//HK TOP 20
		menuItems[0].add(new MenuItem2(
						 R.string.home_menu_hk_top_20, 
						 ThemeResourceIds.top20Icons[settings.getTheme()], 
						 HKTopActivity.class));
		
		//Index Constituents
		menuItems[0].add(new MenuItem2(
						 R.string.home_menu_index_constituents,
						 ThemeResourceIds.indicesConstituentsIcons[settings.getTheme()],
						 ConstituentsActivity.class,
						 8));
		
		//Industry Constituents
		menuItems[0].add(new MenuItem2(
				         R.string.home_menu_industry_constituents,
				         ThemeResourceIds.industryConstituentsIcons[settings.getTheme()],
				         ConstituentsActivity.class,
				         9));
		
		//ETFs
		menuItems[0].add(new MenuItem2(
				         R.string.home_menu_etfs,
				         ThemeResourceIds.etfIcons[settings.getTheme()],
				         ConstituentsActivity.class,
				         10));
		
		//A + H
		menuItems[0].add(new MenuItem2(
						 R.string.home_menu_a_plus_h, 
						 ThemeResourceIds.aHIcons[settings.getTheme()], 
						 AHActivity.class));
		
		//Forex
		menuItems[0].add(new MenuItem2(
						 R.string.home_menu_forex, 
						 ThemeResourceIds.forexIcons[settings.getTheme()], 
						 ForexActivity.class));
		
		//HK Stock Finder
		menuItems[0].add(new MenuItem2(
						 R.string.home_menu_hk_stocks_finder, 
						 ThemeResourceIds.searchIcons[settings.getTheme()], 
						 StocksFinderActivity.class));

		//US Quote (page 55), the older US Quote (page 50), SH and SZ A-Share Quote (pages 56, 58)
		menuItems[0].add(new MenuItem2(R.string.page_title_us_quote, ThemeResourceIds.usQuoteIcons[settings.getTheme()], USQuote2Activity.class, 55));
		menuItems[0].add(new MenuItem2(R.string.page_title_us_quote, ThemeResourceIds.usQuoteIcons[settings.getTheme()], USQuoteActivity.class, 50));
		menuItems[0].add(new MenuItem2(R.string.page_title_a_share_quote, ThemeResourceIds.quoteIcons[settings.getTheme()], AQuoteActivity.class, 56));
		menuItems[0].add(new MenuItem2(R.string.page_title_sz_a_share_quote, ThemeResourceIds.quoteIcons[settings.getTheme()], AQuoteActivity.class, 58));
	
		/*
		 *  Research tab
		 */
		//Indices
		menuItems[1].add(new MenuItem2(
						 R.string.home_menu_indices, 
						 ThemeResourceIds.indicesIcons[settings.getTheme()], 
						 IndicesActivity.class));
		
		//News
		menuItems[1].add(new MenuItem2(
						 ThemeResourceIds.newsIcons[settings.getTheme()], 
						 !app.isGuestMode(), 
						 NewsActivity.class));
		
		//Dividend History
		int language = settings.getLanguage();
		menuItems[1].add(new MenuItem2(
				         R.string.home_menu_dividend_history, 
				         ThemeResourceIds.dividendHistoryIcons[settings.getTheme()], 
				         DividendHistoryActivity.class));

		//Basic Fundamentals
		menuItems[1].add(new MenuItem2(
						 R.string.home_menu_basic_fundamentals, 
						 ThemeResourceIds.bfIcons[settings.getTheme()], 
						 BasicFundamentalsActivity.class));
	
		//52 Week High/Low
		menuItems[1].add(new MenuItem2(
						 R.string.home_menu_52_week_high_low, 
						 ThemeResourceIds.weekHighLowIcons[settings.getTheme()], 
						 WeekHighLowActivity.class));
	
		//Industry Top 10
		menuItems[1].add(new MenuItem2(
						 R.string.home_menu_industry_top_10, 
						 ThemeResourceIds.industryTop10Icons[settings.getTheme()], 
						 IndustryTopTenActivity.class));

		//Financial Articles (page 20) and Investment Advice (page 40)
		menuItems[1].add(new MenuItem2(R.string.page_title_financial_article_special, ThemeResourceIds.financialSpecialIcons[settings.getTheme()], FinancialArticleListActivity.class, 20));
		menuItems[1].add(new MenuItem2(R.string.page_title_investment_advise, ThemeResourceIds.chartIcons[settings.getTheme()], InvestmentAdviseActivity.class, 40));

		//ADR, commodities, sponsor performance, IPO lists (pages 35-37), IPO calendar, corporate events
		menuItems[1].add(new MenuItem2(R.string.page_title_adr, ThemeResourceIds.adrIcons[settings.getTheme()], ADRActivity.class));
		menuItems[1].add(new MenuItem2(R.string.page_title_commodities, ThemeResourceIds.commoditiesIcons[settings.getTheme()], CommoditiesActivity.class));
		menuItems[1].add(new MenuItem2(R.string.page_title_sponsor_performance, ThemeResourceIds.sponsorPerformanceIcons[settings.getTheme()], SponsorPerformanceActivity.class));
		menuItems[1].add(new MenuItem2(R.string.page_title_current_ipos, ThemeResourceIds.currentIposIcons[settings.getTheme()], IPOListActivity.class, 35));
		menuItems[1].add(new MenuItem2(R.string.page_title_upcoming_ipos, ThemeResourceIds.upcomingIposIcons[settings.getTheme()], IPOListActivity.class, 36));
		menuItems[1].add(new MenuItem2(R.string.page_title_listed_ipos, ThemeResourceIds.listedIposIcons[settings.getTheme()], IPOListActivity.class, 37));
		menuItems[1].add(new MenuItem2(R.string.page_title_ipo_calendar, ThemeResourceIds.calendarIcons[settings.getTheme()], IPOCalendarActivity.class));
		menuItems[1].add(new MenuItem2(R.string.page_title_corporate_events, ThemeResourceIds.ceIcons[settings.getTheme()], CorporateEventsActivity.class));
		
		/*
		 *  Disclaimer tab
		 */
		//Language
		menuItems[3].add(new MenuItem2(
				         R.string.home_menu_language, 
				         ThemeResourceIds.languageIcons[settings.getTheme()], 
				         null));

		// The settings screens that have no other entry, with their page titles and icons
		menuItems[3].add(new MenuItem2(R.string.page_title_theme_and_up_down_color, ThemeResourceIds.styleChangeIcons[settings.getTheme()], ThemeAndUpDownColorActivity.class));
		menuItems[3].add(new MenuItem2(R.string.home_menu_data_update, ThemeResourceIds.dataUpdateIcons[settings.getTheme()], null));
		menuItems[3].add(new MenuItem2(R.string.page_title_power_saving_mode, ThemeResourceIds.powerSavingIcons[settings.getTheme()], PowerSavingModeActivity.class));
		menuItems[3].add(new MenuItem2(R.string.page_title_alert_setting, ThemeResourceIds.alertIcons[settings.getTheme()], AlertSettingActivity.class));
		menuItems[3].add(new MenuItem2(R.string.page_title_about_us, ThemeResourceIds.aboutUsIcons[settings.getTheme()], AboutUsActivity.class));

		//Disclaimer
		menuItems[3].add(new MenuItem2(
						 R.string.home_menu_disclaimer,
						 ThemeResourceIds.informationIcons[settings.getTheme()],
						 DisclaimerActivity.class));
		
		
		// Adapters must exist before tabMenuBar.selectTab below, since selectTab indexes
		// menuAdapters.
		menuAdapters = new NewsMenuAdapter[menuItems.length];
		menuAdapters[0] = new NewsMenuAdapter(this, menuItems[0], R.layout.list_item_home_menu);
		menuAdapters[1] = new NewsMenuAdapter(this, menuItems[1], R.layout.list_item_home_menu);
		menuAdapters[2] = new NewsMenuAdapter(this, menuItems[2], R.layout.list_item_home_menu);
		menuAdapters[3] = new NewsMenuAdapter(this, menuItems[3], R.layout.list_item_home_menu);
		// Adapter should be assigned to ListView in selectTab method.
		
		menuListView = (ListView) findViewById(R.id.list_view_home_menu);
		
		// The ad header occupies list position 0, so every row position is one higher than its
		// menu index.
		adHeaderView  = LayoutInflater.from(this).inflate(R.layout.ad, null);
		menuListView.addHeaderView(adHeaderView);
		View adView = adHeaderView.findViewById(R.id.layout_ad);
		// The ad layout starts hidden.
		adView.setVisibility(View.GONE);
		
		menuListView.setOnItemClickListener(this);
		
		// Restores the tab saved by the last selectTab call.
		tabMenuBar.selectTab(settings.getHomeTab());
		
		app.getEnterpriseMenus();
		
		// Builds tab 2 from the application's menus, reading the config if it holds none.
		populateEnterpriseMenu(app.getEnterpriseMenus());
		
		if (app.isSettingsChanged()) {
			app.setSettingsChanged(false);
			
			// This local shadows the settings field; from here on settings means the chart
			// settings.
			ChartSettings settings = app.getChartSettings();
			if (settings != null && (settings.isShowGrid() == true) ) {
				
				// Logs in again.
				recordLeaveTime = false;
				
				super.login();
				return;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * This method is called when the items in the list view is clicked.
	 * It opens corresponding activity.
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Subtracts the ad header row: position 3 maps to menu index 2. A header tap gives -1,
		// which makes get throw and the click is ignored.
		int i = position - 1;
		MenuItem2 item = null;
		
		try {
			item = (MenuItem2) menuItems[selectedTab].get(i);
		} catch (Exception e) {
			return;
		}
		
		switch (selectedTab) {
			case 0:
			case 1: {
				if (item.getTarget() != null) {
					// A request code other than -1 is forwarded as "page_id".
					if (item.getRequestCode() != -1) {
						Bundle data = new Bundle();
						data.putInt("page_id", item.getRequestCode());
						
						AppUtil.openActivity(this, item.getTarget(), true, data);
					} else {
						AppUtil.openActivity(this, item.getTarget(), true);
					}
				}
				break;
			}
	
			case 2: { // Enterprise tab
				if (item.getTarget() != null) {
					MWinner app = (MWinner) getApplication();
					
					// Open additional menu view
					Bundle data = new Bundle();
					
					// Info rows follow the three fixed rows in the same order as the application's
					// menu list, so list index 5 maps to menu 2.
					if (item.getTarget() ==  ConstantsHolder.infoActivityClass) {
						// Skips the three fixed enterprise items.
						i -= 3;
						WatchItem menuItem = (WatchItem) app.getEnterpriseMenus().get(i);
						data.putString("title", menuItem.getName());
						// The URL travels in the price field, where populateEnterpriseMenu stored
						// it.
						data.putString("url", menuItem.getPrice());
					}
					// Fixed enterprise rows open with an empty bundle.
					AppUtil.openActivity(this, item.getTarget(), true, data);
				}
				break;
			}
			
			case 3: { // Disclaimer tab
				if (item.getTarget() != null) {
					AppUtil.openActivity(this, item.getTarget(), true);
				} else {
					
					switch (item.getTitleRes()) {
						case R.string.home_menu_language: {
							// The dialog mode is set before showing so onClick reads the chosen
							// index as a language.
							dialogMode = DIALOG_LANGUAGE;
							int checkedItem = settings.getLanguage();
							
							alertDialog = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.language))
								.setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_language), checkedItem, this)
								.create();
								
							alertDialog.show();
							break;
						}
						
						case R.string.home_menu_data_update: {
							dialogMode = 2;
							int checkedItem = settings.getDataUpdateMode();		
		
							alertDialog = new AlertDialog.Builder(this)
								.setTitle(getString(R.string.data_change_flash))
								.setSingleChoiceItems(getResources().getStringArray(R.array.attributes_settings_data_update_mode), checkedItem, this)
								.create();
								
							alertDialog.show();
							break;
						}
					}
				}
				break;
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if (handler != null) {
			// Stops the banner retry loop so it does not keep running while the activity is
			// paused.
			handler.removeCallbacks(retryRunnable);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		// The locale is applied before super.onResume so resources resolved during resume use the
		// chosen language.
		AppUtil.setLanguage(getBaseContext(), settings.getLanguage());
		
		super.onResume();
		
		String name = settings.getMyPortfolioName();
	}
	
	
	/**
	 * This method is called when receive response.
	 */
	@Override
	public final void onDataReceived(String key, List items) {
		
		if (key.equals("17")) { // Enterprise Activity
			// An empty or null reply leaves the current enterprise menus as they are.
			if (items != null && items.size() > 0) {
				MWinner app = (MWinner) getApplicationContext();
				app.setEnterpriseMenus(items);
				
				// The list is non-empty here, so populateEnterpriseMenu keeps it and does not read
				// the config.
				populateEnterpriseMenu(app.getEnterpriseMenus());
			}
		} else if (key.equals("52")){
			
			MWinner app = (MWinner) getApplication();
			
			// Updates device with new alert settings.
			String gcm = GCMRegistrar.getRegistrationId(this);
			
			loadingDialog.show();
			
			requestTask = new ServerRequestTask(this);
			// The reply comes back under "53", handled by the branch below.
			requestTask.execute(
					new String[] { 
							"53",
							ApiUrls.getSetAlertUrl(
									gcm, 
									app.getAccessCode(),
									settings.getLanguage(), 
									this.applicationStartAlert, 
									this.announcementDateAlert, 
									this.listingDateAlert, 
									this.breakingNewsAlert,
									this.listingDateAlert) 
							});
		} else if (key.equals("53")) {
			AppUtil.openDialogActivity(this, 9);
		}
	}
	
	
	/**
	 * Loads enterprise action list.
	 * @param watchItems
	 */
	private void populateEnterpriseMenu(List watchItems) {
		// Cleared first so repeated calls, such as after a "17" reply, rebuild the rows instead of
		// appending.
		menuItems[2].clear();
		menuItems[2].add(new MenuItem2(
				R.string.home_menu_enterprise_trading, 
				R.drawable.ic_trade, 
				ConstantsHolder.tradingActivityClass));
		
		menuItems[2].add(new MenuItem2(
				R.string.home_menu_enterprise_order_status, 
				R.drawable.ic_order_status, 
				ConstantsHolder.orderStatusActivityClass));
		
		menuItems[2].add(new MenuItem2(
				R.string.home_menu_enterprise_portfolio, 
				R.drawable.ic_portfolio, 
				ConstantsHolder.portfolioActivityClass));
		
		// The list passed in is the one kept on the application. Items it already holds (the
		// server's "17" reply, or the config read before) are kept; the config is read only into
		// an empty list.
		boolean readConfig = watchItems == null || watchItems.isEmpty();
		if (watchItems == null) {
			watchItems = (List) new Vector();
		}
		
		XmlResourceParser parser = null;
		// Each Menu element becomes one WatchItem; text under the tag named by the upper-cased
		// language code sets its name, and under that code plus "URL" sets its URL, e.g. "EN" and
		// "ENURL" for code "en".
		parser = (XmlResourceParser) getResources().getXml(R.xml.enterprise_config);
		
		try {
			WatchItem menuItem = null;
			String tag = "";
			int event = XmlPullParser.START_DOCUMENT;
			// Advances past the document start before reading the first event type.
			parser.next();
			
			event = parser.getEventType();
			
			while (readConfig && event != XmlPullParser.END_DOCUMENT) {
				
				if (event == XmlPullParser.START_TAG) {
					// The last tag seen is kept, so each text event is matched against the nearest
					// preceding start or end tag.
					tag = parser.getName();
					
					if (tag.equals("Menu")) {
						menuItem = new WatchItem();
					}
				} else if (event == XmlPullParser.END_TAG) {
					tag = parser.getName();
					
					if (tag.equals("Menu")) {
						// The WatchItem is added when its Menu element closes, after its name and
						// URL have been set.
						watchItems.add(menuItem);
					}
				} else if (event == XmlPullParser.TEXT) {
					String lang = ThemeResourceIds.languageCodes[settings.getLanguage()].toUpperCase();
					
					if (tag.equals(lang + "URL")) {
						menuItem.setPrice(parser.getText());
					} else if (tag.equals(lang)) {
						menuItem.setName(parser.getText());
					}
				}
				
				event = parser.next();
			}
		} catch (Exception e) {
			// Keeps the menus parsed so far.
		}
		
		if (watchItems != null) {
			for (WatchItem item: (List<WatchItem>) watchItems) {
				// One info row per menu, after the three fixed rows, keeping the order onItemClick
				// relies on.
				menuItems[2].add(new MenuItem2(
						item.getName(), 
						ConstantsHolder.infoActivityClass));
			}
			
			// Every call rebuilds the rows, so the fixed items and the parsed items appear only
			// once.
			menuAdapters[2].notifyDataSetChanged();
		}
		
		((MWinner) getApplication()).setEnterpriseMenus(watchItems);
	}
}
