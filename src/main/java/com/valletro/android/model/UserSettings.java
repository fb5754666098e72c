package com.valletro.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plain settings holder; every int defaults to 0 and the lists and map stay null until set.
 */
public final class UserSettings
{
    private int refreshInterval;
    private int chartPeriod;
    private int chartType;
    private boolean soundEnabled;
    private String lastSymbol;
    private String lastMarket;
    private String lastTheme;
    private String lastLanguage;
    private boolean vibrateEnabled;
    private int fontScale;
    private long lastSyncTime;
    private int startPage;
    private int defaultTab;
    private int sortMode;
    private int sortOrder;
    private int listColumns;
    private int zoomLevel;
    private int colorScheme;
    private int pollSeconds;
    private int selectedIndex;
    private int layoutMode;
    private int decimalPlaces;
    private ArrayList recentCodes;
    private ArrayList favoriteCodes;
    private int historyLimit;
    private HashMap alertMap;
    private List watchList;
    private long lastUpdateMillis;
    private boolean notifyEnabled;
    private boolean autoRefresh;
    private boolean darkMode;
    private int displayRows;
    private int displayColumns;
    private int priceColumn;
    private int volumeColumn;
    private int changeColumn;
    private int nameColumn;
    private int newsOption;
    private int hsifMode;
    private boolean myPortfolioChanged;

    public final int getRefreshInterval()
    {
        return refreshInterval;
    }

    public final int getChartPeriod()
    {
        return chartPeriod;
    }

    public final int getChartType()
    {
        return chartType;
    }

    public final boolean getSoundEnabled()
    {
        return soundEnabled;
    }

    public final String getLastSymbol()
    {
        return lastSymbol;
    }

    public final String getLastMarket()
    {
        return lastMarket;
    }

    public final String getLastTheme()
    {
        return lastTheme;
    }

    public final String getLastLanguage()
    {
        return lastLanguage;
    }

    public final boolean getVibrateEnabled()
    {
        return vibrateEnabled;
    }

    public final int getFontScale()
    {
        return fontScale;
    }

    public final long getLastSyncTime()
    {
        return lastSyncTime;
    }

    public final int getStartPage()
    {
        return startPage;
    }

    public final void setLastUpdateMillis(long loadTime)
    {
        this.lastUpdateMillis = loadTime;
    }

    public final void setLastSymbol(String name)
    {
        this.lastSymbol = name;
    }

    /**
     * The list is stored as given, not copied, so later changes by the caller show through here.
     */
    public final void setRecentCodes(ArrayList list)
    {
        this.recentCodes = list;
    }

    public final void setAlertMap(HashMap map)
    {
        this.alertMap = map;
    }

    public final void setWatchList(List list)
    {
        this.watchList = list;
    }

    public final void setNotifyEnabled(boolean enabled)
    {
        this.notifyEnabled = enabled;
    }

    /**
     * Moves the code to the front, removing an earlier copy, and trims the list to at most 50
     * entries by dropping the oldest. setRecentCodes must be called first or this throws on null.
     */
    public final boolean addRecentCode(int pos)
    {
        // The int is boxed to an Integer, so indexOf finds an equal Integer value rather than
        // treating pos as a position.
        int idx = recentCodes.indexOf(pos);
        if (idx != -1)
        {
            // remove(int) takes an index here, so it drops the matching entry instead of looking
            // for a value.
            recentCodes.remove(idx);
        }
        recentCodes.add(0, pos);
        if (recentCodes.size() > 50)
        {
            recentCodes.remove(recentCodes.size() - 1);
        }
        return true;
    }

    public final int getSortMode()
    {
        return sortMode;
    }

    public final void setLastSyncTime(long value)
    {
        this.lastSyncTime = value;
    }

    public final void setLastMarket(String market)
    {
        this.lastMarket = market;
    }

    public final void setFavoriteCodes(ArrayList list)
    {
        this.favoriteCodes = list;
    }

    public final void setAutoRefresh(boolean enabled)
    {
        this.autoRefresh = enabled;
    }

    /**
     * Refuses once 50 codes are held, even when pos is already present and would only move to the
     * front. Returns false only in that case.
     */
    public final boolean addFavoriteCode(int pos)
    {
        if (favoriteCodes.size() >= 50)
        {
            return false;
        }
        // Like addRecentCode, an existing copy is removed so the code appears once, at the front.
        int idx = favoriteCodes.indexOf(pos);
        if (idx != -1)
        {
            favoriteCodes.remove(idx);
        }
        favoriteCodes.add(0, pos);
        return true;
    }

    public final int getSortOrder()
    {
        return sortOrder;
    }

    public final void setStartPage(int pageIndex)
    {
        this.startPage = pageIndex;
    }

    public final void setLastTheme(String theme)
    {
        this.lastTheme = theme;
    }

    public final void setDarkMode(boolean enabled)
    {
        this.darkMode = enabled;
    }

    public final int getListColumns()
    {
        return listColumns;
    }

    public final void setSortMode(int mode)
    {
        this.sortMode = mode;
    }

    public final void setSoundEnabled(boolean enabled)
    {
        this.soundEnabled = enabled;
    }

    public final int getZoomLevel()
    {
        return zoomLevel;
    }

    public final void setSortOrder(int Order)
    {
        this.sortOrder = Order;
    }

    public final void setVibrateEnabled(boolean enabled)
    {
        this.vibrateEnabled = enabled;
    }

    public final int getColorScheme()
    {
        return colorScheme;
    }

    public final void setListColumns(int enabled)
    {
        this.listColumns = enabled;
    }

    public final int getLayoutMode()
    {
        return layoutMode;
    }

    public final void setZoomLevel(int level)
    {
        this.zoomLevel = level;
    }

    public final ArrayList getRecentCodes()
    {
        return recentCodes;
    }

    public final void setColorScheme(int scheme)
    {
        this.colorScheme = scheme;
    }

    public final ArrayList getFavoriteCodes()
    {
        return favoriteCodes;
    }

    public final void setLayoutMode(int layout)
    {
        this.layoutMode = layout;
    }

    public final int getPollSeconds()
    {
        return pollSeconds;
    }

    public final void setPollSeconds(int seconds)
    {
        this.pollSeconds = seconds;
    }

    public final int getHistoryLimit()
    {
        return historyLimit;
    }

    public final void setHistoryLimit(int limit)
    {
        this.historyLimit = limit;
    }

    public final int getDecimalPlaces()
    {
        return decimalPlaces;
    }

    public final void setDecimalPlaces(int places)
    {
        this.decimalPlaces = places;
    }

    public final HashMap getAlertMap()
    {
        return alertMap;
    }

    public final void setDisplayRows(int rows)
    {
        this.displayRows = rows;
    }

    public final List getWatchList()
    {
        return watchList;
    }

    public final void setDefaultTab(int tab)
    {
        this.defaultTab = tab;
    }

    public final long getLastUpdateMillis()
    {
        return lastUpdateMillis;
    }

    public final void setDisplayColumns(int cols)
    {
        this.displayColumns = cols;
    }

    public final void setSelectedIndex(int index)
    {
        this.selectedIndex = index;
    }

    public final boolean getNotifyEnabled()
    {
        return notifyEnabled;
    }

    public final void setPriceColumn(int showPrice)
    {
        this.priceColumn = showPrice;
    }

    public final boolean getAutoRefresh()
    {
        return autoRefresh;
    }

    public final void setVolumeColumn(int showVolume)
    {
        this.volumeColumn = showVolume;
    }

    public final boolean getDarkMode()
    {
        return darkMode;
    }

    public final int getDisplayRows()
    {
        return displayRows;
    }

    public final void setChangeColumn(int showChange)
    {
        this.changeColumn = showChange;
    }

    public final int getDefaultTab()
    {
        return defaultTab;
    }

    public final void setNameColumn(int showName)
    {
        this.nameColumn = showName;
    }

    public final int getDisplayColumns()
    {
        return displayColumns;
    }

    public final void setRefreshInterval(int interval)
    {
        this.refreshInterval = interval;
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final void setChartPeriod(int period)
    {
        this.chartPeriod = period;
    }

    public final int getPriceColumn()
    {
        return priceColumn;
    }

    public final void setChartType(int type)
    {
        this.chartType = type;
    }

    public final int getVolumeColumn()
    {
        return volumeColumn;
    }

    public final void setFontScale(int scale)
    {
        this.fontScale = scale;
    }

    public final int getChangeColumn()
    {
        return changeColumn;
    }

    public final int getNameColumn()
    {
        return nameColumn;
    }

    // Names the screens and AppPreferences use for the fields above. Each pair reads and writes
    // the same field AppPreferences saves under the preference key named in the comment.

    // "language"
    public final int getLanguage() { return sortMode; }

    public final int getLanguageType() { return sortMode; }

    public final void setLanguage(int language) { this.sortMode = language; }

    // "theme"
    public final int getTheme() { return sortOrder; }

    public final int getThemeIndex() { return sortOrder; }

    public final void setTheme(int theme) { this.sortOrder = theme; }

    // "up_down_color"
    public final int getColorMode() { return listColumns; }

    public final int getUpDownColor() { return listColumns; }

    public final int getUpDownColorStyle() { return listColumns; }

    public final int getUpDownColorScheme() { return listColumns; }

    public final void setUpDownColor(int color) { this.listColumns = color; }

    // "data_link_version"
    public final int getDataLinkVersion() { return startPage; }

    public final void setDataLinkVersion(int version) { this.startPage = version; }

    // "data_storage_version"
    public final int getDataStorageVersion() { return defaultTab; }

    public final void setDataStorageVersion(int version) { this.defaultTab = version; }

    // "data_update_mode"
    public final int getDataUpdateMode() { return zoomLevel; }

    public final void setDataUpdateMode(int mode) { this.zoomLevel = mode; }

    // "indices_auto_flip"
    public final void setIndicesAutoFlip(int flip) { this.colorScheme = flip; }

    // "home_tab"
    public final int getHomeTab() { return layoutMode; }

    public final void setHomeTab(int tab) { this.layoutMode = tab; }

    // "teletext_tab"
    public final void setTeletextTab(int tab) { this.decimalPlaces = tab; }

    // "news_font_size"
    public final void setNewsFontSize(int size) { this.pollSeconds = size; }

    // "financial_article_scale"
    public final int getFinancialArticleScale() { return selectedIndex; }

    public final void setFinancialArticleScale(int scale) { this.selectedIndex = scale; }

    // "latest_dual_quote"
    public final void setLatestDualQuote(int code) { this.historyLimit = code; }

    // "static_data_update_time"
    public final void setStaticDataUpdateTime(long time) { this.lastUpdateMillis = time; }

    // "show_broker_name", "show_broker_interchange_tip", "show_broker_scroll_tip"
    public final void setShowBrokerName(boolean show) { this.notifyEnabled = show; }

    public final void setShowBrokerInterchangeTip(boolean show) { this.autoRefresh = show; }

    public final void setShowBrokerScrollTip(boolean show) { this.darkMode = show; }

    // "my_portfolio_menu_tip_count"
    public final void setMyPortfolioMenuTipCount(int count) { this.displayColumns = count; }

    // "etf_position", "industry_constituents_position", "index_constituents_position",
    // "industry_top_ten_position"
    public final int getEtfPosition() { return priceColumn; }

    public final void setEtfPosition(int position) { this.priceColumn = position; }

    public final int getIndustryConstituentsPosition() { return volumeColumn; }

    public final void setIndustryConstituentsPosition(int position) { this.volumeColumn = position; }

    public final int getIndexConstituentsPosition() { return changeColumn; }

    public final void setIndexConstituentsPosition(int position) { this.changeColumn = position; }

    public final void setIndustryTopTenPosition(int position) { this.nameColumn = position; }

    // "live_pick_rating", "live_pick_bull_model", "live_pick_bear_model" (InvestmentAdviseActivity
    // keeps the bullish pattern in chart period and the bearish one in chart type)
    public final void setLivePickRating(int rating) { this.refreshInterval = rating; }

    public final void setLivePickBullModel(int model) { this.chartPeriod = model; }

    public final void setLivePickBearModel(int model) { this.chartType = model; }

    // "power_saving_mode"
    public final void setPowerSavingMode(boolean enabled) { this.soundEnabled = enabled; }

    // "my_portfolio_name"
    public final String getPortfolioName() { return lastSymbol; }

    public final void setPortfolioName(String name) { this.lastSymbol = name; }

    public final void setMyPortfolioName(String name) { this.lastSymbol = name; }

    // "us_quote_previous_search"
    public final String getUsSymbol() { return lastMarket; }

    public final void setUsSymbol(String symbol) { this.lastMarket = symbol; }

    public final String getUsQuoteSymbol() { return lastMarket; }

    public final void setUsQuoteSymbol(String symbol) { this.lastMarket = symbol; }

    public final void setUsQuotePreviousSearch(String symbol) { this.lastMarket = symbol; }

    // "a_quote_previous_search" (Shanghai); the Shenzhen code has no saved value, so AQuoteActivity
    // falls back to its default
    public final String getShStockCode() { return lastTheme; }

    public final void setAQuotePreviousSearch(String code) { this.lastTheme = code; }

    public final String getSzStockCode() { return lastLanguage; }

    // "t_and_c_agreement"
    public final void setTermsAgreement(boolean agreed) { this.vibrateEnabled = agreed; }

    // "apps_version_code"
    public final void setAppsVersionCode(int versionCode) { this.fontScale = versionCode; }

    // "last_update_time"
    public final void setLastUpdateTime(long time) { this.lastSyncTime = time; }

    // "latest_search"
    public final ArrayList getLatestSearches() { return recentCodes; }

    public final ArrayList getStockCodes() { return recentCodes; }

    public final void setLatestSearch(ArrayList list) { this.recentCodes = list; }

    public final boolean addLatestSearch(int code) { return addRecentCode(code); }

    /**
     * Puts the code first in the latest searches, where requestQuote looks for the code to show.
     */
    public final void setLastCode(int code) { addRecentCode(code); }

    // "my_portfolio"
    public final ArrayList getMyPortfolio() { return favoriteCodes; }

    public final void setMyPortfolio(ArrayList list) { this.favoriteCodes = list; }

    public final boolean addMyPortfolio(int code) { return addFavoriteCode(code); }

    public final boolean addToMyPortfolio(int code) { return addFavoriteCode(code); }

    /**
     * Marks the portfolio as changed after a code was added to it.
     */
    public final void updateMyPortfolio() { this.myPortfolioChanged = true; }

    public final void markFavoritesChanged() { this.myPortfolioChanged = true; }

    // "spread_table"
    public final void setSpreadTable(HashMap map) { this.alertMap = map; }

    // "special_spread"
    public final void setSpecialSpread(List list) { this.watchList = list; }

    public final List getSpecialTickCodes() { return watchList; }

    public final List getFixedStepSymbols() { return watchList; }

    // Device type (not persisted, queried on every load)
    public final void setDeviceType(int type) { this.displayRows = type; }

    public final int getDisplayMode() { return displayRows; }

    public final int getNewsOption() { return newsOption; }

    public final int getHsifMode() { return hsifMode; }
}
