/*
 * Static name tables and a holiday map, all null until assigned.
 */
package calendar.lunar;

import java.util.Map;

public class HolidayTable {
    public static String[] zodiacNames;
    public static String[] constellations;
    public static String[] solarTermNames;
    public static Map<String, String> holidayMap;
}
