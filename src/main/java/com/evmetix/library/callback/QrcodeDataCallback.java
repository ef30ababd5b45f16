package com.evmetix.library.callback;

import com.evmetix.library.CloudError;
import com.evmetix.library.model.QrCodeData;

/**
 * Result of downloading the QR code certificate.
 */
public interface QrcodeDataCallback {

    void onSuccess(QrCodeData qrCodeData);

    void onError(CloudError cloudError, String msg);

    void onFinished();
}
