/*
 * Stand-in for the okhttp helper library cn.obdavio.http.okhttp (not served): a working
 * replacement over OkHttp. Requests run on OkHttp's dispatcher; callbacks come on the main thread.
 */
package cn.obdavio.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;
    private final boolean mDebug;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient, boolean debug) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
        mDebug = debug;
    }

    public static OkHttpUtils initClient(OkHttpClient okHttpClient, boolean debug) {
        synchronized (OkHttpUtils.class) {
            sInstance = new OkHttpUtils(okHttpClient, debug);
        }
        return sInstance;
    }

    public static OkHttpUtils getInstance() {
        if (sInstance == null) {
            synchronized (OkHttpUtils.class) {
                if (sInstance == null) {
                    sInstance = new OkHttpUtils(null, false);
                }
            }
        }
        return sInstance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /** Cancels the waiting and running calls whose request carries the tag. */
    public void cancelTag(Object tag) {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
