/*
 * Parses Alipay's raw payment result string into its status and result parts. The memo part and
 * any other part are ignored.
 */
package com.melrerex.gzmetro.model;

/**
 * Result of an Alipay payment, parsed from its text "resultStatus={..};memo={..};result={..}".
 * resultStatus "9000" is success.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    /**
     * Checks "resultStatus" before "result" because "resultStatus" also starts with "result".
     * Reversing the branches would store the status text in result. A null input leaves both
     * fields null.
     */
    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = gatValue(resultParam, "result");
            }
        }
    }

    /**
     * Takes the text between "key={" and the last "}". For example, "result={ok}" gives "ok". If
     * the prefix is missing, or no "}" follows it, the result is "" rather than an exception.
     */
    private static String gatValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        if (start == -1 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }
}
