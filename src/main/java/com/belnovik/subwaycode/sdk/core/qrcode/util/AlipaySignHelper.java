package com.belnovik.subwaycode.sdk.core.qrcode.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belnovik.subwaycode.sdk.session.qrcode.callback.SignPayChannelCallBack;

/**
 * Opens the Alipay signing page the token names (a URL or an alipays:// link). The signing
 * result comes back later through QrCodeManager.querySavedSignResult; only a failure to open it
 * is reported here (2005).
 */
public class AlipaySignHelper {

    public static void startSign(Context context, String token, SignPayChannelCallBack callBack) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(token));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.error("启动支付宝签约失败\t" + e.getMessage());
            if (callBack != null) {
                callBack.onFailure(2005, "启动支付宝签约失败，请确认已安装支付宝");
            }
        }
    }
}
