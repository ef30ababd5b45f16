package com.melrerex.gzmetro.model.bean;

/**
 * A message box a web page asks to show: title and message.
 */
public class AleatBean {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }
}
