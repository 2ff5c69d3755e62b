/*
 * Plain holder built by LunarStrings.getMonth, where dayCount equals days.length.
 */
package lunar.table.model;

import calendar.lunar.date.LunarDate;

/**
 * The days of one Gregorian month: days[day - 1] for day 1 to dayCount.
 */
public class LunarMonth {
    public LunarDate[] days;
    public int dayCount;
}
