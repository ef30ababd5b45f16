package com.zenvono.library.listener;

/**
 * Result of the device check: 0 supported, 1 below API 21, 2 no Bluetooth adapter, 3 Bluetooth
 * off, 4 no BLE, 5 no LE advertiser, 6 NFC on.
 */
public interface OnCheckDeviceListener {

    void OnCheckDevice(int code);
}
