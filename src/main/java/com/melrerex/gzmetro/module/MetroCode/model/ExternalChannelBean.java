/*
 * Read-only holder of one channel's fields: there is no setter and no constructor that takes
 * values, so each getter returns whatever was placed in the fields from outside this code, or the
 * field's default.
 */
package com.melrerex.gzmetro.module.MetroCode.model;

/**
 * One external ride channel (app, mini programs, cards) of the channel list. openStatus 1 means
 * bound.
 */
public class ExternalChannelBean {
    private String name;
    private String channelcode;
    private String picurl;
    private String url;
    private String operation;
    private String cardno;
    private String showcardno;
    /**
     * Defaults to 0 when never filled, which reads as not bound.
     */
    private int openStatus;

    public String getName() {
        return name;
    }

    public String getChannelcode() {
        return channelcode;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getUrl() {
        return url;
    }

    public String getOperation() {
        return operation;
    }

    public String getCardno() {
        return cardno;
    }

    public String getShowcardno() {
        return showcardno;
    }

    public int getOpenStatus() {
        return openStatus;
    }
}
