/*
 * Stand-in for NoHttp's Headers (NoHttp not served): the response code and headers of an answer.
 */
package com.yanzhenjie.nohttp;

public class Headers {

    private final int mResponseCode;
    private final okhttp3.Headers mHeaders;

    public Headers(int responseCode, okhttp3.Headers headers) {
        mResponseCode = responseCode;
        mHeaders = headers;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getContentType() {
        return mHeaders.get("Content-Type");
    }

    @Override
    public String toString() {
        return mHeaders.toString();
    }
}
