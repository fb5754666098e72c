package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.Serializable;

/**
 * 
 * Represent one live pick of the investment advice screen. The pick is passed to the chart screen
 * in a Bundle, so the class is Serializable.
 *
 */
public final class LivePick implements Serializable
{
    /**
     * The record fields start as "", so a short record gives empty texts rather than null.
     */
    private String symbol = "";
    private String name = "";
    /**
     * The run id of the analysis that produced the pick, sent back with the chart request.
     */
    private String label = "";
    /**
     * Both stay null until the setters are called; the constructor never sets them.
     */
    private String date;
    /**
     * The pattern (model) the picks were made for, as the reply header gives it.
     */
    private String period;
    private int rating;

    /**
     * Creates a pick from one ';'-separated record: symbol, name and run id.
     * 
     * @param record
     *            the record to parse.
     */
    public LivePick(String record)
    {
        CountingTokenizer token = TokenizerFactory.create(record, ";");
        // Each field is read only if present. For example, "0005;HSBC" leaves label "".
        if (token.hasNext())
        {
            symbol = token.nextToken();
        }
        if (token.hasNext())
        {
            name = token.nextToken();
        }
        if (token.hasNext())
        {
            label = token.nextToken();
        }
    }

    public final String getSymbol()
    {
        return symbol;
    }

    public final String getLabel()
    {
        return label;
    }

    /**
     * The second line of the pick cell: the name.
     */
    public final String getLine2()
    {
        return name;
    }

    /**
     * Returns the model id from the reply header, or 0 when it is not a number.
     */
    public final int getPeriodIndex()
    {
        try
        {
            // Integer.parseInt throws on null, "" or non-digits, so an unset or unreadable period
            // gives 0.
            return Integer.parseInt(period);
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public final void setDate(String date)
    {
        this.date = date;
    }

    public final void setPeriod(String period)
    {
        this.period = period;
    }

    public final void setRating(int rating)
    {
        this.rating = rating;
    }
}
