/*
 * Stand-in for the bwton Chongqing (Unicom) ride-code SDK (com.bwton.unicomsdk, not served): its
 * service is not reachable here, so no ride code comes back (error "9999", service unavailable)
 * and its pages do not open.
 */
package com.bwton.unicomsdk;

import android.app.Activity;
import android.content.Context;

import com.bwton.unicomsdk.yisdkinterface.OnGetQrCodeImageCallBack;
import com.bwton.unicomsdk.yisdkinterface.OnUnicomAppAuthCallBack;

import java.util.Map;

public class BwtUnicomSDK {

    private static final BwtUnicomSDK INSTANCE = new BwtUnicomSDK();

    public static BwtUnicomSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void registerOnAppAuthCallBack(OnUnicomAppAuthCallBack callBack) {
    }

    public void getQRCode(Map<String, String> params, OnGetQrCodeImageCallBack callBack) {
        callBack.onFail("9999", "服务不可用");
    }

    public void loadPage(Activity activity, Map<String, String> params) {
    }
}
