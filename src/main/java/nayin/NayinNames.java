/*
 * Builds the sixty-pair ganzhi cycle once, and finds a pair's place in it; names stays null until
 * assigned.
 */
package nayin;

import ganzhi.Ganzhi;

import java.util.Arrays;

public class NayinNames {
    public static String[] names;

    /** The 60 ganzhi, 甲子 to 癸亥. */
    public final static String[] cycle = new String[60];

    static {
        for (int i = 0; i < 60; i++) {
            // Stem and branch advance together: i=10 gives 甲戌 and i=59 gives 癸亥. Sixty is the
            // first point where both wrap, so no pair repeats.
            cycle[i] = Ganzhi.stems[i % 10] + Ganzhi.branches[i % 12];
        }
    }

    /** The ganzhi's place in the cycle, or -1. */
    public static int indexOf(String ganzhi) {
        // A linear search with an exact string match.
        return Arrays.asList(cycle).indexOf(ganzhi);
    }
}
