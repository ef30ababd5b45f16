package com.melrerex.gzmetro.model.bean;

/**
 * An event bus message carrying javascript for the browser page.
 */
public class HtmlBean {
    private String message;

    public HtmlBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
