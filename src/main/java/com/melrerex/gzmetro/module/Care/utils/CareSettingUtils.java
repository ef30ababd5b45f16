/*
 * Keeps the accessibility mode's settings in CacheUtil under fixed keys: text size, colour plans,
 * language, whether the mode is on and auto voice. Colour plans are stored as JSON strings, and
 * getNowColorPlan reads the current plan back as one object or as a list. isAccessibilityEnabled
 * instead checks the system's enabled accessibility services for a known screen reader.
 */
package com.melrerex.gzmetro.module.Care.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.melrerex.gzmetro.module.Care.model.ColorPlan;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.ArrayList;
import java.util.List;

public class CareSettingUtils {

    private static final String CACHE_TEXTSIZE_CHOOSE = "CACHE_TEXTSIZE_CHOOSE";
    private static final String CACHE_NOW_COLOR_PLAN = "CACHE_NOW_COLOR_PLAN";
    private static final String CACHE_COLOR_PLAN_LIST = "CACHE_COLOR_PLAN_LIST";
    private static final String CACHE_NOW_COLOR_PLAN_NUM = "CACHE_NOW_COLOR_PLAN_NUM";
    private static final String CACHE_CARE_LANGUAGE = "CACHE_CARE_LANGUAGE";
    private static final String CACHE_IS_USING_CARE_MODE = "CACHE_IS_USING_CARE_MODE";
    private static final String CACHE_CARE_VOICE_AUTO = "CACHE_CARE_VOICE_AUTO";
    /**
     * getLanguage returns this value while no language has been stored.
     */
    private static String LANGUAGE_MANDARIN = "mandarin";          /*国语*/
    public static String LANGUAGE_CANTONESE = "cantonese";        /*粤语*/

    public static void setTextSizeChoose(int textSize) {
        CacheUtil.put(CACHE_TEXTSIZE_CHOOSE, textSize);
    }

    public static int getTextSizeChoose() {
        return CacheUtil.getInt(CACHE_TEXTSIZE_CHOOSE);

    }

    public static void setColorPlan(ColorPlan colorPlan) {

        // The plan is kept as JSON under the same key that the int and String overloads of
        // setColorPlan write.
        CacheUtil.put(CACHE_NOW_COLOR_PLAN, JSONUtil.toString(colorPlan));

    }

    public static int getColorPlan() {
        return CacheUtil.getInt(CACHE_NOW_COLOR_PLAN);

    }

    public static void setColorPlanNum(int nowPlan) {
        CacheUtil.put(CACHE_NOW_COLOR_PLAN_NUM, nowPlan);

    }

    public static int getColorPlanNum() {
        return CacheUtil.getInt(CACHE_NOW_COLOR_PLAN_NUM);

    }

    /**
     * Copies the plan at position from the stored list into the current plan slot. If the list is
     * missing or cannot be parsed, or position is not below its size, the current plan stays as it
     * was; with 3 plans, position 3 changes nothing.
     */
    public static void setColorPlan(int position) {
        ArrayList<ColorPlan> colorPlanList=JSONUtil.toArrayList(CacheUtil.get(CACHE_COLOR_PLAN_LIST), ColorPlan.class);
        if(colorPlanList!=null&&colorPlanList.size()>position){
            CacheUtil.put(CACHE_NOW_COLOR_PLAN, JSONUtil.toString(colorPlanList.get(position)));
        }

    }

    /**
     * The string is stored unchecked; getNowColorPlan later parses it as one plan or as a list.
     */
    public static void setColorPlan(String json) {
        CacheUtil.put(CACHE_NOW_COLOR_PLAN, json);

    }

    public static void setColorPlanList(String json) {
        CacheUtil.put(CACHE_COLOR_PLAN_LIST, json);

    }

    public static void setColorPlanList(List<ColorPlan> colorPlanList) {
        CacheUtil.put(CACHE_COLOR_PLAN_LIST, JSONUtil.toString(colorPlanList));

    }


    public static List<ColorPlan> getColorPlanList() {
        return JSONUtil.toArrayList(CacheUtil.get(CACHE_COLOR_PLAN_LIST), ColorPlan.class);
    }

    /**
     * First parses the stored value as a single plan. If that gives null, it parses the same value
     * as a list and returns the first plan, or null when the list is empty or cannot be parsed.
     */
    public static ColorPlan getNowColorPlan() {

        ColorPlan colorPlan = JSONUtil.toBean(CacheUtil.get(CACHE_NOW_COLOR_PLAN), ColorPlan.class);
        if (colorPlan == null) {
            ArrayList<ColorPlan> colorPlanList = JSONUtil.toArrayList(CacheUtil.get(CACHE_NOW_COLOR_PLAN), ColorPlan.class);
            if (colorPlanList != null && colorPlanList.size() > 0) {
                colorPlan = colorPlanList.get(0);
                return colorPlan;
            }
            return null;
        }

        return colorPlan;
    }

    public static String getLanguage() {
        return CacheUtil.get(CACHE_CARE_LANGUAGE, LANGUAGE_MANDARIN);
    }

    public static void setLanguage(String language) {
         CacheUtil.put(CACHE_CARE_LANGUAGE, language);
    }

    /**
     * 记录当前是否于无障碍模式
     */
    public static boolean isCareMode() {
        return CacheUtil.getBoolean(CACHE_IS_USING_CARE_MODE);
    }

    public static void setIsCareMode(boolean careMode) {
        CacheUtil.put(CACHE_IS_USING_CARE_MODE,careMode);
    }

    /**
     * The value is stored as an int but read back as a string and parsed; if nothing is stored or
     * it does not parse as a number, the exception is logged and 1 is returned.
     */
    public static int getVoiceAuto() {
        String voiceAutoStr=CacheUtil.get(CACHE_CARE_VOICE_AUTO);
        int voiceAuto = 1;
        try {
            voiceAuto = Integer.valueOf(voiceAutoStr);
        } catch (NumberFormatException e) {
            MLog.exception(e);
        }
        return voiceAuto;
    }

    /**
     * The setting holds the enabled accessibility services separated by ':'. The method returns
     * true as soon as one entry contains any of the listed screen reader component names. It
     * returns false when the setting is null or nothing matches.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
        if (enabledServices != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(enabledServices);
            while (splitter.hasNext()) {
                String service = splitter.next();
                StringBuilder sb = new StringBuilder();
                sb.append("Setting: $accessabilityService");
                Log.d("SplashActivity", sb.toString());
                // contains is used, so an entry matches when the name appears anywhere in it.
                if (service.contains("com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService") || service.contains("com.google.android.marvin.talkback/.TalkBackService") || service.contains("com.bjbyhd.screenreader_huawei.ScreenReaderService") || service.contains("com.android.tback/com.google.android.marvin.talkback.TalkBackService") || service.contains("com.dianming.phoneapp/com.dianming.phoneapp.MyAccessibilityService")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setVoiceAuto(int voiceAuto) {
        CacheUtil.put(CACHE_CARE_VOICE_AUTO, voiceAuto);

    }
}
