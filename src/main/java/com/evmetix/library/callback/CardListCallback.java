/*
 * Receives a list of cards on success, or a CloudError with a message on failure.
 */
package com.evmetix.library.callback;

import com.evmetix.library.CloudError;
import com.evmetix.library.model.Card;

import java.util.ArrayList;

public interface CardListCallback {

    void onSuccess(ArrayList<Card> cards);

    void onError(CloudError cloudError, String msg);
}
