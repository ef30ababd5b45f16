/*
 * Callback a page invokes to return itself to its initial state.
 */
package app.widget.callback;

/**
 * 页面重置回调。
 */
public interface ResetCallback {
    void reset();
}
