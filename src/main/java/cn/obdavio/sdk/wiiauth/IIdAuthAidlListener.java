/*
 * Declares the callback that delivers one AuthResultContent per result. WiiAuthService calls it
 * when its local broadcast carries a result. The abstract Stub registers itself under its
 * descriptor and returns itself as its binder.
 */
package cn.obdavio.sdk.wiiauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;

/**
 * 认证结果回调，接入方实现 Stub 并经 IWiiAuthAidlInterface.setIdAuthResultCallback 登记。
 * 认证服务与接入方同进程，Stub 只做本地 Binder。
 */
public interface IIdAuthAidlListener extends IInterface {

    void onAuthResult(AuthResultContent authResultContent) throws RemoteException;

    abstract class Stub extends Binder implements IIdAuthAidlListener {
        private static final String DESCRIPTOR = "cn.obdavio.sdk.wiiauth.IIdAuthAidlListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
