/*
 * Acts as the SDK's static entry point. It keeps the init configuration and the current user's
 * openId in static fields, and stores the user's openId and token as JSON in CacheUtil. It keeps
 * per-user QR-code state (server data, remaining count, sign data, key pair) under cache keys made
 * by putting userOpenId in front of a fixed suffix. Each public request method checks the
 * configuration and the cached user info, calls SubwayCodeApi, and turns the asynchronous reply
 * into numeric failure codes or typed results on a callback. generateTransportCodeImage reads the
 * cached state, refetches whatever is missing or stale and re-enters itself from the fetch
 * callback; otherwise it builds the bitmap and lowers the stored count. init and setUserInfo must
 * run first, because the precondition checks and the per-user keys depend on the values they set.
 */
package com.belnovik.subwaycode.sdk.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.belnovik.subwaycode.sdk.common.cache.CacheUtil;
import com.belnovik.subwaycode.sdk.common.model.RPBaseResponse;
import com.belnovik.subwaycode.sdk.common.request.RPOnHttpCallBack;
import com.belnovik.subwaycode.sdk.common.util.DateUtil;
import com.belnovik.subwaycode.sdk.common.util.JsonUtil;
import com.belnovik.subwaycode.sdk.core.qrcode.api.SubwayCodeApi;
import com.belnovik.subwaycode.sdk.core.qrcode.util.AlipaySignHelper;
import com.belnovik.subwaycode.sdk.core.qrcode.util.DecodeUtil;
import com.belnovik.subwaycode.sdk.core.qrcode.util.LogUtil;
import com.belnovik.subwaycode.sdk.core.qrcode.util.QrCodeUtil;
import com.belnovik.subwaycode.sdk.core.qrcode.util.SignResultNotifier;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.AffirmRepaymentResultCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.CancelPayChannelAgreementCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.ChangePayChannelCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.CheckQrCodeDataCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.GenerateTransportCodeImageCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.GetAllPayChannelListCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.GetInvoiceURLCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.OpenBusinessCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QueryAbnormalTripRecordsListCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QueryMatchedRecordsListCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QueryMatchingRecordsListCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QueryQrCodeBusinessStatusCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QuerySignDataCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QuerySignResultCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QueryTripRecordDetailsCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.QueryVerificationTripRecordDetailsCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.RPBaseCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.SignPayChannelCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.callback.UnionPayCloudQuickPassRepaymentCallBack;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPAbnormalTripRecordResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPCheckQrCodeDataResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPGetMatchedRecordResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPGetMatchingRecordResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPInvoiceURLResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQrCodeSignResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQueryAllPayChannelResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQueryQrCodeBusinessResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPQuerySignResultResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPSignPayChannelResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPTripRecordDetailsResBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPUserInfoBean;
import com.belnovik.subwaycode.sdk.session.qrcode.model.res.RPVerificationTripRecordDetailsResBean;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK管理类
 */
public class QrCodeManager {

    //SDK版本号
    public static String sdkVersion = "1.0.0";
    //AppId
    public static String appId = "";
    //AppSecret
    public static String appSecret = "";
    //用户OpenId
    private static String userOpenId = "";

    //城市标识
    public static String cityNo = "";

    //行业标识
    public static String industryNo = "";
    //是否为测试环境
    public static Boolean debugEnabled = false;


    /**
     * 配置信息初始化
     *
     * @param appId      AppId
     * @param appSecret  AppSecret
     * @param cityNo     城市标识
     * @param industryNo 行业标识
     * @param isDebug    true-开发环境 false-生产环境
     */
    public static void init(String appId, String appSecret, String cityNo, String industryNo, boolean isDebug) {

        // Only stores the values. isConfigured later requires appId, appSecret, cityNo and
        // industryNo to be non-empty, so an empty string here makes every request fail with 2007.
        // isDebug is not part of that check.
        debugEnabled = isDebug;
        QrCodeManager.appId = appId;
        QrCodeManager.appSecret = appSecret;
        QrCodeManager.cityNo = cityNo;
        QrCodeManager.industryNo = industryNo;

        // The secret is written to the log as a fixed mask, never as its value.
        LogUtil.info("初始化SDK" + "\n" +
                "版本:\t1.0.0.0" + "\n" +
                "AppId:\t" + QrCodeManager.appId + "\n" +
                "AppSecret:\t" + "******" + "\n" +
                "CityNo:\t" + QrCodeManager.cityNo + "\n" +
                "IndustryNo:\t" + QrCodeManager.industryNo + "\n" +
                "isDebugEnv:\t" + debugEnabled);

        // Restores userOpenId from the cached user info, so the per-user cache keys resolve after
        // a restart without calling setUserInfo again. When nothing is cached, or the openId or
        // token is empty (as after clearUserInfo), userOpenId keeps whatever value it already had,
        // which is "" in a fresh process.
        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            return;
        } else {
            userOpenId = userInfo.getOpenId();
        }
    }


    /**
     * 设置用户信息
     *
     * @param openId 唯一标识用户
     * @param token  Token令牌
     */
    public static void setUserInfo(String openId, String token) {

        // The token is logged only as a mask; the openId is logged in full.
        LogUtil.info("设置用户信息:" + "\n" +
                "openId:\t" + openId + "\n" +
                "token:\t" + "******");

        // userOpenId must be set before any per-user key is built. For example, openId "u1" makes
        // getOfflineQrCodeCount read "u1RPSDK_QRCODE_COUNTS", so switching users switches to a
        // separate set of cached QR-code data.
        userOpenId = openId;

        // Both values go into one JSON object under the fixed key RPSDK_USERINFO, which has no
        // openId prefix. Every API method reads its token and openId back through getUserInfo
        // rather than from the static field.
        Map<String, String> userInfosMap = new HashMap<>();
        userInfosMap.put("openId", openId);
        userInfosMap.put("token", token);
        CacheUtil.putString("RPSDK_USERINFO", new JSONObject(userInfosMap).toString());
    }


    /**
     * 获取用户信息
     *
     * @return -RPUserInfoBean-
     */
    public static RPUserInfoBean getUserInfo() {
        // 获取缓存
        String userInfo = CacheUtil.getString("RPSDK_USERINFO");
        // Returns null only when no entry has ever been written. After clearUserInfo the entry
        // exists with empty strings, so callers get a bean with empty fields; every caller in this
        // class therefore tests both fields for emptiness.
        if (TextUtils.isEmpty(userInfo)) {
            return null;
        }
        RPUserInfoBean rpUserInfoBean = new RPUserInfoBean();
        // JSONObject.getString throws when a key is missing. The exception is only printed and the
        // partly filled bean is still returned, so a corrupt entry looks like a user with empty
        // fields.
        try {
            JSONObject jsonObject = new JSONObject(userInfo);
            // 获取openId
            rpUserInfoBean.setOpenId(jsonObject.getString("openId"));
            // 获取token
            rpUserInfoBean.setToken(jsonObject.getString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rpUserInfoBean;
    }

    /**
     * 清除用户信息
     */
    public static void clearUserInfo() {

        LogUtil.info("清除用户信息");
        // The entry is overwritten with empty strings rather than removed. getUserInfo then
        // returns a bean with empty openId and token, which every precondition check rejects with
        // 2008.
        Map<String, String> userInfosMap = new HashMap<>();
        userInfosMap.put("openId", "");
        userInfosMap.put("token", "");
        CacheUtil.putString("RPSDK_USERINFO", new JSONObject(userInfosMap).toString());

        //清除生码相关数据
        saveQrCodeDatas(null);
        saveQrCodeSignData(null);
        saveQrCodeSignPublicKey(null);
        saveQrCodePrivateKey(null);
    }

    /**
     * 检查是否初始化
     *
     * @return 初始化状态 - true:已初始化 false:未初始化
     */
    private static boolean isConfigured() {
        // The debug flag and the user are not part of this check; each caller validates the user
        // info separately right after it.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(cityNo) && !TextUtils.isEmpty(industryNo);
    }

    /**
     * 生码密钥对检查
     *
     * @return 密钥对检查结果 - true:有效 false:无效
     */
    private static boolean ensureKeyPair() {
        // Regenerates when either half of the key pair is missing, and reports true after
        // generateKeyPair returns without reading the keys back. generateTransportCodeImage then
        // reads the Base64 public key and fails with 2009 if it is still empty. Only an exception
        // thrown during generation makes this method return false.
        LogUtil.info("检查用户密钥对");
        Object qrCodeSignPrivateKey = getQrCodeSignPrivateKey();
        String qrCodeSignPublicKey = getQrCodeSignPublicKey();
        if (TextUtils.isEmpty(qrCodeSignPublicKey) || qrCodeSignPrivateKey == null) {
            LogUtil.warn("本地密钥异常，重新生成密钥对");
            try {
                QrCodeUtil.generateKeyPair();
            } catch (Exception e) {
                LogUtil.error(e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * 获取离线码使用次数
     *
     * @return 离线码使用次数
     */
    private static int getOfflineQrCodeCount() {
        // Holds the number of codes still allowed from the current server data. The default 0, for
        // a new user or a cleared cache, sends generateTransportCodeImage into a refetch.
        return CacheUtil.getInt(userOpenId + "RPSDK_QRCODE_COUNTS", 0);
    }

    /**
     * 获取生码开始时间（秒）
     *
     * @return 生码开始时间
     */
    public static long getQrCodeStartTime() {
        long qrCodeStartTime = CacheUtil.getLong(userOpenId + "RPSDK_QRCODE_DATA_START_TIME", 0L);
        // A stored value with more than 10 digits is treated as milliseconds and divided by 1000;
        // for example 1700000000123 becomes 1700000000, while a 10-digit value is returned
        // unchanged. saveQrCodeStartTime writes seconds, so the division only matters for values
        // stored in milliseconds. A missing entry gives 0.
        return String.valueOf(qrCodeStartTime).length() > 10 ? qrCodeStartTime / 1000 : qrCodeStartTime;
    }

    /**
     * 获取生码数据
     *
     * @return 生码数据
     */
    private static RPBaseResponse<RPCheckQrCodeDataResBean> getQrCodeDatas() {
        // Unchecked cast of whatever saveQrCodeDatas stored, failed replies included; null when
        // nothing is stored or after clearing.
        return (RPBaseResponse<RPCheckQrCodeDataResBean>) CacheUtil.getObject(userOpenId + "RPSDK_QRCODE_DATAS");
    }

    /**
     * 获取生码签证
     *
     * @return 生码签证
     */
    private static String getQrCodeSignData() {
        return CacheUtil.getString(userOpenId + "RPSDK_QRCODE_SIGN_DATA");
    }

    /**
     * 获取生码签证时间
     *
     * @return 生码签证时间
     */
    private static long getQrCodeSignTime() {
        // Seconds at which saveQrCodeSignData stored the current sign data, or 0 after it was
        // cleared. shouldPrefetchSign uses it as the start of the sign's validity window.
        return CacheUtil.getLong(userOpenId + "RPSDK_QRCODE_SIGN_TIME", 0L);
    }

    /**
     * 获取用户私钥
     *
     * @return 用户私钥
     */
    public static Object getQrCodeSignPrivateKey() {
        // Stored as a plain Object through CacheUtil.putObject; ensureKeyPair only checks it for
        // null.
        return CacheUtil.getObject(userOpenId + "RPSDK_QRCODE_SIGN_PRIVATEKEY");
    }

    /**
     * 获取用户公钥(Base64)
     *
     * @return 用户公钥(Base64)
     */
    private static String getQrCodeSignPublicKeyBase64() {
        String qrCodeSignPublicKey = CacheUtil.getString(userOpenId + "RPSDK_QRCODE_SIGN_PUBLICKEY");
        // Returns "" when no key is stored, which generateTransportCodeImage treats as a key-pair
        // failure (2009).
        if (TextUtils.isEmpty(qrCodeSignPublicKey)) {
            return "";
        }
        // QrCodeUtil.decodePublicKey turns the stored form into bytes, which are re-encoded with
        // NO_WRAP. The result has no line breaks when fetchQrCodeSignData sends it as a request
        // parameter.
        return Base64.encodeToString(QrCodeUtil.decodePublicKey(qrCodeSignPublicKey), Base64.NO_WRAP);
    }


    /**
     * 获取用户公钥
     *
     * @return 用户公钥
     */
    public static String getQrCodeSignPublicKey() {
        return CacheUtil.getString(userOpenId + "RPSDK_QRCODE_SIGN_PUBLICKEY");
    }


    /**
     * 查询保存的绑定支付渠道结果
     */
    public static void querySavedSignResult() {
        // signPayChannel stores this order number under a global, non-prefixed key before it
        // launches the external sign flow, so the result can be polled here afterwards.
        String signPayChannelOrderNum = CacheUtil.getString("RPSDK_SIGN_PAYCHANNEL_ORDERNUM");
        if (TextUtils.isEmpty(signPayChannelOrderNum)) {
            // Without an order number the outcome is reported to SignResultNotifier.listener as
            // 2012; when no listener is registered, nothing is reported.
            SignResultNotifier.Listener listener = SignResultNotifier.listener;
            if (listener != null) {
                listener.onFailure(2012, "查询支付渠道签约结果订单号不存在");
            }
            return;
        }
        // Starts with 5 retries. querySignResult re-requests on status "01" with one fewer, so at
        // most six requests run (counts 5 down to 0) before it gives up.
        querySignResult(5, signPayChannelOrderNum, new QuerySignResultCallBack() {
            @Override
            public void onSuccess(String openPayChannelId) {
                // The saved order number is cleared on success and failure alike, so a finished
                // order is not polled again. Failures include the synchronous 2007 and 2008 checks
                // in querySignResult.
                CacheUtil.putString("RPSDK_SIGN_PAYCHANNEL_ORDERNUM", "");
                SignResultNotifier.Listener listener = SignResultNotifier.listener;
                if (listener != null) {
                    listener.onSuccess(openPayChannelId);
                }
            }

            @Override
            public void onFailure(int errCode, String errMess) {
                CacheUtil.putString("RPSDK_SIGN_PAYCHANNEL_ORDERNUM", "");
                SignResultNotifier.Listener listener = SignResultNotifier.listener;
                if (listener != null) {
                    listener.onFailure(errCode, errMess);
                }
            }
        });
    }

    /**
     * 清除生码相关数据
     */
    private static void clearQrCodeData() {
        // Only the cached server data and its timestamp are reset; sign data, keys and counts
        // stay. Because the cached data is now null, the next generateTransportCodeImage call
        // refetches.
        saveQrCodeDatas(null);
    }

    /**
     * 保存生码开始时间
     *
     * @param startTime 保存生码开始时间
     */
    private static void saveQrCodeStartTime(long startTime) {
        // Written in seconds by fetchQrCodeData after each successful fetch that carries
        // QrCodeNub.
        CacheUtil.putLong(userOpenId + "RPSDK_QRCODE_DATA_START_TIME", startTime);
    }


    /**
     * 获取签证是否过期
     *
     * @param signData 用户签证
     * @return 签证是否过期 -true:过期 false:未过期
     */
    private static boolean isSignExpired(String signData) {
        LogUtil.info("检查签证有效期");
        // Empty sign data, or data shorter than 5 characters, counts as expired, so a fresh sign
        // is fetched.
        if (!TextUtils.isEmpty(signData) && signData.length() >= 5) {
            long timeSecond = System.currentTimeMillis() / 1000;
            //2017-01-01 00:00:00 (UTC+8) 的秒数
            long systemYear = 1483200000;
            int startIndex = 1;
            int length = 4;
            // Bytes 1 to 4 of the decoded sign data hold its expiry as seconds counted from the
            // base constant above. The current time is shifted to the same base before the two are
            // compared.
            long signEffectTime = QrCodeUtil.bytesToLong(QrCodeUtil.subBytes(DecodeUtil.decode(signData), startIndex, length));
            // For example, a stored value of 200000 against 199000 seconds elapsed since the base
            // leaves 1000, so the sign is still valid. At 200000 or more seconds elapsed the
            // difference is 0 or less, and it is expired.
            long residueDay = signEffectTime - (timeSecond - systemYear);
            if (residueDay <= 0) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * 保存用户公钥
     *
     * @param publicKey 用户公钥
     */
    public static void saveQrCodeSignPublicKey(String publicKey) {
        // Per-user key; passing null clears it, as clearUserInfo does.
        CacheUtil.putString(userOpenId + "RPSDK_QRCODE_SIGN_PUBLICKEY", publicKey);
    }

    /**
     * 保存生码数据
     *
     * @param response 生码数据
     */
    private static void saveQrCodeDatas(RPBaseResponse<RPCheckQrCodeDataResBean> response) {
        // A timestamp in seconds is stored next to the data, or 0 when clearing with null. The
        // data object itself is written as given, failed replies included.
        CacheUtil.putLong(userOpenId + "RPSDK_QRCODE_DATAS_TIME", response == null ? 0 : System.currentTimeMillis() / 1000);
        CacheUtil.putObject(userOpenId + "RPSDK_QRCODE_DATAS", response);
    }

    /**
     * 检查接口响应
     *
     * @param apiName          接口名称
     * @param response         接口响应
     * @param callBack         错误回调接口
     * @param isAllowEmptyData 是否允许空响应数据
     * @return 接口是否响应成功 - true-成功 false-失败
     */
    private static boolean checkResponse(String apiName, RPBaseResponse response, RPBaseCallBack callBack, boolean isAllowEmptyData) {
        // Shared classification for replies that need no special codes. A null reply gives 2011. A
        // non-success subCode gives 2006 when resCode is A002 or A003, and 2011 with all four
        // fields otherwise. A null payload gives 2011 unless isAllowEmptyData is true. It returns
        // false on every failure so the caller simply returns; a null callBack only skips the
        // report.
        if (response == null) {
            LogUtil.error(apiName + "\tResponse\tNull");
            if (callBack != null) {
                callBack.onFailure(2011, "Response\tNull");
            }
            return false;
        }

        // Missing fields are replaced by the text "Null", so every line of the log and of the
        // failure message names each field.
        String resResCode = response.getResCode() == null ? "Null" : response.getResCode();
        String resResMessage = response.getResMessage() == null ? "Null" : response.getResMessage();
        String resSubCode = response.getSubCode() == null ? "Null" : response.getSubCode();
        String resSubMessage = response.getSubMessage() == null ? "Null" : response.getSubMessage();

        // Success is judged only by subCode, through isSuccessResponse; resCode is consulted only
        // to route A002 and A003 to 2006.
        if (!isSuccessResponse(response)) {
            if (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode())) {
                LogUtil.error(apiName + "\t" + resResMessage);
                if (callBack != null) {
                    callBack.onFailure(2006, resResMessage);
                }
            } else {
                LogUtil.error(apiName + ":" + "\n" +
                        "resCode:\t" + resResCode + "\n" +
                        "resMess:\t" + resResMessage + "\n" +
                        "subCode:\t" + resSubCode + "\n" +
                        "subMess:\t" + resSubMessage);

                if (callBack != null) {
                    callBack.onFailure(2011, "\nresCode:\t" + resResCode + "\nresMess:\t" + resResMessage + "\nsubCode:\t" + resSubCode + "\nsubMess:\t" + resSubMessage);
                }
            }
            return false;
        }

        // Callers pass true for requests whose success carries no payload, such as
        // openQrCodeBusiness, changePayChannel and unionPayRepayment.
        if (!isAllowEmptyData && response.getResData() == null) {
            LogUtil.error(apiName +
                    "\nresData()\tNull\n" +
                    "resCode:\t" + resResCode + "\n" +
                    "resMess:\t" + resResMessage + "\n" +
                    "subCode:\t" + resSubCode + "\n" +
                    "subMess:\t" + resSubMessage);

            if (callBack != null) {
                callBack.onFailure(2011, "Response.getResData()\tNull");
            }
            return false;
        }

        return true;
    }

    /**
     * 保存生码签证
     *
     * @param signData 生码签证
     */
    public static void saveQrCodeSignData(String signData) {
        // The store time is recorded in seconds, or 0 when signData is empty or null.
        // shouldPrefetchSign measures the sign's remaining lifetime against this time.
        CacheUtil.putLong(userOpenId + "RPSDK_QRCODE_SIGN_TIME", TextUtils.isEmpty(signData) ? 0 : System.currentTimeMillis() / 1000);
        CacheUtil.putString(userOpenId + "RPSDK_QRCODE_SIGN_DATA", signData);
    }

    /**
     * 保存生码总次数
     *
     * @param qrCodeCounts 生码总次数
     */
    private static void saveQrCodeCountsAll(int qrCodeCounts) {
        // Written from the same QrCodeNub value as the remaining count, so right after a fetch
        // both hold the same number.
        CacheUtil.putInt(userOpenId + "RPSDK_QRCODE_COUNTS_ALL", qrCodeCounts);
    }

    /**
     * 保存生码次数
     *
     * @param qrCodeCounts 生码次数
     */
    private static void saveQrCodeCounts(int qrCodeCounts) {
        // The remaining count. generateTransportCodeImage lowers it by one per code, and
        // fetchQrCodeData resets it after a successful fetch.
        CacheUtil.putInt(userOpenId + "RPSDK_QRCODE_COUNTS", qrCodeCounts);
    }

    /**
     * 检查业务响应是否成功
     *
     * @param response 业务响应
     * @return true / false
     */
    private static boolean isSuccessResponse(final RPBaseResponse response) {
        // Two subCode forms count as success, an eight-zero string and a four-zero string;
        // anything else, null included, is failure. The response must be non-null, and every
        // caller in this class checks for null first.
        return TextUtils.equals("00000000", response.getSubCode()) || TextUtils.equals("0000", response.getSubCode());
    }

    /**
     * -查询二维码业务开通状态-
     *
     * @param callBack 回调接口
     */
    public static void queryQrCodeBusinessStatus(final QueryQrCodeBusinessStatusCallBack callBack) {

        // Every public request starts with the same two checks: 2007 for missing configuration and
        // 2008 for missing user info. These report through callBack directly, so callBack must be
        // non-null here even though the asynchronous branches test it for null.
        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        // The token and openId sent come from the cached user info, not from the userOpenId field.
        subwayCodeApi.queryQrCodeBusiness(userInfo.getToken(), userInfo.getOpenId(), new RPOnHttpCallBack<RPBaseResponse<RPQueryQrCodeBusinessResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPQueryQrCodeBusinessResBean> response) {
                // Handled inline instead of through checkResponse, because a non-success business
                // code without A002 or A003 is reported as onSuccess(false) rather than as a
                // failure. Only a null reply (2011) and A002 or A003 (2006) fail.
                String resResCode = response == null || response.getResCode() == null ? "Null" : response.getResCode();
                String resResMessage = response == null || response.getResMessage() == null ? "Null" : response.getResMessage();
                String resSubCode = response == null || response.getSubCode() == null ? "Null" : response.getSubCode();
                String resSubMessage = response == null || response.getSubMessage() == null ? "Null" : response.getSubMessage();

                if (response == null) {
                    LogUtil.error("查询二维码业务开通状态\tResponse\tNull");
                    if (callBack != null) {
                        callBack.onFailure(2011, "Response\tNull");
                    }
                } else if (!isSuccessResponse(response)) {
                    if (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode())) {
                        LogUtil.error("查询二维码业务开通状态\t" + resResMessage);
                        if (callBack != null) {
                            callBack.onFailure(2006, resResMessage);
                        }
                    } else {
                        LogUtil.error("查询二维码业务开通状态:" + "\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onSuccess(false);
                        }
                    }
                } else {
                    // The business counts as opened only when a card number is present; a success
                    // with no payload or an empty card number gives false.
                    if (response.getResData() == null || TextUtils.isEmpty(response.getResData().getCardNum())) {
                        LogUtil.info("查询二维码业务开通状态\t未开通");
                        if (callBack != null) {
                            callBack.onSuccess(false);
                        }
                    } else {
                        LogUtil.info("查询二维码业务开通状态\t已开通,交通卡号:\t" + response.getResData().getCardNum());
                        if (callBack != null) {
                            callBack.onSuccess(true);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // Transport failures are reported as 2011 through reportFailure.
                reportFailure("查询二维码业务开通状态", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -开通二维码业务-
     *
     * @param decodeResult 开通业务参数
     * @param callBack     回调接口
     */
    public static void openQrCodeBusiness(String decodeResult, final OpenBusinessCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.openBusiness(userInfo.getToken(), userInfo.getOpenId(), decodeResult, new RPOnHttpCallBack<RPBaseResponse>() {
            @Override
            public void onSuccessful(RPBaseResponse response) {
                // Success here needs no payload, so isAllowEmptyData is true.
                if (!checkResponse("开通二维码业务", response, callBack, true)) {
                    return;
                }

                LogUtil.info("二维码业务开通成功");
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("开通二维码业务", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * 网络请求失败报告
     *
     * @param apiName  接口名称
     * @param errCode  网络错误代码
     * @param errMess  网络错误信息
     * @param callBack 错误回调接口
     */
    private static void reportFailure(String apiName, String errCode, String errMess, RPBaseCallBack callBack) {
        // Every transport failure is mapped to 2011, with the transport code and message joined by
        // a tab; a null callBack only skips the report.
        LogUtil.error(apiName + "\tonFailed\t" + errCode + "\t" + errMess);
        if (callBack != null) {
            callBack.onFailure(2011, errCode + "\t" + errMess);
        }
    }

    /**
     * -获取全部支付渠道-
     *
     * @param callBack 回调接口
     */
    public static void getAllPayChannelList(final GetAllPayChannelListCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryAllPayChannel(userInfo.getToken(), userInfo.getOpenId(), new RPOnHttpCallBack<RPBaseResponse<RPQueryAllPayChannelResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPQueryAllPayChannelResBean> response) {
                if (!checkResponse("获取全部支付渠道", response, callBack, false)) {
                    return;
                }

                // Both lists must be present. If either is null, the whole call fails with 2011
                // and neither list is delivered.
                if (response.getResData().getSignedPayChannel() == null || response.getResData().getUnSignPayChannel() == null) {
                    LogUtil.error("获取全部支付渠道\t" + "getSignedPayChannel()\tNull" + "\t\t" + "或" + "\t\t" + "getUnSignPayChannel()\tNull");
                    if (callBack != null) {
                        callBack.onFailure(2011, "getSignedPayChannel()\tNull" + "\t\t" + "或" + "\t\t" + "getUnSignPayChannel()\tNull");
                    }
                } else {
                    LogUtil.info("成功获取到支付渠道数据");
                    if (callBack != null) {
                        callBack.onSuccess((ArrayList) response.getResData().getSignedPayChannel(), (ArrayList) response.getResData().getUnSignPayChannel());
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("获取全部支付渠道", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -申请绑定支付渠道-
     *
     * @param context       上下文
     * @param payChannelId  支付渠道标识
     * @param accessRequest 申请签约Token
     * @param callBack      回调接口
     */
    public static void signPayChannel(final Context context, final String payChannelId, final String accessRequest, final SignPayChannelCallBack callBack) {

        // The channel id is part of the name used in logs and in reportFailure, so each channel's
        // failures can be told apart.
        final String apiName = "签约支付渠道" + payChannelId + "（申请签约Token）";

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.signPayChannel(userInfo.getToken(), userInfo.getOpenId(), payChannelId, accessRequest, new RPOnHttpCallBack<RPBaseResponse<RPSignPayChannelResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPSignPayChannelResBean> response) {
                // Handled inline because this request has its own codes: subCode B3150851 gives
                // 2014, a missing payload gives 2001, and a missing order number or token gives
                // 2012. checkResponse produces none of these.
                String resResCode = response == null || response.getResCode() == null ? "Null" : response.getResCode();
                String resResMessage = response == null || response.getResMessage() == null ? "Null" : response.getResMessage();
                String resSubCode = response == null || response.getSubCode() == null ? "Null" : response.getSubCode();
                String resSubMessage = response == null || response.getSubMessage() == null ? "Null" : response.getSubMessage();

                if (response == null) {
                    LogUtil.error(apiName + "\tResponse\tNull");
                    if (callBack != null) {
                        callBack.onFailure(2011, "Response\tNull");
                    }
                    return;
                }

                if (!isSuccessResponse(response)) {
                    if (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode())) {
                        LogUtil.error(apiName + "\t" + resResMessage);
                        if (callBack != null) {
                            callBack.onFailure(2006, resResMessage);
                        }
                    } else {
                        // For this subCode, the server's subMessage is passed to the caller as the
                        // failure text, with code 2014.
                        if (TextUtils.equals("B3150851", response.getSubCode())) {
                            LogUtil.error(callBack + "\nresData()\tNull\n" +
                                    "resCode:\t" + resResCode + "\n" +
                                    "resMess:\t" + resResMessage + "\n" +
                                    "subCode:\t" + resSubCode + "\n" +
                                    "subMess:\t" + resSubMessage);

                            if (callBack != null) {
                                callBack.onFailure(2014, resSubMessage);
                            }
                            return;
                        }
                        LogUtil.error(apiName + ":" + "\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2011, "\nresCode:\t" + resResCode + "\nresMess:\t" + resResMessage + "\nsubCode:\t" + resSubCode + "\nsubMess:\t" + resSubMessage);
                        }
                    }
                    return;
                }

                // Gives 2001 here, where checkResponse would report 2011 for a missing payload.
                if (response.getResData() == null) {
                    LogUtil.error(callBack + "\nresData()\tNull\n" +
                            "resCode:\t" + resResCode + "\n" +
                            "resMess:\t" + resResMessage + "\n" +
                            "subCode:\t" + resSubCode + "\n" +
                            "subMess:\t" + resSubMessage);

                    if (callBack != null) {
                        callBack.onFailure(2001, "Response.getResData()\tNull");
                    }
                    return;
                }

                //渠道61只校验订单号，其余渠道同时校验订单号与Token
                if (TextUtils.equals("61", payChannelId)) {
                    // Channel "61" needs only an order number, because its branch in the switch
                    // below returns that number directly and never uses the token.
                    if (TextUtils.isEmpty(response.getResData().getOrderNum())) {
                        LogUtil.error(apiName + "\tgetOrderNum()\tNull");

                        if (callBack != null) {
                            callBack.onFailure(2012, "getOrderNum()\tNull");
                        }
                        return;
                    }
                } else if (TextUtils.isEmpty(response.getResData().getOrderNum()) || TextUtils.isEmpty(response.getResData().getToken())) {
                    // Every other channel, including ids the switch below ignores, needs both the
                    // order number and the token; if either is missing the result is 2012.
                    LogUtil.error(apiName + "\tgetOrderNum()\tNull" + "\t\t" + "或" + "\t\t" + "getToken()\tNull");
                    if (callBack != null) {
                        callBack.onFailure(2012, "getOrderNum()\tNull\t\t" + "或" + "\t\t" + "getToken()\tNull");
                    }
                    return;
                }
                // Saved under a global key before the external flow starts, so
                // querySavedSignResult can look it up later. It is stored for every channel that
                // passes the checks above, including ids the switch does nothing for.
                CacheUtil.putString("RPSDK_SIGN_PAYCHANNEL_ORDERNUM", response.getResData().getOrderNum());

                // "31" hands the token and callBack to AlipaySignHelper, "41" opens a business
                // webview through the WeChat OpenSDK, and "61" returns the order number at once.
                // Any other id ends here with no callback. On the "41" path this method never
                // calls callBack on success, so the caller learns the outcome only by polling, for
                // example through querySavedSignResult.
                switch (payChannelId) {
                    case "31":
                        LogUtil.info("启动支付宝签约");
                        AlipaySignHelper.startSign(context, response.getResData().getToken(), callBack);
                        break;
                    case "41":
                        // The API object is created without an app id; the id read from the token
                        // is registered with registerApp just before sendReq.
                        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

                        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
                        req.businessType = 12;
                        HashMap params = new HashMap<>();
                        // JsonUtil parses the token as JSON into a fastjson JSONObject, and its
                        // entries become the request's queryInfo. The same map supplies the
                        // "appid" key checked next.
                        com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) JsonUtil.parse(response.getResData().getToken());
                        params.putAll(jsonObject.getInnerMap());
                        req.queryInfo = params;
                        String appid = (String) params.get("appid");
                        // An empty or missing appid goes through reportFailure with an empty
                        // transport code, so the caller gets 2011. The order number has already
                        // been saved by this point.
                        if (TextUtils.isEmpty(appid)) {
                            reportFailure(apiName, "", "启动微信签约失败，微信AppId错误！", callBack);
                            return;
                        }
                        api.registerApp(appid);
                        api.sendReq(req);
                        break;
                    case "61":
                        if (callBack != null) {
                            // The order number returned here is the same value just saved for
                            // querySavedSignResult.
                            callBack.onSuccess(response.getResData().getOrderNum());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure(apiName, errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -查询支付渠道绑定结果-
     *
     * @param repeatTime 剩余重新查询次数
     * @param orderNum   流水号
     * @param callBack   回调接口
     */
    public static void querySignResult(final int repeatTime, final String orderNum, final QuerySignResultCallBack callBack) {

        // These checks run again on every retry, so clearing the user info while polling ends the
        // poll with 2008.
        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.querySignResult(userInfo.getToken(), userInfo.getOpenId(), orderNum, new RPOnHttpCallBack<RPBaseResponse<RPQuerySignResultResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPQuerySignResultResBean> response) {

                // The payload is required because signStatus is read from it.
                if (!checkResponse("查询支付渠道签约结果", response, callBack, false)) {
                    return;
                }

                // "00" reports success with the payChannelID from the payload, "01" retries while
                // repeatTime is above 0, and any other status fails with 2012.
                if (TextUtils.equals("00", response.getResData().getSignStatus())) {
                    LogUtil.info("支付渠道签约成功");
                    if (callBack != null) {
                        callBack.onSuccess(response.getResData().getPayChannelID());
                    }
                } else if (TextUtils.equals("01", response.getResData().getSignStatus())) {
                    // For example, with repeatTime 1: a first "01" re-requests with 0, and a
                    // second "01" then fails with 2012.
                    if (repeatTime <= 0) {
                        LogUtil.error("超过循环查询次数，支付渠道签约失败\t" + response.getResData().getSignStatus());
                        if (callBack != null) {
                            callBack.onFailure(2012, "支付渠道签约失败\t" + "GetSignStatus:\t" + response.getResData().getSignStatus());
                        }
                    } else {
                        LogUtil.warn("支付渠道签约中，重新查询");
                        // The retry is issued straight from the HTTP callback, with no delay
                        // between requests.
                        querySignResult(repeatTime - 1, orderNum, callBack);
                    }
                } else {
                    LogUtil.error("支付渠道签约失败\t" + response.getResData().getSignStatus());
                    if (callBack != null) {
                        callBack.onFailure(2012, "支付渠道签约失败\t" + "GetSignStatus:\t" + response.getResData().getSignStatus());
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("查询支付渠道签约结果", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -更换支付渠道（重新关联地铁二维码业务）-
     *
     * @param desChannelID 支付渠道
     * @param callBack     回调接口
     */
    public static void changePayChannel(final String desChannelID, final ChangePayChannelCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.changePayChannel(userInfo.getToken(), userInfo.getOpenId(), desChannelID, new RPOnHttpCallBack<RPBaseResponse>() {
            @Override
            public void onSuccessful(RPBaseResponse response) {

                // Success needs no payload, so only the null reply and the subCode are checked.
                if (!checkResponse("更换支付渠道(重新关联地铁二维码业务)", response, callBack, true)) {
                    return;
                }
                LogUtil.info("更换支付渠道(重新关联地铁二维码业务)" + "\t" + "成功");
                // The cached QR-code data is dropped after a successful switch, so the next
                // generateTransportCodeImage call fetches fresh data.
                clearQrCodeData();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("更换支付渠道(重新关联地铁二维码业务)", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -申请解约支付渠道-
     *
     * @param payChannelId 支付渠道标识码
     * @param callBack     回调接口
     */
    public static void cancelPayChannelAgreement(String payChannelId, final CancelPayChannelAgreementCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.cancelPayChannelAgreement(userInfo.getToken(), userInfo.getOpenId(), payChannelId, new RPOnHttpCallBack<RPBaseResponse>() {
            @Override
            public void onSuccessful(RPBaseResponse response) {
                // Handled inline so that subCode B3150811 can map to 2012 with the server's
                // subMessage. Other non-success replies follow the same 2006/2011 split as
                // checkResponse.
                String resResCode = response == null || response.getResCode() == null ? "Null" : response.getResCode();
                String resResMessage = response == null || response.getResMessage() == null ? "Null" : response.getResMessage();
                String resSubCode = response == null || response.getSubCode() == null ? "Null" : response.getSubCode();
                String resSubMessage = response == null || response.getSubMessage() == null ? "Null" : response.getSubMessage();

                if (response == null) {
                    LogUtil.error("申请解约支付渠道\tResponse\tNull");
                    if (callBack != null) {
                        callBack.onFailure(2011, "Response\tNull");
                    }
                    return;
                }

                // Success here needs only the subCode; a null payload is accepted.
                if (!isSuccessResponse(response)) {
                    if (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode())) {
                        LogUtil.error("申请解约支付渠道" + "\t" + resResMessage);

                        if (callBack != null) {
                            callBack.onFailure(2006, resResMessage);
                        }
                    } else {
                        if (TextUtils.equals("B3150811", response.getSubCode())) {
                            LogUtil.error(callBack + "\nresData()\tNull\n" +
                                    "resCode:\t" + resResCode + "\n" +
                                    "resMess:\t" + resResMessage + "\n" +
                                    "subCode:\t" + resSubCode + "\n" +
                                    "subMess:\t" + resSubMessage);

                            if (callBack != null) {
                                callBack.onFailure(2012, resSubMessage);
                            }
                            return;
                        }
                        LogUtil.error("申请解约支付渠道" + ":" + "\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2011, "\nresCode:\t" + resResCode + "\nresMess:\t" + resResMessage + "\nsubCode:\t" + resSubCode + "\nsubMess:\t" + resSubMessage);
                        }
                    }
                    return;
                }

                LogUtil.info("申请解约支付渠道\t" + "成功");
                // As after changePayChannel, the cached QR-code data is dropped, so the next
                // generation refetches it.
                clearQrCodeData();
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("申请解约支付渠道", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -查询已匹配行程记录列表-
     *
     * @param tripRecordId 行程记录标识
     * @param callBack     回调接口
     */
    public static void queryMatchedRecordsList(String tripRecordId, final QueryMatchedRecordsListCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryMatchedRecords(userInfo.getToken(), userInfo.getOpenId(), tripRecordId, new RPOnHttpCallBack<RPBaseResponse<List<RPGetMatchedRecordResBean>>>() {
            @Override
            public void onSuccessful(RPBaseResponse<List<RPGetMatchedRecordResBean>> response) {
                // A null list fails with 2011; an empty list is passed on as a success.
                if (!checkResponse("查询已匹配行程记录", response, callBack, false)) {
                    return;
                }

                // The logged number is the size of the returned list.
                LogUtil.info("查询已匹配行程记录" + "\t" + response.getResData().size());
                if (callBack != null) {
                    callBack.onSuccess((ArrayList) response.getResData());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("查询已匹配行程记录", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -查询待匹配行程记录列表-
     *
     * @param callBack 回调接口
     */
    public static void queryMatchingRecordsList(final QueryMatchingRecordsListCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryMatchingRecords(userInfo.getToken(), userInfo.getOpenId(), new RPOnHttpCallBack<RPBaseResponse<List<RPGetMatchingRecordResBean>>>() {
            @Override
            public void onSuccessful(RPBaseResponse<List<RPGetMatchingRecordResBean>> response) {

                // Same rules as queryMatchedRecordsList: a null list fails with 2011, and an empty
                // list succeeds.
                if (!checkResponse("查询待匹配行程记录", response, callBack, false)) {
                    return;
                }

                LogUtil.info("查询待匹配行程记录" + "\t" + response.getResData().size());
                if (callBack != null) {
                    callBack.onSuccess((ArrayList) response.getResData());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("查询待匹配行程记录", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -查询异常行程记录列表-
     *
     * @param callBack 回调接口
     */
    public static void queryAbnormalTripRecordsList(final QueryAbnormalTripRecordsListCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryAbnormalTripRecords(userInfo.getToken(), userInfo.getOpenId(), new RPOnHttpCallBack<RPBaseResponse<List<RPAbnormalTripRecordResBean>>>() {
            @Override
            public void onSuccessful(RPBaseResponse<List<RPAbnormalTripRecordResBean>> response) {

                // Same rules as the other record lists: a null list fails, and an empty list
                // succeeds.
                if (!checkResponse("查询异常行程记录", response, callBack, false)) {
                    return;
                }

                LogUtil.info("查询异常行程记录" + "\t" + response.getResData().size());
                if (callBack != null) {
                    callBack.onSuccess((ArrayList) response.getResData());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("查询异常行程记录", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -执行云闪付还款-
     *
     * @param orderNum 订单编号
     * @param callBack 回调接口
     */
    // 用户还款
    public static void unionPayRepayment(final String orderNum, final UnionPayCloudQuickPassRepaymentCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }
        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.unionPayRepayment(userInfo.getToken(), userInfo.getOpenId(), orderNum, new RPOnHttpCallBack<RPBaseResponse>() {
            @Override
            public void onSuccessful(RPBaseResponse response) {
                // Success needs no payload. The repayment outcome is not known yet, so the
                // caller's onSuccess fires only after affirmRepaymentResult confirms it.
                if (!checkResponse("云闪付还款", response, callBack, true)) {
                    return;
                }

                LogUtil.info("执行云闪付还款成功，确认还款结果");
                // Confirmation starts with a count of 1 and a new Timer for this repayment.
                // onPaySuccess maps to the caller's onSuccess, and any failure code is passed
                // through unchanged.
                affirmRepaymentResult(orderNum, 1, new Timer(), new AffirmRepaymentResultCallBack() {
                    @Override
                    public void onFailure(int errCode, String errMess) {
                        if (callBack != null) {
                            callBack.onFailure(errCode, errMess);
                        }
                    }

                    @Override
                    public void onPaySuccess() {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    }
                });
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("云闪付还款", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -确认还款结果-
     *
     * @param orderNum              订单编号
     * @param repeatTime            确认次数
     * @param backgroundLooperTimer 确认任务
     * @param callBack              回调接口
     */
    // 确认还款结果
    public static void affirmRepaymentResult(final String orderNum, final int repeatTime, final Timer backgroundLooperTimer, final AffirmRepaymentResultCallBack callBack) {

        // Same checks as the other requests; when called from unionPayRepayment, these failures
        // reach the repayment caller through the mapping there.
        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        // Reply handling is delegated to RepaymentResultPoller, built with the callback, count,
        // timer and order number given here.
        subwayCodeApi.affirmRepaymentResult(userInfo.getToken(), userInfo.getOpenId(), orderNum, new RepaymentResultPoller(callBack, repeatTime, backgroundLooperTimer, orderNum));
    }

    /**
     * -单条行程记录详情-
     *
     * @param tripRecordId 行程记录标识
     * @param callBack     回调接口
     */
    public static void queryTripRecordDetails(String tripRecordId, final QueryTripRecordDetailsCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryTripRecordDetails(userInfo.getToken(), userInfo.getOpenId(), tripRecordId, new RPOnHttpCallBack<RPBaseResponse<RPTripRecordDetailsResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPTripRecordDetailsResBean> response) {
                // The payload is required and passed on unchanged.
                if (!checkResponse("获取单条行程记录详情", response, callBack, false)) {
                    return;
                }

                if (callBack != null) {
                    callBack.onSuccess(response.getResData());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("获取单条行程记录详情", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -核验行程记录详情-
     *
     * @param tripRecordId 行程记录标识
     * @param callBack     回调接口
     */
    public static void queryVerificationTripRecordDetails(String tripRecordId, final QueryVerificationTripRecordDetailsCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryVerificationTripRecordDetails(userInfo.getToken(), userInfo.getOpenId(), tripRecordId, new RPOnHttpCallBack<RPBaseResponse<RPVerificationTripRecordDetailsResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPVerificationTripRecordDetailsResBean> response) {
                // As with queryTripRecordDetails, the payload is required and passed on unchanged.
                if (!checkResponse("获取核验行程记录详情", response, callBack, false)) {
                    return;
                }

                if (callBack != null) {
                    callBack.onSuccess(response.getResData());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("获取核验行程记录详情", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -获取开发票H5地址-
     *
     * @param orderNum 订单号
     * @param callBack 回调接口
     */
    public static void getInvoiceUrl(String orderNum, final GetInvoiceURLCallBack callBack) {

        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            callBack.onFailure(2007, "初始化失败");
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            callBack.onFailure(2008, "未设置用户信息");
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.getInvoiceUrl(userInfo.getToken(), userInfo.getOpenId(), orderNum, new RPOnHttpCallBack<RPBaseResponse<RPInvoiceURLResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPInvoiceURLResBean> response) {
                // Only the payload is checked; its invoiceAddress is passed on without a further
                // check.
                if (!checkResponse("获取开发票H5地址", response, callBack, false)) {
                    return;
                }

                if (callBack != null) {
                    callBack.onSuccess(response.getResData().getInvoiceAddress());
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                reportFailure("获取开发票H5地址", errorCode, errorMsg, callBack);
            }
        });
    }

    /**
     * -生码-
     *
     * @param callBack 生码回调接口
     */
    public static void generateTransportCodeImage(final GenerateTransportCodeImageCallBack callBack) {

        LogUtil.info("开始生码 APPID:" + appId);
        LogUtil.info("APPID:" + appId);

        // With no callback, the method returns at once, generating and fetching nothing.
        if (callBack == null) {
            return;
        }

        // Only appId is checked here. The full configuration check and the cached token check
        // happen in fetchQrCodeData and fetchQrCodeSignData, when a fetch is needed.
        if (TextUtils.isEmpty(appId)) {
            LogUtil.info("初始化失败 APPID:" + appId);
            callBack.onFailure(2007, "初始化失败", null);
            return;
        }

        LogUtil.info("初始化完成");

        // Uses the in-memory userOpenId set by init or setUserInfo, which is also the prefix of
        // every cache key read below.
        if (TextUtils.isEmpty(userOpenId)) {
            LogUtil.info("未设置用户信息 OPENID:" + userOpenId);
            callBack.onFailure(2008, "未设置用户信息", null);
            return;
        }

        LogUtil.info("检查用户信息 OPENID:" + userOpenId);

        Bitmap qrCodeBitmap;
        final String signData;
        String publicKey;
        RPBaseResponse<RPCheckQrCodeDataResBean> qrCodeDatas = getQrCodeDatas();

        // A missing, payload-less or failed cached reply (fetchQrCodeData caches failures too)
        // leads to a fetch. On success, this method is called again and starts every check over.
        if (qrCodeDatas == null || qrCodeDatas.getResData() == null || !isSuccessResponse(qrCodeDatas)) {

            LogUtil.warn("生码数据异常，重新请求生码数据");

            // fetchQrCodeData saves the reply before calling onSuccess, so the re-entered call
            // reads the new data from the cache; the reply passed in here is not used.
            fetchQrCodeData(new CheckQrCodeDataCallBack() {
                @Override
                public void onSuccess(RPBaseResponse<RPCheckQrCodeDataResBean> response) {
                    generateTransportCodeImage(callBack);
                }

                @Override
                public void onFailure(int errCode, String errMess, Map<String, String> errMapData) {
                    callBack.onFailure(errCode, errMess, errMapData);
                }
            });

        } else {

            int remainingQrCodeCount = getOfflineQrCodeCount();
            LogUtil.info("剩余可用离线码次数：" + remainingQrCodeCount);
            // The count runs down from QrCodeNub. A value of 0 or less means the current data is
            // used up and must be refetched before a code can be built.
            if (remainingQrCodeCount <= 0) {

                LogUtil.warn("离线码次数不足，重新请求生码数据");

                fetchQrCodeData(new CheckQrCodeDataCallBack() {
                    @Override
                    public void onSuccess(RPBaseResponse<RPCheckQrCodeDataResBean> response) {
                        generateTransportCodeImage(callBack);
                    }

                    @Override
                    public void onFailure(int errCode, String errMess, Map<String, String> errMapData) {
                        callBack.onFailure(errCode, errMess, errMapData);
                    }
                });

                return;
            }

            //服务器返回有效时间（单位：分钟）
            long effectiveTime = Long.parseLong(qrCodeDatas.getResData().getQrCodeTime()) * 60;
            //生码数据授信时间是否已过期
            boolean isTimeExpired = QrCodeUtil.isQrCodeDataExpired(effectiveTime);

            // effectiveTime is the server's qrCodeTime in minutes converted to seconds; for
            // example "30" gives 1800. QrCodeUtil.isQrCodeDataExpired decides expiry from it. A
            // null or non-numeric qrCodeTime makes Long.parseLong throw NumberFormatException.
            if (isTimeExpired) {

                LogUtil.warn("生码数据授信时间已过期，重新请求生码数据");

                fetchQrCodeData(new CheckQrCodeDataCallBack() {
                    @Override
                    public void onSuccess(RPBaseResponse<RPCheckQrCodeDataResBean> response) {
                        generateTransportCodeImage(callBack);
                    }

                    @Override
                    public void onFailure(int errCode, String errMess, Map<String, String> errMapData) {
                        callBack.onFailure(errCode, errMess, errMapData);
                    }
                });

                return;
            }

            // QrCodeNub minus the remaining count is the number of codes already used. For
            // example, QrCodeNub "20" with 17 left gives 3, so there is no prefetch unless
            // shouldPrefetchQrCodeData asks for one; 14 left gives 6 and starts a prefetch.
            if ((Integer.parseInt(qrCodeDatas.getResData().getQrCodeNub()) - getOfflineQrCodeCount() < 5) && !QrCodeUtil.shouldPrefetchQrCodeData(effectiveTime)) {
                //无需预取生码数据
            } else {
                LogUtil.warn("预取生码数据");

                // The prefetch runs with a null callback, so its reply is only cached; this call
                // keeps using the data it already read.
                fetchQrCodeData(null);
            }
            String cardNo = qrCodeDatas.getResData().getCardNum();
            // Checked after the prefetch decision, so a prefetch may already be running when the
            // card number is found missing and another fetch starts.
            if (TextUtils.isEmpty(cardNo)) {
                LogUtil.warn("卡号异常，重新请求生码数据(卡号)");

                fetchQrCodeData(new CheckQrCodeDataCallBack() {
                    @Override
                    public void onSuccess(RPBaseResponse<RPCheckQrCodeDataResBean> response) {
                        generateTransportCodeImage(callBack);
                    }

                    @Override
                    public void onFailure(int errCode, String errMess, Map<String, String> errMapData) {
                        callBack.onFailure(errCode, errMess, errMapData);
                    }
                });
                return;
            }
            //检查密钥对
            if (!ensureKeyPair()) {
                // Only an exception during key-pair generation gives 2009 here.
                callBack.onFailure(2009, "密钥对异常", null);
                return;
            }
            publicKey = getQrCodeSignPublicKeyBase64();

            LogUtil.info("公钥Base64：" + publicKey);

            // An empty key means no public key is stored even after ensureKeyPair, so no sign can
            // be requested and 2009 is reported.
            if (TextUtils.isEmpty(publicKey)) {
                callBack.onFailure(2009, "密钥对异常", null);
                return;
            }

            signData = getQrCodeSignData();

            LogUtil.info("签证:" + signData);
            //检查签证有效期
            if (isSignExpired(signData)) {
                // fetchQrCodeSignData saves the new sign before calling onSuccess, so the
                // re-entered call reads it from the cache.
                LogUtil.info("签证失效，重新获取签证");
                fetchQrCodeSignData(publicKey, new QuerySignDataCallBack() {
                    @Override
                    public void onSuccess(String signData) {
                        generateTransportCodeImage(callBack);
                    }

                    @Override
                    public void onFailure(int errCode, String errTitle) {
                        callBack.onFailure(errCode, errTitle, null);
                    }
                });
                return;
            } else {
                LogUtil.info("签证有效");
            }
            //检查签证是否需要预取签证
            boolean isNeedPreFetchSign = shouldPrefetchSign(signData);
            // A sign that is still valid but past half its lifetime is refreshed in the background
            // with a null callback; this call goes on with the current sign.
            if (isNeedPreFetchSign) {
                LogUtil.info("预取签证");
                fetchQrCodeSignData(publicKey, null);
            }

            //生码
            byte[] imageData;

            try {
                // The transaction count passed to buildQrCodeData is always 0.
                int initialFreq = 0;

                LogUtil.info("构建二维码位图\n" + " signData: " + signData + "\n" + " transCount: " + initialFreq + "\n" + " cardNo: " + cardNo + "\n" + " OPENID: " + userOpenId);

                // Builds the code payload from the sign data, the fixed count, the card number,
                // fixed literal arguments and the user's openId. Any exception becomes 2010 with
                // the exception text.
                imageData = QrCodeUtil.buildQrCodeData(signData, initialFreq, cardNo, "", "11", "", userOpenId);
            } catch (Exception e) {
                e.printStackTrace();
                callBack.onFailure(2010, "二维码位图构建失败\t" + e.toString(), null);
                return;
            }

            // The payload bytes are rendered as the bitmap; the second argument is always 0.
            qrCodeBitmap = QrCodeUtil.createQrCodeBitmap(imageData, 0);
            // The count is lowered from the value read at the start of this branch, for example 3
            // to 2, so a later call may find 0 and refetch.
            saveQrCodeCounts(remainingQrCodeCount - 1);
            // The second value passed to onSuccess is the current time in seconds plus 60.
            callBack.onSuccess(qrCodeBitmap, System.currentTimeMillis() / 1000 + 60);
            LogUtil.info("生码完成");
        }
    }

    /**
     * 查询生码数据
     *
     * @param callBack 回调接口
     */
    private static void fetchQrCodeData(final CheckQrCodeDataCallBack callBack) {

        // Unlike generateTransportCodeImage, this checks the full configuration and the cached
        // token. Every report here tolerates a null callBack, which is how prefetches run.
        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            if (callBack != null) {
                callBack.onFailure(2007, "初始化失败", null);
            }
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            if (callBack != null) {
                callBack.onFailure(2008, "未设置用户信息", null);
            }
            return;
        }

        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.checkQrCodeData(userInfo.getToken(), userInfo.getOpenId(), new RPOnHttpCallBack<RPBaseResponse<RPCheckQrCodeDataResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPCheckQrCodeDataResBean> response) {

                // A null reply gives 2001, and nothing is cached.
                if (response == null) {
                    if (callBack != null) {
                        LogUtil.error("查询生码数据\t" + "Response\tNull");
                        callBack.onFailure(2001, "获取生码信息失败", null);
                    }
                    return;
                }
                String resResCode = response.getResCode() == null ? "Null" : response.getResCode();
                String resResMessage = response.getResMessage() == null ? "Null" : response.getResMessage();
                String resSubCode = response.getSubCode() == null ? "Null" : response.getSubCode();
                String resSubMessage = response.getSubMessage() == null ? "Null" : response.getSubMessage();

                //缓存生码数据，成功时保存生码次数、生码总次数及生码开始时间
                saveQrCodeDatas(response);
                // Failures are cached too, and generateTransportCodeImage rejects a failed cached
                // reply through isSuccessResponse and refetches. The counts and the start time are
                // reset only for a success that carries QrCodeNub; for example "20" sets both the
                // remaining and the total count to 20. A non-numeric QrCodeNub makes parseInt
                // throw.
                if (isSuccessResponse(response) && response.getResData() != null && response.getResData().getQrCodeNub() != null) {
                    saveQrCodeCounts(Integer.parseInt(response.getResData().getQrCodeNub()));
                    saveQrCodeCountsAll(Integer.parseInt(response.getResData().getQrCodeNub()));
                    saveQrCodeStartTime(System.currentTimeMillis() / 1000);
                }

                // Checked by resCode before the subCode test, so A002 or A003 fails with 2006 even
                // when the subCode signals success.
                if (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode())) {
                    LogUtil.error("查询生码数据" + "\t" + resResMessage);
                    if (callBack != null) {
                        callBack.onFailure(2006, resResMessage, null);
                    }
                    return;
                }

                // Known subCodes map to their own codes, each with the server's subMessage:
                // B1150710 to 2003, B1150702 to 2002, B1150706 to 2012, B1150701, B1150707 and
                // B1150713 to 2004, B1150745 to 2013, and B1150747 to 2014. Anything else gives
                // 2001 with all four fields.
                if (!isSuccessResponse(response)) {
                    if (TextUtils.equals("B1150710", response.getSubCode())) {
                        LogUtil.error(callBack + "\nresData()\tNull\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2003, resSubMessage, null);
                        }
                        return;
                    }
                    if (TextUtils.equals("B1150702", response.getSubCode())) {
                        LogUtil.error(callBack + "\nresData()\tNull\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2002, resSubMessage, null);
                        }
                        return;
                    }

                    if (TextUtils.equals("B1150706", response.getSubCode())) {
                        LogUtil.error(callBack + "\nresData()\tNull\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2012, resSubMessage, null);
                        }
                        return;
                    }

                    if (TextUtils.equals("B1150701", response.getSubCode()) || TextUtils.equals("B1150707", response.getSubCode()) || TextUtils.equals("B1150713", response.getSubCode())) {
                        LogUtil.error(callBack + "\nresData()\tNull\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2004, resSubMessage, null);
                        }
                        return;
                    }

                    if (TextUtils.equals("B1150745", response.getSubCode())) {
                        LogUtil.error(callBack + "\nresData()\tNull\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            // For 2013, the payload's exitHashValue is handed over in the map
                            // under the key "exitHashValue" when a payload exists; otherwise the
                            // map is null.
                            if (response.getResData() != null) {
                                Map<String, String> errMapData = new HashMap<>();
                                errMapData.put("exitHashValue", response.getResData().getExitHashValue());
                                callBack.onFailure(2013, resSubMessage, errMapData);
                            } else {
                                callBack.onFailure(2013, resSubMessage, null);
                            }
                        }
                        return;
                    }

                    if (TextUtils.equals("B1150747", response.getSubCode())) {
                        LogUtil.error(callBack + "\nresData()\tNull\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2014, resSubMessage, null);
                        }
                        return;
                    }

                    LogUtil.error("查询生码数据:" + "\n" +
                            "resCode:\t" + resResCode + "\n" +
                            "resMess:\t" + resResMessage + "\n" +
                            "subCode:\t" + resSubCode + "\n" +
                            "subMess:\t" + resSubMessage);

                    if (callBack != null) {
                        callBack.onFailure(2001, "\nresCode:\t" + resResCode + "\nresMess:\t" + resResMessage + "\nsubCode:\t" + resSubCode + "\nsubMess:\t" + resSubMessage, null);
                    }
                    return;
                }

                // A success without payload gives 2001. The reply has already been cached, and it
                // is refetched next time because getResData is null.
                if (response.getResData() == null) {
                    LogUtil.error(callBack +
                            "\nresData()\tNull\n" +
                            "resCode:\t" + resResCode + "\n" +
                            "resMess:\t" + resResMessage + "\n" +
                            "subCode:\t" + resSubCode + "\n" +
                            "subMess:\t" + resSubMessage);

                    if (callBack != null) {
                        callBack.onFailure(2001, "Response.getResData()\tNull", null);
                    }
                    return;
                }

                // The caller receives the same reply that is now cached.
                if (callBack != null) {
                    callBack.onSuccess(response);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (callBack != null) {
                    // Transport failures are logged only when a callback exists, and always give
                    // 2001 with a fixed message, so a failed background prefetch is not reported.
                    LogUtil.error("查询生码数据失败" + " onFailed:" + errorCode + errorMsg);
                    callBack.onFailure(2001, "获取生码信息失败", null);
                }
            }
        });
    }

    /**
     * 查询生码签名
     *
     * @param base64PublicKey 公钥Base64
     * @param callBack        回调接口
     */
    private static void fetchQrCodeSignData(String base64PublicKey, final QuerySignDataCallBack callBack) {

        // Same checks as fetchQrCodeData; with a null callback, as in the background prefetch,
        // every failure is silent.
        if (!isConfigured()) {
            LogUtil.error("初始化失败");
            if (callBack != null) {
                callBack.onFailure(2007, "初始化失败");
            }
            return;
        }

        RPUserInfoBean userInfo = getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId()) || TextUtils.isEmpty(userInfo.getToken())) {
            LogUtil.error("未设置用户信息");
            if (callBack != null) {
                callBack.onFailure(2008, "未设置用户信息");
            }
            return;
        }

        LogUtil.debug("请求签证，公钥Base64：" + base64PublicKey);
        SubwayCodeApi subwayCodeApi = new SubwayCodeApi();
        subwayCodeApi.queryQrCodeSign(userInfo.getToken(), userInfo.getOpenId(), base64PublicKey, new RPOnHttpCallBack<RPBaseResponse<RPQrCodeSignResBean>>() {
            @Override
            public void onSuccessful(RPBaseResponse<RPQrCodeSignResBean> response) {

                String resResCode = response == null || response.getResCode() == null ? "Null" : response.getResCode();
                String resResMessage = response == null || response.getResMessage() == null ? "Null" : response.getResMessage();
                String resSubCode = response == null || response.getSubCode() == null ? "Null" : response.getSubCode();
                String resSubMessage = response == null || response.getSubMessage() == null ? "Null" : response.getSubMessage();

                if (response == null) {
                    if (callBack != null) {
                        LogUtil.error("查询生码签证\t" + "Response\tNull");
                        callBack.onFailure(2001, "获取生码信息失败");
                    }
                    return;
                }

                // Non-success replies give 2006 for resCode A002 or A003, and 2001 otherwise.
                // Nothing is saved on any failure, so the previous sign stays in the cache.
                if (!isSuccessResponse(response)) {

                    if (TextUtils.equals("A002", response.getResCode()) || TextUtils.equals("A003", response.getResCode())) {
                        LogUtil.error("查询生码签证" + "\t" + resResMessage);
                        if (callBack != null) {
                            callBack.onFailure(2006, resResMessage);
                        }
                    } else {
                        LogUtil.error("查询生码签证:" + "\n" +
                                "resCode:\t" + resResCode + "\n" +
                                "resMess:\t" + resResMessage + "\n" +
                                "subCode:\t" + resSubCode + "\n" +
                                "subMess:\t" + resSubMessage);

                        if (callBack != null) {
                            callBack.onFailure(2001, "\nresCode:\t" + resResCode + "\nresMess:\t" + resResMessage + "\nsubCode:\t" + resSubCode + "\nsubMess:\t" + resSubMessage);
                        }
                    }
                    return;
                }

                if (response.getResData() == null) {
                    LogUtil.error("查询生码签证" +
                            "\nresData()\tNull\n" +
                            "resCode:\t" + resResCode + "\n" +
                            "resMess:\t" + resResMessage + "\n" +
                            "subCode:\t" + resSubCode + "\n" +
                            "subMess:\t" + resSubMessage);

                    if (callBack != null) {
                        callBack.onFailure(2001, "Response.getResData()\tNull");
                    }
                    return;
                }

                final String signData;

                // The sign must be a non-empty string; an empty one gives 2001 and is not saved.
                signData = response.getResData().getSignatureData();
                if (TextUtils.isEmpty(signData)) {

                    LogUtil.error("查询生码签证失败 SignData\tNull");
                    if (callBack != null) {
                        callBack.onFailure(2001, "查询签证失败 SignData\tNull");
                    }
                } else {

                    // Saved before onSuccess, so a caller re-entering generateTransportCodeImage
                    // reads it from the cache. Saving also records the current time that
                    // shouldPrefetchSign uses.
                    saveQrCodeSignData(signData);
                    if (callBack != null) {
                        callBack.onSuccess(signData);
                    }
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                if (callBack != null) {
                    // A transport failure gives 2001 with a fixed message and is not logged.
                    callBack.onFailure(2001, "获取生码信息失败");
                }
            }
        });
    }

    /**
     * 存储用户私钥
     *
     * @param qrCodeSignPrivateKey 用户私钥
     */
    public static void saveQrCodePrivateKey(Object qrCodeSignPrivateKey) {
        // Per-user key like the rest of the QR-code state; null clears it, as clearUserInfo does.
        CacheUtil.putObject(userOpenId + "RPSDK_QRCODE_SIGN_PRIVATEKEY", qrCodeSignPrivateKey);
    }

    /**
     * 检查是否需要预取签证
     *
     * @return true-需要预取 false-无需预取
     */
    private static boolean shouldPrefetchSign(String signData) {

        // Starts as true, so a prefetch is requested unless the checks below decide otherwise.
        boolean isNeedPrefetch = true;
        // Empty or short sign data always asks for a prefetch, matching how isSignExpired treats
        // such data as expired.
        if (TextUtils.isEmpty(signData) || signData.length() < 5) {
            isNeedPrefetch = true;
        } else {

            // The same four bytes that isSignExpired reads are turned into hex and parsed as base
            // 16 into an int. If the first byte is 0x80 or more, the value exceeds
            // Integer.MAX_VALUE and parseInt throws NumberFormatException.
            long signQueryTime = Integer.parseInt(QrCodeUtil.bytesToHex(QrCodeUtil.subBytes(DecodeUtil.decode(signData), 1, 4)), 16);
            // DateUtil parses the base instant from the text above and it is converted to seconds.
            // Adding it to the stored offset gives the sign's absolute expiry in seconds.
            long betInfo = DateUtil.parseToMillis("2017-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss") / 1000;
            long signEffectiveTime = signQueryTime + betInfo;

            DateUtil.formatTimestamp(String.valueOf(signEffectiveTime), "yyyy-MM-dd HH:mm:ss");
            // saveTime is when the sign was stored, in seconds, or 0 if no time was recorded.
            long saveTime = getQrCodeSignTime();
            DateUtil.formatTimestamp(String.valueOf(saveTime), "yyyy-MM-dd HH:mm:ss");
            long nowTime = System.currentTimeMillis() / 1000;
            // Past expiry asks for a prefetch; otherwise there is no prefetch while the time left
            // is at least half the span from saveTime to expiry. For example, a sign stored 86400
            // seconds before expiry needs no prefetch with 50000 left, since 50000 is at least
            // 43200, but asks for one with 40000 left. A saveTime of 0 makes half the span far
            // larger than any time left, so a prefetch is requested.
            if (nowTime > signEffectiveTime) {
                isNeedPrefetch = true;
            } else if ((signEffectiveTime - nowTime) >= (signEffectiveTime - saveTime) / 2) { //有效期内且剩余时间超过有效时间一半
                isNeedPrefetch = false;
            } else {
                isNeedPrefetch = true;
            }
        }

        return isNeedPrefetch;
    }
}
