/*
 * Converts between Base64 text and raw bytes for the cipher helpers; encode passes the Base64
 * bytes to MetroPower.byteToString.
 */
package net.quaviro.secluded.encrypt;

import net.quaviro.secluded.MetroPower;

/**
 * Base64编码
 */
public class Base64Utils {

    /**
     * String转byte[]
     */
    public static byte[] decode(String encodeString) throws RuntimeException {
        return Base64.decode(encodeString.getBytes());
    }

    /**
     * byte[]转String
     */
    public static String encode(byte[] decodeBuffer) {
        return MetroPower.byteToString(Base64.encode(decodeBuffer));
    }
}
