package com.melrerex.gzmetro.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers for the station notices shown in web views and for service times.
 */
public class StringUtil {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b([^>]*?)/?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SIZE_ATTR = Pattern.compile("\\s(width|height|style)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]*)",
            Pattern.CASE_INSENSITIVE);

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Wraps an HTML fragment in a UTF-8 page that fits the phone's width.
     */
    public static String getTempHTML(String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "</head><body>" + (content == null ? "" : content) + "</body></html>";
    }

    /**
     * Gives every picture of the HTML the width imgWidth (dp) and a height that keeps its shape.
     */
    public static String getAllLinkWithHtml(String html, int imgWidth) {
        if (html == null) {
            return null;
        }
        Matcher matcher = IMG_TAG.matcher(html);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String attributes = SIZE_ATTR.matcher(matcher.group(1)).replaceAll("");
            String tag = "<img" + attributes + " width=\"" + imgWidth + "\" style=\"height:auto\"/>";
            matcher.appendReplacement(sb, Matcher.quoteReplacement(tag));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public static String getWebviewUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context) + " GZMetro/" + VirtualNativeUtils.getVersionName();
    }

    /**
     * True for "H:mm" or "HH:mm", e.g. "1:30" and "23:45".
     */
    public static boolean isHourMinuteTime(String time) {
        return time != null && time.matches("\\d{1,2}:\\d{2}");
    }

    /**
     * Replaces the full-width colon, e.g. "23：45" becomes "23:45".
     */
    public static String replaceDoubleByteColon(String time) {
        return time == null ? null : time.replace("：", ":");
    }
}
