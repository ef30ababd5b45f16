package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.util.List;
import java.io.Serializable;

/**
 * The pay channels, split into signed and unsigned.
 */
public class RPQueryAllPayChannelResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<PayChannel> signedPayChannel;
    private List<PayChannel> unSignPayChannel;

    public List<PayChannel> getSignedPayChannel() {
        return signedPayChannel;
    }

    public List<PayChannel> getUnSignPayChannel() {
        return unSignPayChannel;
    }

    /**
     * One pay channel: "31" Alipay, "41" WeChat, "61" union pay.
     */
    public static class PayChannel implements Serializable {

        private static final long serialVersionUID = 1L;

        private String payChannelId;
    }
}
