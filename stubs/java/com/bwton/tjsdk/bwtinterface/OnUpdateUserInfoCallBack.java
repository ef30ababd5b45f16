/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): asked for the user.
 */
package com.bwton.tjsdk.bwtinterface;

public interface OnUpdateUserInfoCallBack {
    void getUserInfo(OnApplyUserInfoCallBack onApplyUserInfoCallBack);
}
