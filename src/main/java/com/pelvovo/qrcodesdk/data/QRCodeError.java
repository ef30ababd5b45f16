/*
 * Carries an error code and its message text, both fixed at construction.
 */
package com.pelvovo.qrcodesdk.data;

/**
 * <p>Description 错误码及信息</p>
 */
public class QRCodeError {

    private int code;
    private String message;

    public QRCodeError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
