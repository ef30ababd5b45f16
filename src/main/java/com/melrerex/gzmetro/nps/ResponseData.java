package com.melrerex.gzmetro.nps;

/**
 * One server reply: its code, message and the data part as text. Replies are read from JSON, so
 * every field also has a setter.
 */
public class ResponseData {

    private String code;
    private String msg;
    private String data;

    public ResponseData() {
    }

    public ResponseData(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
