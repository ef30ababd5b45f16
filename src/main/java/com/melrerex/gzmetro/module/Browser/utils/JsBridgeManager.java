/*
 * Exposes native features to pages in a WebView through methods marked @JavascriptInterface, which
 * take strings that are usually JSON or a JavaScript function name. Many calls only post a Message
 * to the host's Handler, with `what` set to one of the integer codes below and `obj` carrying the
 * payload. Others start activities, read caches or call the push, analytics and WeChat SDKs
 * directly. Callback names are kept in the shared callbackMap under fixed keys so later results
 * can be routed to the page. Asynchronous replies are built as "javascript:callback(json)" strings
 * and posted with JS_LOAD_URL.
 */
package com.melrerex.gzmetro.module.Browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.ShowImageFromWebActivity;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.WXPayReqModle;
import com.melrerex.gzmetro.model.bean.PhotoBean;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.module.Auth.activity.AuthTakePicActivity;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.StationInfo.activity.NewLineStationActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.StationInfoActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionJSResponseListener;
import com.melrerex.gzmetro.module.UnionMetro.manager.tianjing.TJQrCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StationUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.permission.PermissionUtil;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.util.userObserver.UserManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description JS交互
 */
public class JsBridgeManager {
    /**
     * Message `what` codes posted to mHandler. They are distinct and all non-zero, which matters
     * because sendMessage silently drops type 0. The widths of the hex literals vary, for example
     * JS_CLOSE is 0x020 = 32 and JS_HTML is 0x0100 = 256.
     */
    static final int ALI_PAY_FLAG = 0x08;     // 支付宝flag
    static final int ALI_PAY_FLAG_NEW = 0x7F;     // 新支付宝flag
    static final int JS_SCAN = 0x0800;         // 扫一扫flag
    static final int JS_PDF = 0x2000;         // 打开pdf
    static final int JS_ALERT = 0x0400;        // alert框flag
    static final int JS_UPDATA = 0x40;
    static final int JS_SHARE = 0x10;
    static final int JS_LOGIN = 0x04;
    static final int JS_TOAST = 0x02;
    static final int JS_CLOSE = 0x020;       //webview关闭
    static final int SERVER_ERROR = 0x0200;    // 服务器错误
    static final int JS_HTML = 0x0100;
    static final int JS_ALIPAY = 0x1000;
    static final int JS_WECHAT_PAY_RETURN = 0x81;       // 微信返回
    static final int JS_ALIPAY_NEW = 0x7E;       //支付宝支付
    static final int REFRESH_HTML = 0x80;
    static final int JS_TITLE = 0x79;
    static final int JS_HEADER_HIDDEN = 0x7A;
    static final int JS_HEADER_COLOR = 0x7B;
    static final int JS_GO_TO_DETAIL = 0x7C;
    static final int JS_LOAD_URL = 0x7D;
    static final int JS_OPEN_IMMERSIVE = 0x82;
    static final int JS_SEND_MAIL = 0x83;
    static final int JS_JUMP_SCHEME = 0x84;
    static final int JS_CHECK_APP_INSTALL = 0x85;
    static final int JS_CHECK_PAY_ZONE = 0x86;
    static final int JS_CLEAR_WEBVIEW_CACHE = 0x88;
    static final int JS_JUMP_OTHER_APP = 0x87;
    /**
     * Host activity used to start screens, show dialogs and build intents. It is tested with
     * instanceof to reach members of BrowserActivity and BaseActivity.
     */
    public Activity activity;

    /**
     * Preference key that both signing channels of gzmetroPaySign set to true in OnWorkSpUtils
     * before leaving for the payment app.
     */
    public static final String IS_GOTO_SIGN = "IS_GOTO_SIGN";

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that builds this
     * object, so that thread must have one, as the main thread does. signWechat is posted here
     * rather than run on the bridge thread that calls into this class.
     */
    private Handler signHandler = new Handler();
    /**
     * Check run 500 ms after a WeChat signing jump. gzmetroPaySign sets hasPause to false just
     * before the jump. If the flag is still false when this runs and the host is a
     * BrowserActivity, a retry dialog is shown.
     */
    private final Runnable signWechat = new Runnable() {
        @Override
        public void run() {
            if (activity instanceof BrowserActivity) {
                if (!((BrowserActivity) activity).hasPause) {
                    new DialogUtils.Builder(activity)
                            .setShowNoBtn(true)
                            .setOkStr("重试")
                            .setOkClickListener((v) -> {
                                // Retry replays the URL saved under WXPAY_JUMP_DATA with channel
                                // "2" and an empty callback. gzmetroPaySign ignores empty
                                // callbacks, so the original gzmetroPaySignCallback stays in
                                // callbackMap. The retry also arms this same check again.
                                String wxpayjumpdata = OnWorkSpUtils.getString("WXPAY_JUMP_DATA", "");
                                gzmetroPaySign(wxpayjumpdata, "2", "");
                            })
                            .setShowNoBtn(true)
                            .setContent("无法正常绑定微信支付，请确认微信是已做登录，如已登录请点击重试，如仍无法完成绑定请选择其他支付渠道绑定。")
                            .create();
                }
            }
        }
    };

    /**
     * Resolved once during class initialisation from the application instance, so MetroApp must be
     * set up before anything loads this class. WxTask shows WX_PAY_ERRMSG_1 when WeChat is not
     * installed.
     */
    private static final String WX_PAY_ERRMSG_1 = MetroApp.getAppInstance().getResources().getString(R.string.webview_wechat);
    private static final String WX_PAY_ERRMSG_2 = MetroApp.getAppInstance().getResources().getString(R.string.webview_wechat_pay);
    private static final String WX_PAY_ERRMSG_3 = MetroApp.getAppInstance().getResources().getString(R.string.webview_wechat_fial);

    /**
     * Key under which authentication(way, callback) stores the page's callback name in
     * callbackMap. It is public so other classes can read the same key.
     */
    public static final String authenticationCallback = "authenticationCallback";

    /**
     * Key under which authenticationPhoto stores its callback name in callbackMap.
     */
    public static final String authenticationPhotoCallback = "authenticationPhotoCallback";

    public static final int REQUEST_TAKE_PHOTO = 2001;
    /**
     * Receives every message from sendMessage; when it is null, sendMessage does nothing.
     * payByWechat and payByWX post SERVER_ERROR to it directly, without that null check.
     */
    public Handler mHandler;
    /**
     * Map shared by reference with whoever built this object. Callback names are written under
     * fixed keys such as AlipayCallback, WechatpayCallback, bindBack and selectStation. A later
     * call that uses the same key replaces the earlier name.
     */
    public Map<String, String> callbackMap;

    /**
     * Keeps the three references exactly as given; the handler and map are not copied.
     */
    public JsBridgeManager(Activity activity, Handler mHandler, Map<String, String> callbackMap) {
        this.activity = activity;
        this.mHandler = mHandler;
        this.callbackMap = callbackMap;
    }

    /**
     * Notifies UserManager observers with a null response, asking them to refresh the user info.
     */
    @JavascriptInterface
    public void updataUserInfo() {
        UserManager.getInstance().notifyUserInfoChanged(null);
    }

    @JavascriptInterface
    public void updataUserInfo(BaseResp resp) {
        UserManager.getInstance().notifyUserInfoChanged(resp);
    }

    /**
     * Returns {"userid":…,"token":…} built from UserLoginInfoUtil; both values may be empty when
     * no user is logged in.
     */
    @JavascriptInterface
    public String metroGetUserId() {
        String userId = UserLoginInfoUtil.getUserId();
        String token = UserLoginInfoUtil.getUserToken();
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("token", token);
        return JSONUtil.toString(map);
    }

    /**
     * Opens targetUrl through BrowserUtil and forwards the callback under JS_GO_TO_DETAIL. When
     * the callback is non-empty, it is also stored under onResumeCallback.
     */
    @JavascriptInterface
    public void goToDetail(final String randomID, final String targetUrl, final String callback) {
        BrowserUtil.checkNetAndOpen(activity, targetUrl, randomID);
        sendMessage(mHandler, JS_GO_TO_DETAIL, callback);
        if (!TextUtils.isEmpty(callback)) {
            callbackMap.put("onResumeCallback", callback);
        }
    }

    /**
     * Same navigation with no callback; nothing is sent to mHandler.
     */
    @JavascriptInterface
    public void goToDetail(final String randomID, final String targetUrl) {
        BrowserUtil.checkNetAndOpen(activity, targetUrl, randomID);
    }

    @JavascriptInterface
    public void showMessage(final String message) {
        sendMessage(mHandler, JS_TOAST, message);
    }

    /**
     * Delegates with an empty callback, which still overwrites DcepPayCallback with "".
     */
    @JavascriptInterface
    public void gzmetroJumpOtherApp(final String url, final String json) {
        MLog.i("gzmetroJumpOtherApp", "url:" + url + ",json:" + json);
        gzmetroJumpOtherApp(url, json, "");
    }

    /**
     * Posts a BrowserEvent that carries only eventName on the default EventBus; callBackEventName
     * is only logged.
     */
    @JavascriptInterface
    public void trigger(final String eventName, final String callBackEventName) {
        MLog.i("jsbridge", "[trigger],evnetName:" + eventName + ",callBackEventName:" + callBackEventName);
        EventBus.getDefault().post(new BrowserEvent(eventName));
    }

    /**
     * Starts UIMainActivity, then posts the plain String "JumpRideCode" on EventBus for
     * subscribers of String events. The post happens right after startActivity returns, not after
     * the new screen is shown.
     */
    @JavascriptInterface
    public void appJumpRideCode() {
        Intent intent = new Intent(activity, UIMainActivity.class);
        activity.startActivity(intent);
        EventBus.getDefault().post("JumpRideCode");
    }

    /**
     * The JSON is forwarded unparsed under JS_OPEN_IMMERSIVE.
     */
    @JavascriptInterface
    public void openImmersive(String json) {
        sendMessage(mHandler, JS_OPEN_IMMERSIVE, json);
    }

    /**
     * Returns the status bar height that StatusBarUtil computes for the host activity, so an
     * immersive page can pad its header.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        return StatusBarUtil.getStatusBarHeight(activity);
    }

    @JavascriptInterface
    public void callScanFunction(final String callback) {
        sendMessage(mHandler, JS_SCAN, callback);
    }

    @JavascriptInterface
    public void shareHtml() {
        sendMessage(mHandler, JS_SHARE);
    }

    @JavascriptInterface
    public void updataNewsLikeCount(String count) {
        sendMessage(mHandler, JS_UPDATA, count);
    }

    /**
     * Reads from the app-wide CacheUtil store; appSetLocalValue writes the matching entries.
     */
    @JavascriptInterface
    public String appGetLocalValue(String key) {
        return CacheUtil.get(key);
    }

    /**
     * Expects JSON like {"key":"k","value":"v"}, with both fields read as strings. Malformed JSON
     * or a missing field is logged, and nothing is stored.
     */
    @JavascriptInterface
    public void appSetLocalValue(String value) {
        try {
            JSONObject obj = new JSONObject(value);
            CacheUtil.put(obj.getString("key"), obj.getString("value"));
        } catch (JSONException e) {
            MLog.exception(e);
        }
    }

    /**
     * Splits the comma list into a set and adds it as push tags. Duplicates collapse and parts are
     * not trimmed, so "a, b,a" yields {"a", " b"}. A blank input becomes an empty set rather than
     * a set holding the blank string. The int 0x7a is the sequence number JPush returns in its tag
     * callback.
     */
    @JavascriptInterface
    public void appSetJPushTag(String jPushTag) {
        MLog.i("appSetJpushTag", "标签:" + jPushTag);
        String[] tagArray = jPushTag.split(",");
        Set<String> set = new HashSet<>(Arrays.asList(tagArray));
        set = jPushTag.trim().isEmpty() ? new HashSet<>() : set;
        JPushInterface.addTags(activity, 0x7a, set);
    }

    /**
     * Parses the input the same way as appSetJPushTag, but deletes the tags using sequence number
     * 0x7b.
     */
    @JavascriptInterface
    public void appDeleteJPushTag(String jPushTag) {
        MLog.i("appDeleteJPushTag", "标签:" + jPushTag);
        String[] tagArray = jPushTag.split(",");
        Set<String> set = new HashSet<>(Arrays.asList(tagArray));
        set = jPushTag.trim().isEmpty() ? new HashSet<>() : set;
        JPushInterface.deleteTags(activity, 0x7b, set);
    }

    @JavascriptInterface
    public void appAlert(final String text) {
        sendMessage(mHandler, JS_ALERT, text);
    }

    @JavascriptInterface
    public void updataHtml(String html) {
        sendMessage(mHandler, JS_HTML, html);
    }

    @JavascriptInterface
    public void pageBack() {
        sendMessage(mHandler, JS_CLOSE);
    }

    @JavascriptInterface
    public void goToLogin() {
        sendMessage(mHandler, JS_LOGIN);
    }

    /**
     * Only shows a toast saying this card payment is unsupported; the order JSON is ignored.
     */
    @JavascriptInterface
    public void payByCCB(String toPayJsonStr) {
        Toast.show(activity, "不支持龙卡支付");
    }

    /**
     * Builds {"type":"android", version, language, deviceid, devicemodel}. If a put throws, the
     * error is logged and the fields added so far are still returned.
     */
    @JavascriptInterface
    public String getAppInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "android");
            json.put("version", VirtualNativeUtils.getVersionName());
            json.put("language", MetroApp.getAppUtil().getLanguageCode());
            json.put("deviceid", VirtualNativeUtils.getAndroidID());
            json.put("devicemodel", VirtualNativeUtils.getDeviceModel());
        } catch (JSONException e) {
            MLog.exception(e);
        }
        return json.toString();
    }

    @JavascriptInterface
    public void sendmail(String mailJsonStr) {
        sendMessage(mHandler, JS_SEND_MAIL, mailJsonStr);
    }

    /**
     * drtid is a JSON object whose fields become the request body, with userid added. With no
     * logged-in user, this starts LoginActivity for result and returns, so the page's callback is
     * not called on that path.
     */
    @JavascriptInterface
    public void getAccessToken(String drtid, final String callback) {
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivityForResult(intent, Code.Request.LOGIN);
            return;
        }
        Map<String, Object> send = JSONUtil.toMap(drtid);
        send.put("userid", UserLoginInfoUtil.getUserId());
        String api = ApiService.URL_REQUEST_ATK;
        // Error toasts are turned off because each outcome is reported to the page instead. Every
        // branch posts "javascript:callback(json)" under JS_LOAD_URL, with code "200" on success
        // and "500" otherwise.
        new NoUtils.Builder().setToastError(false).send(api, send, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String object) {
                super.onSucceed(what, object);
                // The server's fields are copied first and then code and msg are set, so any code
                // or msg in the response body is overwritten.
                Map<String, Object> map = JSONUtil.toMap(object);
                map.put("code","200");
                map.put("msg","");
                sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + JSONUtil.toString(map) + ")");
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                // The server's own message is passed through with code "500".
                super.onError(what, responseData);
                Map<String,String> map = new HashMap<>();
                map.put("msg",responseData.getMsg());
                map.put("code","500");
                sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + JSONUtil.toString(map) + ")");
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                Map<String,String> map = new HashMap<>();
                map.put("msg","网络错误" );
                map.put("code","500");
                sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + JSONUtil.toString(map) + ")");
            }
        });
    }

    @JavascriptInterface
    public void getUserLocation(String callback) {
        // Fails at once only when both checks are false: no network connection and isOPenGPSorNet
        // false. If either is true, a single location request is attempted.
        if (!MetroApp.getAppUtil().isNetworkConnected() && !MetroApp.getAppUtil().isOPenGPSorNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("code", "500");
            map.put("msg", "定位失败");
            sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + JSONUtil.toString(map) + ")");
            return;
        }
        MetroApp.getAppUtil().startAMapOnce(aMapLocation -> {
            // A null result and a non-zero error code both report the same code "500" failure
            // message to the callback.
            if (aMapLocation == null || aMapLocation.getErrorCode() != 0) {
                Map<String, String> map = new HashMap<>();
                map.put("code", "500");
                map.put("msg", "定位失败");
                sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + JSONUtil.toString(map) + ")");
            } else {
                Map<String, Object> map = new HashMap<>();
                // A platform Location is built only to feed StationUtils.filterNearbyStations. The
                // reply uses x = longitude and y = latitude, for example x 113.3 and y 23.1.
                Location location = new Location("network");
                location.setLongitude(aMapLocation.getLongitude());
                location.setLatitude(aMapLocation.getLatitude());
                location.setAltitude(aMapLocation.getAltitude());
                location.setAccuracy(aMapLocation.getAccuracy());
                map.put("x", aMapLocation.getLongitude());
                map.put("y", aMapLocation.getLatitude());
                ArrayList<Station> stations = new StationUtils().filterNearbyStations(location);
                map.put("code", "200");
                map.put("msg", "");
                if (stations != null && stations.size() > 0) {
                    // The first element of the filtered list is reported by its Chinese name. An
                    // empty or null list still returns code "200", with a fixed not-found text in
                    // station.
                    Station nearestStation = stations.get(0);
                    map.put("station", nearestStation.getNameCN());
                } else {//如果查询不到最近站点，也反馈给需求方，让需求方自己去提示一声
                    map.put("station", "未找到最近站点");
                }
                sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + JSONUtil.toString(map) + ")");
            }
        }, false);
    }

    @JavascriptInterface
    public void setAppTitle(String title) {
        sendMessage(mHandler, JS_TITLE, title);
    }

    @JavascriptInterface
    public void setHeaderHidden(String hidden) {
        sendMessage(mHandler, JS_HEADER_HIDDEN, hidden);
    }

    /**
     * Returns "" (not JSON) when no user is logged in. Otherwise returns {"cardType": …}, read
     * from the per-user cache entry USER_CARD_TYPE.
     */
    @JavascriptInterface
    public String getCardType() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("cardType", CacheUtil.getOwn(userId, "USER_CARD_TYPE"));
        return JSONUtil.toString(map);
    }

    /**
     * TRADE_NO is read from the shared cache, without scoping it to a user.
     */
    @JavascriptInterface
    public String getTradeNo() {
        Map<String, String> map = new HashMap<>();
        map.put("tradeNo", CacheUtil.get("TRADE_NO"));
        return JSONUtil.toString(map);
    }

    @JavascriptInterface
    public void setStatusbarBgColor(String color) {
        sendMessage(mHandler, JS_HEADER_COLOR, color);
    }

    /**
     * Starts UIMainActivity and finishes the current activity, which removes the web page from the
     * stack.
     */
    @JavascriptInterface
    public void appShowCloseButton() {
        Intent intent = new Intent(activity, UIMainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Older Alipay entry point: it forwards the order string under JS_ALIPAY and registers no
     * callback.
     */
    @JavascriptInterface
    public void appPayByAlipay(final String orderInOut) {
        sendMessage(mHandler, JS_ALIPAY, orderInOut);
    }

    /**
     * The callback is stored under AlipayCallback before JS_ALIPAY_NEW is posted, so the entry
     * already exists when the handler processes the order.
     */
    @JavascriptInterface
    public void payByAlipay(final String orderInOut, String callback) {
        callbackMap.put("AlipayCallback", callback);
        sendMessage(mHandler, JS_ALIPAY_NEW, orderInOut);
    }

    /**
     * Stores WechatpayCallback, then runs payWX synchronously on the calling bridge thread. An
     * empty payload instead posts SERVER_ERROR to mHandler.
     */
    @JavascriptInterface
    public void payByWechat(final String jsonString, String callback) {
        callbackMap.put("WechatpayCallback", callback);
        if (!TextUtils.isEmpty(jsonString)) {
            payWX(activity, jsonString);
        } else {
            Message msg = Message.obtain();
            msg.what = SERVER_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void appOpenFile(String data) {
        sendMessage(mHandler, JS_PDF, data);
    }

    /**
     * Uses WxTask instead of payWX. It checks that WeChat is installed and reports failures
     * through JS_WECHAT_PAY_RETURN, and no callback name is stored. The task gets the application
     * context rather than the activity.
     */
    @JavascriptInterface
    public void payByWX(final String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            new WxTask(MetroApp.getAppInstance(), jsonString).execute();
        } else {
            Message msg = Message.obtain();
            msg.what = SERVER_ERROR;
            mHandler.sendMessage(msg);
        }
    }

    @JavascriptInterface
    public void showPhotos(final String data) {
        MLog.i("JsBridge", "photoJson——————" + data);

        // data is parsed into PhotoBean, which holds a list of url entries and an index. The index
        // is treated as 1-based, with 0 also meaning the first entry: index 3 opens list.get(2),
        // and index 0 or 1 opens list.get(0). Every url is passed as "images" so the viewer can
        // page through them.
        PhotoBean pb = JSONUtil.toBean(data, PhotoBean.class);
        Intent intent = new Intent();
        int index = pb.getIndex();
        List<PhotoBean.DataBean> list = pb.getList();
        ArrayList<String> imageUrls = new ArrayList<>();
        for (PhotoBean.DataBean dataBean : list) {
            imageUrls.add(dataBean.getUrl());
        }
        intent.putExtra("image", list.get(index > 0 ? index - 1 : index).getUrl());
        intent.putStringArrayListExtra("images", imageUrls);
        intent.setClass(activity, ShowImageFromWebActivity.class);
        activity.startActivity(intent);
    }

    @JavascriptInterface
    public boolean savePicture(String data, String name) {
        // Returns false without saving when the privacy terms have not been accepted or
        // WRITE_EXTERNAL_STORAGE is missing. In the second case a dialog offers to request the
        // permission, and the page must call again once it is granted.
        if (!MetroApp.hasAgreePrivacy()) {
            return false;
        }
        MLog.i("gzjsbridge", "【方法名】savePicture：\n【参数】base64DataStr:" + data + ",name:" + name);
        //检查权限
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new DialogUtils.Builder(activity)
                    .setContent(PermissionUtil.getMsg(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}))
                    .setTitle(activity.getString(R.string.dialog_tips))
                    .setOkStr(activity.getString(R.string.common_permission_confirm))
                    .setNoStr(activity.getString(R.string.common_cancel))
                    .setShowNoBtn(true)
                    .setOutsideCancel(false)
                    .setOkClickListener(v -> {
                        PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                    })
                    .setStyle(1)
                    .create();
            return false;
        }
        //data:image/jpeg;base64,后的数据为base64数据
        int pos = MetroPower.indexOf(data, ",");
        String base64Data = data.substring(pos + 1);
        //path是sd卡路径，name：保存的文件名。
        String path = FileUtil.getExternalStorage() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        File dirFile = new File(path);
        if (!dirFile.exists()) {//文件夹不存在则使用DCIM文件夹
            path = FileUtil.getExternalStorage() + File.separator + Environment.DIRECTORY_DCIM + File.separator;
        }
        // name comes from the page, so the resolved file must stay inside the chosen folder. For
        // example, "../x.jpg" resolves outside it, and the save is refused with a toast.
        File imageFile = new File(path, name);
        if (!isInsideDirectory(new File(path), imageFile)) {
            Toast.show(MetroApp.getAppInstance(), "图片保存失败");
            return false;
        }
        String filePath = imageFile.toString();
        // Base64.decode throws IllegalArgumentException on bad input, and that exception is not
        // caught in this method.
        byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
        for (int i = 0; i < decodedBytes.length; ++i) {
            if (decodedBytes[i] < 0) {
                decodedBytes[i] += 256;
            }
        }
        OutputStream os = null;
        boolean saveStatus = true;
        try {
            os = new FileOutputStream(filePath);
            os.write(decodedBytes);
            os.flush();
            os.close();
            Toast.show(MetroApp.getAppInstance(), "图片已保存在相册中");
        } catch (IOException e) {
            saveStatus = false;
            MLog.exception(e);
            Toast.show(MetroApp.getAppInstance(), "图片保存失败");
        } finally {
            // 通知媒体库扫描新文件
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast is sent from finally, so it also goes out when the write failed.
            Uri uri = Uri.fromFile(imageFile);
            intent.setData(uri);
            MetroApp.getAppInstance().sendBroadcast(intent);
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    MLog.exception(e);
                }
            }
        }
        // True only when the write finished without an IOException.
        return saveStatus;
    }

    /**
     * 保存绑定返回的回调
     */
    @JavascriptInterface
    public void bindBack() {
        // Stores "" under bindBack, replacing any earlier callback name, so the key is present but
        // names no function.
        callbackMap.put("bindBack", "");
    }

    /**
     * 保存绑定返回的回调
     */
    @JavascriptInterface
    public void bindBack(String callback) {
        callbackMap.put("bindBack",callback);
    }

    /**
     * 绑定回调
     */
    @JavascriptInterface
    public void bindActive(String callback) {
        callbackMap.put("bindActive", callback);
    }

    @JavascriptInterface
    public void eventTrack(String flag) {
        MLog.i("gzjsb", "eventTrack:flag:" + flag);
        // Sends an analytics event named flag, with no attributes.
        UMengUtils.onEvent(flag);
    }

    @JavascriptInterface
    public void eventTrack(String flag, String content) {
        MLog.i("gzjsb", "eventTrack:flag:" + flag + ",content:" + content);
        if (TextUtils.isEmpty(content)) {
            UMengUtils.onEvent(flag);
        } else {
            // content is a JSON object turned into string attributes, so {"from":"home"} becomes
            // the map from → home. Empty content sends the event with no attributes.
            Map<String, String> map = JSONUtil.toStringMap(content);
            UMengUtils.onEvent(flag, map);
        }

    }

    @JavascriptInterface
    public void wxLaunchMiniProgram(String appId, String oid, String path, boolean isTest, String callback) {
        MetroApp.getAppUtil().initWechat();
        // The API is built with the page-supplied appId, and the mini program is chosen by its
        // original id, oid. isTest picks the preview build and false picks the release build. The
        // callback is stored only after sendReq, under wxProgramCallBack.
        IWXAPI api = WXAPIFactory.createWXAPI(MetroApp.getAppInstance(), appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oid; // 填小程序原始id
        if (!TextUtils.isEmpty(path)) {
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        req.miniprogramType = isTest ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE ;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
        callbackMap.put("wxProgramCallBack", callback);
    }

    /**
     * 推送设备信息
     */
    @JavascriptInterface
    public void pushUserDeviceInfo() {
        // Only a BaseActivity host reacts, by calling work(1006, "I"); any other host ignores the
        // call.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).work(1006, "I");
        }
    }

    @JavascriptInterface
    public void openWithBrowser(String url) {

    }

    /**
     * @description：选择站点
     */
    @JavascriptInterface
    public void selectStation(String callback) {
        // The callback is stored before the picker starts, so it is present when the
        // BROWSER_JS_SELECT_STATION result returns. type 5 is passed through to
        // NewLineStationActivity unchanged.
        callbackMap.put("selectStation", callback);
        Intent intent = new Intent(activity, NewLineStationActivity.class);
        intent.putExtra("type", 5);
        activity.startActivityForResult(intent, Code.Request.BROWSER_JS_SELECT_STATION);
    }

    /**
     * 打开站点详情
     */
    @JavascriptInterface
    public void stationDetail(String stationName) {
        Station station = LogicControl.getStationWithName(stationName);
        // isNotNull on the returned Station decides between opening the detail screen, with
        // station_id and flag 2, and showing a not-found toast.
        if (station.isNotNull()) {
            Intent intent = new Intent(activity, StationInfoActivity.class);
            intent.putExtra("station_id", station.getStationId());
            intent.putExtra("flag", 2);
            activity.startActivity(intent);
        } else {
            Toast.show(activity, "没有找到该地铁站");
        }
    }

    /**
     * @description：跳转到首页
     * @param page: 首页tab下标
     * @param action: 附加动作，如 {"event":"open_qr_code_gzmetro"}
     */
    @JavascriptInterface
    public void gotoHomePage(int page, String action) {
        // Works only when the app language is Chinese; otherwise a toast is shown. action must
        // match one of the two JSON strings exactly, with no added spaces, to set ticket type "02"
        // or "01". Any other action leaves the type unchanged but is still passed on with page.
        if (MetroApp.getAppUtil().isChinese()) {
            //根据action设置线网
            if (CommonUtils.equals(action, "{\"event\":\"open_qr_code_cityrail\"}")) {
                TicketTypeManager.setCurrentTicketType("02");
            }
            else if (CommonUtils.equals(action, "{\"event\":\"open_qr_code_gzmetro\"}")) {
                TicketTypeManager.setCurrentTicketType("01");
            }
            Intent intent = new Intent(activity, UIMainActivity.class);
            // CLEAR_TOP combined with SINGLE_TOP brings an existing UIMainActivity forward with
            // these extras instead of stacking a new one. This activity then finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("page", page);
            intent.putExtra("action", action);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Toast.show(activity, "中文状态下才能使用乘车码");
        }
    }

    @JavascriptInterface
    public void invokeUnionNative(String unionOrCityCode, String serviceName, String parameter, String callback) {
        // Only "tianjin" is handled; any other code is ignored, and the callback never fires. The
        // listener's string s is inserted unquoted into the javascript call, so it must already be
        // a valid JS value such as a JSON object.
        switch (unionOrCityCode) {
            case "tianjin":
                TJQrCodeManager.getInstance(activity, PartnerCityLocalUtil.getByCode("tianjin")).tripMethod(serviceName, parameter, new UnionJSResponseListener() {
                    @Override
                    public void onCallback(String s) {
                        super.onCallback(s);
                        sendMessage(mHandler, JS_LOAD_URL, "javascript:" + callback + "(" + s + ")");
                    }
                });
                break;
            default:
                MLog.empty();
        }
    }

    @JavascriptInterface
    public void authentication(String way, String callback) {
        // The callback is stored only when non-empty, so an empty value keeps the earlier one.
        // Unknown way values do nothing, and gongan is started with an empty argument.
        if (!TextUtils.isEmpty(callback)) {
            callbackMap.put(authenticationCallback, callback);
        }
        switch (way) {
            case "alipay":
                AuthManager.newInstance(activity).authAlipay();
                break;
            case "wechat":
                AuthManager.newInstance(activity).authWechat();
                break;
            case "gongan":
                AuthManager.newInstance(activity).authGongan("");
                break;
            default:
                MLog.empty();
                break;
        }
    }

    @JavascriptInterface
    public void authentication(String way, String callback, String data) {
        MLog.i("dev_test", "authentication-way:" + way + ",callback:" + callback + ",data:" + data);
        // This form stores no callback. For gongan, data is a JSON object whose applicationid and
        // action are passed on. Empty data leaves the map empty, so both arguments are null.
        switch (way) {
            case "alipay":
                AuthManager.newInstance(activity).authAlipay();
                break;
            case "wechat":
                AuthManager.newInstance(activity).authWechat();
                break;
            case "gongan":
                Map<String, String> map = new HashMap<>();
                if (!TextUtils.isEmpty(data)) {
                    map = JSONUtil.toStringMap(data);
                }
                AuthManager.newInstance(activity).authGongan(map.get("applicationid"), map.get("action"));
                break;
            default:
                MLog.empty();
                break;
        }
    }

    @JavascriptInterface
    public void authenticationPhoto(String applicationType, String callback) {
        // Stores the callback unconditionally, then opens the capture screen for the
        // AUTH_TAKE_PICTURE result, passing applicationid and flag "browser".
        callbackMap.put(authenticationPhotoCallback, callback);
        Intent intent = new Intent(activity, AuthTakePicActivity.class);
        intent.putExtra("applicationid", applicationType);
        intent.putExtra("flag", "browser");
        activity.startActivityForResult(intent, Code.Request.AUTH_TAKE_PICTURE);
    }

    @JavascriptInterface
    public void gzmetroPaySign(String url, String channel, String callback) {
        MLog.i("gzjsb", "checkAppInstall->url:" + url + ",channel:" + channel + ",callback:" + callback);
        // Channel "1" opens url as a VIEW intent, and any exception, such as no app to handle it,
        // is only logged. Channel "2" opens url inside WeChat and arms the 500 ms signWechat
        // check. Both set isNeedSyncStatus and IS_GOTO_SIGN to true and log an nqrcode_sign event.
        // Any other channel only stores the callback.
        if (!TextUtils.isEmpty(callback)) {
            callbackMap.put("gzmetroPaySignCallback", callback);
        }
        //channel	int		1-支付宝(优先跳转支付宝)
        if ("1".equals(channel)) {
            try {
                SpUtil.put("isNeedSyncStatus", true);
                OnWorkSpUtils.put(IS_GOTO_SIGN, true);
                Intent alipayIntent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                alipayIntent.setData(Uri.parse(url));
                activity.startActivity(alipayIntent);
                Map<String, String> params = new HashMap<>();
                params.put("type", "alipay");
                UMengUtils.onEvent("nqrcode_sign", params);
            } catch (Exception e) {
                MLog.exception(e);
            }
        } else if ("2".equals(channel)) {//2-微信(优先跳转微信)
            // hasPause is cleared before the jump, so signWechat reads false unless something sets
            // the flag during the 500 ms delay.
            if (activity instanceof BrowserActivity) {
                ((BrowserActivity) activity).hasPause = false;
            }
            OnWorkSpUtils.put(IS_GOTO_SIGN, true);
            SpUtil.put("isNeedSyncStatus", true);
            MetroApp.getAppUtil().initWechat();
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            // The URL is saved before the request so the retry dialog in signWechat can replay it
            // later.
            OnWorkSpUtils.put("WXPAY_JUMP_DATA", url);
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = url;
            api.sendReq(req);
            Map<String, String> map = new HashMap<>();
            map.put("type", "wechat");
            UMengUtils.onEvent("nqrcode_sign", map);
            // Each call posts another check, and earlier pending checks are not removed.
            signHandler.postDelayed(signWechat, 500);
        }
    }

    /**
     * @description：返回用户支付区域及支付渠道
     */
    @JavascriptInterface
    public String gzmetroPayZone() {
        MLog.i("gzjsb", "gzmetroPayZone->:");
        Map<String, String> map = new HashMap<>();
        // payzone is "1" when the offline QR data holds a user id and "0" otherwise. channel is
        // the QR pay method that MetroQrCodeManager reports.
        map.put("payzone", TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid()) ? "0" : "1");
        map.put("channel", MetroQrCodeManager.getQrcodePayway());
        return JSONUtil.toString(map);
    }

    @JavascriptInterface
    public void clearWebviewCache() {
        sendMessage(mHandler, JS_CLEAR_WEBVIEW_CACHE);
    }

    @JavascriptInterface
    public void checkAppInstall(String scheme, String packageName, String callback) {
        MLog.i("gzjsb", "checkAppInstall->scheme:" + scheme + ",packageName:" + packageName + ",callback:" + callback);
        // Only packageName and callback go into the Bundle sent under JS_CHECK_APP_INSTALL; scheme
        // is only logged.
        Bundle bundle = new Bundle();
        bundle.putString("packageName", packageName);
        bundle.putString("callback", callback);
        sendMessage(mHandler, JS_CHECK_APP_INSTALL, bundle);
    }

    @JavascriptInterface
    public void gotoDownloadApp(String iosLink, String androidLink) {
        MLog.i("gzjsb", "checkAppInstall->iosLink:" + iosLink + ",androidLink:" + androidLink);
        // Opens androidLink as a VIEW intent; iosLink is only logged.
        Intent appIntent = CommonUtils.newIntent(Intent.ACTION_VIEW);
        appIntent.setData(Uri.parse(androidLink));
        activity.startActivity(appIntent);
    }

    @JavascriptInterface
    public void gotoAuthPage() {
        MLog.i("gzjsb", "checkAppInstall");
        // Opens the fixed in-app URI shown through a VIEW intent.
        Intent appIntent = CommonUtils.newIntent(Intent.ACTION_VIEW);
        appIntent.setData(Uri.parse("gzmetro://facern/setting"));
        activity.startActivity(appIntent);
    }

    @JavascriptInterface
    public void gzmetroJumpOtherApp(String url, String json, String callback) {
        MLog.i("gzjsb", "gzmetroJumpOtherApp->url:" + url + ",json:" + json + ",callback:" + callback);
        // Packs url, json and callback into one JSON string for JS_JUMP_OTHER_APP. The callback is
        // also stored under DcepPayCallback, even when it is empty.
        Map<String, String> map = new HashMap<>();
        map.put("url", url);
        map.put("json", json);
        map.put("callback", callback);
        callbackMap.put("DcepPayCallback", callback);
        sendMessage(mHandler, JS_JUMP_OTHER_APP, JSONUtil.toString(map));
    }

    /**
     * Sends a WeChat PayReq on a background thread. The constructor runs on the caller's thread,
     * where it parses the payload with Gson and creates the API with the payload's app id, so
     * malformed JSON fails before execute. onPreExecute runs on the main thread and marks the task
     * unpayable when WeChat is missing.
     */
    private class WxTask extends AsyncTask<String, Integer, Boolean> {

        private String mPayInfoJson;
        /**
         * Written in onPreExecute and read in doInBackground; AsyncTask runs those two steps in
         * that order.
         */
        private boolean canPay;
        private Context mContext;
        private IWXAPI mWxapi;
        private WXPayReqModle wxPayReqModle;

        public WxTask(Context mContext, String mPayInfoJson) {
            this.mPayInfoJson = mPayInfoJson;
            wxPayReqModle = new Gson().fromJson(this.mPayInfoJson, WXPayReqModle.class);
            this.mContext = mContext;
            MetroApp.getAppUtil().initWechat();
            this.mWxapi = WXAPIFactory.createWXAPI(this.mContext, wxPayReqModle.getAppid());
            this.mPayInfoJson = mPayInfoJson;
        }

        @Override
        protected void onPreExecute() {
            canPay = true;
            if (!mWxapi.isWXAppInstalled()) {
                Toast.show(mContext, WX_PAY_ERRMSG_1);
                canPay = false;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            MLog.i("devtest", "后台返回微信参数1:" + JSONUtil.toString(wxPayReqModle));
            // A payment needs both a successful registerApp and canPay. The task result is
            // sendReq's boolean, which only says the request was handed over, not that the payment
            // succeeded.
            if (mWxapi.registerApp(wxPayReqModle.getAppid())) {
                if (canPay) {
                    final PayReq req = new PayReq();
                    req.appId = wxPayReqModle.getAppid();
                    req.partnerId = wxPayReqModle.getPartnerid();
                    req.prepayId = wxPayReqModle.getPrepayid();
                    req.nonceStr = wxPayReqModle.getNoncestr();
                    req.timeStamp = wxPayReqModle.getTimestamp();
                    req.packageValue = wxPayReqModle.getPackageValue();
                    req.sign = wxPayReqModle.getSign();
                    MLog.i("devtest", "微信组合参数1:" + JSONUtil.toString(req));
                    return mWxapi.sendReq(req);
                } else {
                    // When WeChat is missing, this posts a code 500 "unsupported" result. Because
                    // false is returned, onPostExecute then posts a second code 500 result.
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "500");
                    map.put("msg", "设备不支持微信支付");
                    sendMessage(mHandler, JS_WECHAT_PAY_RETURN, JSONUtil.toString(map));
                    return false;
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Any false result, including a failed registerApp, reaches the handler as code 500
            // under JS_WECHAT_PAY_RETURN. A true result posts nothing.
            if (!success) {
                Map<String, String> map = new HashMap<>();
                map.put("code", "500");
                map.put("msg", "微信支付失败");
                sendMessage(mHandler, JS_WECHAT_PAY_RETURN, JSONUtil.toString(map));
            }
        }
    }


    /**
     * Synchronous variant that runs on the caller's thread. The API is created with a null app id
     * and then registered with the payload's app id. There is no install check, and a failed
     * registration or sendReq is not reported back.
     */
    public static void payWX(Context context, String jsonString) {
        WXPayReqModle wxPayReqModle = new Gson().fromJson(jsonString, WXPayReqModle.class);
        MetroApp.getAppUtil().initWechat();
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        MLog.i("gznet", "微信支付:" + JSONUtil.toString(wxPayReqModle));
        MLog.i("devtest", "后台返回微信参数2:" + jsonString);
        if (api.registerApp(wxPayReqModle.getAppid())) {
            final PayReq req = new PayReq();
            req.appId = wxPayReqModle.getAppid();
            req.partnerId = wxPayReqModle.getPartnerid();
            req.prepayId = wxPayReqModle.getPrepayid();
            req.nonceStr = wxPayReqModle.getNoncestr();
            req.timeStamp = wxPayReqModle.getTimestamp();
            req.packageValue = wxPayReqModle.getPackageValue();
            MLog.i("devtest", "微信组合参数2packageValue:" + wxPayReqModle.getPackageValue());
            req.sign = wxPayReqModle.getSign();
            MLog.i("devtest", "微信组合参数2:" + JSONUtil.toString(req));
            api.sendReq(req);
        }
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Compares canonical paths, so ".." segments and symbolic links are resolved first.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The separator is appended before the prefix test, so /sdcard/DCIM2/a.jpg is not
            // taken to be inside /sdcard/DCIM. An IOException while resolving counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            MLog.exception(e);
            return false;
        }
    }

    /**
     * Shortcut for messages that carry no payload.
     */
    private void sendMessage(Handler handler, int type) {
        sendMessage(handler, type, null);
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, so UI work is handed to the
     * handler here. A null handler or type 0 drops the message. A null payload sends an empty
     * message; otherwise obj carries the String, Bundle or JSON text.
     */
    private void sendMessage(Handler handler, int type, Object data) {
        if (handler == null) {
            return;
        }
        if (type == 0) {
            return;
        }
        if (data == null) {
            handler.sendEmptyMessage(type);
        } else {
            Message msg = Message.obtain();
            msg.what = type;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }
}
