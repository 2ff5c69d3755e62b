/*
 * Splits a text into lines kept in one shared static array; each load replaces it.
 */
package calendar.table;

public class TableLoader {
    /** The table's rows, one a line. */
    public static String[] rows;

    public static void load(String text) {
        // split drops trailing empty strings, so a final newline adds no empty row.
        rows = text.split("\n");
    }
}
