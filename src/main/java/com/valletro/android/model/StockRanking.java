package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import java.io.Serializable;

/**
 * 
 * Represent basic quote information for a stock in a stock ranking report.
 *
 */
public final class StockRanking implements Serializable
{
    private String code;
    private String name;
    private String exchange;
    private String priceText;
    private String high;
    private String low;
    private String open;
    private String prevClose;
    private String turnover;
    private String change;
    private String changeRate;
    private String volume;
    private String amount;
    private String status;
    private float price;
    private String changeSign;
    
    
    /**
     * Creates the StockRanking.
     * 
     * @param text
     *            the semicolon-separated text to parse.
     */
    public StockRanking(String text)
    {
        // Fourteen positional fields; the order here must match the record layout sent in each
        // ranking entry.
        CountingTokenizer token = TokenizerFactory.create(text, ";");

        code = token.nextToken();
        name = token.nextToken();
        exchange = token.nextToken();
        priceText = token.nextToken();
        high = token.nextToken();
        low = token.nextToken();
        open = token.nextToken();
        prevClose = token.nextToken();
        turnover = token.nextToken();
        change = token.nextToken();
        changeRate = token.nextToken();
        volume = token.nextToken();
        amount = token.nextToken();
        status = token.nextToken();
        
        // The price stays 0 when the text fails to parse; thousands separators are stripped first,
        // so "1,234.5" gives 1234.5.
        price = 0;
        try
        {
        	price = Float.parseFloat(priceText.replaceAll(",", ""));
        }
        catch(Exception e)
        {
        	
        }
        // Only a strictly positive change gets "+"; zero, negative or unparseable values leave the
        // sign empty.
        changeSign = "";
        try
        {
        	// Commas are removed before parsing, so "1,200" reads as 1200 instead of throwing and
        	// leaving the sign empty.
        	if (Float.parseFloat(change.replaceAll(",", "")) > 0)
        		changeSign = "+";
        }
        catch(Exception e)
        {
        	
        }
        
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
     * Returns the name.
     * 
     * @return the name.
     */
    public final String getName()
    {
        return name;
    }

    /**
     * Returns the exchange.
     * 
     * @return the exchange.
     */
    public final String getExchange()
    {
        return exchange;
    }
    
    /**
     * Returns price in text.
     * 
     * @return price in text.
     */
    public final String getPriceText()
    {
        return priceText;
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
     * Returns the open price.
     * 
     * @return the open price.
     */
    public final String getOpen()
    {
        return open;
    }

    /**
     * Returns the previous close price.
     * 
     * @return the previous close price.
     */
    public final String getPrevClose()
    {
        return prevClose;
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
     * Returns the volume
     * 
     * @return the volume
     */
    public final String getVolume()
    {
        return volume;
    }
    
    /**
     * Returns the report amount
     * 
     * @return the report amount
     */
    public final String getAmount()
    {
        return amount;
    }

    /**
     * Returns the status.
     * 
     * @return the status.
     */
    public final String getStatus()
    {
        return status;
    }
    
    /**
     * Returns the price.
     * 
     * @return the price.
     */
    public final float getPrice()
    {
        return price;
    }
    
    /**
     * Returns change sign
     * 
     * @return + if price change greater than 0
     */
    public final String getChangeSign()
    {
        return changeSign;
    }
}
