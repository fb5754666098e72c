package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

/**
 * 
 * Represent one side (bid or ask) of the order book: up to ten price levels, best first.
 *
 */
public final class OrderQueue
{
    /**
     * Ten slots, index 0 the best level; levels missing from the input hold "".
     */
    private String[] prices = new String[10];
    private String[] volumes = new String[10];
    /**
     * Set when new levels arrive; each view clears it once it has shown them.
     */
    private boolean changed = false;

    /**
     * Creates the OrderQueue.
     * 
     * @param text
     *            the ';'-separated price and volume of each level, best level first.
     */
    public OrderQueue(String text)
    {
        loadLevels(text);
    }

    /**
     * Loads the levels from input, replacing the earlier ones.
     * 
     * @param text
     *            the ';'-separated price and volume of each level, best level first.
     */
    public final void loadLevels(String text)
    {
        // Set first, so even an empty input counts as new and views redraw the blank levels.
        changed = true;
        CountingTokenizer token = TokenizerFactory.create(text, ";");
        for (int i = 0; i < prices.length; i++)
        {
            // Tokens alternate price and volume. For example, "10.5;2000;10.4" gives prices
            // "10.5", "10.4" and volumes "2000", "". Levels past ten are ignored.
            prices[i] = token.hasNext() ? token.nextToken() : "";
            volumes[i] = token.hasNext() ? token.nextToken() : "";
        }
    }

    /**
     * Returns the best price (the price of the first level).
     */
    public final String getBestPrice()
    {
        // Never null after construction: "" when no level arrived.
        return prices[0];
    }

    /**
     * Returns the prices of the levels (the first queue column).
     */
    public final String[] getPrices()
    {
        // Returns the live array, not a copy; the next loadLevels overwrites its slots in place.
        return prices;
    }

    /**
     * Returns the volumes of the levels (the second queue column).
     */
    public final String[] getVolumes()
    {
        return volumes;
    }

    /**
     * Returns whether levels arrived that a view has not shown yet.
     */
    public final boolean isChanged()
    {
        return changed;
    }

    /**
     * Marks the levels as shown.
     */
    public final void clearChanged()
    {
        changed = false;
    }

    /**
     * Marks the levels as not yet shown, so the next update of a view draws them again (done
     * when a new quote arrives).
     */
    public final void reset()
    {
        changed = true;
    }
}
