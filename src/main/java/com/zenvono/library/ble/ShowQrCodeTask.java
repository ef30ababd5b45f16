/*
 * Posted 1500 ms after a handshake to show again the QR view that WriteRequestTask hid.
 */
package com.zenvono.library.ble;

class ShowQrCodeTask implements Runnable {
    final WriteRequestTask task;

    ShowQrCodeTask(WriteRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.manager.qrCodeListener.OnBlueToothQrCodeVisible();
    }
}
