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
}
