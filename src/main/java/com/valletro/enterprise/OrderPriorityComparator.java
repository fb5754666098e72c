package com.valletro.enterprise;

import com.valletro.android.model.StockDetail2;

import java.util.Comparator;

/**
 * This class provides a comparator that puts halted orders first, then newer orders first
 * 
 */
public final class OrderPriorityComparator implements Comparator
{

    @Override
    public int compare(Object arg0, Object arg1)
    {
        StockDetail2 o1 = (StockDetail2) arg0;
        StockDetail2 o2 = (StockDetail2) arg1;

        if ((o1.isHalted() && !o2.isHalted()) || (!o1.isHalted() && o2.isHalted()))
        {
            // put the halted one at the front
            return o1.isHalted() ? -1 : 1;
        }
        else
        {
            // put the newer one at the front
            return Long.compare(o2.getTimestamp(), o1.getTimestamp());
        }
    }
}
