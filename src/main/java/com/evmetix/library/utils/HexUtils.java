package com.evmetix.library.utils;

import java.util.Locale;

/**
 * Hex text and bytes, two digits per byte.
 */
public class HexUtils {

    /**
     * Uppercase, so {0x0A, 0xFF} gives "0AFF".
     */
    public static String byte2hexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int v = b & 0xFF;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Null or odd-length text gives null; a character that is not hex throws
     * NumberFormatException.
     */
    public static byte[] hexString2byte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
