/*
 * Declares the callback that receives a liveness result as a string through onData, or an integer
 * error code through onError. Its abstract Stub registers itself under its descriptor, so
 * queryLocalInterface on its binder finds it.
 */
package app.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 静默活体结果回调：onData 收到 Base64 人像，onError 收到错误码。
 */
public interface ServiceCallback extends IInterface {

    void onData(String data) throws RemoteException;

    void onError(int errCode) throws RemoteException;

    abstract class Stub extends Binder implements ServiceCallback {
        private static final String DESCRIPTOR = "app.auth.ServiceCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
