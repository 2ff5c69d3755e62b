/*
 * Builds one day's entry from lunar-java at the day's last second, read into public fields. The
 * year and month ganzhi come from the Exact getters, the day ganzhi from the plain ones, and any
 * solar term of that day from getCurrentJieQi. The lunar month and day are filled later, and only
 * by calculate(), from the same stored Solar.
 */
package calendar.lunar.date;

import com.nlf.calendar.JieQi;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * One Gregorian day of a month table: its ganzhi as they stand at the day's end (after any solar
 * term of that day), the solar term that falls on it, and, after calculate(), its lunar date.
 */
public class LunarDate {
    public static String startTime;

    public int year;

    public String yearGanzhi;
    public String monthGanzhi;
    public String dayGanzhi;
    public int yearStemIndex;
    public int yearBranchIndex;
    public int monthStemIndex;
    public int monthBranchIndex;
    public int dayStemIndex;
    public int dayBranchIndex;

    /** The day's solar term, counted from 冬至 = 0 (so 3 is 立春, the odd ones start a month), or -1. */
    public int boundaryFlag = -1;
    /** That term's time, "H:M:S". */
    public String boundaryTimeText;
    /** boundaryTimeText parsed, cached by its reader. */
    public int[] boundaryTime;

    public int month;
    public boolean isLeap;
    public int dayOfMonth;

    private final Solar solar;

    public LunarDate(int year, int month, int day) {
        this.year = year;
        solar = Solar.fromYmdHms(year, month, day, 23, 59, 59);
        Lunar lunar = solar.getLunar();
        yearGanzhi = lunar.getYearInGanZhiExact();
        yearStemIndex = lunar.getYearGanIndexExact();
        yearBranchIndex = lunar.getYearZhiIndexExact();
        monthGanzhi = lunar.getMonthInGanZhiExact();
        monthStemIndex = lunar.getMonthGanIndexExact();
        monthBranchIndex = lunar.getMonthZhiIndexExact();
        // The day getters are the plain ones, which follow the calendar day rather than the time
        // set above.
        dayGanzhi = lunar.getDayInGanZhi();
        dayStemIndex = lunar.getDayGanIndex();
        dayBranchIndex = lunar.getDayZhiIndex();

        // Null unless a solar term falls on this very day, so boundaryFlag stays -1 on most days.
        JieQi term = lunar.getCurrentJieQi();
        if (term != null) {
            Solar time = term.getSolar();
            // Each Gregorian month holds one 节 (小寒 in January = 1) and one 气 (冬至 in December = 0).
            boundaryFlag = term.isJie() ? 2 * time.getMonth() - 1 : 2 * time.getMonth() % 24;
            // The parts are not zero-padded, so a term at 9 h 5 min 3 s reads "9:5:3".
            boundaryTimeText = time.getHour() + ":" + time.getMinute() + ":" + time.getSecond();
        }
    }

    /**
     * Sets the lunar month (positive), isLeap and dayOfMonth.
     */
    public void calculate() {
        // Reuses the Solar kept by the constructor, so calculate() reflects the same moment,
        // 23:59:59 of this day.
        Lunar lunar = solar.getLunar();
        // lunar-java gives a leap month as a negative number: -4 becomes month 4 with isLeap true.
        month = Math.abs(lunar.getMonth());
        isLeap = lunar.getMonth() < 0;
        dayOfMonth = lunar.getDay();
    }
}
