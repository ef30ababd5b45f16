package com.melrerex.gzmetro.model.bean;

/**
 * My page counters answer.
 */
public class MineCountBean {
    private int code;
    private String msg;

    public String getMsg() {
        return msg;
    }
}
