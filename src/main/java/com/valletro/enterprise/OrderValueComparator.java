package com.valletro.enterprise;

import com.valletro.android.model.StockDetail2;

import java.util.Comparator;

/**
 * This class provides a comparator for ordering / dealing by order date
 * 
 */
public final class OrderValueComparator implements Comparator
{
    public int compare(Object arg0, Object arg1)
    {
        StockDetail2 o1 = (StockDetail2) arg0;
        StockDetail2 o2 = (StockDetail2) arg1;

        // Sort ordering by Order Datetime, descending
        return Long.compare(o2.getTimestamp(), o1.getTimestamp());

    }

}
