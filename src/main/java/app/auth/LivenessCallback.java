/*
 * Declares the Binder interface through which a caller registers a ServiceCallback to receive
 * liveness results. The nested Stub attaches itself under a fixed descriptor, and asInterface
 * resolves a binder only to a local object in the same process.
 */
package app.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 静默活体服务（SilentLvdtService）的接口：登记接收活体结果的回调。
 * 服务与页面同进程，Stub 只做本地 Binder。
 */
public interface LivenessCallback extends IInterface {

    void registerCallback(ServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements LivenessCallback {
        private static final String DESCRIPTOR = "app.auth.LivenessCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LivenessCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so asInterface returns null
            // rather than a proxy.
            return local instanceof LivenessCallback ? (LivenessCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
