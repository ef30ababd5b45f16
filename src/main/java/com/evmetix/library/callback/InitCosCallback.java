/*
 * Receives a message on success, or a CloudError with a message on failure.
 */
package com.evmetix.library.callback;

import com.evmetix.library.CloudError;

public interface InitCosCallback {

    void onSuccess(String msg);

    void onError(CloudError cloudError, String msg);
}
