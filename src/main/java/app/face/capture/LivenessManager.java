/*
 * Holds the liveness configuration and the worker pool behind face capture. loadLicence builds the
 * config on first use and passes it a licence, and initConfig attaches a callback that turns each
 * SDK outcome into one posted listener call. A success starts LicenceBackupTask and
 * FaceCompressTask on the shared executor. Error 718 starts LicenceRestoreTask. listener must be
 * set before detection starts for an outcome to be delivered, and config is shared with the worker
 * tasks.
 */
package app.face.capture;

import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.auth.core.AuthHelper;
import app.config.AppConfig;
import app.auth.callback.LvdtCallback;
import app.keyboard.Logger;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.FaceInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Singleton that builds the LansaTec liveness config and routes each SDK result to one listener
 * on the main thread. Every handler clears listener after calling it, so one assignment gets at
 * most one outcome.
 */
public class LivenessManager {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile LivenessManager instance = null;
    /**
     * Counts 718 failures that triggered a licence restore, and is never reset in this class.
     */
    public static int retryCount;
    public static long lastRetryTime;

    /**
     * Shared by the licence load, backup, restore and compress tasks.
     */
    public final ExecutorService executor;
    public final Handler mainHandler;

    /**
     * Read, called and cleared only inside runnables posted to mainHandler.
     */
    public LvdtCallback listener;

    /**
     * volatile because initConfig writes it while worker threads (the loadLicence task and
     * LicenceRestoreTask) read it.
     */
    public volatile CwLiveConfig config;
    /**
     * Four action codes handed to the config in this order; randomAction(true) lets the SDK pick
     * among them.
     */
    public final List<Integer> actionList;

    public LivenessManager() {
        mainHandler = new Handler(Looper.getMainLooper());
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger counter = new AtomicInteger(1);
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "LansaTec #" + counter.getAndIncrement());
            }
        };
        // Two core threads, up to ten in all, no queue. A task is handed straight to an idle
        // thread or a new one. If all ten are busy, AbortPolicy throws RejectedExecutionException.
        // Threads beyond the core two exit as soon as they are idle.
        executor = new ThreadPoolExecutor(
                2,
                10,
                0,
                TimeUnit.MILLISECONDS,
                new SynchronousQueue<>(),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy()
        );
        actionList = new ArrayList<>(4);
        actionList.add(2);
        actionList.add(4);
        actionList.add(16);
        actionList.add(8);
    }

    public static LivenessManager getInstance() {
        if (instance == null) {
            synchronized (LivenessManager.class) {
                // The second null check under the lock stops two racing threads from each creating
                // an instance.
                if (instance == null) {
                    instance = new LivenessManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载licence
     */
    public void loadLicence(final String licence, final boolean enforce) {
        // A null or empty licence leaves both the file and the config untouched.
        if (TextUtils.isEmpty(licence)) {
            return;
        }

        // The config is needed before licence can be set, so the first call builds it.
        if (config == null) {
            initConfig();
        }

        // 本地加载
        if (enforce) {
            // With enforce, the licence is set on the caller's thread and nothing is written to
            // disk.
            config.licence(licence);
            Logger.debug("zca", "save license by local");
            return;
        }

        Callable<Boolean> task = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 1.业务层自己将licence内容存储到sdcard中，供SDK使用
                boolean success = AuthHelper.writeStringToFile(licence,
                        AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec",
                        "WZ_cloud_walk.lic");

                // 2.读取sdcard中的licence内容，注意：务必要和第一步中定义的路径保持一致
                String mLicence;
                // If the write failed, the code falls back to whatever licence file an earlier
                // write or restore left in the same folder.
                if (success) {
                    mLicence = licence;
                } else {
                    mLicence = AuthHelper.readFileText(AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                            + File.separator + "LansaTec"
                            + File.separator + "WZ_cloud_walk.lic");
                }

                // 3.licence的内容传递给SDK
                config.licence(mLicence);
                return true;
            }
        };

        // The calling thread blocks for up to 2 seconds. On timeout the exception is only printed
        // and the task is not cancelled, so it may still set the licence later. A rejected submit
        // propagates to the caller.
        Future<Boolean> future = executor.submit(task);
        try {
            boolean result = future.get(2, TimeUnit.SECONDS);
            if (result) {
                System.out.println("任务执行成功");
            } else {
                System.out.println("执行超时");
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化初始化配置
     */
    public final void initConfig() {
        // With the back camera actionCount is 0. stageTimeout is used for both the prepare and
        // action stages, and an empty saveLogoPath is passed when debug images are off.
        config = new CwLiveConfig()
                .facing(AppConfig.frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK)  // 摄像头方向
                .hackMode(FaceInterface.HackMode.CW_LIVE_SERVER_HACK)                                                               // 反攻击模式
                .actionList(actionList)                                                                                             // 活体动作
                .actionCount(AppConfig.frontCamera ? AppConfig.actionCount : 0)                                                     // 动作个数
                .randomAction(true)                                                                                                 // 随机动作
                .prepareStageTimeout(AppConfig.stageTimeout)                                                                        // 定位超时
                .actionStageTimeout(AppConfig.stageTimeout)                                                                         // 动作检测超时
                .playSound(AppConfig.playSound)                                                                                     // 语音播报
                .showSuccessResultPage(false)                                                                                       // 成功页面
                .showFailResultPage(false)                                                                                          // 失败页面
                .showReadyPage(true)                                                                                                // 动作指引页
                .returnActionPic(false)                                                                                             // 动作截图
                .saveLogoPath(AppConfig.saveDebugImage ? AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                        + File.separator + "LansaTec" + File.separator + "DebugImage" + File.separator + "Liveness" : "")         // 自定义存储路径
                .bottomTipsString("您正在使用人脸识别")
                .checkRuntimeEnvironment(true, !AppConfig.skipRuntimeCheck)                                                        // 运行环境检测
                .frontDetectCallback(new FrontDetectCallback() {
                    @Override
                    public void onLivenessCancel(int hackCode) {
                        // The cancel code goes to the listener as the failure code with no
                        // message.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    Logger.info("zca", "mDetectListener.onLivenessCancel: " + hackCode);
                                    listener.onFailure(hackCode, null);
                                    listener = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onLivenessFail(final ErrorInfo errorInfo) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // CW_FACE_LIVENESS_ROOT_DEVICE is only logged here; like every other
                                // code it still reaches the listener below.
                                if (errorInfo.getErrorCode() == FaceInterface.CW_LivenessCode.CW_FACE_LIVENESS_ROOT_DEVICE) {
                                    Logger.info("LansaTec 此设备可能为Root设备或模拟器设备");
                                } else if (errorInfo.getErrorCode() == 718) {  // 恢复备份的licence
                                    retryCount++;
                                    executor.execute(new LicenceRestoreTask(LivenessManager.this));
                                }

                                if (listener != null) {
                                    Logger.info("zca", "mDetectListener.onLivenessFail: " + errorInfo.getErrorCode());
                                    listener.onFailure(errorInfo.getErrorCode(), CwLiveCode.getMessageByCode(errorInfo.getErrorCode()));
                                    listener = null;
                                }
                            }
                        });
                    }

                    @Override
                    public void onLivenessSuccess(final LiveInfo liveInfo) {
                        // A success without a clipped face or hack params is reported as failure
                        // -2, mirroring FaceCompressTask's empty-output case.
                        if (liveInfo == null || liveInfo.getClipedBestFace() == null || liveInfo.getClipedBestFace().length == 0 || TextUtils.isEmpty(liveInfo.getHackParams())) {
                            Builder.setFaceResult(AuthHelper.appContext, 2);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFailure(-2, null);
                                        listener = null;
                                    }
                                }
                            });
                            return;
                        }

                        // Backup and compression are separate tasks on the same pool and run
                        // concurrently. Neither waits for the other.
                        executor.execute(new LicenceBackupTask(LivenessManager.this));

                        byte[] clipedFace = liveInfo.getClipedBestFace();
                        String hackParams = liveInfo.getHackParams();
                        executor.execute(new FaceCompressTask(LivenessManager.this, hackParams, clipedFace));
                    }
                });
    }
}
