/*
 * Parses one semicolon-separated group: a name, a code, an item count, then that many title and id
 * pairs, each kept as a CompanyNews with its title trimmed.
 */
package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import java.util.List;
import java.util.Vector;

public final class SectorGroup 
{
    private String groupName;
    private String groupCode;
    private int count;
    private List items = new Vector();
    
	public SectorGroup(String text)
	{
        CountingTokenizer token = TokenizerFactory.create(text, ";");
        
        groupName = token.nextToken();
        groupCode = token.nextToken();
        count = 0;
        // A missing or non-numeric count is swallowed and leaves count at 0, so no items are read;
        // a negative count also reads none.
        try
        {
        	count = Integer.parseInt(token.nextToken());
        }
        catch(Exception e)
        {
        	
        }
        // Example: a count of 2 makes the loop read four more tokens, as title, id, title, id.
        for(int i = 0; i < count; i++)
        {
        	CompanyNews n = new CompanyNews();
        	n.setTitle(token.nextToken().trim());
        	n.setNewsId(token.nextToken());
        	items.add(n);
        }
	}

	public final String getGroupName() 
	{
		return groupName;
	}

	public final String getGroupCode() 
	{
		return groupCode;
	}

	public final List getItems() 
	{
		return items;
	}

	/**
	 * @return the count
	 */
	public final int getCount() 
	{
		return count;
	}
}
