/*
 * Hashes text with SHA-256 and renders the 32-byte digest as 64 lowercase hex characters.
 */
package com.evmetix.library.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for request signing.
 */
public class EncryptUtil {

    /**
     * SHA-256 of the UTF-8 text as lowercase hex.
     */
    public static String getSHA256StrJava(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                String hex = Integer.toHexString(b & 0xFF);
                // Integer.toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to
                // "0a", keeping two digits per byte.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
