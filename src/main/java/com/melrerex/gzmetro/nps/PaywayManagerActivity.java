/*
 * Shows the user's payment channels for ride QR codes as a list with a header card for the default
 * channel, and lets the user open, reopen or cancel a channel. onCreate sends users who are not
 * logged in to LoginActivity, and may hand off to an H5 page or to NewPaywayManagerActivity;
 * otherwise it builds the views and loads the channel list from the sign-type API. getPayDataNew
 * refills the shared data list, rebuilds the header and refreshes the adapter. Row button taps go
 * through clickListener, which checks the other channels' states before requesting sign parameters
 * or confirming a cancellation. Returning after a pause, or dismissing the cancellation-success
 * dialog, schedules a reload through the REFRESH_FINISH handler; the noOpenSum, openSum,
 * isFirstLoad and isToastQrFail fields carry state from a user action to the next reload's toast
 * or finish decision.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.PaywayBrowserActivity;
import com.melrerex.gzmetro.adapter.PaywayAdapter;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaywayAdapter.MyClickListener so the adapter reports row button taps to clickListener
 * with an index into data.
 */
public class PaywayManagerActivity extends BaseActivity implements PaywayAdapter.MyClickListener {

    private ListView list;
    private TextView tempTitle;
    private LinearLayout llPayRefresh;
    private PaywayAdapter adapter;
    private View headerView;
    private TextView tvHeaderContent, tvHeaderName, tvHeaderStatus;
    private RelativeLayout rlHeader;
    private AlertDialog aDialog;
    /**
     * Message code for a delayed reload: onResume posts it after 3000 ms, the success dialog in
     * tostDialog posts it after 1000 ms, and onDestroy removes it.
     */
    private final int REFRESH_FINISH = 1000;
    /**
     * The same list instance is handed to PaywayAdapter, so loads change it in place and then call
     * notifyDataSetChanged instead of replacing it.
     */
    private List<NPSPayWayBean.DatasBean> data = new ArrayList<>();
    private Dialog mProgressDialog;
    /**
     * isFirstLoad turns true on the first pause or on an opened-success event and is never reset
     * here, so every later resume reloads. hasPause tells signWechat whether the screen was left.
     * isToastQrFail marks a sign attempt the user just started, which forces forceapi=Y and
     * enables the failure toast on the next load.
     */
    private boolean isFirstLoad = false, hasPause = false, isToastQrFail = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_FINISH) {
                // Skips the reload while a list request is between its onStart and onFinish, so a
                // delayed message does not start a second request and progress dialog.
                if (!isRequest) {
                    // Both counters are zeroed first because getPayDataNew only adds to them.
                    noOpenSum = 0;
                    openSum = 0;
                    getPayDataNew("Y", false);
                }
            }
        }
    };
    private AlertDialog dialog;
    private boolean isQrState = false;
    private String otherQrState = "", setStr, ticketType;
    /**
     * Static, so the WeChat API object created lazily in agreementWechat is shared by all
     * instances of this screen.
     */
    public static IWXAPI api;
    private int noOpenSum = 0, openSum = 0;
    /**
     * True from a list request's onStart to its onFinish; only the REFRESH_FINISH handler reads
     * it.
     */
    private boolean isRequest = false;
    private AlertDialog alertDialog;
    private Handler signHandler = new Handler();
    /**
     * Posted 500 ms after the WeChat sign request. If the activity has not paused by then, it
     * treats the hand-off as failed and offers a retry that requests the WeChat sign parameters
     * again.
     */
    private final Runnable signWechat = new Runnable() {
        @Override
        public void run() {
            if (!hasPause) {
                new DialogUtils.Builder(PaywayManagerActivity.this)
                        .setShowNoBtn(true)
                        .setOkStr("重试")
                        .setOkClickListener(view -> getChannelParam(Channel.getCodeByName("微信")))
                        .setContent("无法正常绑定微信支付，请确认微信是已做登录，如已登录请点击重试，如仍无法完成绑定请选择其他支付渠道绑定。")
                        .create();

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetroQrCodeManager.setHasGetOcocCardType(false);
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        // A deep-link URI takes precedence: its tickettype query parameter, then ticketType, then
        // the tickettype extra, then "01". Example: a URI with ?ticketType=02 and no lowercase key
        // yields "02".
        if (uri != null) {
            uri.toString();
            String mTicketType = uri.getQueryParameter("tickettype");
            if (mTicketType == null) {
                mTicketType = uri.getQueryParameter("ticketType");
            }
            ticketType = mTicketType;
        }
        if (ticketType == null) {
            ticketType = intent.getStringExtra("tickettype");
        }
        if (ticketType == null) {
            ticketType = "01";
        }
        // A non-empty setting extra puts the screen in settings mode: the title changes, an
        // opened-success event shows a toast instead of arming the reload, and list loads do not
        // finish the activity.
        setStr = intent.getStringExtra("setting");
        //未登录
        if (!UserLoginInfoUtil.isLogined()) {
            // Not logged in: hands off to LoginActivity with Type payway and closes this screen,
            // so none of the views below are built.
            Intent intent1 = new Intent(this, LoginActivity.class);
            intent1.putExtra("Type", "payway");
            startActivity(intent1);
            finish();
        } else {
            //支付方式管理入口页URL优先使用缓存
            if (Define.IS_H5_PAY_UI) {
                // The H5 entry URL comes from the cache. When it is empty, getsvrprops fetches it
                // and recreates the activity once that request has filled the cache. Meanwhile this run falls
                // through to the native list. The value "OLD_PAYWAYMGMT" keeps the native page.
                String payway_url = CacheUtil.get("APP.PAYWAY_ENTRANCE");
                if(TextUtils.isEmpty(payway_url)){
                    getsvrprops();
                }
                if (!TextUtils.isEmpty(payway_url) && !"OLD_PAYWAYMGMT".equals(payway_url)) {//打开H5支付管理页
                    // This is the same resync flag that agreementWechat and agreementAlipay raise,
                    // set here before the hand-off to the H5 page.
                    SpUtil.put("isNeedSyncStatus", true);
                    Intent intent1 = new Intent(baseContext, PaywayBrowserActivity.class);
                    // The H5 URL gets a ticketType parameter. If ticketType is empty,
                    // TicketTypeManager's current value is used; this can only happen when an
                    // empty string came in, because the defaults above give at least "01".
                    String tt = ticketType;
                    if(TextUtils.isEmpty(tt)) {
                        tt = TicketTypeManager.getCurrentTicketType();
                    }
                    intent1.putExtra("URL", CommonUtils.addUrlParam(payway_url, "ticketType", tt));
                    intent1.putExtra("apptype", 6);
                    baseContext.startActivity(intent1);
                    finish();
                    // Returns right after finish so the native views below are not built.
                    return;
                }
            }else if (Define.IS_NEW_PAY_UI){
                startActivity(new Intent(this, NewPaywayManagerActivity.class));
                finish();
                return;
            }
            // Order matters: initView assigns list and tempTitle, initData attaches the adapter
            // and starts the first load, and addFoot adds the footer to the same list.
            initView();
            initData();
            addFoot();
        }
    }


    /**
     * Fetches the APP.PAYWAY_ENTRANCE server property; onCreate calls it only when the cached
     * entrance URL is empty.
     */
    public void getsvrprops() {
        String method = ApiService.URL_GET_PROPS;
        Map<String, String> params = new HashMap<>();
        params.put("keys", "APP.PAYWAY_ENTRANCE");
        params.put("version", "latest");
        new NoUtils.Builder().setToastError(false).send(method, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The reply is parsed as a JSON array of key/value objects. Each pair is written
                // to MetroSpUtils and to CacheUtil, and CacheUtil is the one that onCreate and
                // onFinish read.
                List<SvrProps> result = new Gson().fromJson(response, new TypeToken<List<SvrProps>>() {
                }.getType());
                for(SvrProps s:result){
                    MetroSpUtils.put(s.getKey(),s.getValue());
                    CacheUtil.put(s.getKey(),s.getValue());
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // recreate runs on finish only when the cache now holds the entrance URL, so
                // onCreate re-reads the cache.
                if (!TextUtils.isEmpty(CacheUtil.get("APP.PAYWAY_ENTRANCE"))) {
                    recreate();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Inflates the layout and wires the back and refresh controls; initData and addFoot use list,
     * so this must run first.
     */
    private void initView() {
        setContentView(R.layout.activity_choose_payway);
        LinearLayout llTitle = findViewById(R.id.ll_bar_top);
        StatusBarUtil.setTranslucentHeight(this, llTitle);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tempTitle = (TextView) findViewById(R.id.tv_title);
        list = (ListView) findViewById(R.id.lv_payway);
        llPayRefresh = findViewById(R.id.ll_pay_refresh);
        llPayRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The manual refresh raises the resync flag, zeroes the counters that
                // getPayDataNew adds to, and forces the API call with forceapi Y. Unlike the
                // handler path, it does not check isRequest.
                SpUtil.put("isNeedSyncStatus", true);
                noOpenSum = 0;
                openSum = 0;
                getPayDataNew("Y", true);
            }
        });
    }

    private void initData() {
        // Paired with onDestroy, which sets the same key back to pay.
        SpUtil.put("istostdialog", "payway");//通过当前状态去判断是否需要弹窗等操作
        // The load starts before the adapter exists; its success callback uses adapter, which is
        // assigned just below.
        getPayDataNew("Y", false);
        adapter = new PaywayAdapter(data, this, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position = position - 1;//由于加了header，这里需要-1
                // The bounds check drops the header, now at -1, and the footer, which lands at
                // data.size(). Example: with three channels, positions 1 to 3 map to rows 0 to 2,
                // and the footer at 4 maps to 3 and is ignored.
                if (position > -1 && position < data.size()) {
                    setHeader(data.get(position));
                }
            }
        });
        // Settings mode only changes the title here.
        if (!TextUtils.isEmpty(setStr)) {
            tempTitle.setText("支付方式管理");
        }
    }

    /**
     * Maps a state code from SignType.getStatusByKey to a warning dialog. "1" means another
     * channel is opened, "2" another is bound, "3" another is under cancellation review, and "4"
     * shows pay_id_abnormal_message. Any other code shows nothing.
     */
    private void getJudgeState(String state) {
        if ("1".equals(state)) {
            tostDialog("温馨提醒", "您已开通其他支付方式，如需更换，请先解约其他支付方式", false);
        } else if ("2".equals(state)) {
            tostDialog("温馨提醒", "您已绑定其他支付方式，如需更换，请先解绑其他支付方式", false);
        } else if ("3".equals(state)) {
            tostDialog("温馨提醒", "其他支付方式正处于解约审核中，解约成功后才可申请开通", false);
        } else if ("4".equals(state)) {
            tostDialog("温馨提醒", getResources().getString(R.string.pay_id_abnormal_message), false);
        }
    }

    // 在已安装应用列表中查找包名
    public boolean isExistAlipay_2(String packagename) {
        List<PackageInfo> packagelist = MetroApp.getAppInstance().getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packagelist.size(); i++) {
            PackageInfo pi = packagelist.get(i);
            if (pi.packageName.equalsIgnoreCase(packagename)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether the named package is installed; clickListener uses it for the apps of both
     * channels.
     */
    public boolean isExistAlipay(String packagename) {
        PackageManager pm = MetroApp.getAppInstance().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // The direct lookup comes first. A NameNotFoundException is logged and leaves
            // packageInfo null, which triggers the full scan.
            packageInfo = pm.getPackageInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.exception(e);
        }
        if (packageInfo == null) {
            return isExistAlipay_2(packagename);
        }
        return true;
    }

    /**
     * EventBus string events, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String string) {
        // In normal mode, an opened-success event arms the reload on the next resume; in settings
        // mode it only shows a toast.
        if ("开通成功".equals(string)) {
            if (TextUtils.isEmpty(setStr)) {
                isFirstLoad = true;//从支付页返回到本页面是自动刷新数据
            } else {
                Toast.show(this, "您已签约成功，返回乘车码页面即可使用");
            }
        } else if ("解约成功".equals(string)) {
            // A cancellation-success event clears the flag. The next load then does not force the
            // API call, and in settings mode it does not show the opening-failure toast.
            isToastQrFail = false;
        }
    }

    @Override
    protected void onPause() {
        Toast.cancleToast();
        super.onPause();
        // Any pause, including leaving for a payment app, arms the delayed reload in onResume and
        // tells signWechat that the hand-off happened.
        isFirstLoad = true;
        hasPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstLoad) {
            // Example: returning from a payment app after a sign attempt reloads the list 3
            // seconds later. In normal mode, that load toasts failure if every channel is still
            // unsigned, or finishes the screen if any is opened.
            handler.sendEmptyMessageDelayed(REFRESH_FINISH, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses every dialog this screen may still hold and removes pending handler work
        // before the activity goes away.
        Toast.cancleToast();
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
            // handler is nulled only after its pending reload has been removed.
            handler = null;
        }
        if (signHandler != null) {
            signHandler.removeCallbacks(signWechat);
        }
        super.onDestroy();
        // Restores the key that initData set to payway.
        SpUtil.put("istostdialog", "pay");
    }

    //无用
    private void getPayDataV2(String force, boolean isForceApi) {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (data != null) {
            data.clear();
        }
        final Map<String, String> signParams = new HashMap();
        signParams.put("userid", userId);
        signParams.put("force", force);
        signParams.put("forceapi", isForceApi || isToastQrFail ? "Y" : "N");
        signParams.put("tickettype", ticketType);

        String method = ApiService.URL_QRCODE_GETSIGNTYPE_NPS;
        new NoUtils.Builder().setToastError(true).send(method, signParams, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                isRequest = true;
                //打开等待dialog
                mProgressDialog = DialogUtils.showProgressDialog(PaywayManagerActivity.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // Wraps the bare array reply so it parses into NPSPayWayBean's datas field.
                response = "{\"datas\":" + response + "}";
                MLog.i("gzMetro", "datas数据: " + response);
                NPSPayWayBean temp = JSONUtil.toBean(response, NPSPayWayBean.class);
                List<NPSPayWayBean.DatasBean> dataTemp = temp.getDatas();
                if (temp != null && temp.getDatas() == null) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (NPSPayWayBean.DatasBean datasBean : dataTemp) {
                    builder.append(TextUtils.isEmpty(datasBean.getMsg()) ? "" : datasBean.getMsg() + "\n");
                    if (TextUtils.isEmpty(datasBean.getSignstatus()) || "unsign".equals(datasBean.getSignstatus())) {//没签约
                        noOpenSum += 1;
                    } else {
                        openSum = 1;
                    }
                }
                if (!TextUtils.isEmpty(setStr)) {
                    if (noOpenSum == dataTemp.size() && isToastQrFail) {//点击按钮isToastQrFail=true
                        Toast.show(PaywayManagerActivity.this, "开通失败，请稍后再试");
                        isToastQrFail = false;
                    }
                } else if (isFirstLoad) { //只有支付方式都为未签约时为全失败
                    if (noOpenSum == dataTemp.size()) {
                        Toast.show(PaywayManagerActivity.this, "开通失败，请稍后再试");
                    } else if (openSum == 1) {
                        finish();
                    }
                }
                if (!TextUtils.isEmpty(builder.toString())) {
                    dialog = DialogUtils.showTipsDialog(PaywayManagerActivity.this, "信息",
                            builder.toString(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (TextUtils.isEmpty(setStr)) {
                                        finish();
                                    }
                                }
                            }, null, false);
                }
                data.addAll(dataTemp);
                Collections.sort(data);
                addHead();
                adapter.notifyDataSetChanged();
                MLog.i("zgMetro :", "取货签约信息接口的数据 = " + response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                isRequest = false;
                //关闭等待dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * Loads the channel list for the current user and ticket type, and returns without a request
     * when no user id is stored. force is sent as given; forceapi is Y when the caller asks for it
     * or when isToastQrFail is set.
     */
    private void getPayDataNew(String force, boolean isForceApi) {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The list is emptied and the adapter notified only after a response with datas.
        final Map<String, String> signParams = new HashMap();
        signParams.put("userid", userId);
        signParams.put("force", force);
        signParams.put("forceapi", isForceApi || isToastQrFail ? "Y" : "N");
        signParams.put("tickettype", ticketType);

        String method = ApiService.URL_QRCODE_GETSIGNTYPE_NPS;
        new NoUtils.Builder().setToastError(true).send(method, signParams, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                isRequest = true;
                //打开等待dialog
                mProgressDialog = DialogUtils.showProgressDialog(PaywayManagerActivity.this, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The reply is a bare JSON array, and wrapping it gives an object with a datas
                // field. Example: [{...},{...}] becomes {"datas":[{...},{...}]} and yields two
                // DatasBean rows.
                response = "{\"datas\":" + response + "}";
                MLog.i("gzMetro", "datas数据: " + response);
                NPSPayWayBean temp = JSONUtil.toBean(response, NPSPayWayBean.class);
                List<NPSPayWayBean.DatasBean> dataTemp = temp.getDatas();
                // With no datas, processing stops here and the list keeps its rows.
                if (temp != null && temp.getDatas() == null) {
                    return;
                }
                StringBuilder builder = new StringBuilder();
                for (NPSPayWayBean.DatasBean datasBean : dataTemp) {
                    // Each non-empty msg is appended with a trailing newline, so two messages
                    // become two lines in one dialog.
                    builder.append(TextUtils.isEmpty(datasBean.getMsg()) ? "" : datasBean.getMsg() + "\n");
                    // A channel counts as not opened when its signstatus is empty or "unsign".
                    // noOpenSum adds up, but openSum is only ever set to 1, so it means "at least
                    // one channel opened" rather than a count. This method does not reset them;
                    // the REFRESH_FINISH handler and the refresh button zero both before calling it.
                    if (TextUtils.isEmpty(datasBean.getSignstatus()) || "unsign".equals(datasBean.getSignstatus())) {//没签约
                        noOpenSum += 1;
                    } else {
                        openSum = 1;
                    }
                }

                // In settings mode, the failure toast appears only after the user started opening
                // a channel and every channel is still unsigned; clearing the flag makes it show
                // once. Example: two channels, both unsign, give noOpenSum 2 == size 2.
                if (!TextUtils.isEmpty(setStr)) {
                    if (noOpenSum == dataTemp.size() && isToastQrFail) {//点击按钮isToastQrFail=true
                        Toast.show(PaywayManagerActivity.this, "开通失败，请稍后再试");
                        isToastQrFail = false;
                    }
                } else if (isFirstLoad) { //只有支付方式都为未签约时为全失败
                    if (noOpenSum == dataTemp.size()) {
                        Toast.show(PaywayManagerActivity.this, "开通失败，请稍后再试");
                    } else if (openSum == 1) {
                        finish();
                    }
                }

                // When the server sent messages, a dialog shows them. Its button closes this
                // screen in normal mode and only dismisses the dialog in settings mode.
                if (!TextUtils.isEmpty(builder.toString())) {
                    dialog = DialogUtils.showTipsDialog(PaywayManagerActivity.this, "信息",
                            builder.toString(), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    if (TextUtils.isEmpty(setStr)) {
                                        finish();
                                    }
                                }
                            }, null, false);
                }
                // Replaces the rows and sorts them by DatasBean's natural ordering. It then
                // rebuilds the header before notifying, so the header card and the list match.
                data.clear();
                data.addAll(dataTemp);
                Collections.sort(data);
                addHead();
                adapter.notifyDataSetChanged();
                MLog.i("zgMetro :", "取货签约信息接口的数据 = " + response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Clears isRequest so the next REFRESH_FINISH reload can run, and closes the
                // progress dialog opened in onStart.
                isRequest = false;
                //关闭等待dialog
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.cancel();
                }
            }
        });
    }

    /**
     * Requests the sign parameters for channel "1" or "2" and hands the returned body to the
     * matching sign method.
     */
    private void getChannelParam(String channel) {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        final Map<String, String> bindParams = new HashMap();
        bindParams.put("userid", userId);
        bindParams.put("channel", channel);//1-支付宝；2-微信
        String method = ApiService.URL_GET_SIGN_PARAM;
        new NoUtils.Builder()
                .setBizType("MetroBussiness")
                .setSeedId("bindWX")
                .send(method, bindParams, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        //打开等待dialog
                        mProgressDialog = DialogUtils.showProgressDialog(PaywayManagerActivity.this, "正在请求数据，请稍后", false);
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        String body = "";
                        try {
                            // A reply that is not JSON is logged and leaves body empty, so nothing
                            // is launched.
                            JSONObject jsonObject = new JSONObject(response);
                            body = jsonObject.optString("body");
                        } catch (JSONException e) {
                            MLog.exception(e);
                        }
                        // Only codes "1" and "2" are handled; any other channel does nothing, even
                        // when a body came back.
                        if (!TextUtils.isEmpty(body)) {
                            if ("1".equals(channel)) {
                                agreementAlipay(body);
                            } else if ("2".equals(channel)) {
                                agreementWechat(body);
                            }
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        mProgressDialog.cancel();
                    }
                });
    }

    /**
     * 签约微信
     *
     * @param mwebUrl
     */
    private void agreementWechat(String mwebUrl) {
        // Reset before the hand-off so that signWechat only sees a pause caused by this launch.
        hasPause = false;
        SpUtil.put("isNeedSyncStatus", true);//在返回上个页面的时候，进行状态同步
        MetroApp.getAppUtil().initWechat();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        // The body from getChannelParam is opened as a web page inside the WeChat app through the
        // SDK's OpenWebview request.
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = mwebUrl;
        api.sendReq(req);
        Map<String, String> params = new HashMap<>();
        params.put("type", "wechat");
        UMengUtils.onEvent("nqrcode_sign", params);
        // If no pause arrives within 500 ms, signWechat shows the retry dialog; onDestroy removes
        // the pending callback.
        signHandler.postDelayed(signWechat, 500);
    }

    /**
     * Shows a tips dialog. When success is true, dismissing it schedules a reload 1000 ms later
     * and clears isToastQrFail; only receiveMessages passes true.
     */
    private void tostDialog(String title, String content, boolean success) {
        aDialog = DialogUtils.showTipsDialog(this, title, content, view -> {
            aDialog.dismiss();
            if (success) {
                handler.sendEmptyMessageDelayed(REFRESH_FINISH, 1000);
                isToastQrFail = false;
            }
        }, null, false);
    }

    /**
     * 签约支付宝
     *
     * @param complexProtocol
     */
    private void agreementAlipay(String complexProtocol) {
        try {
            SpUtil.put("isNeedSyncStatus", true);//在返回上个页面的时候，进行状态同步
            // The body is treated as a URI for ACTION_VIEW, and whichever app handles it carries
            // out the signing. A failure to launch is caught and logged.
            Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(complexProtocol));
            startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("type", "alipay");
            UMengUtils.onEvent("nqrcode_sign", params);
        } catch (Exception e) {
            MLog.exception(e);
        }
    }


    /**
     * Reacts only to the event with code termin and type payway; null and all other
     * EvebusPyMessage events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessages(EvebusPyMessage evebusPyMessages) {
        if (evebusPyMessages == null) {
            return;
        }
        if ("termin".equals(evebusPyMessages.getCode()) && "payway".equals(evebusPyMessages.getType())) {
            String string = getResources().getString(R.string.pay_termination_success);
            tostDialog(string, getResources().getString(R.string.pay_termination_success_message), true);
        }
    }

    private void installPayway(String channel) {//去安装
        // Only "wechat" selects the WeChat text; any other value, alipay included, gets the
        // generic text.
        String message = "wechat".equals(channel) ? getResources().getString(R.string.pay_wechat_dialog_msg) : getResources().getString(R.string.pay_alert_dialog_msg);
        DialogUtils.showTipsDialog(this, getResources().getString(R.string.pay_alert_dialog_title), message);
    }


    /**
     * Asks for confirmation before cancelling: the first button calls termination and dismisses,
     * the second only dismisses. It writes the same dialog field that the list loads also use.
     */
    private void showDailog(NPSPayWayBean.DatasBean bean) {
        dialog = DialogUtils.showTipsDialog(this, getResources().getString(R.string.pay_close_payment_title), "1、解约审核时间为2天，期间无法使用乘车码或绑定其他支付方式；\n" +
                "2、请勿在出闸前操作解约，如果您遇到进闸、出闸问题，可点击乘车码下方“无法出站”按钮，按指引操作。", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请解约
                termination(bean);
                dialog.dismiss();
            }
        }, view -> dialog.dismiss(), true, "继续解约", "当我没按过");
    }


    /**
     * Adds the footer with the TipsUtils.getDissolutionTips text once, from onCreate. It sits
     * after all rows, which is why the item click bounds check excludes it.
     */
    private void addFoot() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.foot_choose_payway, null);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(TipsUtils.getDissolutionTips());
        list.addFooterView(view);
    }

    /**
     * Rebuilds the header card from data. An empty list leaves any existing header as it is;
     * otherwise the old header is removed before the new one is added, so the list holds at most
     * one.
     */
    private void addHead() {
        if (data == null || data.size() == 0) {
            return;
        }
        if (headerView != null) {
            list.removeHeaderView(headerView);
        }
        headerView = LayoutInflater.from(this).inflate(R.layout.header_choose_payway, null);
        tvHeaderContent = headerView.findViewById(R.id.tv_pay_content);
        tvHeaderName = headerView.findViewById(R.id.tv_pay_nane);
        tvHeaderStatus = headerView.findViewById(R.id.tv_status);
        rlHeader = headerView.findViewById(R.id.rl_pay_bg);
        list.addHeaderView(headerView);
        setHeader(data.get(0));//在加头状态下默认显示出list的第一条数据，防止没有默认支付
        // Each row marked isdefault Y overwrites the header, so when several rows are default the
        // last one in sorted order wins.
        for (NPSPayWayBean.DatasBean bean : data) {
            if ("Y".equals(bean.getIsdefault())) {
                setHeader(bean);
            }
        }
    }

    /**
     * Fills the header card. The background depends on channel "1" or "2" and on whether
     * signstatus is signed; for other channels the current background is left unchanged.
     */
    private void setHeader(NPSPayWayBean.DatasBean bean) {
        tvHeaderContent.setText(bean.getContent());
        tvHeaderName.setText(bean.getName());
        //设置背景
        if ("1".equals(bean.getChannel())) {
            if (CommonUtils.equals(bean.getSignstatus(), "signed")) {//已签约
                rlHeader.setBackground(getResources().getDrawable(R.drawable.bg_pay_alipay_1));
            } else {
                rlHeader.setBackground(getResources().getDrawable(R.drawable.bg_pay_alipay_0));
            }
        } else if ("2".equals(bean.getChannel())) {
            if (CommonUtils.equals("signed", bean.getSignstatus())) {//已签约
                rlHeader.setBackground(getResources().getDrawable(R.drawable.bg_pay_wechat_1));
            } else {
                rlHeader.setBackground(getResources().getDrawable(R.drawable.bg_pay_wechat_0));
            }
        }
        //根据不同签约状态设置不同状态文字
        SignType type = SignType.getEnumByKey(bean.getSignstatus());
        // States not listed below, such as 未使用 and 已解约, keep 未开通.
        String statusTemp = "未开通";
        switch (type) {
            case 签约中:
                statusTemp = "开通中";
                break;
            case 已签约:
                statusTemp = "已开通";
                break;
            case 解约中:
                statusTemp = "解约审核中";
                break;
            case 黑名单:
                statusTemp = "账号异常";
                break;
        }
        tvHeaderStatus.setText(statusTemp);
    }

    //申请解约
    private void termination(NPSPayWayBean.DatasBean bean) {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Start time in milliseconds, used for the analytics response-time field.
        final long startReqTime=System.currentTimeMillis();
        final Map<String, String> params = new HashMap();
        params.put("userid", userId);
        params.put("channel", bean.getChannel());//1-支付宝；2-微信
        Map<String,String> mUmengParams=new HashMap<>();
        if ("2".equals(bean.getChannel())) {
            mUmengParams.put("type", "wechat");
        } else if ("1".equals(bean.getChannel())) {
            mUmengParams.put("type", "alipay");
        }

        String method = ApiService.URL_UNBIND_SCHEME_INFO_NPS;
        new NoUtils.Builder()
                .send(method, params, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        //打开等待dialog
                        mProgressDialog = DialogUtils.showProgressDialog(PaywayManagerActivity.this, "请稍候...", false);
                    }

                    @Override
                    public void onSucceed(int what, String response) {
                        super.onSucceed(what, response);
                        //更新数据，刷新ListView，不重新请求数据
                        for (NPSPayWayBean.DatasBean b : data) {
                            if (CommonUtils.equals(b.getChannel(), bean.getChannel())) {
                                b.setSignstatus("cancelling");
                                SpUtil.put("is_open_qcr_mtr", "3");//其他支付方式处于解约中
                            }
                        }
                        adapter.notifyDataSetChanged();
                        Toast.show(PaywayManagerActivity.this, getResources().getString(R.string.pay_apply_unbind_message));
                        SpUtil.put("is_open_qcr_mtr", "3");//其他支付方式处于解约中
                        mUmengParams.put(UMengUtils.getStatus("nqrcode_unbind"),"success");
                        mUmengParams.put(UMengUtils.getResponseTime("nqrcode_unbind"),String.valueOf(System.currentTimeMillis()-startReqTime));
                        UMengUtils.onEvent("nqrcode_unbind",mUmengParams);
                        // Empties the cached qrcode_data_json_nps entry after a successful
                        // cancellation.
                        CacheUtil.put("qrcode_data_json_nps", "");
                    }

                    @Override
                    public void onError(int what, ResponseData responseData) {
                        // Server-reported errors record fail with the server's code; transport
                        // failures below build their own map with the library's error.
                        super.onError(what, responseData);
                        mUmengParams.put(UMengUtils.getStatus("nqrcode_unbind"),"fail");
                        mUmengParams.put(UMengUtils.getFailReason("nqrcode_unbind"),responseData.getCode());
                        mUmengParams.put(UMengUtils.getResponseTime("nqrcode_unbind"),String.valueOf(System.currentTimeMillis()-startReqTime));
                        UMengUtils.onEvent("nqrcode_unbind",mUmengParams);
                    }

                    @Override
                    public void onFailed(int what, Response<JSONObject> response) {
                        super.onFailed(what, response);
                        Map<String,String> mFailParams=new HashMap<>();
                        mFailParams.put(UMengUtils.getStatus("nqrcode_unbind"),"fail");
                        mFailParams.put(UMengUtils.getFailReason("nqrcode_unbind"),UMengUtils.error(response));
                        mFailParams.put(UMengUtils.getResponseTime("nqrcode_unbind"),String.valueOf(System.currentTimeMillis()-startReqTime));
                        UMengUtils.onEvent("nqrcode_unbind",mFailParams);
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);
                        //关闭等待dialog
                        mProgressDialog.cancel();
                    }
                });
    }


    /**
     * i indexes data directly, without the header offset that the item click listener applies. A
     * bad index throws, and the exception is caught and logged at the end.
     */
    @Override
    public void clickListener(View view, int i) {
        try {
            NPSPayWayBean.DatasBean bean = data.get(i);
            // When no row is default, defaultBean stays an empty bean and its null signstatus is
            // looked up.
            NPSPayWayBean.DatasBean defaultBean = new NPSPayWayBean.DatasBean();
            for (NPSPayWayBean.DatasBean b : data) {
                if ("Y".equals(b.getIsdefault())) {
                    defaultBean = b;
                }
            }
            String defaultStatus = SignType.getStatusByKey(defaultBean.getSignstatus());
            //判断
            for (NPSPayWayBean.DatasBean b : data) {
                if (null == b.getChannel() || b.getChannel().equals(bean.getChannel())) {
                    if ("1".equals(defaultStatus) && "0".equals(SignType.getStatusByKey(b.getSignstatus()))) {
                        isQrState = true;
                        otherQrState = b.getSignstatus();
                    }
                    continue;
                }
                if (!"0".equals(SignType.getStatusByKey(b.getSignstatus()))) {
                    isQrState = true;
                    otherQrState = b.getSignstatus();
                    break;
                }
                isQrState = false;
            }
            SignType signType = SignType.getEnumByKey(bean.getSignstatus());
            // When the clicked channel is unsigned but blocked by another channel, the warning for
            // the default's state is shown and the method returns.
            if ("0".equals(signType.getStatus()) && isQrState) {
                getJudgeState(defaultStatus);
                return;
            }
            // For each channel: 未使用 and 已解约 start signing if the app is installed, 黑名单 shows usage
            // tips, 已签约 asks to confirm cancellation, and every other state does nothing.
            if (Channel.支付宝.getCode().equals(bean.getChannel())) {
                switch (signType) {
                    case 未使用:
                        if (isExistAlipay("com.eg.android.AlipayGphone")) {
                            // Marks a sign attempt, so the reload after returning forces the API
                            // call and can report failure.
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("支付宝"));
                        } else {
                            installPayway("alipay");
                        }
                        break;
                    case 黑名单:
                        DialogUtils.showTipsDialog(this, "温馨提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
                        break;
                    case 已签约:
                        showDailog(bean);
                        break;
                    case 已解约:
                        if (isExistAlipay("com.eg.android.AlipayGphone")) {
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("支付宝"));
                        } else {
                            installPayway("alipay");
                        }
                        break;
                }
            } else if (Channel.微信.getCode().equals(bean.getChannel())) {
                switch (signType) {
                    case 未使用:
                        if (isExistAlipay("com.tencent.mm")) {
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("微信"));
                        } else {
                            installPayway("wechat");
                        }
                        break;
                    case 黑名单:
                        DialogUtils.showTipsDialog(this, "温馨提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);

                        break;
                    case 已签约:
                        showDailog(bean);
                        break;
                    case 已解约:
                        if (isExistAlipay("com.tencent.mm")) {
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("微信"));
                        } else {
                            installPayway("wechat");
                        }
                        break;

                }
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
    }

}
