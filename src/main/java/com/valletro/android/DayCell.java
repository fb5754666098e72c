/*
 * Holds one date slot of a month grid: the day number, a month value, whether it lies in the shown
 * month, and the owning MonthCalendar.
 */
package com.valletro.android;

final class DayCell {
    final MonthCalendar owner;

    public int day;
    public int month;
    public boolean inCurrentMonth;

    public DayCell(MonthCalendar monthCalendar, int day, int month) {
        this(monthCalendar, day, month, false);
    }

    public DayCell(MonthCalendar owner, int day, int month, boolean inCurrentMonth) {
        this.owner = owner;
        this.day = day;
        this.month = month;
        this.inCurrentMonth = inCurrentMonth;
    }
}
