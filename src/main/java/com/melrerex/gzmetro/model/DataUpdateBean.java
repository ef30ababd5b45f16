package com.melrerex.gzmetro.model;

/**
 * One data update package: its download url, the data versions it covers and its place in
 * the download queue.
 */
public class DataUpdateBean {
    private int index;
    private String url;
    private int maxVersion;
    private int minVersion;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(int maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
