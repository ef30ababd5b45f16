/*
 * Stand-in for the bwton Chongqing (Unicom) ride-code SDK (com.bwton.unicomsdk, not served): hands
 * the signed authorization to the SDK.
 */
package com.bwton.unicomsdk.yisdkinterface;

public interface OnUnicomAuthApplyCallBack {
    void needAuthCallBack(String message, String signature, String signType);
}
