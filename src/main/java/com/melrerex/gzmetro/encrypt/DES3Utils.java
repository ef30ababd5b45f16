package com.melrerex.gzmetro.encrypt;

/**
 * 3DES of the legacy "p" parameters (web/NetparamsHelper) with the app's own key; the keyed forms
 * are the pay package's DES3Utils.
 */
public class DES3Utils extends net.quaviro.secluded.encrypt.DES3Utils {

    private static final String KEY = "YOUR_DES3_KEY";

    public static byte[] encryptMode(byte[] src) {
        return encryptMode(KEY, src);
    }

    public static byte[] decryptMode(byte[] src) {
        return decryptMode(KEY, src);
    }
}
