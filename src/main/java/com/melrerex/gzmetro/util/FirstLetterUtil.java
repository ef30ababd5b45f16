/*
 * Turns each character of a string into one character: ASCII is lowercased, a GB2312 level-1
 * character becomes its pinyin initial from a table of range starts, and anything else is kept as
 * it is. The output has the same length as the input.
 */
package com.melrerex.gzmetro.util;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Pinyin initials of a Chinese name (GB2312 level-1 characters), e.g. "广州塔" gives "gzt";
 * other characters are kept, in lower case.
 */
public class FirstLetterUtil {

    private static final Charset GB2312 = Charset.forName("GB2312");

    /** GB2312 codes where each initial letter begins, a to z. */
    private static final int[] BOUNDARIES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
            0xBBF7, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCDDA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
    /**
     * There is no i, u or v; those slots repeat a neighbour, as their boundaries do, so both
     * arrays stay aligned by index. BOUNDARIES has one extra last entry that marks the upper end.
     */
    private static final char[] LETTERS = "abcdefghjjklmnopqrstwwwxyz".toCharArray();

    public static String getFirstLetter(String chinese) {
        if (chinese == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            sb.append(letterOf(c));
        }
        return sb.toString();
    }

    private static char letterOf(char c) {
        if (c < 0x80) {
            return Character.toLowerCase(c);
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // A character GB2312 cannot encode comes back as one replacement byte, so it is returned
        // unchanged.
        if (bytes.length < 2) {
            return c;
        }
        // The two bytes form a big-endian code: 0xB0 and 0xC5 give 0xB0C5, which equals
        // BOUNDARIES[1] and so maps to b.
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < BOUNDARIES[0] || code >= BOUNDARIES[BOUNDARIES.length - 1]) {
            return c;
        }
        // Searching downward returns the last start not above the code; where starts are equal,
        // the highest index wins.
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= BOUNDARIES[i]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
