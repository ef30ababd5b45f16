/*
 * Fixed ad image sizes: toString gives each constant's width_height text and getSize gives the
 * same two numbers as {width, height}, so S_450_180 yields "450_180" and {450, 180}.
 */
package com.melrerex.gzmetro.model;

public enum AdSize {

    S_600_224, S_300_112, S_300_120, S_450_180, S_600_240;

    @Override
    public String toString() {
        return this == S_600_224 ? "600_224" : this == S_300_112 ? "300_112" : this == S_300_120 ? "300_120" : this == S_450_180 ? "450_180" : this == S_600_240 ? "600_240" : "";
    }

    public int[] getSize() {
        return this == S_600_224 ? new int[]{600, 224} : this == S_300_112 ? new int[]{300, 112} : this == S_300_120 ? new int[]{300, 120} : this == S_450_180 ? new int[]{450, 180} : this == S_600_240 ? new int[]{600, 240}
                : null;
    }
}
