package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * The ride code bitmap and the Unix second it is valid until.
 */
public interface GenerateTransportCodeImageCallBack {

    void onSuccess(Bitmap qrCodeBitmap, long validUntilSeconds);

    void onFailure(int errCode, String errMess, Map<String, String> errMapData);
}
