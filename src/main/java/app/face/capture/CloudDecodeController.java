/*
 * Drives ID card reading through a Bluetooth reader service. The constructor calls startDecode,
 * which checks the adapter and location providers, then either binds the reader service or rescans
 * if the service is already bound. The service connection attaches the state and data listeners
 * and calls startScan(10000L). A connected state opens a decode session, and card bytes are
 * decoded on a single background thread. Results and decode errors are posted to the main looper
 * and dropped if released is set. The activity is held weakly so the controller does not keep a
 * finished page alive.
 */
package app.face.capture;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.auth.sdk.kit.util.reader.DecodeResult;
import app.auth.sdk.kit.util.reader.device.CardReader;
import app.auth.sdk.kit.util.reader.error.DecodeException;
import app.auth.sdk.kit.util.reader.session.DecodeSession;

import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙读卡控制：检查蓝牙与定位，绑定读卡器服务并扫描读卡器；读卡器连上后开启解码会话，
 * 收到卡片数据时在线程池中解码，结果经 DecodeCallback 回到主线程。
 * 蓝牙未打开时请求打开（请求码 10013，页面在 RESULT_OK 后调用 restart 和 startDecode）。
 */
public class CloudDecodeController {

    public interface DecodeCallback {
        void onDecodeResult(DecodeResult result, String srcPhoto, String compress);

        void onDecodeError(String tip);

        void onNoBleDevice();

        void onLocationDisabled();

        void onLoading(String tip);

        void onInitFailed();
    }

    public final WeakReference<Activity> contextRef;
    public final DecodeCallback callback;
    /**
     * Single worker thread: payloads that arrive while one is decoding wait in the queue and
     * decode in arrival order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so decode callbacks reach the UI thread whichever thread did the
     * decoding.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BleNfcDeviceService bleService;
    public CardReader cardReader;
    public DecodeSession session;
    /**
     * Checked by the listeners, the posted result runnables and the connection callback. Once
     * true, state changes, card data and pending results are ignored.
     */
    public boolean released;

    /**
     * Maps reader service states to callbacks: scanning shows a loading tip, connected opens a
     * session, and no-device is reported. Any other state is ignored.
     */
    public final BleNfcDeviceService.StateListener stateListener = new BleNfcDeviceService.StateListener() {
        @Override
        public void onStateChanged(int state) {
            if (released) {
                return;
            }
            switch (state) {
                case BleNfcDeviceService.STATE_SCANNING:
                    callback.onLoading("正在查找读卡器…");
                    break;
                case BleNfcDeviceService.STATE_CONNECTED:
                    openSession();
                    break;
                case BleNfcDeviceService.STATE_NO_DEVICE:
                    callback.onNoBleDevice();
                    break;
                default:
                    break;
            }
        }
    };

    public final BleNfcDeviceService.DataListener dataListener = new BleNfcDeviceService.DataListener() {
        @Override
        public void onCardData(final byte[] data) {
            // Data that arrives before a session opens, or after stop has cleared the session, is
            // discarded.
            if (released || session == null) {
                return;
            }
            callback.onLoading("正在读取身份证…");
            // Captures the session now, so a later stop or reopen that replaces the field does not
            // change which session decodes this payload.
            final DecodeSession current = session;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // read and getPhoto run off the main thread. Only DecodeException is
                        // turned into an error callback.
                        final DecodeResult result = current.read(data);
                        final String photo = current.getPhoto();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!released) {
                                    // The third argument, compress, is always null on this path.
                                    callback.onDecodeResult(result, photo, null);
                                }
                            }
                        });
                    } catch (final DecodeException e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!released) {
                                    callback.onDecodeError(e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleService = ((BleNfcDeviceService.LocalBinder) service).getService();
            // The listeners are attached before scanning starts, so the first state change reaches
            // them.
            bleService.stateListener = stateListener;
            bleService.dataListener = dataListener;
            if (!released) {
                // If the controller was released while binding, the listeners are still attached
                // but no scan begins.
                bleService.startScan(10000L);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference makes startDecode take the bind branch the next time it runs.
            bleService = null;
        }
    };

    public CloudDecodeController(Activity activity, DecodeCallback callback) {
        this.contextRef = new WeakReference<>(activity);
        this.callback = callback;
        // Starting inside the constructor means callbacks such as onNoBleDevice can fire before
        // the constructor returns, so the callback must be ready to use beforehand.
        startDecode();
    }

    /**
     * 检查蓝牙与定位后开始扫描读卡器。
     */
    public void startDecode() {
        Activity activity = contextRef.get();
        // A collected activity or a released controller turns this call into a no-op.
        if (activity == null || released) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            // A device without a Bluetooth adapter is reported the same way as finding no reader.
            callback.onNoBleDevice();
            return;
        }
        if (!adapter.isEnabled()) {
            // Returns without scanning. The answer to request code 10013 arrives in the activity,
            // which has to call startDecode again.
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 10013);
            return;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough; a missing LocationManager
        // counts as disabled.
        if (locationManager == null || (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            callback.onLocationDisabled();
            return;
        }
        // When already bound, the controller rescans directly. Otherwise it binds, and the scan
        // starts in onServiceConnected. A false return from bindService is reported as an init
        // failure.
        if (bleService != null) {
            bleService.startScan(10000L);
        } else if (!activity.bindService(new Intent(activity, BleNfcDeviceService.class), serviceConnection,
                Context.BIND_AUTO_CREATE)) {
            callback.onInitFailed();
        }
    }

    /**
     * 读卡器连上后开启解码会话。
     */
    public final void openSession() {
        try {
            // The reader is created once and reused, and each connected state opens a fresh
            // session on it.
            if (cardReader == null) {
                cardReader = new CardReader(bleService);
            }
            session = cardReader.openSession();
            callback.onLoading("请将身份证放在读卡器上");
        } catch (DecodeException e) {
            callback.onInitFailed();
        }
    }

    /**
     * 结束当前会话，准备重新读卡（蓝牙打开后、startDecode 之前调用）。
     */
    public void restart() {
        // Only the session is ended; the bound service and the reader are kept, and scanning
        // resumes only through startDecode.
        stop();
    }

    /**
     * 停止当前解码会话。
     */
    public void stop() {
        // With no session, this does nothing. A failing stop is logged and the field is still
        // cleared, so later card data is ignored until a new session opens.
        if (session != null) {
            try {
                session.stop();
            } catch (DecodeException e) {
                e.printStackTrace();
            }
            session = null;
        }
    }
}
