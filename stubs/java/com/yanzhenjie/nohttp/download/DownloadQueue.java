/*
 * Stand-in for NoHttp's DownloadQueue (NoHttp not served): fetches files through OkHttp on worker
 * threads and calls the DownloadListener on the main thread. The file is written beside its target
 * under a temporary name and renamed when complete. An existing file is kept and reported finished
 * unless the request deletes old files; with isRange an unfinished temporary file is resumed.
 */
package com.yanzhenjie.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.error.UnKnownHostError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.ResponseBody;

public class DownloadQueue {

    private final int mThreadPoolSize;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> mUnFinished = new ArrayList<>();
    private ExecutorService mExecutor;

    public DownloadQueue(int threadPoolSize) {
        mThreadPoolSize = threadPoolSize;
    }

    public synchronized void start() {
        if (mExecutor == null) {
            mExecutor = Executors.newFixedThreadPool(mThreadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "NoHttp-DownloadQueue");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        start();
        synchronized (mUnFinished) {
            mUnFinished.add(request);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(what, request, listener);
                } catch (final Exception e) {
                    if (request.isCanceled()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onCancel(what);
                            }
                        });
                    } else {
                        // Only an unresolved host becomes a NoHttp error type in this stub.
                        // Timeouts, other I/O failures and a status of 400 or more reach
                        // onDownloadError as the raw exception, unlike NoHttp, which wraps such
                        // failures in its own error classes, such as TimeoutError.
                        final Exception exception = e instanceof UnknownHostException ? new UnKnownHostError(e.getMessage(), e) : e;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onDownloadError(what, exception);
                            }
                        });
                    }
                } finally {
                    synchronized (mUnFinished) {
                        mUnFinished.remove(request);
                    }
                }
            }
        });
    }

    private void download(final int what, DownloadRequest request, final DownloadListener listener) throws IOException {
        File dir = new File(request.getFileDir());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Can not create folder: " + dir);
        }
        final File target = new File(dir, request.getFileName());
        File temp = new File(dir, request.getFileName() + ".nodownload");
        if (request.isDeleteOld()) {
            target.delete();
        } else if (target.exists()) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish(what, target.getAbsolutePath());
                }
            });
            return;
        }
        final long rangeSize = request.isRange() && temp.exists() ? temp.length() : 0;
        if (rangeSize > 0) {
            request.addHeader("Range", "bytes=" + rangeSize + "-");
        } else {
            temp.delete();
        }
        okhttp3.Response okResponse = request.newCall().execute();
        try {
            if (okResponse.code() >= 400) {
                throw new IOException("Server error, response code: " + okResponse.code());
            }
            final boolean isResume = rangeSize > 0 && okResponse.code() == 206;
            final Headers headers = new Headers(okResponse.code(), okResponse.headers());
            ResponseBody body = okResponse.body();
            long length = body == null ? 0 : body.contentLength();
            final long allCount = length > 0 ? length + (isResume ? rangeSize : 0) : 0;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, isResume, isResume ? rangeSize : 0, headers, allCount);
                }
            });
            long written = isResume ? rangeSize : 0;
            long startTime = System.currentTimeMillis();
            int lastProgress = -1;
            InputStream in = body == null ? null : body.byteStream();
            OutputStream out = new FileOutputStream(temp, isResume);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while (in != null && (count = in.read(buffer)) != -1) {
                    if (request.isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, count);
                    written += count;
                    if (allCount > 0) {
                        final int progress = (int) (written * 100 / allCount);
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            long seconds = Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
                            final long speed = written / seconds;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(what, progress, allCount, speed);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            okResponse.close();
        }
        if (request.isCanceled()) {
            throw new IOException("Canceled");
        }
        if (!temp.renameTo(target)) {
            throw new IOException("Can not rename " + temp + " to " + target);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(what, target.getAbsolutePath());
            }
        });
    }

    private void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void cancelAll() {
        synchronized (mUnFinished) {
            for (DownloadRequest request : mUnFinished) {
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
