/*
 * Callback a page calls with its input result when it moves to the next step.
 */
package app.auth.sdk.impl.listener;

/**
 * 页面“下一步”回调，result 为页面的输入结果。
 */
public interface NextListener {
    void onNext(Object result);
}
