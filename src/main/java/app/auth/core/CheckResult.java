/*
 * Immutable pair of a check's status code and the raw value the check read.
 */
package app.auth.core;

/**
 * 单项检测结果：status 0 未取到，1 可疑，2 正常；value 为取到的值。
 */
public class CheckResult {
    public final int status;
    public final String value;

    public CheckResult(int status, String value) {
        this.status = status;
        this.value = value;
    }
}
