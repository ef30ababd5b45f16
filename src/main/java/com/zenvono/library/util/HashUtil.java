/*
 * Hashes text with SHA-256 into a 64-character lowercase hex digest.
 */
package com.zenvono.library.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class HashUtil {

    /**
     * SHA-256 of the text (null counts as "") as lowercase hex.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return ByteUtil.toHex(digest).toLowerCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException e) {
            // Reached only when SHA-256 is unavailable; the text comes back unhashed, with null
            // returned as "null".
            return String.valueOf(text);
        }
    }
}
