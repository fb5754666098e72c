package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Represent a list of code and name of stocks.
 *
 */
public final class SymbolList
{
    private boolean loaded = false;
    private List symbols = new Vector();

    
    /**
     * Creates a SymbolList.
     * 
     * @param code
     *            the input text for symbols.
     */
    public SymbolList(String code)
    {
        loadSymbols(code);
    }

    /**
     * Returns the list of symbols.
     * 
     * @return the list of symbols.
     */
    public final List getSymbols()
    {
        return symbols;
    }

    /**
     * Loads symbols from input.
     * 
     * @param code
     *            the input text form for symbols.
     */
    public final void loadSymbols(String code)
    {
        // Clears any earlier symbols, so each load replaces the list instead of adding to it.
        loaded = true;
        
        symbols.clear();

        CountingTokenizer token = TokenizerFactory.create(code, ";");

        // a leading "+0" entry whenever there is any input
        if (token.hasNext())
        {
        	symbols.add("+0");
        }

        while (token.hasNext())
        {
            String nextToken = token.nextToken();

            // Skips null, empty, lone "+", lone "-" and "0" tokens.
            if (nextToken != null && !nextToken.equals("+") && !nextToken.equals("-") && !nextToken.equals("") && !nextToken.equals("0"))
            {
                symbols.add(nextToken);
            }
        }
    }
    
    /**
     * Sets the load state of the SymbolList.
     * 
     * @param loaded
     *            the load state of the SymbolList.
     */
    public final void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }
    
    /**
     * Return the load state of the SymbolList.
     * 
     * @return the load state of the SymbolList.
     */
    public final boolean isLoaded()
    {
        return loaded;
    }
}
