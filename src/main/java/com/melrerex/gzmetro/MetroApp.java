/*
 * Holds process-wide state and helpers for the app, and runs startup in onCreate. Startup stores
 * the static context and instance, installs crash handlers that post event 1009 on EventBus, and
 * calls create(). create() starts services for a signed-in user, builds cache paths, applies
 * language and version rules, and loads AppSettings. AMap location runs either as a one-shot
 * client or through the shared aLocationClient; successful fixes are cached under the
 * LOCATION_LAST_* keys and posted as event 1007. Third-party SDK setup waits for the
 * privacy-consent flag and guards itself with run-once markers.
 */
package com.melrerex.gzmetro;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.ShowImageFromWebActivity;
import com.melrerex.gzmetro.define.AppSettings;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.EmergencyInfo;
import com.melrerex.gzmetro.model.FlowControlInfo;
import com.melrerex.gzmetro.model.MetroLocation;
import com.melrerex.gzmetro.model.RoadMapUpdateInfo;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.bean.PhotoBean;
import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.module.Scan.activity.ScanMediumActivity;
import com.melrerex.gzmetro.module.SmartTravel.service.TravelRemindService;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.service.GSMService;
import com.melrerex.gzmetro.service.InterflowService;
import com.melrerex.gzmetro.util.AppLanguageUtils;
import com.melrerex.gzmetro.util.AppShortCutUtil;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.RoadMapUpdateUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
import com.melrerex.gzmetro.view.listener.OnDataLoadListener;
import com.melrerex.gzmetro.web.NetparamsHelper;
import com.baidu.location.LocationClient;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.exception.NeverCrash;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.jxccp.im.chat.manager.JXImManager;
import com.mob.MobSDK;
import com.secneo.sdk.Helper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MetroApp extends android.app.Application {
    /**
     * CacheUtil key for the time in milliseconds of the last fix whose AMap error code was 0;
     * startAMapOnce compares it against a 5-minute window.
     */
    public static final String LOCATION_LAST_TIME = "LOCATION_LAST_TIME";
    /**
     * CacheUtil key for the JSON of the MetroLocation that goes with LOCATION_LAST_TIME.
     */
    public static final String LOCATION_LAST_DATA = "LOCATION_LAST_DATA";
    /**
     * CacheUtil boolean read by hasAgreePrivacy; startAMapOnce, both startAMap variants and
     * initSDK return at once while it is not true.
     */
    public static final String AGREE_PRIVACY = "AGREE_PRIVACY__";
    /**
     * Kept in OnWorkSpUtils rather than CacheUtil, unlike AGREE_PRIVACY.
     */
    public static final String AGREE_PRIVACY_CHANGE = "AGREE_PRIVACY_CHANGE";

    public static String DEFAULT_BOOT_PAGE = "qrcodePage";
    /**
     * Application context, set in onCreate and null before it; attachBaseContext checks it to
     * decide whether to wrap the base context with the stored language.
     */
    public static Context mContext;
    /**
     * Only read and written through getHasCopyDataBase and sethasCopyDataBase; copyAppDataBase
     * does not touch it.
     */
    private boolean hasCopyDataBase = false;
    /**
     * Volatile so the double-checked read in getAppUtil sees the value onCreate stored from any
     * thread.
     */
    private volatile static MetroApp instance;

    /**
     * Static copy of this Application, used by the static SDK init methods, which have no instance
     * to call getApplicationContext on.
     */
    private static Application application;

    /**
     * Static, so every MetroApp reference shares one chosen start station; clear() resets it along
     * with toStation.
     */
    private static Station fromStation; // 出发站
    private static Station toStation; // 到达站
    private static boolean toMetroPage = false;// 是否切換到了metro頁面
    /**
     * 底图是否需要更新
     */
    private boolean needUpdate;
    /**
     * Only read and written through its getter and setter.
     */
    private boolean needUpdateAfterMap;
    /**
     * 缓存数据根路径
     */
    private String cachePath;
    /**
     * Absolute path of the app's cache directory with a trailing separator, set in initialize().
     */
    private String fileSystemCachePath;
    /**
     * Number of activities currently between onStart and onStop, kept by registerLifecycle;
     * isAppOnBackground treats 0 as background.
     */
    private static int activePageCount;

    /**
     * Request code passed to startActivityForResult in checkNetAndCode, so the calling activity
     * sees 2 in onActivityResult.
     */
    private static final int SCANNIN_CODE = 2;

    /**
     * 缓存底图更新信息
     */
    private RoadMapUpdateInfo roadMapNeedUpdateInfo;

    /**
     * The statics are assigned before create() because create() and the methods it calls reach the
     * context through getAppInstance().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        instance = this;
        mContext = getApplicationContext();
        // Runs before create(); initSDK keeps its run-once KEY_HAS_INIT_SDK flag in this same
        // store.
        OnWorkSpUtils.clear();
        create();
        // Both handlers post BaseActivity.Event with code 1009 and an empty payload, one for
        // main-thread crashes and one for other threads.
        NeverCrash.getInstance()
                .setDebugMode(false)
                .setMainCrashHandler((t, e) -> {
                    EventBus.getDefault().post(new BaseActivity.Event(1009, ""));
                    MLog.i("Gzmetro", "主线程异常");

                }).setUncaughtCrashHandler((t, e) -> {
                    EventBus.getDefault().post(new BaseActivity.Event(1009, ""));
                    MLog.i("Gzmetro", "子线程异常");

                }).register(this);
        // Registered after create(), so activity counting starts once startup work is done.
        registerLifecycle();
    }

    /**
     * Only onActivityStarted and onActivityStopped change state; the other callbacks just call
     * MLog.empty().
     */
    private void registerLifecycle(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MLog.empty();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Start and stop are paired per activity, so the count is the number of started
                // activities, e.g. one screen visible gives 1.
                activePageCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                MLog.empty();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MLog.empty();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activePageCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                MLog.empty();
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                MLog.empty();
            }
        });
    }

    /**
     * Returns the application context stored in onCreate, not this Application; null if called
     * before onCreate.
     */
    public static Context getAppInstance() {
        return mContext;
    }


    /**
     * Returns the instance stored by onCreate; the locked block only runs when nothing has been
     * stored yet.
     */
    public static MetroApp getAppUtil() {
        if (instance == null) {
            synchronized (MetroApp.class) {
                if (instance == null) {
                    instance = new MetroApp();
                }
            }
        }
        return instance;
    }

    /**
     * Blanks the entry by storing an empty string under the key rather than removing it;
     * initLocalConfig uses it for the old map index keys.
     */
    public void cleanCache(String key) {
        CacheUtil.put(key, "");
    }


    /**
     * Receives a MetroLocation built from every AMap callback, including fixes with a non-zero
     * error code.
     */
    public interface MetroLocationListener {
        void onLocationChanged(MetroLocation mLocation);
    }

    /**
     * 仅启动定位一次
     *
     * @param mLocationListener
     */
    public void startAMapOnce(MetroLocationListener mLocationListener, boolean isNew) {
        // Without privacy consent the listener is never called. With isNew false, a cached fix
        // younger than 300000 ms is returned directly and no client is created: last fix at T,
        // call at T+299999 uses the cache; at T+300000 the test fails and a live fix is requested.
        if (!hasAgreePrivacy()) {
            return;
        }
        if (!isNew) {
            long lastTime = CacheUtil.getLong(LOCATION_LAST_TIME);
            if (System.currentTimeMillis() - lastTime < 5 * 60 * 1000) {
                MetroLocation metroLocation = JSONUtil.toBean(CacheUtil.get(LOCATION_LAST_DATA), MetroLocation.class);
                // If the cached JSON does not turn into a bean, the method falls through and asks
                // for a live fix.
                if (metroLocation != null) {
                    mLocationListener.onLocationChanged(metroLocation);
                    return;
                }

            }

        }
        MLog.i("gzMetro", "启动高德定位");
        AMapLocationClient locationClient = null;
        // Construction exceptions are swallowed; locationClient then stays null and the method
        // returns without ever calling the listener.
        try {
            //初始化定位
            locationClient = new AMapLocationClient(MetroApp.getAppInstance());
        } catch (Exception e) {
            MLog.empty();
        }
        if (locationClient == null) {
            return;
        }
        MLog.i("gzMetro", "调用一次定位");
        // Final copy so the anonymous listener can destroy its own client after the first
        // callback.
        final AMapLocationClient onceClient = locationClient;
        // 设置高德定位返回监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Payload for event 1007; errcode is included because failed fixes are posted as
                // well.
                Map<String, Object> params = new HashMap<>();
                params.put("latitude", amapLocation.getLatitude());
                params.put("longitude", amapLocation.getLongitude());
                params.put("address", amapLocation.getAddress());
                params.put("accuracy", amapLocation.getAccuracy());
                params.put("errcode", amapLocation.getErrorCode());
                // The listener and the event get the fix whatever its error code; only the cache
                // write below is limited to code 0.
                MetroLocation metroLocation = new MetroLocation(amapLocation);
                long now = System.currentTimeMillis();
                // Only fixes with error code 0 overwrite the cache read by startAMapOnce.
                if (amapLocation.getErrorCode() == 0) {
                    CacheUtil.put(LOCATION_LAST_TIME, now);
                    CacheUtil.put(LOCATION_LAST_DATA, JSONUtil.toString(metroLocation));
                }
                mLocationListener.onLocationChanged(metroLocation);
                EventBus.getDefault().post(new InterflowService.Event(1007, JSONUtil.toString(params)));
                // The client is destroyed after its first callback, whether or not the fix
                // succeeded, so each call uses a fresh client.
                onceClient.onDestroy();
            }
        });
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode with the latest-fix option; only one callback is expected before onDestroy.
        locationOption.setOnceLocationLatest(true);
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Shared continuous client; startAMapClient destroys and replaces it on every start, stopAMap
     * pauses it, and destoryAMap destroys it without clearing the field.
     */
    public AMapLocationClient aLocationClient = null;
    public AMapLocationClientOption aLocationOption = null;

    /**
     * 启动持续地图定位
     *
     * @param mLocationListener 定位回调
     * @param interval          定位间隔（秒）
     */
    public void startAMap(MetroLocationListener mLocationListener, int interval) {
        // Interval is in seconds and is converted to milliseconds, e.g. 5 becomes 5000. Fixes are
        // cached and posted as event 1007 just as in startAMapOnce, but the client keeps running
        // until stopped or replaced.
        if (!hasAgreePrivacy()) {
            return;
        }
        // Stops a running client first; startAMapClient then destroys it and builds a new one with
        // the new listener.
        if (aLocationClient != null && aLocationClient.isStarted()) {
            aLocationClient.stopLocation();
        }
        MLog.i("gzMetro", "启动高德定位");
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                Map<String, Object> params = new HashMap<>();
                params.put("latitude", amapLocation.getLatitude());
                params.put("longitude", amapLocation.getLongitude());
                params.put("address", amapLocation.getAddress());
                params.put("accuracy", amapLocation.getAccuracy());
                params.put("errcode", amapLocation.getErrorCode());
                MetroLocation metroLocation = new MetroLocation(amapLocation);
                long now = System.currentTimeMillis();
                if (amapLocation.getErrorCode() == 0) {
                    CacheUtil.put(LOCATION_LAST_TIME, now);
                    CacheUtil.put(LOCATION_LAST_DATA, JSONUtil.toString(metroLocation));
                }
                mLocationListener.onLocationChanged(metroLocation);
                EventBus.getDefault().post(new InterflowService.Event(1007, JSONUtil.toString(params)));

            }
        };
        // Only one continuous listener is active at a time, since the new client replaces the old
        // one.
        startAMapClient(mAMapLocationListener, interval * 1000);
    }

    /**
     * Starts aLocationClient anew with the listener, continuous, high accuracy, every intervalMillis.
     */
    private void startAMapClient(AMapLocationListener mAMapLocationListener, long intervalMillis) {
        // The previous client is destroyed first. If construction throws, aLocationClient stays
        // null and nothing is started.
        if (aLocationClient != null) {
            // Destroying before reassigning releases the old client's listener and resources
            // before the new one starts.
            aLocationClient.onDestroy();
            aLocationClient = null;
        }
        try {
            //初始化定位
            aLocationClient = new AMapLocationClient(MetroApp.getAppInstance());
        } catch (Exception e) {
            MLog.empty();
        }
        if (aLocationClient == null) {
            return;
        }
        // 设置高德定位返回监听
        aLocationClient.setLocationListener(mAMapLocationListener);
        // 初始化定位参数
        aLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        aLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位请求时间间隔
        aLocationOption.setOnceLocation(false);
        // Milliseconds between fixes, e.g. 2000 for the raw-listener variant.
        aLocationOption.setInterval(intervalMillis);
        aLocationClient.setLocationOption(aLocationOption);
        aLocationClient.startLocation();
    }

    /**
     * Continuous location that hands every AMap fix straight to the listener, at AMap's default
     * interval (2 s).
     */
    public void startAMap(AMapLocationListener aMapLocationListener) {
        if (!hasAgreePrivacy()) {
            return;
        }
        if (aLocationClient != null && aLocationClient.isStarted()) {
            aLocationClient.stopLocation();
        }
        // Unlike the MetroLocationListener variant, fixes are not cached under the LOCATION_LAST_*
        // keys and no 1007 event is posted.
        startAMapClient(aMapLocationListener, 2000);
    }

    /**
     * Pauses the shared client but keeps it; the next startAMap call still destroys and replaces
     * it.
     */
    public void stopAMap() {
        if (aLocationClient != null && aLocationClient.isStarted()) {
            aLocationClient.stopLocation();
        }
    }

    /**
     * The field keeps pointing at the destroyed client; startAMapClient calls onDestroy on it
     * again before replacing it.
     */
    public void destoryAMap() {
        if (aLocationClient != null) {
            aLocationClient.onDestroy();
        }
    }

    /**
     * Returns the static set in onCreate, the same object as instance once onCreate has run.
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Runs in this order: MobSDK consent is withheld, services start for a signed-in user, paths
     * and cached data are set up, language and version rules are applied, AppSettings are loaded,
     * and NoHttp is initialised last.
     */
    public void create() {
        // 同意隐私协议前先不授权
        MobSDK.submitPolicyGrantResult(false);
        /**
         * 已登录时启动服务
         */
        if (!TextUtils.isEmpty(UserLoginInfoUtil.getUserId()) && Define.IS_OPEN_GSM) {
            // GSMService starts only when a user id is cached and Define.IS_OPEN_GSM is on.
            Intent intent = new Intent(getAppInstance(), GSMService.class);
            getAppInstance().startService(intent);
        }
        if (!TextUtils.isEmpty(UserLoginInfoUtil.getUserId())) {
            // TravelRemindService needs only a cached user id.
            Intent remindServiceIntent = new Intent(getAppInstance(), TravelRemindService.class);
            getAppInstance().startService(remindServiceIntent);
        }
        // initialize() must run before initLocalConfig, because it builds the cache paths and
        // reads the stored road map update info.
        initialize();
        initLocalConfig();
        persistLoad();
        NoUtils.initNoHttp();
    }


    /**
     * Consent flag stored in CacheUtil under AGREE_PRIVACY.
     */
    public static boolean hasAgreePrivacy() {
        return CacheUtil.getBoolean(AGREE_PRIVACY);
    }

    /**
     * Stores false rather than removing the key, so hasAgreePrivacy reports false afterwards.
     */
    public static void cleanAgreePrivacy() {
        CacheUtil.put(AGREE_PRIVACY, false);
    }

    public static boolean hasAgreePrivacyChange() {
        return OnWorkSpUtils.getBoolean(AGREE_PRIVACY_CHANGE, false);
    }

    public static void setAgreePrivacyChange() {
        OnWorkSpUtils.put(AGREE_PRIVACY_CHANGE, true);
    }

    /**
     * Each call after consent grants MobSDK consent again, but the remaining setup runs only once,
     * guarded by KEY_HAS_INIT_SDK. The flag is written before the SDK calls, so a later call
     * returns early even if one of them failed. Each SDK block has its own try, so one failure is
     * reported through MobclickAgent.reportError and does not skip the rest.
     */
    public void initSDK() {
        if (!hasAgreePrivacy()) {
            return;
        }
        MobSDK.submitPolicyGrantResult(true);

        if (OnWorkSpUtils.getBoolean("KEY_HAS_INIT_SDK", false)) return;

        OnWorkSpUtils.put("KEY_HAS_INIT_SDK", true);
        MLog.i("lswinit", "##################初始化##################");
        //设置高德同意隐私权限隐私权益协议情况
        MapsInitializer.updatePrivacyShow(MetroApp.getAppInstance(), true, true);
        MapsInitializer.updatePrivacyAgree(MetroApp.getAppInstance(), true);
        ServiceSettings.updatePrivacyShow(MetroApp.getAppInstance(), true, true);
        ServiceSettings.updatePrivacyAgree(MetroApp.getAppInstance(), true);
        //初始化友盟
        try {
            String apikey = "GUANFANG";
            // preInit comes before init; the same channel string, apikey, is passed to both.
            UMConfigure.preInit(application, "YOUR_UMENG_APP_KEY", apikey);
            UMConfigure.init(application, "YOUR_UMENG_APP_KEY", apikey, 0, "");
            // First analytics event, sent right after UMeng is initialised.
            UMengUtils.onEvent("app_enter");
        } catch (Exception e) {
            MLog.empty();
            MobclickAgent.reportError(application, e);
        }

        try {
            Helper.install(application);
        } catch (Exception e) {
            MLog.empty();
            MobclickAgent.reportError(application, e);
        }
        try {
            // Push is initialised before the alias is set, since setJpushAlias relies on the push
            // SDK.
            initPush();

            UserLoginInfoUtil.setJpushAlias();
        } catch (Exception e) {
            MLog.empty();
            MobclickAgent.reportError(application, e);
        }

        CacheUtil.cleanRunningData();
    }


    /**
     * Holds registerApp's result; while it is false, each initWechat call tries to register again.
     */
    public boolean mHasWxPayRegistered;
    public void initWechat(){
        if(!mHasWxPayRegistered){
            IWXAPI wxapi = WXAPIFactory.createWXAPI(MetroApp.getAppInstance(), "YOUR_WECHAT_APP_ID");
            mHasWxPayRegistered = wxapi.registerApp("YOUR_WECHAT_APP_ID");
        }
    }

    /**
     * Runs at most once per run-data marker: INIT_PUSH_SDK is set even when init throws, so a
     * failed init is not retried. Auto wakeup is turned off before init.
     */
    public static void initPush() {
        if (TextUtils.isEmpty(CacheUtil.getRunningData("INIT_PUSH_SDK"))) {
            try {
                JPushInterface.setDebugMode(false);
                JCollectionAuth.enableAutoWakeup(application, false);
                JPushInterface.init(application);
            } catch (Exception e) {
                MLog.empty();
                MobclickAgent.reportError(application, e);
            }
            CacheUtil.setRunningData("INIT_PUSH_SDK", "1");
        }
    }

    /**
     * Same run-once pattern with INIT_SHARE_SDK; consent is submitted again right after
     * MobSDK.init.
     */
    public static void initShareSdk() {
        if (TextUtils.isEmpty(CacheUtil.getRunningData("INIT_SHARE_SDK"))) {
            try {
                MobSDK.init(application);
                MobSDK.submitPolicyGrantResult(true, null);
            } catch (Exception e) {
                MLog.empty();
                MobclickAgent.reportError(application, e);
            }
            CacheUtil.setRunningData("INIT_SHARE_SDK", "1");
        }
    }

    /**
     * Same run-once pattern with INIT_BJMETRO_SDK; the marker is set even when registration
     * throws.
     */
    public static void initBJMetroSdk() {
        if (TextUtils.isEmpty(CacheUtil.getRunningData("INIT_BJMETRO_SDK"))) {
            try {
                // SDK 初始化
                com.belnovik.subwaycode.sdk.common.RPSDK.getInstance().registerRPSDK(application);
                MLog.i("BJMetro","北京地铁初始化");
            } catch (Exception e) {
                MLog.empty();
                MobclickAgent.reportError(application, e);
            }
            CacheUtil.setRunningData("INIT_BJMETRO_SDK", "1");
        }
    }

    /**
     * Same run-once pattern with INIT_CHATBOT_SDK; debug mode is switched on after init.
     */
    public static void initChatBotSdk() {
        if (TextUtils.isEmpty(CacheUtil.getRunningData("INIT_CHATBOT_SDK"))) {
            try {
                JXImManager.getInstance().init(application, "YOUR_CHATBOT_APP_KEY");
                JXImManager.getInstance().setDebugMode(true);
            } catch (Exception e) {
                MLog.empty();
                MobclickAgent.reportError(application, e);
            }
            CacheUtil.setRunningData("INIT_CHATBOT_SDK", "1");
        }
    }


    /**
     * 初始化本地差异化配置
     */
    private void initLocalConfig() {
        // With default "zh", the device-locale branch runs only when the stored value is empty. In
        // that branch any locale language containing "zh" gives "zh" and every other one gives
        // "en", e.g. "fr" becomes "en".
        String languageCode = CacheUtil.get("Language", "zh");
        if (TextUtils.isEmpty(languageCode)) {
            String language = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            if (language.contains("zh")) {
                CacheUtil.put("Language", "zh");
                setLanguageCode("zh");
            } else {
                CacheUtil.put("Language", "en");
                setLanguageCode("en");
            }
        }else {
            setLanguageCode(languageCode);
        }
        // Read before the block below can rewrite it, so the check against 158 uses the value
        // stored before this start.
        int versionCode = MetroSpUtils.getInt("key_version_num", 0);
        boolean version_isWork = MetroSpUtils.getBoolean("key_version_release", true);
        int versionNum = VirtualNativeUtils.getVersionCode();
        // A mismatch between the stored release flag (default true) and Define.IS_WORK_SERVICE
        // clears user info and the whole CacheUtil store, then stores the current version code and
        // flag.
        if (version_isWork != Define.IS_WORK_SERVICE) {
            UserLoginInfoUtil.clearUserinfo();
            CacheUtil.clear();
            MetroSpUtils.put("key_version_num", versionNum);
            MetroSpUtils.put("key_version_release", Define.IS_WORK_SERVICE);
        }
        // key_version_num is only written in the block above, so while it stays at its default 0
        // these six keys are blanked on every start.
        if (versionCode < 158){//清除老版本地图下的文件夹索引
            getAppUtil().cleanCache("land_mark");
            getAppUtil().cleanCache("letter_position");
            getAppUtil().cleanCache("letter");
            getAppUtil().cleanCache("land_mark_en");
            getAppUtil().cleanCache("letter_position_en");
            getAppUtil().cleanCache("letter_en");
        }
    }

    /**
     * 当前版本是否第一次
     *
     * @return
     */
    public boolean isFirstLaucher() {
        // The key includes the version name, so each new version name starts as a first launch
        // again until markFirstLaucher(false) is stored for it.
        String saveFirstVersionKey = "is_first_laucher_" + VirtualNativeUtils.getVersionName();
        boolean isFirst = MetroSpUtils.getBoolean(saveFirstVersionKey, true);
        return isFirst;
    }

    /**
     * 首次启动
     */
    public void markFirstLaucher(boolean isFirst) {
        // Writes the per-version flag that isFirstLaucher reads.
        String saveFirstVersionKey = "is_first_laucher_" + VirtualNativeUtils.getVersionName();
        MetroSpUtils.put(saveFirstVersionKey, isFirst);
    }

    /**
     * Stores the current formatted time only when nothing is stored yet, then returns the stored
     * value; updatePath calls it on each start, so the first start's time is kept.
     */
    public String markFirstInstallTime() {
        String key = "firstInstallTime";
        String firstInstallTime = MetroSpUtils.getString(key, "");
        if (TextUtils.isEmpty(firstInstallTime)) {
            firstInstallTime = TimeUtils.getNowTimeInFormat();
            MetroSpUtils.put(key, firstInstallTime);
        }
        return firstInstallTime;
    }

    /**
     * Reads the stored time and falls back to markFirstInstallTime, which stores and returns the
     * current time when it is missing.
     */
    public String getFirstInstallTime() {
        String key = "firstInstallTime";
        String firstInstallTime = MetroSpUtils.getString(key, "");
        if (TextUtils.isEmpty(firstInstallTime)) {
            firstInstallTime = markFirstInstallTime();
        }
        return firstInstallTime;
    }

    /**
     * 获取上次更新时间
     */
    public long getLastUpdateTime() {
        long saveLast = MetroSpUtils.getLong("last_update_time", 0);
        // 0 means nothing is saved yet. The current time is returned and stored under
        // last_update_time.
        if (saveLast == 0) {
            saveLast = System.currentTimeMillis();
            setLastUpdateTime(saveLast);
        }

        return saveLast;
    }

    /**
     * Stored in milliseconds; getLastUpdateTime treats 0 as unset.
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        MetroSpUtils.put("last_update_time", lastUpdateTime);
    }

    /**
     * Default -1 tells the caller that no message update time was ever stored.
     */
    public long getLastUpdateMsgTime() {
        return MetroSpUtils.getLong("last_update_msg_time", -1);
    }

    public void setLastUpdateMsgTime(long lastUpdateTime) {
        MetroSpUtils.put("last_update_msg_time", lastUpdateTime);
    }

    /**
     * Reads "isPromptBefore_" + type, e.g. "isPromptBefore_3"; these keys are separate from the
     * "hasPrompt_" keys used by setHasPrompt and getHasPrompt.
     */
    public boolean isPromptBefore(int type) {
        return MetroSpUtils.getBoolean("isPromptBefore_" + type, false);
    }

    /**
     * Writes "hasPrompt_" + type; getHasPrompt reads the same key with default false.
     */
    public void setHasPrompt(int type, boolean hasPrompt) {
        MetroSpUtils.put("hasPrompt_" + type, hasPrompt);
    }

    public boolean getHasPrompt(int type) {
        return MetroSpUtils.getBoolean("hasPrompt_" + type, false);
    }

    /**
     * Stored in MetroSpUtils; getHasNewDataVersion defaults to false.
     */
    public void setHasNewDataVersion(boolean hasNewDataVersion) {
        MetroSpUtils.put("hasNewDataVersion", hasNewDataVersion);
    }

    public boolean getHasNewDataVersion() {
        return MetroSpUtils.getBoolean("hasNewDataVersion", false);
    }

    /**
     * The data-update prompt of ActivityController, kept as prompt type 0.
     */
    public boolean isPromptBefore() {
        return isPromptBefore(0);
    }

    /**
     * Writes prompt type 0, the key read by isPromptBefore().
     */
    public void markPromptBefore(boolean isPrompt) {
        markPromptBefore(0, isPrompt);
    }

    public void markPromptBefore(int type, boolean isPrompt) {
        MetroSpUtils.put("isPromptBefore_" + type, isPrompt);
    }

    /**
     * mUrl must be non-null. Without '?' or '&' the parameters start with '?': "page" becomes
     * "page?userid=U&token=T&tag=G". When mUrl ends with '?' or '&' they are appended directly,
     * and otherwise '&' is added first. tag comes from tag_flow_control, so an unset value gives
     * "&tag=".
     */
    public String addUserInfo(String mUrl) {
        String userid = UserLoginInfoUtil.getUserId();
        String token = UserLoginInfoUtil.getUserToken();
        if (mUrl.contains("?") || mUrl.contains("&")) {
            if (mUrl.endsWith("?") || mUrl.endsWith("&")) {
                mUrl += "userid=" + userid + "&token=" + token + "&tag=" + MetroSpUtils.getString("tag_flow_control", "");
            } else {
                mUrl += "&userid=" + userid + "&token=" + token + "&tag=" + MetroSpUtils.getString("tag_flow_control", "");
            }

        } else {
            mUrl += "?userid=" + userid + "&token=" + token + "&tag=" + MetroSpUtils.getString("tag_flow_control", "");
        }

        return mUrl;

    }

    /**
     * 判断手机是否支持OpenGL ES 2.0
     *
     * @return
     */
    public boolean isSupportOpenglES2() {
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means 2.0; a 3.0
        // device reports 0x30000 and passes. On SDK 15 and above, emulator fingerprints and models
        // also count as supported.
        final ActivityManager activityManager = (ActivityManager) getAppInstance().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                && (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")));

        return supportsEs2;
    }

    /**
     * 判断是否插入sd卡
     *
     * @return
     */
    public static boolean isSDCardMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount or a removed card returns false.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }


    /**
     * 初始化目录结构
     */
    private void initialize() {
        // Ends with a separator so file names can be appended directly.
        fileSystemCachePath = getAppInstance().getCacheDir()
                .getAbsolutePath() + File.separator;
        MLog.i("lswtest", "fileSystemCachePath:" + fileSystemCachePath);
        // Builds cachePath and msgCenterPath and records the first install time before
        // initCacheData runs.
        updatePath();
        initCacheData();
        // 刷新底图更新信息
        roadMapNeedUpdateInfo = RoadMapUpdateUtil.getCacheRoadMapUpdateInfo();
    }

    /**
     * Reads only the CacheUtil string ("1" or "0"); the SpUtil boolean written by the setter is
     * not consulted here.
     */
    public boolean isCopyLineGraphDataNow() {
        return CommonUtils.equals(CacheUtil.get("IS_LINE_DATA_COPY"), "1");
    }

    public void setCopyLineGraphDataNow(boolean copy) {
        SpUtil.put("IS_LINE_DATA_COPY", copy);
        CacheUtil.put("IS_LINE_DATA_COPY", copy ? "1" : "0");
    }

    /**
     * On the first launch of a version name, TrueTime's cached time data is cleared.
     */
    public void initCacheData() {
        if (this.isFirstLaucher()) {
            // 清除授时
            TrueTime.clearCachedInfo(MetroApp.getAppInstance());
        }
    }

    /**
     * 复制数据库
     */
    public void copyAppDataBase() {
        // Deletes emergency notices and flow-control notices returned by the time query with (-1,
        // now in seconds) when they have an expiry time above 0 or were published at least 21600 s
        // ago. A notice published at S is deleted at S+21600 and kept at S+21599 if it has no
        // expiry. An exception in the first loop skips the second; it is only logged.
        try {
            // 清除到期紧急通告和临时放行信息
            List<EmergencyInfo> lastEmergencyInfos = LogicControl
                    .getEmergencyInfoWithTime(-1, System.currentTimeMillis()
                            / 1000);
            if (lastEmergencyInfos != null) {
                for (EmergencyInfo emergencyInfo : lastEmergencyInfos) {
                    if (emergencyInfo.getExpiredTime() > 0
                            || emergencyInfo.getPublishTime() + 6 * 60 * 60 <= System
                            .currentTimeMillis() / 1000) {
                        LogicControl.deleteEmergencyInfo(emergencyInfo);
                    }
                }
            }

            List<FlowControlInfo> flowControlInfos = LogicControl
                    .getFlowControlInfoWithTime(-1, System.currentTimeMillis()
                            / 1000);
            if (flowControlInfos != null) {
                for (FlowControlInfo flowControlInfo : flowControlInfos) {
                    if (flowControlInfo.getExpiredTime() > 0
                            || flowControlInfo.getPublishTime() + 6 * 60 * 60 <= System
                            .currentTimeMillis() / 1000) {
                        LogicControl.deleteFlowControlInfo(flowControlInfo);
                    }
                }
            }

        } catch (Exception e) {
            MLog.exception(e);
        }
    }
    /**
     * 判断当前网络是否可用
     *
     * @param checkNetByType 1：WIFI，2：移动网络，其他：任意网络
     * @return
     */
    public boolean isNetworkConnected(int checkNetByType) {
        // 获取ConnectivityManager
        ConnectivityManager connectivityManager = (ConnectivityManager) getAppInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        // 1 checks that Wi-Fi is in the CONNECTED state, 2 does the same for mobile data, and any
        // other value asks whether the active network is available.
        switch (checkNetByType) {
            // 判断是否连接的WIFI
            case 1:
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isConnected = wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState();
                break;
            // 判断是否是移动网络
            case 2:
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                isConnected = mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState();
                break;
            default:
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (null != info) {
                    isConnected = info.isAvailable();
                }
                break;
        }

        return isConnected;
    }

    /**
     * 0 falls into the default branch: any active network that reports itself available.
     */
    public boolean isNetworkConnected() {
        return isNetworkConnected(0);
    }

    /**
     * 判断GPS或network是否打开
     *
     * @return true：打开，false：关闭
     */
    public boolean isOPenGPSorNet() {
        // Both checks delegate to MetroPower with the application context.
        return MetroPower.isOPenGPSorNet(getAppInstance());
    }

    public boolean isOPenGPS() {
        return MetroPower.isOPenGPS(getAppInstance());
    }

    public boolean getHasCopyDataBase() {
        return hasCopyDataBase;
    }

    public void sethasCopyDataBase(boolean hasCopyDataBase) {
        this.hasCopyDataBase = hasCopyDataBase;
    }

    @Override
    protected void attachBaseContext(Context base) {//应用内语言切换
        if (getAppInstance() != null) {
            String languageCode = getLanguageCode();
            Context context = AppLanguageUtils.attachBaseContext(base, languageCode);
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(base);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {//应用内语言切换
        super.onConfigurationChanged(newConfig);
        // Applies the stored in-app language again after any configuration change, including a
        // change of system locale.
        onLanguageChange();
    }

    private void onLanguageChange() {
        String languageCode = getLanguageCode();
        MLog.i("lswlanguage", "metroapp配置变更切换语言:" + AppLanguageUtils.getSupportLanguage(languageCode));
        AppLanguageUtils.changeAppLanguage(this
                , AppLanguageUtils.getSupportLanguage(languageCode));
    }


    /**
     * 更新路径
     */
    public void updatePath() {
        // getCachePath builds cachePath lazily; msgCenterPath is derived from it, so it depends on
        // updatePath having run.
        cachePath = getCachePath();
        createDirectory(cachePath);
        msgCenterPath = cachePath + "msgcenter" + File.separator;
        markFirstInstallTime();
    }

    private void createDirectory(String filePath) {
        FileUtil.newFile(filePath);
    }

    public Station getFromStation() {
        // Static stations are shared by every MetroApp reference; clear() nulls both of them.
        return fromStation;
    }

    public void setFromStation(Station station) {
        fromStation = station;
    }

    public Station getToStation() {
        return toStation;
    }

    public boolean getToMetroPage() {
        // Static flag written by setToMetroPage; clear() does not reset it.
        return toMetroPage;
    }

    public void setToMetroPage(boolean toMetroPage) {
        MetroApp.toMetroPage = toMetroPage;
    }

    public void setToStation(Station station) {

        toStation = station;
    }

    public boolean getNeedUpdateAfterMap() {
        return needUpdateAfterMap;
    }

    public void setNeedUpdateAfterMap(boolean needUpdateAfterMap) {
        this.needUpdateAfterMap = needUpdateAfterMap;
    }

    public boolean getNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Holds strong references to activities that callers add and remove themselves; exit()
     * finishes them without removing them, and absolutelyExit and pop change the list.
     */
    private ArrayList<Activity> activityStack = new ArrayList<Activity>();

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束应用，所有activity
     */
    public void exit() {
        // Null entries are skipped; each remaining activity gets finish() and stays in the list.
        for (int i = 0; i < activityStack.size(); i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }


    /**
     * 删除用户信息，结束所有界面
     */
    public void absolutelyExit() {
        // 删除相关缓存信息
        OnWorkSpUtils.clear();
        // 结束所有使用相关业务的界面
        exit();
        // Emptied after exit() so no finished activity stays referenced.
        activityStack.clear();
    }

    public String getCachePath() {
        // Built once as the parent of the cache directory (the app's data folder) plus
        // Define.CACHE_PATH. Subfolder names are appended directly, e.g. getPicPath returns
        // cachePath + "pic" + separator.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = getAppInstance().getCacheDir().getParentFile()
                    + File.separator + Define.CACHE_PATH;
        }
        return cachePath;
    }

    public String getCacheDataPath() {
        // The returned path is not created here, unlike the pic, log and welcome paths.
        return getCachePath() + "dataupdate" + File.separator;
    }

    /**
     * 系统缓存路径
     *
     * @return
     */
    public String getfileSystemCachePath() {

        return fileSystemCachePath;
    }

    public boolean isSameStation() {
        // True only when both stations are set and their Chinese names are equal; a missing
        // station gives false.
        Station from = getFromStation();
        Station to = getToStation();
        boolean isSame = false;
        if (null != from && null != to) {
            isSame = from.getNameCN().equals(to.getNameCN());
        }

        return isSame;
    }

    /**
     * 获取底图更新信息
     *
     * @return
     */
    public synchronized RoadMapUpdateInfo getRoadMapNeedUpdateInfo() {
        // Shares the instance monitor with the setter. initialize() assigns the field directly and
        // does not cache it again.
        return roadMapNeedUpdateInfo;
    }

    /**
     * 设置并缓存底图更新信息
     *
     * @param roadMapNeedUpdateInfo
     */
    public synchronized void setRoadMapNeedUpdateInfo(
            RoadMapUpdateInfo roadMapNeedUpdateInfo) {
        // Keeps the in-memory value and the stored copy in step, so the next start's initialize()
        // reads the same info.
        this.roadMapNeedUpdateInfo = roadMapNeedUpdateInfo;
        RoadMapUpdateUtil.cacheRoadMapUpdateInfo(roadMapNeedUpdateInfo);
    }

    /**
     * 检查网络环境，跳转到扫码界面
     *
     * @param activity
     */
    public void checkNetAndCode(Activity activity) {
        // Uses the any-network check; without a network only the dialog is shown and the scan
        // screen does not open.
        if (!getAppUtil().isNetworkConnected()) {
            DialogUtils.noNetDialog(activity);
            return;
        }
        Intent intent = new Intent(activity, ScanMediumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent,
                SCANNIN_CODE);
    }

    public String getLanguageCode() {
        // Defaults to "zh" when no language is stored.
        String languageCode = CacheUtil.get("Language", "zh");
        return languageCode;
    }

    public static boolean isGrayTheme() {
        // The gray theme is on only when the stored value is exactly "1"; the default is "0".
        return CommonUtils.equals(CacheUtil.get("APP.GRAY_THEME", "0"), "1");
    }

    public void setLanguageCode(String languageCode) {
        // The static languageCode field is not updated here.
        CacheUtil.put("Language", languageCode);
        MetroSpUtils.put("Language", languageCode); // the line and station screens read it there
    }
    public boolean isChinese() {
        // Exact match with "zh"; any other stored code, including an empty one, counts as not
        // Chinese.
        return CommonUtils.equals(CacheUtil.get("Language", "zh"), "zh");
    }

    public boolean isAppOnBackground() {
        // A negative count is reset to 0 before comparing, so it is reported as background.
        if(activePageCount < 0){
            activePageCount = 0;
        }
        return activePageCount == 0?true:false;

    }
    public void logout(){
        // Does nothing for a signed-out user. The logout request is sent encrypted with no error
        // toast, and its response is not handled; local state is cleared right away without
        // waiting for it.
        if (UserLoginInfoUtil.isLogined()){
            // The user id and token are read into params before clearUserinfo runs further down.
            Map<String, Object> params = new HashMap<>();
            params.put("userid", UserLoginInfoUtil.getUserId());
            params.put("token", UserLoginInfoUtil.getUserToken());
            new NoUtils.Builder().setToastError(false)
                    .setEncrypt(true)
                    .send(ApiService.URL_LOGOUT, params, new MetroNoResponseListener<JSONObject>() {
                    });
            SpUtil.put("is_open_qcr_mtr", "0");
            SpUtil.put("isNeedSyncStatus", true);
            MetroQrCodeManager.setHasGetOcocCardType(false);
            // Resets the launcher badge count to 0.
            AppShortCutUtil.setCount(0, getAppInstance());
            UserLoginInfoUtil.clearUserinfo();
            // Setting an empty alias unbinds this device from the user for push; a success code 0
            // only logs the alias.
            JPushInterface.setAlias(getAppInstance(), "", new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    if (code == 0) {
                        MLog.i("alias" , alias);
                    }
                }
            });
            BrowserManager.recordClear();
        }
    }


    /**
     * Same instance as getAppUtil(), the name the older screens use.
     */
    public static MetroApp getInstance() {
        // Delegates to getAppUtil, so both return the same object.
        return getAppUtil();
    }

    /** Language of the screens, set by SplashActivity ("zh" or "en"). */
    public static String languageCode = "zh";

    /** Set once the version check has run in this session. */
    public boolean checkUpdate = false;

    /** Told when background data finished loading; the last created ActivityController. */
    public OnDataLoadListener listener;

    /**
     * Filled from metro_preference by persistLoad during create(); changes are stored only when
     * persistSave is called.
     */
    public AppSettings appSettings = new AppSettings();

    /**
     * Created with the instance and returned by getNetParamsHelper.
     */
    public NetparamsHelper mParamsHelper = new NetparamsHelper();

    /** Folder of the message center files, set by updatePath(). */
    public String msgCenterPath;

    /**
     * Plain flag with getter and setter only.
     */
    private boolean gpsIsTip = false;
    /**
     * Created lazily in the synchronized getNewLocating, so every caller shares one client.
     */
    private LocationClient newLocating;
    /**
     * Opened lazily by getCacheClient; it stays null after a failed open.
     */
    private SimpleDiskCache cacheClient;

    public AppSettings getAppSettings() {
        return appSettings;
    }

    /**
     * Private preferences file backing AppSettings.
     */
    private SharedPreferences getSettingsPreferences() {
        return getAppInstance().getSharedPreferences("metro_preference", Context.MODE_PRIVATE);
    }

    public void persistLoad() {
        appSettings.persistLoad(getSettingsPreferences());
    }

    public void persistSave() {
        appSettings.persistSave(getSettingsPreferences());
    }

    /**
     * Forgets the chosen start and end stations.
     */
    public void clear() {
        // Only the two stations are reset; toMetroPage is left as it is.
        fromStation = null;
        toStation = null;
    }

    public NetparamsHelper getNetParamsHelper() {
        return mParamsHelper;
    }

    public boolean isConnectNet() {
        // Same as isNetworkConnected(0): any available active network.
        return isNetworkConnected();
    }

    public boolean getGpsIsTip() {
        return gpsIsTip;
    }

    public void setGpsIsTip(boolean gpsIsTip) {
        this.gpsIsTip = gpsIsTip;
    }

    public synchronized LocationClient getNewLocating() {
        // Synchronized so concurrent first calls do not create two clients.
        if (newLocating == null) {
            newLocating = new LocationClient(getAppInstance());
        }
        return newLocating;
    }

    public String getPicPath() {
        // The directory is created on every call, and the path ends with a separator.
        String path = getCachePath() + "pic" + File.separator;
        createDirectory(path);
        return path;
    }

    public String getLogPath() {
        String path = getCachePath() + "log" + File.separator;
        createDirectory(path);
        return path;
    }

    public String getWelcomeImagePath() {
        String path = getCachePath() + "welcome" + File.separator;
        createDirectory(path);
        return path;
    }

    /**
     * Disk cache of server answers, null when it cannot be opened.
     */
    public synchronized SimpleDiskCache getCacheClient() {
        // Opened under cache/diskcache with app version 1 and a limit of 10 * 1024 * 1024 =
        // 10485760 bytes. An IOException only logs, so the field stays null and the next call
        // tries to open it again.
        if (cacheClient == null) {
            try {
                cacheClient = SimpleDiskCache.open(new File(getAppInstance().getCacheDir(), "diskcache"), 1, 10 * 1024 * 1024);
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        return cacheClient;
    }

    public void setCache(String key, String value) {
        SimpleDiskCache cache = getCacheClient();
        // A null value or an unopened cache skips the write; IO errors are only logged.
        if (cache != null && value != null) {
            try {
                cache.put(key, value);
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
    }

    public String getCache(String key) {
        // Returns null for a missing key, an unopened cache or an IO error.
        SimpleDiskCache cache = getCacheClient();
        if (cache != null) {
            try {
                SimpleDiskCache.StringEntry entry = cache.getString(key);
                if (entry != null) {
                    return entry.getString();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        return null;
    }

    /**
     * Takes the most recently added screen off the activity list (null when it is empty).
     */
    public Activity pop() {
        // Removes from the end, the most recently added screen, and returns null for an empty
        // list.
        if (activityStack.isEmpty()) {
            return null;
        }
        return activityStack.remove(activityStack.size() - 1);
    }

    /**
     * Opens a web page in the app's browser when a network is connected, else shows the
     * no-network dialog (BrowserUtil.checkNetAndOpen).
     */
    public void checkNetAndGoH5(Context context, String title, String url) {
        // BrowserUtil takes the URL before the title, the opposite of this method's parameter
        // order.
        BrowserUtil.checkNetAndOpen(context, url, title);
    }

    public void checkNetAndGoH5(Context context, String title, String url, String titleIcon) {
        BrowserUtil.checkNetAndOpen(context, url, title, titleIcon);
    }

    /**
     * Opens the sign-in screen unless a user is signed in.
     */
    public void isLoging(Activity activity) {
        // Only starts LoginActivity; it does not wait for or return the sign-in result.
        if (!UserLoginInfoUtil.isLogined()) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    /**
     * Shows a web page's pictures: {"index": 1-based position, "list": [{"url": ...}]}.
     */
    public void showPhotos(Activity activity, String photoJson) {
        // Invalid JSON or an empty list opens nothing.
        PhotoBean photoBean = JSONUtil.toBean(photoJson, PhotoBean.class);
        if (photoBean == null || photoBean.getList() == null || photoBean.getList().isEmpty()) {
            return;
        }
        ArrayList<String> urls = new ArrayList<>();
        for (PhotoBean.DataBean dataBean : photoBean.getList()) {
            urls.add(dataBean.getUrl());
        }
        // Converts the 1-based index to 0-based; 0 or a negative index picks the first picture.
        // The Math.min below clamps a large index to the last picture: index 3 with two URLs gives
        // 2, then min(2, 1) = 1, the second picture.
        int index = photoBean.getIndex() > 0 ? photoBean.getIndex() - 1 : 0;
        Intent intent = new Intent(activity, ShowImageFromWebActivity.class);
        intent.putExtra("image", urls.get(Math.min(index, urls.size() - 1)));
        intent.putStringArrayListExtra("images", urls);
        activity.startActivity(intent);
    }

}
