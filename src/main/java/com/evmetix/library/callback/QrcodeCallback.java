package com.evmetix.library.callback;

import com.evmetix.library.CloudError;

/**
 * Result of building a QR code string.
 */
public interface QrcodeCallback {

    void onSuccess(String code);

    void onError(CloudError cloudError, String msg);

    void onFinished();
}
