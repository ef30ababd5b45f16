/*
 * Writes to the Android log every time, with the caller's desc used as the tag.
 */
package net.quaviro.secluded;

import android.util.Log;

/**
 * The app's log output, through android.util.Log.
 */
public class MetroLog {

    public static void i(String desc, String log) {
        Log.i(desc, String.valueOf(log));
    }

    public static void exception(String desc, Throwable throwable) {
        // A null throwable logs "null" instead of failing; otherwise its message and stack trace
        // are written.
        Log.e(desc, throwable == null ? "null" : String.valueOf(throwable.getMessage()), throwable);
    }
}
