/*
 * Runs SafetyCheckTask with a 2-second limit and turns its outcome into one callback call.
 * SafetyCheckerHolder creates the single instance when first accessed. checkSafety queues a
 * runnable on the pool that submits the check to the same pool and waits. callback must be set
 * before checkSafety. It is invoked on a pool thread and cleared after use.
 */
package app.face.capture;

import android.text.TextUtils;

import app.keyboard.ErrorCodeException;
import app.keyboard.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 安全监测, 线程池执行
 */
public class SafetyChecker {
    public static class SafetyCheckerHolder {
        public static final SafetyChecker instance = new SafetyChecker();
    }

    public final ExecutorService executor;
    public SafetyCheckListener callback;

    public SafetyChecker() {
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "SafetyCheck #" + counter.getAndIncrement());
            }
        };
        // One core thread and no queue. The outer runnable and the check it submits each need
        // their own thread, so a second thread is created per run, up to ten at once.
        executor = new ThreadPoolExecutor(
                1,
                10,
                0,
                TimeUnit.MILLISECONDS,
                new SynchronousQueue<>(),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy()
        );
    }

    public void checkSafety() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ErrorCodeException result = null;
                String msg = null;
                try {
                    Future<ErrorCodeException> future = executor.submit(new SafetyCheckTask(SafetyChecker.this));
                    // On timeout the check keeps running on its thread, and its result is dropped.
                    result = future.get(2000, TimeUnit.MILLISECONDS);
                    if (result == null) {
                        msg = "安全检测启动失败(0x19)";
                    } else {
                        msg = result.getMessage();
                    }
                } catch (Exception e) {
                    // An ExecutionException's message is its cause's toString, usually "ClassName:
                    // text", so only the piece after the first ": " is kept. For example,
                    // "…ErrorCodeException: 不安全的设备（0x12）" gives "不安全的设备（0x12）".
                    if (!TextUtils.isEmpty(e.getMessage()) && !(e instanceof TimeoutException)) {
                        String[] messages = e.getMessage().split(": ");
                        if (messages.length > 1) {
                            msg = messages[1];
                        } else {
                            msg = e.getMessage();
                        }
                    } else {
                        // Timeouts and exceptions without a message become 0x18.
                        msg = "安全检测启动失败(0x18)";
                    }
                } finally {
                    // Only a returned result with code 0 counts as success. A returned code-110
                    // result and every exception go to onFailure with code 110.
                    if (result != null && result.code == 0) {
                        if (callback != null) {
                            callback.onSuccess();
                            callback = null;
                        }
                    } else {
                        Logger.info("checkSafetyRunnable: " + msg);
                        if (callback != null) {
                            callback.onFailure(110, msg);
                            callback = null;
                        }
                    }
                }
            }
        });
    }

    public interface SafetyCheckListener {
        void onSuccess();
        void onFailure(int code, String msg);
    }
}
