package com.melrerex.gzmetro.util;

import com.melrerex.gzmetro.nps.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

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
            return CommonUtils.byte2hexString(digest).toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            MLog.exception(e);
            return "";
        }
    }
}
