/*
 * Callback that delivers the details of one checked trip record, or a coded failure through
 * onFailure.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPVerificationTripRecordDetailsResBean;

/**
 * One checked trip record.
 */
public interface QueryVerificationTripRecordDetailsCallBack extends RPBaseCallBack {

    void onSuccess(RPVerificationTripRecordDetailsResBean details);
}
