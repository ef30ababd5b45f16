package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of ending a pay channel agreement.
 */
public interface CancelPayChannelAgreementCallBack extends RPBaseCallBack {

    void onSuccess();
}
