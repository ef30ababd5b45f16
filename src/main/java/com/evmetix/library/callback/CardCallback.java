package com.evmetix.library.callback;

import com.evmetix.library.CloudError;
import com.evmetix.library.model.Card;

/**
 * Result of a card operation; onProcess reports download progress.
 */
public interface CardCallback {

    void onSuccess(Card card);

    void onProcess(float progress, String msg);

    void onError(CloudError cloudError, String msg);

    void onFinished();
}
