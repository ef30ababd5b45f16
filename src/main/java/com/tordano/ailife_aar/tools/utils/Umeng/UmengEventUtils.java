/*
 * Builds string-keyed attribute maps and sends them as named events through MobclickAgent.onEvent.
 * Install, login and logout start from getInstallMap, which adds the phone model and MAC address,
 * and then add user fields. Recharge and scan payment build their own maps without device fields.
 * The registration methods send the event IDs held in the constants. Every value is sent as text,
 * so numbers are converted before they are put in a map.
 */
package com.tordano.ailife_aar.tools.utils.Umeng;

import android.content.Context;

import com.melrerex.gzmetro.nps.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟的事件发送
 ***/
public class UmengEventUtils {
    /**
     * 注册成功后曝光
     **/
    private static final String REGISTED_SUCCESSFUL = "security_check_jd_sign_suc";


    /**
     * 用户id
     **/
    private static final String USERID = "userid";
    /**
     * 手机号码
     **/
    private static final String PHONE = "phone";
    /**
     * 手机型号
     **/
    private static final String PHONEMODEL = "phone_model";
    /**
     * Mac地址
     **/
    private static final String MAC = "mac";
    /**
     * 商品id
     **/
    private static final String GOODSID = "goodsid";
    /**
     * 商品名
     **/
    private static final String GOODSNAME = "goodsname";
    /**
     * 充值额度
     **/
    private static final String PRICE = "price";
    /**
     * 门店id
     **/
    private static final String SHOPID = "shopid";
    /**
     * 门店名
     **/
    private static final String SHOPNAME = "shopname";
    /**
     * 支付方式
     **/
    private static final String PAYWAY = "payway";

    /**
     * sdk安装量埋点
     **/
    public static void toInstallClick(Context context) {
        // Install events carry only the two device fields; getInstallMap returns a new HashMap on
        // each call, so the keys added by login or logout never carry over into a later event.
        HashMap<String, String> map = getInstallMap(context);
        MobclickAgent.onEvent(context, "install", map);
    }

    /**
     * 登录上报埋点
     **/
    public static void toLoginClick(Context context, String userId, String phoneNo) {
        // Login starts from the device fields and adds the user ID and phone number, so one login
        // event carries four keys: phone_model, mac, userid and phone.
        HashMap<String, String> map = getInstallMap(context);
        //添加用户ID
        map.put(USERID, userId);
        //添加手机号码
        map.put(PHONE, phoneNo);
        MobclickAgent.onEvent(context, "login", map);
    }

    /**
     * 退出登录上报埋点
     **/
    public static void toLogoutClick(Context context, String userId) {
        HashMap<String, String> map = getInstallMap(context);
        //添加用户ID
        map.put(USERID, userId);
        MobclickAgent.onEvent(context, "logout", map);
    }

    /**
     * 商品充值点击上报
     **/
    public static void toRechargeClick(Context context, String userId, String phoneNo, String goodsId, String goodsName, int price, String payWay) {
        // Recharge starts from an empty map rather than getInstallMap, so this event has no phone
        // model or MAC; the int price is sent as its decimal text, e.g. 50 becomes "50".
        HashMap<String, String> map = new HashMap<>();
        //添加用户ID
        map.put(USERID, userId);
        //添加手机号码
        map.put(PHONE, phoneNo);
        //添加商品ID
        map.put(GOODSID, goodsId);
        //添加商品名称
        map.put(GOODSNAME, goodsName);
        //充值额度
        map.put(PRICE, String.valueOf(price));
        //充值方式
        map.put(PAYWAY, payWay);
        MobclickAgent.onEvent(context, "recharge", map);
    }

    /**
     * 扫码支付点击上报
     **/
    public static void toSweepPaymentClick(Context context, String userId, String phoneNo, String shopId,
                                           String shopName, int price, String payWay) {
        // Uses the same price and payway keys as recharge, but store ID and store name in place of
        // the goods fields.
        HashMap<String, String> map = new HashMap<>();
        //添加用户ID
        map.put(USERID, userId);
        //添加手机号码
        map.put(PHONE, phoneNo);
        //添加门店ID
        map.put(SHOPID, shopId);
        //添加门店名称
        map.put(SHOPNAME, shopName);
        //支付金额
        map.put(PRICE, String.valueOf(price));
        //支付方式
        map.put(PAYWAY, payWay);
        MobclickAgent.onEvent(context, "sweeppayment", map);
    }


    /**
     * 安装上报的map添加
     ***/
    private static HashMap<String, String> getInstallMap(Context context) {
        // Phone model and MAC are read through CommonUtils each time an event is sent; the context
        // is only used for the MAC lookup.
        HashMap<String, String> map = new HashMap<>();
        //添加手机型号
        map.put(PHONEMODEL, CommonUtils.getPhoneModel());
        //添加Mac地址
        map.put(MAC, CommonUtils.getLocalMacAddressFromWifiInfo(context));
        return map;
    }


    /**
     * These two event IDs are used by toRecallTime and toRegistedFail below.
     */
    private static final String REQUSET_TIME = "security_ckeck_jd_sign_request";
    private static final String REGISTED_FAIL = "security_check_jd_sign_fail";
    private static final String DEVICEID = "deviceid";
    private static final String IMSI = "imsi";


    /**
     * 注册成功事件上报
     **/
    public static void toRegistedSuccessfully(Context context) {
        HashMap<String, String> map = new HashMap<>();
        // Success is sent with an empty attribute map, so only the event ID tells it apart.
        MobclickAgent.onEvent(context, REGISTED_SUCCESSFUL, map);
    }

    /**
     * 注册失败上报
     **/
    public static void toRegistedFail(Context context, String retCode, String retMessage) {
        HashMap<String, String> map = new HashMap<>();
        // The code and message are put in as given; sign_fail_reason is the same key that
        // toRecallTime uses, so a reason sits under one key name in both events.
        map.put("response_fail_state", retCode);
        map.put("sign_fail_reason", retMessage);
        MobclickAgent.onEvent(context, REGISTED_FAIL, map);
    }

    /**
     * 响应时间事件上报
     **/
    public static void toRecallTime(Context context, String recallTime, String reason) {
        HashMap<String, String> map = new HashMap<>();
        // The response time is passed through as the caller's text, with no formatting here.
        map.put("response_time", recallTime);
        map.put("sign_fail_reason", reason);
        MobclickAgent.onEvent(context, REQUSET_TIME, map);
    }

}
