/*
 * Stand-in for the Infosec SDK's Base64 (cn.com.infosec, not served), over Bouncy Castle.
 */
package cn.com.infosec.mobile.android.util;

import java.nio.charset.Charset;

public class Base64 {

    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }

    /** The UTF-8 bytes of the text, Base64-encoded. */
    public static String encode(String data) {
        return encode(data.getBytes(Charset.forName("UTF-8")));
    }
}
