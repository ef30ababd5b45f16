/*
 * Static logging facade. The setters only record flags, and each log method funnels into print,
 * which joins its arguments with spaces and hands the line to the LogSink registered through
 * Initializer. Output needs debugEnabled and console both true, a priority at or above logLevel,
 * and a registered sink; otherwise the call does nothing.
 */
package app.keyboard;

import android.text.TextUtils;
import android.util.Log;

import app.auth.sdk.base.LogSink;
import app.auth.sdk.base.module.setup.Initializer;

/**
 * 认证SDK的日志工具。日志只在 debug 打开且允许控制台输出时写出，经 Initializer 登记的 LogSink 输出。
 */
public class Logger {

    public static String tag = "tsWZ";
    public static String processName;
    public static String logPath;
    public static String logMode;
    /**
     * Minimum priority to print. The Log constants run from VERBOSE (2) up to ASSERT (7), so the
     * default DEBUG (3) drops only VERBOSE.
     */
    public static int logLevel = Log.DEBUG;
    public static int fileLimit;
    public static int logFormat;

    public static boolean debugEnabled;
    public static boolean console;
    public static boolean fileLog;
    public static boolean encrypt;
    public static boolean write;
    public static boolean release;
    public static String environment;

    public static void debug(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setFileLog(boolean enabled) {
        fileLog = enabled;
    }

    public static void setConsole(boolean enabled) {
        console = enabled;
    }

    public static void setEncrypt(boolean enabled) {
        encrypt = enabled;
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static void setWrite(boolean enabled) {
        write = enabled;
    }

    public static void setRelease(boolean enabled) {
        release = enabled;
    }

    /**
     * 该 tag 是否在系统中打开了 DEBUG 级日志（adb shell setprop log.tag.TAG DEBUG）。
     */
    public static boolean isEnabled(String logTag) {
        // Empty tags and tags longer than 23 characters return false before Log.isLoggable is
        // called, because isLoggable throws for over-long tags on older API levels.
        return !TextUtils.isEmpty(logTag) && logTag.length() <= 23 && Log.isLoggable(logTag, Log.DEBUG);
    }

    public static void log(Object... messages) {
        print(Log.INFO, tag, messages);
    }

    public static void log(String message, Throwable t) {
        // Logged at WARN, with the stack trace as a second space-separated part. A null throwable
        // gives an empty string from getStackTraceString.
        print(Log.WARN, tag, message, Log.getStackTraceString(t));
    }

    public static void logTagged(int priority, String logTag, String message) {
        // Priorities above ASSERT (7) are clamped to DEBUG, so 9 is logged as 3. Values below
        // VERBOSE pass through unchanged, and the default logLevel check then drops them.
        print(priority > Log.ASSERT ? Log.DEBUG : priority, logTag, message);
    }

    public static void debug(Object... messages) {
        print(Log.DEBUG, tag, messages);
    }

    public static void d(Object... messages) {
        print(Log.DEBUG, tag, messages);
    }

    public static void info(Object... messages) {
        print(Log.INFO, tag, messages);
    }

    public static void e(Object... messages) {
        print(Log.ERROR, tag, messages);
    }

    public static void error(Object... messages) {
        print(Log.ERROR, tag, messages);
    }

    private static void print(int priority, String logTag, Object... messages) {
        // These checks run before any string is built, so a disabled call costs only the varargs
        // array.
        if (!debugEnabled || !console || priority < logLevel) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (messages != null) {
            for (Object message : messages) {
                // A space goes only between parts, so ("a", 1, null) becomes "a 1 null".
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(message);
            }
        }
        // Read once into a local so that the sink checked is the same one used.
        LogSink sink = Initializer.logSink;
        if (sink != null) {
            sink.write(priority, logTag, sb.toString());
        }
    }
}
