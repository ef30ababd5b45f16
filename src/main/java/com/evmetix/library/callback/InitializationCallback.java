package com.evmetix.library.callback;

import com.evmetix.library.CloudError;

/**
 * Result of CloudCard.Initialization; getUserUnique names the user being initialised.
 */
public interface InitializationCallback {

    String getUserUnique();

    void onSuccess();

    void onError(CloudError cloudError, String msg);
}
