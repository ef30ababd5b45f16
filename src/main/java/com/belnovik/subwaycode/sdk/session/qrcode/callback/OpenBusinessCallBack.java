package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of opening the QR code business.
 */
public interface OpenBusinessCallBack extends RPBaseCallBack {

    void onSuccess();
}
