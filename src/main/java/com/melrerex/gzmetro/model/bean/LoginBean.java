/*
 * Holds a login result: a numeric code and a message, both read-only.
 */
package com.melrerex.gzmetro.model.bean;

/**
 * Login answer.
 */
public class LoginBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
