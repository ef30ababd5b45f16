package com.belnovik.subwaycode.sdk.session.qrcode.model.res;

import java.io.Serializable;

/**
 * A trip record waiting to be matched, handed on by the SDK; nothing in this app reads its fields.
 */
public class RPGetMatchingRecordResBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
