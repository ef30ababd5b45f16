/*
 * Wraps the Tianjin metro SDK (TJMetroSdk) behind the shared BaseCodeManager contract: it fetches
 * a partner token and openId from the app server, loads the SDK appId and public key through a
 * properties request, initializes the SDK, and then serves ride-code images, pay-channel listing,
 * switching and unsigning, open-status queries and trip-record calls. The token and openId live
 * both in fields and in CacheUtil. Most SDK-backed calls first check the token, and when it is
 * empty or the SDK answers error 0010, they stash their arguments in fields, set thenDoFlag and
 * call getToken, whose success handler replays the call through thenDo. Because thenDoFlag is a
 * single int, only the most recently requested action is replayed. One manager per activity is
 * held in a static field, and a Handler re-pulls the QR code 30 seconds after each successful
 * display.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.tianjing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bwton.tjsdk.TJMetroSdk;
import com.bwton.tjsdk.bwtinterface.OnApplyUserInfoCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetInvoiceUrlCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetPayChannelListCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetQrCodeCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetTripRecordListCallBack;
import com.bwton.tjsdk.bwtinterface.OnGetTripRecordRecordCallBack;
import com.bwton.tjsdk.bwtinterface.OnOpenQrCodeBusinessCallBack;
import com.bwton.tjsdk.bwtinterface.OnQrCodeStatusCallBack;
import com.bwton.tjsdk.bwtinterface.OnSetDefaultPayChannelResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnSignPayChannelResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnTripPayResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnUnSignPayChannelResultCallBack;
import com.bwton.tjsdk.bwtinterface.OnUpdateUserInfoCallBack;
import com.bwton.tjsdk.entity.PayChannelEntity;
import com.bwton.tjsdk.entity.TripDetailEntity;
import com.bwton.tjsdk.entity.TripEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.activity.UnionPaywayManagerActivity;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionJSResponseListener;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.nps.SvrProps;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天津二维码管理类
 */
public class TJQrCodeManager extends BaseCodeManager {

  private static final String CACHE_OPEN_PAYWAY = "CACHE_OPEN_PAYWAY";
  private static final String LOCAL_TJ_TOKEN = "LOCAL_TJ_TOKEN";
  private static final String LOCAL_TJ_OPENID = "LOCAL_TJ_OPENID";
  private static final String LOCAL_TJ_GET_SIGN_TYPE_DATA = "LOCAL_TJ_GET_SIGN_TYPE_DATA";
  /**
   * Cache key for the JSON of the UnionSignType that toGzType marks as default;
   * getSelectPayWayName reads it back for trip details.
   */
  private static final String KEY_SELECT_PAY_WAY_TJ = "KEY_SELECT_PAY_WAY_TJ";
  private static volatile TJQrCodeManager instance = null;
  /**
   * Set before the token request and cleared in its onFinish, so a second getToken while one is in
   * flight returns at once; the in-flight success still replays whatever thenDoFlag holds when it
   * arrives, so the newer request's flag wins.
   */
  boolean getTokening;
  private String openId = "";
  private String tjToken = "";
  /**
   * Values for thenDoFlag, consumed by thenDo; 0 means nothing is pending and thenDo only logs.
   */
  private static final int THEN_DO_REFRESH_QRCODE   = 0X0001;
  private static final int THEN_DO_GET_SIGN_TYPE    = 0X0002;
  private static final int THEN_DO_TERMINATION      = 0X0003;
  private static final int THEN_DO_CHANGE_SIGN_TYPE = 0X0004;
  private static final int THEN_DO_TRIP_METHOD      = 0X0005;
  private static final int THEN_DO_GET_QRCODE_STATUS = 0X0006;
  private static final int THEN_DO_INIT_SDK         = 0X0007;
  /**
   * 当token失效，自动获取token后需要继续做的，比如刷码，解约，切换签约方式，回调方法调用
   */
  private int thenDoFlag = 0;
  /**
   * Holds the SDK error code from the last failed QR pull, but only for 0102, 0103 and 0402, so
   * errorRetry can choose where to send the user.
   */
  private String errorCode = "";
  /**
   * Receives what=1 messages that trigger the periodic QR refresh.
   */
  private Handler qrcHandler = new QrCodeHandler();
  private static MetroNoResponseListener<JSONObject> getSignTypeListener; // 保存这个参数是为了重新获取token后拿一个回调对象
  /**
   * These listeners and beans hold the arguments of a call interrupted by a token fetch, so thenDo
   * can repeat it with the same inputs; the listener fields are static and outlive a replaced
   * instance.
   */
  private static MetroNoResponseListener<JSONObject> terminationListener;
  private UnionSignType terminationBean;
  private static MetroNoResponseListener<JSONObject> changeSignTypeListener;
  private UnionSignType changeSignTypeBean;
  private UnionJSResponseListener tripListener;
  private String tripMethodName;
  private String tripData;
  private static MetroNoResponseListener<JSONObject> getQrCodeOpenStatusListener;

  public TJQrCodeManager(Activity activity, PartnerCity partnerCity) {
    super(activity, partnerCity);
    // At this point openId and tjToken still hold their empty initial values, so the token request
    // is issued; thenDoFlag is still 0, so its success only notifies initListener.
    if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(tjToken)) {
      getToken();
    } else {
      if (initListener != null) {
        initListener.onSucceed(0, "");
        initListener.onFinish(0);
      }
    }
    // Runs alongside the token request; both success handlers call thenDo with the current flag
    // and notify initListener.
    syncSvrprops();
  }

  /**
   * 获取本地保存的已选支付方式名称，没有时重新获取签约方式
   */
  private String getSelectPayWayName() {
    // Reads the cached default pay way; when nothing is cached it starts getSignType with an empty
    // listener, whose success may cache a default for later calls, and returns an empty name now.
    UnionSignType unionSignType =
        JSONUtil.toBean(CacheUtil.get(KEY_SELECT_PAY_WAY_TJ), UnionSignType.class);
    if (unionSignType != null) {
      return unionSignType.getName();
    } else {
      getSignType(new MetroNoResponseListener<JSONObject>() {
      });
    }
    return "";
  }

  private void setSelectPayWay(UnionSignType selectPayWay) {
    CacheUtil.put(KEY_SELECT_PAY_WAY_TJ, JSONUtil.toString(selectPayWay));
    MLog.i("fgxtest", JSONUtil.toString(selectPayWay));
  }


  /**
   * 是否是天津
   */
  public static boolean isTJ(String appid) {
    // Looks up the partner city configured under code "tianjin"; without that entry no appid
    // matches.
    PartnerCity partnerCity = PartnerCityLocalUtil.getByCode("tianjin");
    return partnerCity == null ? false : CommonUtils.equals(appid, partnerCity.getAppid());
  }



  /**
   * Double-checked locking on a volatile field. A new manager is built when a different activity
   * is passed or after clean() runs; otherwise the partnerCity passed in is ignored.
   */
  public static TJQrCodeManager getInstance(Activity activity, PartnerCity partnerCity) {
    if (instance == null || instance.activity != activity) {
      synchronized (TJQrCodeManager.class) {
        if (instance == null || instance.activity != activity) {
          instance = new TJQrCodeManager(activity, partnerCity);
        }
      }
    }
    return instance;
  }

  /**
   * 开通乘车码业务
   */
  private void openQrCodeBusiness(MetroNoResponseListener listener) {
    // Success reports code 0 with an empty body; SDK errors are wrapped in a ResponseData carrying
    // the SDK code.
    TJMetroSdk.getInstance().openQrCodeBusiness(new OnOpenQrCodeBusinessCallBack() {
      @Override public void success() {// 无回调参数
        if (listener != null) {
          listener.onSucceed(0, "");
        }
      }

      /**
       * 错误码
       * @param errorCode 失败code
       * @param msg 回调描述
       */
      @Override public void error(String errorCode, String msg) {
        if (listener != null) {
          listener.onError(0, new ResponseData(errorCode, "开通天津轨道乘车码失败" + formatResMess(msg)));
        }
      }
    });
  }

  /**
   * Reports onStart, then prefers cached credentials. Missing token or openId triggers getToken
   * with THEN_DO_INIT_SDK so the SDK is set up once the token arrives; missing appId or public key
   * triggers syncSvrprops the same way. Only when all four values are cached is the SDK
   * initialized here and success reported synchronously.
   */
  @Override public void init(MetroNoResponseListener<JSONObject> listener) {
    this.initListener = listener;
    if (initListener != null) {
      initListener.onStart(0);
    }
    tjToken = CacheUtil.get(LOCAL_TJ_TOKEN);
    openId = CacheUtil.get(LOCAL_TJ_OPENID);
    if (TextUtils.isEmpty(tjToken) || TextUtils.isEmpty(openId)) {
      thenDoFlag = THEN_DO_INIT_SDK;
      getToken();
      return;
    }
    if (TextUtils.isEmpty(getAppId()) || TextUtils.isEmpty(getPublicKey())) {
      thenDoFlag = THEN_DO_INIT_SDK;
      syncSvrprops();
      return;
    }
    MLog.i("TJMETRO", "userid:" + openId);
    initWithAppId();
    if (this.initListener != null) {
      this.initListener.onSucceed(0, null);
      this.initListener.onFinish(0);
    }
  }

  /**
   * Sizes the QR image to a 35 mm square in pixels; applyDimension multiplies by xdpi / 25.4, so
   * on a 320 dpi screen 35 mm becomes 35 * 320 / 25.4 ≈ 440 px after the int cast.
   */
  @Override public void setQrCodeForm(ImageView imgQrCode, TextView tvTiemRemain, ManagerCallBack callBack) {
    super.setQrCodeForm(imgQrCode, tvTiemRemain, callBack);
    tvName.setText(city.getCity() + "轨道交通乘车码");
    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
    lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 35, activity.getResources().getDisplayMetrics());
    lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 35, activity.getResources().getDisplayMetrics());
    imageView.setLayoutParams(lp);
  }

  /**
   * Routes on the code saved by refreshQrcode: 0102 and 0103 open the trip records, 0402 opens the
   * pay-way manager for a result with request code 10000 and the city's partnerid and appid, and
   * anything else, including an empty code, pulls a fresh QR code.
   */
  @Override public void errorRetry() {
    switch (errorCode) {
      case "0102":
      case "0103": {
        gotoRecorder();
        break;
      }
      case "0402":
        Intent intent = new Intent(activity, UnionPaywayManagerActivity.class);
        intent.putExtra("partnerid", city.getPartnerid());
        intent.putExtra("appid", city.getAppid());
        activity.startActivityForResult(intent, 10000);
        break;
      default: {
        refreshQrcode();
      }
    }
    // Cleared after handling so the next retry falls back to a plain refresh unless a new error
    // sets it again.
    errorCode = "";
  }

  /**
   * 同步配置参数，获取appId、publicKey等属性并缓存到本地
   */
  private void syncSvrprops() {
    // Requests every property matching "UNION.TJ.*" with encryption and error toasts turned off;
    // each returned key/value pair is cached under its own key, which is where getAppId and
    // getPublicKey read from.
    String url = ApiService.URL_GET_PROPS_UNION;
    Map<String, Object> map = new HashMap<>();
    map.put("keys", "UNION.TJ.*");
    map.put("version", "prd");
    map.put("appsecret", Define.IS_WORK_SERVICE ? "YOUR_PROD_APP_SECRET" : "YOUR_TEST_APP_SECRET");
    map.put("appid", city.getAppid());
    map.put("partnerid", city.getPartnerid());
    new NoUtils.Builder().setToastError(false).setEncrypt(false)
        .send(url, map, new MetroNoResponseListener<JSONObject>() {

          @Override
          public void onSucceed(int what, String response) {
            super.onSucceed(what, response);
            Gson gson = new Gson();
            // The body is parsed as a JSON array of SvrProps; entries other than APP_ID and
            // PUBLIC_KEY are cached as well, only without the log line.
            List<SvrProps> list =
                gson.fromJson(response, new TypeToken<List<SvrProps>>() {
                }.getType());
            for (SvrProps svrProps : list) {
              if ("UNION.TJ.APP_ID".equals(svrProps.getKey())) {
                MLog.i("gznet", svrProps.getKey() + ":" + svrProps.getValue());
              } else if ("UNION.TJ.PUBLIC_KEY".equals(svrProps.getKey())) {
                MLog.i("gznet", svrProps.getKey() + ":" + svrProps.getValue());
              }
              CacheUtil.put(svrProps.getKey(), svrProps.getValue());
            }
            // Replays the pending action only after all properties are cached, so THEN_DO_INIT_SDK
            // sees the fresh appId and public key.
            thenDo(thenDoFlag);
            if (initListener != null) {
              initListener.onSucceed(0, response);
              initListener.onFinish(0);
            }
          }
        });
  }


  private String getAppId() {
    return CacheUtil.get("UNION.TJ.APP_ID");
  }

  private String getPublicKey() {
    return CacheUtil.get("UNION.TJ.PUBLIC_KEY");
  }

  /**
   * Points the SDK at release or test by Define.IS_WORK_SERVICE, keeps SDK logging on, and
   * initializes it with the cached appId and public key. The registered callback reads openId and
   * tjToken at the moment the SDK asks, so a token refreshed later is handed over without
   * registering again.
   */
  private void initWithAppId() {
    // 初始化天津地铁SDK，并注册用户信息回调
    TJMetroSdk.getInstance().setRelease(Define.IS_WORK_SERVICE);
    TJMetroSdk.getInstance().setDebug(true);// 允许打印log日志
    TJMetroSdk.getInstance().initRideSdk(MetroApp.getAppUtil().getApplication(), getAppId(), getPublicKey());
    TJMetroSdk.getInstance().registerUpdateUserInfoCallBack(new OnUpdateUserInfoCallBack() {
      @Override public void getUserInfo(OnApplyUserInfoCallBack onApplyUserInfoCallBack) {
        onApplyUserInfoCallBack.applyUserInfo(openId, tjToken);
      }
    });
  }


  /**
   * 获取天津Token
   */
  private void getToken() {
    if (getTokening) {
      return;
    }
    getTokening = true;
    String url = ApiService.URL_UNION_GET_UNION_TOKEN;
    Map<String, Object> map = new HashMap<>();
    map.put("partnerid", city.getPartnerid());
    map.put("appid", city.getAppid());
    map.put("userid", UserLoginInfoUtil.getUserId());
    new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
      @Override public void onSucceed(int what, String response) {
        super.onSucceed(what, response);
        // A body that does not parse as JSON is reported to initListener as error "2021"; the
        // pending flag is left untouched and nothing is replayed.
        JSONObject json = JSONUtil.toJson(response);
        if (json == null) {
          if (initListener != null) {
            initListener.onError(what, new ResponseData("2021", "获取天津Token失败"));
          }
          return;
        }
        // optString yields "" for an absent key, so a response without a token leaves tjToken
        // empty and the next guarded call requests a token again.
        tjToken = json.optString("token");
        CacheUtil.put(LOCAL_TJ_TOKEN, tjToken);
        openId = json.optString("openId");
        CacheUtil.put(LOCAL_TJ_OPENID, openId);
        MLog.i("TJMETRO", "userid:" + openId);
        // Credentials are stored in fields and cache before the replay, so the repeated call
        // passes its empty-token check.
        thenDo(thenDoFlag);
        if (initListener != null) {
          initListener.onSucceed(0, response);
        }
      }

      @Override public void onError(int what, ResponseData responseData) {
        super.onError(what, responseData);
        if (initListener != null) {
          initListener.onError(what, responseData);
        }
      }

      @Override public void onFailed(int what, Response<JSONObject> response) {
        super.onFailed(what, response);
        if (initListener != null) {
          initListener.onFailed(what, response);
        }
      }

      @Override public void onFinish(int what) {
        super.onFinish(what);
        getTokening = false;
        if (initListener != null) {
          initListener.onFinish(0);
        }
      }
    });
  }

  /**
   * 根据flag，继续需要做的动作
   */
  private void thenDo(int thenDoFlag) {
    // Re-invokes the interrupted call with the arguments stashed in fields; changeSignType gets
    // null as its first argument because only the second one is read.
    switch (thenDoFlag) {
      case THEN_DO_REFRESH_QRCODE:
        refreshQrcode();
        break;
      case THEN_DO_GET_SIGN_TYPE:
        getSignType(getSignTypeListener);
        break;
      case THEN_DO_TERMINATION:
        termination(terminationBean, terminationListener);
        break;
      case THEN_DO_CHANGE_SIGN_TYPE:
        changeSignType(null, changeSignTypeBean, changeSignTypeListener);
        break;
      case THEN_DO_TRIP_METHOD:
        tripMethod(tripMethodName, tripData, tripListener);
        break;
      case THEN_DO_GET_QRCODE_STATUS:
        getQrCodeStatus(getQrCodeOpenStatusListener);
        break;
      case THEN_DO_INIT_SDK:
        initWithAppId();
        break;
      default:
        MLog.empty();
        break;
    }
  }



  @Override public void refreshQrcode() {
    // With no token, the pull is deferred: the token is fetched and thenDo calls this method
    // again.
    if (TextUtils.isEmpty(tjToken)) {
      thenDoFlag = THEN_DO_REFRESH_QRCODE;
      getToken();
      return;
    }
    // The SDK renders the QR code with the metro logo, which is decoded from resources on every
    // pull.
    TJMetroSdk.getInstance()
        .getQrCodeWithIcon(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_tjmetro_logo),
            new OnGetQrCodeCallBack() {
              @Override public void onSuccess(Bitmap bitmap) {
                //二维码成功展示回调
                imageView.setImageBitmap(bitmap);
                callBack.onSuccessShow();
                callBack.onBrightChange(true);
                // Removing any queued message before posting keeps at most one refresh pending, so
                // repeated successes do not stack timers.
                qrcHandler.removeMessages(1);
                qrcHandler.sendEmptyMessageDelayed(1, 30000);
              }

              /**
               * 错误码
               * @param errorCode 失败code
               * @param msg 回调描述
               */
              @Override public void error(String errorCode, String msg) {
                // 0102/0103 and 0402 show an error with a button label and remember the code for
                // errorRetry; 0010 fetches a new token and repeats the pull; any other code shows
                // the SDK message as the detail text.
                switch (errorCode) {
                  case "0102":
                  case "0103":
                  {
                    callBack.onErrorShow(3, msg, "", "前往查看");
                    TJQrCodeManager.this.errorCode = errorCode;
                    break;
                  }
                  case "0402":
                    callBack.onErrorShow(3, msg, "请点击下方\"选择支付方式\"，设置一个可用的支付方式，用于乘车码扣款。", "选择支付方式");
                    TJQrCodeManager.this.errorCode = errorCode;
                    break;
                  case "0010": // token失效
                  {
                    thenDoFlag = THEN_DO_REFRESH_QRCODE;
                    getToken();
                    break;
                  }
                  default: {
                    MLog.i("TJMETRO", "拉码失败:" + errorCode + "," + msg);
                    callBack.onErrorShow(3, "", msg, "");
                  }
                }
              }
            });
  }

  @Override public void onCreate() {
    MLog.empty();
  }



  /**
   * 数据格式转换
   * 需要把天津的支付渠道数据格式转成公共格式
   */
  private ArrayList<UnionSignType> toGzType(List<PayChannelEntity> list) {
    // Always returns both channels: signed ones in SDK list order, then any still unsigned
    // placeholder. The first signed channel seen becomes default "Y" and is cached via
    // setSelectPayWay. For [102, 103] the result is Alipay (default) then WeChat, both signed; for
    // an empty list it is two unsigned entries and nothing is cached. Other payWay codes are
    // skipped, and a repeated code adds the same object twice with the later entity's extra.
    ArrayList<UnionSignType> signTypeList = new ArrayList<>();
    UnionSignType alipay = new UnionSignType();
    alipay.setSignstatus("unsign");
    alipay.setName("支付宝");
    alipay.setChannel(Channel.支付宝.getCode());
    UnionSignType wechat = new UnionSignType();
    wechat.setSignstatus("unsign");
    wechat.setName("微信");
    wechat.setChannel(Channel.微信.getCode());
    boolean isdefaultChanged = false;
    for (PayChannelEntity payChannelEntity : list) {
      if (CommonUtils.equals(payChannelEntity.getPayWay(), "103")) {
        wechat.setSignstatus("signed");
        wechat.setName(payChannelEntity.getPayWayName());
        if (!isdefaultChanged) {
          isdefaultChanged = true;
          wechat.setIsdefault("Y");
          setSelectPayWay(wechat);
        }
        // The raw PayChannelEntity JSON kept in extra is parsed later by changeSignType and
        // termination to get pwId and payWay.
        wechat.setExtra(JSONUtil.toString(payChannelEntity));//把原结构保存下来，主要写PayChannelId
        signTypeList.add(wechat);
      } else if (CommonUtils.equals(payChannelEntity.getPayWay(), "102")) {
        alipay.setSignstatus("signed");
        alipay.setName(payChannelEntity.getPayWayName());
        if (!isdefaultChanged) {
          isdefaultChanged = true;
          alipay.setIsdefault("Y");
          setSelectPayWay(alipay);
        }
        alipay.setExtra(JSONUtil.toString(payChannelEntity));
        signTypeList.add(alipay);
      }
    }
    if ("unsign".equals(alipay.getSignstatus())) {
      signTypeList.add(alipay);
    }
    if ("unsign".equals(wechat.getSignstatus())) {
      signTypeList.add(wechat);
    }
    return signTypeList;
  }

  private String toGzSignStatus(String tjSignStatus) {
    // Maps "1" to "signed" and every other value, including null, to "unsign".
    return "0".equals(tjSignStatus) ? "unsign" : "1".equals(tjSignStatus) ? "signed" : "unsign";
  }

  @Override public void getSignType(MetroNoResponseListener<JSONObject> listener) {
    // Offline with a cached list, the cached JSON is delivered synchronously and the SDK is not
    // called; offline without a cache, the request proceeds as usual.
    if (!MetroApp.getAppUtil().isNetworkConnected()) {
      String data = CacheUtil.get(LOCAL_TJ_GET_SIGN_TYPE_DATA);
      if (!TextUtils.isEmpty(data)) {
        listener.onStart(0);
        listener.onSucceed(0, data);
        listener.onFinish(0);
        return;
      }
    }
    // Stored before the token check so thenDo can replay with the same listener after the token
    // arrives.
    getSignTypeListener = listener;
    if (TextUtils.isEmpty(tjToken)) {
      thenDoFlag = THEN_DO_GET_SIGN_TYPE;
      getToken();
      return;
    }
    MLog.i("TJMETRO", "token:***");
    if (listener == null) {
      return;
    }
    listener.onStart(0);
    TJMetroSdk.getInstance().getPayChannelList(new OnGetPayChannelListCallBack() {
      @Override public void success(List<PayChannelEntity> list) {
        MLog.i("TJMETRO", "调用接口getAllPayChannelList,成功:" + JSONUtil.toString(list));
        // The converted list is both delivered and cached, which feeds the offline path above.
        ArrayList<UnionSignType> toGzList = toGzType(list);
        listener.onSucceed(0, JSONUtil.toString(toGzList));
        CacheUtil.put(LOCAL_TJ_GET_SIGN_TYPE_DATA, JSONUtil.toString(toGzList));
        listener.onFinish(0);
        getSignTypeListener = null;
      }

      /**
       * 错误码
       * @param errorCode 失败code
       * @param msg 回调描述
       */
      @Override public void error(String errorCode, String msg) {
        // On 0010 the listener is kept and the request repeats after a new token; other errors
        // report to the listener, finish it and drop the stored reference.
        if (CommonUtils.equals(errorCode, "0010")) {
          thenDoFlag = THEN_DO_GET_SIGN_TYPE;
          getToken();
        } else if (CommonUtils.equals(errorCode, "0011")) {
          // "0011" starts the ride code business through the SDK and then reports the error.
          openBusiness();
          listener.onError(0, new ResponseData(errorCode + "", "获取支付方式列表失败" + formatResMess(msg)));
          listener.onFinish(0);
          getSignTypeListener = null;
        } else {
          Toast.show(activity, "获取支付方式列表失败" + formatResMess(msg));
          MLog.i("TJMETRO", "获取支付方式列表失败：" + errorCode);
          listener.onError(0, new ResponseData(errorCode + "", "获取支付方式列表失败" + formatResMess(msg)));
          listener.onFinish(0);
          getSignTypeListener = null;
        }
      }
    });
  }

  /**
   * 获取二维码状态
   */
  public void getQrCodeStatus(MetroNoResponseListener listener) {
    // The listener is stored first so a token fetch can replay this query; success reports
    // {"status":1} or {"status":0} from the SDK boolean.
    getQrCodeOpenStatusListener = listener;
    if (TextUtils.isEmpty(tjToken)) {
      thenDoFlag = THEN_DO_GET_QRCODE_STATUS;
      getToken();
      return;
    }
    TJMetroSdk.getInstance().queryQrCodeStatus(new OnQrCodeStatusCallBack() {
      @Override public void success(boolean status, String msg) {
        listener.onSucceed(0, "{\"status\":" + (status ? "1" : "0") + "}");
      }

      /**
       * 错误码
       * @param errorCode 失败code
       * @param msg 回调描述
       */
      @Override public void error(String errorCode, String msg) {
        MLog.i("gznet", "queryQrCodeStatus:->error->" + errorCode + "," + msg);
        if (CommonUtils.equals(errorCode, "0010")) {// token失效
          thenDoFlag = THEN_DO_GET_QRCODE_STATUS;
          getToken();
        } else {
          listener.onError(0, new ResponseData(errorCode + "", "获取二维码开通状态失败" + formatResMess(msg)));
        }
      }
    });
  }

  /**
   * Makes no network call: it answers synchronously with a fixed body, and the actual signing is
   * started by signWechat or signAlipay.
   */
  @Override public void getChannelParam(String payType, MetroNoResponseListener<JSONObject> listener) {
    MLog.i("TJMETRO", "调用天津地铁的获取签约参数接口");
    listener.onStart(0);
    listener.onSucceed(0, "{\"body\":\"url\"}");
    listener.onFinish(0);
  }

  /**
   * 切换支付方式
   */
  @Override public void changeSignType(UnionSignType setSignType, UnionSignType settingSignType,
      MetroNoResponseListener<JSONObject> listener) {
    // onStart runs before the token check, so a replay after a token fetch calls onStart again on
    // the same listener.
    listener.onStart(0);
    changeSignTypeListener = listener;
    changeSignTypeBean = settingSignType;
    if (TextUtils.isEmpty(tjToken)) {
      thenDoFlag = THEN_DO_CHANGE_SIGN_TYPE;
      getToken();
      return;
    }
    // pwId comes from the extra written by toGzType; a bean without that JSON, as from an outdated
    // list, yields null and error "2021" asking for a refresh.
    PayChannelEntity payChannel = JSONUtil.toBean(settingSignType.getExtra(), PayChannelEntity.class);
    if (payChannel == null) {
      listener.onError(0, new ResponseData("2021", "获取数据失败,请刷新列表"));
      changeSignTypeListener = null;
      changeSignTypeBean = null;
      listener.onFinish(0);
      return;
    }
    MLog.i("TJMETRO", "changeSignType:" + JSONUtil.toString(payChannel));
    /**
     * 设置默认支付渠道
     * @param pwId
     */
    TJMetroSdk.getInstance().setDefaultPayChannel(payChannel.getPwId(), new OnSetDefaultPayChannelResultCallBack() {
      @Override public void success() {
        listener.onSucceed(0, "");
        changeSignTypeListener = null;
        changeSignTypeBean = null;
        listener.onFinish(0);
        MLog.i("fgxtest", "切换成功");
      }

      /**
       * 错误码
       * @param errorCode 失败code
       * @param msg 回调描述
       */
      @Override public void error(String errorCode, String msg) {
        // 0010 keeps listener and bean in place for the replay; other errors toast, report, clear
        // the stash and finish.
        if (CommonUtils.equals("0010", errorCode)) {
          thenDoFlag = THEN_DO_CHANGE_SIGN_TYPE;
          getToken();
        } else {
          Toast.show(activity, "设置支付方式失败" + formatResMess(msg));
          listener.onError(0, new ResponseData("" + errorCode, "设置支付方式失败" + formatResMess(msg)));
          changeSignTypeListener = null;
          changeSignTypeBean = null;
          listener.onFinish(0);
        }
      }
    });
  }

  /**
   * 解约支付方式
   */
  @Override public void termination(UnionSignType signType, MetroNoResponseListener<JSONObject> listener) {
    listener.onStart(0);
    terminationListener = listener;
    terminationBean = signType;
    if (TextUtils.isEmpty(tjToken)) {
      thenDoFlag = THEN_DO_TERMINATION;
      getToken();
      return;
    }
    // payWay and pwId for the unsign call come from the entity saved in extra by toGzType.
    PayChannelEntity payChannelEntity = JSONUtil.toBean(signType.getExtra(), PayChannelEntity.class);
    if (payChannelEntity == null) {
      listener.onError(0, new ResponseData("2021", "获取PayChannelId失败,请刷新列表"));
      terminationListener = null;
      terminationBean = null;
      listener.onFinish(0);
      return;
    }
    TJMetroSdk.getInstance()
        .unSignPayChannel(payChannelEntity.getPayWay(), payChannelEntity.getPwId(), new OnUnSignPayChannelResultCallBack() {

          @Override public void success() {
            MLog.i("TJMETRO", "解约成功");
            listener.onSucceed(0, "");
            terminationListener = null;
            terminationBean = null;
            listener.onFinish(0);
          }

          /**
           * 错误码
           * @param errorCode 失败code
           * @param msg 回调描述
           */
          @Override public void error(String errorCode, String msg) {
            MLog.i("TJMETRO", "解约失败");
            // On 0010 the stashed bean and listener are reused after the token fetch; other errors
            // report and finish the listener.
            if (CommonUtils.equals("0010", errorCode)) {
              thenDoFlag = THEN_DO_TERMINATION;
              getToken();
            } else {
              listener.onError(0, new ResponseData("" + errorCode, "解约支付方式失败" + formatResMess(msg)));
              terminationListener = null;
              listener.onFinish(0);
            }
          }
        });
  }

  //@formatter:off
  /**
   * 签约状态:0-未签约，1-已签约
   * 渠道 ：102	支付宝	103	微信
   */
  //@formatter:on
  @Override public void signWechat(String param) {
    // The SDK starts signing for code "103" (WeChat per the comment above) with an empty second
    // argument; the outcome is only logged or toasted, and the param passed in is not forwarded.
    TJMetroSdk.getInstance().signPayChannel("103", "", new OnSignPayChannelResultCallBack() {
      @Override
      public void success() {
        MLog.i("TJMETRO", "微信签约成功");
      }

      @Override
      public void error(String errorCode, String msg) {
        Toast.show(activity, "申请签约微信失败：" + errorCode + "," + formatResMess(msg));
      }
    });
    // Logged right after the request, before the SDK callback fires.
    MLog.i("TJMETRO", "signPayChannel,103");
  }

  @Override public void signAlipay(String param) {
    // Same flow as signWechat for code "102" (Alipay per the comment above).
    TJMetroSdk.getInstance().signPayChannel("102", "", new OnSignPayChannelResultCallBack() {
      @Override
      public void success() {
        MLog.i("TJMETRO", "签约成功 支付渠道ID：102");
      }

      @Override
      public void error(String errorCode, String msg) {
        Toast.show(activity, "申请签约支付宝失败" + formatResMess(msg));
      }
    });
    MLog.i("TJMETRO", "signPayChannel,102");
  }


  /**
   * 获取行程记录
   */
  private void getTripRecordList(UnionJSResponseListener listener, String params) {
    MLog.i("TJMETRO", "getTripRecordList:" + params);
    // Defaults are page 1 and limit 10. Numbers parsed from JSON may arrive as doubles, so each
    // value is read as a string, parsed as double and truncated: {"page":2} can yield "2.0" and
    // then 2.
    int page = 1;
    int limit = 10;
    Map<String, Object> map = JSONUtil.toMap(params);
    if (map.containsKey("page")) {
      String pageStr = map.get("page").toString();
      page = (int) Double.parseDouble(pageStr);
    }
    if (map.containsKey("limit")) {
      String limitStr = map.get("limit").toString();
      limit = (int) Double.parseDouble(limitStr);
    }

    TJMetroSdk.getInstance().getTripRecordList(page, limit, new OnGetTripRecordListCallBack() {
      @Override public void success(List<TripEntity> list) {
        MLog.i("TJMETRO", "getTripRecordList，成功:" + JSONUtil.toString(list));
        // Success is wrapped with code 0 and the list's JSON string as data; errors use the
        // code/msg envelope.
        listener.onCallback(TJQrCodeManager.format(JSONUtil.toString(list)));
      }

      /**
       * 错误码
       * @param errorCode 失败code
       * @param msg 回调描述
       */
      @Override public void error(String errorCode, String msg) {
        MLog.i("TJMETRO", "获取行程失败" + formatResMess(msg));
        listener.onCallback(TJQrCodeManager.format(errorCode, msg));
      }
    });
  }

  /**
   * 获取行程详情
   */
  private void getTripRecordDetail(UnionJSResponseListener listener, String param) {
    MLog.i("TJMETRO", "getTripRecordDetail:" + param);

    Map<String, Object> map = JSONUtil.toMap(param);
    String orderId = "";
    // The web-side "tripId" is passed to the SDK as the order id, or "" when absent.
    if (map.containsKey("tripId")) {
      orderId = map.get("tripId").toString();
    }
    TJMetroSdk.getInstance().getTripRecordDetail(orderId, new OnGetTripRecordRecordCallBack() {
      @Override public void success(TripDetailEntity tripDetailEntity) {
        MLog.i("TJMETRO", "getTripRecordDetail，成功:" + JSONUtil.toString(tripDetailEntity));
        try {
          JSONObject json = new JSONObject(JSONUtil.toString(tripDetailEntity));
          // Adds the cached default pay-way name to the detail JSON; it is "" when none is cached,
          // and in that case getSignType is started in the background.
          json.put("selectPayWay", getSelectPayWayName());
          listener.onCallback(TJQrCodeManager.format(json.toString()));
          MLog.i("fgxtest", json.toString());
        } catch (JSONException e) {
          MLog.empty();
        }
      }

      /**
       * 错误码
       * @param errorCode 失败code
       * @param msg 回调描述
       */
      @Override public void error(String errorCode, String msg) {
        MLog.i("TJMETRO", "获取行程失败" + formatResMess(msg));
        listener.onCallback(TJQrCodeManager.format(errorCode, msg));
      }
    });
  }

  /**
   * 申请乘车记录电子发票
   */
  private void getInvoiceUrl(UnionJSResponseListener listener, String param) {
    TJMetroSdk.getInstance().getInvoiceUrl(new OnGetInvoiceUrlCallBack() {
      @Override public void success(String url) {
        listener.onCallback(TJQrCodeManager.format(url));
      }

      @Override public void error(String errorCode, String msg) {
        listener.onCallback(TJQrCodeManager.format(errorCode, "获取发票地址失败" + formatResMess(msg)));
      }
    });
  }

  /**
   * 订单支付
   */
  private void tripPay(UnionJSResponseListener listener, String param) {
    MLog.i("TJMETRO", "tripPay:" + param);
    String orderId = "";
    // Same tripId lookup as getTripRecordDetail; success answers code 0 with empty data.
    Map<String, Object> map = JSONUtil.toMap(param);
    if (map.containsKey("tripId")) {
      orderId = map.get("tripId").toString();
    }
    TJMetroSdk.getInstance().tripPay(orderId, new OnTripPayResultCallBack() {
      @Override public void success() {
        listener.onCallback(TJQrCodeManager.format(""));
      }

      @Override public void error(String errorCode, String msg) {
        listener.onCallback(TJQrCodeManager.format(errorCode, "订单支付失败" + formatResMess(msg)));
      }
    });
  }


  /**
   * Stashes name, params and listener so thenDo can rerun the whole call after a token fetch.
   */
  public void tripMethod(String methodName, String param, UnionJSResponseListener listener) {
    tripListener = listener;
    tripMethodName = methodName;
    tripData = param;
    if (TextUtils.isEmpty(tjToken)) {
      thenDoFlag = THEN_DO_TRIP_METHOD;
      getToken();
      return;
    }
    // 返回码为2006时重新获取token后再调用
    UnionJSResponseListener failResponseListener = new UnionJSResponseListener() {
      @Override public void onCallback(String data) {
        super.onCallback(data);
        Map<String, Object> map = JSONUtil.toMap(data);
        Object code = map.get("code");
        if (code != null) {
          double codeDouble = Double.valueOf(code.toString());
          if (2006 == codeDouble) {
            thenDoFlag = THEN_DO_TRIP_METHOD;
            getToken();
            return;
          }
        }
        listener.onCallback(data);
        tripListener = null;
        tripMethodName = "";
        tripData = "";
      }
    };
    // An unrecognized method name only logs, and the caller's listener is not called.
    switch (methodName) {
      case "getTripRecordList": {
        getTripRecordList(failResponseListener, param);
        break;
      }
      case "getInvoiceUrl": {
        getInvoiceUrl(failResponseListener, param);
        break;
      }
      case "getTripRecordDetail": {
        getTripRecordDetail(failResponseListener, param);
        break;
      }
      case "tripPay": {
        tripPay(failResponseListener, param);
        break;
      }
      default:
        MLog.empty();
    }
  }

  /**
   * 失败时的返回结构
   */
  public static String format(Object code, String msg) {
    // Error envelope: code as given, msg, and empty data.
    Map<String, Object> map = new HashMap<>();
    map.put("code", code);
    map.put("msg", msg);
    map.put("data", "");
    return JSONUtil.toString(map);
  }

  public static String format(int code, String msg, String data) {
    Map<String, Object> map = new HashMap<>();
    map.put("code", code);
    map.put("msg", msg);
    map.put("data", data);
    return JSONUtil.toString(map);
  }

  /**
   * Success envelope with code 0 and empty msg; data is the passed string, itself often JSON, so
   * it appears as a nested string.
   */
  public static String format(String data) {
    Map<String, Object> map = new HashMap<>();
    map.put("code", 0);
    map.put("msg", "");
    map.put("data", data);
    return JSONUtil.toString(map);
  }

  @Override public void onResume() {
    // Cancels any queued timer refresh and pulls a fresh code immediately.
    qrcHandler.removeMessages(1);
    refreshQrcode();
  }

  @Override public void onPause() {
    // Stops the refresh timer and reports onBrightChange(false), mirroring the true sent when a
    // code is shown.
    qrcHandler.removeMessages(1);
    callBack.onBrightChange(false);
  }

  @Override public void onDestroy() {
    MLog.empty();
  }

  @Override public boolean isQrShow() {
    return false;
  }

  @Override public boolean canFinishTrip() {
    return false;
  }

  @Override public String getQrCodeStr() {
    return null;
  }

  /**
   * Blanks cached token, openId and sign-type list even when no manager exists; with one, it also
   * clears the SDK user info, blanks its fields and drops the singleton so the next getInstance
   * builds a new manager.
   */
  public static void clean() {
    CacheUtil.put(LOCAL_TJ_OPENID, "");
    CacheUtil.put(LOCAL_TJ_TOKEN, "");
    CacheUtil.put(LOCAL_TJ_GET_SIGN_TYPE_DATA, "");
    if (instance != null) {
      TJMetroSdk.getInstance().cleanUserInfo();
      instance.tjToken = "";
      instance.openId = "";
      instance = null;
    }
  }

  /**
   * Forwards to the SDK only when a manager has been created.
   */
  public static void weChatPaySignSuccess() {
    if (instance != null) {
      TJMetroSdk.getInstance().weChatPaySignSuccess();
    }
  }

  public static void openBusiness() {
    if (instance != null) {
      // Passes a null callback, so the result of opening the business is not reported anywhere.
      TJMetroSdk.getInstance().openQrCodeBusiness(null);
    }
  }

  private String formatResMess(String msg) {
    // Returns the message unchanged; callers concatenate it, so a null message appears as the text
    // "null".
    return msg;
  }

  @Override public String getTerminationMsg() {
    return "解约支付方式需保证当前账号没有待支付、支付中或进行中的行程才可以解约，解约成功后立即生效";
  }

  /**
   * Inner Handler created with the no-argument constructor, so it runs on the looper of the thread
   * that built the manager; what=1 comes from the delay posted after a successful QR display.
   */
  class QrCodeHandler extends Handler {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1) {
        refreshQrcode();
      }
    }
  }
}
