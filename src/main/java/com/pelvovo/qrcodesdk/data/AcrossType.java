/*
 * Maps each gate-passage direction to its numeric code. fromInt scans values() in order and
 * returns null for any code with no constant, e.g. 0x09.
 */
package com.pelvovo.qrcodesdk.data;

/**
 * <p>Description 进闸类型</p>
 */

public enum AcrossType {
    进站(0x07),
    出站(0x08);

    private int value;

    AcrossType(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }

    public static AcrossType fromInt(int value) {
        for (AcrossType temp : AcrossType.values()) {
            if (temp.getValue() == value) {
                return temp;
            }
        }
        return null;
    }
}
