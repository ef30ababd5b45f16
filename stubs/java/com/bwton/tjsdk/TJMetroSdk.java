/*
 * Stand-in for the bwton Tianjin metro ride-code SDK (com.bwton.tjsdk, not served): its service is
 * not reachable here, so every request answers, on the main thread, error "9999" (service unavailable) and no ride
 * code, pay channel or trip comes back; a trip is never paid.
 */
package com.bwton.tjsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bwton.tjsdk.bwtinterface.OnGetInvoiceUrlCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetPayChannelListCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetQrCodeCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetTripRecordListCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetTripRecordRecordCallBack;
import com.bwton.tjsdk.bwtinterface.OnOpenQrCodeBusinessCallBack;
import com.bwton.tjsdk.bwtinterface.OnQrCodeStatusCallBack;
import com.bwton.tjsdk.bwtinterface.OnSetDefaultPayChannelResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnSignPayChannelResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnTripPayResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnUnSignPayChannelResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnUpdateUserInfoCallBack;

public class TJMetroSdk {

    static final String UNAVAILABLE = "9999";
    static final String UNAVAILABLE_MSG = "服务不可用";

    private static final TJMetroSdk INSTANCE = new TJMetroSdk();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private void post(Runnable answer) {
        mMainHandler.post(answer);
    }

    public static TJMetroSdk getInstance() {
        return INSTANCE;
    }

    public void setRelease(boolean release) {
    }

    public void setDebug(boolean debug) {
    }

    /**
     * Context, app id and key are dropped here, where the SDK's initialisation uses them to set up
     * its ride service.
     */
    public void initRideSdk(Context context, String appId, String publicKey) {
    }

    public void registerUpdateUserInfoCallBack(OnUpdateUserInfoCallBack callBack) {
    }

    /**
     * Nothing is stored here to clear, unlike the SDK, which forgets the user handed to it.
     */
    public void cleanUserInfo() {
    }

    public void weChatPaySignSuccess() {
    }

    public void openQrCodeBusiness(OnOpenQrCodeBusinessCallBack callBack) {
        if (callBack != null) {
            post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
        }
    }

    public void getQrCodeWithIcon(Bitmap icon, OnGetQrCodeCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void getPayChannelList(OnGetPayChannelListCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void queryQrCodeStatus(OnQrCodeStatusCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void setDefaultPayChannel(String pwId, OnSetDefaultPayChannelResultCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void signPayChannel(String payWay, String param, OnSignPayChannelResultCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void unSignPayChannel(String payWay, String pwId, OnUnSignPayChannelResultCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void getTripRecordList(int page, int limit, OnGetTripRecordListCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void getTripRecordDetail(String tripId, OnGetTripRecordRecordCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void getInvoiceUrl(OnGetInvoiceUrlCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }

    public void tripPay(String tripId, OnTripPayResultCallBack callBack) {
        post(() -> callBack.error(UNAVAILABLE, UNAVAILABLE_MSG));
    }
}
