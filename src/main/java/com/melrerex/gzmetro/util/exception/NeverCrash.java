package com.melrerex.gzmetro.util.exception;

import android.app.Application;
import android.os.Looper;

/**
 * Catches uncaught exceptions: a crash on the main thread goes to the main crash handler, one on
 * another thread to the uncaught crash handler. In debug mode the exception is also handed on to
 * the system's handler, which ends the app as usual; otherwise the main thread goes on.
 */
public class NeverCrash {

    /**
     * Receives the thread and the exception of a caught crash.
     */
    public interface CrashHandler {
        void uncaughtException(Thread t, Throwable e);
    }

    private static NeverCrash instance;

    private boolean debugMode = false;
    private CrashHandler mainCrashHandler;
    private CrashHandler uncaughtCrashHandler;

    public static synchronized NeverCrash getInstance() {
        if (instance == null) {
            instance = new NeverCrash();
        }
        return instance;
    }

    public NeverCrash setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public NeverCrash setMainCrashHandler(CrashHandler mainCrashHandler) {
        this.mainCrashHandler = mainCrashHandler;
        return this;
    }

    public NeverCrash setUncaughtCrashHandler(CrashHandler uncaughtCrashHandler) {
        this.uncaughtCrashHandler = uncaughtCrashHandler;
        return this;
    }

    public void register(Application application) {
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                boolean onMainThread = t == Looper.getMainLooper().getThread();
                CrashHandler handler = onMainThread ? mainCrashHandler : uncaughtCrashHandler;
                if (handler != null) {
                    handler.uncaughtException(t, e);
                }
                if (debugMode && systemHandler != null) {
                    systemHandler.uncaughtException(t, e);
                } else if (onMainThread) {
                    // runs on the crashed main thread, which goes on serving its queue
                    while (true) {
                        try {
                            Looper.loop();
                        } catch (Throwable again) {
                            if (handler != null) {
                                handler.uncaughtException(t, again);
                            }
                        }
                    }
                }
            }
        });
    }
}
