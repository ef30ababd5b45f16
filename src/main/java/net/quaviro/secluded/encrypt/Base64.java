package net.quaviro.secluded.encrypt;

/**
 * Standard Base64 on byte arrays, without line breaks when encoding.
 */
public class Base64 {

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
