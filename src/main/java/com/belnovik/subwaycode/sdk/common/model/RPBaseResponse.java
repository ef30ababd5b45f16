package com.belnovik.subwaycode.sdk.common.model;

import java.io.Serializable;

/**
 * A server reply: {"resCode", "resMessage", "subCode", "subMessage", "resData"}. The business
 * succeeded when subCode is "00000000" or "0000".
 */
public class RPBaseResponse<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resCode;
    private String resMessage;
    private String subCode;
    private String subMessage;
    private T resData;

    public String getResCode() {
        return resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public String getSubCode() {
        return subCode;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public T getResData() {
        return resData;
    }
}
