/*
 * Formats the current time, or re-formats date text from one SimpleDateFormat pattern to another,
 * always with Locale.CHINA. Each call builds its own formatter, so no formatter instance is shared
 * between threads.
 */
package com.tordano.ailife_aar.arrarage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式工具。
 */
public class DateUtil {

    public static String getCurrDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /**
     * 把 srcPattern 格式的 date 转为 destPattern 格式。
     */
    public static String transformFormat(String srcPattern, String destPattern, String date) throws ParseException {
        // Unparseable text throws ParseException to the caller. Trailing text after a matching
        // prefix is ignored by this parse.
        Date parsed = new SimpleDateFormat(srcPattern, Locale.CHINA).parse(date);
        return new SimpleDateFormat(destPattern, Locale.CHINA).format(parsed);
    }
}
