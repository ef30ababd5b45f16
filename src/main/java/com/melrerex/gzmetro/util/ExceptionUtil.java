package com.melrerex.gzmetro.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a throwable for the logs: its stack trace with the causes.
 */
public class ExceptionUtil {

    public static String getCrashInfo(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
