package com.melrerex.gzmetro.model.bean;

/**
 * One news item: title, cover image and detail page url.
 */
public class NewsBean {
    private String title;
    private String cover;
    private String detailurl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public String getDetailurl() {
        return detailurl;
    }
}
