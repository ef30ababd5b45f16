package com.evmetix.library.callback;

import com.evmetix.library.CloudError;
import com.evmetix.library.model.net.RespQrCodeOpenAccount;

/**
 * Result of opening the QR code account.
 */
public interface QrcodeOpenCallback {

    void onSuccess(RespQrCodeOpenAccount account);

    void onError(CloudError cloudError, String msg);

    void onFinished();
}
