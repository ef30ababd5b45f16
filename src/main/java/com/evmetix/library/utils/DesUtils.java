package com.evmetix.library.utils;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES in ECB mode without padding, so data must be a multiple of 8 bytes. A 16-byte key
 * is used as K1 K2 K1; a 24-byte key as it is.
 */
public class DesUtils {

    public static byte[] encryptBy3DesEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        return crypt(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decryptBy3DesEcb(byte[] data, byte[] key) throws GeneralSecurityException {
        return crypt(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] crypt(int mode, byte[] data, byte[] key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(toDesedeKey(key), "DESede"));
        return cipher.doFinal(data);
    }

    static byte[] toDesedeKey(byte[] key) {
        if (key.length == 24) {
            return key;
        }
        byte[] full = new byte[24];
        System.arraycopy(key, 0, full, 0, 16);
        System.arraycopy(key, 0, full, 16, 8);
        return full;
    }
}
