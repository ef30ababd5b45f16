/*
 * Fetches a signed ride QR code payload from the NPS service, caches it, and keeps regenerating
 * the displayed code on a timer. Callers go through with(), setOnQrCodeListener() and build(), or
 * through startQRCode()/refreshQRCode(). Each of these reaches getQrCode(), which first uploads
 * any pending offline trade record, otherwise POSTs user and device parameters. A good response is
 * cached under "key_user_qrcode_data", and showCode() posts SHOW_CODE to qrcHandler, which builds
 * the code string in an AsyncTask, hands it to the listener and reschedules itself. The
 * isGettingCode flag, set by getQrCode() and cleared by ENABLE_MANUAL_CODE, keeps fetches from
 * overlapping, and the listener must be set before build() because the callbacks never null-check
 * it.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.OfflineData;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineStationUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：广州地铁封装二维码
 */
public class GZQRCode {

    /**
     * Process-wide instance; destroyQRCode() clears it so the next getInstance() binds a new
     * activity.
     */
    private static volatile GZQRCode instance;
    /**
     * 卡状态
     */
    private static String qrCodeStatus;
    /**
     * 二维码更新时间
     */
    private static long ticketUpdateTime;
    /**
     * 编码类型
     */
    private static String ticketCode = "01";
    /**
     * Message codes for qrcHandler: SHOW_CODE regenerates the code and ENABLE_MANUAL_CODE clears
     * isGettingCode, while GET_QRCODE_STATUS is only scheduled and removed within this class.
     */
    private static final int SHOW_CODE = 111;
    private static final int GET_QRCODE_STATUS = 112;
    private static final int ENABLE_MANUAL_CODE = 113;
    /**
     * 广州通行码结束行程
     */
    public static final int FINISH_TRIP_SUCCESS = 1001;
    /**
     * 广州通行码补录行程
     */
    public static final int MAKEUP_TRIP_SUCCESS = 1002;
    /**
     * 广州二维码刷新间隔
     */
    private int gzQrCodeInterval = -1;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread; showCode() swaps in
     * a fresh instance.
     */
    private Handler qrcHandler = new QrCodeHandler();
    /**
     * True from request start until ENABLE_MANUAL_CODE runs (5000 ms after a response, immediately
     * after a failure), or until stop/destroy or a missing user id resets it.
     */
    private boolean isGettingCode = false;
    /**
     * Base refresh period in seconds used by getTicketRefreshInterval().
     */
    private int ticketRefreshInterval = 60;
    private Activity partnerActivity;
    private OnQrCodeListener gzQrCodeListener;

    /**
     * Double-checked lazy singleton; the activity is used only on first creation, so with()
     * overwrites partnerActivity on later calls.
     */
    public static GZQRCode getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GZQRCode.class) {
                if (instance == null) {
                    instance = new GZQRCode(activity);
                }
            }
        }
        return instance;
    }

    public GZQRCode(Activity activity) {
        this.partnerActivity = activity;
    }

    /**
     * Rebinds the shared instance to the current activity and starts a TrueTime sync when none has
     * completed yet.
     */
    public static GZQRCode with(Activity activity) {
        GZQRCode instance = getInstance(activity);
        instance.partnerActivity = activity;
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
        }
        return instance;
    }

    public GZQRCode setOnQrCodeListener(OnQrCodeListener gzQrCodeListener) {
        this.gzQrCodeListener = gzQrCodeListener;
        return this;
    }

    /**
     * Clamps to 1..10 seconds, e.g. 0 becomes 1 and 15 becomes 10; once set it overrides the
     * server interval read in getGzQrCodeInterval().
     */
    public GZQRCode setQrCodeInterval(int qrCodeInterval) {
        if (qrCodeInterval < 1) {
            qrCodeInterval = 1;
        } else if (qrCodeInterval > 10) {
            qrCodeInterval = 10;
        }
        this.gzQrCodeInterval = qrCodeInterval;
        return this;
    }

    /**
     * Without a listener it only logs an exception, so no fetch starts and no code is shown.
     */
    public GZQRCode build() {
        if (gzQrCodeListener == null) {
            MLog.exception(new Exception("Please setOnQrCodeListener"));
        } else {
            getQrCode(true);
        }
        return this;
    }

    /**
     * needHint is true for user-driven refreshes and false for startQRCode() and the post-upload
     * path.
     */
    private void getQrCode(boolean needHint) {
        // A stored offline trade that is not yet uploaded must be sent first; meanwhile the cached
        // code is shown, and a successful upload calls refreshQRCode().
        if (!QcOfflineUtils.isUpload()) {
            uploadOfflineData();
            showCode();
            return;
        }
        qrcHandler.removeMessages(GET_QRCODE_STATUS);

        // Only a hinted call reports the throttle error 20003; a silent call just returns.
        boolean areFasterClicks = isGettingCode;
        if (areFasterClicks) {
            if (needHint) {
                MLog.i("GZQRCode", "Repeatedly calling to obtain QR code interface");
                gzQrCodeListener.onQrCodeError(20003, "", "请勿频繁刷新");
            }
            return;
        }
        isGettingCode = true;
        String userId = UserLoginInfoUtil.getUserId();
        // No logged-in user: the flag is reset so later calls are not blocked forever.
        if (TextUtils.isEmpty(userId)) {
            isGettingCode = false;
            return;
        }
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
        }
        // Start time feeds both the analytics response time on failure and the timeCost log in
        // onFinish.
        final long startReqTime = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("deviceid", VirtualNativeUtils.getAndroidID());
        params.put("device_type", "android");
        params.put("tickettype", ticketCode);
        params.put("force", "Y");
        String url = ApiService.URL_CODE_SCHEME_INFO_NPS;
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        // The RequestData is kept final because its encryption flag and secret are needed to
        // decrypt the reply in onSucceed.
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        MLog.i("mlog_gzNetWork", "↓-↓-↓-↓-↓网络请求开始↓-↓-↓-↓-↓\n" +
                "【POST】" + url + "\n" +
                "【参数】" + requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                MLog.empty();
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request()
                        .url() + "\n【返回】" + response.get().toString());
                HashMap<String, String> hashMap = new HashMap<>();
                ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());
                if ("OK".equals(responseData.getCode())) {
                    NPSCodeData npsCodeData = JSONUtil.toBean(responseData.getData(), NPSCodeData.class);
                    if (npsCodeData != null) {
                        qrCodeStatus = npsCodeData.getCardStatus();
                        // A server ticket update time later than the stored offline time means the
                        // offline record is superseded, so it is cleared.
                        long time = TimeUtils.getTimeLong(npsCodeData.getTicketupdatetime());
                        if (time > QcOfflineUtils.getOfflineTime()) {
                            QcOfflineUtils.cleanData();
                        }
                    }
                    // The raw payload is cached because SHOW_CODE, the interval lookup and the
                    // failure fallback all read it from this key.
                    CacheUtil.put("key_user_qrcode_data", responseData.getData());
                    //展示二维码
                    showCode();
                } else if ("DEVICE_CHANGED".equals(responseData.getCode())
                        || "DEVICE_ID_EXISTS".equals(responseData.getCode())
                        || "USER_UNSIGNING".equals(responseData.getCode())
                        || "USER_BLACK_LIST".equals(responseData.getCode())
                        || "USER_CARD_NOT_OPENED".equals(responseData.getCode())
                        || "USER_CHG_DEVICE_LT_NOT_USE_CARDCODE".equals(responseData.getCode())
                        || "USER_SELF_UPDATE_OVER_LIMIT".equals(responseData.getCode())
                        || "USER_NEED_FINISH_SUPRECORD".equals(responseData.getCode())) {
                    // Account or device states drop the cached payload so the offline fallback
                    // cannot show it, report 30001 and stop regeneration.
                    CacheUtil.remove("key_user_qrcode_data");
                    gzQrCodeListener.onQrCodeError(30001, responseData.getCode(), responseData.getMsg());
                    qrcHandler.removeMessages(SHOW_CODE);
                } else {
                    // Other server errors map to 99999 when the message contains "(*)", otherwise
                    // to 20003; both stop regeneration.
                    if (responseData.getMsg()
                            .contains("(*)")) {
                        qrcHandler.removeMessages(SHOW_CODE);
                        gzQrCodeListener.onQrCodeError(99999, responseData.getCode(), responseData.getMsg());
                    } else {
                        qrcHandler.removeMessages(SHOW_CODE);
                        gzQrCodeListener.onQrCodeError(20003, responseData.getCode(), responseData.getMsg());
                    }
                }
                // Manual refresh stays locked for 5000 ms, e.g. a second tap 2 s after this
                // response gets the 20003 hint.
                qrcHandler.sendEmptyMessageDelayed(ENABLE_MANUAL_CODE, getManualRefreshMinSec());
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Network failure: the analytics event is logged, then the cached payload is used
                // if it is still valid.
                Map<String, String> params = new HashMap<>();
                params.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                params.put(UMengUtils.getFailReason("nqrcode_code"), UMengUtils.error(response));
                params.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_code", params);
                String qrCodeData = CacheUtil.get("key_user_qrcode_data");
                MLog.i("gzNet","拉码失败，使用本地存储的二维码数据");
                if (!CommonUtils.isEmpty(qrCodeData)) {
                    NPSCodeData npsCodeData = JSONUtil.toBean(qrCodeData, NPSCodeData.class);
                    if (npsCodeData != null) {
                        qrCodeStatus = npsCodeData.getCardStatus();
                        QrCode qrCode = new QrCode();
                        // Card data is split with its first 12 characters as head info and the
                        // rest as industry data; QrCode derives the expiry from these, which is
                        // compared with the current epoch seconds.
                        qrCode.setHeadInfo(npsCodeData.getCardData()
                                .substring(0, 12));
                        qrCode.setIndustryData(npsCodeData.getCardData()
                                .substring(12));
                        long currentTime = System.currentTimeMillis() / 1000;
                        if (currentTime > qrCode.getUselessTime()) {
                            //二维码已过期
                            gzQrCodeListener.onQrCodeError(20004, "", "NET_ERROR");
                        } else {
                            MLog.i("gzNet","使用离线码");
                            showCode();
                        }
                    } else {
                        //网络异常，解析二维码数据失败
                        gzQrCodeListener.onQrCodeError(20004, "", "NET_ERROR");
                    }
                } else {
                    //网络异常，二维码数据为空
                    gzQrCodeListener.onQrCodeError(20001, "", "NET_ERROR");
                }
                // After a failure the lock is cleared at once so the user can retry immediately.
                qrcHandler.sendEmptyMessage(ENABLE_MANUAL_CODE);
            }

            @Override
            public void onFinish(int what) {
                // Cost is reported in whole seconds, e.g. 1800 ms gives "1".
                MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("timeCost",
                        "" + (System.currentTimeMillis() - startReqTime) / 1000L));
            }

        });
    }

    /**
     * 通过开启异步线程来生成二维码
     */
    private class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, String> {
        /**
         * Parsed once in the constructor; null when the cache is empty or unparsable.
         */
        private NPSCodeData npsCodeData;

        public GeneratorQRCodeAsyncTask(String json) {
            npsCodeData = JSONUtil.toBean(json, NPSCodeData.class);
        }

        @Override
        protected String doInBackground(String... params) {
            MLog.i("gzNet","组装二维码数据");
            // An empty string makes onPostExecute treat this as a failure and refetch.
            if(npsCodeData == null) {
                return "";
            }
            String qrCodeStr = null;
            try {
                // Only a NullPointerException is caught; qrCodeStr then stays null and is handled
                // like an empty result.
                qrCodeStr = QrCodeUtils.getQrCodeStr(partnerActivity, npsCodeData.getCardData(), npsCodeData.getCurrchannel(), npsCodeData.getUserperkey(), npsCodeData.getBuffer());
            } catch (NullPointerException e) {
                MLog.exception(e);
            }
            return qrCodeStr;
        }

        @Override
        protected void onPostExecute(String qrCodeStr) {
            super.onPostExecute(qrCodeStr);
            if(!CommonUtils.isEmpty(qrCodeStr)) {
                String stationLine;
                // Without offline data, the status comes from the server and the station from the
                // card's station code with prefix "s". With offline data, the status is forced to
                // "04" and the station comes from the offline record with prefix "b".
                if (!QcOfflineUtils.hasOfflineData()) {
                    QrCode qrCode = new QrCode();
                    qrCodeStatus = npsCodeData.getCardStatus();
                    qrCode.setIndustryData(npsCodeData.getCardData()
                            .substring(12));
                    stationLine = LineStationUtils.getStationName("s" + qrCode.getStationCode());
                } else {
                    qrCodeStatus = "04";
                    stationLine = LineStationUtils.getStationName("b" + QcOfflineUtils.getOffData()
                            .getStationCode());
                }
                // An empty lookup is normalized to "" so the listener never receives null.
                if (CommonUtils.isEmpty(stationLine)) {
                    stationLine = "";
                }

                MLog.i("gzNet","回传onShowQrCode()");
                gzQrCodeListener.onShowQrCode(qrCodeStr, qrCodeStatus, stationLine, null);
                // 200 of 255 sets the window to about 0.78 brightness while the code is shown.
                changeAppBrightness(200);
            } else {
                // A failed build triggers a hinted refetch, while the timer below still
                // reschedules.
                refreshQRCode();
            }
            // Reschedules on every outcome; the interval is in seconds, e.g. 3 gives a 3000 ms
            // delay.
            qrcHandler.removeMessages(SHOW_CODE);
            qrcHandler.sendEmptyMessageDelayed(SHOW_CODE, getGzQrCodeInterval() * 1000);
        }
    }

    private class QrCodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_CODE: {
                    MLog.i("gzNet","开始刷新二维码");
                    String qrCodeData = CacheUtil.get("key_user_qrcode_data");
                    // Each tick rereads the cache, so a newly fetched payload is picked up on the
                    // next regeneration.
                    GeneratorQRCodeAsyncTask generatorQRCodeAsyncTask = new GeneratorQRCodeAsyncTask(qrCodeData);
                    generatorQRCodeAsyncTask.execute();
                    break;
                }

                case ENABLE_MANUAL_CODE:
                    isGettingCode = false;
                    break;
            }
        }
    }

    /**
     * Only SHOW_CODE and GET_QRCODE_STATUS are removed from the old handler; a pending
     * ENABLE_MANUAL_CODE on it is still delivered.
     */
    private void showCode() {
        qrcHandler.removeMessages(SHOW_CODE);
        qrcHandler.removeMessages(GET_QRCODE_STATUS);
        qrcHandler = new QrCodeHandler();
        // Generation starts immediately, and GET_QRCODE_STATUS follows after the jittered ticket
        // interval.
        qrcHandler.sendEmptyMessage(SHOW_CODE);
        qrcHandler.sendEmptyMessageDelayed(GET_QRCODE_STATUS, getTicketRefreshInterval());
    }

    /**
     * True only for the two-digit codes "00" through "04"; null gives false.
     */
    private boolean isStatus(String code) {
        return "00".equals(code)
                || "01".equals(code)
                || "02".equals(code)
                || "03".equals(code)
                || "04".equals(code);
    }

    /**
     * Lazily takes the server interval from the cached payload unless setQrCodeInterval() already
     * set one, and falls back to 1 second; the value then persists for the instance's life.
     */
    private int getGzQrCodeInterval() {
        if (gzQrCodeInterval == -1) {
            String qrCodeData = CacheUtil.get("key_user_qrcode_data");
            if (!CommonUtils.isEmpty(qrCodeData)) {
                NPSCodeData npsCodeData = JSONUtil.toBean(qrCodeData, NPSCodeData.class);
                if(npsCodeData != null) {
                    gzQrCodeInterval = npsCodeData.getInterval();
                }
            }
        }
        if (gzQrCodeInterval == -1) {
            gzQrCodeInterval = 1;
        }
        return gzQrCodeInterval;
    }

    /**
     * Silent fetch: a throttled call returns without an error callback.
     */
    public void startQRCode() {
        MLog.i("lintest","刷新,调用startQRCode");
        getQrCode(false);
    }

    /**
     * Fetch with hint: a throttled call reports error 20003.
     */
    public void refreshQRCode() {
        getQrCode(true);
    }


    /**
     * Restores system brightness and cancels timers but keeps the singleton and its cached data.
     */
    public void stopQRCode() {
        changeAppBrightness(-1);
        qrcHandler.removeMessages(SHOW_CODE);
        qrcHandler.removeMessages(GET_QRCODE_STATUS);
        isGettingCode = false;
    }

    /**
     * The instance is cleared only if it is still this one, so a newer instance is never dropped;
     * brightness is left as is.
     */
    public void destroyQRCode() {
        qrcHandler.removeMessages(SHOW_CODE);
        qrcHandler.removeMessages(GET_QRCODE_STATUS);
        isGettingCode = false;
        synchronized (GZQRCode.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Error codes sent by this class are 20001 (no cache on network failure), 20003 (throttled or
     * generic server error), 20004 (cached code expired or unparsable), 30001 (account or device
     * state) and 99999 ("(*)" messages).
     */
    public interface OnQrCodeListener {
        void onShowQrCode(String qrCodeUri, String status, String stationLine, JSONObject conExt);

        void onQrCodeError(int error, String code, String msg);

        void onQrCodeStatusChange(String preCodeStatus, String nowStatus, String msg);
    }

    /**
     * A negative value gives -1, which lets the window follow the system brightness. Otherwise the
     * value is scaled by 255, e.g. 200 gives 0.784, and 0 gives full brightness 1.
     */
    private void changeAppBrightness(int brightness) {
        if (partnerActivity == null) {
            return;
        }
        Window window = partnerActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness < 0) {
            lp.screenBrightness = -1;
        } else {
            lp.screenBrightness = brightness <= 0 ? 1 : brightness / 255f;
        }
        window.setAttributes(lp);
    }

    /**
     * Base period plus random jitter from CommonUtils.getRandom(0, half the period in ms), e.g. 60
     * gives 60000 plus up to 30000 ms.
     */
    private int getTicketRefreshInterval() {
        int refreshInterval = ticketRefreshInterval * 1000 + CommonUtils.getRandom(0, ticketRefreshInterval * 500);
        MLog.i("GZQRCODE_LIN", "刷新间隔:" + refreshInterval);
        return refreshInterval;
    }

    /**
     * 上传离线交易
     */
    private void uploadOfflineData() {
        // Non-cancelable progress dialog, dismissed on the missing-user, missing-record and
        // onFinish paths.
        AlertDialog progress = DialogUtils.showProgress(partnerActivity, "正在上传数据，请稍后", false);
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            progress.dismiss();
            return;
        }
        OfflineData offData = QcOfflineUtils.getOffData();
        // No usable record means nothing to upload, so a silent fetch starts instead.
        if (offData == null || offData.getUserid() == null) {
            getQrCode(false);
            progress.dismiss();
            return;
        }
        Map<String, Object> map = JSONUtil.toMap(JSONUtil.toString(offData));
        // The local upload flag is not part of the trade payload sent to the server.
        map.remove("isUpload");
        String url = ApiService.URL_FINISH_TRADE_NPS;
        new NoUtils.Builder()
                .send(url, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String bean) {
                        super.onSucceed(what, bean);
                        // Marking the record uploaded lets getQrCode() reach the network instead
                        // of looping back to upload.
                        QcOfflineUtils.changeOffData(true);
                        qrcHandler.removeMessages(SHOW_CODE);
                        refreshQRCode();
                    }

                    @Override
                    public void onError(int what, ResponseData o) {
                        super.onError(what, o);
                        // A server rejection shows the reason without a retry, since resending the
                        // same record would not help.
                        new DialogUtils.Builder(partnerActivity)
                                .setContent("交易数据上传失败，原因：" + o.getMsg() + "。请联系车站工作人员处理。")
                                .setShowNoBtn(false)
                                .create();
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        // Transport failure offers a retry button that reruns the whole upload.
                        new DialogUtils.Builder(partnerActivity)
                                .setContent("网络错误,请重试")
                                .setShowNoBtn(true)
                                .setOkStr("重试")
                                .setOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View widget) {
                                        uploadOfflineData();
                                    }
                                })
                                .create();
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        progress.dismiss();
                    }
                });
    }

    /**
     * 手动刷新最小间隔（毫秒）
     */
    private int getManualRefreshMinSec() {
        // Minimum gap in milliseconds between manual refreshes after a server response.
        return 5000;
    }
}
