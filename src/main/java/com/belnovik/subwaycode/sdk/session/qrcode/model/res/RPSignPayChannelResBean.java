package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * A started pay channel signing: its order number and the token for the pay app.
 */
public class RPSignPayChannelResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNum;
    private String token;

    public String getOrderNum() {
        return orderNum;
    }

    public String getToken() {
        return token;
    }
}
