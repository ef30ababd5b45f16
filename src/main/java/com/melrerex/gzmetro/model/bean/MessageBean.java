package com.melrerex.gzmetro.model.bean;

/**
 * An event bus message carrying a text (a scan argument, a phone number, a result).
 */
public class MessageBean {
    private String message;

    public MessageBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
