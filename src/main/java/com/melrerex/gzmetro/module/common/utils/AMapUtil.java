package com.melrerex.gzmetro.module.common.utils;

/**
 * Text helpers for route results: distances, durations and bus line names.
 */
public class AMapUtil {

    /**
     * Metres as text: under 1000 in metres ("850米"), else in kilometres with one decimal when
     * needed ("1.2公里", "3公里").
     */
    public static String getFriendlyLength(int lenMeter) {
        if (lenMeter >= 1000) {
            int dis = lenMeter / 100;
            int km = dis / 10;
            int tenth = dis % 10;
            return tenth == 0 ? km + ChString.KILO_METER : km + "." + tenth + ChString.KILO_METER;
        }
        return lenMeter + ChString.METER;
    }

    /**
     * Seconds as text: "2小时5分钟", "45分钟", or "30秒" under a minute.
     */
    public static String getFriendlyTime(int second) {
        if (second >= 3600) {
            int hour = second / 3600;
            int minute = second % 3600 / 60;
            return minute == 0 ? hour + "小时" : hour + "小时" + minute + "分钟";
        }
        if (second >= 60) {
            return second / 60 + "分钟";
        }
        return second + "秒";
    }

    /**
     * Drops the direction part in brackets: "地铁3号线(番禺广场--天河客运站)" gives "地铁3号线".
     */
    public static String getSimpleBusLineName(String busLineName) {
        if (busLineName == null) {
            return "";
        }
        int index = busLineName.indexOf("(");
        return index > 0 ? busLineName.substring(0, index) : busLineName;
    }
}
