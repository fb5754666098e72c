/*
 * Holds two fixed tables of int ids, one for periods and one for chart types, read by array
 * position.
 */
package com.valletro.ids;

/**
 * Unified resource id arrays.
 */
public final class ResourceIds {

    /**
     * Two entries, so the valid indexes are 0 and 1.
     */
    public static final int[] periodIds = {
        2130771968,
        2130771969
    };
    /**
     * Three entries, so the valid indexes run from 0 to 2.
     */
    public static final int[] chartTypeIds = {
        2130771970,
        2130771971,
        2130771972
    };
}
