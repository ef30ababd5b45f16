/*
 * Callback contract a host implements to receive initialisation success, refreshed QR code
 * content, gate passage events and error notifications.
 */
package com.pelvovo.qrcodesdk.listener;

import com.pelvovo.qrcodesdk.data.AcrossInfo;
import com.pelvovo.qrcodesdk.data.QRCodeContent;
import com.pelvovo.qrcodesdk.data.QRCodeError;

/**
 * <p>Description 监听器</p>
 */

public interface OnQRCodeListener {
    void onInitSuccess();                  // 初始化成功
    void onQRCodeRefresh(QRCodeContent content); //二维码更新
    void onAcrossStation(AcrossInfo across);   //过闸通知
    void onError(QRCodeError error);      //错误通知
}
