package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

/**
 * 
 * Represent a recent viewed quotes.
 *
 */
public final class QuoteHistory
{
    /**
     * Fixed four slots, index 0 newest; empty or unparseable slots hold null in all four arrays at
     * once.
     */
    private String[] codes = new String[4];
    private String[] names = new String[4];
    private String[] prices = new String[4];
    private String[] changes = new String[4];
    private boolean loaded = false;

    
    
    /**
     * Creates the QuoteHistory.
     * 
     * @param text
     *            the '|'-separated records to parse.
     */
    public QuoteHistory(String text)
    {
        loaded = true;
        
        CountingTokenizer recordToken = TokenizerFactory.create(text, "|");
        // Only the first four '|' records are read; any extras are ignored.
        for (int i = 0; i < 4; i++)
        {
            if (recordToken.hasNext())
            {
                CountingTokenizer fieldToken = TokenizerFactory.create(recordToken.nextToken(), ";");
                // A record with too few fields clears the whole slot, so the four arrays never
                // hold a partial entry.
                try
                {
                    codes[i] = fieldToken.nextToken();
                    names[i] = fieldToken.nextToken();
                    prices[i] = fieldToken.nextToken();
                    changes[i] = fieldToken.nextToken();
                }
                catch (Exception e)
                {
                    codes[i] = null;
                    names[i] = null;
                    prices[i] = null;
                    changes[i] = null;
                }
            }
            else
            {
                codes[i] = null;
                names[i] = null;
                prices[i] = null;
                changes[i] = null;
            }
        }
    }

    /**
     * Pushing new quote information into the QuoteHistory.
     * 
     * @param text
     *            the '|'-separated records to parse.
     */
    public final void pushRecords(String text)
    {
        loaded = true;        
        
        CountingTokenizer recordToken = TokenizerFactory.create(text, "|");
        // Each record shifts the older entries down one slot and drops the oldest; records are
        // pushed in input order, so the last one in the text ends at index 0.
        while (recordToken.hasNext())
        {
            // Copy from the end backwards so no entry is overwritten before it is moved.
            for (int i = 3; i > 0; i--)
            {
                codes[i] = codes[i - 1];
                names[i] = names[i - 1];
                prices[i] = prices[i - 1];
                changes[i] = changes[i - 1];
            }
            codes[0] = null;
            names[0] = null;
            prices[0] = null;
            changes[0] = null;

            CountingTokenizer fieldToken = TokenizerFactory.create(recordToken.nextToken(), ";");
            try
            {
                codes[0] = fieldToken.nextToken();
                names[0] = fieldToken.nextToken();
                prices[0] = fieldToken.nextToken();
                changes[0] = fieldToken.nextToken();
            }
            catch (Exception e)
            {
                codes[0] = null;
                names[0] = null;
                prices[0] = null;
                changes[0] = null;
            }
        }
    }

    
    /**
     * Sets the load state of the QuoteHistory.
     * 
     * @param loaded
     *            the load state of the QuoteHistory.
     */
    public final void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }
    
    /**
     * Return the load state of the QuoteHistory.
     * 
     * @return the load state of the QuoteHistory.
     */
    public final boolean isLoaded()
    {
        return loaded;
    }
    
    /**
     * Return the list of stock code in the QuoteHistory.
     * 
     * @return the list of stock code in the QuoteHistory.
     */
    public final String[] getCodes()
    {
        // The live arrays are returned, so callers that write into them change this history.
        return codes;
    }

    /**
     * Return the list of stock name in the QuoteHistory.
     * 
     * @return the list of stock name in the QuoteHistory.
     */
    public final String[] getNames()
    {
        return names;
    }
    
    /**
     * Return the list of stock price in the QuoteHistory.
     * 
     * @return the list of stock price in the QuoteHistory.
     */
    public final String[] getPrices()
    {
        return prices;
    }
    
    /**
     * Return the list of stock price change in the QuoteHistory.
     * 
     * @return the list of stock price change in the QuoteHistory.
     */
    public final String[] getChanges()
    {
        return changes;
    }
}
