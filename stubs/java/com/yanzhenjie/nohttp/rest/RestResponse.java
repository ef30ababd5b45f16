/*
 * Stand-in for NoHttp's RestResponse (NoHttp not served): the Response that RequestQueue hands out.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

class RestResponse<T> implements Response<T> {

    private final Request<T> mRequest;
    private final Headers mHeaders;
    private final T mResult;
    private final Exception mException;

    RestResponse(Request<T> request, Headers headers, T result, Exception exception) {
        mRequest = request;
        mHeaders = headers;
        mResult = result;
        mException = exception;
    }

    @Override
    public Request<T> request() {
        return mRequest;
    }

    @Override
    public int responseCode() {
        return mHeaders == null ? 0 : mHeaders.getResponseCode();
    }

    @Override
    public boolean isSucceed() {
        return mException == null;
    }

    @Override
    public T get() {
        return mResult;
    }

    @Override
    public Exception getException() {
        return mException;
    }

    @Override
    public String toString() {
        return mResult == null ? String.valueOf(mException) : mResult.toString();
    }
}
