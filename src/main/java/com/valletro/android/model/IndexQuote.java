package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

/**
 * 
 * Represent quote information for a market.
 *
 */
public final class IndexQuote
{
    private String code;
    private String market;
    private String symbolName;
    private String lastUpdate;
    private String priceChange;
    /**
     * open, previousClose, symbolName and remark are not in the parsed text and stay null until
     * set.
     */
    private String previousClose;
    private String name;
    private String turnover;
    private String open;
    private String changeRate;
    private String high;
    private String low;
    private String lastPrice;
    private float priceChangeValue = 0;
    private String priceChangeSign;
    private float changeRateValue = 0;
    private String changeRateSign;
    private float lastValue = 0;
    private String lastSign;
    private String remark;
    
    
    /**
     * Creates a IndexQuote.
     * 
     * @param text
     *            the semicolon-separated text to parse.
     */
    public IndexQuote(String text)
    {
        CountingTokenizer token = TokenizerFactory.create(text, ";");

        // The field order differs from StockQuote: high is fifth and low ninth, where StockQuote
        // has name fields and volume; the positions must match the index record layout.
        lastUpdate = token.nextToken();
        code = token.nextToken();
        market = token.nextToken();
        priceChange = token.nextToken();
        high = token.nextToken();
        name = token.nextToken();
        turnover = token.nextToken();
        changeRate = token.nextToken();
        low = token.nextToken();
        lastPrice = token.nextToken();
        
        // A missing or non-numeric change falls back to 0 so construction never fails here.
        try
        {
        	priceChangeValue = Float.parseFloat(priceChange);
        }
        catch(Exception e)
        {
        	priceChangeValue = 0;
        }
        // "+" only for positive values; negatives keep their own "-" in the text, and zero gets
        // nothing.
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
        
        // The rate uses the same fallback and sign rule as the price change.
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
        
        // The last value takes the same rule, so a positive index level reads "+".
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
     * Sets the open price.
     * 
     * @param open
     *            the open price to set.
     */
    public final void setOpen(String open)
    {
        this.open = open;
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
     * Sets the previous close price.
     * 
     * @param previousClose
     *            the previous close price.
     */
    public final void setPreviousClose(String previousClose)
    {
        this.previousClose = previousClose;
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
     * Returns the open price.
     * 
     * @return the open price.
     */
    public final String getOpen()
    {
        return open;
    }

    /**
     * Returns the name of the market.
     * 
     * @return the name of the market.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Returns the turnover.
     * 
     * @return the turnover.
     */
    public final String getTurnover()
    {
        return turnover;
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
     * Returns the previous close price.
     * 
     * @return the previous close price.
     */
    public final String getPreviousClose()
    {
        return previousClose;
    }

	/**
	 * @return the priceChangeSign
	 */
	public final String getPriceChangeSign()
	{
		return priceChangeSign;
	}

	/**
	 * @return the priceChangeValue
	 */
	public final float getPriceChangeValue()
	{
		return priceChangeValue;
	}

	/**
	 * @return the changeRateSign
	 */
	public final String getChangeRateSign() 
	{
		return changeRateSign;
	}

	/**
	 * @return the changeRateValue
	 */
	public final float getChangeRateValue() 
	{
		return changeRateValue;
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

	@Override
	public final String toString() 
	{
		return code + " " + name + " " + lastUpdate;
	}
}
