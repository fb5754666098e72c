package com.valletro.enterprise;

import com.valletro.android.model.StockDetail2;

import java.text.Collator;
import java.util.Comparator;

/**
 * This class provides a comparator for ordering by status code
 * 
 */
public final class OrderCodeComparator implements Comparator
{
    private final Collator collator;

    public OrderCodeComparator()
    {
        collator = Collator.getInstance();
    }

    public int compare(Object arg0, Object arg1)
    {
        StockDetail2 o1 = (StockDetail2) arg0;
        StockDetail2 o2 = (StockDetail2) arg1;

        // Sort by the status code, locale-aware
        return collator.compare(o1.getIndustry(), o2.getIndustry());
    }
}
