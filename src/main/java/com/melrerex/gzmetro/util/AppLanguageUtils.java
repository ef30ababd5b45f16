/*
 * Switches the app locale between English and simplified Chinese, the two entries of
 * mAllLanguages. getLocaleByLanguage maps a code to a Locale and falls back to the device locale
 * when its language is supported, else to English. changeAppLanguage applies that locale to the
 * existing resources, while attachBaseContext returns a new context built with it on Android N and
 * later. afterLanguageChange empties the cached "function_data" entry.
 */
package com.melrerex.gzmetro.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.melrerex.gzmetro.util.cache.CacheUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * APP多语言切换工具类 - 仅支持中英文
 *
 */
public class AppLanguageUtils {


    /**
     * 要使用的多语言列表
     * 使用时最好只保留你当前app支持的语言
     */
    public static HashMap<String, Locale> mAllLanguages = new HashMap<String, Locale>(8) {{
        // Keys are the exact codes tested by isSupportLanguage; the values' language parts are
        // compared with the device locale.
        put("en", Locale.ENGLISH);
        put("zh", Locale.SIMPLIFIED_CHINESE);
    }};

    /**
     * 改变应用的语言
     */
    public static void changeAppLanguage(Context mContext, String language) {
        Resources resources = mContext.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(getLocaleByLanguage(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static void afterLanguageChange() {
        CacheUtil.put("function_data", "");
    }

    private static boolean isSupportLanguage(String language) {
        return mAllLanguages.containsKey(language);
    }

    /**
     * 获取应用支持的语言
     */
    public static String getSupportLanguage(String language) {
        // A supported code is returned as is; only null falls back to the device language, so "fr"
        // gives "en" while null on a zh device gives "zh".
        if (isSupportLanguage(language)) {
            return language;
        } else if (language == null) {
            Locale deafult = Locale.getDefault();
            for (String g : mAllLanguages.keySet()) {
                // Only the language parts are compared, so a zh_TW device matches the "zh" entry.
                if (TextUtils.equals(mAllLanguages.get(g).getLanguage(), deafult.getLanguage()))
                    return deafult.getLanguage();
            }
        }
        return "en";
    }

    /**
     * 根据语言标识获取语言对象
     */
    public static Locale getLocaleByLanguage(String language) {
        if (isSupportLanguage(language))
            return mAllLanguages.get(language);
        else {
            // Unlike getSupportLanguage, any unsupported code, not just null, tries the device
            // locale here.
            Locale deafult = Locale.getDefault();
            for (String g : mAllLanguages.keySet()) {
                // The device locale itself is returned, region included: a zh_TW device yields
                // zh_TW, not SIMPLIFIED_CHINESE.
                if (TextUtils.equals(mAllLanguages.get(g).getLanguage(), deafult.getLanguage()))
                    return deafult;
            }
        }
        return Locale.ENGLISH;
    }

    public static Context attachBaseContext(Context context, String language) {
        // Below N the context is returned unchanged, with no locale applied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResources(context, language);
        }
        return context;
    }

    private static Context updateResources(Context context, String language) {
        Resources resources = context.getResources();
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }
}
