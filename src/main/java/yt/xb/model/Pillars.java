/*
 * Plain holder for the year, month, day and hour stem and branch indexes with their text, plus the
 * day entry, as filled by DateQueryPage.fillPillars.
 */
package yt.xb.model;

import calendar.lunar.date.LunarDate;

public class Pillars {
    public Integer dayStem;
    public Integer dayBranch;
    public Integer hourStem;
    public Integer hourBranch;
    public Integer yearStem;
    public Integer yearBranch;
    public Integer monthStem;
    public Integer monthBranch;
    public String dayText;
    public String hourText;
    public String yearText;
    public String monthText;
    public LunarDate day;
}
