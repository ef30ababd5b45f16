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

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
