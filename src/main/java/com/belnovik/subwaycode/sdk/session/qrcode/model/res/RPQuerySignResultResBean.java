package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * State of a pay channel signing: "00" signed, "01" pending, anything else failed.
 */
public class RPQuerySignResultResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String signStatus;
    private String payChannelID;

    public String getSignStatus() {
        return signStatus;
    }

    public String getPayChannelID() {
        return payChannelID;
    }
}
