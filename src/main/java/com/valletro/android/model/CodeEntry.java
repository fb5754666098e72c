/*
 * Holds a market, name and code, which are empty by default or split from one semicolon-separated
 * string; toString returns only the name.
 */
package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;

public final class CodeEntry
{
    private String market = "";
    private String name = "";
    private String code = "";

    public CodeEntry()
    {
    }
    
    public CodeEntry(String text)
    {
        // Tokens are taken in the order name, market, code, so the input must list them in that
        // order.
        CountingTokenizer token = TokenizerFactory.create(text, ";");
        name = token.nextToken();
        market = token.nextToken();
        code = token.nextToken();
    }

    public final String getMarket()
    {
        return market;
    }

    public final String getName()
    {
        return name;
    }

    public final String getCode()
    {
        return code;
    }
    
    @Override
    public final String toString()
    {
        return name;
    }
}
