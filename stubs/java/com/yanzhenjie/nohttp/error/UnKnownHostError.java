/*
 * Stand-in for NoHttp's UnKnownHostError (NoHttp not served): the host name did not resolve.
 */
package com.yanzhenjie.nohttp.error;

public class UnKnownHostError extends Exception {

    public UnKnownHostError(String message, Throwable cause) {
        super(message, cause);
    }
}
