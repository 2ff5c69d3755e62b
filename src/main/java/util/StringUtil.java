/*
 * String equality that accepts null on either side.
 */
package util;

public class StringUtil {

    /**
     * Equal texts, two nulls included.
     */
    public static boolean isSame(String a, String b) {
        // A null a matches only a null b.
        return a == null ? b == null : a.equals(b);
    }
}
