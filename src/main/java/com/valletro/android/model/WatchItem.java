/*
 * Holds a code, name and price. The text form splits one semicolon-separated string in that order,
 * while the no-arg form leaves code empty and name and price null.
 */
package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

public final class WatchItem
{
    /**
     * code has neither a getter nor a setter in this class.
     */
    private String code = "";
    private String name;
    private String price;

    public WatchItem()
    {
    }

    public WatchItem(String text)
    {
        CountingTokenizer token = TokenizerFactory.create(text, ";");

        code = token.nextToken();
        name = token.nextToken();
        price = token.nextToken();
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final String getPrice()
    {
        return price;
    }

    public final void setPrice(String price)
    {
        this.price = price;
    }
}
