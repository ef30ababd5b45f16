package com.melrerex.gzmetro.model.bean;

/**
 * Server answer with a code, a message and a data text.
 */
public class StateMessageBean {
    private int code;
    private String msg;
    private String data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
