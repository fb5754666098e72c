/*
 * Holds a user's app preferences and two code lists as plain fields, with getters and setters that
 * store and return values unchanged. The only logic is in addLatestSearch and addMyPortfolio. Each
 * removes an earlier copy of the code before inserting it at index 0, and each needs
 * setLatestSearch or setMyPortfolio to have supplied its list first. No method is synchronized,
 * and lists and maps are held by reference, so a caller that changes them also changes this
 * object's state.
 */
package com.valletro.android.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UserSettings
{
    /**
     * Ints and longs start at 0 and booleans at false, and none of the setters validate ranges.
     */
    private int livePickRating;
    private int livePickBullModel;
    private int livePickBearModel;
    private boolean powerSavingMode;
    private String myPortfolioName;
    private String usQuotePreviousSearch;
    private String aQuotePreviousSearch;
    private String szStockCode;
    private boolean termsAgreement;
    private int appsVersionCode;
    /**
     * Both update times are raw longs stored as given; this class applies no unit or clock of its
     * own.
     */
    private long lastUpdateTime;
    private int dataLinkVersion;
    private int dataStorageVersion;
    private int language;
    private int theme;
    private int upDownColor;
    private int dataUpdateMode;
    private int indicesAutoFlip;
    private int newsFontSize;
    private int financialArticleScale;
    private int homeTab;
    private int teletextTab;
    /**
     * The add methods insert boxed Integers, and indexOf matches by equals, so a list set from
     * outside that holds other number types, such as Long, will not match an int code. Both lists
     * are null until their setters run.
     */
    private ArrayList latestSearch;
    private ArrayList myPortfolio;
    private int latestDualQuote;
    /**
     * These stay null until setSpreadTable or setSpecialSpread runs, and the getters return the
     * same map or list that was passed in.
     */
    private HashMap spreadTable;
    private List specialSpread;
    private long staticDataUpdateTime;
    private boolean showBrokerName;
    private boolean showBrokerInterchangeTip;
    private boolean showBrokerScrollTip;
    private int deviceType;
    private int myPortfolioMenuTipCount;
    private int etfPosition;
    private int industryConstituentsPosition;
    private int indexConstituentsPosition;
    private int industryTopTenPosition;
    private int newsOption;
    private int hsifMode;
    private boolean myPortfolioChanged;

    public final int getLivePickRating()
    {
        return livePickRating;
    }

    public final int getLivePickBullModel()
    {
        return livePickBullModel;
    }

    public final int getLivePickBearModel()
    {
        return livePickBearModel;
    }

    public final boolean getPowerSavingMode()
    {
        return powerSavingMode;
    }

    public final String getMyPortfolioName()
    {
        return myPortfolioName;
    }

    public final String getUsQuotePreviousSearch()
    {
        return usQuotePreviousSearch;
    }

    public final String getAQuotePreviousSearch()
    {
        return aQuotePreviousSearch;
    }

    public final String getSzStockCode()
    {
        return szStockCode;
    }

    public final boolean getTermsAgreement()
    {
        return termsAgreement;
    }

    public final int getAppsVersionCode()
    {
        return appsVersionCode;
    }

    public final long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public final int getDataLinkVersion()
    {
        return dataLinkVersion;
    }

    public final void setStaticDataUpdateTime(long loadTime)
    {
        this.staticDataUpdateTime = loadTime;
    }

    public final void setMyPortfolioName(String name)
    {
        this.myPortfolioName = name;
    }

    /**
     * Stores the list reference itself, not a copy, so later edits by either side are shared.
     */
    public final void setLatestSearch(ArrayList list)
    {
        this.latestSearch = list;
    }

    public final void setSpreadTable(HashMap map)
    {
        this.spreadTable = map;
    }

    public final void setSpecialSpread(List list)
    {
        this.specialSpread = list;
    }

    public final void setShowBrokerName(boolean enabled)
    {
        this.showBrokerName = enabled;
    }

    /**
     * Moves the code to the front, removing an earlier copy, and trims the list to at most 50
     * entries by dropping the oldest. setLatestSearch must be called first or this throws on null.
     */
    public final boolean addLatestSearch(int pos)
    {
        // pos is boxed here, so indexOf searches by value, while remove(idx) below takes an int
        // and removes by position; a call with the boxed code would remove by value instead.
        int idx = latestSearch.indexOf(pos);
        if (idx != -1)
        {
            latestSearch.remove(idx);
        }
        // Example: with [7, 3, 9], adding 3 finds index 1 and removes it to give [7, 9], then
        // inserts 3 at the front for [3, 7, 9].
        latestSearch.add(0, pos);
        // Each call grows the list by at most one, so removing a single tail element restores the
        // cap; a list set in with more than 50 entries is not cut back to 50 in one call.
        if (latestSearch.size() > 50)
        {
            latestSearch.remove(latestSearch.size() - 1);
        }
        // The result is always true, so callers cannot tell a moved code from a new one.
        return true;
    }

    public final int getLanguage()
    {
        return language;
    }

    public final void setLastUpdateTime(long value)
    {
        this.lastUpdateTime = value;
    }

    public final void setUsQuotePreviousSearch(String market)
    {
        this.usQuotePreviousSearch = market;
    }

    /**
     * Like setLatestSearch, this keeps the caller's list itself.
     */
    public final void setMyPortfolio(ArrayList list)
    {
        this.myPortfolio = list;
    }

    public final void setShowBrokerInterchangeTip(boolean enabled)
    {
        this.showBrokerInterchangeTip = enabled;
    }

    public final boolean addMyPortfolio(int pos)
    {
        // The size check runs before the duplicate search, so on a full list even a code already
        // present is refused and not moved: with 50 entries including 5, addMyPortfolio(5) returns
        // false and leaves the order as it was.
        if (myPortfolio.size() >= 50)
        {
            return false;
        }
        // Like addLatestSearch, an existing copy is removed so the code appears once, at the front.
        int idx = myPortfolio.indexOf(pos);
        if (idx != -1)
        {
            myPortfolio.remove(idx);
        }
        // Unlike addLatestSearch, nothing is trimmed here, and the size check above is the only
        // bound; a list set in with more than 50 entries is kept as it is but refuses every add.
        myPortfolio.add(0, pos);
        // true means the code is now at index 0, and false comes only from the full-list check.
        return true;
    }

    public final int getTheme()
    {
        return theme;
    }

    /**
     * Setters such as this one store their argument unchanged whatever the parameter is called;
     * here the value goes into dataLinkVersion.
     */
    public final void setDataLinkVersion(int pageIndex)
    {
        this.dataLinkVersion = pageIndex;
    }

    public final void setAQuotePreviousSearch(String theme)
    {
        this.aQuotePreviousSearch = theme;
    }

    public final void setShowBrokerScrollTip(boolean enabled)
    {
        this.showBrokerScrollTip = enabled;
    }

    public final int getUpDownColor()
    {
        return upDownColor;
    }

    public final void setLanguage(int mode)
    {
        this.language = mode;
    }

    public final void setPowerSavingMode(boolean enabled)
    {
        this.powerSavingMode = enabled;
    }

    public final int getDataUpdateMode()
    {
        return dataUpdateMode;
    }

    public final void setTheme(int Order)
    {
        this.theme = Order;
    }

    public final void setTermsAgreement(boolean enabled)
    {
        this.termsAgreement = enabled;
    }

    public final int getIndicesAutoFlip()
    {
        return indicesAutoFlip;
    }

    public final void setUpDownColor(int enabled)
    {
        this.upDownColor = enabled;
    }

    public final int getHomeTab()
    {
        return homeTab;
    }

    public final void setDataUpdateMode(int level)
    {
        this.dataUpdateMode = level;
    }

    /**
     * Returns the live list, so edits made by the caller bypass the duplicate and size rules of
     * the add methods.
     */
    public final ArrayList getLatestSearch()
    {
        return latestSearch;
    }

    public final void setIndicesAutoFlip(int scheme)
    {
        this.indicesAutoFlip = scheme;
    }

    public final ArrayList getMyPortfolio()
    {
        return myPortfolio;
    }

    public final void setHomeTab(int layout)
    {
        this.homeTab = layout;
    }

    public final int getNewsFontSize()
    {
        return newsFontSize;
    }

    public final void setNewsFontSize(int seconds)
    {
        this.newsFontSize = seconds;
    }

    public final int getLatestDualQuote()
    {
        return latestDualQuote;
    }

    public final void setLatestDualQuote(int limit)
    {
        this.latestDualQuote = limit;
    }

    public final int getTeletextTab()
    {
        return teletextTab;
    }

    public final void setTeletextTab(int places)
    {
        this.teletextTab = places;
    }

    public final HashMap getSpreadTable()
    {
        return spreadTable;
    }

    public final void setDeviceType(int rows)
    {
        this.deviceType = rows;
    }

    public final List getSpecialSpread()
    {
        return specialSpread;
    }

    public final void setDataStorageVersion(int tab)
    {
        this.dataStorageVersion = tab;
    }

    public final long getStaticDataUpdateTime()
    {
        return staticDataUpdateTime;
    }

    public final void setMyPortfolioMenuTipCount(int cols)
    {
        this.myPortfolioMenuTipCount = cols;
    }

    public final void setFinancialArticleScale(int index)
    {
        this.financialArticleScale = index;
    }

    public final boolean getShowBrokerName()
    {
        return showBrokerName;
    }

    public final void setEtfPosition(int showPrice)
    {
        this.etfPosition = showPrice;
    }

    public final boolean getShowBrokerInterchangeTip()
    {
        return showBrokerInterchangeTip;
    }

    public final void setIndustryConstituentsPosition(int showVolume)
    {
        this.industryConstituentsPosition = showVolume;
    }

    public final boolean getShowBrokerScrollTip()
    {
        return showBrokerScrollTip;
    }

    public final int getDeviceType()
    {
        return deviceType;
    }

    public final void setIndexConstituentsPosition(int showChange)
    {
        this.indexConstituentsPosition = showChange;
    }

    public final int getDataStorageVersion()
    {
        return dataStorageVersion;
    }

    public final void setIndustryTopTenPosition(int showName)
    {
        this.industryTopTenPosition = showName;
    }

    public final int getMyPortfolioMenuTipCount()
    {
        return myPortfolioMenuTipCount;
    }

    public final void setLivePickRating(int interval)
    {
        this.livePickRating = interval;
    }

    public final int getFinancialArticleScale()
    {
        return financialArticleScale;
    }

    public final void setLivePickBullModel(int period)
    {
        this.livePickBullModel = period;
    }

    public final int getEtfPosition()
    {
        return etfPosition;
    }

    public final void setLivePickBearModel(int type)
    {
        this.livePickBearModel = type;
    }

    public final int getIndustryConstituentsPosition()
    {
        return industryConstituentsPosition;
    }

    public final void setAppsVersionCode(int scale)
    {
        this.appsVersionCode = scale;
    }

    public final int getIndexConstituentsPosition()
    {
        return indexConstituentsPosition;
    }

    public final int getIndustryTopTenPosition()
    {
        return industryTopTenPosition;
    }

    /**
     * Marks the portfolio as changed after a code was added to it.
     */
    public final void updateMyPortfolio() { this.myPortfolioChanged = true; }

    /**
     * newsOption and hsifMode have no setters, and nothing in this class assigns them, so these
     * getters return 0.
     */
    public final int getNewsOption() { return newsOption; }

    public final int getHsifMode() { return hsifMode; }
}
