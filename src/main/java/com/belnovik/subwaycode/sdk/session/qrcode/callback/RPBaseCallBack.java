package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Failure of an SDK call: 2001-2014 as listed in QrCodeManager, with a message.
 */
public interface RPBaseCallBack {

    void onFailure(int errCode, String errMess);
}
