/*
 * Shows the signed-in user's payment sign-up methods and handles each tap by sign type (1 for
 * Alipay, 2 for WeChat) and status code. An unsigned method starts sign-up in the matching app.
 * Status 1 or 3 opens PayWayDetailActivity, status 2 triggers a sync request and status 4 shows a
 * notice. Every server call builds the same envelope: a JSON map with userid and timestamp is
 * DES-encrypted with a fresh secret as "p", the secret is RSA-encrypted as "appkey", and "p" is
 * signed as "sign". The "setting" intent extra separates the code-settings entry path from the
 * normal one, which changes the title, skips the server power check and picks the failure toasts.
 * After the user returns from another app, onResume re-syncs and reloads through the handler,
 * while EventBus events report sign-up or termination results and shared preferences carry state
 * to other screens.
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
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.google.gson.Gson;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.adapter.PayListAdapter;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.model.EncryptData;
import com.melrerex.gzmetro.model.bean.CodeDataBean;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.PayWayBean;
import com.melrerex.gzmetro.model.bean.PowerBean;
import com.melrerex.gzmetro.model.bean.QyTypeBean;
import com.melrerex.gzmetro.model.bean.StateMessageBean;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述： 支付方式
 */
public class ChoosePayWayActivity extends ActivityController {

    /**
     * Holds one row per payment method, plus the tips footer added by addFoot.
     */
    private ListView list;
    private LinearLayout mBack;
    private TextView tempTitle;
    private RelativeLayout rl_top;

    /**
     * Wraps the same list object as the data field, so getPayData changes that list in place and
     * then notifies the adapter.
     */
    private PayListAdapter adapter;
    /**
     * Handler message codes: REFRESH_FINISH resets the counters and reloads the list, and
     * SIGN_STATE re-syncs the sign type, but only on the settings path.
     */
    private final int REFRESH_FINISH = 1000;
    private final int SIGN_STATE = 1001;
    /**
     * Owned by the activity and shared with the adapter, so it is cleared and refilled but never
     * reassigned.
     */
    private List<PayWayBean.DatasBean> data = new ArrayList<>();
    /**
     * Shared by every request in this screen: each new progress dialog replaces the reference, and
     * the callbacks cancel whichever one is current.
     */
    private Dialog mProgressDialog;
    /**
     * Created lazily in agreementWechat and kept in a static field, so later instances of this
     * activity reuse it.
     */
    public static IWXAPI api;//微信提供的SDK的主类，包含在微信开放平台里取得的AppId
    private AlertDialog aDialog;
    /**
     * Stays false until the first onPause, so the first onResume after onCreate does not load
     * twice; after that, every resume re-syncs and reloads.
     */
    private boolean isFirstLoad = false;
    /**
     * Non-empty when the screen was opened with the "setting" extra (the code-settings path);
     * empty or null otherwise.
     */
    private String setStr;
    /**
     * Set just before the user is sent to a payment app, so the next list reload can decide once
     * whether to show "开通失败" or close the screen. It is then cleared.
     */
    private boolean isToastQrFail = false;
    /**
     * Turned false after signInZr succeeds, so later taps on a status "2" row do not send the sync
     * request again.
     */
    private boolean syncBtnClickEnble = true;//是否可点击同步按钮
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run first because initData and addFoot use the list and title views it
        // looks up.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
        // 添加底部解约提示
        addFoot();
    }

    private void initView() {
        // EventBus注册
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_choosepayway);

        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        mBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);

        tempTitle = (TextView) findViewById(R.id.temp_qrc_page_title);
        list = (ListView) findViewById(R.id.list);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
    }

    private void initData() {
        //区分乘车码签约未开启是从乘车码设置界面还是其他界面过来
        setStr = getIntent().getStringExtra("setting");
        //标记当前处于支付方式页面
        SpUtil.putString(this, "istostdialog", "payway");
        // On the settings path, the stored "is_open_qcr" switch is refreshed along with the list.
        if (!TextUtils.isEmpty(setStr)) {
            SyncSignStatus();
        }
        getPayData();

        adapter = new PayListAdapter(this, data);
        list.setAdapter(adapter);
        adapter.setItemOnclickListener(new PayListAdapter.ItemOnclickListener() {
            // Before acting on a tap, decides whether another payment method blocks sign-up of the
            // tapped one, and records that in the isQrState and otherQrState fields.
            @Override
            public void onitemClick(List<PayWayBean.DatasBean> data, int position) {
                //1、判断对应的支付方式的状态，如果开启，跳另外一个界面管理支付方式，其他情况不处理
                //1已开启，3解约审核中，0：未绑定， 2 绑定审核中
                String openQcr = SpUtil.getString(ChoosePayWayActivity.this, "is_open_qcr");
                try {
                    // A row with a different signtype sets isQrState from its status: a "0" clears
                    // it, and anything else sets it, records the status and stops the loop. For
                    // the tapped row itself, the global switch "1" with row status "0" counts as
                    // blocked with otherQrState "1". Example: rows [type1 "0", type2 "1"] and a
                    // tap on type1: the first row changes nothing unless the switch is "1"; the
                    // second sets isQrState true and otherQrState "1" and breaks, so
                    // getJudgeState("1") shows its dialog.
                    for (PayWayBean.DatasBean bean : data) {
                        //判断其他支付方式
                        if (bean.getSigntype() != data.get(position).getSigntype()) {
                            if ("0".equals(bean.getStatus())) {
                                isQrState = false;
                            } else {
                                isQrState = true;
                                otherQrState = bean.getStatus();
                                break;
                            }
                        } else {
                            //判断二维码的总开关
                            if ("1".equals(openQcr)) {
                                if ("0".equals(data.get(position).getStatus())) {
                                    isQrState = true;
                                    otherQrState = openQcr;
                                }
                            }
                        }
                    }
                    // Only sign types 1 and 2 are handled; a tap on any other type does nothing.
                    int signType = data.get(position).getSigntype();
                    if (1 == signType) {
                        // An unsigned method that is blocked only shows the explanation dialog and
                        // goes no further.
                        if ("0".equals(data.get(position).getStatus()) && isQrState) {
                            getJudgeState(otherQrState);
                            return;
                        }
                        //签约 调用支付宝
                        if ("0".equals(data.get(position).getStatus())) {
                            //去签约，调支付宝
                            if (!TextUtils.isEmpty(setStr)) {//两个参数区分是否是从乘车码过来支付
                                boolean alipayExist = isExistAlipay("com.eg.android.AlipayGphone");
                                if (alipayExist) {
                                    // Arms the one-time failure check that getPayData runs when
                                    // the user comes back.
                                    isToastQrFail = true;
                                    getAgreementData();
                                } else {
                                    installAlipay("alipay");
                                }
                            } else {
                                // The normal path first asks the server whether this method is
                                // enabled; getPowerData then does the app check.
                                getPowerData("1");//判断是否开通支付宝
                            }
                        } else if ("1".equals(data.get(position).getStatus()) ||
                                "3".equals(data.get(position).getStatus())) {
                            //已开启或解约审核中
                            Intent intent = new Intent(ChoosePayWayActivity.this, PayWayDetailActivity.class);
                            // The detail screen gets the raw status ("1" or "3") and the payway
                            // key "zfb".
                            intent.putExtra("status", data.get(position).getStatus());
                            intent.putExtra("payway", "zfb");
                            startActivity(intent);
                        } else if ("4".equals(data.get(position).getStatus())) {
                            //异常
                            Toast.show(ChoosePayWayActivity.this, getResources().getString(R.string.pay_id_abnormal_message));
                        } else if ("2".equals(data.get(position).getStatus())) {
                            //去同步
                            if (syncBtnClickEnble) {
                                // Status "2" sends the sync request; it is ignored once an earlier
                                // sync has succeeded.
                                signInZr();
                            }
                        }
                    } else if (2 == signType) {
                        // Same blocking rule as for type 1, applied to the WeChat row.
                        if ("0".equals(data.get(position).getStatus()) && isQrState) {//判断其他支付方式是否开通
                            getJudgeState(otherQrState);
                            return;
                        }
                        //签约 调用微信
                        if ("0".equals(data.get(position).getStatus())) {
                            //去签约，调微信
                            if (!TextUtils.isEmpty(setStr)) {
                                // Despite the variable name, this checks for the "com.tencent.mm"
                                // package.
                                boolean alipayExist = isExistAlipay("com.tencent.mm");
                                if (alipayExist) {
                                    isToastQrFail = true;
                                    getWechatData();
                                } else {
                                    installAlipay("wechat");
                                }
                            } else {
                                // Type "2" makes getPowerData take the WeChat branch and show its
                                // own progress text.
                                getPowerData("2");
                            }
                        } else if ("1".equals(data.get(position).getStatus()) ||
                                "3".equals(data.get(position).getStatus())) {
                            Intent intent = new Intent(ChoosePayWayActivity.this, PayWayDetailActivity.class);
                            intent.putExtra("status", data.get(position).getStatus());
                            // The payway key "wx" tells the detail screen which method to manage.
                            intent.putExtra("payway", "wx");
                            startActivity(intent);
                        } else if ("4".equals(data.get(position).getStatus())) {
                            //异常
                            Toast.show(ChoosePayWayActivity.this, getResources().getString(R.string.pay_id_abnormal_message));
                        } else if ("2".equals(data.get(position).getStatus())) {//同步

                            // Same one-shot sync as for type 1.
                            if (syncBtnClickEnble) {
                                signInZr();//去同步 zr签约
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while handling the tap, such as a bad position, is
                    // printed and the tap is dropped.
                    e.printStackTrace();
                }
            }
        });
        if (!TextUtils.isEmpty(setStr)) {
            // The settings path uses a management title; otherwise the layout's default title
            // stays.
            tempTitle.setText("支付方式管理");
        }
    }

    /**
     * Written by the click loop and read right after it. They are not reset between taps, so each
     * tap recomputes them from the current rows.
     */
    private boolean isQrState = false;
    private String otherQrState = "";

    /**
     * Maps the blocking row's status to a warning dialog: "1" opened, "2" bound, "3" termination
     * under review, "4" account abnormal. Any other value, including "", shows nothing. isLoad is
     * false, so closing the dialog does not reload the list.
     */
    private void getJudgeState(String otherQrState) {
        if (otherQrState.equals("1")) {//开通
            TostDialog("温馨提醒", "您已开通其他支付方式，如需更换，请先解约其他支付方式", false);

        } else if (otherQrState.equals("2")) {//绑定
            TostDialog("温馨提醒", "您已绑定其他支付方式，如需更换，请先解绑其他支付方式", false);

        } else if (otherQrState.equals("3")) {//审核中
            TostDialog("温馨提醒", "其他支付方式正处于解约审核中，解约成功后才可申请开通", false);

        } else if (otherQrState.equals("4")) {//异常
            TostDialog("温馨提醒", "账号异常，请联系客服", false);

        }
    }

    private void initListener() {
        // The back control only finishes the activity; onDestroy does the cleanup.
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Asks the getqytype endpoint for the user's code type and stores it under "is_open_qcr",
     * which the click handler reads as the global switch. Does nothing when no user id is stored.
     */
    public void SyncSignStatus() {
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            HashMap<String, String> params = new HashMap<>();

            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            // If either RSA step throws, appkey or sign stays "" and the request is still sent.
            String appkey = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            String sign = "";
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = "https://metro-api.example/api/carqc/getqytype";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            // Only onSucceed is overridden, so a network failure leaves the stored switch as it
            // was.
            CallServer.getInstance().request(2161, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    try {
                        CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                        // Responses with any code other than 10000, or with no data, are ignored.
                        if (qytypeData.getCode() == 10000 && qytypeData.getData() != null) {
                            // codeResponse turns the returned data into a JSON string before it is
                            // parsed into QyTypeBean.
                            String dataStr = EncryptUtils.codeResponse(qytypeData);
                            QyTypeBean qyTypeBean = GsonUtil.get().fromJson(dataStr, QyTypeBean.class);
                            String codetype = qyTypeBean.getCodetype();
                            //只判断乘车码开通状态、
                            String  localCodeType = SpUtil.getString(MetroApp.getAppInstance(),"is_open_qcr","");
                            // Writes only when the value changed; a missing local value counts as
                            // "" here.
                            if(!localCodeType.equals(codetype)){
                                SpUtil.putString(MetroApp.getAppInstance(),"is_open_qcr",codetype);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a null bean lands here and is only logged.
                        LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * Checks the getpower endpoint before leaving for a payment app. Type "1" means Alipay and "2"
     * means WeChat, and the same value picks the branch when the response arrives. Does nothing
     * without a user id.
     */
    private void getPowerData(String type) {
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            if ("1".equals(type)) {
                // This dialog stays open into getAgreementData or getWechatData. Their onStart
                // shows nothing on the normal path, so their onSucceed or onFailed is what cancels
                // this dialog.
                mProgressDialog = DialogUtils.showProgressDialog(this,
                        "正在跳转支付宝，请稍后", false);
            } else if ("2".equals(type)) {
                mProgressDialog = DialogUtils.showProgressDialog(this,
                        "跳转微信，请稍后", false);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            params.put("device_type", "android");
            String paramJson = EncryptUtils.map2Json(params);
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
            String url = "https://metro-api.example/api/carqc/getpower";
            Request<String> stringRequest = NoUtils.createStringRequest(url, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2167, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    String json = response.get();
                    Gson gson = new Gson();
                    try {
                        CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                        if (qytypeData != null) {
                            if (qytypeData.getCode() == 10000 && qytypeData.getData() != null) {
                                String dataStr = EncryptUtils.codeResponse(qytypeData);
                                PowerBean qyTypeBean = GsonUtil.get().fromJson(dataStr, PowerBean.class);
                                // Power types "0" and "2" mean the service is not open: the dialog
                                // closes and a "暂未开通" toast is shown.
                                if ("0".equals(qyTypeBean.getType()) || "2".equals(qyTypeBean.getType())) { //0,2没开通
                                    mProgressDialog.cancel();
                                    Toast.show(ChoosePayWayActivity.this, "暂未开通，敬请期待");
                                } else {
                                    if ("1".equals(type)) {
                                        boolean alipayExist = isExistAlipay("com.eg.android.AlipayGphone");
                                        if (alipayExist) {
                                            // Armed before the app switch so the reload on return
                                            // can report failure or close the screen.
                                            isToastQrFail = true;
                                            getAgreementData();
                                        } else {
                                            // The dialog is closed before the install prompt so
                                            // the two dialogs do not stack.
                                            mProgressDialog.cancel();
                                            installAlipay("alipay");
                                        }
                                    } else if ("2".equals(type)) {
                                        //去签约，调微信
                                        boolean alipayExist = isExistAlipay("com.tencent.mm");
                                        if (alipayExist) {
                                            isToastQrFail = true;
                                            getWechatData();
                                        } else {
                                            mProgressDialog.cancel();
                                            installAlipay("wechat");
                                        }
                                    }
                                }
                            } else {
                                // Any code other than 10000, or missing data, just closes the
                                // dialog without a message.
                                mProgressDialog.cancel();
                            }
                        } else {
                            mProgressDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                    // On a network failure, the dialog is the only thing undone.
                    mProgressDialog.cancel();
                }
            });
        }

    }

    /**
     * Fallback check: scans every installed package and compares names while ignoring case,
     * stopping at the first match.
     */
    public boolean isExistAlipay_2(String PAGENAME) {
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        boolean flag = false;
        for (PackageInfo pInfo : pkgList) {
            if (pInfo.packageName.equalsIgnoreCase(PAGENAME)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 判断支付宝是否存在
     */
    public boolean isExistAlipay(String PAGENAME) {

        // Tries a direct lookup first. The GET_UNINSTALLED_PACKAGES flag also accepts packages
        // that were removed but kept their data.
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        PackageInfo packageInfo = null;

        try {
            // NameNotFoundException is caught, which leaves packageInfo null for the fallback
            // below.
            packageInfo = manager.getPackageInfo(PAGENAME, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            // A failed direct lookup falls back to the full scan, so the method returns true as
            // soon as either check finds the package.
            return isExistAlipay_2(PAGENAME);
        } else {
            return true;
        }
    }

    /**
     * Handles plain-string EventBus events on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String message) {
        // "开通成功" on the normal path sets isFirstLoad so the next resume reloads, and getPayData
        // may then close the screen. On the settings path it only toasts.
        if ("开通成功".equals(message)) {
            //重新请求支付数据
            if (TextUtils.isEmpty(setStr)) {
                isFirstLoad = true;
            } else {
                Toast.show(this, "您已签约成功，返回乘车码页面即可使用");
            }
        } else if ("解约成功".equals(message)) {
            // "解约成功" disarms the failure check so the next reload shows no "开通失败" toast.
            isToastQrFail = false;
        }
    }

    @Override
    protected void onPause() {
        // Removes any toast left on screen before the activity goes into the background.
        Toast.cancleToast();
        super.onPause();
        // Set on every pause, so returning from PayWayDetailActivity or a payment app also
        // triggers a reload.
        isFirstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstLoad) {
            // Sync goes first; the list reload is delayed 1000 ms, giving the payment side time to
            // update before the rows are fetched again.
            handler.sendEmptyMessage(SIGN_STATE);
            handler.sendEmptyMessageDelayed(REFRESH_FINISH, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event handler runs while the dialogs are being dismissed.
        EventBus.getDefault().unregister(this);
        Toast.cancleToast();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (aDialog != null) {
            aDialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        // Pending reloads are removed and the handler cleared so no delayed message runs after
        // destruction.
        if (handler != null) {
            handler.removeMessages(REFRESH_FINISH);
            handler.removeMessages(SIGN_STATE);
            handler = null;
        }
        super.onDestroy();
        // Returns the marker set in initData to "pay" once this screen is gone.
        SpUtil.putString(this, "istostdialog", "pay");
    }

    /**
     * Created on the main thread, so messages run on the main looper where views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_FINISH:
                    // getPayData only adds to these counters, so they are zeroed before each
                    // reload; otherwise the "all unsigned" comparison would use stale totals.
                    noOpenSum = 0;
                    openSum = 0;
                    getPayData();
                    break;
                case SIGN_STATE:
                    if (!TextUtils.isEmpty(setStr)) {
                        // Only the settings path keeps "is_open_qcr" in sync here.
                        SyncSignStatus();
                    }
                    break;
            }
        }
    };

    /**
     * Sends the zrsign request for a row in status "2". Code 10000 marks the global switch as open
     * ("1"), shows the server message and disables further syncs. Any other code shows the server
     * message unless it is "". Click and timing events go to MetroLogger.
     */
    private void signInZr() {
        MetroLogger.click("MetroBussiness", "signInZr");
        long startReqTime = System.currentTimeMillis();

        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            mProgressDialog = DialogUtils.showProgressDialog(this,
                    "正在申请中...", false);

            HashMap<String, String> params = new HashMap<>();

            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            params.put("device_type", "android");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String URL_STRING = "https://metro-api.example/api/carqc/zrsign";

            String appkey = "";
            String sign = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Request<String> stringRequest = NoUtils.createStringRequest(URL_STRING, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            CallServer.getInstance().request(2166, stringRequest, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "signInZr", MetroLogger.getMap("successOrFail", "success"));
                    // The dialog is closed before parsing, so a bad body cannot leave it open.
                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    CodeDataBean qytypeData = gson.fromJson(json, CodeDataBean.class);
                    if (qytypeData != null) {

                        if (qytypeData != null && qytypeData.getCode() == 10000) {
                            // Written before the list reloads, so the next tap treats the code as
                            // opened.
                            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "1");
                            Toast.show(ChoosePayWayActivity.this, qytypeData.getMsg());
                            syncBtnClickEnble = false;
                        } else {
                            if (!"".equals(qytypeData.getMsg())) {
                                Toast.show(ChoosePayWayActivity.this, qytypeData.getMsg());
                            }
                        }
                    }

                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "signInZr");
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    long endNetTime = System.currentTimeMillis();
                    long minusNetTime = endNetTime - startReqTime;
                    // Elapsed time is logged in whole seconds through integer division; for
                    // example, 2500 ms is logged as "2".
                    MetroLogger.event("MetroBussiness", "signInZr", MetroLogger.getMap("timeCost", minusNetTime / 1000 + ""));
                }
            });
        }

    }

    private void getAgreementData() {
        MetroLogger.click("MetroBussiness", "bindAlipay");
        long startReqTime = System.currentTimeMillis();

        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            String deviceDisplay = Build.MODEL;
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("device_id", NativeUtils.getAndroidID());
            params.put("device_type", "android");
            params.put("device_display", deviceDisplay);
            params.put("return_url", "gzmetro://alipay");
            params.put("version", NativeUtils.getVersionName());
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String URL_STRING = "https://metro-api.example/api/carqc/getzfb";
            String appkey = "";
            String sign = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }

            Request<String> stringRequest = NoUtils.createStringRequest(URL_STRING, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            stringRequest.add("token", UserLoginInfoUtil.getUserToken());
            CallServer.getInstance().request(2151, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    // A progress dialog is shown only on the settings path; on the normal path,
                    // getPowerData's dialog is still showing.
                    if (!TextUtils.isEmpty(setStr)) {
                        mProgressDialog = DialogUtils.showProgressDialog(ChoosePayWayActivity.this,
                                "跳转支付宝，请稍后", false);
                    }

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "bindAlipay", MetroLogger.getMap("successOrFail", "success"));
                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    EncryptData encryptData = gson.fromJson(json, EncryptData.class);
                    // Here parseResponse decodes the data, not codeResponse. Only code 10000 with
                    // data leads to agreementAlipay; anything else only closes the dialog.
                    if (encryptData.getCode() == 10000 && encryptData.getData() != null) {
                        String dataStr = EncryptUtils.parseResponse(encryptData);
                        agreementAlipay(dataStr);
                        LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + dataStr);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "bindAlipay");
                    Message msg = Message.obtain();
                    // On failure the dialog is closed and the user stays on this screen.
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    long endNetTime = System.currentTimeMillis();
                    long minusNetTime = endNetTime - startReqTime;
                    // Logs the round-trip time for this request, in whole seconds, whatever the
                    // result.
                    MetroLogger.event("MetroBussiness", "bindAlipay", MetroLogger.getMap("timeCost", minusNetTime / 1000 + ""));
                }
            });
        }

    }

    /**
     * Loads the payment rows from getsigntype, updates the open and unopened counters, may show
     * the one-time failure toast or finish, then shows only sign types 1 and 2. Does nothing
     * without a user id.
     */
    private void getPayData() {
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String URL_STRING = "https://metro-api.example/api/carqc/getsigntype";

            String appkey = "";
            String sign = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request<String> stringRequest = NoUtils.createStringRequest(URL_STRING, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);

            CallServer.getInstance().request(2151, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    // Every load, including the ones from the handler, shows a progress dialog
                    // until the response arrives.
                    mProgressDialog = DialogUtils.showProgressDialog(ChoosePayWayActivity.this,
                            "正在请求数据，请稍后", false);
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    mProgressDialog.cancel();
                    String json = response.get();
                    StateMessageBean encryptData = JSONUtil.fromJson(json, StateMessageBean.class);
                    if (encryptData == null) {
                        // A body that cannot be parsed shows a data-error toast; a parsed
                        // non-10000 response shows nothing.
                        Toast.show(ChoosePayWayActivity.this, R.string.pay_open_data_exception);
                    } else {
                        if ((encryptData != null && encryptData.getCode() == 10000 && encryptData.getData() != null)) {
                            // The data field is wrapped as {"datas": ...} to match PayWayBean's
                            // shape. For example, a data value of [{...}] becomes
                            // {"datas":[{...}]}.
                            String dataJson = "{\"datas\":" + encryptData.getData() + "}";
                            LoggerFactory.getTraceLogger().debug("gzMetro", "datas数据: " + dataJson);
                            PayWayBean payBean = JSONUtil.fromJson(dataJson, PayWayBean.class);
                            List<PayWayBean.DatasBean> datas = payBean.getDatas();
                            if (datas != null) {
                                // noOpenSum counts status "0" rows, and openSum becomes 1 if any
                                // row has another status. Both counts are taken before the
                                // sign-type filter below, so dropped types count too.
                                for (PayWayBean.DatasBean bean : datas) {
                                    if ("0".equals(bean.getStatus())) {
                                        noOpenSum++;
                                    } else {
                                        openSum = 1;
                                    }
                                }
                                if (!TextUtils.isEmpty(setStr)) {
                                    // Settings path: if every row is still "0" after a sign-up
                                    // attempt, it shows "开通失败". Example: 2 rows, both "0", gives
                                    // noOpenSum 2 == size, so the toast is shown and the flag
                                    // cleared.
                                    if (noOpenSum == datas.size() && isToastQrFail) {
                                        Toast.show(ChoosePayWayActivity.this,
                                                "开通失败，请稍后再试");
                                        isToastQrFail = false;
                                    }
                                } else {
                                    // Normal path: needs both a completed pause and an armed flag.
                                    // The flag is cleared first, then the screen toasts failure if
                                    // every row is unsigned, or finishes if any row is signed.
                                    if (isFirstLoad && isToastQrFail) {
                                        isToastQrFail = false;
                                        if (noOpenSum == datas.size()) {
                                            Toast.show(ChoosePayWayActivity.this,
                                                    "开通失败，请稍后再试");
                                        } else if (openSum == 1) {
                                            finish();
                                        }
                                    }
                                }
                                // The iterator's remove is used so rows can be dropped while
                                // walking the list. Sign types other than 1 and 2 have no click
                                // handling and are never shown.
                                for (Iterator<PayWayBean.DatasBean> it = datas.iterator(); it.hasNext(); ) {
                                    PayWayBean.DatasBean x = it.next();
                                    if (x.getSigntype() != 1 && x.getSigntype() != 2) {
                                        it.remove();
                                    }
                                }
                                // Refills the shared list in place so the adapter's reference
                                // stays valid.
                                data.clear();
                                data.addAll(datas);
                                adapter.notifyDataSetChanged();
                                LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + dataJson);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A failed load keeps the previous rows and only closes the dialog.
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                }
            });
        }

    }

    /**
     * Requests a WeChat signing URL from getwx and passes it to agreementWechat. The payload has
     * the same device fields as the Alipay request but no return URL or version, and the login
     * token is sent alongside. Does nothing without a user id.
     */
    private void getWechatData() {
        MetroLogger.click("MetroBussiness", "bindWX");
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            long startReqTime = System.currentTimeMillis();
            String deviceDisplay = Build.MODEL;
            HashMap<String, String> params = new HashMap<>();
            params.put("userid", userId);
            params.put("device_id", NativeUtils.getAndroidID());
            params.put("device_type", "android");
            params.put("device_display", deviceDisplay);
            params.put("timestamp", EncryptUtils.getTimestamp() + "");
            String paramJson = EncryptUtils.map2Json(params);
            String secret = EncryptUtils.generatorSecret();
            String URL_STRING = "https://metro-api.example/api/carqc/getwx";

            String appkey = "";
            String sign = "";
            String p = DESUtils.encryptMode(paramJson, secret);
            try {
                appkey = RSAUtils.encryptByPublicKey(secret, Security.getB2());
                sign = RSAUtils.sign(p.getBytes(), Security.getA1());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request<String> stringRequest = NoUtils.createStringRequest(URL_STRING, RequestMethod.POST);
            stringRequest.add("appkey", appkey);
            stringRequest.add("p", p);
            stringRequest.add("sign", sign);
            stringRequest.add("token", UserLoginInfoUtil.getUserToken());
            CallServer.getInstance().request(2151, stringRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    // As on the Alipay request, a dialog is shown only on the settings path,
                    // because on the normal path getPowerData's dialog is still open.
                    if (!TextUtils.isEmpty(setStr)) {
                        mProgressDialog = DialogUtils.showProgressDialog(ChoosePayWayActivity.this,
                                "跳转微信，请稍后", false);
                    }

                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    MetroLogger.event("MetroBussiness", "bindWX", MetroLogger.getMap("successOrFail", "success"));
                    mProgressDialog.cancel();
                    String json = response.get();
                    Gson gson = new Gson();
                    EncryptData encryptData = gson.fromJson(json, EncryptData.class);
                    // A response other than 10000 with data only closes the dialog; the user stays
                    // on this screen.
                    if (encryptData.getCode() == 10000 && encryptData.getData() != null) {
                        String dataStr = EncryptUtils.parseResponse(encryptData);
                        agreementWechat(dataStr);
                        LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + dataStr);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    MetroLogger.error(response, "MetroBussiness", "bindWX");
                    Message msg = Message.obtain();
                    mProgressDialog.cancel();
                }

                @Override
                public void onFinish(int what) {
                    long endNetTime = System.currentTimeMillis();
                    long minusNetTime = endNetTime - startReqTime;
                    // Logs the request time in whole seconds for the bindWX event.
                    MetroLogger.event("MetroBussiness", "bindWX", MetroLogger.getMap("timeCost", minusNetTime / 1000 + ""));
                }
            });
        }

    }

    /*调转微信SDK 进行签约*/
    private void agreementWechat(String dataStr) {
        //跳转到微信签约后，需要同步签约状态
        SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true);
        // The static api is created once with the app id string and reused on later calls. The
        // server URL goes to the SDK's OpenWebview request, which asks WeChat to open that page.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = dataStr;
        api.sendReq(req);
    }

    /**
     * Shows a single-button dialog and keeps it in aDialog so onDestroy can dismiss it. With
     * isLoad true, pressing OK schedules a list reload after 1000 ms and disarms the failure
     * toast; only receiveMessages passes true.
     */
    private void TostDialog(String title, String message, final boolean isLoad) {
        aDialog = DialogFactory.exitDialog(this, title,
                message, "确定", new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View view) {
                        aDialog.dismiss();
                        if (isLoad) {
                            handler.sendEmptyMessageDelayed(REFRESH_FINISH, 1000);
                            isToastQrFail = false;
                        }
                    }
                });
    }

    /**
     * Running totals written by getPayData's loop; only the REFRESH_FINISH message resets them.
     */
    private int noOpenSum = 0;
    private int openSum = 0;

    /**
     * Marks that the sign state needs syncing, then opens the server URL with ACTION_VIEW so the
     * matching app or a browser handles it.
     */
    private void agreementAlipay(String url) {
        try {
            //跳转到支付宝签约后，需要同步签约状态
            SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // Any failure, such as a null URL or no app able to handle it, is swallowed silently,
            // so the tap just appears to do nothing.
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Reacts only to events with code "termin" and type "payway". It shows the termination-success
     * dialog, whose OK reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessages(EvebusPyMessage evebusMessage) {
        if (evebusMessage != null && "termin".equals(evebusMessage.getCode()) && "payway".equals(evebusMessage.getType())) {
            TostDialog(getResources().getString(R.string.pay_termination_success),
                    getResources().getString(R.string.pay_termination_success_message), true);
        }
    }

    /**
     * Tells the user the needed app is missing. "wechat" picks the WeChat text and any other value
     * picks the Alipay text; OK only closes the dialog.
     */
    private void installAlipay(String pay) {
        final String okBtn = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_okbtn);
        String msg;
        if ("wechat".equals(pay)) {
            msg = getResources().getString(R.string.pay_wechat_dialog_msg);
        } else {
            msg = getResources().getString(R.string.pay_alert_dialog_msg);
        }
        String title = getResources().getString(R.string.pay_alert_dialog_title);

        alertDialog = DialogFactory.exitDialog(this, title,
                msg, okBtn, new DialogFactory.OnBtnOKListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
    }

    private void addFoot() {
        View bottomView;
        // Inflated with no parent, so the footer view gets its layout params from the ListView
        // once added.
        bottomView = LayoutInflater.from(this).inflate(R.layout.layout_textview, null); //添加并且显示
        TextView content = bottomView.findViewById(R.id.tv_tips);
        // The footer text comes from TipsUtils; addFoot runs once per onCreate, so only one footer
        // is added.
        content.setText(TipsUtils.getDissolutionTips());
        list.addFooterView(bottomView);
    }
}
