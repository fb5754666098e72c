package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

/**
 * 
 * Represent quote information for a stock.
 *
 */
public final class StockQuote
{
    /**
     * high, low, remark and symbolName are not parsed from the text; they stay null until a setter
     * assigns them.
     */
    private String lastUpdate;
    private String code;
    private String market;
    private String priceChange;
    private String name;
    private String volume;
    private String turnover;
    private String changeRate;
    private String extraInfo;
    private String lastPrice;
    private String symbolName;
    private float priceChangeValue = 0;
    private String priceChangeSign;
    private float changeRateValue = 0;
    private String changeRateSign;
    private float lastValue = 0;
    private String lastSign;
    private String remark;
    private String high;
    private String low;

    
    
    /**
     * Creates the StockQuote.
     * 
     * @param text
     *            the semicolon-separated text to parse.
     */
    public StockQuote(String text)
    {
        CountingTokenizer token = TokenizerFactory.create(text, ";");

        // Fields are read in fixed positional order, so the server's field order must match this
        // sequence exactly; inserting or reordering a token shifts every later field.
        lastUpdate = token.nextToken();
        code = token.nextToken();
        market = token.nextToken();
        priceChange = token.nextToken();
        name = token.nextToken();
        volume = token.nextToken();
        turnover = token.nextToken();
        changeRate = token.nextToken();
        extraInfo = token.nextToken();
        lastPrice = token.nextToken();
        
        // A missing or non-numeric change (for example "N/A") falls back to 0 rather than failing
        // construction, so the quote still displays.
        try
        {
        	priceChangeValue = Float.parseFloat(priceChange);
        }
        catch(Exception e)
        {
        	priceChangeValue = 0;
        }
        // The sign holds only "+" for positive values; negative numbers already carry their own
        // "-" in the text, and zero gets no sign, so "-0.25" gives "" and "0.25" gives "+".
        if (priceChangeValue < 0)
        {
        	priceChangeSign = "";
        }
        else if (priceChangeValue > 0)
        {
        	priceChangeSign = "+";
        }
        else
        {
        	priceChangeSign = "";
        }
        
        // Same fallback as the price change: an unparseable rate becomes 0 and gets an empty sign.
        try
        {
        	changeRateValue = Float.parseFloat(changeRate);
        }
        catch(Exception e)
        {
        	changeRateValue = 0;
        }
        if (changeRateValue < 0)
        {
        	changeRateSign = "";
        }
        else if (changeRateValue > 0)
        {
        	changeRateSign = "+";
        }
        else
        {
        	changeRateSign = "";
        }
        
        // The last price takes the same sign rule, so any positive price gets "+" and a price of 0
        // or one that fails to parse gets "".
        try
        {
        	lastValue = Float.parseFloat(lastPrice);
        }
        catch(Exception e)
        {
        	lastValue = 0;
        }
        if (lastValue < 0)
        {
        	lastSign = "";
        }
        else if (lastValue > 0)
        {
        	lastSign = "+";
        }
        else
        {
        	lastSign = "";
        }
        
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
     * Returns the symbol name.
     * 
     * @return the symbol name.
     */
    public final String getSymbolName()
    {
        return symbolName;
    }

    /**
     * Sets the symbol name.
     * 
     * @param symbolName
     *            the symbol name.
     */
    public final void setSymbolName(String symbolName)
    {
        this.symbolName = symbolName;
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
     * Sets the high price.
     * 
     * @param high
     *            the high price.
     */
    public final void setHigh(String high)
    {
        this.high = high;
    }

    /**
     * Returns the last update.
     * 
     * @return the last update.
     */
    public final String getLastUpdate()
    {
        return lastUpdate;
    }

    /**
     * Sets the low price.
     * 
     * @param low
     *            the low price.
     */
    public final void setLow(String low)
    {
        this.low = low;
    }

    /**
     * Returns the code.
     * 
     * @return the code.
     */
    public final String getCode()
    {
        return code;
    }

    /**
     * Returns a code of the market.
     * 
     * @return a code of the market.
     */
    public final String getMarket()
    {
        return market;
    }

    /**
     * Returns the price change.
     * 
     * @return the price change.
     */
    public final String getPriceChange()
    {
        return priceChange;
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
     * Returns the name of the stock.
     * 
     * @return the name of the stock.
     */
    public final String getName()
    {
        return name;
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
     * Returns the change rate.
     * 
     * @return the change rate.
     */
    public final String getChangeRate()
    {
        return changeRate;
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
	 * @return the priceChangeSign
	 */
	public final String getPriceChangeSign() 
	{
		return priceChangeSign;
	}

	/**
	 * @return the changeRateSign
	 */
	public final String getChangeRateSign() 
	{
		return changeRateSign;
	}

	/**
	 * @return the lastSign
	 */
	public final String getLastSign() 
	{
		return lastSign;
	}

	/**
	 * @return the lastValue
	 */
	public final float getLastValue() 
	{
		return lastValue;
	}

	/**
	 * @return the extraInfo
	 */
	public final String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * @return the turnover
	 */
	public final String getTurnover() {
		return turnover;
	}

	/**
	 * @return the priceChangeValue
	 */
	public final float getPriceChangeValue() {
		return priceChangeValue;
	}

	/**
	 * @return the changeRateValue
	 */
	public final float getChangeRateValue() {
		return changeRateValue;
	}

	@Override
	public final String toString() 
	{
		return code + " " + name + " " + lastUpdate;
	}
}
