/*
 * Maps a month branch and a day branch to one of twelve officer names.
 */
package huangli;

public class CalConvResults {
    /** The twelve day officers, 建 to 闭, in the chosen script. */
    public static String[] results;

    /**
     * The day's officer: 建 falls on the day whose branch is the month's, and each next branch
     * takes the next officer.
     */
    public static String convert(int monthBranch, int dayBranch) {
        // Adding 12 keeps a negative difference in range. Worked: month branch 2 and day branch 1
        // give (1-2+12)%12 = 11, the last officer.
        return results[(dayBranch - monthBranch + 12) % 12];
    }
}
