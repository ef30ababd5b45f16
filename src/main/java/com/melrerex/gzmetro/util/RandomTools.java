/*
 * Builds random texts by drawing each character separately and uniformly from 62 letters and
 * digits, using one shared SecureRandom.
 */
package com.melrerex.gzmetro.util;

import java.security.SecureRandom;

/**
 * Random texts of letters and digits.
 */
public class RandomTools {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A length of 0 gives an empty text, and a negative length fails when the builder is created.
     */
    public static String getRandomStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
