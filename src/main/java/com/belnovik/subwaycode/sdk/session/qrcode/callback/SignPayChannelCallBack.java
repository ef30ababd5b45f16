package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of starting a pay channel signing.
 */
public interface SignPayChannelCallBack extends RPBaseCallBack {

    void onSuccess(String orderNum);
}
