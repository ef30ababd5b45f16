/*
 * Runs the app's background network fetches and caches what comes back, as an Android service that
 * can be started with an intent or bound in-process. Work is requested by an Event code, which
 * arrives either as an EventBus post to receive or as intent extras that onStartCommand turns into
 * a direct call to receive. Most fetches build a NoUtils request and handle only onSucceed,
 * writing results into CacheUtil, MetroSpUtils, LineStationUtils or the login-info store. Some
 * results change app state elsewhere by posting BaseActivity.Event or UIMainBean on EventBus. The
 * EventBus subscription lasts from onCreate to onDestroy.
 */
package com.melrerex.gzmetro.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.bean.LineStationBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Care.utils.CareSettingUtils;
import com.melrerex.gzmetro.module.MetroCode.model.AgreementModel;
import com.melrerex.gzmetro.module.StationInfo.activity.LastTrainCheck;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.SvrProps;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineStationUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InterflowService extends Service {

    /**
     * Time in milliseconds of the call that made the last successful location push. It starts at
     * 0, so the first pushLocation call is never throttled.
     */
    private long oldTime = 0;
    private long oldTimeUploadDeviceInfo = 0;

    /**
     * Runs LastTrainCheck.onMain for every ordered pair of distinct indices from 0 to 335, which
     * is 336 × 335 = 112,560 runs. It runs on the calling thread, and when reached through receive
     * that is the main thread.
     */
    public void checkTrains() {

        Log.i("lasttrain", "末班车检查开始:");

        for (int i = 0; i < 336; ++i)
            for (int j = 0; j < 336; ++j) {
                // Pairs with the same start and end index are skipped, so the check only runs
                // across two different indices.
                if (j == i)
                    continue;
                // Each pair gets a fresh LastTrainCheck. The error lists are read through the
                // class name below, so they are static and collect results from all the instances.
                LastTrainCheck ltc = new LastTrainCheck();
                ltc.onMain(i, j);
            }

        System.out.println("末班车站点错误数据" + JSONUtil.toString(LastTrainCheck.erroridStationList));
        System.out.println("末班车找不到换乘错误数据" + JSONUtil.toString(LastTrainCheck.erroridTrainsList));

        // Posted once, after the whole scan. This is BaseActivity.Event, a different class from
        // the nested Event below, so code 1010 here does not mean URL_GET_CARD_TYPE.
        EventBus.getDefault().post(new BaseActivity.Event(1010,""));
    }

    /**
     * One binder per service instance, handed to every client that binds.
     */
    private MyBinder binder = new MyBinder();

    /**
     * Hands bound clients the service object itself, so they can call the fetch methods directly.
     * This works only for clients in the same process.
     */
    public class MyBinder extends Binder {
        // 声明返回service，供调用者
        public InterflowService getService() {
            return InterflowService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Makes receive get EventBus posts. It must be paired with the unregister in onDestroy, or
        // EventBus keeps a reference to the destroyed service and goes on delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Turns the intent's "code" and "content" extras into an Event and calls receive directly, on
     * the main thread. This gives startService callers the same dispatch that EventBus posts get.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent does nothing.
        if (intent != null) {
            // Without content, START_SERVICE (9999) only starts the service and dispatches
            // nothing. A missing code reads as -1 and reaches receive's default branch.
            if (TextUtils.isEmpty(intent.getStringExtra("content"))) {
                if (intent.getIntExtra("code", -1) != Event.START_SERVICE) {
                    receive(new Event(intent.getIntExtra("code", -1)));
                }
            } else {
                // With content, the code is dispatched even when it is START_SERVICE. That code
                // matches no case in receive and falls to the default branch.
                receive(new Event(intent.getIntExtra("code", -1), intent.getStringExtra("content")));
            }
        }
        // The start mode is whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化线路站点
     */
    public void delayInit() {
        // The no-argument Handler uses the current thread's Looper. Through receive that is the
        // main thread, so the import runs there 6000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Bundled data is imported only when both the stored version and the stored data
                // are empty. If either one is present, nothing happens.
                if (TextUtils.isEmpty(LineStationUtils.getVersion()) && TextUtils.isEmpty(LineStationUtils.getData())) {
                    LineStationUtils.importData();
                }
            }
        }, 6000L);
    }

    /**
     * 获取推送tag信息
     */
    public void getPushTag() {
        MLog.i(getName(), "getPushTag");
        // Tags belong to a user, so nothing is sent without a logged-in user id.
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            return;
        }
        String url = ApiService.URL_GET_PUSH_TAG;
        Map<String, Object> params = new HashMap<>();
        params.put("member_id", UserLoginInfoUtil.getUserId());
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        // The response is read as a list of tag strings.
                        List<String> list = JSONUtil.toList(jsonStr, String.class);
                        // A non-empty list replaces the device's push tags with that set, and
                        // duplicates collapse in the HashSet. An empty or unparsable list clears
                        // all tags. Both calls pass the same value 121 to the push library.
                        if (list != null && list.size() != 0) {
                            HashSet<String> tagSet = new HashSet<>(list);
                            JPushInterface.setTags(InterflowService.this, 121, tagSet);
                        } else {
                            JPushInterface.cleanTags(InterflowService.this, 121);
                        }
                    }
                });
    }

    /**
     * 获取同意书列表
     */
    public void getAgreement() {
        MLog.i(getName(), "getAgreement");
        String url = ApiService.URL_AGREEMENT_LIST_URL;
        HashMap<String, Object> params = new HashMap<>();
        // The agreement list is requested in the app's current language.
        params.put("language", MetroApp.getAppUtil().getLanguageCode());
        new NoUtils
                .Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        List<AgreementModel> agreementModels =
                                new Gson().fromJson(jsonStr, new TypeToken<List<AgreementModel>>() {
                                }.getType());
                        boolean isReLoadAgree = false;

                        // For each agreement with a non-empty versionOrigin, the version is
                        // compared with the one cached under the list URL plus the agreement name.
                        // On first sight the version is stored and no reload is flagged. Example:
                        // cached "v1" and server "v2" set the flag. The loop then stops, so later
                        // agreements are not cached in that pass, and the cached "v1" is left as
                        // it was.
                        if (agreementModels.size() > 0) {
                            for (int i = 0; i < agreementModels.size(); i++) {
                                AgreementModel model = agreementModels.get(i);
                                if (TextUtils.isEmpty(model.getVersionOrigin())) {
                                    continue;
                                }
                                String cacheVersion = CacheUtil.get(ApiService.URL_AGREEMENT_LIST_URL + model.getName());
                                if (TextUtils.isEmpty(cacheVersion)) {
                                    CacheUtil.put(ApiService.URL_AGREEMENT_LIST_URL + model.getName(), model.getVersion());
                                } else {
                                    if (!CommonUtils.equals(cacheVersion, model.getVersion())) {
                                        isReLoadAgree = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isReLoadAgree) {
                            // The full response JSON goes with code 1004, so the subscriber gets
                            // the whole agreement list, not just the one that changed.
                            EventBus.getDefault().post(new BaseActivity.Event(1004, jsonStr));
                        }
                    }
                });
    }

    /**
     * 获取线路站点信息
     */
    public void getLineStation() {
        MLog.i(getName(), "getLineStation");
        String url = ApiService.URL_GET_LINE_STATION;
        HashMap<String, Object> params = new HashMap<>();
        new NoUtils
                .Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        try {
                            // A JSONException from the outer object and a JsonParseException from
                            // the line list are both logged, and nothing is stored.
                            JSONObject result = new JSONObject(jsonStr);
                            // optString returns "" for a missing key. Data that does not parse to
                            // a line list is not stored, so the cache keeps what it had.
                            String version = result.optString("version");
                            String data = result.optString("data");
                            if (new Gson().fromJson(data, new TypeToken<List<LineStationBean>>() {
                            }.getType()) == null) {
                                return;
                            }
                            // The version is written before the data. Both writes happen only
                            // after the data parsed, so getsvrprops compares against the version
                            // of data that was actually kept.
                            LineStationUtils.putVersion(version);
                            LineStationUtils.putData(data);
                        } catch (JSONException e) {
                            MLog.exception(e);
                        } catch (JsonParseException e) {
                            MLog.exception(e);
                        }
                    }
                });
    }

    /**
     * 获取一证通的周边优惠卡
     */
    public void getCardType() {
        // In any mode other than OCOC this does nothing.
        if (!Define.IS_OCOC_MODE) {
            return;
        }
        String userId = UserLoginInfoUtil.getUserId();
        MLog.i("mlog_metrocode", "判断切换一城一码:MetroQrCodeManager.isOcocType():" + MetroQrCodeManager.isOcocType()+",MetroQrCodeManager.getHasGetCardType()"+MetroQrCodeManager.getHasGetCardType());
        // Once a card type has been stored, later calls return here. The flag is set only in the
        // success branch below.
        if (MetroQrCodeManager.getHasGetCardType()) {
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Reads the stored switch "is_open_qcr_mtr", which defaults to "0". A stored "1" lets the
        // request go, and the default "0" returns here.
        if (!"1".endsWith(SpUtil.getString("is_open_qcr_mtr","0"))) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        String url = ApiService.URL_GET_CARD_TYPE;
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        // A null body, unparsable JSON or an empty "cardtype" leaves the flag
                        // unset, so a later call asks again.
                        if (jsonStr == null) {
                            return;
                        }
                        Map<String, Object> mapRequest = JSONUtil.toMap(jsonStr);
                        if (mapRequest == null) {
                            return;
                        }
                        String ococ = (String) mapRequest.get("cardtype");
                        if (CommonUtils.isEmpty(ococ)) {
                            return;
                        }
                        // The fetched flag is set just before the card type is stored. Together
                        // with the check above, this keeps a successful result from being
                        // requested again.
                        MetroQrCodeManager.setHasGetOcocCardType();
                        MetroQrCodeManager.putOcocCardType(ococ);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        String url = ApiService.URL_MINE_GET_USER;
        new NoUtils
                .Builder()
                .setEncrypt(true)
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        Map<String, String> map = JSONUtil.toStringMap(jsonStr);
                        try {
                            // Each field is AES-decrypted with the current user id as the key
                            // argument. All three are decrypted before any is saved, so if one
                            // fails, none of the three is stored.
                            String phone = CommonUtils.aesDecrypt(map.get("phone"), UserLoginInfoUtil.getUserId());
                            String idcardNo = CommonUtils.aesDecrypt(map.get("idcardNo"), UserLoginInfoUtil.getUserId());
                            String name = CommonUtils.aesDecrypt(map.get("name"), UserLoginInfoUtil.getUserId());
                            UserLoginInfoUtil.savePhone(phone);
                            UserLoginInfoUtil.saveRealName(name);
                            UserLoginInfoUtil.saveIdCard(idcardNo);

                            MLog.i("gznet", "应该发送了reloadauth的推送才对");
                            // Posted only after all three values are saved, so a subscriber that
                            // reloads auth reads the new values.
                            EventBus.getDefault().post(new UIMainBean("event", "reloadAuth"));

                        } catch (Exception e) {
                            // Any failure, including a missing field or a null map, is swallowed.
                            // The stored values stay unchanged and no reload event is posted.
                            MLog.empty();
                        }
                    }
                });
    }

    /**
     * 获取ococ和城轨的码数据
     */
    public void getcodeData() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // The ticket type is read before sending, and the callback uses this captured value. A
        // type change during the request therefore does not change which cache key the result goes
        // to.
        String ticketCode = TicketTypeManager.getCurrentTicketType();
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("deviceid", VirtualNativeUtils.getAndroidID());
        params.put("device_type", "android");
        params.put("tickettype", ticketCode);
        params.put("force", "Y");
        String url = ApiService.URL_CODE_SCHEME_INFO_NPS;
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        NPSCodeData npsCodeData = JSONUtil.toBean(jsonStr, NPSCodeData.class);
                        // The response is kept only if its ticket update time is later than the
                        // stored offline time. Example: an update time of 1000 against an offline
                        // time of 900 is stored, while 900 against 1000 is dropped. A null bean is
                        // also dropped.
                        if (npsCodeData != null &&
                                (TimeUtils.getTimeLong(npsCodeData.getTicketupdatetime()) > QcOfflineUtils.getOfflineTime())) {
                            //乘车码数据更新
                            if ("02".equals(ticketCode)) {
                                CacheUtil.put("qrcode_data_json_cr", jsonStr);
                            } else {
                                CacheUtil.put("qrcode_data_json_nps", jsonStr);
                            }
                            // The user key is stored per user id, and only after the code data is
                            // cached. Offline data is cleared last, so it is removed only when
                            // newer code data has replaced it.
                            MetroSpUtils.put(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), npsCodeData.getUserperkey());
                            //乘车码清除离线信息
                            QcOfflineUtils.cleanData();
                        }
                    }
                });
    }

    /**
     * 获取人脸认证用户信息
     */
    public void getAuthData() {
        String url = ApiService.URL_U_FACE_AUTH_INFO;
        Map<String, Object> params = new HashMap<>();
        // Nothing is sent without a logged-in user. The empty params map built above is then
        // discarded.
        if (TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            return;
        }
        params.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils
                .Builder()
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        // The raw response is cached as it is, without parsing, and replaces the
                        // previous value.
                        CacheUtil.put("GLOBAL_AUTH_DATA", jsonStr);
                    }
                });
    }

    /**
     * 获取svr props
     */
    public static void getProps(String... keys) {
        String url = ApiService.URL_GET_PROPS;
        Map<String, Object> params = new HashMap<>();

        // 所有key以逗号拼接后一次请求
        StringBuilder keyBuilder = new StringBuilder();
        // Joins the keys with commas and no trailing comma. Example: "A", "B", "C" become "A,B,C".
        for (int i = 0; i < keys.length; i++) {
            if (i < keys.length - 1) {
                keyBuilder.append(keys[i]);
                keyBuilder.append(",");
            } else {
                keyBuilder.append(keys[i]);
            }
        }
        params.put("keys", keyBuilder.toString());
        params.put("version", "latest");
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        List<SvrProps> svrPropsList =
                                new Gson().fromJson(jsonStr, new TypeToken<List<SvrProps>>() {
                                }.getType());
                        // Each returned pair is written to both MetroSpUtils and CacheUtil,
                        // overwriting earlier values.
                        for (SvrProps svrProps : svrPropsList) {
                            MetroSpUtils.put(svrProps.getKey(), svrProps.getValue());
                            CacheUtil.put(svrProps.getKey(), svrProps.getValue());
                        }
                    }
                });
    }

    /**
     * 检查版本号
     */
    public void getsvrprops() {
        MLog.i(getName(), "getsvrprops");
        String url = ApiService.URL_GET_PROPS;
        Map<String, Object> params = new HashMap<>();
        // Requested keys. Some of them get special handling in the callback, and the rest are
        // stored as plain values.
        String[] keys = new String[]{
                "QRCODE.LSVER",
                "APP.AUTH_REFRESH_INTERVAL",
                "APP.NTP.SERVER",
                "APP.GH.DEVICES",
                "APP.GH.COLOR_PALETTES",
                "APP.SETTING.USER_APP_ENTRANCE",
                "APP.OCOC.CARDTYPE",
                "APP.OCOC.SHOWDISCOUNT",
                "APP.TICKET_PAY_ACTIONS",
                "APP.GRAY_THEME",
                "APP.ALLOW_BUY_SPEC_TICKET",
                "APP.QRCODE_ALLOW_CHANGE_PAYMENT",
                "APP.QRCODE_PA_BGCOLOR",
                "APP.QRCODE_PA_FCOLOR",
                "APP.HEALTHCODE_ENABLED",
                "APP.HEALTHCODE_POPUP_INTERVAL",
                "APP.PAYWAY_ENTRANCE",
                "APP.PAYWAY_ENTRANCE_GAY",
                "APP.QRCODE.AUTO_FETCH",
                "APP.OCOC.CAPTION"};

        // Same comma join as getProps, for example "QRCODE.LSVER,APP.AUTH_REFRESH_INTERVAL,…".
        StringBuilder keyBuilder = new StringBuilder();
        for (int i = 0; i < keys.length; i++) {
            if (i < keys.length - 1) {
                keyBuilder.append(keys[i]);
                keyBuilder.append(",");
            } else {
                keyBuilder.append(keys[i]);
            }
        }

        params.put("keys", keyBuilder.toString());
        params.put("version", "latest");
        // Unlike getProps, this request carries the user id and is encrypted.
        params.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils
                .Builder()
                .setEncrypt(true)
                .setToastError(false)
                .send(url,
                        params,
                        new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onSucceed(int what, String jsonStr) {
                                super.onSucceed(what, jsonStr);
                                List<SvrProps> svrPropsList =
                                        new Gson().fromJson(jsonStr, new TypeToken<List<SvrProps>>() {
                                        }.getType());
                                for (SvrProps svrProps : svrPropsList) {
                                    // The line-station version is not stored here. When it differs
                                    // from the stored one, getLineStation refetches, and that
                                    // method stores the version only after the data parses.
                                    if (CommonUtils.equals("QRCODE.LSVER", svrProps.getKey())) {
                                        if (!CommonUtils.equals(LineStationUtils.getVersion(), svrProps.getValue())) {
                                            getLineStation();
                                        }
                                    } else if (CommonUtils.equals(svrProps.getKey(), "APP.GH.COLOR_PALETTES")) {
                                        //形象配色
                                        CareSettingUtils.setColorPlanList(svrProps.getValue());
                                    } else if (CommonUtils.equals(svrProps.getKey(), "APP.NTP.SERVER")) {
                                        //时间同步
                                        MetroSpUtils.put(svrProps.getKey(), svrProps.getValue());
                                        // The NTP server value is stored before a new
                                        // InitTrueTimeAsyncTask starts. A response that contains
                                        // this key starts one task.
                                        InitTrueTimeAsyncTask mTask = new InitTrueTimeAsyncTask();
                                        mTask.execute();
                                    } else if (CommonUtils.equals(svrProps.getKey(), "APP.HEALTHCODE_ENABLED")) {
                                        //健康码
                                        String healthStatus = CacheUtil.get(svrProps.getKey());
                                        MLog.i("lsw_health", svrProps.getKey() + ":" + svrProps.getValue());
                                        // The event is posted only when the value differs from the
                                        // cached one. Example: cached "0" with new "1" posts code
                                        // 1010, and "1" again posts nothing. The new value is
                                        // cached either way.
                                        boolean isSta = !CommonUtils.equals(svrProps.getValue(), healthStatus);
                                        CacheUtil.put(svrProps.getKey(), svrProps.getValue());
                                        if (isSta) {
                                            EventBus.getDefault().post(new BaseActivity.Event(1010, ""));
                                        }
                                    } else if (CommonUtils.equals(svrProps.getKey(), "APP.GRAY_THEME")) {
                                        //黑灰色主题
                                        if (CommonUtils.equals(svrProps.getValue(), "1")) {
                                            EventBus.getDefault().post(new BaseActivity.Event(1007, ""));
                                        } else {
                                            if (MetroApp.isGrayTheme()) {
                                                EventBus.getDefault().post(new BaseActivity.Event(1008, ""));
                                            }
                                        }
                                        CacheUtil.put(svrProps.getKey(), svrProps.getValue());
                                    } else if (CommonUtils.equals(svrProps.getKey(), "APP.OCOC.CAPTION")) {
                                        //优惠文字
                                        if (svrProps.getValue() != null) {
                                            // The caption value is a JSON object whose "BOTTON"
                                            // and "TAB" entries are cached under separate keys.
                                            // The raw value is not cached under its own key.
                                            Map<String, String> maps = JSONUtil.toStringMap(svrProps.getValue());
                                            CacheUtil.put("APP.OCOC.CAPTION_BOTTON", maps.get("BOTTON"));
                                            CacheUtil.put("APP.OCOC.CAPTION_TAB", maps.get("TAB"));
                                        }
                                    } else {
                                        // Every key with no branch of its own is stored in both
                                        // MetroSpUtils and CacheUtil.
                                        MetroSpUtils.put(svrProps.getKey(), svrProps.getValue());
                                        CacheUtil.put(svrProps.getKey(), svrProps.getValue());
                                    }
                                }
                                //刷新是否开通过多张票面
                                MetroQrCodeManager.putMulTickEnter();
                            }
                        });
    }

    /**
     * 获取整体灰色状态
     */
    public void getGrayMode() {
        if (!UserLoginInfoUtil.isLogined()) {
            return;
        }
        String url = ApiService.URL_GET_GRAY_MODE;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url,
                        params,
                        new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onSucceed(int what, String jsonStr) {
                                super.onSucceed(what, jsonStr);
                            }
                        });
    }

    /**
     * 获取基站气泡半径参数
     */
    public void getBSpprops() {
        MLog.i(getName(), "getBSpprops");
        String url = ApiService.URL_GET_BS_PROPS;
        Map<String, Object> params = new HashMap<>();
        // Eight keys are requested in a single comma-joined string.
        params.put("keys",
                "APP.SCAN_INTERVAL,APP.SCAN_STANDBY_INTERVAL,"
                        + "APP.UPLOAD_DATA_TIME_WINDOW,APP.CID_SCAN_MAX_LOCATION_RADIUS,APP.UPLOAD_DATA_COUNT,"
                        + "APP.CID_SACN_MAX_LOCATION_ACCUREACY,"
                        + "APP.COLLECT_PRIORITY,APP.CID_IS_ATUO_SCAN");
        params.put("version", "latest");
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url,
                        params,
                        new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onSucceed(int what, String jsonStr) {
                                super.onSucceed(what, jsonStr);
                                List<SvrProps> svrPropsList =
                                        new Gson().fromJson(jsonStr, new TypeToken<List<SvrProps>>() {
                                        }.getType());
                                Map<String, String> stationAuto = new HashMap<>();
                                for (SvrProps svrProps : svrPropsList) {
                                    if (CommonUtils.equals("APP.SCAN_INTERVAL", svrProps.getKey())
                                            || CommonUtils.equals("APP.SCAN_STANDBY_INTERVAL",
                                            svrProps.getKey())
                                            || CommonUtils.equals("APP.UPLOAD_DATA_COUNT", svrProps.getKey())
                                            || CommonUtils.equals("APP.CID_SCAN_MAX_LOCATION_RADIUS",
                                            svrProps.getKey())
                                            || CommonUtils.equals("APP.CID_SACN_MAX_LOCATION_ACCUREACY",
                                            svrProps.getKey())
                                            || CommonUtils.equals("APP.UPLOAD_DATA_TIME_WINDOW",
                                            svrProps.getKey())) {
                                        // The six numeric keys are stored as ints. Example: "30"
                                        // is stored as 30. A non-numeric value is logged and
                                        // skipped, and the other keys still get processed.
                                        try {
                                            int values = Integer.valueOf(svrProps.getValue());
                                            MetroSpUtils.put(svrProps.getKey(), values);
                                        } catch (NumberFormatException e) {
                                            MLog.exception(e);
                                        }
                                    } else if (svrProps.getKey()
                                            .startsWith("APP.CID_IS_ATUO_SCAN_")) {
                                        // Response keys carrying a suffix after the prefix are
                                        // kept by their suffix. Example:
                                        // "APP.CID_IS_ATUO_SCAN_123" is stored as "123" in
                                        // stationAuto.
                                        String tgtId =
                                                svrProps.getKey().replaceAll("APP.CID_IS_ATUO_SCAN_", "");
                                        stationAuto.put(tgtId, svrProps.getValue());
                                    } else if (CommonUtils.equals("APP.COLLECT_PRIORITY", svrProps.getKey())) {
                                        Map<String, Integer> collectType =
                                                JSONUtil.toMap(svrProps.getValue(), Integer.class);

                                        // The larger priority wins, and a tie picks "cid".
                                        // Example: {"cid":1,"ble":2} stores "ble", and
                                        // {"cid":2,"ble":2} stores "cid".
                                        int cid = collectType.get("cid");
                                        int ble = collectType.get("ble");
                                        MetroSpUtils.put(svrProps.getKey(), ble > cid ? "ble" : "cid");
                                    }
                                }

                                // The map is serialized and cached on every response, even when it
                                // is empty, and it replaces the earlier set.
                                CacheUtil.put("sp_key_station_collect_rough",
                                        JSONUtil.toString(stationAuto));
                            }
                        });
    }

    /**
     * 获取引导页数据
     */
    public void getGuideData() {
        MLog.i(getName(), "getGuideData");
        String url = "https://guide.example/app/application/guide";
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", TimeUtils.getNowTimeInFormat());
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonStr) {
                        super.onSucceed(what, jsonStr);
                        // A response identical to the stored one changes nothing, and no image is
                        // downloaded again.
                        if (CommonUtils.equals(jsonStr, MetroSpUtils.getString("SplashResultJson", null))) {
                            return;
                        } else {
                            // If parsing fails, only the jump URL is cleared. The stored JSON
                            // stays the same, so the same response is processed again next time.
                            SplashData splashData = JSONUtil.toBean(jsonStr, SplashData.class);
                            if (splashData != null) {
                                String url = splashData.getPicturl();
                                // The raw JSON, jump URL, seconds and image URL are stored before
                                // the preload starts, so they are saved even if the image fails to
                                // load.
                                MetroSpUtils.put("SplashResultJson", jsonStr);
                                MetroSpUtils.put("SplashJumpUrl", splashData.getUrl());
                                MetroSpUtils.put("SplashSecondNum", splashData.getSecondnum());
                                MetroSpUtils.put("SplashImageUrl", url);
                                downloadImage(url);
                            } else {
                                MetroSpUtils.put("SplashJumpUrl", "");
                            }
                        }
                    }
                });
    }

    public static double getDistance(int txPower, /*平均数据*/
                                     int rssi/*实时数据*/) {
        // Distance estimate with the exponent divisor fixed at 10 * 2.5 = 25. Both txPower and
        // rssi go through Math.abs, so their signs are ignored. Example: txPower = -60 and
        // rssi = -70 give 10^((70 - 60) / 25) = 10^0.4, about 2.51.
        return Math.pow(10d, ((double) Math.abs(rssi) - Math.abs(txPower)) / (10 * 2.5));
    }

    /**
     * Parsed guide response. getGuideData reads picturl, url and secondnum from it.
     */
    public static class SplashData {
        private String Id;
        private String create_time;
        private String picturl;
        private int secondnum;
        private String url;

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setPicturl(String picturl) {
            this.picturl = picturl;
        }

        public void setSecondnum(int secondnum) {
            this.secondnum = secondnum;
        }

        public void setId(String id) {
            Id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getPicturl() {
            return picturl;
        }

        public int getSecondnum() {
            return secondnum;
        }

        public String getId() {
            return Id;
        }

        public String getUrl() {
            return url;
        }
    }

    public void downloadImage(final String url) {
        MLog.i(getName(), "downloadImage" + ":" + url);
        // With no URL, nothing is loaded and no ready marker is written.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final String finalUrl = url;
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        // override with a single size sets both width and height to the screen width. Example: a
        // 1080-pixel-wide screen gives a 1080 × 1080 center-cropped image.
        int screen_width = display.getWidth();
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(screen_width)
                .error(com.melrerex.gzmetro.R.drawable.splash_screen)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        // The load uses the application context, so it is not tied to the service's lifecycle.
        // preload fetches into Glide's cache without a view.
        Glide.with(MetroApp.getAppInstance())
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide go on with its normal failure handling, which
                        // includes the error drawable. No ready marker is written on failure.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {

                        // 图片准备就绪的回调
                        CacheUtil.put(finalUrl + "_ready", "true");
                        // The marker "<url>_ready" = "true" is written only once the image has
                        // loaded. Returning false lets Glide finish the request as usual.
                        return false;
                    }
                }).apply(options).preload();
    }

    public void uploadDeviceInfo(String countrycd) {
        MLog.empty();
    }

    /**
     * Handles both EventBus posts and direct calls from onStartCommand. INIT_NETWORK_DATA (the main
     * screen's start) fetches the start data, INIT_AFTER_LOGIN the signed-in user's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(Event event) {
        // Codes with no case, such as START_SERVICE or -1 from onStartCommand, reach the default
        // branch and do nothing.
        switch (event.getCode()) {
            case Event.INIT_NETWORK_DATA:
                delayInit();
                getsvrprops();
                // Base-station props are fetched only when GSM collection is turned on, both here
                // and for URL_GET_BS_PROPS.
                if (Define.IS_OPEN_GSM) {
                    getBSpprops();
                }
                getAgreement();
                break;
            case Event.INIT_AFTER_LOGIN:
                getUserInfo();
                getPushTag();
                getAuthData();
                getCardType();
                break;
            case Event.URL_U_FACE_AUTH_INFO:
                getAuthData();
                break;
            case Event.URL_GET_CARD_TYPE:
                getCardType();
                break;
            case Event.URL_GET_PUSH_TAG:
                getPushTag();
                break;
            case Event.URL_GET_LINE_STATION:
                getLineStation();
                break;
            case Event.URL_GET_PROPS:
                getsvrprops();
                break;
            case Event.URL_GET_BS_PROPS:
                if (Define.IS_OPEN_GSM) {
                    getBSpprops();
                }
                break;
            case Event.URL_SPLASH_IMAGE:
                getGuideData();
                break;
            case Event.UPLOAD_DEVICE_DATA:
                // Only UPLOAD_DEVICE_DATA, URL_PUSH_LOCATION and DOWNLOAD_IMAGE use the event's
                // content.
                uploadDeviceInfo(event.getContent());
                break;
            case Event.URL_PUSH_LOCATION:
                pushLocation(event.getContent());
                break;
            case Event.URL_CODE_SCHEME_INFO_NPS:
                getcodeData();
                break;
            case Event.CHECK_LAST_TRAIN:
                checkTrains();
                break;
            case Event.DOWNLOAD_IMAGE:
                downloadImage(event.getContent());
                break;
            // This only schedules the delayed import check and does no network fetch.
            case Event.INIT_LINE_STATION:
                delayInit();
                break;
            default:
                MLog.empty();
                break;
        }
    }

    public void pushLocation(String result) {
        MLog.i(getName(), "pushLocation" + ":" + result);
        final long nowTime = System.currentTimeMillis();
        // Pushes are throttled to one per 120,000 ms (two minutes), measured from the last
        // success. Example: after a success at t = 0, a call at t = 90,000 is dropped and one at t
        // = 125,000 is sent. A failed push does not start a new window.
        if (nowTime - oldTime < 120000L) {
            return;
        }

        // The location arrives as a JSON string in the event content and is parsed before the
        // login check.
        Map<String, Object> mapLocation = JSONUtil.toMap(result);
        if (!UserLoginInfoUtil.isLogined()) {
            return;
        }
        String url = ApiService.URL_PUSH_LOCATION;
        Map<String, Object> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("lbstime", TimeUtils.getNowTimeInFormat());
        // Each field is copied from the parsed map. A key the map lacks is sent with a null value.
        params.put("latitude", mapLocation.get("latitude"));
        params.put("longitude", mapLocation.get("longitude"));
        params.put("address", mapLocation.get("address"));
        params.put("accuracy", mapLocation.get("accuracy"));
        params.put("errcode", mapLocation.get("errcode"));
        new NoUtils
                .Builder()
                .setToastError(false)
                .send(url,
                        params,
                        new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onStart(int what) {
                                super.onStart(what);
                            }

                            @Override
                            public void onSucceed(int what, String jsonStr) {
                                super.onSucceed(what, jsonStr);
                                // The throttle window is measured from when this call started, not
                                // from when the response arrived.
                                oldTime = nowTime;
                            }
                        });
    }

    /**
     * Static log tag shared by the static and instance methods.
     */
    public static String getName() {
        return "InterflowService";
    }

    /**
     * Work codes for receive. Codes 1000–1011 are network fetches, 2001–2002 are local tasks and
     * 3001 is the train check. START_SERVICE is handled only by onStartCommand.
     */
    public static class Event {

        /**
         * An intent carrying this code and no content only starts the service.
         */
        public static final int START_SERVICE = 9999;

        public static final int INIT_NETWORK_DATA = 1000;
        public static final int URL_GET_PUSH_TAG = 1001;
        public static final int URL_GET_LINE_STATION = 1002;
        public static final int URL_GET_PROPS = 1003;
        public static final int URL_GET_BS_PROPS = 1004;
        public static final int URL_SPLASH_IMAGE = 1005;
        public static final int UPLOAD_DEVICE_DATA = 1006;
        public static final int URL_PUSH_LOCATION = 1007;
        public static final int URL_CODE_SCHEME_INFO_NPS = 1008;
        public static final int URL_U_FACE_AUTH_INFO = 1009;
        public static final int URL_GET_CARD_TYPE = 1010;
        public static final int INIT_AFTER_LOGIN = 1011;

        public static final int CHECK_LAST_TRAIN = 3001;

        public static final int DOWNLOAD_IMAGE = 2001;
        public static final int INIT_LINE_STATION = 2002;


        private int code;
        /**
         * Payload for the codes that need one. It is null when the event is built with the
         * one-argument constructor.
         */
        private String content;

        public Event(int code) {
            this.code = code;
        }

        public Event(int code, String content) {
            this.code = code;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
