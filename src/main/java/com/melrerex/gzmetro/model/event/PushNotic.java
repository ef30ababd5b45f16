package com.melrerex.gzmetro.model.event;

/**
 * A pushed notification handed to the pay page: code "notification" and the message JSON.
 */
public class PushNotic {
    private String code;
    private String msg;

    public PushNotic(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
