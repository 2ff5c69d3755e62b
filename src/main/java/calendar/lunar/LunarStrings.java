/*
 * Keeps static text pieces and builds a month table of LunarDate entries, one for each Gregorian
 * day.
 */
package calendar.lunar;

import calendar.lunar.date.LunarDate;
import com.nlf.calendar.util.SolarUtil;
import lunar.table.model.LunarMonth;

/**
 * The lunar calendar's texts, loaded by ResourceLoader, and its month tables.
 */
public class LunarStrings {
    public static String leapTag;
    public static String dayTimeLong;
    public static String sunningTimeLong;
    public static String timeKL;
    public static String bjTime;
    public static String trueSunTime;
    public static String nayin;
    public static String timeWord;
    public static String viewHuangjing;

    /**
     * The table of a Gregorian month, month 1 to 12.
     */
    public static LunarMonth getMonth(int year, int month) {
        LunarMonth m = new LunarMonth();
        // Comes from lunar-java, so leap years are handled: February of a leap year gives 29.
        m.dayCount = SolarUtil.getDaysOfMonth(year, month);
        m.days = new LunarDate[m.dayCount];
        for (int day = 1; day <= m.dayCount; day++) {
            // Each entry gets its ganzhi and solar term here. calculate() is not called, so month,
            // isLeap and dayOfMonth stay 0 and false until a caller runs it.
            m.days[day - 1] = new LunarDate(year, month, day);
        }
        return m;
    }
}
