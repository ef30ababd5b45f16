/*
 * Binds a liveness page to the remote liveness service. On connection it stores the service
 * interface on the activity, starts silent liveness, and then registers a callback whose results
 * and errors are posted to the activity's UI thread. A binder that yields no interface reports
 * 10006 through both result channels and finishes the page. Disconnection clears the stored
 * interface and the launcher's callback.
 */
package app.auth.ui.listener;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import app.auth.LivenessCallback;
import app.auth.ServiceCallback;
import app.auth.core.AuthHelper;
import app.face.capture.SilentLivenessLauncher;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtActivity;

/**
 * 服务连接监听：LVDT远程服务绑定回调。
 * 作用：连接成功后注册回调接收结果，接口为空时返回错误。
 */
public class LvdtServiceConnection implements ServiceConnection {

    public final BaseLvdtActivity activity;

    public LvdtServiceConnection(BaseLvdtActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        LivenessCallback liveness = LivenessCallback.Stub.asInterface(service);
        if (null == liveness) {
            // An empty token is sent on both the auth channel and the NIA channel.
            AuthHelper.sendAuthResult("", 10006,
                    activity.getString(R.string.wa_wrong_lvdt_type));
            AuthHelper.sendNiaAuthResult("", 10006,
                    activity.getString(R.string.wa_wrong_lvdt_type));
            activity.finish();
            return;
        }
        activity.livenessCallback = liveness;
        SilentLivenessLauncher.getInstance().startLiveness(activity);
        try {
            liveness.registerCallback(new ServiceCallback.Stub() {
                @Override
                public void onData(String data) {
                    // Decoding happens on the binder thread, and only the UI call is posted. The
                    // same decoded bytes are passed as both image arguments.
                    final byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onLivenessResult(bytes, bytes, null);
                        }
                    });
                }

                @Override
                public void onError(final int errCode) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.onError(errCode);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            // A failed registration is only logged, so the page then receives no results from the
            // service.
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.livenessCallback = null;
        SilentLivenessLauncher.getInstance().callback = null;
    }
}
