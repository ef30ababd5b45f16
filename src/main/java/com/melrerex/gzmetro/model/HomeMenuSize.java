/*
 * Home menu size constants: toString returns the numbers in the name, such as "80_80" for S_80_80,
 * while getSize pairs the first number with a second one not in the name, giving {80, 480}.
 */
package com.melrerex.gzmetro.model;

public enum HomeMenuSize {

    S_54_54, S_80_80, S_108_108, S_122_122, S_136_136;

    @Override
    public String toString() {
        return this == S_54_54 ? "54_54" : this == S_80_80 ? "80_80" : this == S_108_108 ? "108_108" : this == S_122_122 ? "122_122" : this == S_136_136 ? "136_136" : "";
    }

    public int[] getSize() {
        return this == S_54_54 ? new int[]{54, 320} : this == S_80_80 ? new int[]{80, 480} : this == S_108_108 ? new int[]{108, 640} : this == S_122_122 ? new int[]{122, 720} : this == S_136_136 ? new int[]{136, 800}
                : null;
    }
}
