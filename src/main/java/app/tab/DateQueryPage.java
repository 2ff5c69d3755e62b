/*
 * Turns a date and time typed or picked on this tab into a result page. The text in dateInput is
 * parsed and its month table looked up, then fillPillars writes the year, month, day and hour
 * stem-branch pairs into the shared pillars object. onBackground feeds those pillars to the hint
 * and hour calculators, and buildResultHtml stores the page in resultHtml for onSuccess to hand to
 * WebActivity. The picker, the input and the query all meet at one string in the seconds-padded
 * format of formatDateTime, which parseDateTime reads back. init must run before any click, since
 * it builds the picker and finds the input.
 */
package app.tab;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.a.a.b.a_2;
import com.a.a.f.h_2;
import huangli.CalConvResults;
import framework.BaseTab;
import framework.MessageCallback;
import framework.MessageSender;
import ganzhi.Ganzhi;
import reader.RawDataReader;
import calendar.lunar.LunarStrings;
import calendar.lunar.date.LunarDate;
import lunar.table.model.LunarMonth;
import nayin.NayinNames;
import stem.HourStemTable;
import util.AppUtil;
import util.FileUtil;
import util.HtmlUtil;
import app.main.MainActivity;
import app.main.R;
import app.main.WebActivity;
import almanac.loader.HourCalc;
import almanac.loader.LostHintFactory;
import yt.xb.model.Pillars;
import yt.xb.model.QueryResult;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateQueryPage extends BaseTab implements MessageCallback {
    private h_2 picker;
    /**
     * Holds the selected time as text; both the picker preset and the query read it back through
     * parseDateTime.
     */
    EditText dateInput;
    /**
     * Shared output of fillPillars, created once and overwritten on each query.
     */
    Pillars pillars;
    /**
     * Set by buildResultHtml during onBackground and read by onSuccess, so it holds the page of
     * the last completed query.
     */
    String resultHtml;

    public DateQueryPage() {
        pillars = new Pillars();
    }
    
    // 0 when the time (hour, minute, second) lies before the target, else 1
    private int compareTime(int[] input, int[] target) {
        // Compares hour, then minute, then second, and the first unequal field decides; an exact
        // match returns 1, so a time equal to the boundary counts as not before it.
        for (int k = 0; k < 3; k++) {
            if (input[k] != target[k]) {
                return input[k] < target[k] ? 0 : 1;
            }
        }
        return 1;
    }

    String formatDateTime(Date date) {
        // Keeps minutes only; the fixed ":00" suffix makes the text match the pattern
        // parseDateTime expects, e.g. 14:05 ends as "14:05:00".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date) + ":00";
    }

    private Date parseDateTime(String dateStr) {
        Date rtn = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            rtn = formatter.parse(dateStr);
        } catch (Exception e) {
            // Any text that does not match, including an empty field, falls back to the current
            // moment instead of failing the query.
            rtn = new Date();
        }
        return rtn;
    }

    /**
     * Takes the entry in m for now's day of month; currentYear and currentMonth (1-based) are only
     * used to fetch the following month when an hour of 23 rolls into the next day.
     */
    private void fillPillars(LunarMonth m, Calendar now, int currentYear, int currentMonth) {
        // DAY_OF_MONTH is 1-based, hence the -1 index below.
        int thisDate = now.get(Calendar.DAY_OF_MONTH);
        LunarDate yDate = m.days[thisDate - 1];
        pillars.day = yDate;
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String yearGzStr = yDate.yearGanzhi;
        String monthGzStr = yDate.monthGanzhi;
        // Flag -1, any even flag, or a year before 1900 takes the stored year and month pillars as
        // they are; only odd flags from 1900 on are split at the boundary time.
        if (yDate.boundaryFlag == -1 || yDate.boundaryFlag % 2 == 0 || yDate.year < 1900) {
            pillars.yearStem = yDate.yearStemIndex;
            pillars.yearBranch = yDate.yearBranchIndex;
            pillars.yearText = yearGzStr;
            pillars.monthStem = yDate.monthStemIndex;
            pillars.monthBranch = yDate.monthBranchIndex;
            pillars.monthText = monthGzStr;
        } else {
            int[] boundaryTime = yDate.boundaryTime;
            // The boundary is parsed from its "H:M:S" text on first use and cached on the day
            // entry, so later queries on the same day skip the parse.
            if (boundaryTime == null) {
                String[] bTimeStr = yDate.boundaryTimeText.split(":");
                boundaryTime = new int[]{Integer.parseInt(bTimeStr[0]), Integer.parseInt(bTimeStr[1]), Integer.parseInt(bTimeStr[2])};
                yDate.boundaryTime = boundaryTime;
            }
            // i is 0 when the chosen time is before the boundary and 1 at or after it.
            int i = compareTime(new int[]{hour, now.get(Calendar.MINUTE), now.get(Calendar.SECOND)}, boundaryTime);
            // Only flag 3 also moves the year pillar; other odd flags keep the stored year and
            // change only the month.
            if (yDate.boundaryFlag == 3) {
                if (i > 0) {
                    pillars.yearStem = yDate.yearStemIndex;
                    pillars.yearBranch = yDate.yearBranchIndex;
                    pillars.yearText = yearGzStr;
                } else {
                    // Before the boundary the pillar steps back one place in the 60-cycle, and
                    // stem and branch come from the index by %10 and %12, e.g. index 0 wraps to
                    // 59, giving stem 9 and branch 11.
                    int y = NayinNames.indexOf(yearGzStr);
                    if (y == 0) { // wrap around to the end of the 60-cycle
                        y = 59;
                    } else {
                        y -= 1;
                    }
                    pillars.yearStem = y % 10;
                    pillars.yearBranch = y % 12;
                    pillars.yearText = NayinNames.cycle[y];
                }
            } else {
                pillars.yearStem = yDate.yearStemIndex;
                pillars.yearBranch = yDate.yearBranchIndex;
                pillars.yearText = yearGzStr;
            }
            if (i > 0) {
                pillars.monthStem = yDate.monthStemIndex;
                pillars.monthBranch = yDate.monthBranchIndex;
                pillars.monthText = monthGzStr;
            } else {
                // Same step back for the month pillar, e.g. index 14 becomes 13, giving stem 3 and
                // branch 1.
                int y = NayinNames.indexOf(monthGzStr);
                if (y == 0) { // wrap around to the end of the 60-cycle
                    y = 59;
                } else {
                    y -= 1;
                }
                pillars.monthStem = y % 10;
                pillars.monthBranch = y % 12;
                pillars.monthText = NayinNames.cycle[y];
            }
        }
        String dayGzStr = yDate.dayGanzhi;
        // From 23:00 the day pillar belongs to the next day: stem and branch each advance by one,
        // wrapping at 10 and 12, while the year and month pillars stay on the calendar date.
        if (hour < 23) {
            pillars.dayStem = yDate.dayStemIndex;
            pillars.dayBranch = yDate.dayBranchIndex;
            pillars.dayText = dayGzStr;
        } else {
            int nextStem = (yDate.dayStemIndex + 1) % 10;
            int nextBranch = (yDate.dayBranchIndex + 1) % 12;
            pillars.dayStem = nextStem;
            pillars.dayBranch = nextBranch;
            pillars.dayText = Ganzhi.stems[nextStem] + Ganzhi.branches[nextBranch];
        }
        // Hours pair up two by two: hour 0 gives branch 0, hours 1 and 2 give 1, hour 13 gives 7,
        // hour 22 gives 11; the stem is the day stem's table entry plus that branch, modulo 10.
        int hourBranch;
        int hourStem;
        if (hour < 23) {
            hourBranch = (hour + 1) / 2; // 23~00, 1~2, ...
            hourBranch %= 12;
            hourStem = (HourStemTable.hourStems[yDate.dayStemIndex] + hourBranch) % 10; // Ganzhi hour
        } else {
            int nextStem = (yDate.dayStemIndex + 1) % 10;
            hourStem = HourStemTable.hourStems[nextStem]; // 子
            hourBranch = 0;
            // At hour 23 the stored day moves to the next date; past m.dayCount it becomes day 1
            // of the next month, and after month 12 January of the next year, fetched again
            // through LunarStrings.
            thisDate += 1;
            if (thisDate > m.dayCount) {
                currentMonth += 1; // Next month
                if (currentMonth > 12) {
                    currentMonth = 1;
                    currentYear += 1;
                }
                m = LunarStrings.getMonth(currentYear, currentMonth);
                thisDate = 1;
            }
            pillars.day = m.days[thisDate - 1];
        }
        pillars.hourStem = hourStem;
        pillars.hourBranch = hourBranch;
        pillars.hourText = Ganzhi.stems[hourStem] + Ganzhi.branches[hourBranch];
    }

    /**
     * Inlines the raw style resource, then adds one titled group per result part. goodItems needs
     * at least one entry and actionItems at least three, since they are read by index; the second
     * good item and the conflict note appear only when present.
     */
    private void buildResultHtml(QueryResult r) {
        Resources resources = resources();
        InputStream is = getActivity().getResources().openRawResource(R.raw.style);
        String style = RawDataReader.read(is);
        String data = "<div class=\"result_group\">" + "<div class=\"result_item_title\"><label>" + resources.getString(R.string.xzfw) + "\uff1a</div>";
        data += "<div class=\"result_item0\">" + r.goodItems.get(0) + "方";
        if (r.goodItems.size() > 1) {
            data += "、" + r.goodItems.get(1) + "方";
        }
        if (r.conflictItem != null) {
            data += "【" + resources.getString(R.string.bxfw) + "：" + r.conflictItem + "方】";
        }
        data += "</div></div>";
        data += "<div class=\"result_group\">";
        data += "<div class=\"result_item_title\"><label>" + resources.getString(R.string.xgrw) + "\uff1a</div>";
        data += "<div class=\"result_item0\">" + r.taskText;
        data += "</div></div>";
        data += "<div class=\"result_group\">";
        data += "<div class=\"result_item_title\"><label>" + resources.getString(R.string.xzdd) + "\uff1a</div>";
        data += "<div class=\"result_item\">\u2460" + r.actionItems.get(0) + "</div>";
        data += "<div class=\"result_item\">\u2461" + r.actionItems.get(1) + "</div>";
        data += "<div class=\"result_item9\">\u2462" + r.actionItems.get(2) + "</div>";
        data += "</div>";
        data += "<div class=\"result_group\">";
        data += "<div class=\"result_item_title\"><label>" + resources.getString(R.string.xzfw2) + "\uff1a</div>";
        data += "<div class=\"result_item\">" + r.taboo + "</div>";
        data += "</div>";
        data += "<div class=\"result_group\">";
        data += "<div class=\"result_item_title\"><label>" + resources.getString(R.string.sdgl) + "\uff1a</div>";
        data += "<div class=\"result_item\">" + r.guide + "</div>";
        data += "</div>";
        data += "<div class=\"result_group\">";
        // localeFlag 0 picks the simplified heading; any other value picks the traditional one.
        data += "<div class=\"result_item_title\"><label>" + (AppUtil.localeFlag == 0 ? "诸葛神算" : "諸葛神算") + "\uff1a</div>";
        data += "<div class=\"result_item\" onclick=\"testOnClick(this)\"><p>";
        data += resources.getString(R.string.xzfw) + "\uff1a" + r.direction + "</p>";
        data += "<p>" + resources.getString(R.string.sdgl) + "\uff1a" + r.manage + "</p>";
        data += "<p id=\"yttgj\" style=\"display:none;\">" + r.spiritName + "，灵动数：" + r.movementNumber + "</p>";
        data += "</div></div>";
        // The hidden paragraph appears only on the sixth click on its item, because the counter
        // returns early on clicks one to five.
        data += "<script>var n=0;function testOnClick(){if (++n<6){return;}var dom=document.getElementById('yttgj');dom.style.display='';}</script>";
        String formTitle = resources.getString(R.string.query_result_form_title);
        String html = HtmlUtil.htmlHead(formTitle);
        html += style + data + HtmlUtil.htmlTail();
        resultHtml = html;
    }

    private void initPicker() {
        // Each of the three listener objects holds this page; DateSelectListener writes the chosen
        // time back into dateInput.
        picker = new a_2(getActivity(), new DateSelectListener(this)).a(new PickerCancelListener(this)).a(new boolean[]{true, true, true, true, true, false}).a(true).a(new ResultClickListener(this)).a();
        Dialog dialog = picker.j();
        // Layout and window settings apply only when a Dialog is obtained; its window slides in at
        // the bottom with a light 0.1 dim.
        if (dialog != null) {
            // The picker spans the width at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            picker.i().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.1f);
            }
        }
    }

    @Override // framework.MessageCallback
    public void onPrepare(Message msg) {
    }

    @Override // framework.BaseTab
    public void init(MainActivity activity, int position) {
        super.init(activity, position);
        initPicker();
        // The field starts at the current minute in the same seconds-padded format the picker
        // writes.
        String currentDTime = formatDateTime(new Date());
        dateInput = (EditText) findViewById(R.id.dateTimeView);
        dateInput.setCursorVisible(false);
        dateInput.setText(currentDTime);
    }

    @Override // framework.MessageCallback
    public boolean onError(Message msg, Exception ex) {
        return false;
    }

    @Override // framework.MessageCallback
    public void onBackground(Message msg) throws InterruptedException {
        long startTime = System.currentTimeMillis();
        String dtStr = dateInput.getText().toString();
        Date selDateTime = parseDateTime(dtStr);
        Calendar c = Calendar.getInstance();
        c.setTime(selDateTime);
        int y = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so m + 1 is the 1-based month that the table lookup and
        // fillPillars use.
        int m = c.get(Calendar.MONTH);
        LunarMonth month = LunarStrings.getMonth(y, m + 1);
        fillPillars(month, c, y, m + 1);
        // The month and day branches feed the conversion; its result goes with the pillars into
        // the hint builder, and HourCalc then fills the same result using the locale flag.
        String dayOfficer = CalConvResults.convert(pillars.monthBranch, pillars.dayBranch);
        QueryResult rs = LostHintFactory.buildHint(pillars, dayOfficer);
        HourCalc.fillResult(AppUtil.localeFlag, rs, pillars);
        buildResultHtml(rs);
        // Pads the work to at least 500 ms: if it took 120 ms the thread sleeps 380 ms, and at 500
        // ms or more it does not sleep.
        long costTime = 500 - (System.currentTimeMillis() - startTime);
        if (costTime > 0) {
            Thread.sleep(costTime);
        }
    }

    @Override // framework.MessageCallback
    public void onSuccess(Message msg) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // The whole page travels in the intent under the key HTML_CONTENT.
        intent.putExtra("HTML_CONTENT", resultHtml);
        getActivity().startActivity(intent);
    }

    @Override // framework.MessageCallback
    public void onFinish(Message msg) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        switch (FileUtil.getViewId(v)) {
            case R.id.dateTimeView:
                // The picker opens preset to the time now in the field, or to the current moment
                // when that text does not parse.
                Calendar c = Calendar.getInstance();
                c.setTime(parseDateTime(dateInput.getText().toString()));
                picker.a(c);
                picker.c();
                break;
            case R.id.query:
                // Message 100 starts the query cycle whose background and success steps are
                // onBackground and onSuccess.
                MessageSender.send(getActivity(), this, 100, 0L, true);
                break;
        }
    }
}
