package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of confirming a repayment.
 */
public interface AffirmRepaymentResultCallBack extends RPBaseCallBack {

    void onPaySuccess();
}
