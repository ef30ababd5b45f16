package com.melrerex.gzmetro.util;

import com.melrerex.gzmetro.nps.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacMD5 of a text with a text key, as 32 lower-case hex digits ("" on failure).
 */
public class HMacMD5 {

    public static String getHmacMd5Str(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return CommonUtils.byte2hexString(digest).toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            MLog.exception(e);
            return "";
        }
    }
}
