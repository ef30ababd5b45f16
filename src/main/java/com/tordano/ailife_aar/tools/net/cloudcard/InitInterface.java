/*
 * Receives the outcome of cloud card initialization; a failure carries a message.
 */
package com.tordano.ailife_aar.tools.net.cloudcard;

public interface InitInterface {
    void onSuccess();

    void onFail(String error);
}
