package com.melrerex.gzmetro.model;

/**
 * A data update request put off while line map data is being copied; manual tells a manual
 * update from an automatic one.
 */
public class UpdateInfo {
    private int manual;

    public UpdateInfo(int manual) {
        this.manual = manual;
    }

    public int getManual() {
        return manual;
    }
}
