package com.melrerex.gzmetro.model.bean;

/**
 * A pushed page to open: its title and url.
 */
public class JpushBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
