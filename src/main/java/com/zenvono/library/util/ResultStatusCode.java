package com.zenvono.library.util;

/**
 * Status byte of a reply to the gate: 0 accepted.
 */
public class ResultStatusCode {

    public static final byte ERROR = 1;
}
