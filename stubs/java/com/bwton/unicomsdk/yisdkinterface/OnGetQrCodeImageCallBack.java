/*
 * Stand-in for the bwton Chongqing (Unicom) ride-code SDK (com.bwton.unicomsdk, not served): callback.
 */
package com.bwton.unicomsdk.yisdkinterface;

import com.bwton.unicomsdk.yientity.IQrCodeResult;

public interface OnGetQrCodeImageCallBack {

    void onSuccess(IQrCodeResult qrCodeResult);

    void onFail(String errorCode, String errorMsg);
}
