package com.evmetix.library.callback;

import com.evmetix.library.CloudError;
import com.evmetix.library.model.Client;

/**
 * The app bound to the SDK: it hands over its client (app id and terminal) and hears whether
 * binding worked.
 */
public interface ApplicationListener {

    Client getClient();

    void onSuccess();

    void onWarning(int warningCode);

    void onError(CloudError cloudError);
}
