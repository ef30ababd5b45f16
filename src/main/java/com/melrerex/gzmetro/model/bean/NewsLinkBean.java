/*
 * Holds a news id string and an int state through plain accessors with no checks, and state reads
 * 0 until it is set.
 */
package com.melrerex.gzmetro.model.bean;

public class NewsLinkBean {

    private String newsid;
    private int state;

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getNewsid() {
        return newsid;
    }

    public int getState() {
        return state;
    }
}
