/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): a
 * failed liveness check.
 */
package cn.lansatec.libproject.entity;

public class ErrorInfo {

    private final int mErrorCode;

    public ErrorInfo(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
