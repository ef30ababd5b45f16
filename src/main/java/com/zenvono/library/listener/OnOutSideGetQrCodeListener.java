package com.zenvono.library.listener;

/**
 * The app fetches the QR data itself and hands it back through SHQRCode84.setMetroQrCodeInfo.
 * type 1 is an ordinary fetch, 2 follows a magnetic-train entry.
 */
public interface OnOutSideGetQrCodeListener {

    void getQrCode(int type);
}
