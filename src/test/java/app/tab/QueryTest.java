/*
 * Checks the home tab's query: the result page's HTML, and the four pillars that DateQueryPage
 * computes, each with a text and some with stem or branch numbers. After each query the pillars
 * are read from the page object stored as tab_home's tag. The cases cover solar-term boundaries to
 * the second, the wrap from 甲子 back to 癸亥, and the day changing at 23:00.
 */
package app.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;

import app.main.AppTestBase;
import app.main.MainActivity;
import app.main.R;
import app.main.WebActivity;

public class QueryTest extends AppTestBase {

    /** Queries the date-time from the home tab; returns the result page's HTML. */
    static String query(MainActivity main, String dateTime) {
        ((TextView) main.findViewById(R.id.dateTimeView)).setText(dateTime);
        // The query reads the time from the field's text, so the text is set first.
        main.findViewById(R.id.query).performClick();
        // The result page opens after background work, so the test waits for it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebActivity web = startedBy(main, WebActivity.class);
        // The page's HTML travels in the HTML_CONTENT extra.
        return web.getIntent().getStringExtra("HTML_CONTENT");
    }

    static DateQueryPage page(MainActivity main) {
        return (DateQueryPage) main.findViewById(R.id.tab_home).getTag();
    }

    @Test
    public void theQueryOpensTheResultPage() {
        MainActivity main = startApp();
        String html = query(main, "2000-01-01 12:00:00");
        // Each section title must appear in the page.
        for (int title : new int[]{R.string.xzfw, R.string.bxfw, R.string.xgrw, R.string.xzdd, R.string.xzfw2, R.string.sdgl}) {
            assertTrue(html.contains(main.getString(title)));
        }
        // 戊午 day at the 午 hour: 正北 and 正东 are good, 正南 unlucky; kin or friends; 子 month and 午 day give 破.
        assertTrue(html, html.contains("<div class=\"result_item0\">正北方、正东方【不宜方位：正南方】</div>"));
        assertTrue(html.contains("亲人或朋友") && html.contains("可能找不回来了"));
        assertTrue(html.contains("诸葛神算") && html.contains("id=\"yttgj\" style=\"display:none;\"") && html.contains("++n<6"));
        assertTrue(html.contains(".result_group") && !html.contains("求测时辰"));
        // On a 甲子 day the 戌 and 亥 hours weaken the forecast.
        assertTrue(query(main, "2024-03-01 20:00:00").contains("(由于求测时辰问题，预测结果将大大折扣。一切都在变化中)"));
    }

    private static void assertPillars(DateQueryPage page, String year, String month, String day, String hour) {
        // One concatenation checks all four pillars at once, for example 癸卯乙丑戊戌庚申.
        assertEquals(year + month + day + hour, page.pillars.yearText + page.pillars.monthText + page.pillars.dayText + page.pillars.hourText);
    }

    @Test
    public void aTimeBeforeTheDaysSolarTermTakesTheYearAndMonthBefore() {
        MainActivity main = startApp();
        // 立春 2024 falls at 16:26:53: 收 before it and 成 after it give other guides.
        String before = query(main, "2024-02-04 16:00:00");
        assertPillars(page(main), "癸卯", "乙丑", "戊戌", "庚申");
        // Before 立春 the month branch is 1; after it, it is 2.
        assertEquals(1, (int) page(main).pillars.monthBranch);
        assertTrue(before.contains("距离有点远"));
        String after = query(main, "2024-02-04 16:30:00");
        assertPillars(page(main), "甲辰", "丙寅", "戊戌", "庚申");
        // The year's stem and branch follow it too: 甲 0, 辰 4.
        assertEquals(Arrays.asList(0, 4, 2), Arrays.asList(page(main).pillars.yearStem, page(main).pillars.yearBranch, page(main).pillars.monthBranch));
        assertTrue(after.contains("能自己回来"));
        // 惊蛰 (a 节) at 10:22:31 moves the month alone.
        query(main, "2024-03-05 10:22:00");
        assertPillars(page(main), "甲辰", "丙寅", "戊辰", "丁巳");
        query(main, "2024-03-05 10:22:31");
        // Only 31 seconds apart, the month pillar moves from 丙寅 to 丁卯, so seconds count at a
        // boundary.
        assertPillars(page(main), "甲辰", "丁卯", "戊辰", "丁巳");
        // 雨水 is no 节: the month stands all day.
        query(main, "2024-02-19 10:00:00");
        assertPillars(page(main), "甲辰", "丙寅", "癸丑", "丁巳");
        // Stepping back from 甲子 wraps to 癸亥: the month before 大雪 2023, the year before 立春 1984.
        query(main, "2023-12-07 17:00:00");
        assertPillars(page(main), "癸卯", "癸亥", "己亥", "癸酉");
        query(main, "1984-02-04 23:00:00");
        assertPillars(page(main), "癸亥", "乙丑", "己巳", "甲子");
    }

    @Test
    public void from23OClockTheNextDayCounts() {
        MainActivity main = startApp();
        query(main, "2024-03-10 23:30:00");
        // At 23:30 the day pillar is already 甲戌, the next day's, and the hour is a 子 hour.
        assertPillars(page(main), "甲辰", "丁卯", "甲戌", "甲子");
        assertEquals("the lunar 2-2 of 2024-03-11", 2, page(main).pillars.day.dayOfMonth);
        query(main, "2024-03-31 23:30:00");
        assertPillars(page(main), "甲辰", "丁卯", "乙未", "丙子");
        assertEquals("the lunar 2-23 of 2024-04-01", 23, page(main).pillars.day.dayOfMonth);
        query(main, "2024-03-31 22:59:00");
        // At 22:59 the day is still 甲午 and lunar day 22; at 23:30 it was 乙未 and 23.
        assertPillars(page(main), "甲辰", "丁卯", "甲午", "乙亥");
        assertEquals(22, page(main).pillars.day.dayOfMonth);
    }
}
