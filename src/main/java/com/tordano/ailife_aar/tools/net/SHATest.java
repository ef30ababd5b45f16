/*
 * Hashes the UTF-8 bytes with SHA-256 and hex-encodes them through Sha1.toHex. Any exception,
 * including a null content, is printed and yields "".
 */
package com.tordano.ailife_aar.tools.net;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 请求签名：待签名串的 SHA-256 摘要（小写十六进制）。
 */
public class SHATest {

    public static String encrypt(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return Sha1.toHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
