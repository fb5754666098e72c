/*
 * Bundles an order flag, start and end ints and an int array, all set by the constructor. The
 * fields are package-private and not final, and getValues returns the array itself, so changes
 * made through it reach every holder.
 */
package com.valletro.android.model;

public final class ValueRange
{
    boolean ascending;
    int start;
    int end;
    int[] values;

    public ValueRange(boolean ascending, int start, int end, int[] values)
    {
        this.ascending = ascending;
        this.start = start;
        this.end = end;
        this.values = values;
    }

    public final int getStart()
    {
    	return start;
    }

    public final int getEnd()
    {
    	return end;
    }

    public final int[] getValues()
    {
    	return values;
    }

    public final boolean isAscending()
    {
    	return ascending;
    }

}
