package com.melrerex.gzmetro.fragment.pageview;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.NoticeQrcodeBannerManager;
import com.melrerex.gzmetro.fragment.PayFragment;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.model.enumSet.ServerMsg;
import com.melrerex.gzmetro.model.response.QrcodeNoticeResponse;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.AdBanner.QrcodeNoticeBanner;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPageMetroHealth extends BasePayPage {

    private static String ticketCode = "01";// 请求二维码时的票卡类型
    private Timer timer;
    private AlertDialog dialog;
    private Dialog payProgressDialog;
    private Dialog mProgressDialog;
    private boolean isClickRefresh;
    private boolean refreshable;
    private int userStatus;
    private Handler QCRHandler;
    private NPSCodeData data;
    NPSPayWayBean.DatasBean signBean;
    private TextView tvMultipleCardTime;
    private QrcodeNoticeBanner noticeBanner;
    private QrcodeNoticeBanner noticeBannerInner;
    private String codetype;
    private String payway;// 当前支付渠道
    NoticeQrcodeBannerManager noticeBannerManager;// 二维码公告广告图manager
    NoticeQrcodeBannerManager noticeBannerManager2;// 二维码公告广告图manager

    /**
     * Fetches QR code data for the logged-in user. On the first run, when HAS_LOAD_SUP_COUNT is
     * unset, it only calls suprecordcount(true) and returns, so no code is requested on that call.
     * An empty user id also returns silently.
     */
    private void getcodeData() {
        if (!OnWorkSpUtils.getBoolean("HAS_LOAD_SUP_COUNT", false)) {
            suprecordcount(true);
            return;
        }
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Starts TrueTime initialisation in the background when needed. The request below does not
        // wait for it to finish.
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
        }
        // Start time for the elapsed-time values in the logs and statistics events.
        final long startReqTime = System.currentTimeMillis();

        String url = ApiService.URL_CODE_SCHEME_INFO_NPS;
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("deviceid", VirtualNativeUtils.getAndroidID());
        params.put("device_type", "android");
        params.put("tickettype", ticketCode);
        params.put("force", "Y");

        // addOcocCardType fills params first, because the card type checks below read from the
        // same map.
        addOcocCardType(params);
        // This switch check can end the call before any request is built.
        if(needSwitchCardTpye(params)) return;
        // 判断是否多票卡，走不同接口
        if (isMultipleCardType(params))
            url = ApiService.URL_MULTIPLE_GET_CODE;

        Request request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        // Kept final because onSucceed needs its isEncrypt() and getSecret() to decrypt the reply
        // to this same request.
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        // Connect timeout of 20 * 1000 = 20000 ms.
        request.setConnectTimeout(20 * 1000);

        MLog.i("mlog_gzNetWork", "↓-↓-↓-↓-↓网络请求开始↓-↓-↓-↓-↓\n【POST】" + url + "\n【参数】" + requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request().url() + "\n【返回】" + response.get().toString() + "\n【耗时】" + (System.currentTimeMillis() - startReqTime));

                Map<String, String> map = new HashMap<>();
                // refreshable is cleared only when the user started this request with a manual
                // refresh.
                if (isClickRefresh) {
                    refreshable = false;
                }

                try {
                    ResponseData data = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());

                    ServerMsg msg = ServerMsg.getEnumByKey(data.getCode());
                    // The channel is cleared on every parsed reply, so only the success case below
                    // sets it again. Every other server code leaves payway empty.
                    clearPayway();
                    switch (msg) {
                        case 请求成功: {
                            NPSCodeData npsCodeData = JSONUtil.toBean(data.getData(), NPSCodeData.class);
                            if (npsCodeData != null) {
                                setPayway(npsCodeData.getCurrchannel());
                                // 二维码数据的更新时间晚于离线记录时间时才采用
                                if (TimeUtils.getTimeLong(npsCodeData.getTicketupdatetime()) > QcOfflineUtils.getOfflineTime()) {
                                    CacheCardjson(ticketCode, data.getData());
                                    PayPageMetroHealth.this.data = npsCodeData;
                                    // The card type comes from params. It is null when
                                    // addOcocCardType did not add one.
                                    MetroQrCodeManager.putQrCodeData(npsCodeData, params.get("cardtype"));
                                    MetroSpUtils.put(Param.KEY_USER_PRIVATE_KEY_NPS, npsCodeData.getUserperkey());

                                    String cardData = npsCodeData.getCardData();
                                    MetroSpUtils.put(Param.KEY_CODE_DATA_NPS, cardData);
                                    QrCode qrCode = new QrCode();
                                    // A cardData shorter than 12 characters throws here. The catch
                                    // below then falls back to cached data, after the private key
                                    // and card data were already stored.
                                    qrCode.setIndustryData(cardData.substring(12));
                                    MLog.i("gzMetro", "获取二维码数据：" + cardData);
                                    MLog.i("gzMetro", "获取二维码数据：" + JSONUtil.toString(qrCode));
                                    userStatus = 0;
                                    QcOfflineUtils.cleanData();

                                } else {
                                    userStatus = 2;
                                    dialog = DialogUtils.showTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(), "请重试,或联系车站工作人员处理。",
                                            new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    refreshCode(true);
                                                }
                                            }, new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    sendEmptyMessage(QCRHandler, 1005);
                                                    dialog.dismiss();
                                                }
                                            }, true, "重试", "取消");
                                }
                                // Runs on both branches, so the code layout opens even when the
                                // data was rejected.
                                showQrcodeLayoutOpen();
                                if (isClickRefresh) {
                                    Toast.show(MetroApp.getAppInstance(), "刷新成功!");
                                }
                            }
                            // Recorded as success whenever the server code is success, even if the
                            // data failed to parse into a bean.
                            map.put(UMengUtils.getStatus("nqrcode_code"), "success");
                            break;
                        }

                        case 已在其他设备登录: {
                            Toast.show(MetroApp.getAppInstance(), data.getMsg());
                            // The session is ended locally before the login screen is opened.
                            MetroApp.getAppUtil().logout();
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                            break;
                        }

                        case 票卡已经过期且二维码状态在非付费区: {
                            Toast.show(MetroApp.getAppInstance(), data.getMsg());
                            // The card list is reloaded so another card can be chosen.
                            getUserCardList();
                            break;
                        }

                        case 无签约数据: {
                            dialog = DialogUtils.showTipsDialog(mActivity, "", data.getMsg(), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Declining turns the metro code off locally and flags the
                                    // status for sync. It also cancels any pending 1002 message.
                                    codetype = "0";
                                    SpUtil.put("is_open_qcr_mtr", "0");
                                    SpUtil.put("isNeedSyncStatus", true);
                                    ticketUIControl();
                                    dialog.dismiss();
                                    removeMessages(QCRHandler, 1002);
                                }
                            }, null, false);
                            break;
                        }
                        case 一城一码票卡类型不一致:
                            // A card type mismatch fetches the card type again instead of showing
                            // an error.
                            getOcocCardType();
                            break;

                        case 三个月未登录并更换设备登录:
                            DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), data.getMsg(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog is taken from the button's R.id.btn_data
                                            // tag, which the tips dialog is expected to set.
                                            AlertDialog dialog = (AlertDialog) v.getTag(R.id.btn_data);
                                            dialog.dismiss();
                                            Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                                            mActivity.startActivity(intent);
                                        }
                                    }, null, false, "立即解约", "");
                            break;
                        case 三个月未登录使用人脸辅助认证: {
                            PayFragment.showIdentifyCheckDialog(mActivity);
                            break;
                        }
                        case 用户存在欠费行程订单: {
                            showQrcodeErrorLayout("显示二维码失败", data.getMsg(), view -> {
                                refreshCode(true);
                            }, view -> {
                                try {
                                    // jumpUrl is read from the reply data. A parse failure leaves
                                    // the user on the error layout without navigating.
                                    String jumpUrl = new JSONObject(data.getData()).optString("jumpUrl");
                                    BrowserUtil.gotoUrl(mActivity, jumpUrl);
                                } catch (JSONException e) {
                                    MLog.empty();
                                }
                            }, "确认支付详情", true);
                            break;
                        }
                        default: {
                            showQrcodeErrorLayout("显示二维码失败", data.getMsg(), view -> {
                                refreshCode(true);
                            }, view -> {
                            }, "", false);
                            // Message 1001 is sent only for server codes not handled above.
                            sendEmptyMessage(QCRHandler, 1001);
                            if (!TextUtils.isEmpty(data.getMsg())) {
                                Toast.show(MetroApp.getAppInstance(), data.getMsg());
                            }
                            map.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                            map.put(UMengUtils.getFailReason("nqrcode_code"), msg.getKey());
                            break;
                        }
                    }

                    // The statistics event is sent only when no exception occurred. The catch path
                    // logs through MetroLogger instead.
                    map.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                    UMengUtils.onEvent("nqrcode_code", map);

                } catch (Exception e) {
                    MLog.exception(e);

                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                    haveCacheData("");
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                    MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("successOrFail", "fail", "reason", "dataParseError"));
                }
                // Schedules 1004 after 6000 ms for every reply that reached onSucceed, including
                // ones that threw. It is not scheduled from onFailed.
                getQCRHandler().sendEmptyMessageDelayed(1004, 6000);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Map<String, String> map = new HashMap<>();
                map.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                map.put(UMengUtils.getFailReason("nqrcode_code"), UMengUtils.error(response));
                map.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_code", map);

                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                // Socket timeouts and unknown-host errors both count as "timeout" for the cache
                // fallback. Other failures pass an empty reason.
                boolean isOnFailedTimeout = response.getException() instanceof SocketTimeoutException || response.getException() instanceof UnKnownHostError;
                haveCacheData(isOnFailedTimeout ? "timeout" : "");
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request().url() + "\n【失败】" + NoUtils.getErrorMsg(response) + "\n【耗时】" + (System.currentTimeMillis() - startReqTime));
            }

            @Override
            public void onFinish(int what) {
                // Runs after success or failure. It dismisses the progress dialog again and resets
                // isClickRefresh, so the refresh flag covers a single request.
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                isClickRefresh = false;
                MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("timeCost", (System.currentTimeMillis() - startReqTime) / 1000 + ""));
            }
        });
    }

    private String getPayway() {
        return getPayway("normal");
    }

    /**
     * Resolves the channel in order: in-memory value, then the cached default, then signBean for a
     * single card. "useSignBean" always takes signBean's channel. signBean must be non-null
     * whenever those branches are reached.
     */
    private String getPayway(String type) {
        if (TextUtils.isEmpty(payway)) {
            payway = CacheUtil.getOwn("key_default_payway");
        }
        if (TextUtils.isEmpty(payway) && MetroQrCodeManager.isSingleCard()) {
            payway = signBean.getChannel();
        }
        if ("useSignBean".equals(type))
            payway = signBean.getChannel();
        return payway;
    }

    /**
     * Keeps the field and the cached default in step, so a later getPayway falls back to the same
     * channel.
     */
    private void setPayway(String currchannel) {
        payway = currchannel;
        CacheUtil.putOwn("key_default_payway", payway);
    }

    private void clearPayway() {
        payway = null;
        MetroSpUtils.put("key_default_payway", null);
    }

    /**
     * Both banners are always shown or hidden together.
     */
    private void setBannerVisibility(boolean isShow) {
        noticeBanner.setVisibility(isShow ? View.VISIBLE : View.GONE);
        noticeBannerInner.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }

    /**
     * The Handler is bound to the calling thread's looper. The TimerTask runs on the timer's own
     * thread, so it only posts a message and the Handler touches the views. The first tick is
     * immediate, and then one fires every 60 s.
     */
    private void startTimer() {
        @SuppressLint("HandlerLeak") Handler startTimehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (tvMultipleCardTime != null) {
                    if (TextUtils.isEmpty(tvMultipleCardTime.getText().toString()))
                        return;
                    // The card bean is read from the view's tag as JSON. An empty text, a missing
                    // tag or an unparsable tag skips the update.
                    String gonStr = tvMultipleCardTime.getTag() == null ? "" : tvMultipleCardTime.getTag().toString();
                    UserCardTypeBean regionOnecodeBean = JSONUtil.toBean(gonStr, UserCardTypeBean.class);
                    if (regionOnecodeBean == null)
                        return;
                    multipleTicketTime(regionOnecodeBean);
                }
            }
        };
        timer = new Timer("时间计时器");
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                startTimehandler.sendMessage(message);
            }
        }, 0, 60 * 1000);// 每60000毫秒执行一次
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startTimer creates a new one each
     * time.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Shows the cached notices for class 295 first, then fetches fresh ones. The fresh result
     * replaces the cache under the same key.
     */
    private void getQrcodeNoticeList() {
        QrcodeNoticeResponse response = JSONUtil.toBean(CacheUtil.getRunningData("KEY_QRCODE_CLASSID_295"), QrcodeNoticeResponse.class);
        if (response != null) {//广告不存在就隐藏
            if (response.getList() != null && response.getData().size() > 0) {
                setBannerVisibility(true);
            } else {
                setBannerVisibility(false);
            }
            noticeBannerManager = new NoticeQrcodeBannerManager(mActivity, noticeBanner, response.getData());
            noticeBannerManager2 = new NoticeQrcodeBannerManager(mActivity, noticeBannerInner, response.getData());
        }

        String url = ApiService.URL_QRCODE_GETCFS;
        NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("classifyid", "295");
        map.put("stationName", "");
        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
                QrcodeNoticeResponse response = JSONUtil.toBean(json, QrcodeNoticeResponse.class);
                if (response != null && response.getList() != null && response.getData().size() > 0) {
                    setBannerVisibility(true);
                    // Existing managers are updated in place. They are created only when the
                    // cached data was absent.
                    if (noticeBannerManager != null) {
                        noticeBannerManager.update(response.getData());
                        noticeBannerManager2.update(response.getData());
                    } else {
                        noticeBannerManager = new NoticeQrcodeBannerManager(mActivity, noticeBanner, response.getData());
                        noticeBannerManager2 = new NoticeQrcodeBannerManager(mActivity, noticeBannerInner, response.getData());
                    }
                } else {
                    setBannerVisibility(false);
                }
                CacheUtil.setRunningData("KEY_QRCODE_CLASSID_295", JSONUtil.toString(response));
            }
        });
    }

    /**
     * Requests a sign channel change from "1" to "2" for the current user. An empty user id does
     * nothing.
     */
    private void changeSignType() {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        NoUtils.Builder builder = new NoUtils.Builder();
        Map<String, String> params = new HashMap<>();
        params.put("oldchannel", "1");
        params.put("newchannel", "2");
        params.put("userid", userId);
        builder.send(ApiService.URL_CHANGE_SIGN_TYPE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在申请中...", true);
            }

            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
                // 1005 is sent when the request finishes, whether it succeeded or failed.
                sendEmptyMessage(QCRHandler, 1005);
            }
        });
    }

    /**
     * Builds a left-to-right gradient with one colour stop per argument, so two colours give a
     * two-stop gradient. Null or no arguments return null.
     */
    public static GradientDrawable getNucleateGradient(String... colors) {
        if ((null == colors) || (0 == colors.length))
            return null;
        int[] cs = new int[colors.length];
        for (int i = 0; i < colors.length; i++)
            cs[i] = MetroColorUtil.getColor(colors[i]);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);// 渐变方向从左到右
        gradientDrawable.setColors(cs);
        gradientDrawable.setDither(true);
        return gradientDrawable;
    }

    /**
     * Builds a transparent rectangle with a stroke of width dp in the given colour. The 180 dp
     * corner radius rounds the ends fully at ordinary heights. For example, width 1 gives a 1 dp
     * outline.
     */
    public static GradientDrawable getGradient(int width, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(CommonUtils.dip2px(180f));
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(CommonUtils.dip2px(width), color);
        drawable.setDither(true);
        return drawable;

    }
}
