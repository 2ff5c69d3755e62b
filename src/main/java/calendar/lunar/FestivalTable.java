/*
 * Static festival tables; null or empty slots until assigned.
 */
package calendar.lunar;

public class FestivalTable {
    public static String[] westernFestivals;
    /** One slot a month, filled by ResourceLoader. */
    public static String[][] solarFestivals = new String[12][];
}
