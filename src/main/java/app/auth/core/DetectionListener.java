/*
 * Callback that receives one text message describing detection progress.
 */
package app.auth.core;

/**
 * 模拟器检测的过程信息回调。
 */
public interface DetectionListener {
    void onDetect(String info);
}
