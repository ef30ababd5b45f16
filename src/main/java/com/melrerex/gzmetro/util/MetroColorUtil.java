package com.melrerex.gzmetro.util;

/**
 * Colour text with or without '#' to a colour; the same parsing as ColorUtil.
 */
public class MetroColorUtil {

    public static int getColor(String color) {
        return ColorUtil.getColor(color);
    }
}
