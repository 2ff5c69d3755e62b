/*
 * Copies Android string resources and one raw data file into static fields of the calendar,
 * almanac and text classes, so those classes can work without a Context. init must run before any
 * of those fields is read. It stores the Context first, because loadStringArray reads it, then
 * sets the locale flag that picks text variants, then fills each table in turn. Every value lives
 * in a static field, so a second call to init replaces what the first one loaded.
 */
package almanac.loader;

import android.content.Context;
import android.content.res.Resources;

import reader.RawDataReader;
import nayin.NayinNames;
import huangli.CalConvResults;
import huangli.DirectionMap;
import huangli.HuangLiConst;
import calendar.lunar.FestivalTable;
import calendar.lunar.HolidayTable;
import calendar.lunar.LunarStrings;
import calendar.lunar.SsqStrings;
import calendar.lunar.date.LunarDate;
import calendar.table.TableLoader;
import util.AppUtil;
import util.LocaleUtil;

import java.util.HashMap;

import app.main.R;

/**
 * All members are static and are used through the class itself.
 */
public class ResourceLoader {
    /**
     * Read by loadStringArray after init returns. Until init sets it, it is null and any
     * loadStringArray call throws NullPointerException.
     */
    public static Context appContext;

    public static void init(Context context) {
        appContext = context;
        // Set before the two text loaders below, which take localeFlag == 0 as their switch, so
        // they see the current locale.
        AppUtil.localeFlag = LocaleUtil.getLocaleFlag(appContext);
        LostItemText.loadTexts(AppUtil.localeFlag == 0);
        DirectionText.loadDirections(AppUtil.localeFlag == 0);

        // Fetched once and reused; the context.getString calls further down resolve from the same
        // context.
        Resources res = context.getResources();
        LunarDate.startTime = res.getString(R.string.START_TIME);
        // Must be assigned before LunarStrings.timeWord copies it further down. Moving that copy
        // above this line would copy the value from before this call, which is null on the first
        // call.
        lunarTimeLabel = res.getString(R.string.Lunar_TIME_TIME);

        HolidayTable.zodiacNames = loadStringArray(R.array.Obb_ShX);
        HolidayTable.constellations = loadStringArray(R.array.Obb_XiZ);
        HolidayTable.solarTermNames = loadStringArray(R.array.Obb_jqmc);
        // Each entry needs an '=' with text after it. split keeps the text before the first '=' as
        // the key and the text up to the next '=' as the value. An entry with no '=', or nothing
        // after it, throws ArrayIndexOutOfBoundsException, and a repeated key keeps the later
        // value.
        String[] holidays = loadStringArray(R.array.OBB_holidays);
        // Sized to the entry count; a fresh map replaces any map left by an earlier init.
        HolidayTable.holidayMap = new HashMap<>(holidays.length);
        for (String holiday : holidays) {
            String[] pair = holiday.split("=");
            HolidayTable.holidayMap.put(pair[0], pair[1]);
        }
        SsqStrings.houJiuTag = context.getString(R.string.SSQ_HOU_JIU_TAG);
        SsqStrings.month12Name = context.getString(R.string.SSQ_MONTH_12_NAME);
        SsqStrings.qiName = context.getString(R.string.SSQ_QI);
        SsqStrings.suoTag = context.getString(R.string.SSQ_SUO_TAG);

        LunarStrings.leapTag = context.getString(R.string.Lunar_LEAP_TAG);
        LunarStrings.dayTimeLong = context.getString(R.string.Lunar_DAY_TIME_LONG);
        LunarStrings.sunningTimeLong = context.getString(R.string.Lunar_SUNNING_TIME_LONG);
        LunarStrings.timeKL = context.getString(R.string.Lunar_TIME);
        LunarStrings.bjTime = context.getString(R.string.Lunar_BJ_TIME);
        LunarStrings.trueSunTime = context.getString(R.string.Lunar_TRUE_SUN_TIME);
        LunarStrings.nayin = context.getString(R.string.Lunar_NAYIN);
        LunarStrings.timeWord = lunarTimeLabel;
        LunarStrings.viewHuangjing = context.getString(R.string.Lunar_VIEW_HUANGJING);

        FestivalTable.westernFestivals = loadStringArray(R.array.Oba_wFtv);
        // These lines write into an array FestivalTable already holds, so solarFestivals must be
        // non-null with at least 12 slots before init runs. Slot k receives Oba_sFtv(k+1).
        FestivalTable.solarFestivals[0] = loadStringArray(R.array.Oba_sFtv1);
        FestivalTable.solarFestivals[1] = loadStringArray(R.array.Oba_sFtv2);
        FestivalTable.solarFestivals[2] = loadStringArray(R.array.Oba_sFtv3);
        FestivalTable.solarFestivals[3] = loadStringArray(R.array.Oba_sFtv4);
        FestivalTable.solarFestivals[4] = loadStringArray(R.array.Oba_sFtv5);
        FestivalTable.solarFestivals[5] = loadStringArray(R.array.Oba_sFtv6);
        FestivalTable.solarFestivals[6] = loadStringArray(R.array.Oba_sFtv7);
        FestivalTable.solarFestivals[7] = loadStringArray(R.array.Oba_sFtv8);
        FestivalTable.solarFestivals[8] = loadStringArray(R.array.Oba_sFtv9);
        FestivalTable.solarFestivals[9] = loadStringArray(R.array.Oba_sFtv10);
        FestivalTable.solarFestivals[10] = loadStringArray(R.array.Oba_sFtv11);
        FestivalTable.solarFestivals[11] = loadStringArray(R.array.Oba_sFtv12);
        // Reads the raw resource through RawDataReader and hands the result straight to
        // TableLoader. If either throws, init stops here and none of the tables below are loaded.
        TableLoader.load(RawDataReader.read(res.openRawResource(R.raw.jnb)));
        NayinNames.names = loadStringArray(R.array.JiaziNayin_names);

        // Unlike the indexed tables, these fields receive whole arrays, so they need no prior
        // allocation.
        DirectionMap.animalIndex = loadStringArray(R.array.HuangLi_AnimalIdx2);
        DirectionMap.sfwNames = loadStringArray(R.array.HuangLi_sfw);
        DirectionMap.suisaTag = res.getString(R.string.HuangLi_SUISA_TAG);
        DirectionMap.sukuyou = loadStringArray(R.array.HuangLi_Sukuyou);
        DirectionMap.sukuyou2 = loadStringArray(R.array.HuangLi_Sukuyou2);
        DirectionMap.sukuyou4 = loadStringArray(R.array.HuangLi_Sukuyou4);
        DirectionMap.dayGlk = loadStringArray(R.array.HuangLi_dayglk);
        DirectionMap.moonNames = loadStringArray(R.array.HuangLi_moonNames);
        DirectionMap.gan2Names = loadStringArray(R.array.HuangLi_Gan2);
        DirectionMap.zhi2Names = loadStringArray(R.array.HuangLi_Zhi2);
        DirectionMap.pzbjZhi = loadStringArray(R.array.HuangLi_pzbj_zhi);
        DirectionMap.rokuyou = loadStringArray(R.array.HuangLi_Rokuyou);
        DirectionMap.gan4Names = loadStringArray(R.array.HuangLi_Gan4);
        DirectionMap.gong9Directions = loadStringArray(R.array.gong9_directions);

        // These calls use res directly. res comes from the same context stored in appContext, so
        // they return what loadStringArray would.
        CalConvResults.results = res.getStringArray(R.array.HuangLiUtil_CalConv2_RESULTS);
        HuangLiConst.kyuseiNames3 = res.getStringArray(R.array.HuangLiConst_KyuuseiName3);
        HuangLiConst.sukuyou3 = res.getStringArray(R.array.HuangLiConst_Sukuyou3);
        HuangLiConst.jcryjList = res.getStringArray(R.array.HuangLiConst_jcryjList);

        HuangLiConst.kyuseiNames = res.getStringArray(R.array.HuangLiConst_KyuuseiName);
        HuangLiConst.kyuseiNames2 = res.getStringArray(R.array.HuangLiConst_KyuuseiName2);

        // zrxNames, and jcNames below, are filled slot by slot, so each must already exist with at
        // least 12 slots; slot k receives resource number k+1.
        HuangLiConst.zrxNames[0] = res.getStringArray(R.array.HuangLiConst_zrxNames1);
        HuangLiConst.zrxNames[1] = res.getStringArray(R.array.HuangLiConst_zrxNames2);
        HuangLiConst.zrxNames[2] = res.getStringArray(R.array.HuangLiConst_zrxNames3);
        HuangLiConst.zrxNames[3] = res.getStringArray(R.array.HuangLiConst_zrxNames4);
        HuangLiConst.zrxNames[4] = res.getStringArray(R.array.HuangLiConst_zrxNames5);
        HuangLiConst.zrxNames[5] = res.getStringArray(R.array.HuangLiConst_zrxNames6);
        HuangLiConst.zrxNames[6] = res.getStringArray(R.array.HuangLiConst_zrxNames7);
        HuangLiConst.zrxNames[7] = res.getStringArray(R.array.HuangLiConst_zrxNames8);
        HuangLiConst.zrxNames[8] = res.getStringArray(R.array.HuangLiConst_zrxNames9);
        HuangLiConst.zrxNames[9] = res.getStringArray(R.array.HuangLiConst_zrxNames10);
        HuangLiConst.zrxNames[10] = res.getStringArray(R.array.HuangLiConst_zrxNames11);
        HuangLiConst.zrxNames[11] = res.getStringArray(R.array.HuangLiConst_zrxNames12);

        HuangLiConst.jcNames[0] = res.getStringArray(R.array.HuangLiConst_jcNames1);
        HuangLiConst.jcNames[1] = res.getStringArray(R.array.HuangLiConst_jcNames2);
        HuangLiConst.jcNames[2] = res.getStringArray(R.array.HuangLiConst_jcNames3);
        HuangLiConst.jcNames[3] = res.getStringArray(R.array.HuangLiConst_jcNames4);
        HuangLiConst.jcNames[4] = res.getStringArray(R.array.HuangLiConst_jcNames5);
        HuangLiConst.jcNames[5] = res.getStringArray(R.array.HuangLiConst_jcNames6);
        HuangLiConst.jcNames[6] = res.getStringArray(R.array.HuangLiConst_jcNames7);
        HuangLiConst.jcNames[7] = res.getStringArray(R.array.HuangLiConst_jcNames8);
        HuangLiConst.jcNames[8] = res.getStringArray(R.array.HuangLiConst_jcNames9);
        HuangLiConst.jcNames[9] = res.getStringArray(R.array.HuangLiConst_jcNames10);
        HuangLiConst.jcNames[10] = res.getStringArray(R.array.HuangLiConst_jcNames11);
        HuangLiConst.jcNames[11] = res.getStringArray(R.array.HuangLiConst_jcNames12);

        // hou72Names must already exist with at least 24 slots. The first nine slots go through
        // loadStringArray and the rest through res, which resolve from the one context and give
        // the same kind of result.
        HuangLiConst.hou72Names[0] = loadStringArray(R.array.HuangLiConst_hou721);
        HuangLiConst.hou72Names[1] = loadStringArray(R.array.HuangLiConst_hou722);
        HuangLiConst.hou72Names[2] = loadStringArray(R.array.HuangLiConst_hou723);
        HuangLiConst.hou72Names[3] = loadStringArray(R.array.HuangLiConst_hou724);
        HuangLiConst.hou72Names[4] = loadStringArray(R.array.HuangLiConst_hou725);
        HuangLiConst.hou72Names[5] = loadStringArray(R.array.HuangLiConst_hou726);
        HuangLiConst.hou72Names[6] = loadStringArray(R.array.HuangLiConst_hou727);
        HuangLiConst.hou72Names[7] = loadStringArray(R.array.HuangLiConst_hou728);
        HuangLiConst.hou72Names[8] = loadStringArray(R.array.HuangLiConst_hou729);
        HuangLiConst.hou72Names[9] = res.getStringArray(R.array.HuangLiConst_hou7210);
        HuangLiConst.hou72Names[10] = res.getStringArray(R.array.HuangLiConst_hou7211);
        HuangLiConst.hou72Names[11] = res.getStringArray(R.array.HuangLiConst_hou7212);
        HuangLiConst.hou72Names[12] = res.getStringArray(R.array.HuangLiConst_hou7213);
        HuangLiConst.hou72Names[13] = res.getStringArray(R.array.HuangLiConst_hou7214);
        HuangLiConst.hou72Names[14] = res.getStringArray(R.array.HuangLiConst_hou7215);
        HuangLiConst.hou72Names[15] = res.getStringArray(R.array.HuangLiConst_hou7216);
        HuangLiConst.hou72Names[16] = res.getStringArray(R.array.HuangLiConst_hou7217);
        HuangLiConst.hou72Names[17] = res.getStringArray(R.array.HuangLiConst_hou7218);
        HuangLiConst.hou72Names[18] = res.getStringArray(R.array.HuangLiConst_hou7219);
        HuangLiConst.hou72Names[19] = res.getStringArray(R.array.HuangLiConst_hou7220);
        HuangLiConst.hou72Names[20] = res.getStringArray(R.array.HuangLiConst_hou7221);
        HuangLiConst.hou72Names[21] = res.getStringArray(R.array.HuangLiConst_hou7222);
        HuangLiConst.hou72Names[22] = res.getStringArray(R.array.HuangLiConst_hou7223);
        HuangLiConst.hou72Names[23] = res.getStringArray(R.array.HuangLiConst_hou7224);

        // Last step of init, so taisui60 holds fresh data only when every earlier step succeeded.
        HuangLiConst.taisui60 = loadStringArray(R.array._60jz_taisui);
    }

    /**
     * Resolves through appContext, so it only works once init has stored a Context. init calls it
     * only after that assignment.
     */
    public static String[] loadStringArray(int i) {
        return appContext.getResources().getStringArray(i);
    }

    /**
     * Set by init from R.string.Lunar_TIME_TIME and copied to LunarStrings.timeWord, so after init
     * both hold the same String.
     */
    public static String lunarTimeLabel;
}
