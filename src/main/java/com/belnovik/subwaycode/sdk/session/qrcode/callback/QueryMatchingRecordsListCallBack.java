/*
 * Callback that hands over the trip records waiting to be matched as one list, or reports a
 * failure through onFailure.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPGetMatchingRecordResBean;

import java.util.ArrayList;

/**
 * Trip records waiting to be matched.
 */
public interface QueryMatchingRecordsListCallBack extends RPBaseCallBack {

    void onSuccess(ArrayList<RPGetMatchingRecordResBean> records);
}
