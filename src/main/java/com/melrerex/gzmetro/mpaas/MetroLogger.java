/*
 * Static helpers that send behaviour events to the mPaaS behaviour logger, plus the string
 * constants callers use for business names, seed IDs and ext-param keys. Every overload and helper
 * ends in the full event method, which builds a Behavor and logs it. That method catches any
 * Throwable, so a logging failure reaches only the trace log and never the caller. getMap turns
 * alternating key/value arguments into ext params. error, exception and timeCost turn a failed
 * response, a stack trace or an elapsed time into such params.
 */
package com.melrerex.gzmetro.mpaas;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.melrerex.gzmetro.util.ExceptionUtil;
import com.yanzhenjie.nohttp.rest.Response;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MetroLogger {
    private static final String TAG = "MetroLogger";

    /**
     * Reason values that error() writes under the "reason" key; error() picks the timeout and
     * connect values from the response's exception type.
     */
    public static final String FAIL_NULL = "responseNullError";

    public static final String FAIL_CONNECT = "connectError";

    public static final String FAIL_TIMEOUT = "timeoutError";

    public static final String FAIL_DATA_PARSE = "dataParseError";



    /**
     * Values for the SUCCESS_OR_FAIL key; error() always sends FAIL.
     */
    public static final String SUCCESS = "success";

    public static final String FAIL = "fail";

    //主页操作
    public static final String CLICK = "click";
    //主页上报数据BIZ
    public static final String MPAAS_METRO_MODULE_HOME = "MetroHome";
    public static final String MPAAS_METRO_MODULE_CLICK_COUNT = "MetroClickCount";
    public static final String MPAAS_METRO_MODULE_DATA = "MetroData";

    public static final String DATA_UPDATE = "update";

    public static final String TIME_COST = "timeCost";

    /**
     * Seed IDs for the QR code open, update and generate events.
     */
    public static final String MPAAS_METRO_OPEN_ID = "qr_open";
    public  static  final  String MPAAS_METRO_UPDATE_ID = "qr_update";
    public static final String MPAAS_METRO_SEED_ID = "qr_gen";
    /**
     * Default user case ID, filled in by event(seedId, map), click and from.
     */
    public static final String MPAAS_METRO_DEFAULT_UCID = "metro_uc_id";
    /**
     * Default business used by the two-argument event overload; it holds the same string as
     * MPAAS_METRO_MODULE_BUSSINESS.
     */
    public static final String MPAAS_METRO_DEFAULT_BUSSINESS = "MetroBussiness";


    public static final String MPAAS_METRO_MODULE_BUSSINESS = "MetroBussiness";

    public static final String MPAAS_METRO_MODULE_CODE = "MetroCode";
    public static final String MPAAS_METRO_MODULE_USER = "MetroUser";



    //轻生活常用指标控制
    public static final String BIZ_LIGHT_LIFE = "MetroLightLife";
    //地图常用指标控制
    public static final String BIZ_MAP = "MetroMap";
    //消息模块
    public static final String BIZ_MESSAGE = "MetroMessage";
    //消息模块埋点
    public static final String MPAAS_METRO_MODULE_MESSAGE = "MetroMessage";

    public static final String MESSAGE_SEND = "send";


    //行为
    public static final String HOME_INIT = "initHome";
    //入口
    //进入讯息页
    public static final String HOME_ENTER_MESSAGE = "enterMessage";
    //进入我的
    public static final String HOME_ENTER_MY = "enterMy";
    //扫码乘车跳转FA_Q
    public static final String HOME_QRCODE_FAQ = "qrcodeFAQ";
    //分享
    public static final String HOME_SHARE = "share";
    //切换语言
    public static final String HOME_LANGUAGE = "language";


    //使用场景
    public static final String OPEN = "open";
    public static final String SCAN = "scan";
    public static final String BUSSINESS_HELP = "help";
    public static final String BUSSINESS_GET_CODE = "getCode";
    public static final String BUSSINESS_REFRESH = "refresh";
    public static final String BUSSINESS_RECORD = "record";
    /**
     * 绑定支付宝成功
     */
    public static final String BUSSINESS_BIND_ALIPAY = "bindAlipay";
    /**
     * 绑定微信成功
     */
    public static final String BUSSINESS_BIND_WX = "bindWX";
    /**
     * 解除绑定
     */
    public static final String BUSSINESS_UNBIND = "unbind";
    /**
     * 充值（补差）
     */
    public static final String BUSSINESS_SUPPLEMENT = "supplement";
    /**
     * 入闸
     */
    public static final String BUSSINESS_ENTER_EXIT = "enterAndExit";
    public static final String BUSSINESS_SIGNIN_ZR = "signInZr";

    /**
     * 登录接口（密码）
     */
    public static final String USER_LOGIN = "loginByPsw";
    /**
     * 登录接口（短信）
     */
    public static final String USER_LOGIN_MSG = "loginByMessage";
    /**
     * 注册接口
     */
    public static final String USER_REGISTER = "register";


    public static final String SUCCESS_OR_FAIL = "successOrFail";





    public static final String POST = "post";

    public static final String EXC = "exception";



    /**
     * A negative level leaves the Behavor's own default level unchanged. A null extParams adds no
     * ext params, and null entries are skipped. Any Throwable raised while building or logging is
     * written to the trace log, so callers never see it.
     */
    public static void event(int level,String biz,String seedId,String uc_id,String p1,String p2,String p3,Map<String,String> extParams){
        try{
            Behavor b = new Behavor();
            if(level >= 0){
                b.setLoggerLevel(level);
            }
            b.setBehaviourPro(biz);
            b.setSeedID(seedId);
            b.setUserCaseID(uc_id);
            b.setParam1(p1);
            b.setParam2(p2);
            b.setParam3(p3);
            if(extParams != null){
                Set<Map.Entry<String,String>> set = extParams.entrySet();
                for(Map.Entry<String,String> me:set){
                    if(me != null){
                        b.addExtParam(me.getKey(),me.getValue());
                    }
                }
            }
            LoggerFactory.getBehavorLogger().event("event", b);
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error(TAG,e);
        }
    }


    /**
     * Uses -1 to keep the default level and leaves the three numbered params null.
     */
    public static void event(String biz,String seedId,String uc_id,Map<String,String> extParams){
        event(-1,biz,seedId,uc_id,null,null,null,extParams);
    }
    /**
     * Fills in the default business and user case ID, so only the seed ID and params vary.
     */
    public static void event(String seedId,Map<String,String> extParams){
        event(-1,MPAAS_METRO_DEFAULT_BUSSINESS,seedId,MPAAS_METRO_DEFAULT_UCID,null,null,null,extParams);
    }

    /**
     * Unlike the two-argument form, this sends no user case ID.
     */
    public static void event(String biz,String seedId,Map<String,String> extParams){
        event(-1,biz,seedId,null,null,null,null,extParams);
    }

    /**
     * The type string becomes the seed ID, and each call records click=1 as an ext param.
     */
    public static void click(String biz,String type){
        event(-1,biz,type,MPAAS_METRO_DEFAULT_UCID,null,null,null,getMap(CLICK,"1"));
    }


    /**
     * Records where the user came from under the "from" ext param.
     */
    public static void from(String biz,String seedId,String from){
        event(-1,biz,seedId,MPAAS_METRO_DEFAULT_UCID,null,null,null,getMap("from",from));
    }

    /**
     * Even indexes are keys and odd indexes are values. For example, getMap("a","1","b") gives
     * {a=1}: a trailing key with no value is dropped, and a repeated key keeps its last value. A
     * null array, or any Throwable, returns null, while zero arguments return an empty map.
     */
    public static HashMap<String,String> getMap(String... pa){
        HashMap<String,String> extParams = null;
        try{
            if(pa != null){
                extParams = new HashMap<>();
                String key = "";

                for(int i = 0; i < pa.length;i ++){
                    if (i%2 == 0) {

                        key = pa[i];
                    } else {

                        String value = pa[i];
                        extParams.put(key, value);
                    }
                }
            }
        }catch (Throwable e){
            LoggerFactory.getTraceLogger().error(TAG,e);
            extParams = null;
        }
        return extParams;
    }

    /**
     * A timeout is checked before a connect failure. Any other response reports its HTTP code as
     * text, so a 500 response sends reason "500" together with successOrFail=fail.
     */
    public static void error(Response r,String biz,String seedID){
        String reason = "";
        if(r.getException() instanceof SocketTimeoutException){
            reason = FAIL_TIMEOUT;
        }else if(r.getException() instanceof ConnectException){
            reason = FAIL_CONNECT;
        }else if(true){
            reason = r.responseCode()+"";
        }else {
            reason = FAIL_NULL;
        }
        event(biz,seedID,getMap(SUCCESS_OR_FAIL,FAIL,"reason",reason));
    }

    /**
     * The exception goes to the trace log under the GZMETRO tag, and its crash text from
     * ExceptionUtil is sent under the "exception" key with no user case ID.
     */
    public static void exception(String biz,String seedID,Exception e){
        LoggerFactory.getTraceLogger().error("GZMETRO",e);
        event(-1,biz,seedID,null,null,null,null,getMap(EXC, ExceptionUtil.getCrashInfo(e)));
    }


    public static void timeCost(String biz,String seedID,long start){
        // start must be a System.currentTimeMillis value. Integer division drops partial seconds,
        // so 2500 ms is sent as "2" and anything under a second as "0".
        long cost = System.currentTimeMillis() - start;
        event(biz,seedID,getMap(TIME_COST,""+(cost/1000)));
    }
}
