/*
 * Callback contract delivering a liveness-capture image result or an error code.
 */
package app.auth.callback;

/**
 * 活体检测回调接口：定义活体检测成功/失败回调。
 */
public interface LvdtCallback {
    void onData(byte[] imageByte, String base64Str);

    void onFailure(int errCode, String failMsg);
}
