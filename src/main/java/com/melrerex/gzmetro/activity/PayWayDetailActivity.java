/*
 * Shows the details of one ride-code payment method and lets the user act on it, chiefly by
 * requesting termination. The status and payway intent extras drive initData, which sets the state
 * label and the signtype. The click listener then picks a dialog from that status, and the
 * termination dialog leads to getUnbindData. Each request wraps its parameters the same way: JSON
 * encrypted with DES under a random key, that key RSA-encrypted as appkey, and a signature over
 * the ciphertext as sign. The status lives in openQcr, the intent's "status" extra and the
 * "is_open_qcr" preference, which setPayStatus updates together. The screen listens on EventBus
 * from onCreate until onDestroy, and a termination event closes it.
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
import com.melrerex.gzmetro.util.StatusBarUtil;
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

/**
 * [乘车码支付方式详情]
 *
 */
public class PayWayDetailActivity extends ActivityController
{
    /**
     * Preference key under which the current ride-code status string is stored; written by
     * setPayStatus, getUnbindData, receiveMessage and signInZr.
     */
    private final String IS_OPEN_QCR = "is_open_qcr";
    /**
     * Progress dialog shared by getPowerData, getAgreementData and signInZr; getAgreementData only
     * cancels it, relying on the one getPowerData opened.
     */
    private Dialog mProgressDialog;
    /**
     * Progress dialog used only by the termination request, opened in its onStart and cancelled on
     * success or failure.
     */
    private Dialog mDialog;
    /**
     * Status code from the "status" extra: "1", "3" and "4" have their own label and click
     * behaviour, and any other value, null included, falls to the immediate-open label.
     */
    private String openQcr;
    private String paywayStr;
    private TextView paywayTv,tv_state,paywayTvMsg;
    private RelativeLayout mAlipayWay,paywayBg;
    private LinearLayout mBack;
    /**
     * Holds whichever single-button or two-button dialog was shown last; each new dialog
     * overwrites it, and every listener dismisses whatever it currently refers to.
     */
    private AlertDialog aDialog;
    private AlertDialog alertDialog;
    private String istost = "";
    /**
     * Sent as "signtype" in the termination request; initData sets it to "2" for payway "wx" and
     * "1" for anything else.
     */
    private String signtypeStr ="1";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration must happen before any event can arrive; onDestroy unregisters it to
        // balance this call.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initListener();

        // The login screen is started on top without finishing this one, so this screen is still
        // there when the user comes back.
        if (!UserLoginInfoUtil.isLogined()) {
            startActivity(new Intent(this, LoginActivity.class));
        }
        // Marks this screen in preferences with "paywaydetail", the same type that receiveMessage
        // accepts; onDestroy writes "payway" back.
        SpUtil.putString(PayWayDetailActivity.this, "istostdialog", "paywaydetail");
    }

    private void initView()
    {
        setContentView(R.layout.activity_paywaydetail);
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        mBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);
        mAlipayWay = (RelativeLayout) findViewById(R.id.unbind_alipay);
        tv_state = (TextView) findViewById(R.id.tv_state);
        paywayTv = (TextView) findViewById(R.id.tv_payway);
        paywayTvMsg = (TextView) findViewById(R.id.tv_payway_msg);
        paywayBg = (RelativeLayout) findViewById(R.id.rl_payway_bg);
    }

    /**
     * Reads the extras again on every call, including from onResume, so any status that
     * setPayStatus has written into the intent is shown. For example, after a successful
     * termination the extra is "3", and the next resume shows pay_unbind_state.
     */
    private void initData()
    {
        Intent intent = getIntent();
        openQcr = intent.getStringExtra("status");
        paywayStr = intent.getStringExtra("payway");

        if ("3".equals(openQcr)){
            tv_state.setText(getResources().getString(R.string.pay_unbind_state));
        }else if ("1".equals(openQcr)){
            // Status "1" gets a literal termination label here rather than a string resource.
            tv_state.setText("申请解约");
        }else if ("4".equals(openQcr)){
            tv_state.setText(getResources().getString(R.string.pay_id_exception_state));
        }else{
            tv_state.setText(getResources().getString(R.string.pay_immediately_open_state));
        }
        // Only "wx" switches the description, title and background; for any other payway the
        // layout's own content is left and only signtype is set.
        if("wx".equals(paywayStr)){
            signtypeStr = "2";
            paywayTv.setText("微信先乘后付");
            paywayTvMsg.setText("1.若您未开通业务，绑定后将立即帮您开通。\n2.绑定“微信先乘后付”后，即可在二维码过闸时，使用微信自动扣款服务。\n3.解约审核时间为2天，期间无法使用乘车码或绑定其他支付方式。\n4.请勿在出闸前操作解约，如果您遇到进闸、出闸问题，可点击乘车码下方“无法进站/出站”按钮，按指引操作。");
            paywayBg.setBackgroundResource(R.drawable.icon_wechat_bg);
        }else{
            signtypeStr = "1";
        }
    }

    private void initListener()
    {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The network check comes first, so an offline user sees the warning whatever the status
        // is. Online, status "3" or "4" shows an information dialog and only "1" opens the
        // termination dialog. Any other status does nothing on click.
        mAlipayWay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                //弹窗 -- 解约
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    TostDialog(getResources().getString(R.string.pay_warm_prompt), getResources().getString(R.string.pay_network_question),false);
                } else {
                    if ("3".equals(openQcr)) {
                        TostDialog("", getResources().getString(R.string.pay_untie_hint_message),false);
                    } else if("1".equals(openQcr)) {
                        UnbindDialog();
                    } else if ("4".equals(openQcr)) {
                        TostDialog("", getResources().getString(R.string.pay_id_abnormal_message),false);
                    }
                }
            }
        });
    }

    /**
     * Fallback lookup that scans every installed package and compares names without regard to
     * case; it returns false when nothing matches, including when the list is empty.
     */
    public boolean isExistAlipay_2(String pageName)
    {
        boolean isExistAlipay_2 = false;
        PackageManager pManager = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pkgList = pManager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pInfo = pkgList.get(i);
            if (pInfo.packageName.equalsIgnoreCase(pageName)) {
                isExistAlipay_2 = true;
                break;
            }
        }

        return isExistAlipay_2;
    }

    /**
     * Tries a direct lookup by package name first. A NameNotFoundException is printed and leaves
     * the info null, which sends the check to the full scan, so true comes from either path.
     */
    public boolean isExistAlipay(String pageName)
    {
        PackageManager mPackageManager = MetroApp.getAppInstance().getPackageManager();
        PackageInfo mPackageInfo = null;
        try {
            mPackageInfo = mPackageManager.getPackageInfo(pageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (mPackageInfo == null) {
            return isExistAlipay_2(pageName);
        }
        return true;
    }
    @Override
    protected void onPause() {
        // Cancels any pending toast so it does not linger after the screen leaves the foreground.
        Toast.cancleToast();
        super.onPause();
    }

    /**
     * Asks the server about the user's account type before signing, and does nothing when there is
     * no user id. With code 10000 and data, types "0" and "2" show the credit-card message. Any
     * other type goes on to getAgreementData when the wallet app is installed, and to the install
     * prompt when it is not. Other codes only close the progress dialog.
     */
    private void getPowerData() {
        String userid = UserLoginInfoUtil.getUserId();
        if(!TextUtils.isEmpty(userid)) {
            mProgressDialog = DialogUtils.showProgressDialog(PayWayDetailActivity.this,getResources().getString(R.string.pay_to_zfb_hint_message), false);
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userid);
            requestParams.put("timestamp", EncryptUtils.getTimestamp() + "");
            requestParams.put("device_type", "android");
            String sourceP = EncryptUtils.map2Json(requestParams);
            String randomKey = EncryptUtils.generatorSecret();
            String appkey = "";
            // The JSON parameters are encrypted with a fresh random key; the server recovers that
            // key from appkey, which is encrypted with the public key from Security.getB2.
            String p = DESUtils.encryptMode(sourceP, randomKey);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(randomKey , Security.getB2());
                // The signature covers the encrypted bytes, not the plain JSON. If either RSA step
                // throws, the trace is printed and appkey or sign is sent as an empty string.
                sign = RSAUtils.sign(p.getBytes() , Security.getA1()) ;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url ="https://api.transit-app.example/api/carqc/getpower";
            Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);
            request.add("appkey", appkey);
            request.add("p", p);
            request.add("sign", sign);
            CallServer.getInstance().request(2177, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    mProgressDialog.cancel();
                    String result = response.get();
                    Gson gson = new Gson();
                    CodeDataBean qytypeData = gson.fromJson(result, CodeDataBean.class);
                    if(qytypeData.getCode() == 10000 && qytypeData.getData() != null) {
                        // The response data is decoded by EncryptUtils.codeResponse before it is
                        // parsed into a PowerBean; getAgreementData uses parseResponse for its own
                        // response instead.
                        String dataStr = EncryptUtils.codeResponse(qytypeData);
                        PowerBean qyTypeBean = GsonUtil.get().fromJson(dataStr, PowerBean.class);
                        if("0".equals(qyTypeBean.getType()) || "2".equals(qyTypeBean.getType())) {
                            aDialog = DialogFactory.exitDialog(PayWayDetailActivity.this, "", getResources().getString(R.string.pay_credit_card_message), getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
                                @Override
                                public void onClick(View v)
                                {
                                    aDialog.dismiss();
                                }
                            });
                        } else {
                            boolean isExistAlipay = isExistAlipay();
                            if (isExistAlipay)
                            {
                                getAgreementData();
                            } else
                            {
                                installAlipay();
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                    mProgressDialog.cancel();
                }
            });
        }
    }

    /**
     * Requests the signing link for the user's device and opens it. It records a click event, a
     * success or error event, and the total request time.
     */
    private void getAgreementData()
    {
        MetroLogger.click("MetroBussiness", "bindAlipay");
        String userid = UserLoginInfoUtil.getUserId();
        if(!TextUtils.isEmpty(userid)) {

            // Captured before the request so onFinish can measure the whole round trip, whether it
            // succeeds or fails.
            final long startReqTime = System.currentTimeMillis();

            String model = Build.MODEL;
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userid);
            requestParams.put("device_id", NativeUtils.getAndroidID());
            requestParams.put("device_type", "android");
            requestParams.put("device_display", model);
            // Return address handed to the server, likely so the signing flow can come back into
            // the app through this scheme.
            requestParams.put("return_url", "gzmetro://alipay");
            requestParams.put("version", NativeUtils.getVersionName());
            requestParams.put("timestamp", EncryptUtils.getTimestamp() + "");
            String sourceP = EncryptUtils.map2Json(requestParams);
            String randomKey = EncryptUtils.generatorSecret();
            String appkey = "";
            String p = DESUtils.encryptMode(sourceP, randomKey);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(randomKey , Security.getB2());
                sign = RSAUtils.sign(p.getBytes() , Security.getA1()) ;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url ="https://api.transit-app.example/api/carqc/getzfb";
            Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);
            request.add("appkey", appkey);
            request.add("p", p);
            request.add("sign", sign);
            // This request alone among those shown also carries the user token, as a plain field
            // beside the encrypted ones.
            request.add("token",UserLoginInfoUtil.getUserToken());
            CallServer.getInstance().request(2166, request, new OnResponseListener<String>() {
                public void onStart(int what) {
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "bindAlipay");
                    Message.obtain();
                    mProgressDialog.cancel();
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "bindAlipay", MetroLogger.getMap("successOrFail", "success"));
                    mProgressDialog.cancel();
                    String result = response.get();
                    Gson gson = new Gson();
                    EncryptData encryptData = gson.fromJson(result, EncryptData.class);
                    if(encryptData.getCode() == 10000 && encryptData.getData() != null) {
                        String dataStr = EncryptUtils.parseResponse(encryptData);
                        // The decrypted data is used directly as the URI for the view intent, so
                        // the server must return a complete link.
                        agreementAlipay(dataStr);
                        LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + dataStr);
                    }
                }

                @Override
                public void onFinish(int what) {
                    long reqTimeCost = System.currentTimeMillis() - startReqTime;
                    // Integer division truncates to whole seconds before logging, so a 2500 ms
                    // request is logged as "2".
                    MetroLogger.event("MetroBussiness", "bindAlipay", MetroLogger.getMap("timeCost", reqTimeCost / 1000 + ""));
                }
            });
        }
    }

    /**
     * Hands the link to whatever app handles an ACTION_VIEW intent for that URI.
     */
    private void agreementAlipay(String url)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }


    /**
     * Same full package scan as the one-argument version, with the wallet app's package name
     * fixed.
     */
    public boolean isExistAlipay_2()
    {
        boolean isExistAlipay_2 = false;
        PackageManager pManager = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pkgList = pManager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pInfo = pkgList.get(i);
            if (pInfo.packageName.equalsIgnoreCase("com.eg.android.AlipayGphone")) {
                isExistAlipay_2 = true;
                break;
            }
        }

        return isExistAlipay_2;
    }

    /**
     * Direct lookup of the fixed package first, falling back to the full scan when the lookup
     * throws or yields null.
     */
    public boolean isExistAlipay()
    {
        PackageManager mPackageManager = MetroApp.getAppInstance().getPackageManager();
        PackageInfo mPackageInfo = null;
        try {
            mPackageInfo = mPackageManager.getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (mPackageInfo == null) {
            return isExistAlipay_2();
        }
        return true;
    }

    /**
     * Shows a single-button dialog telling the user to install the wallet app; its button only
     * dismisses it.
     */
    private void installAlipay()
    {
        String okBtn = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_okbtn);
        String msg = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_msg);
        String title = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_title);
        alertDialog = DialogFactory.exitDialog(PayWayDetailActivity.this, title, msg, okBtn, new DialogFactory.OnBtnOKListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 解约弹窗
     */
    private void UnbindDialog(){
        String messageStr = "1、解约审核时间为2天，期间无法使用乘车码或绑定其他支付方式；\n2、请勿在出闸前操作解约，如果您遇到进闸、出闸问题，可点击乘车码下方“无法进站/出站”按钮，按指引操作。";
        String okStr = "当我没按过";
        String cancleStr = "继续解约";
        String title = getResources().getString(R.string.pay_close_payment_title);
        //弹窗
        aDialog = DialogFactory.qrCodeDialog(PayWayDetailActivity.this, title, messageStr, okStr, cancleStr,false, new DialogFactory.OnBtnOKListener()
        {
            @Override
            public void onClick(View v)
            {
                aDialog.dismiss();
            }
        }, new DialogFactory.OnBtnCancleListener()
        {
            @Override
            public void onClick(View v)
            {
                // The request is sent before the dialog closes; the progress dialog then appears
                // in the request's onStart.
                getUnbindData();
                aDialog.dismiss();
            }
        });
    }

    /**
     * 乘车码提示弹窗
     */
    private void TostDialog(String str,String message,final boolean isFinish){
        // When isFinish is true, confirming closes the screen and then posts the String event
        // "解约成功"; receiveMessage is the only shown caller that passes true.
        aDialog = DialogFactory.exitDialog(PayWayDetailActivity.this, str, message, getResources().getString(R.string.contact_confirm), new DialogFactory.OnBtnOKListener()
        {
            @Override
            public void onClick(View v)
            {
                aDialog.dismiss();
                if (isFinish) {
                    finish();
                    EventBus.getDefault().post("解约成功");
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-runs initData so the label and signtype follow any status written into the intent
        // while the screen was away.
        initData();
    }

    /**
     * 乘车码--解约
     */
    private void getUnbindData() {
        String userid = UserLoginInfoUtil.getUserId();
        if(!TextUtils.isEmpty(userid)) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userid);
            requestParams.put("timestamp", EncryptUtils.getTimestamp() + "");
            requestParams.put("signtype", signtypeStr);
            String sourceP = EncryptUtils.map2Json(requestParams);
            String randomKey = EncryptUtils.generatorSecret();
            String appkey = "";
            String p = DESUtils.encryptMode(sourceP, randomKey);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(randomKey , Security.getB2());
                sign = RSAUtils.sign(p.getBytes() , Security.getA1()) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url ="https://api.transit-app.example/api/carqc/termination";
            Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);
            request.add("appkey", appkey);
            request.add("p", p);
            request.add("sign", sign);
            CallServer.getInstance().request(2162, request, new OnResponseListener<String>() {
                public void onStart(int what) {
                    mDialog = DialogUtils.showProgressDialog(PayWayDetailActivity.this, getResources().getString(R.string.pay_apply_unbind), false);
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    mDialog.cancel();
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    mDialog.cancel();
                    String result = response.get();
                    Gson gson = new Gson();
                    CodeDataBean unbindData = gson.fromJson(result, CodeDataBean.class);
                    // A body that does not parse gives null and is ignored. Code 10000 switches
                    // the screen to status "3" and confirms with a toast, and any other code shows
                    // the server's message.
                    if(unbindData != null) {
                        if(unbindData.getCode() == 10000) {
                            setPayWay("3");
                            Toast.show(PayWayDetailActivity.this, getResources().getString(R.string.pay_apply_unbind_message));
                            // This repeats the "3" that setPayWay has just stored under the same
                            // key.
                            SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "3");
                        } else {
                            Toast.show(PayWayDetailActivity.this, unbindData.getMsg());
                        }
                    }
                }

                @Override
                public void onFinish(int what) {
                }
            });
        }
    }

    /**
     * Delivered on the main thread, so the dialog can be shown right away. Only a message with
     * code "termin" and type "paywaydetail" is handled: it resets the stored status to "0" and
     * shows a dialog that closes the screen when confirmed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(EvebusPyMessage evebusMessage){
        if (evebusMessage != null && "termin".equals(evebusMessage.getCode())) {
            if ("paywaydetail".equals(evebusMessage.getType()) ) {
                SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "0");
                TostDialog(getResources().getString(R.string.pay_termination_success),getResources().getString(R.string.pay_termination_success_message),true);
            }
        }
    }

    /**
     * Maps a status to its label; "0", "1" and "2" keep their own code, and every other value,
     * including "3", is stored as "3" with the unbind label.
     */
    public void setPayWay(String status)
    {
        if (status.equals("0")) {
            setPayStatus("0", getResources().getString(R.string.pay_immediately_open_state));
        } else if (status.equals("1")) {
            setPayStatus("1", getResources().getString(R.string.pay_opened_state));
        } else if (status.equals("2")){
            setPayStatus("2", getResources().getString(R.string.pay_opening_state));
        } else {
            setPayStatus("3", getResources().getString(R.string.pay_unbind_state));
        }
    }

    /**
     * Writes the status into the field, the intent extra and preferences together, then updates
     * the label, so the click handler, onResume and other readers of the preference agree.
     */
    private void setPayStatus(String status, String state)
    {
        openQcr = status;
        getIntent().putExtra("status", status);
        SpUtil.putString(PayWayDetailActivity.this, IS_OPEN_QCR, status);
        tv_state.setText(state);
    }

    /**
     * Sends the signing request; success stores "1", shows the success dialog and posts "1". A
     * non-10000 answer or a network failure stores "2" and posts "2", and a non-empty server
     * message is shown as a toast.
     */
    private void signInZr()
    {
        String userid = UserLoginInfoUtil.getUserId();
        if(!TextUtils.isEmpty(userid)) {
            mProgressDialog = DialogUtils.showProgressDialog(PayWayDetailActivity.this,"正在申请中...", false);
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("userid", userid);
            requestParams.put("timestamp", EncryptUtils.getTimestamp() + "");
            requestParams.put("device_type", "android");
            String sourceP = EncryptUtils.map2Json(requestParams);
            String randomKey = EncryptUtils.generatorSecret();
            String appkey = "";
            String p = DESUtils.encryptMode(sourceP, randomKey);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(randomKey , Security.getB2());
                sign = RSAUtils.sign(p.getBytes() , Security.getA1()) ;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url ="https://api.transit-app.example/api/carqc/zrsign";
            Request<String> request = NoUtils.createStringRequest(url, RequestMethod.POST);
            request.add("appkey", appkey);
            request.add("p", p);
            request.add("sign", sign);
            // Uses the same request id, 2166, as getAgreementData.
            CallServer.getInstance().request(2166, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    mProgressDialog.cancel();
                    String result = response.get();
                    Gson gson = new Gson();
                    CodeDataBean qytypeData = gson.fromJson(result, CodeDataBean.class);
                    if(qytypeData != null && qytypeData.getCode() == 10000) {
                        SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "1");
                        TostDialog(getResources().getString(R.string.pay_open_success),getResources().getString(R.string.pay_open_success_message),false);
                        EventBus.getDefault().post("1");
                    }else {
                        SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "2");
                        if(qytypeData != null && !"".equals(qytypeData.getMsg())) {
                            Toast.show(PayWayDetailActivity.this, qytypeData.getMsg());
                        }
                        EventBus.getDefault().post("2");
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    SpUtil.putString(MetroApp.getAppInstance(), IS_OPEN_QCR, "2");
                    EventBus.getDefault().post("2");
                    mProgressDialog.cancel();
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering balances the registration in onCreate; the status marker is then set back
        // to "payway", so "paywaydetail" is present only while this screen exists.
        EventBus.getDefault().unregister(this);
        Toast.cancleToast();
        SpUtil.putString(PayWayDetailActivity.this, "istostdialog", "payway");
    }
}
