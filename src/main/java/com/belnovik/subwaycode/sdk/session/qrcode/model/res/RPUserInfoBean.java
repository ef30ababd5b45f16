package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

/**
 * The user the SDK works for: openId and token.
 */
public class RPUserInfoBean {

    private String openId;
    private String token;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
