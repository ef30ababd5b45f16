/*
 * Stores the SDK config and the log sink in static fields that Logger reads. Until init runs,
 * logSink is null and Logger output is dropped.
 */
package app.auth.sdk.base.module.setup;

import app.auth.sdk.base.LogSink;

/**
 * SDK 模块初始化：登记日志输出端。
 */
public class Initializer {

    public static Object config;
    public static LogSink logSink;

    public static void init(Object sdkConfig, LogSink sink) {
        config = sdkConfig;
        logSink = sink;
    }
}
