package app.tab;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Message;
import android.view.View;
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

/**
 * Tab that reads a date-time from its input, derives the four pillars, builds the result HTML in
 * the background and opens it in WebActivity.
 */
public class DateQueryPage extends BaseTab implements MessageCallback {
    private h_2 picker;
    EditText dateInput;
    Pillars pillars;
    String resultHtml;

    public DateQueryPage() {
        pillars = new Pillars();
    }
    
    // 0 when the time (hour, minute, second) lies before the target, else 1
    private int compareTime(int[] input, int[] target) {
        for (int k = 0; k < 3; k++) {
            if (input[k] != target[k]) {
                return input[k] < target[k] ? 0 : 1;
            }
        }
        // Equal times count as 1, so the boundary instant itself is on the later side.
        return 1;
    }

    /**
     * The picker gives minutes only, so seconds are fixed at ":00". This keeps the text in the
     * "yyyy-MM-dd HH:mm:ss" form that parseDateTime reads back.
     */
    String formatDateTime(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return new StringBuilder(String.valueOf(formatter.format(date))).append(":00").toString();
    }

    /**
     * Text that does not match the pattern falls back to the current time rather than failing the
     * query.
     */
    private Date parseDateTime(String dateStr) {
        Date rtn = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            rtn = formatter.parse(dateStr);
        } catch (Exception e) {
            rtn = new Date();
        }
        return rtn;
    }

    /**
     * m must be the month table holding now's date. currentYear and the 1-based currentMonth are
     * used only to load the following month.
     */
    private void fillPillars(LunarMonth m, Calendar now, int currentYear, int currentMonth) {
        LunarDate myDate;
        // Calendar field 5 is DAY_OF_MONTH and is 1-based, hence the -1 index below.
        int thisDate = now.get(5);
        LunarDate yDate = m.days[thisDate - 1];
        pillars.day = yDate;
        // Calendar field 11 is HOUR_OF_DAY, in the range 0–23.
        int hour = now.get(11);
        String yearGzStr = yDate.yearGanzhi;
        String monthGzStr = yDate.monthGanzhi;
        // With flag -1, an even flag, or a year before 1900, the day's own year and month ganzhi
        // apply and no time-of-day boundary is checked.
        if (yDate.boundaryFlag == -1 || yDate.boundaryFlag % 2 == 0 || yDate.year < 1900) {
            pillars.yearStem = Integer.valueOf(yDate.yearStemIndex);
            pillars.yearBranch = Integer.valueOf(yDate.yearBranchIndex);
            pillars.yearText = yearGzStr;
            pillars.monthStem = Integer.valueOf(yDate.monthStemIndex);
            pillars.monthBranch = Integer.valueOf(yDate.monthBranchIndex);
            pillars.monthText = monthGzStr;
        } else {
            int[] boundaryTime = yDate.boundaryTime;
            // The "H:M:S" text is parsed once and cached on the LunarDate for later calls.
            if (boundaryTime == null) {
                String[] bTimeStr = yDate.boundaryTimeText.split(":");
                boundaryTime = new int[]{Integer.valueOf(bTimeStr[0]).intValue(), Integer.valueOf(bTimeStr[1]).intValue(), Integer.valueOf(bTimeStr[2]).intValue()};
                yDate.boundaryTime = boundaryTime;
            }
            // i is 0 when the chosen time is before the day's boundary time; the earlier year or
            // month then applies.
            int i = compareTime(new int[]{hour, now.get(12), now.get(13)}, boundaryTime);
            // Only flag 3 can shift the year pillar. Other odd flags shift only the month.
            if (yDate.boundaryFlag == 3) {
                if (i > 0) {
                    pillars.yearStem = Integer.valueOf(yDate.yearStemIndex);
                    pillars.yearBranch = Integer.valueOf(yDate.yearBranchIndex);
                    pillars.yearText = yearGzStr;
                } else {
                    // Step back one place in the 60-cycle. Stem and branch are the index mod 10
                    // and mod 12, e.g. index 59 gives stem 9 and branch 11.
                    int y = NayinNames.indexOf(yearGzStr);
                    if (y == 0) { // wrap around to the end of the 60-cycle
                        y = 59;
                    } else {
                        y -= 1;
                    }
                    pillars.yearStem = Integer.valueOf(y % 10);
                    pillars.yearBranch = Integer.valueOf(y % 12);
                    pillars.yearText = NayinNames.cycle[y];
                }
            } else {
                pillars.yearStem = Integer.valueOf(yDate.yearStemIndex);
                pillars.yearBranch = Integer.valueOf(yDate.yearBranchIndex);
                pillars.yearText = yearGzStr;
            }
            if (i > 0) {
                pillars.monthStem = Integer.valueOf(yDate.monthStemIndex);
                pillars.monthBranch = Integer.valueOf(yDate.monthBranchIndex);
                pillars.monthText = monthGzStr;
            } else {
                // Same one-step-back rule as the year, applied to the month ganzhi.
                int y = NayinNames.indexOf(monthGzStr);
                if (y == 0) { // wrap around to the end of the 60-cycle
                    y = 59;
                } else {
                    y -= 1;
                }
                pillars.monthStem = Integer.valueOf(y % 10);
                pillars.monthBranch = Integer.valueOf(y % 12);
                pillars.monthText = NayinNames.cycle[y];
            }
        }
        String dayGzStr = yDate.dayGanzhi;
        // From hour 23 the day pillar belongs to the next day. Stem and branch each advance by one
        // and wrap at 10 and 12, e.g. stem 9, branch 11 becomes 0, 0.
        if (hour < 23) {
            pillars.dayStem = Integer.valueOf(yDate.dayStemIndex);
            pillars.dayBranch = Integer.valueOf(yDate.dayBranchIndex);
            pillars.dayText = dayGzStr;
        } else {
            int nextStem = (yDate.dayStemIndex + 1) % 10;
            int nextBranch = (yDate.dayBranchIndex + 1) % 12;
            pillars.dayStem = Integer.valueOf(nextStem);
            pillars.dayBranch = Integer.valueOf(nextBranch);
            pillars.dayText = new StringBuilder(String.valueOf(Ganzhi.stems[nextStem])).append(Ganzhi.branches[nextBranch]).toString();
        }
        int hourBranch;
        int hourStem;
        if (hour < 23) {
            // For example, hour 13 gives (13+1)/2 = 7, and hour 0 gives 0.
            hourBranch = (hour + 1) / 2; // 23~00, 1~2, ...
            hourBranch %= 12;
            // The stem starts at the table value for the day stem and advances with the branch,
            // e.g. table value 4 with branch 7 gives (4+7)%10 = 1.
            hourStem = (HourStemTable.hourStems[yDate.dayStemIndex] + hourBranch) % 10; // Ganzhi hour
        } else {
            // The 23:00 hour is branch 0 of the next day, so its stem is looked up from the next
            // day's stem.
            int nextStem = (yDate.dayStemIndex + 1) % 10;
            hourStem = HourStemTable.hourStems[nextStem]; // 子
            hourBranch = 0;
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
            myDate = m.days[thisDate - 1];
            pillars.day = myDate;
        }
        pillars.hourStem = Integer.valueOf(hourStem);
        pillars.hourBranch = Integer.valueOf(hourBranch);
        pillars.hourText = new StringBuilder(String.valueOf(Ganzhi.stems[hourStem])).append(Ganzhi.branches[hourBranch]).toString();
    }

    /**
     * Builds the whole result page into resultHtml. The second good item is added only when
     * present, and the conflict item only when non-null.
     */
    private void buildResultHtml(QueryResult r) {
        Resources resources = resources();
        InputStream is = getActivity().getResources().openRawResource(R.raw.style);
        String style = RawDataReader.read(is);
        String data = new StringBuilder(String.valueOf("<div class=\"result_group\">")).append("<div class=\"result_item_title\"><label>").append(resources.getString(R.string.xzfw)).append("\uff1a</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item0\">").append((String) r.goodItems.get(0)).append("方").toString();
        if (r.goodItems.size() > 1) {
            data = new StringBuilder(String.valueOf(data)).append("、").append((String) r.goodItems.get(1)).append("方").toString();
        }
        if (r.conflictItem != null) {
            data = new StringBuilder(String.valueOf(data)).append("【").append(resources.getString(R.string.bxfw)).append("：").append(r.conflictItem).append("方】").toString();
        }
        data = new StringBuilder(String.valueOf(data)).append("</div></div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_group\">").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item_title\"><label>").append(resources.getString(R.string.xgrw)).append("\uff1a</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item0\">").append(r.taskText).toString();
        data = new StringBuilder(String.valueOf(data)).append("</div></div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_group\">").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item_title\"><label>").append(resources.getString(R.string.xzdd)).append("\uff1a</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item\">\u2460").append((String) r.actionItems.get(0)).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item\">\u2461").append((String) r.actionItems.get(1)).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item9\">\u2462").append((String) r.actionItems.get(2)).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_group\">").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item_title\"><label>").append(resources.getString(R.string.xzfw2)).append("\uff1a</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item\">").append(r.taboo).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_group\">").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item_title\"><label>").append(resources.getString(R.string.sdgl)).append("\uff1a</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item\">").append(r.guide).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_group\">").toString();
        // localeFlag 0 picks the simplified heading; any other value picks the traditional one.
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item_title\"><label>").append(AppUtil.localeFlag == 0 ? "诸葛神算" : "諸葛神算").append("\uff1a</div>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<div class=\"result_item\" onclick=\"testOnClick(this)\"><p>").toString();
        data = new StringBuilder(String.valueOf(data)).append(resources.getString(R.string.xzfw)).append("\uff1a").append(r.direction).append("</p>").toString();
        data = new StringBuilder(String.valueOf(data)).append("<p>").append(resources.getString(R.string.sdgl)).append("\uff1a").append(r.manage).append("</p>").toString();
        // This paragraph stays hidden until the script below has counted six clicks on its block.
        data = new StringBuilder(String.valueOf(data)).append("<p id=\"yttgj\" style=\"display:none;\">").append(r.spiritName).append("，灵动数：").append(r.movementNumber).append("</p>").toString();
        data = new StringBuilder(String.valueOf(data)).append("</div></div>").toString();
        // n counts clicks: the first five return early, and the sixth and later ones show the
        // hidden paragraph.
        data = new StringBuilder(String.valueOf(data)).append("<script>var n=0;function testOnClick(){if (++n<6){return;}var dom=document.getElementById('yttgj');dom.style.display='';}</script>").toString();
        String formTitle = resources.getString(R.string.query_result_form_title);
        String html = HtmlUtil.htmlHead(formTitle);
        // Final order is head, style, body, tail.
        html = new StringBuilder(String.valueOf(html)).append(style).append(data).append(HtmlUtil.htmlTail()).toString();
        resultHtml = html;
    }

    private void initPicker() {
        picker = new a_2(getActivity(), new DateSelectListener(this)).a(new PickerCancelListener(this)).a(new boolean[]{true, true, true, true, true, false}).a(true).a(new ResultClickListener(this)).a();
        Dialog dialog = picker.j();
        // Only when the picker has a dialog does it get the bottom placement, slide animation and
        // light dim.
        if (dialog != null) {
            // -1 is MATCH_PARENT, -2 is WRAP_CONTENT, and 80 is Gravity.BOTTOM, so the picker
            // spans the width at the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, 80);
            params.leftMargin = 0;
            params.rightMargin = 0;
            picker.i().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(80);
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
        // The input starts at the current time, in the same format parseDateTime reads back.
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
        int y = c.get(1);
        // Calendar.MONTH is 0-based, so the month table is asked for m + 1.
        int m = c.get(2);
        LunarMonth month = LunarStrings.getMonth(y, m + 1);
        fillPillars(month, c, y, m + 1);
        // The pillars must be filled before these calls, since they read the month and day
        // branches and the whole pillars object.
        String conv1 = CalConvResults.convert(pillars.monthBranch, pillars.dayBranch);
        QueryResult rs = LostHintFactory.buildHint(pillars, conv1);
        HourCalc.fillResult(AppUtil.localeFlag, rs, pillars);
        buildResultHtml(rs);
        // Pads the task to at least 500 ms, e.g. 120 ms of work sleeps for 380 ms.
        long costTime = 500 - (System.currentTimeMillis() - startTime);
        if (costTime > 0) {
            Thread.sleep(costTime);
        }
    }

    @Override // framework.MessageCallback
    public void onSuccess(Message msg) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        // resultHtml was set by onBackground for this message.
        intent.putExtra("HTML_CONTENT", resultHtml);
        getActivity().startActivity(intent);
    }

    @Override // framework.MessageCallback
    public void onFinish(Message msg) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Tapping the field opens the picker at the date it shows. The query button posts message
        // 100, which runs onBackground.
        switch (FileUtil.getViewId(v)) {
            case R.id.dateTimeView:
                Calendar c = Calendar.getInstance();
                c.setTime(parseDateTime(dateInput.getText().toString()));
                picker.a(c);
                picker.c();
                break;
            case R.id.query:
                MessageSender.send(getActivity(), this, 100, 0L, true);
                break;
        }
    }
}
