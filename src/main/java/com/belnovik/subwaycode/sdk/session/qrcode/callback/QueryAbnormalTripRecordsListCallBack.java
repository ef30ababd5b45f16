/*
 * Callback that delivers the abnormal trip records as one list, or a coded failure through the
 * inherited onFailure.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPAbnormalTripRecordResBean;

import java.util.ArrayList;

/**
 * Abnormal trip records.
 */
public interface QueryAbnormalTripRecordsListCallBack extends RPBaseCallBack {

    void onSuccess(ArrayList<RPAbnormalTripRecordResBean> records);
}
