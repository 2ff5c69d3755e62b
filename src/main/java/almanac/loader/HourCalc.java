/*
 * Turns a day's stem and branch, the hour branch and the lunar date into an index pair, then into
 * a lost-item reading. fillResult gets the pair from buildIndexTable and a delay from calcDelay.
 * It then picks direction, advice, movement number and spirit name from fixed tables, in
 * simplified (localeFlag 0) or traditional text, and adds a caution when the hour branch equals
 * the delay or the delay plus one.
 */
package almanac.loader;

import calendar.lunar.date.LunarDate;
import yt.xb.model.Pillars;
import yt.xb.model.QueryResult;

/**
 * 按时辰推算失物方位
 */
public class HourCalc {
    /**
     * Walks the sixty stem-branch pairs from (0,0), counting a group each time the stem passes 9.
     * It returns 10, 8, 6, 4, 2 or 0 for a match in the first through sixth run of ten. Example:
     * (0,10) is the eleventh pair, so count is 2 and the result is 8. A pair of mixed parity such
     * as (0,1) never matches; count reaches 6 through wraps and the result is 0.
     */
    public static int calcDelay(int dayStem, int dayBranch) {
        int count = 0;
        int gan = 0;
        int zhi = 0;
        do {
            gan %= 10;
            zhi %= 12;
            if (gan == dayStem && zhi == dayBranch) {
                ++count;
                break;
            } else {
                ++gan;
                ++zhi;
                if (gan == 10) {
                    ++count;
                }
            }
        } while (count != 6);
        return (6 - count) * 2;
    }

    public static void fillResult(int localeFlag, QueryResult qr, Pillars pillars) {
        int[] lunarTimes = buildIndexTable(pillars);
        int delay = calcDelay(pillars.dayStem, pillars.dayBranch);
        boolean isGuice = false;
        // ++delay only runs when the first test fails, so both delay and delay+1 set the flag;
        // with delay 10, hour branches 10 and 11 both count.
        if (pillars.hourBranch == delay || pillars.hourBranch == ++delay) {
            isGuice = true;
        }
        qr.lunarTimes = lunarTimes;
        // lunarTimes[0] is always 0..2, so these lookups stay in range.
        qr.direction = (localeFlag == 0 ? new String[]{"东方(或南方)", "西方(或东方)", "东北(或西北)"} :
                new String[]{"東方(或南方)", "西方(或東方)", "東北(或西北)"})[lunarTimes[0]];
        qr.manage = (localeFlag == 0 ? new String[]{"你需要尽快去找，迟则生变。", "估计找不到了，有点迟了。", "已经了无踪迹。"} :
                new String[]{"妳需要盡快去找，遲則生變。", "估計找不到了，有點遲了。", "已經了無蹤跡。"})[lunarTimes[0]] + (localeFlag == 0 ?
                new String[]{"找不回来了", "请在较远范围内寻找", "请在较近范围内寻找"} :
                new String[]{"找不回來了", "請在較遠範圍內尋找", "請在較近範圍內尋找"})[lunarTimes[0]];
        if (isGuice) {
            qr.manage += (localeFlag == 0 ? "(由于求测时辰问题，预测结果将大大折扣。一切都在变化中)" :
                    "(由於求測時辰問題，預測結果將大大折扣。一切都在變化中)");
        }
        // Equals lunarTimes[1]*3 + lunarTimes[0] + 1. Example: lunarTimes {1,2} gives 8.
        qr.movementNumber = new int[][]{
                {1, 4, 7, 10},
                {2, 5, 8, 11},
                {3, 6, 9, 12}
        }[lunarTimes[0]][lunarTimes[1]];
        qr.spiritName = "天罡加" + "孟仲季".charAt(lunarTimes[0]) + "，落" + "子卯午酉".charAt(lunarTimes[1]);
    }

    /**
     * Calls calculate() on the LunarDate held by pillars, so the caller's object is changed.
     */
    private static int[] buildIndexTable(Pillars pillars) {
        int[] ret = null;
        LunarDate today = pillars.day;
        today.calculate();
        int month = today.month;
        // A leap month counts as the following month, and a leap 12th wraps to 1. month must end
        // up in 1..12 to index monthOffsets.
        if (today.isLeap) {
            ++month;
            if (month > 12) {
                month = 1;
            }
        }
        // Entries 1 and 7 are never assigned and stay 0.
        int[] monthOffsets = new int[12];
        monthOffsets[0] = 1;
        monthOffsets[2] = 11;
        monthOffsets[3] = 10;
        monthOffsets[4] = 9;
        monthOffsets[5] = 10;
        monthOffsets[6] = 11;
        monthOffsets[8] = 1;
        monthOffsets[9] = 2;
        monthOffsets[10] = 3;
        monthOffsets[11] = 2;
        int s = monthOffsets[month - 1] + today.dayOfMonth;
        int hh = s + pillars.hourBranch + 4 + 1;
        // Of three consecutive values modulo 12, one is a multiple of 3, so ret is always set:
        // ret[0] is the step 0..2 and ret[1] is 0..3. Example: month 1, day 5, hour 0 gives s 6
        // and hh 11, and step 0 makes hh 0, so {0,0}.
        for (int i = 0; i < 3; i++) {
            hh++;
            hh %= 12;
            if (hh % 3 == 0) {
                ret = new int[2];
                ret[0] = i;
                ret[1] = hh / 3;
                break;
            }
        }

        return ret;
    }
}
