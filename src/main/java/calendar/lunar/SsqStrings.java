/*
 * Four static strings, null until something assigns them.
 */
package calendar.lunar;

public class SsqStrings {
    public static String houJiuTag;
    public static String month12Name;
    public static String qiName;
    public static String suoTag;
}
