package com.zenvono.library.exception;

/**
 * Kinds of QR data errors.
 */
public enum MetroQrCodeExcetpionType {
    /** 需要联网刷新 */
    QRCODE_REFERSH(1001),
    /** 手机时间异常 */
    QRCODE_PHONE_TIME_ERROR(1002),
    /** 二维码数据已过期 */
    QRCODE_EXPIRED(1003),
    /** 二维码数据错误 */
    QRCODE_DATA_ERROR(1004);

    private final int code;

    MetroQrCodeExcetpionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
