/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): hands the user to the SDK.
 */
package com.bwton.tjsdk.bwtinterface;

public interface OnApplyUserInfoCallBack {
    void applyUserInfo(String openId, String token);
}
