/*
 * Thin static wrapper that forwards info and exception logs to MetroLog; the one-argument
 * exception uses the tag "exception", and empty() does nothing.
 */
package com.melrerex.gzmetro.util;

import net.quaviro.secluded.MetroLog;

public class MLog {

    public static void i(String desc, String log) {
        MetroLog.i(desc, log);
    }

    public static void exception(String desc, Throwable throwable) {
        MetroLog.exception(desc, throwable);
    }

    public static void exception(Throwable throwable) {
        MLog.exception("exception", throwable);
    }

    public static void empty() {}

}
