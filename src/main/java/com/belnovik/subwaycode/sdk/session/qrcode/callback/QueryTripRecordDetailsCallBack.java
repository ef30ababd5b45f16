/*
 * Callback that delivers the details of one trip record, or a coded failure instead.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPTripRecordDetailsResBean;

/**
 * One trip record.
 */
public interface QueryTripRecordDetailsCallBack extends RPBaseCallBack {

    void onSuccess(RPTripRecordDetailsResBean details);
}
