/*
 * Declares the calls a client makes after binding the service: set the config, register the result
 * listener, then launch authentication. asInterface accepts only a binder whose local interface is
 * registered under this descriptor. A client therefore receives the service object itself or null,
 * never a proxy.
 */
package cn.obdavio.sdk.wiiauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.WiiAuthConfigBean;

/**
 * 认证服务接口（WiiAuthService 绑定后得到）：设置配置、登记结果回调、发起认证。
 * 认证服务与接入方同进程，Stub 只做本地 Binder。
 */
public interface IWiiAuthAidlInterface extends IInterface {

    void setWiiAuthConfig(WiiAuthConfigBean configBean) throws RemoteException;

    /**
     * Results that arrive before a listener is registered are lost, because WiiAuthService drops a
     * result when no listener is set.
     */
    void setIdAuthResultCallback(IIdAuthAidlListener listener) throws RemoteException;

    void launchAuth(AuthRequestContent content) throws RemoteException;

    abstract class Stub extends Binder implements IWiiAuthAidlInterface {
        private static final String DESCRIPTOR = "cn.obdavio.sdk.wiiauth.IWiiAuthAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IWiiAuthAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IWiiAuthAidlInterface ? (IWiiAuthAidlInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
