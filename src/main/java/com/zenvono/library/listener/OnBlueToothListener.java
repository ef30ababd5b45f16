package com.zenvono.library.listener;

/**
 * Bluetooth events. Advertise state: 1 started, 2 data over 31 bytes, 3 no advertiser instance,
 * 4 already advertising, 5 internal error, 6 not supported, 7 GATT service setup failed.
 * Bluetooth state: 1 turned on, 2 error, 3 turned off.
 */
public interface OnBlueToothListener {

    void OnBlueToothAdvertiseStateChange(int state);

    void OnBlueToothStateChange(int state);
}
