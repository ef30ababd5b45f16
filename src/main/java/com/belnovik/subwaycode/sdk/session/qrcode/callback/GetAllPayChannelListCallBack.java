/*
 * Callback for the pay channel query; it delivers both lists in one call, or a failure through the
 * inherited onFailure.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.callback;

import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQueryAllPayChannelResBean;

import java.util.ArrayList;

/**
 * Signed and unsigned pay channels.
 */
public interface GetAllPayChannelListCallBack extends RPBaseCallBack {

    void onSuccess(ArrayList<RPQueryAllPayChannelResBean.PayChannel> signed, ArrayList<RPQueryAllPayChannelResBean.PayChannel> unSigned);
}
