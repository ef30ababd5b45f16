/*
 * Stand-in for NoHttp's Response (NoHttp not served): the outcome of one request.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public interface Response<T> {

    Request<T> request();

    /** The HTTP status code, 0 when no answer came. */
    int responseCode();

    boolean isSucceed();

    Headers getHeaders();

    T get();

    Exception getException();

    long getNetworkMillis();
}
