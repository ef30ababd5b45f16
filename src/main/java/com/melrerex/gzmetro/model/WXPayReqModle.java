/*
 * Carries WeChat pay request fields from a web page's JSON into getters, using Gson field names.
 */
package com.melrerex.gzmetro.model;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay request parameters handed over by a web page as JSON.
 */
public class WXPayReqModle {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * Gson fills this field only from a JSON key named "packageValue". The "package" key goes into
     * packageX instead.
     */
    private String packageValue;
    private String sign;
    @SerializedName("package")
    private String packageX;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageX() {
        return packageX;
    }
}
