package com.pelvovo.qrcodesdk;

/**
 * One tick of the gate record timer, run on the QRCode's handler thread.
 */
class AuthRunnable implements Runnable {

    final QRCode qrCode;

    AuthRunnable(QRCode qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public void run() {
        qrCode.fetchLatestAcrossRecord();
    }
}
