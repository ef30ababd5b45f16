/*
 * Shows and changes the user's automatic-gate payment signing status, which is kept as a string
 * under the is_open_qcr preference key and mirrored in openQcr and tv_state. Tapping the payment
 * row branches on that status: offline, "3" and "4" only show a prompt, "1" asks to unbind, "2"
 * registers the signing, and any other value checks permission before fetching an agreement URL
 * that is opened in the external payment app. Every server call encrypts its parameters the same
 * way and posts appkey, p and sign through CallServer, and the response handlers update the
 * preference, the label and the dialogs. An EventBus message reports a terminated signing, and the
 * subscription lasts from onCreate to onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.google.gson.Gson;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.model.EncryptData;
import com.melrerex.gzmetro.model.bean.CodeDataBean;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.PowerBean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 支付方式
 */

public class PayWayActivity extends ActivityController {

    /**
     * Progress dialog for the unbind request only; getUnbindData's listener creates it in onStart
     * and cancels it on success or failure.
     */
    private Dialog mDialog;

    /**
     * Shared by getPowerData, getAgreementData and signInZr; when getPowerData hands off to
     * getAgreementData it leaves this dialog open, and getAgreementData's response cancels it.
     */
    private Dialog mProgressDialog;
    private ImageView iv_back;
    private TextView tv_state;
    private RelativeLayout mAlipayWay;
    /**
     * Preference key that holds the status string read by initData and written by setPayStatus,
     * getUnbindData, signInZr and receiveMessage.
     */
    private final String IS_OPEN_QCR = "is_open_qcr";//是否开通自动闸机
    /**
     * In-memory copy of the status that the row click handler branches on; initData reloads it
     * from preferences and setPayStatus overwrites it.
     */
    private String openQcr;
    private String istost = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; receiveMessage is then
        // delivered on the main thread.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
        //未登录跳登录页面
        if (!UserLoginInfoUtil.isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Marks istostdialog as "payway" while this page exists; onDestroy writes "pay" back.
        SpUtil.putString(this, "istostdialog", "payway");

    }


    private void initView() {
        setContentView(R.layout.activity_payway);
        mAlipayWay = findViewById(R.id.unbind_alipay);
        iv_back = findViewById(R.id.iv_back);
        tv_state = findViewById(R.id.tv_state);


    }

    private void initListener() {
        mAlipayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes first, so the offline prompt wins over every status
                // branch.
                if(!MetroApp.getAppUtil().isNetworkConnected()){
                    TostDialog(getResources().getString(R.string.pay_warm_prompt), getResources().getString(R.string.pay_network_question));
                }else if("3".equals(openQcr)){
                    TostDialog("", getResources().getString(R.string.pay_untie_hint_message));
                }else if("1".equals(openQcr)){
                    UnbindDialog();
                } else if("2".equals(openQcr)){
                    signInZr();
                }else if("4".equals(openQcr)){
                    TostDialog("", getResources().getString(R.string.pay_id_abnormal_message));
                }else{
                    getPowerData();
                }
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initData() {
        // Every comparison below puts the literal first, so a missing stored value never
        // dereferences openQcr and falls through to the last label.
        openQcr = SpUtil.getString(this, IS_OPEN_QCR);
        if("3".equals(openQcr)){
            tv_state.setText(getResources().getString(R.string.pay_unbind_state));
        }else if("1".equals(openQcr)){
            tv_state.setText(getResources().getString(R.string.pay_opened_state));
        }else if("2".equals(openQcr)) {
            tv_state.setText(getResources().getString(R.string.pay_to_open_state));
        }else if("4".equals(openQcr)) {
            tv_state.setText(getResources().getString(R.string.pay_id_exception_state));
        }else {
            tv_state.setText(getResources().getString(R.string.pay_immediately_open_state));
        }
    }


    /**
     * Asks the server whether the user may open the service; nothing is shown or sent when there
     * is no user id.
     */
    private void getPowerData() {
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            mProgressDialog = DialogUtils.showProgressDialog(this, getResources().getString(R.string.pay_to_zfb_hint_message), false);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            params.put("device_type", "android");

            // Request encoding shared by all calls here: the parameter JSON is DES-encrypted with
            // a fresh secret into p, the secret itself is RSA-encrypted with the key from
            // Security.getB2 into appkey, and the ciphertext p is signed with the key from
            // Security.getA1 into sign.
            String paramJson = EncryptUtils.map2Json(params); // 转 json
            String secret = EncryptUtils.generatorSecret();
            String appkey = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());

            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "https://api.transit.example/api/carqc/getpower";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2177, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                    // Only code 10000 with a non-null data field continues; any other code or
                    // missing data just closes the progress dialog with no message.
                    if (qytypeData.getCode() == 10000) {
                        if (qytypeData.getData() != null) {
                            // codeResponse turns the encrypted data field into the JSON that is
                            // then read as a PowerBean.
                            String dataStr = EncryptUtils.codeResponse(qytypeData);
                            PowerBean qyTypeBean = GsonUtil.get().fromJson(dataStr, PowerBean.class);
                            // Type "0" or "2" stops here with the pay_credit_card_message notice;
                            // any other type, for example "1", goes on to the installed-app check.
                            if ("0".equals(qyTypeBean.getType()) || "2".equals(qyTypeBean.getType())) {
                                mProgressDialog.cancel();
                                aDialog = DialogFactory.exitDialog(PayWayActivity.this,
                                        "", getResources().getString(R.string.pay_credit_card_message),
                                        getResources().getString(R.string.common_ok_button),
                                        new DialogFactory.OnBtnOKListener() {

                                            @Override
                                            public void onClick(View v) {
                                                aDialog.dismiss();
                                            }
                                        });

                            } else {
                                // When the app is present the progress dialog stays open through
                                // getAgreementData; otherwise it is closed before the install
                                // prompt.
                                boolean existAlipay = isExistAlipay();
                                if (existAlipay) {
                                    getAgreementData();
                                } else {
                                    mProgressDialog.cancel();
                                    installAlipay();
                                }
                            }
                        } else {
                            mProgressDialog.cancel();
                        }

                    } else {
                        mProgressDialog.cancel();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A transport failure only closes the progress dialog, with no message to the
                    // user.
                    super.onFailed(what, response);
                    mProgressDialog.cancel();
                }
            });
        }

    }
    /**
     * 获取签约的参数信息
     */

    private void getAgreementData() {
        // Sends the user and device details with a return_url and receives the signing URL, which
        // agreementAlipay opens; the response listener closes the progress dialog left open by
        // getPowerData.
        MetroLogger.click("MetroBussiness", "bindAlipay");
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {

            // Kept final so onFinish can compute the request duration.
            final long startReqTime = System.currentTimeMillis();

            String deviceDisplay = Build.MODEL;
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("device_id", NativeUtils.getAndroidID());
            params.put("device_type", "android");
            params.put("device_display", deviceDisplay);
            // Return address handed to the server, in the app's own gzmetro scheme.
            params.put("return_url", "gzmetro://alipay");
            params.put("version", NativeUtils.getVersionName());
            params.put("timestamp", EncryptUtils.getTimestamp() + "");

            String paramJson = EncryptUtils.map2Json(params); // 转 json
            String secret = EncryptUtils.generatorSecret(); // 生成密钥
            String appkey = "";

            String p = DESUtils.encryptMode(paramJson, secret);
            String sign = "";

            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());

            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "https://api.transit.example/api/carqc/getzfb";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            // Unlike the other calls here, this request also carries the user's login token.
            stringRequest.add("token", UserLoginInfoUtil.getUserToken());
            CallServer.getInstance().request(2166, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int i) {

                }

                @Override
                public void onSucceed(int what, Response<String> response) {

                    // The success event is logged as soon as the HTTP call succeeds, before the
                    // response code is checked.
                    MetroLogger.event("MetroBussiness", "bindAlipay", MetroLogger.getMap("successOrFail", "success"));

                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    EncryptData encryptData = gson.fromJson(json, EncryptData.class);
                    // Only code 10000 with data opens the URL; any other result ends silently
                    // because the progress dialog is already closed.
                    if (encryptData.getCode() == 10000) {
                        if (encryptData.getData() != null) {
                            // parseResponse, not codeResponse as in getPowerData, decrypts the
                            // data field here, and its result is used directly as the URL.
                            String dataStr = EncryptUtils.parseResponse(encryptData);

                            agreementAlipay(dataStr);

                            LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + dataStr);
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "bindAlipay");


                    Toast.show(PayWayActivity.this, "开通失败，请稍后再试");
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    // Integer division reports whole seconds, for example 2500 ms is logged as
                    // "2".
                    long timeCost = System.currentTimeMillis() - startReqTime;
                    MetroLogger.event("MetroBussiness", "bindAlipay", MetroLogger.getMap("timeCost", timeCost / 1000 + ""));
                }
            });

        }
    }


    /**
     * 启动支付宝
     */

    private void agreementAlipay(String url) {
        // ACTION_VIEW with the returned URL lets the system choose the app that handles that URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Fallback presence check that walks every installed package and compares names ignoring case,
     * stopping at the first match.
     */
    public boolean isExistAlipay_2() {
        boolean isExistAlipay_2 = false;

        PackageManager packageManager = MetroApp.getAppInstance().getPackageManager();// 获取packagemanager

        List<PackageInfo> pkgList = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pkgList.size(); i++) { // 判断
            PackageInfo pInfo = pkgList.get(i);
            if (pInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                isExistAlipay_2 = true;
                break;
            }
        }
        return isExistAlipay_2;
    }

    public boolean isExistAlipay() {
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        PackageInfo info = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; the catch
            // leaves info null. The flag also matches packages that were removed but kept their
            // data.
            info = manager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reaching here means the direct lookup failed, so the full package scan decides the
        // result.
        if (info == null) {
            //第一种方式获取不到,调用第二种方案
            return isExistAlipay_2();
        }
        return true;
    }

    private void installAlipay() {
        //没有安装支付宝
        String okBtn = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_okbtn);
        String msg = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_msg);
        String title = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_title);

        // Only informs the user; the single button just dismisses the dialog and nothing is
        // installed.
        alertDialog = DialogFactory.exitDialog(this, title, msg, okBtn, new DialogFactory.OnBtnOKListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Holds the install prompt so its button listener can dismiss it.
     */
    private AlertDialog alertDialog;


    /**
     * 已开通状态下解绑对话框
     */
    private void UnbindDialog() {
        // Confirming starts getUnbindData and then dismisses the dialog; cancelling only dismisses
        // it.
        String messageStr = getResources().getString(R.string.presonset_unbind_message);
        String okStr = getResources().getString(R.string.contact_confirm);
        String cancelStr = getResources().getString(R.string.common_cancel_button);
        String title = getResources().getString(R.string.pay_close_payment_title);
        aDialog = DialogFactory.exitqrDialog(PayWayActivity.this,
                title, messageStr, okStr, cancelStr,
                new DialogFactory.OnBtnOKListener() {

                    @Override
                    public void onClick(View view) {
                        getUnbindData();
                        aDialog.dismiss();

                    }
                },
                new DialogFactory.OnBtnCancleListener() {

                    @Override
                    public void onClick(View view) {
                        // Cancel also clears the field, unlike the other listeners that use
                        // aDialog.
                        aDialog.dismiss();
                        aDialog = null;
                    }
                });

    }

    /**
     * Shared by TostDialog, UnbindDialog and getPowerData's notice; each new dialog replaces the
     * reference, and each listener dismisses whichever dialog the field holds when it is clicked.
     */
    private AlertDialog aDialog;
    /**
     * One-button notice whose button only dismisses it; the title may be empty, as the row click
     * handler passes it.
     */
    private void TostDialog(String title,String message){
        aDialog = DialogFactory.exitDialog(PayWayActivity.this,
                title,message,getResources().getString(R.string.contact_confirm),
                new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                    }
                });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored status on every resume, so changes written while the page was hidden
        // show up; on first start initData therefore runs twice.
        initData();
    }

    /***
     * 解除绑定支付宝支付方式
     */
    private void getUnbindData() {
        // Asks the server to end the signing; on code 10000 the status becomes "3", otherwise the
        // server's message is shown.
        MetroLogger.click("MetroBussiness", "unbind");
        final long startReqTime = System.currentTimeMillis();
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");

            String paramJson = EncryptUtils.map2Json(params); // 转 json
            String secret = EncryptUtils.generatorSecret(); // 生成密钥
            String appkey = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());

            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "https://api.transit.example/api/carqc/termination";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2162, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    // Created in onStart, so the progress dialog exists only once the request
                    // actually starts.
                    mDialog = DialogUtils.showProgressDialog(PayWayActivity.this, getResources().getString(R.string.pay_apply_unbind), false);
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "unbind", MetroLogger.getMap("successOrFail", "success"));
                    String json = response.get();
                    Gson gson = new Gson();
                    final CodeDataBean unbindData = gson.fromJson(json, CodeDataBean.class);
                    // Gson yields null for an empty body; that case skips straight to closing the
                    // dialog.
                    if (unbindData!=null) {
                        if (unbindData.getCode() == 10000) {
                            // setPayWay already stores "3" through setPayStatus; the line after it
                            // writes the same value through the application context.
                            setPayWay("3");
                            Toast.show(PayWayActivity.this, getResources().getString(R.string.pay_apply_unbind_message));
                            //记录用户是否开通qrc
                            SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "3");
                        }else{
                            Toast.show(PayWayActivity.this,unbindData.getMsg());//解绑失败
                        }
                    }
                    // Reached on every success path, including a null or rejected response.
                    mDialog.cancel();
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "unbind");
                    mDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    long timeCost = System.currentTimeMillis() - startReqTime;
                    MetroLogger.event("MetroBussiness", "unbind", MetroLogger.getMap("timeCost", timeCost / 1000 + ""));
                }
            });
        }
    }

    //EventBus接收支付方式页面取消签约是否授权操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EvebusPyMessage evebusMessage) {
        // Acts only when the code is "termin" and the type is "payway": it stores status "0",
        // shows the termination notice and resets the label.
        if (evebusMessage != null) {
            if ("termin".equals(evebusMessage.getCode())) {
                if ("payway".equals(evebusMessage.getType())) {
                    SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "0");
                    TostDialog(getResources().getString(R.string.pay_termination_success),getResources().getString(R.string.pay_termination_success_message));//解除签约
                    setPayWay("0");
                }

            }
        }
    }

    /**
     * Maps "0", "1" and "2" to their labels and any other value to "3", so for example "5" stores
     * "3" with pay_unbind_state. status must not be null. For "2" it shows pay_opening_state,
     * while initData shows pay_to_open_state for the same value.
     */
    public void setPayWay(String status) {
        if (status.equals("0")) {
            setPayStatus("0", getResources().getString(R.string.pay_immediately_open_state));
        } else if (status.equals("1")) {
            setPayStatus("1", getResources().getString(R.string.pay_opened_state));
        } else if (status.equals("2")) {
            setPayStatus("2", getResources().getString(R.string.pay_opening_state));
        } else {
            setPayStatus("3", getResources().getString(R.string.pay_unbind_state));
        }

    }

    /**
     * Keeps the field, the stored preference and the label in step, so the next click branches on
     * the value just shown.
     */
    private void setPayStatus(String stateOpen, String msgOpen) {
        openQcr = stateOpen;
        SpUtil.putString(this, IS_OPEN_QCR, stateOpen);
        tv_state.setText(msgOpen);

    }
    /***
     * 签约消息登记
     */
    private void signInZr() {
        // Registers the signing for status "2": success stores "1", updates the label and posts
        // "1" on EventBus, while a rejected or failed call stores "2" and posts "2".
        MetroLogger.click("MetroBussiness", "signInZr");
        final long startReqTime = System.currentTimeMillis();
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // The progress text is written in directly rather than taken from a string resource.
            mProgressDialog = DialogUtils.showProgressDialog(this, "正在申请中...", false);
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            params.put("device_type", "android");

            String paramJson = EncryptUtils.map2Json(params); // 转 json
            String secret = EncryptUtils.generatorSecret();
            String appkey = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());

            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "https://api.transit.example/api/carqc/zrsign";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2166, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "signInZr", MetroLogger.getMap("successOrFail", "success"));
                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                    // The null check covers an empty body, which Gson reads as null.
                    if(qytypeData!=null && qytypeData.getCode() == 10000){
                        SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "1");
                        setPayWay("1");
                        TostDialog(getResources().getString(R.string.pay_open_success),getResources().getString(R.string.pay_open_success_message));//开通成功

                        // Posts a plain String, so only subscribers that take a String receive it.
                        EventBus.getDefault().post("1");
                    }else{
                        // Only the preference is written here; openQcr and the label stay
                        // unchanged, so the next tap retries the registration.
                        SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "2");
                        // A toast appears only when the message is not an empty string.
                        if(qytypeData!=null && !"".equals(qytypeData.getMsg())){
                            Toast.show(PayWayActivity.this,qytypeData.getMsg());
                        }
                        EventBus.getDefault().post("2");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "signInZr");
                    // A transport failure is handled like a rejected result: status "2" is stored
                    // and "2" is posted.
                    SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "2");
                    EventBus.getDefault().post("2");
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    // Duration in whole seconds, measured from the click to request completion.
                    long timeCost = System.currentTimeMillis() - startReqTime;
                    MetroLogger.event("MetroBussiness", "signInZr", MetroLogger.getMap("timeCost", timeCost / 1000 + ""));
                }
            });

        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removes any toast still showing when the page leaves the foreground.
        Toast.cancleToast();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here ends the subscription started in onCreate; istostdialog is then
        // switched back from "payway" to "pay".
        EventBus.getDefault().unregister(this);
        Toast.cancleToast();
        SpUtil.putString(this,"istostdialog","pay");

    }
}
