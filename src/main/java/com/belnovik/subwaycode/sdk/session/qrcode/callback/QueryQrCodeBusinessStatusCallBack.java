package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Whether the QR code business is open.
 */
public interface QueryQrCodeBusinessStatusCallBack extends RPBaseCallBack {

    void onSuccess(boolean opened);
}
