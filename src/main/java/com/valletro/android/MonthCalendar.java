/*
 * Keeps a six-by-seven grid of ItemState objects for one month, built from
 * android.util.MonthDisplayHelper and rebuilt whenever the shown month changes. The constructor
 * and resetToToday point the helper at the current month, while nextMonth and previousMonth step
 * it. Each change calls rebuildCells, which first collects DayCell values and then turns them into
 * ItemState entries in the same cells array that getCells returns.
 */
package com.valletro.android;

import android.util.MonthDisplayHelper;

import com.valletro.android.model.ItemState;

import java.util.Calendar;

public final class MonthCalendar {

    private Calendar calendar = null;
    MonthDisplayHelper monthHelper;
    /**
     * Allocated once and refilled in place by rebuildCells, so an array obtained from getCells
     * shows the new month after any navigation call.
     */
    private ItemState[][] cells = new ItemState[6][7];

    public MonthCalendar() {
        calendar = Calendar.getInstance();
        monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        rebuildCells();
    }

    private void rebuildCells() {
        DayCell[][] dayItems = new DayCell[6][7];
        int month = monthHelper.getMonth();

        for (int i = 0; i < dayItems.length; i++) {
            int[] digits = monthHelper.getDigitsForRow(i);
            for (int j = 0; j < digits.length; j++) {
                if (monthHelper.isWithinCurrentMonth(i, j)) {
                    dayItems[i][j] = new DayCell(this, digits[j], month, true);
                } else {
                    dayItems[i][j] = new DayCell(this, digits[j], month);
                }
            }
        }

        // A fresh Calendar reads today at rebuild time; if the helper shows another month,
        // todaySelectedDay stays 0, which no grid digit equals, so no cell is marked.
        Calendar calendar = Calendar.getInstance();
        int todaySelectedDay = 0;

        if (monthHelper.getYear() == calendar.get(Calendar.YEAR) && monthHelper.getMonth() == calendar.get(Calendar.MONTH)) {
            todaySelectedDay = calendar.get(Calendar.DATE);
        }

        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                if (dayItems[i][j].inCurrentMonth) {
                    if (j == 0) {
                        cells[i][j] = new ItemState(dayItems[i][j].day, dayItems[i][j].month, true, true);
                    } else {
                        cells[i][j] = new ItemState(dayItems[i][j].day, dayItems[i][j].month, true, false);
                    }
                } else {
                    // Leading days belong to the previous month, trailing days to the next one
                    if (dayItems[i][j].day > 15) {
                        // Day 15 never lies outside the shown month: at most six leading days come
                        // from the previous month's end (23 or later), and trailing days stop at
                        // 14, as when a 28-day February starting in column 0 leaves rows 4 and 5
                        // showing 1 to 14.
                        dayItems[i][j].month--;
                    } else if (dayItems[i][j].day < 15) {
                        dayItems[i][j].month++;
                    }

                    if (j == 0) {
                        cells[i][j] = new ItemState(dayItems[i][j].day, dayItems[i][j].month, false, true);
                    } else {
                        cells[i][j] = new ItemState(dayItems[i][j].day, dayItems[i][j].month, false, false);
                    }
                }

                if (dayItems[i][j].day == todaySelectedDay && dayItems[i][j].inCurrentMonth) {
                    cells[i][j].markDone();
                }
            }
        }
    }

    public final int getYear() {
        return monthHelper.getYear();
    }

    public final int getMonth() {
        return monthHelper.getMonth();
    }

    public final void nextMonth() {
        monthHelper.nextMonth();
        rebuildCells();
    }

    public final void previousMonth() {
        monthHelper.previousMonth();
        rebuildCells();
    }

    public final void resetToToday() {
        Calendar calendar = Calendar.getInstance();
        monthHelper = new MonthDisplayHelper(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        rebuildCells();
    }

    public final ItemState[][] getCells() {
        return cells;
    }

}
