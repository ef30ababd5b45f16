/*
 * Scenery image size constants whose toString text and getSize pair both match the name, so
 * S_720_1064 gives "720_1064" and {720, 1064}. The constants are not declared in size order, and
 * S_480_638 comes last.
 */
package com.melrerex.gzmetro.model;

public enum ScenerySize {

    S_320_382, S_640_764, S_640_940, S_720_1064, S_480_638;

    @Override
    public String toString() {
        return this == S_320_382 ? "320_382" : this == S_640_764 ? "640_764" : this == S_640_940 ? "640_940" : this == S_720_1064 ? "720_1064" : this == S_480_638 ? "480_638" : "";
    }

    public int[] getSize() {
        return this == S_320_382 ? new int[]{320, 382} : this == S_640_764 ? new int[]{640, 764} : this == S_640_940 ? new int[]{640, 940} : this == S_720_1064 ? new int[]{720, 1064} : this == S_480_638 ? new int[]{480, 638}
                : null;
    }
}
