package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * The data the ride code is made from: card number, how many codes may be made (qrCodeNub) and for how many minutes (qrCodeTime), and on refusal the exit hash value.
 */
public class RPCheckQrCodeDataResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNum;
    private String qrCodeNub;
    private String qrCodeTime;
    private String exitHashValue;

    public String getCardNum() {
        return cardNum;
    }

    public String getQrCodeNub() {
        return qrCodeNub;
    }

    public String getQrCodeTime() {
        return qrCodeTime;
    }

    public String getExitHashValue() {
        return exitHashValue;
    }
}
