package com.pelvovo.qrcodesdk;

/**
 * One tick of the refresh timer, run on the QRCode's handler thread.
 */
class RefreshRunnable implements Runnable {

    final QRCode qrCode;

    RefreshRunnable(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void run() {
        qrCode.refreshQRCodes();
    }
}
