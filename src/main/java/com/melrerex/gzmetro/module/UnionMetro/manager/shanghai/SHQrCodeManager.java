/*
 * Shows a metro ride QR code for a partner city using the SHQRCode84 library, and passes the
 * library's events back through the inherited callBack, imageView and activity. initLib sets up
 * the library with the logged-in user id (dashes stripped) and registers this object as all four
 * library listeners. refreshQrcode checks storage permission, Bluetooth and PermissionUtil.hasNfc
 * before it starts code generation, and the lifecycle methods rebuild or stop the library. When
 * the library asks for fresh credentials, getQrCode fetches them over the network and hands them
 * back through setMetroQrCodeInfo; rendered codes come back through showQrCode.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.shanghai;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.module.UnionMetro.activity.SHSignWechatActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.SHQrCode;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.zenvono.library.SHQRCode84;
import com.zenvono.library.SHQRLib;
import com.zenvono.library.baen.MetroQrCodeInfo;
import com.zenvono.library.listener.OnBlueToothListener;
import com.zenvono.library.listener.OnCheckDeviceListener;
import com.zenvono.library.listener.OnOutSideGetQrCodeListener;
import com.zenvono.library.listener.OnQrCodeListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SHQrCodeManager extends BaseCodeManager implements OnBlueToothListener, OnCheckDeviceListener, OnOutSideGetQrCodeListener, OnQrCodeListener {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile SHQrCodeManager instance = null;
    private SHQRCode84 shqrCode;
    private final int REQUEST_CODE_BLUETOOTH_ON = 1;
    /**
     * Passed to startQRCode on each start; getQrCode resets it to false once the response body
     * parses as JSON.
     */
    private boolean refreshByNet = false;
    /**
     * When true, refreshQrcode returns at once; onPause and a successful start both reset it to
     * false.
     */
    private boolean PERMISSION_DENIED;
    private boolean BLUETOOTH_OPEN_DENIED;
    /**
     * Must be set through setChannel before initSHQRCode84 or isInStation runs, because getPayType
     * calls channel.getCode() and a null channel would throw.
     */
    Channel channel;
    /**
     * Created in initLib; the Bluetooth-state and device-check callbacks use it, so those
     * callbacks depend on initLib having run first, which holds because the listeners are only
     * registered after it.
     */
    AlertDialog BlueToothOffDialog;
    /**
     * Assigned when the network request starts and dismissed in onFinish.
     */
    Dialog mProgressDialog;

    /**
     * A call with a different activity creates a new instance for that activity and city; calls
     * with the same activity return that instance and ignore the city argument.
     */
    public static SHQrCodeManager getInstance(Activity activity, PartnerCity city) {
        // The first check skips locking on the usual path; the second, inside the lock, stops two
        // threads from each creating an instance. Activities are compared by reference.
        if (instance == null || instance.activity != activity) {
            synchronized (SHQrCodeManager.class) {
                if (instance == null || instance.activity != activity) {
                    instance = new SHQrCodeManager(activity, city);
                }
            }
        }
        return instance;
    }

    public SHQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
    }

    @Override
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * Asks the library for the card status under the fixed "guangzhou" key, the channel's pay type
     * and the user id with dashes removed (for example "ab-cd" becomes "abcd"). Only status 1
     * counts as in station. An unmapped channel passes -1 as the pay type.
     */
    public static boolean isInStation(Channel channel) {
        int code = SHQRCode84.getCardStatus("guangzhou", getPayType(channel), UserLoginInfoUtil.getUserId().replaceAll("-", ""));
        return code == 1;
    }

    @Override
    public void errorRetry() {
        // Re-creates the library state and the off-dialog before starting again, so a retry does
        // not reuse the previous SHQRCode84 object.
        initLib();
        refreshQrcode();
    }

    private void initLib() {
        // Each run builds a new dialog and replaces the old reference.
        BlueToothOffDialog = new AlertDialog.Builder(activity).create();
        BlueToothOffDialog.setMessage("必须开启蓝牙才能正常使用扫码乘车功能");
        // Library initialization with city key and user id comes before the SHQRCode84 builder and
        // setPayType in initSHQRCode84.
        SHQRLib.init(activity, "guangzhou", UserLoginInfoUtil.getUserId().replaceAll("-", ""));
        SHQRLib.setIsPrintLog(true);
        initSHQRCode84();
    }

    private void initSHQRCode84() {
        // Registers this object for Bluetooth, device-check, outside-fetch and QR events, so the
        // library's callbacks reach the methods below.
        shqrCode = SHQRCode84.with()
                .setOnBlueToothListener(this)
                .setOnCheckDeviceListener(this)
                .setOnOutSideGetQrCodeListener(this)
                .setOnQrCodeListener(this)
                .build();
        int payType = getPayType(channel);
        // -1 marks a channel with no pay type; in that case the library's pay type is left
        // unchanged.
        if (payType != -1) {
            MLog.i("ZenvoNoSdkLog", "setPayType:" + payType);
            SHQRLib.setPayType(payType);
        }
    }

    /**
     * Maps channel code "1" to 1 and "2" to 2; any other code, including null (because
     * "1".equals(null) is false), gives -1.
     */
    private static int getPayType(Channel channel) {
        if ("1".equals(channel.getCode())) {
            return 1;
        } else if ("2".equals(channel.getCode())) {
            return 2;
        } else {
            return -1;
        }
    }

    @Override
    public void refreshQrcode() {
        MLog.i("zenvono", "refreshQrcode");
        if (PERMISSION_DENIED) return;
        // Storage permission is checked first. With a callBack it reports error type 1; without
        // one it builds a permission dialog whose OK button requests the permission with request
        // code 0.
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (callBack != null) {
                //展示错误
                callBack.onErrorShow(1, "", "", "");
            } else {
                new DialogUtils.Builder(activity)
                        .setContent(PermissionUtil.getMsg(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                        .setTitle(activity.getString(R.string.dialog_tips))
                        .setOkStr(activity.getString(R.string.common_permission_confirm))
                        .setNoStr(activity.getString(R.string.common_cancel))
                        .setShowNoBtn(true)
                        .setOutsideCancel(false)
                        .setOkClickListener(view -> PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0))
                        .setStyle(1)
                        .create();
            }
        } else if (!CheckBlue()) {
            // Bluetooth is off or missing, so error type 1 is reported and the library is not
            // started.
            callBack.onErrorShow(1, "", "", "");
        } else if (PermissionUtil.hasNfc(activity)) {
            // When hasNfc returns true, the same error is shown and the library is not started.
            callBack.onErrorShow(1, "", "", "");
        } else {
            // All checks have passed. Success is reported before starting, and the library is
            // initialized lazily on the first successful refresh.
            callBack.onSuccessShow();
            PERMISSION_DENIED = false;
            if (shqrCode == null) {
                initLib();
            }
            shqrCode.startQRCode(refreshByNet);
            //调整屏幕亮度
            callBack.onBrightChange(true);
        }
    }

    @Override
    public void onCreate() {
        MLog.empty();

    }

    /**
     * 判断是否打开蓝牙
     *
     * @return true：已打开蓝牙 false:没有打开蓝牙
     */
    private boolean CheckBlue() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and that case is treated
        // the same as Bluetooth being turned off.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {// 本机存在蓝牙功能
            if (bluetoothAdapter.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        // Rebuilds the code object only if one already exists, so listeners and pay type pick up a
        // changed channel. First-time setup is left to refreshQrcode.
        if (shqrCode != null) {
            initSHQRCode84();
        }
        refreshQrcode();
    }

    @Override
    public void onPause() {
        // Clearing the flag lets the next onResume run the permission checks again. Generation is
        // then stopped and brightness is restored.
        PERMISSION_DENIED = false;
        if (shqrCode != null) {
            shqrCode.stopQRCode();
        }
        MLog.i("lintest", "onPause");
        callBack.onBrightChange(false);
    }

    @Override
    public void onDestroy() {
        MLog.empty();
    }

    @Override
    public void showQrCode(String content, byte[] bytes, int qrType) {
        // A new Handler and Runnable are made on every call; the qrType switch only logs, or
        // schedules a logging runnable 3000 ms later for type 2.
        Handler mHandler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MLog.empty();
            }
        };
        switch (qrType) {
            case 0:
                MLog.empty();
                break;
            case 1:
                mHandler.removeCallbacks(runnable);
                break;
            case 2:
                mHandler.postDelayed(runnable, 3000L);
                break;
            default:
                MLog.empty();
        }
        callBack.onSuccessShow();
        // bytes must not be null; if the bytes cannot be decoded, decodeByteArray returns null and
        // the image view is cleared.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void createQrCodeError() {
        // Error type 0 marks a generation failure, separate from type 1, which is used for
        // permission and Bluetooth problems.
        if (callBack != null) {
            //展示错误
            callBack.onErrorShow(0, "", "", "");
        }
    }

    @Override
    public void phoneTimeValidateError() {
        // The OK button opens the system date settings.
        new DialogUtils.Builder(activity)
                .setContent("您的手机时间好像不太对哦，请校准手机时间后再试")
                .setOkClickListener(v -> activity.startActivity(CommonUtils.newIntent(Settings.ACTION_DATE_SETTINGS)))
                .create();
    }


    @Override
    public void OnBlueToothQrCodeVisible() {
        imageView.setVisibility(View.VISIBLE);
    }


    //隐藏二维码
    @Override
    public void OnBlueToothQrCodeInVisible() {
        // INVISIBLE hides the code but keeps its layout space, so showing it again does not move
        // the surrounding views.
        imageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void OnBlueToothQrCodeShowDefault() {
        MLog.empty();
    }

    @Override
    public void OpenDoorSuccess(String stationName, String cardType, int vehicleType, String stationNo, String gateNo, int isExit, boolean isBom, Date time) {
        // HH gives 24-hour time. An isExit of 1 selects the first title and any other value
        // selects the second; "(BOM补)" is appended to the station name when isBom is true.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new DialogUtils.Builder(activity)
                .setTitle(isExit == 1 ? "成功进站" : "成功出站")
                .setContent("站点:" + stationName + (isBom ? "(BOM补)" : "") + "\n" + sdf.format(time))
                .create();
    }

    @Override
    public void OnBlueToothAdvertiseStateChange(int state) {
        // Only states 5 and 7 reach the user, both with the same prompt to toggle Bluetooth; every
        // other state just logs.
        switch (state) {
            case 1:
                MLog.empty();
                break;
            case 2:
                MLog.empty();
                break;
            case 3:
                MLog.empty();
                break;
            case 4:
                MLog.empty();
                break;
            case 5:
                new DialogUtils.Builder(activity)
                        .setContent("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!")
                        .create();
                break;
            case 6:
                MLog.empty();
                break;
            case 7:
                new DialogUtils.Builder(activity)
                        .setContent("蓝牙好像没有反应哦，请您关闭再打开蓝牙试试吧!")
                        .create();
                break;
            default:
                MLog.empty();
                break;
        }
    }

    @Override
    public void OnBlueToothStateChange(int code) {
        // Code 1 (on) dismisses the off-dialog and refreshes, code 3 (off) shows it and reports
        // error type 1, and code 2 shows an open-failure dialog.
        switch (code) {
            case 1:
                if (BlueToothOffDialog.isShowing()) {
                    BlueToothOffDialog.dismiss();
                }
                //蓝牙打开状态
                refreshQrcode();
                break;
            case 3:
                if (!BlueToothOffDialog.isShowing()) {
                    BlueToothOffDialog.show();
                }
                //蓝牙关闭状态
                callBack.onErrorShow(1, "", "", "");
                break;
            case 2:
                new DialogUtils.Builder(activity)
                        .setContent("蓝牙打开失败，请重启蓝牙再试")
                        .create();
                break;
            default:
                MLog.empty();
                break;
        }
    }

    /**
     * 设备检查结果回调接口
     */
    @Override
    public void OnCheckDevice(int code) {
        // Code 0 dismisses the off-dialog. Codes 1, 2, 4 and 5 report error type 2 with a message,
        // turn brightness off and show a tips dialog. Codes 3 and 6 report error type 1 with no
        // dialog.
        switch (code) {
            case 0:
                // 设备检查正常
                if (BlueToothOffDialog.isShowing()) {
                    BlueToothOffDialog.dismiss();
                }
                break;
            case 1:
                // 系统版本过低
                callBack.onErrorShow(2, "Android5.0以下版本无法体验乘车功能", "", "");
                callBack.onBrightChange(false);
                DialogUtils.showTipsDialog(activity, "", "Android5.0以下版本无法体验乘车功能\n请您升级系统版本后再试。");
                break;

            case 2:
                // 设备不支持蓝牙功能
                callBack.onErrorShow(2, "设备不支持蓝牙功能", "", "");
                callBack.onBrightChange(false);
                DialogUtils.showTipsDialog(activity, "", "非常抱歉，您的设备暂时不支持乘车功能，敬请关注!");
                break;

            case 3:
                callBack.onErrorShow(1, "", "", "");
                callBack.onBrightChange(false);
                break;
            case 4:
                // 设备不支持蓝牙低功耗模式
                callBack.onErrorShow(2, "设备不支持蓝牙低功耗模式", "", "");
                callBack.onBrightChange(false);
                DialogUtils.showTipsDialog(activity, "", "非常抱歉，您的设备暂时不支持乘车功能，敬请关注!");
                break;
            case 5:
                // 设备不支持蓝牙低功耗模式
                callBack.onErrorShow(2, "设备不支持蓝牙低功耗模式", "", "");
                callBack.onBrightChange(false);
                DialogUtils.showTipsDialog(activity, "", "非常抱歉，您的设备暂时不支持乘车功能，敬请关注!");
                break;
            case 6:
                callBack.onErrorShow(1, "", "", "");
                callBack.onBrightChange(false);
                break;
            default:
                MLog.empty();
                break;
        }
    }

    /**
     * 获取二维码
     */
    @Override
    public void getQrCode(int code) {
        // Called by the library when it needs credentials. It posts partnerid, appid and the raw
        // user id (dashes kept, unlike at library init) to the union QR endpoint.
        MLog.i("ZenvoNoSdkLog", "getQrCode:" + code);
        String url = ApiService.URL_UNION_GET_UNION_QRCODE;
        Map<String, String> map = new HashMap<>();
        map.put("partnerid", city.getPartnerid());
        map.put("appid", city.getAppid());
        map.put("userid", UserLoginInfoUtil.getUserId());

        new NoUtils.Builder()
                .send(url, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        // The progress dialog stays up until onFinish, whether the request
                        // succeeds or fails.
                        mProgressDialog = DialogUtils.showProgressDialog(activity, "请稍候...", true);
                    }

                    @Override
                    public void onSucceed(int what, String jsonString) {
                        super.onSucceed(what, jsonString);
                        // The "data" field is itself a JSON string that is parsed into SHQrCode;
                        // if that bean cannot be built, null is passed to the library instead.
                        JSONObject jsonObject = JSONUtil.toJson(jsonString);
                        if (jsonObject != null) {
                            SHQrCode shQrCode = JSONUtil.toBean(jsonObject.optString("data", ""), SHQrCode.class);
                            if (shQrCode != null) {
                                MetroQrCodeInfo info = new MetroQrCodeInfo();
                                // The Bluetooth address is the mobile value with "0" appended, for
                                // example "12345" becomes "123450".
                                info.setBluetoothAddress(shQrCode.getMobile() + "0");
                                info.setCardMac(shQrCode.getChannelMac());
                                info.setProcessDataMac(shQrCode.getDataMac());
                                info.setCardType(shQrCode.getCardType());
                                info.setCertCode(shQrCode.getAccountCertCode());
                                // refreshInterval must be a decimal integer string, for example
                                // "30" gives 30; a non-numeric value makes parseInt throw.
                                info.setQrInterval(Integer.parseInt(shQrCode.getRefreshInterval()));
                                info.setFactor(shQrCode.getFactor());
                                info.setLocation("ffff");
                                info.setOperatorOS((byte) 0);
                                info.setProcessKey(shQrCode.getProcessKey());
                                info.setUserToken(shQrCode.getAccountToken());
                                shqrCode.setMetroQrCodeInfo(info);
                            } else {
                                shqrCode.setMetroQrCodeInfo(null);
                            }
                            // Reset whenever the outer JSON parses, even when the data bean was
                            // null.
                            refreshByNet = false;
                        }
                    }

                    @Override
                    public void onError(int what, ResponseData data) {
                        super.onError(what, data);
                        // The server's message is shown as error type 1.
                        callBack.onErrorShow(1, data.getMsg(), "", "");
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public boolean canFinishTrip() {
        // Fixed answers: this manager never allows finishing a trip, reports no QR as shown, and
        // returns no QR string.
        return false;
    }

    @Override
    public void signWechat(String url) {
        // Opens the WeChat signing screen, passing the address under the extra key "url".
        Intent intent = new Intent(activity, SHSignWechatActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


    @Override
    public boolean isQrShow() {
        return false;
    }

    @Override
    public String getQrCodeStr() {
        return null;
    }


}
