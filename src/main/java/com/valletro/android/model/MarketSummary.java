package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

/**
 * 
 * Represent quote information for a market.
 *
 */
public final class MarketSummary
{
    /**
     * alias and remark are not parsed from the text; they stay null until set.
     */
    private String alias;
    private String remark;
    private String market;
    private String name;
    private String lastPrice;
    private String change;
    private String changeRate;
    private String high;
    private String low;
    private String volume;
    private String turnover;
    private String time;
    
    
    /**
     * Creates a MarketSummary.
     * 
     * @param text
     *            the semicolon-separated text to parse.
     */
    public MarketSummary(String text)
    {
        // Ten positional fields in the order market, name, last price, change, rate, high, low,
        // volume, turnover, time; the order must match the sender's layout.
        CountingTokenizer token = TokenizerFactory.create(text, ";");

        // No value is parsed as a number here; every figure is kept as the raw text.
        market = token.nextToken();
        name = token.nextToken();
        lastPrice = token.nextToken();
        change = token.nextToken();
        changeRate = token.nextToken();
        high = token.nextToken();
        low = token.nextToken();
        volume = token.nextToken();
        turnover = token.nextToken();
        time = token.nextToken();
        
    }
    
    /**
     * Return the market code.
     * 
     * @return the market code.
     */
    public final String getMarket()
    {
        return market;
    }

    /**
     * Sets the market label.
     * 
     * @param alias
     *            the market label.
     */
    public final void setAlias(String alias)
    {
        this.alias = alias;
    }

    /**
     * Returns the market name.
     * 
     * @return the market name.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Sets the remark.
     * 
     * @param remark
     *            the remark.
     */
    public final void setRemark(String remark)
    {
        this.remark = remark;
    }

    /**
     * Returns the last price.
     * 
     * @return the last price.
     */
    public final String getLastPrice()
    {
        return lastPrice;
    }

    /**
     * Returns the change.
     * 
     * @return the change.
     */
    public final String getChange()
    {
        return change;
    }

    /**
     * Returns the change rate.
     * 
     * @return the change rate.
     */
    public final String getChangeRate()
    {
        return changeRate;
    }

    /**
     * Returns the high price.
     * 
     * @return the high price.
     */
    public final String getHigh()
    {
        return high;
    }

    /**
     * Returns the low price.
     * 
     * @return the low price.
     */
    public final String getLow()
    {
        return low;
    }

    /**
     * Returns the volume.
     * 
     * @return the volume.
     */
    public final String getVolume()
    {
        return volume;
    }

    /**
     * Returns the total amount.
     * 
     * @return the total amount.
     */
    public final String getTurnover()
    {
        return turnover;
    }

    /**
     * Returns the time.
     * 
     * @return the time.
     */
    public final String getTime()
    {
        return time;
    }

    /**
     * Returns the alias.
     * 
     * @return the alias.
     */
    public final String getAlias()
    {
        return alias;
    }

    /**
     * Returns the remark.
     * 
     * @return the remark.
     */
    public final String getRemark()
    {
        return remark;
    }
}
