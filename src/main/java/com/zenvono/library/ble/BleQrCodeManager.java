/*
 * Turns the phone into a BLE GATT peripheral that shows a transit QR code and swaps handshake and
 * record packets with a gate. start loads the user config, registers a Bluetooth state receiver
 * and runs checkBluetoothDevice. When the device passes the checks, loadLocalQrCode restores the
 * encrypted QR files or requestQrCode asks a listener or the HTTP endpoint for new data.
 * showQrCode then renders the code, opens the GATT server (whose service-added callback schedules
 * advertising) and starts a periodic refresh. Gate writes go through GattServerCallback,
 * WriteRequestTask and ErrorReplyTask back into replyAuthCode, which writes the gate's record into
 * QrCodeStore, saves it and redraws. Those task classes read and write this manager's
 * package-private fields such as connected, receivingData, receiveBuffer and the station and gate
 * numbers.
 */
package com.zenvono.library.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.zenvono.library.R;
import com.zenvono.library.SHQRLib;
import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.exception.MetroQrCodeException;
import com.zenvono.library.exception.MetroQrCodeExcetpionType;
import com.zenvono.library.listener.OnBlueToothListener;
import com.zenvono.library.listener.OnCheckDeviceListener;
import com.zenvono.library.listener.OnInSideGetQrCodeListener;
import com.zenvono.library.listener.OnOutSideGetQrCodeListener;
import com.zenvono.library.listener.OnQrCodeListener;
import com.zenvono.library.log.LogUtil;
import com.zenvono.library.net.HttpManager;
import com.zenvono.library.util.ByteUtil;
import com.zenvono.library.util.CryptoUtil;
import com.zenvono.library.util.FileUtil;
import com.zenvono.library.util.HashUtil;
import com.zenvono.library.util.NetworkUtil;
import com.zenvono.library.util.QrCodeEncoder;
import com.zenvono.library.util.SdkStateUtil;
import com.zenvono.library.util.SpUtil;
import com.zenvono.library.util.StationDefaults;
import com.zenvono.library.util.StationUtil;
import com.zenvono.library.util.UrlConfig;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BleQrCodeManager {
    /**
     * Package-private so the sibling task classes can import it statically, which puts all their
     * log lines under one tag.
     */
    static final String TAG = "SHBle84";
    /**
     * These UUIDs build the service in setupServer and are used again to look it up in
     * replyAuthCode, ErrorReplyTask, WriteRequestTask and onServiceAdded, so a change here reaches
     * every lookup.
     */
    static final String BLE_UUID_SERVER = "000018F0-0000-1000-8000-00805F9B34FB";
    static final String BLE_UUID_CHAR_READ = "00002AF0-0000-1000-8000-00805F9B34FB";
    static final String BLE_UUID_CHAR_WRITE = "00002AF1-0000-1000-8000-00805F9B34FB";
    /**
     * Suffixes only; loadConfig puts the root dir, city and user hash in front of each, plus the
     * pay-type tag for all but the status file. For hash h and payType 2 the QR file is
     * <root>/<city>/h + "wechatmetropay" + "metro_qr.metro".
     */
    private static final String FILE_NAME_METRO_QRCODE_84 = "metro_qr.metro";
    private static final String FILE_NAME_METRO_PROCESSKEY_84 = "metro_processkey.metro";
    private static final String FILE_NAME_METRO_STATUS_84 = "status.metro";
    private static final String FILE_NAME_METRO_INTERVAL_84 = "metro_refreshInterval.metro";

    /**
     * When true, QrCodeStore.resetState runs after every restore, assembly and record write-back.
     */
    private boolean needReset = false;
    private String cityName;
    private String userMobile;
    private int payType;
    private String metroUid;
    private String merchantCode;
    private String userHash;
    private String payTypeTag;
    private String qrFilePath;
    private String processKeyPath;
    private String statusPath;
    private String intervalPath;
    /**
     * These two fields throttle requestQrCode; the rule is explained there.
     */
    private long lastRequestTime = new Date().getTime();
    private boolean requestBusy = false;
    /**
     * Package-private because ShowQrCodeTask reaches it through the task chain.
     */
    OnQrCodeListener qrCodeListener;

    /**
     * Created once in setupServer and reused on later calls; only gattService is cleared on
     * teardown.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattService gattService;
    /**
     * Set by WriteRequestTask after a valid handshake and used by disconnectBom to drop that link.
     */
    BluetoothDevice connectedDevice;

    private boolean showQrIcon;
    /**
     * Passed to showQrCode on the listener. loadLocalQrCode sets it to 0 or 1 from the status
     * file, and replyAuthCode sets it to 1 (entry) or 2 (exit).
     */
    private int qrType;
    /**
     * Renders the current QrCodeStore content at 636x636, with the logo when configured. On
     * success it shows the code, starts the GATT server, which leads to advertising, and restarts
     * the refresh timer. With qrInterval 30 the first check runs after 30000 ms and then every
     * 30000 ms.
     */
    private void showQrCode() {
        Bitmap icon = null;
        if (showQrIcon) {
            icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.qrcode_logo);
        }
        byte[] qrBytes = QrCodeEncoder.encode(QrCodeStore.getQrContent(), 636, 636,icon);
        if (qrBytes != null) {
            qrCodeListener.showQrCode(QrCodeStore.getQrContent(),qrBytes,qrType);
            LogUtil.i(TAG, "开始发广播");
            setupGattServer();
            LogUtil.i(TAG,"每隔" + QrCodeStore.qrInterval + "s 定时检测二维码数据");
            // A cancelled Timer cannot be reused, so the old one is dropped and a new one is
            // built; this also keeps repeated calls from stacking timers.
            cancelQrTimer();
            qrTimer = new Timer();
            qrTask = new QrRefreshTask();
            qrTimer.schedule(qrTask,QrCodeStore.qrInterval * 1000,QrCodeStore.qrInterval * 1000);
        } else {
            qrCodeListener.createQrCodeError();
        }
    }

    /**
     * Clears the flags before the null checks, so the manager stops treating incoming data as a
     * live exchange even when there is no server or device to disconnect. It runs 3 s after a
     * non-BOM handshake and when the handshake reply fails.
     */
    final void disconnectBom() {
        receivingData = false;
        connected = false;
        if (gattServer == null || connectedDevice == null) {
            return;
        }
        LogUtil.i(TAG,"开始主动断开与闸机连接");
        gattServer.cancelConnection(connectedDevice);
    }

    /**
     * startAdvertise stops and restarts advertising, so this task skips that while a gate is
     * connected.
     */
    private class AdvertiseTask extends TimerTask {

        @Override
        public void run() {
            if (connected) {
                LogUtil.i(TAG, "设备已建立连接，不重启广播");
            } else {
                startAdvertise();
            }
        }
    }

    /**
     * Runs on the Timer thread. The refresh is skipped while a gate is connected so the QR content
     * is not rebuilt in the middle of an exchange.
     */
    private class QrRefreshTask extends TimerTask {

        @Override
        public void run() {
            LogUtil.i(TAG, "[ 开始自动刷新  检测二维码 ]");
            if (!connected) {
                refreshQrCodeAuto();
            } else {
                LogUtil.i(TAG, "与闸机连接未断开 不进行刷新二维码");
            }
        }
    }

    /**
     * Both fields are nulled so scheduleAdvertise always builds a fresh Timer and task.
     */
    private void cancelAdvertiseTimer() {
        if (advertiseTimer != null) {
            advertiseTimer.cancel();
            advertiseTimer = null;
        }
        if (advertiseTask != null) {
            advertiseTask.cancel();
            advertiseTask = null;
        }
    }

    private void cancelQrTimer() {
        if (qrTimer != null) {
            qrTimer.cancel();
            qrTimer = null;
        }
        if (qrTask != null) {
            qrTask.cancel();
            qrTask = null;
        }
    }

    /**
     * Shows the default view, then checks the device in order and reports the first failure
     * through OnCheckDevice: 1 below API 21, 2 no adapter, 3 Bluetooth off, 4 no BLE feature, 5 no
     * advertiser, 6 NFC enabled. On 0 it refreshes the station list when needed and loads the QR
     * code. Callers are start, the Bluetooth-on broadcast, the advertise-failure retry and the
     * duplicate-service recovery.
     */
    final void checkBluetoothDevice() {
        qrCodeListener.OnBlueToothQrCodeShowDefault();
        if (Build.VERSION.SDK_INT < 21) {
            LogUtil.i(TAG, "NOT_SUPPORT_BELOW_LOLLIPOP");
            checkDeviceListener.OnCheckDevice(1);
            return;
        }
        // "bluetooth" is the value of Context.BLUETOOTH_SERVICE.
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService("bluetooth");
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            LogUtil.i(TAG, "NOT_SUPPORT_NO_BLUETOOTH");
            checkDeviceListener.OnCheckDevice(2);
        } else {
            if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                LogUtil.i(TAG, "NOT_SUPPORT_BLUETOOTH_NOT_OPEN");
                checkDeviceListener.OnCheckDevice(3);
                return;
            }
            if (!activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                LogUtil.i(TAG, "NOT_SUPPORT_NO_BLE");
                checkDeviceListener.OnCheckDevice(4);
                return;
            }
            if (bluetoothAdapter.getBluetoothLeAdvertiser() == null) {
                LogUtil.i(TAG, "NOT_SUPPORT_NO_BLE_ADVERTISER");
                checkDeviceListener.OnCheckDevice(5);
                return;
            }
            // The device is rejected while NFC is switched on, not merely when it is present.
            NfcAdapter nfcAdapter = ((NfcManager) (activity).getSystemService("nfc")).getDefaultAdapter();
            if (nfcAdapter != null && nfcAdapter.isEnabled()) {
                LogUtil.i(TAG, "NOT_SUPPORT_NFC_IS_ON");
                checkDeviceListener.OnCheckDevice(6);
                return;
            }
            LogUtil.i(TAG, "DEVICE_SUPPORT");
            checkDeviceListener.OnCheckDevice(0);
            Date currentTime = new Date();
            // The stored timestamp defaults to 0, so the first run always updates the list. If the
            // last update was at 10:00 and it is now 10:59, the difference is 3540000 ms, below
            // 3600000, so no update runs.
            long lastTime = SpUtil.getLong(activity, "getStationDate", 0l);
            long diffTime = currentTime.getTime() - lastTime;
            if (diffTime >= 60 * 60 * 1000) {
                StationUtil.update(activity);
            }
            loadLocalQrCode();
        }
    }

    /**
     * 读写特征通信服务
     *
     * @param uuidNotify 读特征UUID
     * @param uuidWrite  写特征UUID
     * @param uuidServer 服务UUID
     */
    private void setupServer(String uuidNotify, String uuidWrite, String uuidServer) {
        // Builds the server, both characteristics and the service lazily, then adds the service
        // only when the server lacks it. Adding it triggers onServiceAdded, which schedules
        // advertising. When the service already exists, advertising is scheduled here instead. Any
        // exception is reported as advertise state 7.
        try {
            if (gattServer == null) {
                gattServer = ((BluetoothManager) activity
                        .getSystemService("bluetooth")).openGattServer(activity, gattServerCallback);
            }

            // 添加读写的特征
            if (readCharacteristic == null) {
                // Gate replies are sent by setting this characteristic's value and calling
                // notifyCharacteristicChanged, so it needs the notify property.
                readCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(uuidNotify),
                        BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                        BluetoothGattCharacteristic.PERMISSION_READ);
                readCharacteristic.setValue("");
            }
            if (writeCharacteristic == null) {
                // Writes from the gate arrive on this characteristic and reach
                // onCharacteristicWriteRequest.
                writeCharacteristic = new BluetoothGattCharacteristic(UUID.fromString(uuidWrite),
                        BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                        BluetoothGattCharacteristic.PERMISSION_WRITE);
                writeCharacteristic.setValue("");
            }

            // The characteristics are added only when the service is first built, so the same
            // objects are never added twice.
            if (gattService == null) {
                gattService = new BluetoothGattService(UUID.fromString(uuidServer),
                        BluetoothGattService.SERVICE_TYPE_PRIMARY);
                if (!gattService.addCharacteristic(readCharacteristic)) {
                    LogUtil.e(TAG, "添加CharacteristicRead失败");
                    throw new Exception("添加CharacteristicRead失败");
                }
                if (!gattService.addCharacteristic(writeCharacteristic)) {
                    LogUtil.e(TAG, "添加CharacteristicWrite失败");
                    throw new Exception("添加CharacteristicWrite失败");
                }
            }
            if (gattServer != null) {
                // This check keeps a second service with the same UUID off the server;
                // onServiceAdded still tears down and rebuilds if duplicates appear.
                if(null == gattServer.getService(UUID.fromString(BLE_UUID_SERVER))){
                    LogUtil.i(TAG, "不存在ble服务，创建");
                    if (!gattServer.addService(gattService)) {
                        LogUtil.e(TAG, "mBluetoothGattServer添加服务失败");
                        throw new Exception("mBluetoothGattServer添加服务失败");
                    }
                }
                else {
                    LogUtil.i(TAG, "已存在ble服务，不创建");
                    scheduleAdvertise();
                }
            } else {
                // openGattServer gave no server; this case is reported with the same code 5 used
                // for a missing advertiser.
                LogUtil.i(TAG, "BluetoothGattServer对象获取不到 为null");
                qrCodeListener.OnBlueToothQrCodeShowDefault();
                checkDeviceListener.OnCheckDevice(5);
            }
        } catch (Exception pEx) {
            LogUtil.e(TAG, "startBleAdvertiser错误:" + pEx.getMessage());
            bluetoothListener.OnBlueToothAdvertiseStateChange(7);
        }
    }

    /**
     * Must run before any file is read or written, because the paths and the encryption key
     * (userMobile) come from here; start calls it each time, so config changes are picked up.
     */
    private void loadConfig() {
        showQrIcon = SHQRLib.isIsShowQrCodeIcon();
        cityName = SHQRLib.getCityName();
        userMobile = SHQRLib.getUserMobile();
        payType = SHQRLib.getPayType();
        metroUid = SHQRLib.getMetroUid();
        merchantCode = SHQRLib.getMerchantCode();
        userHash = HashUtil.hash(userMobile);

        // A payType outside 1–3 leaves the tag empty, so the file names then have no channel part.
        payTypeTag = "";
        switch (payType) {
            case 1:
                payTypeTag = "metropay";
                break;
            case 2:
                payTypeTag = "wechatmetropay";
                break;
            case 3:
                payTypeTag = "unionmetropay";
                break;
            default:
                LogUtil.e(TAG, "错误 未定义的支付渠道");
                break;
        }

        qrFilePath = FileUtil.getRootDir() + File.separator + cityName + File.separator + userHash + payTypeTag + FILE_NAME_METRO_QRCODE_84;
        processKeyPath = FileUtil.getRootDir() + File.separator + cityName + File.separator + userHash + payTypeTag + FILE_NAME_METRO_PROCESSKEY_84;
        // The status file has no pay-type tag, so all channels of one user share it.
        statusPath = FileUtil.getRootDir() + File.separator + cityName + File.separator + userHash + FILE_NAME_METRO_STATUS_84;
        intervalPath = FileUtil.getRootDir() + File.separator + cityName + File.separator + userHash + payTypeTag + FILE_NAME_METRO_INTERVAL_84;
    }

    private void setupGattServer() {
        setupServer(BLE_UUID_CHAR_READ,BLE_UUID_CHAR_WRITE,BLE_UUID_SERVER);
    }

    /**
     * Runs for status 0 and cmd 106, 107 or 108. It sends rets to the gate, and only if that
     * notify succeeds does it work out the station, gate and direction, write the record back,
     * save it, redraw, vibrate and call OpenDoorSuccess.
     */
    final void replyAuthCode(BluetoothDevice device, byte[] receiveBuffer, byte[] rets,byte cmd) {
        LogUtil.i(TAG, "发送正确32应答码数据:" + ByteUtil.toHex(rets));
        if (gattServer != null && gattServer
                .getService(UUID.fromString(BLE_UUID_SERVER)) != null) {
            BluetoothGattCharacteristic bluetoothGattCharacteristic = gattServer
                    .getService(UUID.fromString(BLE_UUID_SERVER))
                    .getCharacteristic(UUID.fromString(BLE_UUID_CHAR_READ));

            // The value is set before the device check, so a null device still leaves rets on the
            // characteristic without notifying anyone.
            bluetoothGattCharacteristic.setValue(rets);
            if (device == null) {
                return;
            }
            if (gattServer.notifyCharacteristicChanged(device, bluetoothGattCharacteristic, false)) {
                LogUtil.i(TAG, "发送正确32成功 ");
                boolean isBom = false;
                // Only cmd 0x6c (108) counts as BOM here; 106 and 107 do not.
                if(cmd == (byte) 0x6c){
                    isBom = true;
                }
                String cardType = QrCodeStore.getCardType();
                String realStationNo;
                String realgateNo;
                int vehicleType = 1;
                int isExit = 1;
                // Magnetic records use extraCode (packet bytes 48–49) as the station, no gate
                // number, vehicle type 2 and isMagneticEntry for direction. Other records use the
                // stationNo and gateNo that WriteRequestTask set, and isEntry for direction.
                // isExit holds 1 for entry and 2 for exit.
                if (QrCodeStore.isMagneticCard(receiveBuffer)) {
                    realStationNo = extraCode;
                    realgateNo = "";
                    isExit = 2;
                    vehicleType = 2; // 磁浮
                    if(QrCodeStore.isMagneticEntry(receiveBuffer)){
                        isExit = 1;
                    }
                } else {
                    realStationNo = stationNo;
                    realgateNo = gateNo;
                    if(QrCodeStore.isEntry(receiveBuffer)){
                        isExit = 1;
                    }else{
                        isExit = 2;
                    }
                }
                // The station list falls back to the built-in defaults when none is stored. The
                // match is an exact string compare against ByteUtil.toHex output, so list numbers
                // must use the same hex form. If there is no match or the JSON fails, the name
                // stays "未知站点".
                String stationName = "未知站点";
                try {
                    String stationData = StationUtil.getStationList(activity);
                    JSONObject jsonObject = null;
                    if(stationData == null){
                        jsonObject = new JSONObject(StationDefaults.STATION_LIST_JSON);
                    }else{
                        jsonObject = new JSONObject(stationData);
                    }
                    JSONArray stations = jsonObject.getJSONArray("stationList");
                    for (int i = 0; i < stations.length(); i++) {
                        if (stations.getJSONObject(i).getString("stationNo").trim()
                                .equals(realStationNo)) {
                            stationName = stations.getJSONObject(i).getString("stationName").trim();
                            break;
                        }
                    }
                } catch (JSONException pE) {
                    pE.printStackTrace();
                    LogUtil.e(TAG,"站点匹配解析失败  ");
                }
                // A magnetic entry at a non-BOM gate asks for a new QR code with type 2 when a
                // network is available; without a network nothing is requested.
                if (!isBom && QrCodeStore.isMagneticCard(receiveBuffer) && isExit == 1) {
                    // 是否磁浮进站
                    LogUtil.i(TAG, "磁浮进站，触发检测票价");
                    // 是否有网络
                    if (NetworkUtil.isAvailable(activity)) {// 有网络
                        LogUtil.i(TAG, "有网络，校验是否有磁浮生码能力");
                        requestQrCode(2);
                    } else {
                        LogUtil.i(TAG, "无网络，不校验是否有磁浮生码能力");
                    }
                }
                LogUtil.i(TAG, "回写数据到内存 ");
                // The record is written into QrCodeStore before saving, so the saved QR content
                // already holds the gate's record.
                QrCodeStore.writeBackRecord(receiveBuffer);
                if (needReset) {
                    QrCodeStore.resetState();
                }
                LogUtil.i(TAG, "回写数据到本地文件 ");
                // Passing null for the process key and interval makes saveQrFiles skip them, so
                // only the QR content and the in/out status are rewritten.
                saveQrFiles(QrCodeStore.getQrContent(),null,isExit == 1 ? "in" : "out",null);
                LogUtil.i(TAG, "开始重新渲染二维码 ");

                Bitmap icon = null;
                if (showQrIcon) {
                    icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.qrcode_logo);
                }
                byte[] qrBytes = QrCodeEncoder.encode(QrCodeStore.getQrContent(), 636, 636,
                        icon);
                if (qrBytes != null) {
                    // From here qrType is 1 or 2, unlike the 0 or 1 that loadLocalQrCode derives.
                    qrType = isExit;
                    qrCodeListener.showQrCode(QrCodeStore.getQrContent(),qrBytes,qrType);
                }else {
                    qrCodeListener.createQrCodeError();
                }
                qrCodeListener.OnBlueToothQrCodeVisible();

                LogUtil.i(TAG, "站点名:" + stationName + ",卡类型:" + cardType + ",坐车类型:" + (vehicleType == 1 ? "地铁" : "磁浮") +
                        ",站点编号：" + realStationNo + ",闸机编号：" + realgateNo + ",进出站：" + (isExit == 1 ? "进站" : "出站") + ",是否BOM:" + (isBom ? "是" : "不是"));

                LogUtil.i(TAG, "回写后的二维码数据已更新");
                // 震动
                if (vibrator.hasVibrator()) { // 判断手机硬件是否有震动马达
                    if (Build.VERSION.SDK_INT >= 26) {
                        // The pattern waits 100 ms, vibrates 400 ms, waits 100 ms and vibrates 400
                        // ms; -1 plays it once.
                        VibrationEffect vibrationEffect = VibrationEffect.createWaveform(new long[]{100, 400, 100, 400}, -1);
                        vibrator.vibrate(vibrationEffect);
                    } else {
                        vibrator.vibrate(new long[]{100, 400, 100, 400}, -1);
                    }
                }
                // The locale does not change the instant; this is simply the current time.
                qrCodeListener.OpenDoorSuccess(stationName,cardType,vehicleType,realStationNo,realgateNo,isExit,isBom, Calendar.getInstance(Locale.CHINA).getTime());
            } else {
                LogUtil.e(TAG, "发送正确32失败");
            }
        }
    }

    /**
     * Set from the handshake's eighth byte. When true, the automatic disconnect is skipped.
     */
    boolean bom;
    /**
     * The field initializer binds to the constructing thread's looper. stop() nulls it and start()
     * recreates it on the main looper, and WriteRequestTask checks for null before posting.
     */
    Handler handler = new Handler();
    boolean receivingData;

    /**
     * Count of bytes gathered so far in the 60-byte receiveBuffer. receivingData is true only
     * between a successful handshake reply and a completed or rejected packet.
     */
    int receivedLength = 0;
    boolean connected;
    byte[] receiveBuffer = new byte[60];

    /**
     * Posted 3000 ms after each handshake so a gate link does not stay open.
     */
    Runnable disconnectTask = new Runnable() {
        @Override
        public void run() {
            if(bom == false){
                disconnectBom();
            }else{
                LogUtil.i(TAG,"BOM 不主动断开与闸机连接");
            }
        }
    };

    /**
     * On Bluetooth off it closes the server, stops the timers and advertising, and reports 3. On
     * Bluetooth on it reports 1 and reruns the device checks. On ERROR it reports 2. start
     * registers it and stop unregisters it.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            LogUtil.i(TAG, "蓝牙关闭成功");
                            qrCodeListener.OnBlueToothQrCodeShowDefault();
                            // The service object is cleared together with the closed server so
                            // that setupServer builds a new one when Bluetooth comes back.
                            if(gattService != null){
                                gattService = null;
                            }
                            if (gattServer != null) {
                                gattServer.clearServices();
                                gattServer.close();
                                gattServer = null;
                            }
                            cancelQrTimer();
                            stopAdvertise();
                            bluetoothListener.OnBlueToothStateChange(3);
                            break;
                        case BluetoothAdapter.STATE_ON:
                            LogUtil.i(TAG, "蓝牙打开成功");
                            bluetoothListener.OnBlueToothStateChange(1);
                            checkBluetoothDevice();
                            break;
                        case BluetoothAdapter.ERROR:
                            LogUtil.i(TAG, "蓝牙打开失败");
                            bluetoothListener.OnBlueToothStateChange(2);
                            qrCodeListener.OnBlueToothQrCodeShowDefault();
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * A field initializer, so it already exists when setupServer passes it to openGattServer.
     */
    private BluetoothGattServerCallback gattServerCallback = new GattServerCallback(this);

    /**
     * Only runs on API 21+ with Bluetooth on. Settings, advertising data and scan response are
     * built on the first call and reused on later calls. Any running advertisement with the same
     * callback is stopped, and a new one starts 100 ms later on the main looper.
     */
    private void startAdvertise() {
        if (Build.VERSION.SDK_INT >= 21 && isBluetoothEnabled()) {
            if (advertiseSettings == null) {
                AdvertiseSettings.Builder settingsBuilder = new AdvertiseSettings.Builder();
                settingsBuilder.setConnectable(true);
                settingsBuilder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);// 高频 也就是低延迟
                // A timeout of 0 means advertising has no time limit.
                settingsBuilder.setTimeout(0);// 广播时间，0 持续广播
                settingsBuilder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);// 发送功率 高
                advertiseSettings = settingsBuilder.build();
            }
            if (advertiseData == null) {
                AdvertiseData.Builder dataBuilder = new AdvertiseData.Builder();
                dataBuilder.addManufacturerData(0x004c,QrCodeStore.getManufacturerData());
                advertiseData = dataBuilder.build();
            }
            if (scanResponseData == null) {
                AdvertiseData.Builder scanResponseDataBuilder = new AdvertiseData.Builder();
                // The device name goes into the scan response only when it is shorter than 5
                // characters: a 4-character name is included and a longer one is left out, which
                // keeps the payload small.
                if (((BluetoothManager) activity
                        .getSystemService("bluetooth")).getAdapter() != null
                        && ((BluetoothManager) activity
                        .getSystemService("bluetooth")).getAdapter().getName() != null && ((BluetoothManager) activity
                        .getSystemService("bluetooth")).getAdapter().getName().length() < 5) {
                    scanResponseDataBuilder.setIncludeDeviceName(true);// 打开名字广播
                }

                scanResponseData = scanResponseDataBuilder.build();
            }
            // Starting again with a callback that is still advertising fails with error 3, so
            // advertising is stopped first.
            if (((BluetoothManager) activity
                    .getSystemService("bluetooth")).getAdapter() != null && ((BluetoothManager) activity
                    .getSystemService("bluetooth")).getAdapter().getBluetoothLeAdvertiser() != null) {
                ((BluetoothManager) activity
                        .getSystemService("bluetooth")).getAdapter().getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);// 停止广播
            }
            // 延迟100毫秒后再开启广播
            new Handler(activity.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (((BluetoothManager) activity
                            .getSystemService("bluetooth")).getAdapter() != null && ((BluetoothManager) activity
                            .getSystemService("bluetooth")).getAdapter().getBluetoothLeAdvertiser() != null) {
                        ((BluetoothManager) activity
                                .getSystemService("bluetooth")).getAdapter().getBluetoothLeAdvertiser().startAdvertising(
                                advertiseSettings, advertiseData, scanResponseData, advertiseCallback);
                    }
                }
            }, 100);
        }
    }

    OnBlueToothListener bluetoothListener;
    private OnCheckDeviceListener checkDeviceListener;
    private OnInSideGetQrCodeListener insideQrListener;
    private OnOutSideGetQrCodeListener outsideQrListener;
    /**
     * Taken from SHQRLib in the constructor; every system-service lookup and main-looper post
     * depends on it.
     */
    Activity activity;
    private AdvertiseCallback advertiseCallback;
    private AdvertiseSettings advertiseSettings;
    private AdvertiseData advertiseData;
    private AdvertiseData scanResponseData;
    private Vibrator vibrator;
    BluetoothGattServer gattServer;
    /**
     * Replaced on each scheduleAdvertise call after the old pair is cancelled.
     */
    private Timer advertiseTimer;
    private AdvertiseTask advertiseTask;

    private QrRefreshTask qrTask;
    private Timer qrTimer;

    /**
     * Hex strings written by WriteRequestTask from the last full packet and read by replyAuthCode.
     */
    String extraCode;
    String gateNo;
    String stationNo;
    /**
     * Stores the listeners, takes the activity from SHQRLib and gets the vibrator. The advertise
     * callback exists only on API 21+; elsewhere it stays null, which stopAdvertise checks.
     */
    public BleQrCodeManager(final OnBlueToothListener bluetoothListener,
                            OnCheckDeviceListener checkDeviceListener,
                            OnInSideGetQrCodeListener insideQrListener,
                            OnOutSideGetQrCodeListener outsideQrListener,
                            OnQrCodeListener qrCodeListener) {
        this.bluetoothListener = bluetoothListener;
        this.checkDeviceListener = checkDeviceListener;
        this.insideQrListener = insideQrListener;
        this.outsideQrListener = outsideQrListener;
        this.qrCodeListener = qrCodeListener;
        this.activity = SHQRLib.getActivity();

        vibrator = (Vibrator) (activity).getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 21) {
            advertiseCallback = new AdvertiseCallback() {
                @Override
                public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                    super.onStartSuccess(settingsInEffect);
                    bluetoothListener.OnBlueToothAdvertiseStateChange(1);
                    LogUtil.i(TAG,"BLE广播启动成功:" + QrCodeStore.getAdvertiseInfo());
                }

                @Override
                public void onStartFailure(int errorCode) {
                    super.onStartFailure(errorCode);
                    // Failure codes 1–5 map to advertise states 2–6; for example error 3 is
                    // reported as 4.
                    if (errorCode == 1) {
                        LogUtil.e(TAG,"广播开启错误,数据大于31个字节");
                        bluetoothListener.OnBlueToothAdvertiseStateChange(2);
                    } else if (errorCode == 2) {
                        LogUtil.e(TAG,"广播开启错误,没有广播实例");
                        bluetoothListener.OnBlueToothAdvertiseStateChange(3);
                    } else if (errorCode == 3) {
                        LogUtil.e(TAG,"广播开启错误,启动一个正在广播的广播");
                        bluetoothListener.OnBlueToothAdvertiseStateChange(4);
                    } else if (errorCode == 4) {
                        LogUtil.e(TAG,"广播开启错误,由于内部错误失败");
                        bluetoothListener.OnBlueToothAdvertiseStateChange(5);
                    } else if (errorCode == 5) {
                        LogUtil.e(TAG,"广播开启错误,在这个平台上不支持此功能");
                        bluetoothListener.OnBlueToothAdvertiseStateChange(6);
                    }
                    LogUtil.e(TAG,"启动广播失败 错误码:" + errorCode);
                    // Codes other than 1, 4 and 5 rerun checkBluetoothDevice after 3000 ms. Error
                    // 3 retries this way; error 1 does not.
                    if (errorCode != 1 && errorCode != 4 && errorCode != 5) {
                        LogUtil.e(TAG,"延迟3000ms重启");
                        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                checkBluetoothDevice();
                            }
                        }, 3000);
                    }
                }
            };
        }
    }

    /**
     * On API 26+ the task runs once at once. Below that it repeats every 10 s, and each run
     * restarts advertising unless a gate is connected. It is called from setupServer and
     * onServiceAdded.
     */
    void scheduleAdvertise() {
        if (isBluetoothEnabled()) {
            cancelAdvertiseTimer();
            advertiseTimer = new Timer();
            advertiseTask = new AdvertiseTask();
            if(Build.VERSION.SDK_INT >= 26){
                advertiseTimer.schedule(advertiseTask, 0);
            }else{
                advertiseTimer.schedule(advertiseTask, 0, 10*1000);
            }
        }
    }

    /**
     * Returns false when there is no adapter or the state is not ON, so a radio that is still
     * turning on also counts as off.
     */
    private boolean isBluetoothEnabled() {
        if (((BluetoothManager) activity
                .getSystemService("bluetooth")).getAdapter() == null) {
            return false;
        }
        if (((BluetoothManager) activity
                .getSystemService("bluetooth")).getAdapter().getState() == BluetoothAdapter.STATE_ON) {
            return true;
        } else {
            LogUtil.i("SHBle84", "蓝牙未打开");
            return false;
        }
    }

    /**
     * Clears receivingData and the advertise timer even when Bluetooth is off; stopAdvertising
     * itself runs only while Bluetooth is on and a callback exists.
     */
    private void stopAdvertise() {
        LogUtil.i("SHBle84", "停止定时器，停止广播");
        if (Build.VERSION.SDK_INT >= 21) {
            // 停止广播
            receivingData = false;
            cancelAdvertiseTimer();
            if(isBluetoothEnabled()){
                if (((BluetoothManager) activity
                        .getSystemService("bluetooth")).getAdapter() != null && ((BluetoothManager) activity
                        .getSystemService("bluetooth")).getAdapter().getBluetoothLeAdvertiser() != null && advertiseCallback != null) {
                    ((BluetoothManager) activity
                            .getSystemService("bluetooth")).getAdapter().getBluetoothLeAdvertiser().stopAdvertising(advertiseCallback);
                }
            }
        }
    }

    /**
     * Needs all three of the QR, process-key and interval files; the status file is optional. The
     * first three are decrypted with userMobile as the key and restored into QrCodeStore. A
     * phone-time error only calls phoneTimeValidateError. Any other failure, including a forced
     * server refresh, calls requestQrCode(1).
     */
    private void loadLocalQrCode() {
        byte[] qrCodeByte = FileUtil.readFile(qrFilePath);
        byte[] processKeyByte = FileUtil.readFile(processKeyPath);
        byte[] refreshIntervalByte = FileUtil.readFile(intervalPath);
        if (qrCodeByte != null && processKeyByte != null && refreshIntervalByte != null) {
            LogUtil.i(TAG, "本地存在二维码数据文件");
            try {
                String qrCode = CryptoUtil.decrypt(userMobile,ByteUtil.toText(qrCodeByte));
                String processKey = CryptoUtil.decrypt(userMobile,ByteUtil.toText(processKeyByte));
                String refreshInterval = CryptoUtil.decrypt(userMobile,ByteUtil.toText(refreshIntervalByte));

                String status = "";
                byte[] statusBytes = FileUtil.readFile(statusPath);
                if(statusBytes != null){
                    status = ByteUtil.toText(statusBytes);
                }
                // An empty or "out" status gives 0 and "in" gives 1; any other text leaves qrType
                // unchanged.
                if(status.equals("")){
                    qrType = 0;
                }
                if(status.equals("in")){
                    qrType = 1;
                }
                if(status.equals("out")){
                    qrType = 0;
                }

                // A non-numeric interval throws NumberFormatException, which the generic catch
                // turns into a server request.
                QrCodeStore.restore(qrCode, processKey, Integer.parseInt(refreshInterval));
                if (needReset) {
                    QrCodeStore.resetState();
                }
                LogUtil.i(TAG,"是否需要强制联网生码请求 isRefreshFromServer:" + refreshFromServer);
                // The local data is restored first, so QrCodeStore holds it even when a server
                // refresh is forced.
                if (refreshFromServer) {
                    throw new MetroQrCodeException(MetroQrCodeExcetpionType.QRCODE_REFERSH, "二维码需要强制联网刷新");
                }
                showQrCode();
            } catch (MetroQrCodeException mqe){
                if(mqe.getType().getCode() == MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR.getCode()){
                    qrCodeListener.phoneTimeValidateError();
                }else{
                    LogUtil.e(TAG, "二维码数据错误 或 已过期:" + mqe.getMessage());
                    requestQrCode(1);
                }
            }
            catch (Exception e) {
                LogUtil.e(TAG, "解密二维码数据失败 一般由于用户篡改了数据:" + e.getMessage());
                requestQrCode(1);
            }

        } else {
            LogUtil.i(TAG, "本地不存在二维码数据文件");
            // Clearing qrBytes makes refreshQrCodeAuto return early until new data arrives.
            QrCodeStore.qrBytes = null;
            requestQrCode(1);
        }
    }

    /**
     * Set from start's argument and cleared when refreshQrCode receives server data.
     */
    private boolean refreshFromServer = false;

    /**
     * Only cancels vibration; the Bluetooth teardown is done in stop.
     */
    public void destroy() {
        if (this.activity != null) {
            LogUtil.i(TAG, "84sdk destroy");
            try {
                if (vibrator != null) {
                    vibrator.cancel();
                }
            }catch (Exception e){
                LogUtil.e(TAG,"" + e.getMessage());
            }
        }
    }

    /**
     * Marks the SDK as not running, stops the timers and advertising, closes the server, drops any
     * pending auto-disconnect and unregisters the receiver. Nulling handler makes WriteRequestTask
     * skip the auto-disconnect post until start runs again, and resetting connected lets the next
     * start run the device checks.
     */
    public void stop() {
        if (this.activity != null) {
            LogUtil.i(TAG, "84sdk stop");
            try {
                SdkStateUtil.setRunning(activity,false);

                // 停止生码 停止广播
                cancelQrTimer();
                stopAdvertise();
                if(gattService != null){
                    gattService = null;
                }
                if (gattServer != null) {
                    gattServer.clearServices();
                    gattServer.close();
                    gattServer = null;
                }
                if (handler != null && disconnectTask != null) {
                    handler.removeCallbacks(disconnectTask);
                }
                if (stateReceiver != null) {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the catch below absorbs that.
                    activity.unregisterReceiver(stateReceiver);
                }
            }catch (Exception e){
                LogUtil.e(TAG,"" + e.getMessage());
            }
            handler = null;
            connected = false;
        }
    }

    /**
     * Must be called before the QR flow can begin. It reloads config, records whether a server
     * refresh is forced, and registers for Bluetooth state changes. If a gate is still marked
     * connected, the device checks are skipped.
     */
    public void start(boolean refreshFromServer) {
        if (this.activity != null) {
            LogUtil.i(TAG, "84sdk start");
            loadConfig();
            LogUtil.i("city:" + cityName);
            LogUtil.i("userMobile:" + (TextUtils.isEmpty(userMobile) ? "" : "***"));
            LogUtil.i("payType:" + payType);
            this.refreshFromServer = refreshFromServer;
            SdkStateUtil.setRunning(activity,true);
            if (handler == null) {
                handler = new Handler(activity.getMainLooper());
            }

            // 注册蓝牙开关状态广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            activity.registerReceiver(stateReceiver, intentFilter);
            if(connected == false){
                checkBluetoothDevice();
            }else{
                LogUtil.i(TAG,"闸机连接未断开");
            }
        }
    }

    /**
     * Called from the refresh timer thread and from ErrorReplyTask. It needs existing QR bytes;
     * assembleQrCode(null) rebuilds from the stored data. A phone-time error calls back, other QR
     * errors show the default view and request new data, and any other exception is only logged.
     */
    void refreshQrCodeAuto() {
        LogUtil.i(TAG, "开始自动检测二维码");
        if (isBluetoothEnabled()) {
            byte[] qrBytes = QrCodeStore.qrBytes;
            if (qrBytes == null || qrBytes.length <= 0) {
                return;
            }
            if (needReset) {
                QrCodeStore.resetState();
            }
            try {
                QrCodeStore.assembleQrCode(null);
            } catch (MetroQrCodeException mqe) {
                if(mqe.getType().getCode() == MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR.getCode()){
                    qrCodeListener.phoneTimeValidateError();
                }else{
                    qrCodeListener.OnBlueToothQrCodeShowDefault();
                    requestQrCode(1);
                }
            }
            catch (Exception pE) {
                LogUtil.e(TAG, "[校验] 二维码数据其他有误:" + pE.getMessage());
            }
        }
    }

    /**
     * Writes each argument that is non-empty, so callers can update a subset. The QR, key and
     * interval are encrypted with userMobile; the status is plain text. The first failed write
     * stops the method and returns false, and files already written stay. For example, ("X", null,
     * "in", null) writes only the QR and status files.
     */
    private boolean saveQrFiles(String qrCode,String processKey,String status,String interval) {
        try {
            if(!TextUtils.isEmpty(qrCode)){
                if(!FileUtil.saveFile(CryptoUtil.encrypt(userMobile,qrCode), cityName, userHash + payTypeTag + FILE_NAME_METRO_QRCODE_84)){
                    throw new Exception("保存文件 FILE_NAME_METRO_QRCODE_84  失败");
                }
            }
            if(!TextUtils.isEmpty(processKey)){
                if(!FileUtil.saveFile(CryptoUtil.encrypt(userMobile,processKey), cityName, userHash + payTypeTag + FILE_NAME_METRO_PROCESSKEY_84)){
                    throw new Exception("保存文件 FILE_NAME_METRO_PROCESSKEY_84  失败");
                }
            }
            if(!TextUtils.isEmpty(status)){
                if(!FileUtil.saveFile(status, cityName, userHash + FILE_NAME_METRO_STATUS_84)){
                    throw new Exception("保存文件 FILE_NAME_METRO_STATUS_84  失败");
                }
            }
            if(!TextUtils.isEmpty(interval)){
                if(!FileUtil.saveFile(CryptoUtil.encrypt(userMobile,interval), cityName, userHash + payTypeTag + FILE_NAME_METRO_INTERVAL_84)){
                    throw new Exception("保存文件 FILE_NAME_METRO_INTERVAL_84  失败");
                }
            }
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "保存二维码 失败:" + e.getMessage());
        }
        return false;
    }

    /**
     * Public entry through which server data arrives, from the internal HTTP reply or an outside
     * listener. A null argument shows the default view and stops advertising. The code is shown
     * before saving, so a failed save does not stop the display, and the interval is stored as a
     * decimal string for loadLocalQrCode's parseInt.
     */
    public void refreshQrCode(MetroQrCodeInfo metroQrCodeInfo) {
        if (metroQrCodeInfo != null) {
            refreshFromServer = false;
            try {
                LogUtil.i(TAG, "联网组装二维码");
                QrCodeStore.assembleQrCode(metroQrCodeInfo);
                LogUtil.i(TAG, "服务器端返回的数据格式校验OK");
                if (needReset) {
                    QrCodeStore.resetState();
                }

                showQrCode();

                // 保存二维码数据
                saveQrFiles(QrCodeStore.getQrContent(),metroQrCodeInfo.getProcessKey(),null,metroQrCodeInfo.getQrInterval() + "");
            }catch (MetroQrCodeException mqe){
                if(mqe.getType().getCode() == MetroQrCodeExcetpionType.QRCODE_PHONE_TIME_ERROR.getCode()){
                    qrCodeListener.phoneTimeValidateError();
                }else{
                    LogUtil.e(TAG, "二维码数据有误:" + mqe.getMessage());
                }
            }
            catch (Exception e){
                LogUtil.e(TAG, "二维码组装其他错误:" + e.getMessage());
            }
        } else {
            qrCodeListener.OnBlueToothQrCodeShowDefault();
            LogUtil.i(TAG, "联网返回数据metroQrCodeInfo为null 无生码能力");
            stopAdvertise();
        }
    }

    /**
     * Re-posts itself to the main looper when called from another thread. An outside listener,
     * when present, gets the request; otherwise the built-in HTTP call is made. Type 1 is used
     * when local data is missing or invalid, and type 2 after a magnetic entry.
     */
    private void requestQrCode(int type) {
        if (Looper.myLooper() != activity.getMainLooper()) {
            final int requestType = type;
            new Handler(activity.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    requestQrCode(requestType);
                }
            });
            return;
        }
        // A call is dropped while requestBusy is set. The flag is cleared, and lastRequestTime
        // moved forward, only once more than 2000 ms have passed since lastRequestTime. With
        // construction at t=0: a call at 500 ms goes through, one at 1500 ms is dropped, and one
        // at 2600 ms resets the flag and goes through.
        if (new Date().getTime() - lastRequestTime > 2000) {
            requestBusy = false;
            lastRequestTime = new Date().getTime();
        }
        if (!requestBusy) {
            requestBusy = true;
            qrCodeListener.OnBlueToothQrCodeShowDefault();
            if (outsideQrListener != null) {
                outsideQrListener.getQrCode(type);
            } else {
                insideQrListener.onGetQrCodeLoaingShow();
                HashMap<String, String> params = new HashMap<>();
                params.put("metroUid", metroUid);
                params.put("merchantCode", merchantCode);

                // The response Handler is created here on the main thread, which the re-post above
                // guarantees. errCode "9999" is success and its fields fill a MetroQrCodeInfo with
                // a fixed OS byte 0, location "ffff" and the mobile number plus "0" as the
                // address. Any other errCode is reported and followed by refreshQrCode(null), and
                // so is a null or unparsable response.
                HttpManager.getInstance().request(activity, UrlConfig.QR_CODE_URL, params, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        insideQrListener.onGetQrCodeLoaingDismiss();
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        if (jsonObject != null) {
                            try {
                                if (jsonObject.getString("errCode").equals("9999")) {
                                    MetroQrCodeInfo metroQrCodeInfo = new MetroQrCodeInfo();
                                    metroQrCodeInfo.setQrInterval(Integer.parseInt(jsonObject.getString("refreshInterval")));
                                    metroQrCodeInfo.setProcessKey(jsonObject.getString("processKey"));
                                    metroQrCodeInfo.setOperatorOS((byte) 0);
                                    metroQrCodeInfo.setBluetoothAddress(jsonObject.getString("mobile") + "0");
                                    metroQrCodeInfo.setUserToken(jsonObject.getString("accountToken"));
                                    metroQrCodeInfo.setCertCode(jsonObject.getString("accountCertCode"));
                                    metroQrCodeInfo.setCardMac(jsonObject.getString("channelMac"));
                                    metroQrCodeInfo.setLocation("ffff");
                                    metroQrCodeInfo.setCardType(jsonObject.getString("cardType"));
                                    metroQrCodeInfo.setProcessDataMac(jsonObject.getString("dataMac"));
                                    metroQrCodeInfo.setFactor(jsonObject.getString("factor"));
                                    refreshQrCode(metroQrCodeInfo);
                                } else {
                                    insideQrListener.OnBlueToothQrGetCodeError(jsonObject.getString("errCode"), jsonObject.getString("errMsg"));
                                    refreshQrCode(null);
                                }
                            } catch (JSONException pE) {
                                Log.e(TAG, pE.getMessage());
                                refreshQrCode(null);
                            }
                        } else {
                            refreshQrCode(null);
                        }
                    }
                });
            }
        }
    }
}
