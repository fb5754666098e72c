package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

/**
 * 
 * Represent the figures of one index shown on the indices bar (HSI, HSIF, CEI).
 *
 */
public final class IndexInfo
{
    private String code;
    private String last;
    private String change;
    private String changePercent;
    private String turnover;
    /**
     * Premium (negative) or discount of the futures against the index, a whole number; "" when
     * the record has none.
     */
    private String premiumDiscount;
    /**
     * Both stay 0 when the text does not parse, so 0 means either flat or unknown.
     */
    private float lastValue = 0;
    private float changeValue = 0;
    private String sign;

    /**
     * Creates a IndexInfo.
     * 
     * @param text
     *            the ';'-separated code, last, change, change percent, turnover and premium or
     *            discount.
     */
    public IndexInfo(String text)
    {
        CountingTokenizer token = TokenizerFactory.create(text, ";");
        // Missing trailing fields become "" and never null, so the getters and the parses below
        // always see text.
        code = token.hasNext() ? token.nextToken() : "";
        last = token.hasNext() ? token.nextToken() : "";
        change = token.hasNext() ? token.nextToken() : "";
        changePercent = token.hasNext() ? token.nextToken() : "";
        turnover = token.hasNext() ? token.nextToken() : "";
        premiumDiscount = token.hasNext() ? token.nextToken() : "";
        // Unreadable numbers count as 0, which the bar shows as no data / no change.
        try
        {
            // Float.parseFloat throws on "" as well as on text such as "N/A". Catching Exception
            // turns both into 0.
            lastValue = Float.parseFloat(last);
        }
        catch (Exception e)
        {
            lastValue = 0;
        }
        try
        {
            changeValue = Float.parseFloat(change);
        }
        catch (Exception e)
        {
            changeValue = 0;
        }
        // "+" only for a rise; a fall carries its own "-".
        sign = changeValue > 0 ? "+" : "";
    }

    public final String getCode()
    {
        return code;
    }

    public final String getLast()
    {
        return last;
    }

    public final float getLastValue()
    {
        return lastValue;
    }

    public final String getChange()
    {
        return change;
    }

    public final float getChangeValue()
    {
        return changeValue;
    }

    public final String getChangePercent()
    {
        return changePercent;
    }

    public final String getSign()
    {
        return sign;
    }

    public final String getTurnover()
    {
        return turnover;
    }

    /**
     * Returns whether the turnover text is a number (otherwise it is shown as it is).
     */
    public final boolean isTurnoverNumeric()
    {
        // Parsed the same way as last and change, but the result is discarded: turnover is kept
        // and returned as text either way.
        try
        {
            Float.parseFloat(turnover);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    public final String getPremiumDiscount()
    {
        return premiumDiscount;
    }
}
