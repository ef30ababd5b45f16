package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of a pay channel signing.
 */
public interface QuerySignResultCallBack extends RPBaseCallBack {

    void onSuccess(String openPayChannelId);
}
