package com.valletro.dzh;

import android.app.Application;
import android.content.res.Configuration;

import com.valletro.android.AppPreferences;
import com.valletro.android.model.BannerManager;
import com.valletro.android.model.ChartSettings;
import com.valletro.android.model.CodeEntry;
import com.valletro.android.model.StockFlags;
import com.valletro.android.model.TradeAccount;
import com.valletro.android.model.UserSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application: state shared by every screen and service. It holds the login account and the
 * logon reply (one ChartSettings), the session, the base URLs set at start-up (StartupTask) or
 * from the URL list (LoginConfigTask), the proxy, and the mode flags derived from the logon
 * reply's access level (AL, ChartSettings.selectedIndex): 2 = teletext demo, 3 = paid streaming.
 */
public class MWinner extends Application {

	// Login account and logon reply (user id/password in title/subtitle, AL in selectedIndex)
	private ChartSettings chartSettings;
	// Set once a login result has been stored; null sends screens to the login menu (101)
	private Object session;
	/**
	 * Gates accessLevel and isHsifEnabled. While false, every mode reads as AL 0, even with a
	 * logon reply stored.
	 */
	private boolean loggedIn;
	private boolean sessionAlive;
	private StockFlags stockFlags;
	private CodeEntry selectedCode;

	private UserSettings userSettings;
	private boolean settingsChanged;
	private BannerManager bannerSettings;
	private List enterpriseMenus;
	// Index quotes shown by the indices bar, by code
	private final Map quotes = new HashMap();
	private Object stockList;

	private boolean foreground;
	private boolean ready;
	private boolean dataExpired;
	private boolean pendingPasswordChange;
	private long timestamp;
	private long leaveTime;
	private long lastActiveTime;

	// Version string the server advertises (first token of getversion)
	private String accessCode;
	private int userLevel;
	private String versionName;

	private String networkName;
	private int connectionState;
	private String proxyHost;
	private int proxyPort;

	private String logonUrl;
	private String sessionUrl;
	private String delayQuoteUrl;
	private String delayTop20Url;
	private String delayWatchListUrl;
	private String delayNewsHeadlineUrl;
	private String delayNewsContentUrl;
	private String rtQuoteUrl;
	private String rtTop20Url;
	private String rtWatchListUrl;
	private String rtNewsHeadlineUrl;
	private String rtNewsContentUrl;
	private String indexUrl;
	private String stockSearchUrl;
	private String chartUrl;
	private String enUrl;
	private String tcUrl;
	private String scUrl;

	// ---- login account, logon reply and session

	public final ChartSettings getChartSettings() {
		return chartSettings;
	}

	/**
	 * Stores a login result (logon reply or trade login); null (logout, quit) also ends the
	 * session.
	 */
	public final void setChartSettings(ChartSettings settings) {
		chartSettings = settings;
		// session is this same object, so getSession() is non-null exactly while a login result is
		// stored.
		session = settings;
	}

	/**
	 * Stores the saved login account without starting a session.
	 */
	public final void setUserAccount(ChartSettings settings) {
		// session is left unchanged, so a saved account alone keeps guest mode.
		chartSettings = settings;
	}

	public final Object getSession() {
		return session;
	}

	public final boolean isGuestMode() {
		// Always the opposite of isEnterpriseMode(). Both depend only on session.
		return session == null;
	}

	public final boolean isEnterpriseMode() {
		return session != null;
	}

	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public final boolean isLoggedIn() {
		return loggedIn;
	}

	public final void setSessionAlive(boolean alive) {
		sessionAlive = alive;
	}

	public final StockFlags getStockFlags() {
		return stockFlags;
	}

	public final void setStockFlags(StockFlags flags) {
		stockFlags = flags;
	}

	/**
	 * The trading account of the login (the StockFlags the login screen keeps).
	 */
	public final TradeAccount getAccount() {
		// The same object as getStockFlags(), typed as TradeAccount.
		return stockFlags;
	}

	public final void setSelectedCode(CodeEntry code) {
		selectedCode = code;
	}

	public final String getTradeLogin() {
		// Null before a trade login is stored, as is getTradePassword().
		return stockFlags == null ? null : stockFlags.getTitle();
	}

	public final String getTradePassword() {
		return stockFlags == null ? null : stockFlags.getCaption();
	}

	public final int getAccountType() {
		// Account type 1 when no trade login is stored.
		return stockFlags == null ? 1 : stockFlags.getAccountType();
	}

	public final boolean hasPendingPasswordChange() {
		return pendingPasswordChange;
	}

	public final void setPendingPasswordChange() {
		pendingPasswordChange = true;
	}

	public final void clearPendingPasswordChange() {
		pendingPasswordChange = false;
	}

	// ---- modes, from the logon reply's access level

	private int accessLevel() {
		// 0 when not logged in or no reply is stored, so teletext and real-time are both off.
		return (loggedIn && chartSettings != null) ? chartSettings.getSelectedIndex() : 0;
	}

	/**
	 * Teletext (streaming) screens: AL 2 (demo) and AL 3 (paid).
	 */
	public final boolean isTeletextMode() {
		int level = accessLevel();
		// AL 2 is teletext with delayed data, AL 3 is teletext with real-time data, and 0 or 1 are
		// neither.
		return level == 2 || level == 3;
	}

	/**
	 * Real-time data: only the paid level AL 3; everyone else gets delayed data.
	 */
	public final boolean isRealTime() {
		return accessLevel() == 3;
	}

	public final boolean isDelayed() {
		return !isRealTime();
	}

	/**
	 * HSI futures: the logon reply's Future flag (ChartSettings.width).
	 */
	public final boolean isHsifEnabled() {
		// Only a Future flag of exactly 1 enables futures.
		return loggedIn && chartSettings != null && chartSettings.getWidth() == 1;
	}

	public final boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public final void setUserLevel(int level) {
		userLevel = level;
	}

	public final void setDataExpired(boolean expired) {
		dataExpired = expired;
	}

	// ---- settings, menus, quotes

	/**
	 * The user settings as last saved (read anew on each call).
	 */
	public final UserSettings getUserSettings() {
		// Reloaded from preferences on every call, so saves made elsewhere are seen.
		// isSettingsLoaded() turns true after the first call.
		userSettings = AppPreferences.loadAppSettings(this);
		return userSettings;
	}

	public final boolean isSettingsLoaded() {
		return userSettings != null;
	}

	public final boolean isSettingsChanged() {
		return settingsChanged;
	}

	public final void setSettingsChanged(boolean changed) {
		settingsChanged = changed;
	}

	public final BannerManager getBannerSettings() {
		return bannerSettings;
	}

	public final List getEnterpriseMenus() {
		// Null until setEnterpriseMenus is called.
		return enterpriseMenus;
	}

	public final void setEnterpriseMenus(List menus) {
		enterpriseMenus = menus;
	}

	/**
	 * The live map itself. IndicesRefreshTask writes into it from its fetch thread.
	 */
	public final Map getQuotes() {
		return quotes;
	}

	public final void setStockList(Object list) {
		stockList = list;
	}

	// ---- app state

	public final void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	public final boolean isRunning() {
		// Reflects the last setForeground value.
		return foreground;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final void setTimestamp(long time) {
		timestamp = time;
	}

	public final void setLeaveTime(long time) {
		leaveTime = time;
	}

	public final void setLastActiveTime(long time) {
		lastActiveTime = time;
	}

	public final long getLastActiveTime() {
		return lastActiveTime;
	}

	public final void setVersionName(String name) {
		versionName = name;
	}

	public final void setAccessCode(String code) {
		accessCode = code;
	}

	public final String getAccessCode() {
		return accessCode;
	}

	// ---- network

	public final void setNetworkName(String name) {
		networkName = name;
	}

	public final void setConnectionState(int state) {
		connectionState = state;
	}

	public final String getProxyHost() {
		return proxyHost;
	}

	public final void setProxyHost(String host) {
		proxyHost = host;
	}

	public final int getProxyPort() {
		return proxyPort;
	}

	public final void setProxyPort(int port) {
		proxyPort = port;
	}

	// ---- base URLs

	public final void setLogonUrl(String url) {
		logonUrl = url;
	}

	public final void setSessionUrl(String url) {
		sessionUrl = url;
	}

	public final void setDelayQuoteUrl(String url) {
		delayQuoteUrl = url;
	}

	public final void setDelayTop20Url(String url) {
		delayTop20Url = url;
	}

	public final void setDelayWatchListUrl(String url) {
		delayWatchListUrl = url;
	}

	public final void setDelayNewsHeadlineUrl(String url) {
		delayNewsHeadlineUrl = url;
	}

	public final void setDelayNewsContentUrl(String url) {
		delayNewsContentUrl = url;
	}

	public final void setRtQuoteUrl(String url) {
		rtQuoteUrl = url;
	}

	public final void setRtTop20Url(String url) {
		rtTop20Url = url;
	}

	public final void setRtWatchListUrl(String url) {
		rtWatchListUrl = url;
	}

	public final void setRtNewsHeadlineUrl(String url) {
		rtNewsHeadlineUrl = url;
	}

	public final void setRtNewsContentUrl(String url) {
		rtNewsContentUrl = url;
	}

	public final void setIndexUrl(String url) {
		indexUrl = url;
	}

	public final void setStockSearchUrl(String url) {
		stockSearchUrl = url;
	}

	public final void setChartUrl(String url) {
		chartUrl = url;
	}

	public final void setEnUrl(String url) {
		enUrl = url;
	}

	public final void setTcUrl(String url) {
		tcUrl = url;
	}

	public final void setScUrl(String url) {
		scUrl = url;
	}

	public final String getChartBaseUrl() {
		return chartUrl;
	}

	public final String getQuoteBaseUrl() {
		// Delayed bases serve the quote, watch list and news getters. The quote, watch list and
		// news-list getters below map to different fields than their names suggest.
		return delayQuoteUrl;
	}

	public final String getQuoteListBaseUrl() {
		return delayWatchListUrl;
	}

	public final String getNewsListBaseUrl() {
		return delayNewsHeadlineUrl;
	}

	public final String getRealTimeNewsListBaseUrl() {
		return rtNewsHeadlineUrl;
	}

	public final String getNewsDetailBaseUrl() {
		return delayNewsContentUrl;
	}

	public final String getRealTimeNewsDetailBaseUrl() {
		return rtNewsContentUrl;
	}

	public final String getSearchBaseUrl() {
		return stockSearchUrl;
	}

	// mobile-quote servlet, type=21
	public final String getStockDetailBaseUrl() {
		// The stock detail, ranking and real-time list getters return the rt* URLs whatever the
		// access level is.
		return rtQuoteUrl;
	}

	// mobile-quote servlet, type=23
	public final String getRankingBaseUrl() {
		return rtTop20Url;
	}

	// mobile-quote servlet, type=24/27
	public final String getRealTimeListBaseUrl() {
		return rtWatchListUrl;
	}

	public final String getSectorStocksBaseUrl() {
		// Sector stocks use indexUrl, and market stocks use delayTop20Url.
		return indexUrl;
	}

	public final String getMarketStocksBaseUrl() {
		return delayTop20Url;
	}

	/**
	 * The real-time quote page in the user's language (0 en, 1 sc, 2 tc).
	 */
	public final String getMemberPageBaseUrl() {
		// Settings are read anew here. Any language other than 1 or 2 falls back to the English
		// page.
		switch (getUserSettings().getLanguage()) {
		case 1:
			return scUrl;
		case 2:
			return tcUrl;
		default:
			return enUrl;
		}
	}
}
