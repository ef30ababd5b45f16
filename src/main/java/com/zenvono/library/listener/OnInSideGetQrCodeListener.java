package com.zenvono.library.listener;

/**
 * Progress of a QR data fetch done by the library itself.
 */
public interface OnInSideGetQrCodeListener {

    void onGetQrCodeLoaingShow();

    void onGetQrCodeLoaingDismiss();

    void OnBlueToothQrGetCodeError(String errCode, String errMsg);
}
