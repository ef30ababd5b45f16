package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * Result of a union pay repayment.
 */
public interface UnionPayCloudQuickPassRepaymentCallBack extends RPBaseCallBack {

    void onSuccess();
}
