/*
 * Serializable reply model holding a single address string, with no setter; only its getter
 * exposes the value.
 */
package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * The invoice page of an order.
 */
public class RPInvoiceURLResBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String invoiceAddress;

    public String getInvoiceAddress() {
        return invoiceAddress;
    }
}
