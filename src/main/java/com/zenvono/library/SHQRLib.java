package com.zenvono.library;

import android.app.Activity;

/**
 * Library settings for the current user: the activity the QR code is shown in, the city (a
 * directory name for the stored files), the user's mobile (the key of the stored files) and the
 * pay type (1 metro pay, 2 WeChat, 3 union pay).
 */
public class SHQRLib {

    private static Activity activity;
    private static String cityName;
    private static String userMobile;
    private static int payType;
    private static String metroUid;
    private static String merchantCode;
    private static boolean isShowQrCodeIcon;
    private static boolean isPrintLog;

    public static void init(Activity activity, String cityName, String userMobile) {
        SHQRLib.activity = activity;
        SHQRLib.cityName = cityName;
        SHQRLib.userMobile = userMobile;
    }

    public static void setIsPrintLog(boolean isPrintLog) {
        SHQRLib.isPrintLog = isPrintLog;
    }

    public static boolean isIsPrintLog() {
        return isPrintLog;
    }

    public static void setPayType(int payType) {
        SHQRLib.payType = payType;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getCityName() {
        return cityName;
    }

    public static String getUserMobile() {
        return userMobile;
    }

    public static int getPayType() {
        return payType;
    }

    public static String getMetroUid() {
        return metroUid;
    }

    public static String getMerchantCode() {
        return merchantCode;
    }

    public static boolean isIsShowQrCodeIcon() {
        return isShowQrCodeIcon;
    }
}
