/*
 * Writes to logcat, replacing a null or empty tag with a fixed tag and a null message with "null".
 */
package app.auth.sdk.base;

import android.util.Log;

/**
 * 日志输出端：把 Logger 的日志写到 logcat。
 */
public class LogSink {

    public void write(int priority, String tag, String message) {
        Log.println(priority, tag == null || tag.isEmpty() ? "WiiAuth" : tag, message == null ? "null" : message);
    }
}
