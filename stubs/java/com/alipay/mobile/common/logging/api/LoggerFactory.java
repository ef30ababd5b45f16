/*
 * Stand-in for mPaaS logging's LoggerFactory (com.alipay.mobile, mPaaS not served): trace logs go
 * to android.util.Log; behaviour events are written to the log too and uploaded nowhere.
 */
package com.alipay.mobile.common.logging.api;

import android.util.Log;

import com.alipay.mobile.common.logging.api.behavor.Behavor;

public class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();
    private static final BehavorLogger BEHAVOR_LOGGER = new BehavorLogger();
    private static final LogContext LOG_CONTEXT = new LogContext();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static BehavorLogger getBehavorLogger() {
        return BEHAVOR_LOGGER;
    }

    public static LogContext getLogContext() {
        return LOG_CONTEXT;
    }

    public static class TraceLogger {
        public void verbose(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        public void debug(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void info(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void warn(String tag, String msg) {
            Log.w(tag, String.valueOf(msg));
        }

        public void warn(String tag, Throwable t) {
            Log.w(tag, t);
        }

        public void warn(String tag, String msg, Throwable t) {
            Log.w(tag, msg, t);
        }

        public void error(String tag, String msg) {
            Log.e(tag, String.valueOf(msg));
        }

        public void error(String tag, Throwable t) {
            Log.e(tag, "", t);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }

    public static class BehavorLogger {
        public void event(String bizType, Behavor behavor) {
            Log.i("Behavor", bizType + " " + behavor);
        }
    }

    public static class LogContext {
        /** There is no log server here: nothing is uploaded. */
        public void uploadAfterSync(String bizType) {
        }
    }
}
