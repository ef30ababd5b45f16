package com.melrerex.gzmetro.model.bean;

/**
 * Answer of the account cancel request.
 */
public class CancelBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
