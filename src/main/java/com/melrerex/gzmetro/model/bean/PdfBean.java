package com.melrerex.gzmetro.model.bean;

/**
 * A document a web page asks to open: its type ("pdf"), url and title.
 */
public class PdfBean {
    private String type;
    private String url;
    private String title;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
