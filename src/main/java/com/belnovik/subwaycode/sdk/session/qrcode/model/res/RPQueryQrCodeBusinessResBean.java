package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * The QR code business state: a card number means it is open.
 */
public class RPQueryQrCodeBusinessResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNum;

    public String getCardNum() {
        return cardNum;
    }
}
