/*
 * Generic single-method callback that hands one typed result to its caller.
 */
package app.auth.callback;

/**
 * 通用结果回调接口。
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
