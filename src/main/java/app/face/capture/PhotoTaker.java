/*
 * Launches the system camera, receives the captured bitmap and checks it on a background pool,
 * then reports a Base64 face crop or an error text to a PhotoListener. takePhoto starts the
 * capture with request code 10086. The host activity must pass its result to onActivityResult,
 * which hands the bitmap to recognizeFace on the pool. recognizeFace runs FaceCropWorker and a
 * SafetyCheckTask side by side and waits on both with time limits, posting listener calls to the
 * main thread. release clears the listener, the context and any pending posts before it stops the
 * pool.
 */
package app.face.capture;

import app.keyboard.ErrorCodeException;
import app.keyboard.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.ui.dialog.LoadingDialog;

import cn.obdavio.sdk.wiiauth.R;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PhotoTaker {
    /**
     * Set to null by release; takePhoto and the message lookups check it first.
     */
    public Context context;
    public final ExecutorService executor;
    public final Handler handler;
    /**
     * Posted runnables read this field when they run, so clearing it in release makes those that
     * check it skip the call.
     */
    public PhotoListener listener;

    public interface PhotoListener {
        void onSuccess(String str);

        void onFailure(String str);
    }

    public PhotoTaker(Context context, PhotoListener photoListener) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = photoListener;
        ThreadFactory threadFactory = new ThreadFactory() {

            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "TakePhoto #" + this.counter.getAndIncrement());
            }
        };
        // At most ten tasks run at once, with no queue: recognizeFace run from onActivityResult
        // holds three (itself, the crop and the safety check). A submit while all threads are
        // busy throws RejectedExecutionException, which recognizeFace's catch reports to the listener.
        this.executor = new ThreadPoolExecutor(1, 10, 0L, TimeUnit.MILLISECONDS, new SynchronousQueue(), threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Blocks its thread while it waits on both futures, so it must not run on the main thread;
     * onActivityResult runs it on the pool.
     */
    public final void recognizeFace(final Bitmap bitmap) {
        try {
            Future cropFuture = this.executor.submit(new FaceCropWorker(this, bitmap));
            ExecutorService executorService = this.executor;
            SafetyChecker safetyChecker = SafetyChecker.SafetyCheckerHolder.instance;
            if (safetyChecker == null) {
                throw null;
            }
            final Future checkFuture = executorService.submit(new SafetyCheckTask(safetyChecker));
            // The crop gets up to 10 seconds; a timeout, a rejected submit or the worker's no-face
            // exception all land in the catch below. A null or empty string is reported with the
            // fixed failure text.
            final String result = (String) cropFuture.get(10000L, TimeUnit.MILLISECONDS);
            if (TextUtils.isEmpty(result)) {
                if (this.listener != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PhotoTaker.this.listener.onFailure("人脸识别失败，请重新采集");
                        }
                    });
                    return;
                }
                return;
            }
            // The check is awaited only after a non-empty crop, for up to 2 more seconds. Success
            // needs a returned ErrorCodeException whose code is 0; a null result or any other code
            // counts as failure.
            final ErrorCodeException errorCodeException = (ErrorCodeException) checkFuture.get(2000L, TimeUnit.MILLISECONDS);
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorCodeException != null && errorCodeException.code == 0) {
                        if (PhotoTaker.this.listener != null) {
                            PhotoTaker.this.listener.onSuccess(result);
                            return;
                        }
                        return;
                    }
                    if (PhotoTaker.this.listener != null) {
                        PhotoTaker.this.listener.onFailure("人脸识别失败，请重新采集");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a no-face failure arrives as an ExecutionException whose message is
                    // the cause's toString, such as "java.lang.Exception: <text>", so index 1
                    // yields just the text; an empty message falls back to the fixed failure text.
                    if (PhotoTaker.this.listener != null) {
                        // Prefer the text after the exception class prefix
                        String message = TextUtils.isEmpty(e.getMessage()) ? "人脸识别失败，请重新采集" : e.getMessage().split(": ").length > 1 ? e.getMessage().split(": ")[1] : e.getMessage();
                        PhotoTaker.this.listener.onFailure(message);
                    }
                }
            });
        }
    }

    /**
     * Only requestCode 10086 with RESULT_OK is handled; cancelled or other results return without
     * calling the listener, and failures here call it directly without a post.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String message;
        if (requestCode == 10086) {
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null && intent.getExtras() != null) {
                    // The bitmap comes from the "data" extra; missing extras and a missing bitmap
                    // both report the take-photo failure string, or null when there is no context.
                    final Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
                    if (bitmap == null) {
                        if (this.listener != null) {
                            if (this.context != null) {
                                message = this.context.getString(R.string.wa_take_photo_fail);
                            } else {
                                message = null;
                            }
                            this.listener.onFailure(message);
                            return;
                        }
                        return;
                    }
                    Context context = this.context;
                    if (context != null) {
                        LoadingDialog.create(context).setMessage(this.context.getString(R.string.wa_loading_live)).show();
                    }
                    // Running recognizeFace on the pool keeps its blocking waits off the calling
                    // thread.
                    this.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            PhotoTaker.this.recognizeFace(bitmap);
                        }
                    });
                    return;
                }
                Logger.log(" Xiaomi data null");
                if (this.listener != null) {
                    if (this.context != null) {
                        message = this.context.getString(R.string.wa_take_photo_fail);
                    } else {
                        message = null;
                    }
                    this.listener.onFailure(message);
                }
            }
        }
    }

    /**
     * Clearing the listener first makes later posts that check it do nothing, and
     * removeCallbacksAndMessages drops those already queued. shutdown lets running tasks finish
     * for up to 300 ms before shutdownNow interrupts them, which also happens if this thread is
     * interrupted while waiting.
     */
    public void release() {
        this.listener = null;
        this.handler.removeCallbacksAndMessages(null);
        this.context = null;
        if (this.executor != null) {
            try {
                this.executor.shutdown();
                if (!this.executor.awaitTermination(300L, TimeUnit.MILLISECONDS)) {
                    this.executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                this.executor.shutdownNow();
            }
        }
    }

    /**
     * The context must be an Activity, because it is cast to one to start the camera; with no
     * context the listener gets a fixed error text instead.
     */
    public void takePhoto() {
        if (this.context == null) {
            PhotoListener photoListener = this.listener;
            if (photoListener != null) {
                photoListener.onFailure("数据解析错误，请联系相关技术人员");
                return;
            }
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Context context = this.context;
        Uri uri = null;
        File photoFile = null;
        try {
            // The file path is WaPictures/WaPictures/waTemp.jpg under external storage; if the
            // folder cannot be made or storage access throws, photoFile stays null and the URI
            // extra is null.
            File pictureDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WaPictures");
            if (pictureDir.exists() || pictureDir.mkdirs()) {
                photoFile = new File(pictureDir.getPath() + File.separator + "WaPictures/waTemp.jpg");
                photoFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (photoFile != null) {
            // On API 24 and up a FileProvider content URI is needed, because passing a file URI to
            // another app throws FileUriExposedException; the authority, package name plus
            // ".wiiauthProvider", must match a provider declared in the manifest.
            uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".wiiauthProvider", photoFile) : Uri.fromFile(photoFile);
        }
        intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
        intent.putExtra("android.intent.extra.showActionIcons", uri);
        if (Build.VERSION.SDK_INT >= 24) {
            // The flag grants the camera app write access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        ((Activity) this.context).startActivityForResult(intent, 10086);
    }
}
