/*
 * Callback that hands over the matched trip records as one list, or reports a failure through
 * onFailure.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPGetMatchedRecordResBean;

import java.util.ArrayList;

/**
 * Matched trip records.
 */
public interface QueryMatchedRecordsListCallBack extends RPBaseCallBack {

    void onSuccess(ArrayList<RPGetMatchedRecordResBean> records);
}
