/*
 * Returns a LivenessCallback binder to bound clients. A client's registerCallback installs an
 * LvdtCallback on the SilentLivenessLauncher singleton. That callback relays success and failure
 * to the client's ServiceCallback across the binder.
 */
package cn.obdavio.sdk.wiiauth.senseid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.auth.LivenessCallback;
import app.auth.ServiceCallback;
import app.auth.callback.LvdtCallback;
import app.face.capture.SilentLivenessLauncher;

/**
 * 静默活体服务：登记页面的 ServiceCallback，并把 SilentLivenessActivity 经 SilentLivenessLauncher
 * 交出的结果转给它。
 */
public class SilentLvdtService extends Service {

    private final LivenessCallback.Stub binder = new LivenessCallback.Stub() {
        @Override
        public void registerCallback(final ServiceCallback callback) {
            // Overwrites any earlier registration, so only the most recently registered client
            // receives results.
            SilentLivenessLauncher.getInstance().callback = new LvdtCallback() {
                @Override
                public void onData(byte[] imageByte, String base64Str) {
                    try {
                        // Only the Base64 string is forwarded; the raw image bytes are dropped.
                        callback.onData(base64Str);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int errCode, String failMsg) {
                    try {
                        // Only the error code crosses the binder; failMsg is not sent.
                        callback.onError(errCode);
                    } catch (RemoteException e) {
                        // A RemoteException, such as one from a client whose process has died, is
                        // printed and swallowed.
                        e.printStackTrace();
                    }
                }
            };
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
