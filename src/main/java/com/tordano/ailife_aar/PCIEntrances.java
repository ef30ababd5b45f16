/*
 * Runs a chained sign-in sequence through asynchronous network callbacks. entrances validates the
 * input map and stores credentials; getGZMetroInfo fetches the mobile number; isAccountExist
 * either finds the customerId or registers through registerBindAlipayUser. isFaceAuthentication
 * then checks verification, and initCloudCard initialises the CloudCard before launching
 * AILifeView or MyWebView. Each step starts the next from its callbacks and reports failures
 * through InfoCallback.errorCallback. Credentials sit in static fields read when the launch intent
 * is built, while the SharedPreferences accessors persist user data and need entrances to have run
 * initSP first.
 */
package com.tordano.ailife_aar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Pair;

import com.evmetix.library.CloudCard;
import com.evmetix.library.CloudError;
import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.callback.InitializationCallback;
import com.evmetix.library.model.Card;
import com.tordano.ailife_aar.tools.config.Config;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.Sha1;
import com.tordano.ailife_aar.tools.net.cloudcard.CloudCardUtils;
import com.tordano.ailife_aar.tools.net.model.AlipayIsFaceRecognitionReq;
import com.tordano.ailife_aar.tools.net.model.GetPhoneReq;
import com.tordano.ailife_aar.tools.net.model.IsAccountExistReq;
import com.tordano.ailife_aar.tools.net.model.RegisteRequest;
import com.tordano.ailife_aar.tools.utils.Utils;
import com.tordano.ailife_aar.view.AILifeView;
import com.tordano.ailife_aar.view.MyWebView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合主控制对象
 */
public class PCIEntrances {

    /**
     * Static, so the values from the latest entrances call stay visible to the later callbacks and
     * to intent building; each new call overwrites them.
     */
    private static boolean isProEnv;
    private static String token_gz;
    private static String userId_gz;
    /**
     * Filled from the server response in getGZMetroInfo, not from the input map.
     */
    private static String phoneNo_gz;
    /**
     * Holds the map's entrances value and is passed to the launched activity as the entrances
     * extra.
     */
    private int entrances_jd;

    /**
     * sp and editor stay null until initSP runs, and only entrances calls initSP. Every preference
     * getter and setter below therefore throws NullPointerException on this instance until
     * entrances has been called.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    protected final String USER_INFO_PRE = "user_info";
    /**
     * Set in entrances and used by the clean and Initialization steps later in the chain.
     */
    private CloudCard cloudCard;

    private static PCIEntrances entrances_pci;

    /**
     * Result channel for entrances. isFaceAuthentication fires after a verified user's activity
     * starts, while errorCallback receives every failure message and also the unverified case.
     */
    public interface InfoCallback {
        void isFaceAuthentication();

        void errorCallback(String message);
    }

    /**
     * Lazily creates one shared instance on the first call, so the preferences and cloudCard set
     * up by entrances are reused by every caller of getInstance.
     */
    public static PCIEntrances getInstance() {
        if (entrances_pci == null) entrances_pci = new PCIEntrances();
        return entrances_pci;
    }

    private void initSP(Context c) {
        // The preferences are opened once per instance, but a fresh Editor is taken on every call.
        if (sp == null)
            sp = c.getSharedPreferences(USER_INFO_PRE, Context.MODE_PRIVATE);
        editor = sp.edit();
    }


    /**
     * 接入层入口
     */
    public void entrances(FragmentActivity fragmentActivity, HashMap<String, Object> maps, InfoCallback infoCallback) {
        try {
            initSP(fragmentActivity);
            // Unboxing throws NullPointerException when the key is missing and ClassCastException
            // when the value is not a Boolean. Both are caught below and reported through
            // errorCallback with the exception's message.
            boolean isProEnvironment = (boolean) maps.get("isProEnvironment");
            Config config = Config.getInstance();
            // Config and the request queue are set up before the token and userId checks, so a
            // call that fails those checks has still switched the environment.
            config.initConfig(isProEnvironment);
            NetRequestUtils.initRequestQueue(fragmentActivity);
            cloudCard = CloudCardUtils.getCloudCard(fragmentActivity.getApplicationContext());

            Object tokenObj = maps.get("token");
            Object userIdObj = maps.get("userId");
            // Checking the raw map values first keeps the later toString calls from throwing.
            if (tokenObj == null) {
                infoCallback.errorCallback("参数缺失：Token");
                return;
            }
            if (userIdObj == null) {
                infoCallback.errorCallback("参数缺失：UserId");
                return;
            }

            String token = maps.get("token").toString();
            String userId = maps.get("userId").toString();
            // Unlike token and userId, a missing entrances key is not checked up front; the
            // unboxing throws and the catch below reports it.
            int entrances = (int) maps.get("entrances");

            // These are stored only after every input has been read, so a call that fails earlier
            // leaves the previous credentials in place.
            isProEnv = isProEnvironment;
            token_gz = token;
            userId_gz = userId;
            entrances_jd = entrances;

            // Returns at once; the outcome arrives later through infoCallback.
            getGZMetroInfo(fragmentActivity, infoCallback);

        } catch (Exception e) {
            e.printStackTrace();
            infoCallback.errorCallback(e.getMessage());
        }

    }


    /***********************************************获取广州地铁信息*************************************************************************************/

    /**
     * 获取广州地铁信息
     */
    private void getGZMetroInfo(FragmentActivity fragmentActivity, InfoCallback infoCallback) {
        NetRequestLisener netRequestLisener = new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print(result);
                phoneNo_gz = NetRequestUtils.ParseJSON(result, "mobile");
                // If ParseJSON yields null or empty text, the chain ends with a re-login message
                // instead of querying the account.
                if (!TextUtils.isEmpty(phoneNo_gz)) {
                    isAccountExist(fragmentActivity, phoneNo_gz, infoCallback);
                } else {
                    infoCallback.errorCallback("请重新登录");
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print(error);
                infoCallback.errorCallback("初始化失败：" + error);
            }
        };

        // The body carries userid and a timestamp in seconds, while token_gz is passed to
        // callMetroNetRequestPost as a separate argument.
        Pair<String, String> upair = new Pair<String, String>("userid", userId_gz);
        Pair<String, String> timepair = new Pair<String, String>("timestamp", getTimestamp());
        List<Pair<String, String>> list = new ArrayList<>();
        list.add(upair);
        list.add(timepair);

        NetRequestUtils.callMetroNetRequestPost(token_gz, list, null, false, netRequestLisener);
    }


    /**
     * 当前时间戳（秒）
     */
    private String getTimestamp() {
        long timeStamp = new Date().getTime();
        String mTimestamp = String.valueOf(timeStamp);
        // Drops the last three digits to turn milliseconds into seconds, e.g. 1234567890123
        // becomes "1234567890". This relies on the millisecond value having more than three
        // digits.
        return mTimestamp.substring(0, mTimestamp.length() - 3);
    }


    /**
     * 查询帐号是否存在
     */
    private void isAccountExist(FragmentActivity fragmentActivity, String pno, InfoCallback infoCallback) {
        IsAccountExistReq isAccountExistReq = new IsAccountExistReq();
        // The phone number is sent as checkValue, and the response's totalNum reports how many
        // accounts match it.
        isAccountExistReq.checkValue = pno;
        NetRequestUtils.callNetRequestPost(isAccountExistReq.getJsonParams(), null, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("帐号是否存在返回：" + result);

                try {
                    JSONObject jo = new JSONObject(result);
                    String totalNum = jo.getString("totalNum");
                    int num = Integer.valueOf(totalNum);
                    // A positive count means the account exists, so customerId is read and
                    // verification follows. For example, totalNum "1" goes to
                    // isFaceAuthentication, while "0" registers a new account.
                    if (num > 0) {
                        String customerId = jo.getString("customerId");
                        isFaceAuthentication(fragmentActivity, customerId, infoCallback);
                    } else {
                        registerBindAlipayUser(fragmentActivity, pno, infoCallback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key ends the chain here with the parser's
                    // message.
                    infoCallback.errorCallback(e.getMessage());
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("帐号是否存在返回：" + error);

                infoCallback.errorCallback(error);
            }
        });
    }


    /**
     * 根据手机号查询customerId
     */
    private void getEmp(FragmentActivity fragmentActivity, String pno, InfoCallback infoCallback) {
        GetPhoneReq getPhoneReq = new GetPhoneReq();
        getPhoneReq.actionFlag = "1";
        getPhoneReq.phoneNo = pno;
        NetRequestUtils.callNetRequestPost(getPhoneReq.getJsonParams(), null, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("根据手机号查询：" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String customerId = jo.getString("customerId");
                    Utils.print("根据手机号查询到的customerId：" + customerId);
                    isFaceAuthentication(fragmentActivity, customerId, infoCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    infoCallback.errorCallback(e.getMessage());
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("根据手机号查询失敗：" + error);
                infoCallback.errorCallback(error);
            }
        });
    }


    /**
     * 绑定支付宝userID与云账号（注册云端用户）
     */
    private void registerBindAlipayUser(FragmentActivity fragmentActivity, String phoneNoParam, InfoCallback infoCallback) {
        RegisteRequest registe = new RegisteRequest();
        // 默认密码取手机号后 6 位
        String pw = phoneNoParam.substring(phoneNoParam.length() - 6, phoneNoParam.length());
        registe.password = Sha1.getSHA(pw);
        // The phone number doubles as userId, userName and mobileNo for the new account.
        registe.userId = phoneNoParam;
        registe.userName = phoneNoParam;
        registe.mobileNo = phoneNoParam;
        registe.areaCode = "86";
        NetRequestUtils.callNetRequestPost(registe.getJsonParams(), null, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("注册成功:" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // The registration response must carry customerId, which then goes through the
                    // same verification step as an existing account.
                    String customerId = jo.getString("customerId");
                    isFaceAuthentication(fragmentActivity, customerId, infoCallback);
                } catch (JSONException e) {
                    e.printStackTrace();
                    infoCallback.errorCallback(e.getMessage());
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("绑定支付宝userID与云账号失败:" + error);
                infoCallback.errorCallback(error);
            }
        });
    }


    /**
     * 查询是否实名（根据customerId）
     */
    private void isFaceAuthentication(FragmentActivity fragmentActivity, final String customerID, InfoCallback infoCallback) {
        AlipayIsFaceRecognitionReq isFaceRecognitionReq = new AlipayIsFaceRecognitionReq();
        isFaceRecognitionReq.customerId = customerID;
        NetRequestUtils.callNetRequestPost(isFaceRecognitionReq.getJsonParams(), null, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("----PCIEntrances--------已实名------------------");
                // 与本地保存的 customerId 不一致时先清理数据再初始化
                if (!customerID.equals(getCustomerId())) {
                    Utils.print("用户信息不一致");
                    // 清理数据
                    cloudCard.clean(new CardCallback() {
                        @Override
                        public void onSuccess(Card card) {
                            Utils.print("cloudCard.clean success->" + customerID);
                            initCloudCard(fragmentActivity, customerID, infoCallback, true);
                        }

                        @Override
                        public void onProcess(float v, String s) {
                        }

                        @Override
                        public void onError(CloudError cloudError, String s) {
                            Utils.print("cloudCard.clean error->" + customerID);
                            infoCallback.errorCallback(s);
                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                    // Returning here stops the direct initCloudCard call below from running
                    // alongside the one started after clean.
                    return;
                }
                initCloudCard(fragmentActivity, customerID, infoCallback, true);
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("----PCIEntrances--------未实名------------------");
                // Only this exact server message means "not verified": the card is still
                // initialised with isFaceAuth false. Any other error ends the chain.
                if ("没查到用户实名信息".equals(error)) {   // 未实名
                    initCloudCard(fragmentActivity, customerID, infoCallback, false);
                } else {
                    infoCallback.errorCallback(error);
                }
            }
        });
    }


    /**
     * 初始化云卡
     *
     * @param isFaceAuth       true：已实名；false：没实名；
     */
    private void initCloudCard(final FragmentActivity fragmentActivity, final String customerId, final InfoCallback infoCallback, final boolean isFaceAuth) {
        Utils.print("cloudCard.Initialization->" + customerId);
        try {
            cloudCard.Initialization(new InitializationCallback() {
                @Override
                public String getUserUnique() { // 传入用户信息
                    return customerId;
                }

                @Override
                public void onSuccess() {
                    Utils.print("cloudCard.Initialization  success->");
                    // Verified users open AILifeView and trigger isFaceAuthentication. Unverified
                    // users open MyWebView with isOpened 2 and then receive errorCallback with
                    // 用户未实名, so the host sees an error even though a screen opened.
                    if (isFaceAuth) {
                        Intent intent = new Intent(fragmentActivity, AILifeView.class);
                        // The extras come from the static fields set by the latest entrances call,
                        // plus this customerId.
                        intent.putExtra("isProEnvironment", isProEnv);
                        intent.putExtra("userid", userId_gz);
                        intent.putExtra("token", token_gz);
                        intent.putExtra("phoneNo", phoneNo_gz);
                        intent.putExtra("entrances", entrances_jd);
                        intent.putExtra("customerId", customerId);
                        fragmentActivity.startActivity(intent);
                        infoCallback.isFaceAuthentication();
                    } else {
                        Intent intent = new Intent(fragmentActivity, MyWebView.class);
                        intent.putExtra("isProEnvironment", isProEnv);
                        intent.putExtra("userid", userId_gz);
                        intent.putExtra("token", token_gz);
                        intent.putExtra("phoneNo", phoneNo_gz);
                        intent.putExtra("entrances", entrances_jd);
                        intent.putExtra("isOpened", 2);
                        intent.putExtra("customerId", customerId);
                        fragmentActivity.startActivity(intent);
                        infoCallback.errorCallback("用户未实名");
                    }
                }

                @Override
                public void onError(CloudError cloudError, String s) {
                    Utils.print("cloudCard.Initialization error -> " + s);
                    // Any error message containing 不一致 triggers clean and then a full retry of
                    // initCloudCard with the same arguments; any other error ends the chain.
                    if ("用户信息不一致".equals(s) || s.contains("不一致")) {
                        // 清理数据
                        cloudCard.clean(new CardCallback() {
                            @Override
                            public void onSuccess(Card card) {
                                Utils.print("cloudCard.clean success->" + customerId);
                                initCloudCard(fragmentActivity, customerId, infoCallback, isFaceAuth);
                            }

                            @Override
                            public void onProcess(float v, String s) {

                            }

                            @Override
                            public void onError(CloudError cloudError, String s) {
                                Utils.print("cloudCard.clean error->" + customerId);
                                infoCallback.errorCallback(s);
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else {
                        infoCallback.errorCallback(s);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while Initialization is being called are caught here, and
            // they are reported with the 初始化失败 prefix.
            e.printStackTrace();
            infoCallback.errorCallback("初始化失败->" + e.getMessage());
        }

    }


    public void setLoginStatus(boolean b) {
        // Each setter commits synchronously, so the value is written before the method returns;
        // all setters need initSP to have run.
        editor.putBoolean("login_status", b);
        editor.commit();
    }

    public boolean isLogined() {
        // Returns false when the flag has never been set.
        return sp.getBoolean("login_status", false);

    }

    public String getCustomerId() {
        // Read by isFaceAuthentication to decide whether library data must be cleaned before
        // initialisation; returns an empty string when never set.
        return sp.getString("CustomerId", "");
    }

    public void setCustomerId(String s) {
        editor.putString("CustomerId", s);
        editor.commit();
    }

    public void setEmpPhoneNo(String s) {
        editor.putString("EmpPhoneNo", s);
        editor.commit();
    }

    public String getEmpPhoneNo() {
        return sp.getString("EmpPhoneNo", "");
    }


    public void setName(String s) {
        editor.putString("EmpName", s);
        editor.commit();
    }

    public String getName() {
        return sp.getString("EmpName", "");
    }


    public void seCerId(String s) {
        editor.putString("CerId", s);
        editor.commit();
    }

    public String getCerId() {
        return sp.getString("CerId", "");
    }


    /**
     * 设置广州地铁 Token
     */
    public void setToken(String s) {
        // Stored under its own preference key, separate from the token_gz static field used by the
        // sign-in chain; getToken reads only this stored copy.
        editor.putString("gz_metro_token", s);
        editor.commit();
    }

    /**
     * 设置广州地铁 UserId
     */
    public void setUserId(String s) {
        editor.putString("gz_metro_userId", s);
        editor.commit();
    }

    public String getToken() {
        return sp.getString("gz_metro_token", "");
    }

    public String getUserId() {
        return sp.getString("gz_metro_userId", "");
    }

    public void setFaceImgStr(String s) {
        editor.putString("FaceImgStr", s);
        editor.commit();
    }

    public String getFaceImgStr() {
        return sp.getString("FaceImgStr", "");
    }

    public void setUid(String s) {
        editor.putString("Uid", s);
        editor.commit();
    }

    public String getUid() {
        return sp.getString("Uid", "");
    }


    public void setCodeAccount(String s) {
        editor.putString("CodeAccount", s);
        editor.commit();
    }

    public String getCodeAccount() {
        return sp.getString("CodeAccount", "");
    }


    /**
     * 设置支付方式，默认为 0
     */
    public void setOpenedType(int OpenedType) {
        editor.putInt("OpenedType", OpenedType);
        editor.commit();
    }


    public int getOpenedType() {
        // Returns 0 when no payment type has been stored.
        return sp.getInt("OpenedType", 0);
    }

    public void setEntrancesType(int s) {
        editor.putInt("entrancesType", s);
        editor.commit();
    }

    public int getEntrancesType() {
        // Falls back to 3 when unset, unlike the other int preference, which defaults to 0.
        return sp.getInt("entrancesType", 3);
    }


    public void setSecurityDoorFlag(boolean s) {
        editor.putBoolean("securityDoorFlag", s);
        editor.commit();
    }

    public boolean getSecurityDoorFlag() {
        // Returns false when the flag has never been set.
        return sp.getBoolean("securityDoorFlag", false);
    }

    public void setApmDoorFlag(boolean s) {
        editor.putBoolean("apmDoorFlag", s);
        editor.commit();
    }

    /** 启闸设置，默认关闭 **/
    public boolean getApmDoorFlag() {
        return sp.getBoolean("apmDoorFlag", false);
    }

}
