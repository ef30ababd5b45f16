package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * The QR code signature: Base64 bytes, bytes 1-4 the expiry in seconds after 2017-01-01 00:00 (UTC+8).
 */
public class RPQrCodeSignResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String signatureData;

    public String getSignatureData() {
        return signatureData;
    }
}
