/*
 * Static tables for the almanac. Only oppositeDirections has fixed values; every other field is
 * null until assigned.
 */
package huangli;

public class DirectionMap {
    /**
     * For each day stem, a code into DirectionText.directions: the palace opposite the stem's good
     * direction (LostItemText.codesByHeight), as 10 - code in the nine palaces.
     */
    public final static int[] oppositeDirections = { 7, 1, 8, 4, 9, 6, 3, 8, 2, 2 };

    public static String[] animalIndex;
    public static String[] sfwNames;
    public static String suisaTag;
    public static String[] sukuyou;
    public static String[] sukuyou2;
    public static String[] sukuyou4;
    public static String[] dayGlk;
    public static String[] moonNames;
    public static String[] gan2Names;
    public static String[] zhi2Names;
    public static String[] pzbjZhi;
    public static String[] rokuyou;
    public static String[] gan4Names;
    public static String[] gong9Directions;
}
