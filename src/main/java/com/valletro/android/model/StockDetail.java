package com.valletro.android.model;

import com.valletro.util.CountingTokenizer;
import com.valletro.util.TokenizerFactory;
import java.io.Serializable;
import java.util.List;
import java.util.Vector;

/**
 * 
 * Represent detail information for a stock with stock rankings.
 *
 */
public final class StockDetail implements Serializable
{
    private String code;
    private String name;
    private String lastPrice;
    private String change;
    private String changeRate;
    private String volume;
    private String status;
    private String remark;
    private String turnover;
    private List rankings;
    private String changeSign;
    private List groups;
    
    /**
     * Creates an empty StockDetail.
     */
    public StockDetail()
    {
    	
    }
    
    /**
     * Creates the StockDetail.
     * 
     * @param text
     *            the '#'-separated text to parse.
     * @param type
     *            the type of stock rankings.
     */
    public StockDetail(String text, int type)
    {
        rankings = new Vector();
        groups = new Vector();
        
        // Sections are separated by '#': identity, then price figures, then an optional status and
        // rankings block.
        CountingTokenizer stockToken = TokenizerFactory.create(text, "#");
        CountingTokenizer fieldToken = null;
        String section = null;


        // First section
        section = stockToken.nextToken();
        // The first section is always read; only code and name come from it.
        fieldToken = TokenizerFactory.create(section, ";");
        
        code = fieldToken.nextToken();
        name = fieldToken.nextToken();

        // Second section
        if (stockToken.hasNext())
        {
            section = stockToken.nextToken();
            // A blank second section skips all price fields and the change sign, leaving them
            // null.
            if (section.trim().length() > 0)
            {
                fieldToken = TokenizerFactory.create(section, ";");
                
                lastPrice = fieldToken.nextToken();
                change = fieldToken.nextToken();
                changeRate = fieldToken.nextToken();
                volume = fieldToken.nextToken();
                turnover = fieldToken.nextToken();

                //third section (optional)
                if (stockToken.hasNext())
                {
                    section = stockToken.nextToken();
                    
                    if (section.trim().length() > 0)
                    {

                        // The third section is split by '|': the first part holds status and
                        // remark, each following part is one ranking or group record.
                        CountingTokenizer fieldToken1 = TokenizerFactory.create(section, "|");
                        CountingTokenizer fieldToken2 = TokenizerFactory.create(fieldToken1.nextToken(), ";");

                        status = fieldToken2.nextToken();
                        remark = fieldToken2.nextToken();

                        // stock rankings
                        switch (type)
                        {
                            case 0:
                            {
                                while (fieldToken1.hasNext())
                                {
                                    rankings.add(new StockRanking(fieldToken1.nextToken()));
                                }
                                break;
                            }
                            case 1:
                            {
                            	while (fieldToken1.hasNext())
                                {
                            		SectorGroup group = new SectorGroup(fieldToken1.nextToken());
                            		// Groups with a zero count, including ones whose count failed
                            		// to parse, are dropped.
                            		if (group.getCount() > 0)
                            			groups.add(group);
                                }
                            	break;
                            }
                            default:
                            {
                                break;
                            }
                        }
                    }
                }
                // The sign is worked out whenever the second section was present, whether or not
                // the third exists; commas are stripped, so "1,200" gives "+".
                try
                {
                	changeSign = "";
                	if (Float.parseFloat(change.replaceAll(",", "")) > 0)
                		changeSign = "+";
                }
                catch(Exception e)
                {
                	
                }
            }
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
     * Sets the code.
     * 
     * @param code
     *            the code to set.
     */
    public final void setCode(String code)
    {
        this.code = code;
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
     * Sets the name.
     * 
     * @param name
     *            the name to set.
     */
    public final void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the last price.
     * 
     * @return the last price.
     */
    public final String getLastPrice()
    {
        return lastPrice;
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
     * Returns the volume.
     * 
     * @return the volume.
     */
    public final String getVolume()
    {
        return volume;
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
     * Returns the remark.
     * 
     * @return the remark.
     */
    public final String getRemark()
    {
        return remark;
    }

    /**
     * Returns the stock rankings in the stock detail.
     * 
     * @return the stock rankings.
     */
    public final List getRankings()
    {
        return rankings;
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
     * Returns change sign. 
     * 
     * @return change sign
     */
    public final String getChangeSign()
    {
        return changeSign;
    }

    @Override
    public final String toString()
    {
        return name;
    }

	/**
	 * @return the groups
	 */
	public final List getGroups() 
	{
		return groups;
	}
}
