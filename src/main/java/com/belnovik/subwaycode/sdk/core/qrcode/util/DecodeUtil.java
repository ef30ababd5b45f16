package com.belnovik.subwaycode.sdk.core.qrcode.util;

import android.util.Base64;

public class DecodeUtil {

    /**
     * Bytes of a Base64 text.
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
