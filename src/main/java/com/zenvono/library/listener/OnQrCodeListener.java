package com.zenvono.library.listener;

import java.util.Date;

/**
 * QR code display events. qrType: 0 not in station, 1 entered, 2 exited. vehicleType: 1 metro,
 * 2 magnetic train. isExit: 1 entry, 2 exit.
 */
public interface OnQrCodeListener {

    void showQrCode(String content, byte[] qrBytes, int qrType);

    void createQrCodeError();

    void phoneTimeValidateError();

    void OnBlueToothQrCodeVisible();

    void OnBlueToothQrCodeInVisible();

    void OnBlueToothQrCodeShowDefault();

    void OpenDoorSuccess(String stationName, String cardType, int vehicleType, String stationNo, String gateNo,
                         int isExit, boolean isBom, Date time);
}
