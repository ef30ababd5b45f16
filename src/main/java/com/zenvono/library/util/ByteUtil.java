/*
 * Converts between byte arrays and uppercase hex or UTF-8 text.
 */
package com.zenvono.library.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ByteUtil {

    /**
     * Uppercase hex, two digits per byte.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF keeps a negative byte from printing with a sign; for example, -1
            // becomes FF and 10 becomes 0A.
            sb.append(String.format(Locale.ENGLISH, "%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Hex text to bytes; null, odd-length or non-hex text throws IllegalArgumentException.
     */
    public static byte[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of characters is one byte: "7F" gives 127, while "FF" gives 255, which the
            // cast stores as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static String toText(byte[] bytes) {
        // Byte sequences that are not valid UTF-8 decode to replacement characters instead of
        // throwing.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
