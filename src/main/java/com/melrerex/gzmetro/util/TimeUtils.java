package com.melrerex.gzmetro.util;

import android.text.TextUtils;

import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间的工具类
 */
public class TimeUtils {

    public static final String TIME_FORMAT_DEFAULT = "yyyy-MM-dd HH:mm:ss";

    public static final String TIME_FORMAT_ZH = "yyyy年MM月dd日 HH:mm:ss";

    public static final String TIME_FORMAT_EN = "yyyy/MM/dd HH:mm:ss";

    public static final String DAY_FROMAT = "yyyyMMdd";

    /**
     * 获取当前时间，格式为 yyyy-MM-dd HH:mm:ss
     *
     * @return 当前时间字符串
     */
    public static String getNowTimeInFormat() {
        return getNowTimeInFormat(TIME_FORMAT_DEFAULT);
    }

    /**
     * 获取当前时间，格式为指定的timeFormat
     *
     * @return 当前时间字符串
     */
    public static String getNowTimeInFormat(String timeFormat) {
        // The time is taken from TrueTime when it is ready and is printed in GMT+8.
        SimpleDateFormat sdf = getSimpleDateFormat(timeFormat);
        Date nowDate = new Date(getTrueTimestamp());
        return sdf.format(nowDate);
    }

    /**
     * 获取当前准确的时间戳，如果服务器时间未初始化，则返回系统当前时间，并初始化服务器时间
     *
     * @return 当前时间戳
     */
    public static long getTrueTimestamp() {
        // Until TrueTime is ready, the device clock is used. Every call made in that state starts
        // another initialisation task.
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
            return System.currentTimeMillis();
        } else {
            return TrueTime.now().getTime();
        }
    }

    /**
     * 获取对应毫秒数的时间，格式为 yyyy-MM-dd HH:mm:ss
     *
     * @param millis 时间毫秒数
     * @return 对应毫秒数的时间字符串
     */
    public static String getTimeInFormat(long millis) {
        return getTimeInFormat(millis, TIME_FORMAT_DEFAULT);
    }

    /**
     * 获取对应毫秒数的时间，其格式为timeFormat
     *
     * @param millis 时间毫秒数
     * @return 对应毫秒数的时间字符串
     */
    public static String getTimeInFormat(long millis, String timeFormat) {
        SimpleDateFormat sdf = getSimpleDateFormat(timeFormat);
        Date date = new Date(millis);
        return sdf.format(date);
    }

    /**
     * 根据时间格式生成相应的SimpleDateFormat，并采用北京时区
     *
     * @param timeFormat 时间格式
     * @return 时间格式的SimpleDateFormat
     */
    private static SimpleDateFormat getSimpleDateFormat(String timeFormat) {
        // A new formatter is built on each call, so no formatter state is shared between callers.
        // The zone is fixed at GMT+8 whatever the device zone is.
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
        //设置北京时区
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        return sdf;
    }

    /**
     * 以时间格式 yyyy-MM-dd HH:mm:ss 解析时间字符串，获取相应的时间戳
     *
     * @param time 时间格式 yyyy-MM-dd HH:mm:ss 的字符串
     * @return 以 yyyy-MM-dd HH:mm:ss 格式解析的时间字符串的相应的时间戳
     */
    public static long getTimeLong(String time) {
        return getTimeLong(time, TIME_FORMAT_DEFAULT);
    }

    /**
     * 以时间格式timeFormat解析时间字符串，获取相应的时间戳
     *
     * @param time       给定某种格式的时间字符串
     * @param timeFormat 时间格式
     * @return 以时间格式timeFormat解析的时间字符串的相应的时间戳
     */
    public static long getTimeLong(String time, String timeFormat) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        long t = 0;
        SimpleDateFormat formatter = getSimpleDateFormat(timeFormat);
        try {
            Date date = formatter.parse(time);
            // The result is in seconds, not milliseconds. Empty or unparseable input yields 0.
            t = date.getTime() / 1000;
        } catch (ParseException e) {
            MLog.exception(e);
        }
        return t;
    }

    /**
     * Seconds since 1970 of a "yyyy-MM-dd HH:mm:ss" time, as text ("0" when it does not parse).
     */
    public static String getTime2(String time) {
        return String.valueOf(getTimeLong(time));
    }

    /**
     * Seconds since 1970 of a time in the given format (0 when it does not parse).
     */
    public static long getTimeSecond(String time, String timeFormat) {
        return getTimeLong(time, timeFormat);
    }

    /**
     * 计算两个时间相差的天数
     *
     * @return 同一天返回0，cal2比cal1后一天返回1
     */
    public static int differentDays(Calendar cal1, Calendar cal2) {
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        int diff = 0;
        // The days of each full year from year1 up to year2 - 1 are added, using the Gregorian
        // leap rule. The day-of-year difference is then added. For example, 31 Dec 2019 (day 365)
        // to 1 Jan 2020 (day 1) gives 365 + (1 - 365) = 1. When year2 is earlier, the years from
        // year2 up to year1 - 1 are subtracted instead, so the result is negative.
        if (year1 != year2) {
            while (year1 < year2) {
                if (year1 % 4 == 0 && year1 % 100 != 0 || year1 % 400 == 0) {
                    diff += 366;
                } else {
                    diff += 365;
                }
                year1++;
            }
            while (year2 < year1) {
                if (year2 % 4 == 0 && year2 % 100 != 0 || year2 % 400 == 0) {
                    diff -= 366;
                } else {
                    diff -= 365;
                }
                year2++;
            }
            diff += (day2 - day1);
            return diff;
        } else {
            diff = day2 - day1;
            MLog.i("INFO", "判断day2 - day1 : " + diff);
            return diff;
        }
    }

    /**
     * 计算时间长度
     *
     * @param time 单位为毫秒
     * @return 格式形如54:12、01:02:13
     */
    public static String getTimeLength(long time) {
        String timeLengthStr;
        // Minutes and seconds are reduced to the remainders below the hour. For example, 3,732,000
        // ms gives 1 h, 62 - 60 = 2 min and 3732 - 3600 - 120 = 12 s, shown as "01:02:12".
        long hours = time / (1000 * 60 * 60);
        long minutes = time / (1000 * 60);
        long second = time / 1000;
        minutes = minutes - hours * 60;
        second = second - hours * 60 * 60 - minutes * 60;
        String hoursStr = "";
        if (hours == 0) {
            hoursStr = "";
        } else {
            // Each part is padded to two digits. The hours part is left out when it is 0, so
            // 3,252,000 ms gives "54:12". Hours of 100 or more print in full.
            if (String.valueOf(hours).length() == 1) {
                hoursStr = "0" + String.valueOf(hours);
            } else {
                hoursStr = String.valueOf(hours);
            }
        }

        String minutesStr = "";
        if (String.valueOf(minutes).length() == 1) {
            minutesStr = "0" + String.valueOf(minutes);
        } else {
            minutesStr = String.valueOf(minutes);
        }

        String secondStr = "";
        if (String.valueOf(second).length() == 1) {
            secondStr = "0" + String.valueOf(second);
        } else {
            secondStr = String.valueOf(second);
        }
        timeLengthStr = TextUtils.isEmpty(hoursStr) ? "" : (hoursStr + ":");
        timeLengthStr += minutesStr + ":" + secondStr;
        return timeLengthStr;
    }

    /**
     * 将指定日期的星期变成指定文字
     *
     * @param date 某一天
     * @return 星期Ｘ
     */
    public static String getWeek(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weekDays from 星期日. This
        // uses the default Calendar time zone, not GMT+8.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekDays[w];
    }
}
