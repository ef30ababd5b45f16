package com.belnovik.subwaycode.sdk.common.request;

/**
 * Result of one SDK request, on the main thread. onFailed is a transport failure: the HTTP status
 * or "-1", and a message.
 */
public interface RPOnHttpCallBack<T> {

    void onSuccessful(T response);

    void onFailed(String errorCode, String errorMsg);
}
