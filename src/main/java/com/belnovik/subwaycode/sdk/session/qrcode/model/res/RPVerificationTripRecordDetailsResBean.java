package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * Details of one checked trip record, handed on by the SDK; nothing in this app reads its fields.
 */
public class RPVerificationTripRecordDetailsResBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
