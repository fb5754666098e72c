package com.valletro.android;

/**
 * Default chart indicator parameters, read by AppPreferences.loadChartSettings when a
 * "chart" key has never been saved: one ';'-joined row per main chart type (6) and per sub chart
 * type (14), null for a type without parameters. The tables are ThemeResourceIds'
 * indicatorParameterDefaults and indicatorDefaultPeriods, which follow the same row order
 * (main types 0,1,2,3,5,9 of chartPeriodIndices; sub types 1..14 of sequentialIndices).
 */
public final class Constants {

    public static final String[] DEFAULT_MAIN_CHART_TYPES = ThemeResourceIds.indicatorParameterDefaults;

    public static final String[] DEFAULT_SUB_CHART_TYPES = ThemeResourceIds.indicatorDefaultPeriods;
}
