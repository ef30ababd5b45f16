/*
 * Chongqing code manager that draws a ride QR code obtained from the unicom SDK using parameters
 * downloaded from the server. The constructor initializes the SDK and requests all properties
 * under the UNION.CQ prefix; on success they fill the fields and CacheUtil, initSDK registers the
 * signing auth callback, and initListener is told. refreshQrcode passes those parameters to the
 * SDK, overlays a logo, shows the image and schedules the next refresh on qrcHandler; onResume
 * restarts this chain and onPause cancels it. gotoRecorder opens an SDK page with the same
 * parameters, and signWechat launches a mini program.
 */
package com.melrerex.gzmetro.module.UnionMetro.manager.chongqing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bwton.unicomsdk.BwtUnicomSDK;
import com.bwton.unicomsdk.yientity.IQrCodeResult;
import com.bwton.unicomsdk.yisdkinterface.OnGetQrCodeImageCallBack;
import com.bwton.unicomsdk.yisdkinterface.OnUnicomAppAuthCallBack;
import com.bwton.unicomsdk.yisdkinterface.OnUnicomAuthApplyCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.utils.RSA2Utils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.nps.SvrProps;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CQQrCodeManager extends BaseCodeManager {
    /**
     * Replaced on every getInstance call; no earlier instance is reused.
     */
    private static volatile CQQrCodeManager instance = null;
    /**
     * These SDK parameters stay empty until getsvrprops succeeds, so a refresh before then sends
     * empty strings.
     */
    private String appId = "";
    private String apiKey = "";
    private String pubilckey = "";
    private String sdkApiUrl = "";
    private String cardId = "";
    private String cityId = "";
    private static final String serviceScope = "0100";
    private static final String pageType = "TRIP";
    /**
     * Prefix both for the server property keys requested and for the CacheUtil keys read later.
     */
    protected String svrCityFlag = "UNION.CQ";
    private String userId;

    /**
     * getsvrprops is asynchronous and initListener is still null here, so the listener only hears
     * this request's outcome if init is called before the response arrives.
     */
    public CQQrCodeManager(Activity activity, PartnerCity city) {
        super(activity, city);
        userId = city.getPartnerUserid();
        BwtUnicomSDK.getInstance().init(MetroApp.getAppInstance());
        getsvrprops();
    }

    /**
     * Always constructs a new manager, which also restarts SDK init and the property request.
     */
    public static CQQrCodeManager getInstance(Activity activity, PartnerCity city) {
        instance = new CQQrCodeManager(activity, city);
        clearCache();
        return instance;
    }


    @Override
    public void errorRetry() {
        refreshQrcode();
    }


    @Override
    public void setQrCodeForm(ImageView imageView, TextView tvName, ManagerCallBack bitmapCallBack) {
        super.setQrCodeForm(imageView, tvName, bitmapCallBack);
        tvName.setText(city.getCity() + "轨道交通乘车码");
    }

    /**
     * Registers the callback the SDK calls when it needs authorization; only invoked after
     * properties loaded, so the private key is in the cache by then.
     */
    private void initSDK() {
        BwtUnicomSDK.getInstance().registerOnAppAuthCallBack(new OnUnicomAppAuthCallBack() {
            @Override
            public void onAppAuth(String random, String version, String sequence, String userId, String appId, OnUnicomAuthApplyCallBack onUnicomAuthApplyCallBack) {
                long requestTime = System.currentTimeMillis();
                String timestamp = requestTime + "";
                // The nonce is the last six digits of the millisecond timestamp, e.g. a timestamp
                // ending in 890123 gives nonce "890123".
                String nonce = timestamp.substring(timestamp.length() - 6);
                String message = "{\"user_id\":\"" + userId + "\",\"timestamp\":\"" + timestamp + "\",\"nonce\":\"" + nonce + "\",\"random\":\"" + random + "\"}";
                // The random field is left out of the signed string when empty or null, while the
                // JSON message always carries it, as "null" when random is null.
                String randomStr = TextUtils.isEmpty(random) ? "" : "&random=" + random;
                // Fields are joined in alphabetical key order as key=value pairs separated by &.
                String contentStr = "appid=" + appId + "&message=" + message + "&nonce=" + nonce + randomStr + "&sequence=" + sequence + "&timestamp=" + timestamp + "&version=" + version;
                String signature = "";
                try {
                    // The private key comes from CacheUtil under the UNION.CQ.SVRPRIKEY key,
                    // placed there by getsvrprops.
                    signature = RSA2Utils.sign(contentStr, CacheUtil.get(svrCityFlag + ".SVRPRIKEY"), "utf-8");
                } catch (Exception e) {
                    // signing failed: an empty signature is passed on
                    MLog.exception(e);
                }
                onUnicomAuthApplyCallBack.needAuthCallBack(message, signature, "RSA2");
            }
        });
    }


    public void getsvrprops() {
        String url = ApiService.URL_GET_PROPS_UNION;
        Map<String, String> params = new HashMap<>();
        params.put("keys", svrCityFlag + ".*");//城市标识
        params.put("version", "prd");//获取生产参数
        params.put("appsecret", Define.IS_WORK_SERVICE ? "YOUR_APP_SECRET_PRD" : "YOUR_APP_SECRET_TEST");
        params.put("appid", city.getAppid());
        params.put("partnerid", city.getPartnerid());

        new NoUtils.Builder()
                .setToastError(false)
                .send(url, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String jsonObject) {
                        super.onSucceed(what, jsonObject);
                        Type type = new TypeToken<List<SvrProps>>() {
                        }.getType();
                        // The response body arrives as a string holding a JSON array of key/value
                        // items.
                        List<SvrProps> svrPropsList = new Gson().fromJson(jsonObject, type);
                        MLog.i("gznet", "城市参数");
                        // Six known keys are copied into fields, and every item, known or not, is
                        // cached under its own key, which is how the private key and mini program
                        // user name reach initSDK and signWechat.
                        for (SvrProps item : svrPropsList) {
                            if ((svrCityFlag + ".APP_ID").equals(item.getKey())) {
                                appId = item.getValue();
                            } else if ((svrCityFlag + ".CARDID").equals(item.getKey())) {
                                cardId = item.getValue();
                            } else if ((svrCityFlag + ".CITY_ID").equals(item.getKey())) {
                                cityId = item.getValue();
                            } else if ((svrCityFlag + ".SDKAPIURL").equals(item.getKey())) {
                                sdkApiUrl = item.getValue();
                            } else if ((svrCityFlag + ".PUBKEY").equals(item.getKey())) {
                                pubilckey = item.getValue();
                            } else if ((svrCityFlag + ".SECRET").equals(item.getKey())) {
                                apiKey = item.getValue();
                            }
                            CacheUtil.put(item.getKey(), item.getValue());
                        }
                        // The auth callback is registered only after the properties arrive, before
                        // initListener is told of success.
                        initSDK();
                        if (initListener != null) {
                            initListener.onSucceed(0, "");
                        }
                    }

                    // Failure, error and finish are forwarded to initListener with what 0; initSDK
                    // is not registered on failure.
                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        if (initListener != null) {
                            initListener.onFailed(0, response);
                        }
                    }

                    @Override
                    public void onError(int what, ResponseData responseData) {
                        super.onError(what, responseData);
                        if (initListener != null) {
                            initListener.onError(0, responseData);
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        if (initListener != null) {
                            initListener.onFinish(0);
                        }
                    }
                });
    }

    /**
     * Can be called from onResume, errorRetry and the handler; SDK results are moved to the UI
     * thread before views and callBack are touched.
     */
    @Override
    public void refreshQrcode() {
        MLog.i("cqmetro", "refreshQrcode");
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("apiKey", apiKey);
        params.put("pubilckey", pubilckey);
        params.put("url", sdkApiUrl);
        params.put("cardId", cardId);
        params.put("userId", userId);
        params.put("serviceScope", serviceScope);
        params.put("pageType", pageType);
        params.put("cityId", cityId);
        // A copy without apiKey is used for the log line, so the key is not written to the log.
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("apiKey");
        MLog.i("gznet", "拉码参数:" + JSONUtil.toString(logParams));
        BwtUnicomSDK.getInstance().getQRCode(params, new OnGetQrCodeImageCallBack() {
            @Override
            public void onSuccess(IQrCodeResult qrCodeResult) {
                activity.runOnUiThread(() -> {
                    Bitmap srcBmp=qrCodeResult.getBitmap();
                    // The logo is decoded from resources on every successful refresh.
                    Bitmap waterBit = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), R.drawable.logo_chongqing);
                    Bitmap code = CodeUtils.addLogo(srcBmp, waterBit, 0.18f);
                    imageView.setImageBitmap(code);
                    MLog.i("gznet", "拉码成功:");
                    callBack.onSuccessShow();
                    callBack.onBrightChange(true);
                    // Delay is integer math in milliseconds: 60 seconds gives 60*9/10*1000 =
                    // 54000, 5 gives 4000, and 1 gives 0, an immediate refresh; zero or negative
                    // expiry schedules nothing.
                    int second = qrCodeResult.getExpiresIn();
                    if (second > 0) {
                        // refresh the code shortly before it expires
                        qrcHandler.removeMessages(REFRESH_QRCODE);
                        qrcHandler.sendEmptyMessageDelayed(REFRESH_QRCODE, second * 9 / 10 * 1000);
                    }
                });
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                activity.runOnUiThread(() -> {
                    // errorType 3 is reported with the SDK message; the SDK error code only goes
                    // to the log.
                    callBack.onErrorShow(3, "", errorMsg, "");
                    MLog.i("gznet", "拉码失败:" + "errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                });
            }
        });
    }

    @Override
    public void onCreate() {
        MLog.empty();
    }


    /**
     * Ignores recorderBean and opens the SDK's own page with the same parameters as refreshQrcode;
     * an IllegalArgumentException from the SDK is logged and swallowed.
     */
    @Override
    public void gotoRecorder() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("apiKey", apiKey);
        params.put("pubilckey", pubilckey);
        params.put("url", sdkApiUrl);
        params.put("userId", userId);
        params.put("cardId", cardId);//卡编号
        params.put("serviceScope", serviceScope);//服务请求类型
        params.put("cityId", cityId);//城市编号
        params.put("pageType", pageType);//页面跳转类型
        try {
            BwtUnicomSDK.getInstance().loadPage(activity, params);
        } catch (IllegalArgumentException exception) {
            MLog.exception(exception);
        }
    }

    @Override
    public void signWechat(String path) {
        MetroApp.getAppUtil().initWechat();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        String miniName="YOUR_MINIPROGRAM_USERNAME";
        String userName=CacheUtil.get(svrCityFlag + ".WXUSERNAME");
        String suserName=TextUtils.isEmpty(userName)?miniName:userName;
        req.userName = suserName;
        req.miniprogramType = ApiService.IS_SERVICE_HOME() ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE : WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        req.path = path;

        api.sendReq(req);
    }

    /**
     * Pending refreshes are removed first so only one delayed refresh chain exists, then a new
     * code is fetched at once.
     */
    @Override
    public void onResume() {
        qrcHandler.removeMessages(REFRESH_QRCODE);
        refreshQrcode();
    }


    /**
     * Stops the refresh chain and asks the screen to drop brightness; callBack must already be
     * set.
     */
    @Override
    public void onPause() {
        qrcHandler.removeMessages(REFRESH_QRCODE);
        callBack.onBrightChange(false);
    }

    @Override
    public void onDestroy() {
        MLog.empty();
    }

    public static void clearCache() {
    }

    @Override
    public boolean canFinishTrip() {
        return false;
    }

    /**
     * The code reaches this manager only as a bitmap from the SDK, never as text.
     */
    @Override
    public String getQrCodeStr() {
        return null;
    }


    @Override
    public boolean isQrShow() {
        return false;
    }
}
