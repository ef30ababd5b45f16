package com.melrerex.gzmetro.model.bean;

/**
 * Answer of the phone number check.
 */
public class CheckPhoneBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
