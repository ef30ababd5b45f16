/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): callback.
 */
package com.bwton.tjsdk.bwtinterface;

import android.graphics.Bitmap;

public interface OnGetQrCodeCallBack {

    void onSuccess(Bitmap bitmap);

    void error(String errorCode, String msg);
}
