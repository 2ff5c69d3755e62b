/*
 * Indexed by day stem 0 to 9; each value is an index into Ganzhi.stems.
 */
package stem;

public class HourStemTable {
    /** For each day stem, the stem of its 子 hour: 甲己 give 甲, 乙庚 丙, 丙辛 戊, 丁壬 庚, 戊癸 壬. */
    public final static int[] hourStems = { 0, 2, 4, 6, 8, 0, 2, 4, 6, 8 };
}
