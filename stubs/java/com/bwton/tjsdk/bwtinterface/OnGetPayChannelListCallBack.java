/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): callback.
 */
package com.bwton.tjsdk.bwtinterface;

import com.bwton.tjsdk.entity.PayChannelEntity;

import java.util.List;

public interface OnGetPayChannelListCallBack {

    void success(List<PayChannelEntity> list);

    void error(String errorCode, String msg);
}
