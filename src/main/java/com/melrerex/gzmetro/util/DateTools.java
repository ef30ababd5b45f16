/*
 * Formats a millisecond time stamp with a SimpleDateFormat pattern; a new formatter on each call
 * means no formatter is shared between threads.
 */
package com.melrerex.gzmetro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps (ms) as text.
 */
public class DateTools {

    public static String timestampToStr(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timestamp));
    }
}
