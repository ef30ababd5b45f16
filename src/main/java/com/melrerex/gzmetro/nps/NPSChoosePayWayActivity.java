/*
 * Lists the user's metro-ride payment channels from a sign-type request and lets the user start
 * signing one, view a signed one, or see why a channel is blocked. A click first checks the other
 * channels' sign states; it then either shows a blocking dialog, requests signing parameters and
 * hands off to the Alipay or WeChat flow, or opens NPSPayWayDetailActivity. The flags isFirstLoad,
 * isToastQrFail and isRequest are shared between the EventBus handlers, the lifecycle methods and
 * the request callbacks. After the user leaves and comes back, onResume schedules a delayed reload
 * through the handler. The reloaded states decide whether to show a failure toast or close the
 * screen. Whether the "setting" extra is present picks between the selection behaviour and the
 * management behaviour.
 */
package com.melrerex.gzmetro.nps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.enumSet.Channel;
import com.melrerex.gzmetro.enumSet.ServerMsg;
import com.melrerex.gzmetro.enumSet.SignType;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UMengUtils;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 支付选择界面
 */
public class NPSChoosePayWayActivity extends ActivityController {
    /**
     * Handler message code for a list reload; onResume sends it after 3000 ms, TostDialog after
     * 1000 ms, and onDestroy removes it.
     */
    private static final int REFRESH_FINISH = 1000;
    // 适配器
    private NPSPayListAdapter adapter;
    private LinearLayout mBack;
    private TextView tempTitle;
    private ListView list;
    // 刷新接口
    private LinearLayout llPayRefresh;
    // 传递来的值判断在那进入
    private String setStr;
    /**
     * The same list instance is given to the adapter, so updates clear and refill it in place and
     * then notify the adapter rather than replacing it.
     */
    private List<NPSPayWayBean.DatasBean> data = new ArrayList<>();

    // 加载Load交互弹窗样式
    private Dialog mProgressDialog;
    // 非第一次加载
    private boolean isFirstLoad = false;
    //提表是否弹出过失败
    private boolean isToastQrFail = false;

    private AlertDialog dialog;
    private AlertDialog aDialog;
    private AlertDialog alertDialog;

    /**
     * Static, so the WeChat API object created lazily by agreementWechat is reused across
     * instances of this screen.
     */
    public static IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData and addFoot use the list and title views it
        // looks up.
        initView();
        initData();
        initListener();
        addFoot();
    }

    private void initView() {
        // 注册eventbus
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_choosepayway_nps);
        //状态栏颜色修改
        StatusBarUtil.setStatusBarColor(this, R.color.metro_red);
        mBack = (LinearLayout) findViewById(R.id.temp_qrc_page_iv_back);
        tempTitle = (TextView) findViewById(R.id.temp_qrc_page_title);
        list = (ListView) findViewById(R.id.list);
        llPayRefresh = (LinearLayout) findViewById(R.id.ll_pay_refresh);
        llPayRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual refresh passes true, so the request asks for forceapi=Y no matter
                // what isToastQrFail holds.
                getPayData("Y",true);
            }
        });
    }

    private void initData() {
        setStr = getIntent().getStringExtra("setting");

        // Marks this screen as active under "istostdialog"; onDestroy writes "pay" back.
        SpUtil.putString(NPSChoosePayWayActivity.this, "istostdialog", "payway");
        getPayData("Y",false);
        // The adapter wraps the shared data list, so rows appear once a response fills the list
        // and notifies the adapter.
        adapter = new NPSPayListAdapter(NPSChoosePayWayActivity.this, data);
        list.setAdapter(adapter);
        adapter.setItemOnclickListener(new NPSPayListAdapter.ItemOnclickListener() {
            @Override
            public void onitemClick(List<NPSPayWayBean.DatasBean> data, int position) {
                try {
                    // Finds the default item (isdefault "Y"); if several match, the last one wins,
                    // and if none match, an empty bean is used, so openQcr is the status of that
                    // empty bean.
                    NPSPayWayBean.DatasBean datasBean = data.get(position);
                    NPSPayWayBean.DatasBean datasJudeg = new NPSPayWayBean.DatasBean();
                    for (NPSPayWayBean.DatasBean dataPosition : data) {
                        if ("Y".equals(dataPosition.getIsdefault())) {
                            datasJudeg = dataPosition;
                        }
                    }

                    String openQcr = SignType.getStatusByKey(datasJudeg.getSignstatus());
                    // Scans the other channels: the first one whose mapped status is not "0" sets
                    // isQrState and stops the loop. For example, if WeChat maps to "1" while
                    // Alipay is clicked, isQrState becomes true. The clicked channel's own row
                    // sets isQrState only when the default item maps to "1" and that row maps to
                    // "0".
                    for (NPSPayWayBean.DatasBean datas : data) {
                        if (datas.getChannel() != null && !datas.getChannel().equals(datasBean.getChannel())) {
                            if (!"0".equals(SignType.getStatusByKey(datas.getSignstatus()))) {
                                isQrState = true;
                                otherQrState = datas.getSignstatus();
                                break;
                            } else {
                                isQrState = false;
                            }
                        } else if ("1".equals(openQcr) && "0".equals(SignType.getStatusByKey(datas.getSignstatus()))) {
                            isQrState = true;
                            otherQrState = datas.getSignstatus();
                        }

                    }
                    /**
                     *1、如果另外一个支付方式(如:微信or支付宝)正在解约中，则提示：“其他支付方式正处于解约审核中，解约成功后才可申请开通”
                     *2、如果另外一个支付方式(如:微信or支付宝)已开通，则提示：“您已开通其他支付方式，如需更换，请先解约其他支付方式”
                     *3、如果另外一个支付方式(如:微信or支付宝)已绑定，则提示：“您已绑定其他支付方式，如需更换，请先解绑其他支付方式”
                     * 其他情况正常跳转
                     */
                    SignType signState = SignType.getEnumByKey(datasBean.getSignstatus());
                    // Blocks only when the clicked channel is unopened ("0") and the scan found
                    // another active channel. The message is chosen from the default item's
                    // status, not from otherQrState.
                    if ("0".equals(signState.getStatus()) && isQrState) {
                        getJudgeState(openQcr);
                        return;
                    }

                    /**
                     * 点击支付宝进入
                     */
                    if (Channel.支付宝.getCode().equals(datasBean.getChannel())) {
                        //支付宝:未开通、已解绑(开通方式:新版)
                        switch (signState) {
                            case 未使用:
                            case 已解约:
                                // The install check takes any package name; here it checks for the
                                // Alipay app, and the WeChat branch checks com.tencent.mm.
                                boolean isFlag = isExistAlipay("com.eg.android.AlipayGphone");
                                //存在应用
                                if (isFlag) {
                                    // Marks that signing was started, so the reload after
                                    // returning forces the API and may report failure.
                                    isToastQrFail = true;
                                    // Channel code looked up by name; getChannelParam sends it
                                    // unchanged and picks the hand-off by comparing it with "1"
                                    // and "2".
                                    String checkCode = Channel.getCodeByName("支付宝");
                                    getChannelParam(checkCode);
                                } else {
                                    installAlipay("alipay");
                                }
                                break;
                            case 已签约:
                            case 解约中:
                                // Signed or terminating channels open the detail screen with the
                                // status, a payway key and the unsign time.
                                Intent intent = new Intent(NPSChoosePayWayActivity.this, NPSPayWayDetailActivity.class);
                                intent.putExtra("status", signState.getStatus());
                                intent.putExtra("payway", "zfb");
                                String time = "";
                                // The unsign time falls back to an empty string, so the extra is
                                // never null.
                                if (datasBean != null && datasBean.getUnsigntime() != null) {
                                    time = datasBean.getUnsigntime();
                                }
                                intent.putExtra("unsigntime", time);
                                startActivity(intent);
                                break;
                            //黑名单(收入黑名单)
                            case 黑名单:
                                // A blacklisted channel shows the abnormal-account notice; isLoad
                                // is false, so no reload follows.
                                TostDialog("温馨提醒", getResources().getString(R.string.pay_id_abnormal_message), false);
                                break;
                        }
                    } else if (Channel.微信.getCode().equals(datasBean.getChannel())) {
                        //微信:未开通、已解绑(开通方式:新版)
                        switch (signState) {
                            case 未使用:
                            case 已解约:
                                boolean isFlag = isExistAlipay("com.tencent.mm");
                                //存在应用
                                if (isFlag) {
                                    isToastQrFail = true;
                                    String checkCode = Channel.getCodeByName("微信");
                                    getChannelParam(checkCode);
                                } else {
                                    installAlipay("wechat");
                                }
                                break;
                            case 已签约:
                            case 解约中:
                                Intent intent = new Intent(NPSChoosePayWayActivity.this, NPSPayWayDetailActivity.class);
                                intent.putExtra("status", signState.getStatus());
                                intent.putExtra("payway", "wx");
                                String time = "";
                                if (datasBean != null && datasBean.getUnsigntime() != null) {
                                    time = datasBean.getUnsigntime();
                                }
                                intent.putExtra("unsigntime", time);
                                startActivity(intent);
                                break;
                            //黑名单(收入黑名单)
                            case 黑名单:
                                TostDialog("温馨提醒", getResources().getString(R.string.pay_id_abnormal_message), false);
                                break;
                        }
                    }

                } catch (Exception e) {
                    // Any exception while handling the click, including a null status code
                    // reaching getJudgeState, is only printed and the click has no further effect.
                    e.printStackTrace();
                }
            }
        });
        if (!TextUtils.isEmpty(setStr)) {
            tempTitle.setText("支付方式管理");
        }
    }

    /**
     * Result of the click scan, read straight after the scan; being a field, it keeps its value
     * between clicks.
     */
    private boolean isQrState = false;
    private String otherQrState = "";

    private void getJudgeState(String openCheck) {
        // Maps the status codes "1" to "4" to a notice; any other code shows nothing.
        if (openCheck.equals("1")) {
            //其他支付方式已开通
            TostDialog("温馨提醒", "您已开通其他支付方式，如需更换，请先解约其他支付方式", false);
        } else if (openCheck.equals("2")) {
            //其他支付方式已绑定
            TostDialog("温馨提醒", "您已绑定其他支付方式，如需更换，请先解绑其他支付方式", false);
        } else if (openCheck.equals("3")) {
            //其他支付方式正在解约
            TostDialog("温馨提醒", "其他支付方式正处于解约审核中，解约成功后才可申请开通", false);
        } else if (openCheck.equals("4")) {
            //"正常操作附加"其他支付方式为黑名单、不存在或者状态异常请先查询支付状态
            TostDialog("温馨提醒", getResources().getString(R.string.pay_id_abnormal_message), false);
        }
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NPSChoosePayWayActivity.this.finish();
            }
        });
    }

    /**
     * 获取已安装的APK列表方式判断：
     *
     * @param pageName 类似com.taobao.taobao这种字符串
     * @return true 表示已安装，false为未安装
     */
    public boolean isExistAlipay_2(String pageName) {

        // Fallback check that walks every installed package and compares names case-insensitively.
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        List<PackageInfo> pkgList = manager.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            PackageInfo pInfo = pkgList.get(i);
            if (pInfo.packageName.equalsIgnoreCase(pageName))
                return true;
        }
        return false;
    }

    /**
     * 调用getPackageInfo获取某个已安装应用的PackageInfo:
     *
     * @param pkgName 包名
     * @return true 表示这个APP已经安装了， false 表示没有被安装
     */
    public boolean isExistAlipay(String pkgName) {

        PackageManager pm = MetroApp.getAppInstance().getPackageManager();
        PackageInfo appPkgInfo = null;

        try {
            // getPackageInfo throws NameNotFoundException for unknown packages; the exception is
            // caught, appPkgInfo stays null, and the slower full-list scan is used.
            // GET_UNINSTALLED_PACKAGES also matches apps removed with their data kept.
            appPkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appPkgInfo == null) {
            return isExistAlipay_2(pkgName);
        } else {
            return true;
        }

    }

    //消息接受
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String message) {
        // In selection mode a signing success only sets isFirstLoad, so the next resume reload
        // decides whether to close the screen; in management mode the user gets a toast instead.
        if ("开通成功".equals(message)) {
            if (TextUtils.isEmpty(setStr)) {
                isFirstLoad = true;
            } else {
                Toast.show(NPSChoosePayWayActivity.this, "您已签约成功，返回乘车码页面即可使用");
            }
        } else if ("解约成功".equals(message)) {
            // A termination success stops reloads from forcing the API and from showing the
            // failure toast.
            isToastQrFail = false;
        }
    }


    @Override
    protected void onPause() {
        // Toasts are cancelled before leaving; setting isFirstLoad means coming back (for example
        // from the Alipay or WeChat signing flow) triggers a reload.
        Toast.cancleToast();
        super.onPause();
        isFirstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstLoad) {
            // Waits 3000 ms; the handler then reloads only if no list request is in flight.
            handler.sendEmptyMessageDelayed(REFRESH_FINISH, 3 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // 取消注册eventbus
        EventBus.getDefault().unregister(this);
        Toast.cancleToast();
        // Open dialogs are dismissed before the window goes away; the handler is cleared so a
        // pending delayed reload cannot run after destruction.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (aDialog != null) {
            aDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (handler != null) {
            handler.removeMessages(REFRESH_FINISH);
            handler = null;
        }
        super.onDestroy();
        // Restores the "istostdialog" value that initData replaced with "payway".
        SpUtil.putString(NPSChoosePayWayActivity.this, "istostdialog", "pay");
    }

    /**
     * forceString is sent as "force"; forceapi is "Y" when isForceapi is true or a signing attempt
     * is pending. Without a logged-in user id, no request is made.
     */
    private void getPayData(String forceString,boolean isForceapi) {
        // The list is emptied and the adapter notified only after a successful response.
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("force", forceString);
        //forceapi: (N:否Y:是)
        params.put("forceapi", isForceapi||isToastQrFail ? "Y":"N");
        //创建Request
        final String API_CHECK_DATA_ISSHOWTEL = "https://appqr.example/ncarqc/getsigntype";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(API_CHECK_DATA_ISSHOWTEL, RequestMethod.POST);
        // Builds the request body and keeps the encryption flag and secret; these are needed later
        // to decrypt the response.
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        // add请求提交
        CallServer.getInstance().request(2151, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                // isRequest is set here and cleared in onFinish, so the delayed reload skips while
                // this request runs.
                isRequest = true;
                mProgressDialog = DialogUtils.showProgressDialog(NPSChoosePayWayActivity.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                mProgressDialog.cancel();
                ResponseData data = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());
                if (data == null) {
                    Toast.show(NPSChoosePayWayActivity.this, R.string.pay_open_data_exception);
                    return;
                }
                switch (ServerMsg.getEnumByKey(data.getCode())) {
                    case 请求成功:
                        // The payload is a bare array, so it is wrapped as {"datas": ...} to parse
                        // into NPSPayWayBean; for example, [{..},{..}] becomes
                        // {"datas":[{..},{..}]}.
                        String datas = "{\"datas\":" + data.getData() + "}";
                        LoggerFactory.getTraceLogger().debug("gzMetro", "datas数据: " + datas);
                        NPSPayWayBean payWayBean = JSONUtil.fromJson(datas, NPSPayWayBean.class);
                        List<NPSPayWayBean.DatasBean> list = payWayBean.getDatas();
                        if (list != null) {
                            String msg = "";
                            noOpenSum = 0;
                            openSum = 0;
                            for (NPSPayWayBean.DatasBean datasBean : list) {
                                // Non-empty item messages are joined, each followed by a newline.
                                // Items with an empty or "unsign" status count as unopened, and
                                // any other status sets openSum to 1.
                                msg += TextUtils.isEmpty(datasBean.getMsg()) ? "" : datasBean.getMsg() + "\n";
                                // Counters are reset before each load's items are counted.
                                if ("".equals(datasBean.getSignstatus()) || "unsign".equals(datasBean.getSignstatus())) {
                                   noOpenSum++;
                                }else {
                                    openSum = 1;
                                }
                            }
                            // For example, with two items, "unsign" and some other status:
                            // noOpenSum is 1 and openSum is 1, so a selection-mode reload after a
                            // pause closes the screen. With both items unopened, or with an empty
                            // list (0 equals size 0), the failure toast shows instead.
                            if (TextUtils.isEmpty(setStr)) {
                                if(isFirstLoad){
                                    if(noOpenSum==list.size()) {
                                        Toast.show(NPSChoosePayWayActivity.this, "开通失败，请稍后再试");
                                    }else if(openSum==1) {
                                        finish();
                                    }
                                }

                            } else {
                                // In management mode the failure toast needs a started signing
                                // attempt and is shown once, because the flag is then cleared.
                                if(noOpenSum==list.size()&&isToastQrFail) {
                                    Toast.show(NPSChoosePayWayActivity.this, "开通失败，请稍后再试");
                                    isToastQrFail = false;
                                }
                            }

                            if (!TextUtils.isEmpty(msg)) {
                                // Server notes appear in one dialog; in selection mode its OK
                                // button also closes the screen.
                                dialog = DialogUtils.showTipsDialog(NPSChoosePayWayActivity.this, "信息", msg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (TextUtils.isEmpty(setStr)) {
                                            finish();
                                        }
                                    }
                                }, null, false);
                            }
                            NPSChoosePayWayActivity.this.data.clear();
                            for (NPSPayWayBean.DatasBean bean : list) {
                                NPSChoosePayWayActivity.this.data.add(bean);
                            }
                            // Sorted by the bean's natural ordering before the adapter is
                            // notified.
                            Collections.sort(NPSChoosePayWayActivity.this.data);
                            adapter.notifyDataSetChanged();
                            LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + datas);
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            Toast.show(NPSChoosePayWayActivity.this, data.getMsg());
                        }
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // On failure only the progress dialog is closed; the list keeps its previous
                // contents.
                mProgressDialog.cancel();
            }

            @Override
            public void onFinish(int what) {
                isRequest = false;
            }
        });
    }

    // 请求是否正在进行
    private boolean isRequest = false;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_FINISH:
                    if (!isRequest) {
                        // The counters are zeroed here as well as in the success callback, before
                        // a delayed reload.
                        noOpenSum = 0;
                        openSum = 0;
                        getPayData("Y",false);
                    }
                    break;
            }
        }
    };

    private int noOpenSum = 0;
    private int openSum = 0;
    /**
     * Requests the signing payload for a channel code; the "body" field of the decrypted data is
     * handed to the Alipay URL flow for "1" or the WeChat web-view flow for "2".
     */
    private void getChannelParam(String channel) {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        //channel: (1为支付宝签约 2为微信签约)
        params.put("channel", channel);
        //创建Request
        final String API_CHECK_DATA_ISSHOWTEL = "https://appqr.example/ncarqc/getsignparam";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(API_CHECK_DATA_ISSHOWTEL, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        final long startReqTime = System.currentTimeMillis();
        // add请求提交
        CallServer.getInstance().request(2151, request, new OnResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                mProgressDialog = DialogUtils.showProgressDialog(NPSChoosePayWayActivity.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                // A "success" event is logged under "bindWX" for any successful HTTP response,
                // before decryption and whatever the channel.
                MetroLogger.event("MetroBussiness", "bindWX", MetroLogger.getMap("successOrFail", "success"));
                mProgressDialog.cancel();
                ResponseData data = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());
                if (data == null) {
                    Toast.show(NPSChoosePayWayActivity.this, R.string.pay_open_data_exception);
                    return;
                }
                String mData = "";
                switch (ServerMsg.getEnumByKey(data.getCode())) {
                    case 请求成功:
                        try {
                            JSONObject jsonObject = new JSONObject(data.getData());
                            // If parsing fails, mData stays empty, and an empty body starts no
                            // hand-off.
                            mData = jsonObject.optString("body");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(mData)) {
                            if ("1".equals(channel)) {
                                agreementAlipay(mData);
                            } else if ("2".equals(channel)) {
                                agreementWechat(mData);
                            }
                        }
                        LoggerFactory.getTraceLogger().debug("zgMetro :", "取货签约信息接口的数据 = " + mData);
                        break;
                    default:
                        if (!TextUtils.isEmpty(data.getMsg())) {
                            // Uses the application context for the server's error toast.
                            Toast.show(MetroApp.getAppInstance(), data.getMsg());
                        }
                        break;
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                MetroLogger.error(response, "MetroBussiness", "bindWX");
                Message.obtain();
                mProgressDialog.cancel();
            }

            @Override
            public void onFinish(int what) {
                long timeCost = System.currentTimeMillis() - startReqTime;
                // Duration is reported in whole seconds by integer division; for example, 2500 ms
                // is logged as "2".
                MetroLogger.event("MetroBussiness", "bindWX", MetroLogger.getMap("timeCost", "" + timeCost / 1000));
            }
        });
    }


    /**
     * 打开微信签约H5页面
     */
    private void agreementWechat(String dataStr) {
        // Sets "isNeedSyncStatus", then sends the signing URL to WeChat as an OpenWebview request
        // and records a "wechat" sign event.
        SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = dataStr;
        api.sendReq(req);

        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "wechat");
        UMengUtils.onEvent("nqrcode_sign", map);
    }

    //dialog 弹出框是否关闭
    private void TostDialog(String title, String msg, final boolean isLoad) {
        // One-button notice; with isLoad true, pressing OK schedules a reload after 1000 ms and
        // clears the pending-signing flag.
        aDialog = DialogFactory.exitDialog(this, title, msg, "确定", new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
                if (isLoad) {
                    handler.sendEmptyMessageDelayed(REFRESH_FINISH,1 * 1000);
                    isToastQrFail = false;
                }
            }
        });
    }

    /**
     * 调用支付宝服务端签约接口
     */
    private void agreementAlipay(String url) {
        try {
            // Opens the signing URL with ACTION_VIEW. If no activity can handle it, the exception
            // is swallowed and the sign event is not recorded, because that event comes after
            // startActivity.
            SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);

            Map<String, String> map = new HashMap<String, String>();
            map.put("type", "alipay");
            UMengUtils.onEvent("nqrcode_sign", map);

        } catch (Exception e) {

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessages(EvebusPyMessage evebusMessage) {
        if (evebusMessage != null) {
            // Only a termination event aimed at this screen (code "termin", type "payway") is
            // handled; its dialog reloads the list on OK.
            if ("termin".equals(evebusMessage.getCode()) &&
                    "payway".equals(evebusMessage.getType())) {
                TostDialog(getResources().getString(R.string.pay_termination_success),
                        getResources().getString(R.string.pay_termination_success_message), true);
            }

        }

    }

    //开通Alipay
    private void installAlipay(String pay) {
        String btnOk = MetroApp.getAppInstance().getString(R.string.pay_alert_dialog_okbtn);
        String msg = "";
        String title = getResources().getString(R.string.pay_alert_dialog_title);

        // Called when the app is missing. "wechat" selects the WeChat message and any other value
        // selects the Alipay message; OK only closes the dialog.
        if ("wechat".equals(pay)) {
            msg = getResources().getString(R.string.pay_wechat_dialog_msg);
        } else {
            msg = getResources().getString(R.string.pay_alert_dialog_msg);
        }

        alertDialog = DialogFactory.exitDialog(this, title, msg, btnOk, new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    private void addFoot() {
        // Inflated without a parent and added as a list footer holding the tips text.
        View bottomView = LayoutInflater.from(this).inflate(R.layout.layout_textview, null);
        TextView content = bottomView.findViewById(R.id.tv_tips);
        content.setText(TipsUtils.getDissolutionTips());
        list.addFooterView(bottomView);
    }
}
