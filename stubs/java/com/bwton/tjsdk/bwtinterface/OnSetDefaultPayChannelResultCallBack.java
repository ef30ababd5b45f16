/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): callback.
 */
package com.bwton.tjsdk.bwtinterface;

public interface OnSetDefaultPayChannelResultCallBack {

    void success();

    void error(String errorCode, String msg);
}
