package com.melrerex.gzmetro.model;

/**
 * One advertisement of the pay page banners, as the server lists it in JSON. isjump 1 means
 * a click opens url, in the app ("webview") or the system browser ("browser"), per jumpType.
 */
public class AdModel {
    private String title;
    private String url;
    private String picturl;
    private int isjump;
    private String jumpType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getPicturl() {
        return picturl;
    }

    public int getIsjump() {
        return isjump;
    }

    public String getJumpType() {
        return jumpType;
    }
}
