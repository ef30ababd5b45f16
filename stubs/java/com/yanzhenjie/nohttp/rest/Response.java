/*
 * Stand-in for NoHttp's Response (NoHttp not served): the outcome of one request.
 */
package com.yanzhenjie.nohttp.rest;

public interface Response<T> {

    Request<T> request();

    /** The HTTP status code, 0 when no answer came. */
    int responseCode();

    boolean isSucceed();

    T get();

    Exception getException();
}
