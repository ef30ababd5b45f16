/*
 * Stand-in for NoHttp's RequestQueue (NoHttp not served): runs requests through OkHttp on a pool of
 * worker threads and calls the listener on the main thread (onStart, onSucceed or onFailed,
 * onFinish). A request cancelled before its answer is handled calls no listener method.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.ResponseBody;

public class RequestQueue {

    private final int mThreadPoolSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Request<?>> mUnFinished = new ArrayList<>();
    private ExecutorService mExecutor;

    public RequestQueue(int threadPoolSize) {
        mThreadPoolSize = threadPoolSize;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "NoHttp-RequestQueue");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        start();
        synchronized (mUnFinished) {
            mUnFinished.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    finished(request);
                    return;
                }
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(what);
                    }
                });
                final Response<T> response = execute(request);
                post(request, new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
                finished(request);
            }
        });
    }

    private void post(final Request<?> request, final Runnable callback) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    callback.run();
                }
            }
        });
    }

    private void finished(Request<?> request) {
        synchronized (mUnFinished) {
            mUnFinished.remove(request);
        }
    }

    private static <T> Response<T> execute(Request<T> request) {
        Headers headers = null;
        try {
            okhttp3.Response okResponse = request.newCall().execute();
            try {
                headers = new Headers(okResponse.code(), okResponse.headers());
                ResponseBody body = okResponse.body();
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                T result = request.parseResponse(headers, bytes);
                return new RestResponse<>(request, headers, result, null);
            } finally {
                okResponse.close();
            }
        } catch (Exception e) {
            // Only an unresolved host is mapped to a NoHttp error type in this stub. Timeouts and
            // other failures come back as the raw exception, unlike NoHttp, which wraps them in
            // its own error classes, such as TimeoutError.
            Exception exception = e instanceof UnknownHostException ? new UnKnownHostError(e.getMessage(), e) : e;
            return new RestResponse<>(request, headers, null, exception);
        }
    }

    public int size() {
        synchronized (mUnFinished) {
            return mUnFinished.size();
        }
    }

    public void cancelAll() {
        synchronized (mUnFinished) {
            for (Request<?> request : mUnFinished) {
                request.cancel();
            }
        }
    }

    public synchronized void stop() {
        cancelAll();
        if (mExecutor != null) {
            mExecutor.shutdownNow();
            mExecutor = null;
        }
    }
}
