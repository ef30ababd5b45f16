package com.melrerex.gzmetro.model.bean;

/**
 * Sign-in answer; data holds the sign state.
 */
public class SignBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
