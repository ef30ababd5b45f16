package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.common.model.RPBaseResponse;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPCheckQrCodeDataResBean;

import java.util.Map;

/**
 * Result of fetching the QR code data; errMapData may carry extra values (e.g. exitHashValue).
 */
public interface CheckQrCodeDataCallBack {

    void onSuccess(RPBaseResponse<RPCheckQrCodeDataResBean> response);

    void onFailure(int errCode, String errMess, Map<String, String> errMapData);
}
