/*
 * Keeps one shared launcher that opens SilentLivenessActivity for a result and reports failure
 * codes to an LvdtCallback. getInstance creates the instance lazily, startLiveness launches the
 * activity with request code 60, and finishWithResult closes an activity, stores the code and
 * forwards it to the callback.
 */
package app.face.capture;

import android.app.Activity;
import android.content.Intent;

import app.auth.callback.LvdtCallback;

import cn.obdavio.sdk.wiiauth.senseid.SilentLivenessActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SilentLivenessLauncher {
    public LvdtCallback callback;

    public final ExecutorService executor;
    /**
     * volatile so the double-checked locking in getInstance cannot hand out a partly built
     * instance.
     */
    public static volatile SilentLivenessLauncher instance;
    /**
     * Holds the last code passed to finishWithResult, and stays 65535 until one arrives.
     */
    public int resultCode = 65535;

    public SilentLivenessLauncher() {
        ThreadFactory threadFactory = new ThreadFactory() {

            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "Silent Lvdt #" + this.counter.getAndIncrement());
            }
        };
        this.executor = new ThreadPoolExecutor(1, 10, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * The unlocked check skips synchronization once the instance exists; the second check inside
     * the lock stops two racing callers from each creating one.
     */
    public static SilentLivenessLauncher getInstance() {
        if (instance == null) {
            synchronized (SilentLivenessLauncher.class) {
                if (instance == null) {
                    instance = new SilentLivenessLauncher();
                }
            }
        }
        return instance;
    }

    /**
     * The result is RESULT_OK even though the code goes to the callback as a failure. finish is
     * skipped when the activity is already finishing.
     */
    public void finishWithResult(Activity activity, int code) {
        // The code is stored before the activity finishes, and the callback then gets it with a
        // null second argument.
        this.resultCode = code;
        activity.setResult(Activity.RESULT_OK);
        if (!activity.isFinishing()) {
            activity.finish();
        }
        LvdtCallback lvdtCallback = this.callback;
        if (lvdtCallback != null) {
            lvdtCallback.onFailure(code, null);
        }
    }

    public void startLiveness(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SilentLivenessActivity.class);
        activity.startActivityForResult(intent, 60);
        // Zero for both animations removes the transition when the activity opens.
        activity.overridePendingTransition(0, 0);
    }
}
