package com.melrerex.gzmetro.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Colour text of the line data ("#RRGGBB", "RRGGBB", "#AARRGGBB") to a colour; -1 when it does
 * not parse.
 */
public class ColorUtil {

    public static int getColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return -1;
        }
        String value = color.trim();
        if (!value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }
}
