/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): callback.
 */
package com.bwton.tjsdk.bwtinterface;

import com.bwton.tjsdk.entity.TripDetailEntity;

public interface OnGetTripRecordRecordCallBack {

    void success(TripDetailEntity tripDetailEntity);

    void error(String errorCode, String msg);
}
