/*
 * Stand-in for the BLE/NFC ID-card reader service (a device; the vendor driver is not part of this program).
 * (Part of the BLE/NFC card-reader stand-in.)
 * No reader is ever found: startScan reports STATE_SCANNING, then STATE_NO_DEVICE, on the main thread.
 */
package cn.obdavio.sdk.wiiauth.util.dkble;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class BleNfcDeviceService extends Service {

    public static final int STATE_SCANNING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_NO_DEVICE = 3;

    public interface StateListener {
        void onStateChanged(int state);
    }

    public interface DataListener {
        void onCardData(byte[] data);
    }

    public StateListener stateListener;
    public DataListener dataListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BleNfcDeviceService getService() {
            return BleNfcDeviceService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startScan(long timeoutMillis) {
        post(STATE_SCANNING, 0L);
        post(STATE_NO_DEVICE, Math.min(timeoutMillis, 1000L));
    }

    private void post(final int state, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onStateChanged(state);
                }
            }
        }, delay);
    }
}
