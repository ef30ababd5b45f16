package com.melrerex.gzmetro.model;

/**
 * One base-station data package: its version and where to download it.
 */
public class PackageModel {
    private int version;
    private String downloadUrl;

    public int getVersion() {
        return version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
