/*
 * Receives the outcome of a gate record request: either a list of AcrossInfo entries or a
 * QRCodeError describing the failure.
 */
package com.pelvovo.qrcodesdk.listener;

import com.pelvovo.qrcodesdk.data.AcrossInfo;
import com.pelvovo.qrcodesdk.data.QRCodeError;

import java.util.List;

/**
 * <p>Description 过闸记录列表监听器</p>
 */
public interface OnAcrossListListener {
    void onAcrossList(List<AcrossInfo> list);   //过闸记录
    void onError(QRCodeError error);            //错误通知
}
