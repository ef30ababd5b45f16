package com.belnovik.subwaycode.sdk.session.qrcode.callback;

/**
 * The invoice page address.
 */
public interface GetInvoiceURLCallBack extends RPBaseCallBack {

    void onSuccess(String invoiceUrl);
}
