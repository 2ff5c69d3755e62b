/*
 * Static almanac name tables. The nested arrays have fixed outer sizes, but every inner slot is
 * null until filled.
 */
package huangli;

public class HuangLiConst {
    public static String[] kyuseiNames;
    public static String[] kyuseiNames2;
    public static String[] kyuseiNames3;
    public static String[] sukuyou3;
    public static String[] jcryjList;
    /** Slots filled by ResourceLoader: 12 months, and 24 solar terms for hou72Names. */
    public static String[][] zrxNames = new String[12][];
    /**
     * Twelve slots, like zrxNames, one for each month.
     */
    public static String[][] jcNames = new String[12][];
    public static String[][] hou72Names = new String[24][];
    public static String[] taisui60;
}
