/*
 * Runs one silent liveness check: onCreate initializes the detection library with a license path,
 * starts detection once initialization succeeds, and routes the outcome. A usable detection goes
 * to deliverFace, which crops a face thumbnail on the shared launcher's executor. After finishing
 * the activity, deliverFace hands the bytes and their Base64 form to the launcher's LvdtCallback.
 * Library errors, empty detections and crop failures go to showFailure, which shows a message and
 * reports the code through the launcher 1.5 seconds later. All UI and delayed work goes through
 * one main-thread handler, which onDestroy clears before releasing the library.
 */
package cn.obdavio.sdk.wiiauth.senseid;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import app.auth.callback.LvdtCallback;
import app.face.capture.SilentLivenessLauncher;
import app.face.capture.ThumbnailCropTask;
import app.senseid.SetTextTask;

import cn.obdavio.sdk.wiiauth.R;

import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;

import java.io.File;
import java.util.List;

/**
 * 静默活体检测页：用 SenseID 静默活体检测人脸，成功时裁出人像交给 SilentLivenessLauncher 的回调，
 * 失败时在页面上显示原因后以错误码结束。
 */
public class SilentLivenessActivity extends Activity {

    public TextView tipView;
    /**
     * Every post uses this handler, so onDestroy can drop pending text updates and the delayed
     * result in a single call.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identity_activity_silent_liveness);
        tipView = findViewById(R.id.tv_liveness_tip);
        // 授权文件由 AuthHelper.saveLicenseFile 写入
        String licensePath = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator
                + "sensetime" + File.separator + "WZ_SenseID_Liveness.lic";
        SilentLivenessApi.init(this, licensePath, new OnLivenessListener() {
            @Override
            public void onInitialized() {
                handler.post(new SetTextTask(SilentLivenessActivity.this, "请正对屏幕，保持不动"));
                // Detection is started only from here, after initialization has reported success.
                SilentLivenessApi.start();
            }

            @Override
            public void onError(int errorCode, String message) {
                showFailure(errorCode, message);
            }

            @Override
            public void onDetectOver(int resultCode, List<byte[]> images, List<Rect> faceRects) {
                // A nonzero resultCode, or a null or empty image or face list, counts as no face,
                // and the failure reports the library's resultCode.
                if (resultCode != 0 || images == null || images.isEmpty() || faceRects == null || faceRects.isEmpty()) {
                    showFailure(resultCode, "未检测到人脸");
                    return;
                }
                deliverFace(images, faceRects);
            }
        });
    }

    public final void deliverFace(List<byte[]> images, List<Rect> faceRects) {
        final SilentLivenessLauncher launcher = SilentLivenessLauncher.getInstance();
        try {
            // get() blocks the calling thread until the crop finishes. An exception from the task,
            // or an interruption, lands in the catch and reports -2.
            final byte[] face = launcher.executor.submit(new ThumbnailCropTask(launcher, images, faceRects)).get();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback is read before finish() and called afterwards, and it is
                    // skipped when nothing has been registered.
                    LvdtCallback callback = launcher.callback;
                    finish();
                    if (callback != null) {
                        callback.onData(face, Base64.encodeToString(face, Base64.NO_WRAP));
                    }
                }
            });
        } catch (Exception e) {
            showFailure(-2, "人脸识别失败，请重新采集");
        }
    }

    /**
     * 先在页面上显示失败原因，稍后以错误码结束。
     */
    public final void showFailure(final int errorCode, String message) {
        handler.post(new SetTextTask(this, message != null ? message : "人脸识别失败，请重新采集"));
        // The 1500 ms delay leaves the message on screen before the result is reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SilentLivenessLauncher.getInstance().finishWithResult(SilentLivenessActivity.this, errorCode);
            }
        }, 1500L);
    }

    /**
     * Does not call super.onBackPressed(); closing the screen and reporting code 10005 are left to
     * finishWithResult.
     */
    @Override
    public void onBackPressed() {
        // 用户中途退出：认证未完成
        SilentLivenessLauncher.getInstance().finishWithResult(this, 10005);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending delayed result so it cannot fire after the activity is gone, then
        // releases the liveness library.
        handler.removeCallbacksAndMessages(null);
        SilentLivenessApi.release();
        super.onDestroy();
    }
}
