package com.belnovik.subwaycode.sdk.core.qrcode.util;

/**
 * Where the result of a pay channel signing finished in another app is reported
 * (QrCodeManager.querySavedSignResult); the app sets the listener.
 */
public class SignResultNotifier {

    public static Listener listener;

    public interface Listener {

        void onSuccess(String openPayChannelId);

        void onFailure(int errCode, String errMess);
    }
}
