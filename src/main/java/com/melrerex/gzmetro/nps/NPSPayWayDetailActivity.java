/*
 * Shows the detail page for one bound pay way and lets a logged-in user ask to end that binding.
 * The status, pay way and unbind time arrive as intent extras, and initData turns them into the
 * state label and the channel code. initData runs again on every onResume. Tapping the binding row
 * shows either a notice dialog or, for status "1", a confirm dialog whose continue button calls
 * termination. On success, termination moves the status to "3". A later EventBus message with code
 * termin and type paywaydetail stores "0" and shows a dialog that finishes the page.
 */
package com.melrerex.gzmetro.nps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.google.gson.Gson;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.enumSet.ServerMsg;
import com.melrerex.gzmetro.model.EncryptData;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UMengUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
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
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NPSPayWayDetailActivity extends ActivityController {
    private RelativeLayout paywayBg;
    private Dialog mProgressDialog;
    private TextView tv_state;
    /**
     * Binding status code as a string. It is read from the "status" extra and rewritten by
     * setPayStatus. A missing extra leaves it null, which falls to the default label in initData
     * and makes row taps do nothing.
     */
    private String openQcr;
    /**
     * Preference key that mirrors the status: "3" after a successful termination request, "0"
     * after the termin event.
     */
    private final String IS_OPEN_QCR = "is_open_qcr";
    private TextView paywayTv;
    private TextView paywayTvMsg;
    private String paywayStr;
    private String unsigntime;
    private LinearLayout mBack;
    private RelativeLayout mAlipayWay;
    private AlertDialog aDialog;
    private AlertDialog alertDialog;
    private Dialog mDialog;
    private String istost = "";

    /**
     * Channel sent to the termination server, "1" by default and "2" for wx. It also picks the
     * wechat or alipay type tag for the analytics event.
     */
    private String signtypeStr = "1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Without this, receiveMessage would never
        // get the termin event.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();
        // The page is still built when the user is not logged in; the login screen is only stacked
        // on top. termination and getAgreementData return early while the user id is empty.
        if (!UserLoginInfoUtil.isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // 二维码+绑定支付方式详情
        SpUtil.putString(this, "istostdialog", "paywaydetail");
    }

    private void initView() {
        setContentView(R.layout.activity_paywaydetail);
        // 更改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        mBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);
        mAlipayWay = (RelativeLayout) findViewById(R.id.unbind_alipay);
        tv_state = findViewById(R.id.tv_state);
        paywayTv = findViewById(R.id.tv_payway);
        paywayTvMsg = findViewById(R.id.tv_payway_msg);
        paywayBg = findViewById(R.id.rl_payway_bg);
    }

    private void initData() {
        Intent intent = getIntent();
        // For example, status "3" with an unsigntime of some time makes a later row tap show the
        // untie hint with that time appended in brackets.
        openQcr = intent.getStringExtra("status");
        paywayStr = intent.getStringExtra("payway");
        unsigntime = intent.getStringExtra("unsigntime");
        if ("3".equals(openQcr)) {
            tv_state.setText(getResources().getString(R.string.pay_unbind_state));
        } else if ("1".equals(openQcr)) {
            tv_state.setText("申请解约");
        } else if ("4".equals(openQcr)) {
            tv_state.setText(getResources().getString(R.string.pay_id_exception_state));
        } else {
            tv_state.setText(getResources().getString(R.string.pay_immediately_open_state));
        }
        // signtypeStr is reassigned on every call, so rerunning initData from onResume always
        // matches it to the current payway extra.
        if ("wx".equals(paywayStr)) {
            signtypeStr = "2";
            paywayTv.setText("微信先乘后付");
            paywayTvMsg.setText("1.若您未开通业务，绑定后将立即帮您开通。\n" +
                    "2.绑定“微信先乘后付”后，即可在二维码过闸时，使用微信自动扣款服务。\n" +
                    "3.解约审核时间为2天，期间无法使用乘车码或绑定其他支付方式。\n" +
                    "4.请勿在出闸前操作解约，如果您遇到进闸、出闸问题，可点击乘车码下方“无法进站/出站”按钮，按指引操作。");
            paywayBg.setBackgroundResource(R.drawable.icon_wechat_bg);
        } else {
            signtypeStr = "1";
        }
    }
    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAlipayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so an offline tap only ever shows the network
                // prompt, whatever the status.
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    TostDialog(getResources().getString(R.string.pay_warm_prompt), getResources().getString(R.string.pay_network_question), false);
                } else {
                    // Only statuses "1", "3" and "4" react; any other status, such as "0" or "2",
                    // makes an online tap do nothing.
                    if ("3".equals(openQcr)) {
                        TostDialog("", getResources().getString(R.string.pay_untie_hint_message)+"(解约申请时间:" +unsigntime + ")", false);
                    } else if ("1".equals(openQcr)) {
                        UnbindDialog();
                    } else if ("4".equals(openQcr)) {
                        TostDialog("", getResources().getString(R.string.pay_id_abnormal_message), false);
                    }
                }
            }
        });
    }

    /**
     * 无缓存的二维码数据，或数据状态字段==01且离线数据的 userid 字段为空时返回真
     */
    private boolean canTermination() {
        String cardJson = null;
        boolean result = true;
        SimpleDiskCache cacheClient = MetroApp.getAppUtil().getCacheClient();
        if (cacheClient != null) {
            try {
                // A read failure is only printed, leaving cardJson null, which makes the result
                // stay true.
                SimpleDiskCache.StringEntry strEntry = cacheClient.getString("qrcode_data_json_nps");
                if (strEntry != null) {
                    cardJson = strEntry.getString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(cardJson)) {
            Gson gson = new Gson();
            NPSCodeData taiCodeData = gson.fromJson(cardJson, NPSCodeData.class);
            // The result stays true only when cardStatus is "01" and the offline data has an empty
            // userid. A cardStatus of "02", or any non-empty offline userid, gives false.
            if (!"01".equals(taiCodeData.getCardStatus()) || !TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid())) {
                result = false;
            }
        }
        return result;
    }
    /**
     * 检查指定应用是否安装
     */
    public boolean isExistAlipay_2(String pageName){
        // Fallback scan over every installed package, comparing names case-insensitively; it stops
        // at the first match.
        boolean flag = false;
        PackageManager pm = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int j = 0; j < pinfo.size(); j++) {
            PackageInfo pn = pinfo.get(j);
            String pack = pn.packageName;
            if (pack.equalsIgnoreCase(pageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * 检查指定应用是否安装
     */
    public boolean isExistAlipay(String pageName){
        PackageManager packageManager =  MetroApp.getAppInstance().getPackageManager();
        PackageInfo info = null;
        try {
            // Direct lookup by exact name. A NameNotFoundException leaves info null, which sends
            // the check to the slower full scan.
            info = packageManager.getPackageInfo(pageName,PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException pnfe) {
            pnfe.printStackTrace();
        }
        if (info == null) {
            return isExistAlipay_2(pageName);
        } else {
            return true;
        }
    }
    @Override
    protected void onPause() {
        // Cancels any pending toast so it does not outlive the page in the foreground.
        Toast.cancleToast();
        super.onPause();
    }

    private void getAgreementData() {
        MetroLogger.click("MetroBussiness","bindAlipay");

        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Captured before the request so onFinish can report the elapsed time.
        final long startReqTime = System.currentTimeMillis();
        String android_id = NativeUtils.getAndroidID();
        String device_type = "android";
        String device_display = Build.MODEL;
        String appver = NativeUtils.getVersionName();
        String timestamp = String.valueOf(EncryptUtils.getTimestamp());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", userId);
        params.put("device_id", android_id);
        params.put("device_type", device_type);
        params.put("device_display", device_display);
        params.put("return_url", "gzmetro://alipay");
        params.put("version", appver);
        params.put("timestamp", timestamp+"");
        String json = EncryptUtils.map2Json(params);

        // A fresh secret per request. The JSON is DES-encrypted with it into p, the secret itself
        // is RSA-encrypted into appkey, and p's bytes are signed. If the RSA step throws, appkey
        // and sign stay empty and the request is still sent.
        String secret = EncryptUtils.generatorSecret();
        String appkey = "";
        String p = DESUtils.encryptMode(json, secret);
        String sign ="";
        try {
            appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
            sign = RSAUtils.sign(p.getBytes(), Security.getA1());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String requestUrl = "https://app-api.example/api/carqc/getzfb";
        Request<String> stringRequest = NoUtils.createStringRequest(requestUrl, RequestMethod.POST);
        stringRequest.add("appkey", appkey);
        stringRequest.add("p", p);
        stringRequest.add("sign", sign);
        stringRequest.add("token", UserLoginInfoUtil.getUserToken());
        CallServer.getInstance().request(2166, stringRequest, new OnResponseListener<String>() {

            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                MetroLogger.event("MetroBussiness","bindAlipay",MetroLogger.getMap("successOrFail","success"));
                mProgressDialog.cancel();
                String responseStr = response.get();
                Gson gson = new Gson();
                EncryptData ncpsM = gson.fromJson(responseStr, EncryptData.class);
                // Only code 10000 with non-null data leads on. The decrypted data is used as a URI
                // and opened by agreementAlipay; any other code is dropped without a message.
                if (ncpsM.getCode() == 10000 && ncpsM.getData() != null) {
                    String data = EncryptUtils.parseResponse(ncpsM);
                    agreementAlipay(data);
                    LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + data);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                MetroLogger.error(response,"MetroBussiness","bindAlipay");
                Message msg = Message.obtain();
                mProgressDialog.cancel();
            }

            @Override
            public void onFinish(int what) {
                long endReqTime = System.currentTimeMillis() - startReqTime;
                // Integer division reports whole seconds; for example, 2500 ms is logged as "2".
                MetroLogger.event("MetroBussiness","bindAlipay",MetroLogger.getMap("timeCost", endReqTime / 1000 + ""));
            }
        });

    }

    private void agreementAlipay(String data) {
        // 打开签约链接
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW hands the URI to whichever installed app handles it.
        intent.setData(Uri.parse(data));
        startActivity(intent);
    }
    /**
     * 检查支付宝是否安装
     */
    public boolean isExistAlipay_2(){
        // Same full-list scan as the string overload, but with the package name fixed.
        boolean flag = false;
        PackageManager pm = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (int j = 0; j < pinfo.size(); j++) {
            PackageInfo pn = pinfo.get(j);
            String pack = pn.packageName;
            if (pack.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                flag = true;
                break;
            }
        }
        return flag;
    }
    /**
     * 检查支付宝是否安装
     */
    public boolean isExistAlipay(){
        PackageManager packageManager =  MetroApp.getAppInstance().getPackageManager();
        PackageInfo info = null;
        try {
            // Same direct-then-scan lookup as isExistAlipay(String), with the package name fixed;
            // a miss falls back to isExistAlipay_2().
            info = packageManager.getPackageInfo("com.eg.android.AlipayGphone",PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException pnfe) {
            pnfe.printStackTrace();
        }
        if (info == null) {
            return isExistAlipay_2();
        } else {
            return true;
        }
    }

    private void installAlipay() {
        // 安装支付宝的提示
        String okBtn = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_okbtn);
        String msg = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_msg);
        String title = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_title);
        // One-button dialog; its button only dismisses it.
        alertDialog = DialogFactory.exitDialog(NPSPayWayDetailActivity.this, title, msg, okBtn, new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void UnbindDialog() {
        // The OK button just dismisses, while the cancel button (continue) is the one that starts
        // termination. The button roles are reversed from how they read.
        String messageStr = "1、解约审核时间为2天，期间无法使用乘车码或绑定其他支付方式；\n" +
                "2、请勿在出闸前操作解约，如果您遇到进闸、出闸问题，可点击乘车码下方“无法出站”按钮，按指引操作。";
        String okStr = "当我没按过";
        String cancelStr = "继续解约";
        String title = getResources().getString(R.string.pay_close_payment_title);
        boolean isOutState = false;
        aDialog = DialogFactory.qrCodeDialog(NPSPayWayDetailActivity.this, title, messageStr, okStr, cancelStr, isOutState, new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
            }
        }, new DialogFactory.OnBtnCancleListener() {
            @Override
            public void onClick(View v) {
               // termination shows its own progress dialog before this dismiss runs.
               termination();
               aDialog.dismiss();
            }
        });
    }

    private void TostDialog(String title, String message, final boolean isFinish) {
        // aDialog is shared with UnbindDialog, so each button dismisses whichever of the two
        // dialogs was created last.
        aDialog = DialogFactory.exitDialog(NPSPayWayDetailActivity.this, title, message, getResources().getString(R.string.contact_confirm), new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View v) {
                aDialog.dismiss();
                // isFinish is true only when called from receiveMessage. The page is finished
                // first, then a "解约成功" string is posted on EventBus.
                if (isFinish) {
                    finish();
                    // 发送message的通知
                    EventBus.getDefault().post("解约成功");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData reads the intent extras again. Because setPayStatus writes the new status back
        // into the intent, a resume keeps the updated label instead of the launch-time one.
        initData();
    }

    /**
     * 解约
     */
    private void termination() {
        // Start time is taken before the user id check, so the reported response time includes
        // request setup.
        final long startReqTime = System.currentTimeMillis();
        String requestUrl = "https://app-qr.example/ncarqc/termination";
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The progress dialog cannot be cancelled by the user. It is closed in both onSucceed and
        // onFailed.
        mProgressDialog = DialogUtils.showProgressDialog(this, "请稍候...", false);
        JSONObject object = new JSONObject();
        // A JSONException while filling the body is ignored, and the request is sent with whatever
        // fields were added.
        try {
            object.put("userid", userId);
            object.put("channel", signtypeStr);
        } catch (Exception e) {
        }
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(requestUrl, RequestMethod.POST);
        // requestData is kept because the response is decrypted with its encrypt flag and secret.
        final RequestData requestData = NoUtils.assembleRequest(object, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Map<String, String> status = new HashMap<>();
                if("2".equals(signtypeStr)){
                    status.put("type", "wechat");
                }else if("1".equals(signtypeStr)){
                    status.put("type", "alipay");
                }
                mProgressDialog.cancel();
                ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());
                ServerMsg errCode = ServerMsg.getEnumByKey(responseData.getCode());
                switch (errCode) {
                    case 请求成功:
                        // setPayWay("3") updates the field, the intent extra, the preference and
                        // the label together. The next line stores the same value again through
                        // the application context.
                        setPayWay("3");
                        Toast.show(NPSPayWayDetailActivity.this, getResources().getString(R.string.pay_apply_unbind_message));
                        SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "3");
                        status.put(UMengUtils.getStatus("nqrcode_unbind"), "success");
                        break;
                    default:
                        // The server's message is shown only when it is non-empty. The failure
                        // reason logged is the enum key of the returned code.
                        if (!TextUtils.isEmpty(responseData.getMsg())) {
                            Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                        }
                        status.put(UMengUtils.getStatus("nqrcode_unbind"), "fail");
                        status.put(UMengUtils.getFailReason("nqrcode_unbind"), errCode.getKey());
                        break;
                }
                // Elapsed time in milliseconds since termination was called.
                status.put(UMengUtils.getResponseTime("nqrcode_unbind"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_unbind", status);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // A transport failure shows no toast; it only records the fail event and timing.
                mProgressDialog.cancel();
                Map<String, String> status = new HashMap<>();
                status.put(UMengUtils.getStatus("nqrcode_unbind"), "fail");
                status.put(UMengUtils.getFailReason("nqrcode_unbind"), UMengUtils.error(response));
                status.put(UMengUtils.getResponseTime("nqrcode_unbind"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_unbind", status);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    /**
     * Delivered on the main thread, so the dialog can be built directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EvebusPyMessage evebusMessage){
        if (evebusMessage != null) {
            // Both the code and the type must match. Other messages, and null, are ignored.
            if ("termin".equals(evebusMessage.getCode()) && "paywaydetail".equals(evebusMessage.getType())) {
                SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "0");
                TostDialog(getResources().getString(R.string.pay_termination_success), getResources().getString(R.string.pay_termination_success_message), true);
            }
        }
    }
    public void setPayWay(String status) {
        // For example, "2" selects the opening label. Any other value, including "3" and "4",
        // falls through to status "3" with the unbind label. A null status throws, since equals is
        // called on it.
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

    /***
     * 设置支付绑定状态
     *
     */
    private void setPayStatus(String status, String state) {
        // The field, the intent extra and the preference are kept in step, so initData and other
        // readers of the preference see the same status.
        openQcr = status;
        getIntent().putExtra("status", status);
        SpUtil.putString(this, IS_OPEN_QCR, status);
        tv_state.setText(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Toast.cancleToast();
        // Replaces the paywaydetail marker written in onCreate, so the stored value names this
        // page only while it exists.
        SpUtil.putString(this, "istostdialog", "payway");
    }
}
