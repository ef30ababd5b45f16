package com.melrerex.gzmetro.model;

/**
 * Where the updated line map data can be downloaded. It is cached as its upload url alone,
 * and rebuilt from that url.
 */
public class RoadMapUpdateInfo {
    private String uploadUrl;

    public RoadMapUpdateInfo(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }
}
