package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

import java.io.Serializable;

/**
 * 
 * Represent one dividend announcement row, or the "more" row that loads the next page.
 * A row is passed to the detail screen in a Bundle, so the class is Serializable.
 *
 */
public final class DividendHistoryItem implements Serializable
{
    /**
     * Every text field starts as "", so the empty "more" row returns no nulls.
     */
    private String name = "";
    private String symbol = "";
    private String announcedDate = "";
    private String yearEnd = "";
    private String particular = "";
    private String exDate = "";
    private String bookCloseDate = "";
    private String payableDate = "";
    private String event = "";
    private String type = "";
    /**
     * Stays 0 unless setTotalPage is called.
     */
    private int totalPage;
    private boolean loadMore = false;

    /**
     * Creates an empty row; DividendHistoryActivity turns it into the "more" row.
     */
    public DividendHistoryItem()
    {
    }

    /**
     * Creates a row from one ';'-separated record of GetDividendHistory: symbol, name, announced
     * date, year end, particular, ex date, book close date, payable date, event and type (code
     * first, as in the other list replies). Missing trailing fields stay "".
     * 
     * @param record
     *            the record to parse.
     */
    public DividendHistoryItem(String record)
    {
        CountingTokenizer token = TokenizerFactory.create(record, ";");
        // Exactly ten fields are read in fixed order. A short record leaves the rest "" and never
        // null, and tokens past the tenth are ignored.
        String[] fields = new String[10];
        for (int i = 0; i < fields.length; i++)
        {
            fields[i] = token.hasNext() ? token.nextToken() : "";
        }
        // The code comes before the name, the reverse of the field declarations.
        symbol = fields[0];
        name = fields[1];
        announcedDate = fields[2];
        yearEnd = fields[3];
        particular = fields[4];
        exDate = fields[5];
        bookCloseDate = fields[6];
        payableDate = fields[7];
        event = fields[8];
        type = fields[9];
    }

    public final String getName()
    {
        return name;
    }

    public final String getSymbol()
    {
        return symbol;
    }

    public final String getAnnouncedDate()
    {
        return announcedDate;
    }

    public final String getYearEnd()
    {
        return yearEnd;
    }

    public final String getParticular()
    {
        return particular;
    }

    public final String getExDate()
    {
        return exDate;
    }

    public final String getBookCloseDate()
    {
        return bookCloseDate;
    }

    public final String getPayableDate()
    {
        return payableDate;
    }

    public final String getEvent()
    {
        return event;
    }

    public final String getType()
    {
        return type;
    }

    /**
     * Returns the page count of the reply this row came from.
     */
    public final int getTotalPage()
    {
        return totalPage;
    }

    public final void setTotalPage(int totalPage)
    {
        this.totalPage = totalPage;
    }

    /**
     * Marks this row as the "more" row.
     */
    public final void setLoadMore()
    {
        // Nothing clears this flag, so once a row is the "more" row it stays one.
        this.loadMore = true;
    }

    public final boolean isLoadMore()
    {
        return loadMore;
    }
}
