package com.melrerex.gzmetro.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digest of a text as 32 lower-case hex digits ("" when the text is null).
 */
public class MD5Util {

    public static String getMD5Str(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            MLog.exception(e);
            return "";
        }
    }
}
