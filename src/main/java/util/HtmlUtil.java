/*
 * Gives the HTML text that opens and closes a page; the caller appends the body content between
 * them.
 */
package util;

/**
 * The frame of a result page: the head up to the body, and the end.
 */
public class HtmlUtil {

    /**
     * Ends with an open body tag, so htmlTail must close it.
     */
    public static String htmlHead(String title) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + title + "</title></head><body>";
    }

    public static String htmlTail() {
        return "</body></html>";
    }
}
