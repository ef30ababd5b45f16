package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * The QR code signature (Base64) from the server.
 */
public interface QuerySignDataCallBack extends RPBaseCallBack {

    void onSuccess(String signData);
}
