/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): callback.
 */
package com.bwton.tjsdk.bwtinterface;

import com.bwton.tjsdk.entity.TripEntity;

import java.util.List;

public interface OnGetTripRecordListCallBack {

    void success(List<TripEntity> list);

    void error(String errorCode, String msg);
}
