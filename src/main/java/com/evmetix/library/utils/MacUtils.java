package com.evmetix.library.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * MAC over hex data with a hex key, ANSI X9.19 style: the data gets 0x80 and then zeros up to a
 * multiple of 8 bytes, is chained through single DES under the left 8 key bytes, and the last
 * block is finished with triple DES under the whole 16-byte key. An 8-byte key gives the plain
 * single-DES chain (X9.9). The result is 16 uppercase hex digits.
 */
public class MacUtils {

    public static String getMac(String hexData, String hexKey) {
        try {
            byte[] data = HexUtils.hexString2byte(hexData);
            byte[] key = HexUtils.hexString2byte(hexKey);
            int length = (data.length / 8 + 1) * 8;
            byte[] padded = new byte[length];
            System.arraycopy(data, 0, padded, 0, data.length);
            padded[data.length] = (byte) 0x80;

            byte[] leftKey = new byte[8];
            System.arraycopy(key, 0, leftKey, 0, 8);
            Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(leftKey, "DES"));

            byte[] block = new byte[8];
            for (int offset = 0; offset < length; offset += 8) {
                for (int i = 0; i < 8; i++) {
                    block[i] ^= padded[offset + i];
                }
                if (offset + 8 < length || key.length == 8) {
                    block = des.doFinal(block);
                } else {
                    block = DesUtils.encryptBy3DesEcb(block, key);
                }
            }
            return HexUtils.byte2hexString(block);
        } catch (Exception e) {
            throw new IllegalArgumentException("MAC计算失败：" + e.getMessage(), e);
        }
    }
}
