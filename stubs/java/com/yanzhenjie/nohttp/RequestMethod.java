/*
 * Stand-in for NoHttp's RequestMethod (NoHttp not served).
 */
package com.yanzhenjie.nohttp;

public enum RequestMethod {

    GET("GET"), POST("POST"), PUT("PUT"), MOVE("MOVE"), COPY("COPY"), DELETE("DELETE"),
    HEAD("HEAD"), PATCH("PATCH"), OPTIONS("OPTIONS"), TRACE("TRACE"), CONNECT("CONNECT");

    private final String value;

    RequestMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** Whether a body goes with this method, as in NoHttp. */
    public boolean allowRequestBody() {
        return this == POST || this == PUT || this == PATCH || this == DELETE;
    }

    @Override
    public String toString() {
        return value;
    }
}
