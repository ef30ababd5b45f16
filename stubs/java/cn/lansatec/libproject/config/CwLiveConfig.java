/*
 * Stand-in for the lansatec (CloudWalk) liveness SDK (cn.lansatec.libproject, not served): the
 * settings of a liveness check. There is no camera or liveness engine here: starting a check
 * reports, on the main thread, that no face was detected (code 700).
 */
package cn.lansatec.libproject.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.entity.ErrorInfo;

public class CwLiveConfig {

    private FrontDetectCallback mCallback;
    private String mLicence;

    public CwLiveConfig facing(int facing) {
        return this;
    }

    public CwLiveConfig hackMode(int hackMode) {
        return this;
    }

    public CwLiveConfig actionList(List<Integer> actionList) {
        return this;
    }

    public CwLiveConfig actionCount(int actionCount) {
        return this;
    }

    public CwLiveConfig randomAction(boolean randomAction) {
        return this;
    }

    public CwLiveConfig prepareStageTimeout(int seconds) {
        return this;
    }

    public CwLiveConfig actionStageTimeout(int seconds) {
        return this;
    }

    public CwLiveConfig playSound(boolean playSound) {
        return this;
    }

    public CwLiveConfig showSuccessResultPage(boolean show) {
        return this;
    }

    public CwLiveConfig showFailResultPage(boolean show) {
        return this;
    }

    public CwLiveConfig showReadyPage(boolean show) {
        return this;
    }

    public CwLiveConfig returnActionPic(boolean returnActionPic) {
        return this;
    }

    public CwLiveConfig saveLogoPath(String path) {
        return this;
    }

    public CwLiveConfig bottomTipsString(String tips) {
        return this;
    }

    public CwLiveConfig checkRuntimeEnvironment(boolean check, boolean block) {
        return this;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback callback) {
        mCallback = callback;
        return this;
    }

    public CwLiveConfig licence(String licence) {
        mLicence = licence;
        return this;
    }

    public void startActivty(Activity activity, Class<?> liveActivity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onLivenessFail(new ErrorInfo(CwLiveCode.NO_FACE));
                }
            }
        });
    }
}
