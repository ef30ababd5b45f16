package com.zenvono.library.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the stored QR files and the MACs of the QR code and gate exchange.
 */
public class CryptoUtil {

    /**
     * AES/CBC/PKCS5 under the first 16 bytes of SHA-256(password); the result is Base64 of a
     * random 16-byte IV followed by the cipher text.
     */
    public static String encrypt(String password, String text) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(password), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(password), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    /**
     * ANSI X9.19 MAC: data padded with 0x80 and zeros to a multiple of 8, chained through DES
     * under the left half of the 16-byte key, the last block under triple DES (K1 K2 K1).
     */
    public static byte[] mac(byte[] key, byte[] data) throws Exception {
        int length = (data.length / 8 + 1) * 8;
        byte[] padded = new byte[length];
        System.arraycopy(data, 0, padded, 0, data.length);
        padded[data.length] = (byte) 0x80;
        byte[] leftKey = new byte[8];
        System.arraycopy(key, 0, leftKey, 0, 8);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(leftKey, "DES"));
        byte[] fullKey = new byte[24];
        System.arraycopy(key, 0, fullKey, 0, 16);
        System.arraycopy(key, 0, fullKey, 16, 8);
        Cipher tdes = Cipher.getInstance("DESede/ECB/NoPadding");
        tdes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fullKey, "DESede"));
        byte[] block = new byte[8];
        for (int offset = 0; offset < length; offset += 8) {
            for (int i = 0; i < 8; i++) {
                block[i] ^= padded[offset + i];
            }
            block = offset + 8 < length ? des.doFinal(block) : tdes.doFinal(block);
        }
        return block;
    }

    private static SecretKeySpec aesKey(String password) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        System.arraycopy(hash, 0, key, 0, 16);
        return new SecretKeySpec(key, "AES");
    }
}
