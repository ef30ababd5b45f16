/*
 * getSHA hashes UTF-8 text with SHA-1. toHex, also used by SHATest, writes each byte as two
 * lowercase hex digits. A null input or any failure is printed and returns "".
 */
package com.tordano.ailife_aar.tools.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-1 摘要（小写十六进制），用于注册时的密码。
 */
public class Sha1 {

    public static String getSHA(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return toHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 prints "ff".
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
