package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of changing the pay channel.
 */
public interface ChangePayChannelCallBack extends RPBaseCallBack {

    void onSuccess();
}
