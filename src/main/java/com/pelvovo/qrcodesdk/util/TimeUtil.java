package com.pelvovo.qrcodesdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * <p>Description 时间换算，单位秒</p>
 */
public class TimeUtil {

    public static long currentSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Seconds of a "yyyy-MM-dd HH:mm:ss" time in the phone's zone.
     */
    public static Long toSeconds(String time) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
    }
}
