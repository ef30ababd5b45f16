/*
 * Lists the payment channels for one partner city's metro QR code and lets the user sign a
 * channel, end its contract or change the default one. The city comes from a deep-link URI query
 * or from intent extras, and it picks a BaseCodeManager through QrCodePage.getManagerByCity. Every
 * network action goes through that manager, with a MetroNoResponseListener as the callback.
 * getSignType is the central refresh: it rebuilds openList, signedList, unsignList and
 * defaultBean. The manager's init success, a default change, a contract ending, the push event,
 * the refresh row and the delayed handler message all call it again. The manager is only assigned
 * in onCreate when the city and its code are known, and every request method dereferences it.
 * Leaving the page returns the appid with result code PAYWAY_FINISH.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.fragment.pageview.QrCodePage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.adapter.DialogChangeSignTypeAdapter;
import com.melrerex.gzmetro.module.UnionMetro.adapter.UnionPayWayAdapter;
import com.melrerex.gzmetro.module.UnionMetro.bean.PartnerCity;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.module.UnionMetro.manager.BaseCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.beijing.BJQrCodeManager;
import com.melrerex.gzmetro.module.UnionMetro.manager.shanghai.SHQrCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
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
 * Screen for the channels of one city. It keeps the last server list in three derived lists plus
 * defaultBean and redraws both ListViews and the default row from them.
 */
public class UnionPaywayManagerActivity extends BaseActivity {
    /**
     * 修改支付方式
     */
    public static final int PAYWAY_FINISH = 10021;
    @BindView(R.id.ll_signed)
    LinearLayout llSigned;

    @BindView(R.id.lv_signed)
    ListView lvSigned;

    @BindView(R.id.ll_unsign)
    LinearLayout llUnsign;

    @BindView(R.id.lv_unsign)
    ListView lvUnsign;
    @BindView(R.id.iv_default_pay)
    ImageView ivDefaultPay;
    @BindView(R.id.tv_default_pay_name)
    TextView tvDefaultPayName;
    @BindView(R.id.iv_partner_city)
    ImageView ivPartnerCity;
    @BindView(R.id.tv_partner_city_name)
    TextView tvPartnerCityName;
    @BindView(R.id.ll_default)
    LinearLayout llDefault;
    /**
     * Copied from the resolved city in onCreate; stays 0 when no city is found for the appid.
     */
    private int allowChangeSigntype = 0; //城市允许修改默认支付方式

    private Dialog mProgressDialog;
    private AlertDialog aDialog;
    private AlertDialog dialog;
    private TextView tempTitle;
    private PartnerCity city;

    /**
     * Resolved in initData from the URI's "tickettype" query parameter, then the "tickettype"
     * extra, then the default "01".
     */
    private String ticketType;
    /**
     * Value of the "setting" extra. When it is non-empty, the title changes and a sign-success
     * event shows a toast instead of arming a refresh.
     */
    private String setStr;
    private LinearLayout llPayRefresh;
    private UnionPayWayAdapter openAdapter;
    private UnionPayWayAdapter unsignAdapter;
    /**
     * Subset of openList: only entries whose signstatus is exactly "signed". It also backs the
     * change-default dialog.
     */
    private List<UnionSignType> signedList = new ArrayList<>();
    /**
     * Entries whose signstatus is non-empty and not "unsign", so signed entries and every other
     * status land here.
     */
    private List<UnionSignType> openList = new ArrayList<>();
    /**
     * Entries whose signstatus is "unsign" or empty.
     */
    private List<UnionSignType> unsignList = new ArrayList<>();
    /**
     * When true, clickItem shows notOpenStr instead of starting a contract for an unused or ended
     * channel.
     */
    private boolean isNotOpen = false;
    private String notOpenStr = "";
    private BaseCodeManager manager;
    /**
     * Entry whose isdefault is "Y" in the last refresh. Each successful refresh resets it to an
     * empty object, not null, so "no default" shows up as a null channel.
     */
    UnionSignType defaultBean = new UnionSignType();
    private DialogChangeSignTypeAdapter changeSignTypeAdapter;
    AlertDialog changeSignTypeDialog;

    /**
     * What code for the delayed refresh on handler. It is sent 3000 ms after onResume and 1000 ms
     * after the end-of-contract dialog is confirmed.
     */
    private final int REFRESH_FINISH = 1000;
    /**
     * Armed by onPause and by the sign-success event so that the next onResume schedules a
     * refresh.
     */
    private boolean isFirstLoad = false;
    /**
     * Set by any pause. The signWechat runnable only shows its retry prompt while this is still
     * false.
     */
    private boolean hasPause = false;
    /**
     * Set to true just before contract parameters are requested. The end-of-contract event and the
     * tips dialog clear it.
     */
    private boolean isToastQrFail = false;
    private String appid;
    private String partnerid;
    private Activity activity = this;


    /**
     * Runs when a deep link reaches the running page, for example on return from a payment app. It
     * resolves the city again and refreshes at once, because the manager already exists here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        signBack(intent, true);
        if (!isCreatIn) {
            isCreatIn = false;
        }
    }

    /**
     * Picks the city in this order. With no query, it uses the chosen city. If the query lacks
     * either partnerid or appid, it uses the chosen city. Otherwise it looks the city up by the
     * query's appid and falls back to the chosen city. The appid and partnerid fields always come
     * from the resolved city, not from the query. Example: "appid=X&partnerid=P" with an unknown X
     * yields the chosen city's appid.
     */
    private void signBack(Intent intent, boolean isRequest) {
        Uri uri = intent.getData();
        if (uri != null) {
            MLog.i("linswtest", uri.toString());
            String query = uri.getQuery();
            if (TextUtils.isEmpty(query)) {
                city = PartnerCityLocalUtil.getPartnerCityChoose();
                appid = city.getAppid();
                partnerid = city.getPartnerid();
            } else {
                Map<String, String> map = toMap(query);
                // These locals shadow the fields, so the assignments below use this. to write the
                // fields.
                String partnerid = map.get("partnerid");
                String appid = map.get("appid");
                if (TextUtils.isEmpty(partnerid) || TextUtils.isEmpty(appid)) {
                    city = PartnerCityLocalUtil.getPartnerCityChoose();
                    this.appid = city.getAppid();
                    this.partnerid = city.getPartnerid();
                } else {
                    city = PartnerCityLocalUtil.getByAppid(appid);
                    if (city == null) {
                        city = PartnerCityLocalUtil.getPartnerCityChoose();
                    }
                    this.appid = city.getAppid();
                    this.partnerid = city.getPartnerid();
                }

            }
            // onCreate passes false because the manager is built only after this runs; onNewIntent
            // passes true.
            if (isRequest) {
                getSignType();
            }

        }
    }

    private void back() {
        finish();
    }

    /**
     * 分隔字符串成MAP
     */
    public static Map<String, String> toMap(String params) {
        Map<String, String> map = new HashMap<>();
        String[] data = params.split("[&]");
        for (String aData : data) {
            String[] kv = aData.split("[=]");
            if (kv.length > 1) {
                map.put(kv[0], kv[1]);
            } else {
                if (!TextUtils.isEmpty(kv[0])) {
                    map.put(kv[0], "");
                }
            }
        }
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores 1 under the CACHE_NEED_GET_SIGN_TYPE key every time the page is created.
        CacheUtil.put("CACHE_NEED_GET_SIGN_TYPE", 1);
        Intent intent = getIntent();
        // A deep link carries the city in its URI query; a normal launch passes partnerid and
        // appid as extras.
        if(intent.getData() != null) {
            signBack(intent, false);
        } else {
            partnerid = intent.getStringExtra("partnerid");
            appid = intent.getStringExtra("appid");
            city = PartnerCityLocalUtil.getByAppid(appid);
        }
        isCreatIn = true;
        // Looks the city up again by the resolved appid, whichever branch ran. It is null when the
        // appid extra is missing or unknown, and then no manager is built below.
        city = PartnerCityLocalUtil.getByAppid(appid);
        if (city != null) {
            allowChangeSigntype = city.getAllowChangeSigntype();
        }
        // initData attaches adapters to lvSigned and lvUnsign and sets tempTitle, so it needs the
        // layout that initView sets.
        initView();
        initData();
        // The first list load waits for manager.init to succeed. The progress dialog covers only
        // the init request, because getSignType opens its own.
        if (city != null && city.getCode() != null) {
            MetroNoResponseListener metroNoResponseListener = new MetroNoResponseListener<JSONObject>() {
                @Override
                public void onStart(int what) {
                    super.onStart(what);
                    openProgress("");
                }

                @Override
                public void onSucceed(int what, String msg) {
                    super.onSucceed(what, msg);
                    getSignType();
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                    closeProgress();
                }
            };
            manager = QrCodePage.getManagerByCity(baseActivity, city);
            manager.init(metroNoResponseListener);
        }

    }
    private boolean isCreatIn = false;
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        setContentView(R.layout.activity_choose_payway_partner);
        // Pads the top bar for the translucent status bar.
        StatusBarUtil.setTranslucentHeight(this, (LinearLayout) findViewById(R.id.ll_bar_top));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as the hardware back key, so the caller receives the appid either
                // way.
                Intent intent = new Intent();
                intent.putExtra("appid", appid);
                setResult(PAYWAY_FINISH, intent);
                back();
            }
        });
        tempTitle = (TextView) findViewById(R.id.tv_title);
        llPayRefresh = (LinearLayout) findViewById(R.id.ll_pay_refresh);
        llPayRefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Manual reload of the channel list.
                getSignType();
            }
        });

        if (city != null) {
            tvPartnerCityName.setText(city.getName());
            Glide.with(activity).load(city.getIconUrl()).into(ivPartnerCity);
        }
        llDefault.setOnClickListener(view -> {
            // In Shanghai the default cannot change while SHQrCodeManager reports a trip in
            // progress for the current default's channel.
            if ("shanghai".equals(city.getCode())) {
                if (SHQrCodeManager.isInStation(Channel.getChannelByCode(defaultBean.getChannel()))) {
                    new DialogUtils.Builder(activity)
                            .setContent("行程中无法切换支付方式。")
                            .create();
                    return;
                }
            }
            // Kept in a field so that changeSignType can dismiss the picker once the change
            // succeeds.
            changeSignTypeDialog = showChangeSignTypeDialog();
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets the same result as the toolbar back button and finishes the page. Returning here
        // keeps the base handler from processing the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回按钮.
            Intent intent = new Intent();
            intent.putExtra("appid", appid);
            setResult(PAYWAY_FINISH, intent);

            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a full-width dialog anchored at the bottom that lists signedList. The adapter is
     * stored in a field so that getSignType can notify it while the dialog is open.
     */
    private AlertDialog showChangeSignTypeDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.defaultDialogTheme)
                .create();
        View layout = View.inflate(activity, R.layout.dialog_partner_signed_list, null);
        dialog.setView(layout);
        dialog.setCancelable(true);
        ListView lvSigned = layout.findViewById(R.id.lv_signed);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        changeSignTypeAdapter = new DialogChangeSignTypeAdapter(signedList, activity);
        lvSigned.setAdapter(changeSignTypeAdapter);
        lvSigned.setOnItemClickListener((adapterView, view, i, l) -> {
            // Tapping the channel that is already the default does nothing.
            if (CommonUtils.equals(defaultBean.getChannel(), signedList.get(i).getChannel())) {
                return;
            }
            changeSignType(signedList.get(i));
        });
        // Removing the decor padding and setting MATCH_PARENT width make the dialog span the
        // screen edge to edge.
        Window window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Asks the manager to move the default from defaultBean to signType. On success, getSignType
     * takes over the open progress dialog: its onStart reuses it while it shows, and its onFinish
     * dismisses it. On failure or error, the dialog is dismissed here, and an error also shows the
     * server message.
     */
    private void changeSignType(UnionSignType signType) {
        MetroNoResponseListener metroNoResponseListener = new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(activity,
                        "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String msg) {
                super.onSucceed(what, msg);
                getSignType();
                if (changeSignTypeDialog != null && changeSignTypeDialog.isShowing()) {
                    changeSignTypeDialog.dismiss();
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                Toast.show(baseActivity, responseData.getMsg());
                mProgressDialog.dismiss();
            }
        };
        manager.changeSignType(defaultBean, signType, metroNoResponseListener);
    }

    /**
     * Resolves ticketType and setStr and creates both list adapters. Each row click passes the
     * tapped entry's position in its own list to clickItem.
     */
    private void initData() {
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        if (uri != null) {
            String url = uri.toString();
            ticketType = uri.getQueryParameter("tickettype");
        }
        if (ticketType == null) ticketType = intent.getStringExtra("tickettype");
        if (ticketType == null) ticketType = "01";
        setStr = intent.getStringExtra("setting");
        // Writes "payway" under the "istostdialog" preference key each time the page initialises.
        SpUtil.put("istostdialog", "payway");
        MLog.i("unionPayway", "页面初始化");
        openAdapter = new UnionPayWayAdapter(openList, activity, (v, position) -> {
            MLog.i("unionPayway", "已开通列表点击");
            clickItem(openList.get(position));
        });
        unsignAdapter = new UnionPayWayAdapter(unsignList, activity, (v, position) -> {
            MLog.i("unionPayway", "未开通列表点击");
            clickItem(unsignList.get(position));
        });
        lvSigned.setAdapter(openAdapter);
        lvUnsign.setAdapter(unsignAdapter);

        // The settings entry point gets the management title.
        if (!TextUtils.isEmpty(setStr)) tempTitle.setText("支付方式管理");

    }


    /**
     * true 表示该应用已安装
     */
    public boolean isExistAlipay_2(String packageName) {
        PackageManager packageManager = MetroApp.getAppInstance().getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * true 表示该应用已安装
     */
    public boolean isExistAlipay(String packageName) {
        PackageInfo pi = null;
        PackageManager manager = MetroApp.getAppInstance().getPackageManager();
        try {
            pi = manager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            MLog.exception(e);
        }
        if (pi == null) return isExistAlipay_2(packageName);

        return true;
    }

    /**
     * 支付方式开通成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String message) {
        if ("开通成功".equals(message)) {
            if (TextUtils.isEmpty(setStr))
                isFirstLoad = true;
            else
                Toast.show(activity, "您已签约成功，返回乘车码页面即可使用");
        } else if ("解约成功".equals(message)) {
            isToastQrFail = false;
        }
    }

    /**
     * Any pause arms isFirstLoad, so each return to the page, such as coming back from a payment
     * app, schedules a reload.
     */
    @Override
    protected void onPause() {
        Toast.cancleToast();
        super.onPause();
        isFirstLoad = true;
        hasPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler skips this reload if a getSignType request is already in flight.
        if (isFirstLoad) {
            handler.sendEmptyMessageDelayed(REFRESH_FINISH, 3000);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending REFRESH_FINISH messages and the signWechat callback so that neither runs
        // after the page is gone.
        Toast.cancleToast();

        if (mProgressDialog != null) mProgressDialog.dismiss();
        if (aDialog != null) aDialog.dismiss();
        if (handler != null) {
            handler.removeMessages(REFRESH_FINISH);
            handler = null;
        }
        if (signHandler != null) {
            signHandler.removeCallbacks(signWechat);
        }
        super.onDestroy();
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, the main
     * thread. Only REFRESH_FINISH is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_FINISH) {
                if (!isRequest) {
                    getSignType();
                }
            }
        }
    };

    /**
     * 是否正在获取支付方式签约状态
     */
    private boolean isRequest = false;

    /**
     * Reloads the sign state. Each entry is sorted by status: "unsign" or empty goes to
     * unsignList, "signed" goes to openList and signedList, and any other status goes to openList
     * only. The last entry with isdefault "Y" becomes defaultBean. Every entry is expected to
     * carry a non-null signstatus.
     */
    private void getSignType() {

        manager.getSignType(new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                isRequest = true;
                // Reuses a progress dialog that is already showing, such as the one from
                // changeSignType, instead of stacking a second one.
                if (mProgressDialog == null || !mProgressDialog.isShowing())
                    mProgressDialog = DialogUtils.showProgressDialog(activity,
                            "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String msg) {
                super.onSucceed(what, msg);
                openList.clear();
                signedList.clear();
                unsignList.clear();
                defaultBean = new UnionSignType();
                ArrayList<UnionSignType> list = JSONUtil.toArrayList(msg, UnionSignType.class);
                // When the payload does not parse, the lists stay empty and the adapters are
                // notified. Section visibility and the default row keep their earlier state.
                if (list == null) {
                    openAdapter.notifyDataSetChanged();
                    unsignAdapter.notifyDataSetChanged();
                    if (changeSignTypeAdapter != null) {
                        changeSignTypeAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                for (UnionSignType bean : list) {
                    if ("unsign".equals(bean.getSignstatus()) || bean.getSignstatus().length() == 0) {
                        unsignList.add(bean);
                    } else {
                        openList.add(bean);
                    }
                    if ("signed".equals(bean.getSignstatus())) {
                        signedList.add(bean);
                    }
                    if ("Y".equals(bean.getIsdefault())) {
                        defaultBean = bean;
                    }
                }
                // In Beijing, when no entry is the default (its channel is null) but at least one
                // channel is signed, the first signed entry becomes the default and the list
                // reloads. The sort comes later, so "first" means the server's order.
                if ("beijing".equals(city.getCode())) {
                    if (defaultBean != null && defaultBean.getChannel() == null && signedList.size() > 0) {
                        ((BJQrCodeManager) manager).changeSignType(null, signedList.get(0), new MetroNoResponseListener<JSONObject>() {
                            @Override
                            public void onSucceed(int what, String msg) {
                                super.onSucceed(what, msg);
                                getSignType();
                            }
                        });
                    }
                }

                // The upper section depends on openList, so it also shows entries that are opened
                // but not signed.
                llSigned.setVisibility(openList.size() > 0 ? View.VISIBLE : View.GONE);
                llUnsign.setVisibility(unsignList.size() > 0 ? View.VISIBLE : View.GONE);
                // Sorting uses UnionSignType's natural ordering and happens after the Beijing
                // check.
                Collections.sort(openList);
                Collections.sort(signedList);
                Collections.sort(unsignList);
                openAdapter.notifyDataSetChanged();
                unsignAdapter.notifyDataSetChanged();
                if (changeSignTypeAdapter != null) {
                    changeSignTypeAdapter.notifyDataSetChanged();
                }
                setDefaultBean();

            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                isRequest = false;
                // Runs after success or failure, so the dialog from onStart is always closed.
                mProgressDialog.dismiss();
            }

        });

    }

    /**
     * Shows the default row only when the default entry is signed. Channel "1" loads the Alipay
     * icon and "2" the WeChat icon; any other channel keeps whatever icon was loaded before.
     */
    private void setDefaultBean() {
        if (defaultBean != null && "signed".equals(defaultBean.getSignstatus())) {
            llDefault.setVisibility(View.VISIBLE);
            tvDefaultPayName.setText(defaultBean.getName());
            if ("1".equals(defaultBean.getChannel())) {
                Glide.with(activity).load(R.drawable.icon_pay_alipay_select).into(ivDefaultPay);
            } else if ("2".equals(defaultBean.getChannel())) {
                Glide.with(activity).load(R.drawable.icon_pay_wechat_select).into(ivDefaultPay);
            }
        } else {
            llDefault.setVisibility(View.GONE);
        }
    }


    /**
     * Fetches contract parameters for a channel. It takes the URL from "body", or from
     * "urlAndroid" when "body" is empty. Code "1" goes to signAlipay and "2" to signWechat. An
     * empty URL or bad JSON only logs, and the progress dialog still closes in onFinish.
     */
    private void getChannelParam(String channelCode) {
        manager.getChannelParam(channelCode, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(activity,
                        "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String msg) {
                super.onSucceed(what, msg);
                MLog.i("unionPayway", "返回签约参数,前往签约");
                //授权
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    url = jsonObject.optString("body");
                    if (TextUtils.isEmpty(url)) {
                        url = jsonObject.optString("urlAndroid");
                    }

                } catch (JSONException e) {
                    MLog.exception(e);
                }

                if (!TextUtils.isEmpty(url)) {
                    if ("1".equals(channelCode)) {
                        manager.signAlipay(url);
                    } else if ("2".equals(channelCode)) {
                        manager.signWechat(url);
                    }
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                mProgressDialog.dismiss();
            }
        });
    }


    /**
     * Opens SHSignWechatActivity with the contract URL as the "url" extra.
     */
    private void agreementWechat(String url) {
        Intent intent = new Intent(UnionPaywayManagerActivity.this, SHSignWechatActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Single-button tips dialog. When isShowPayway is set, confirming schedules a reload after
     * 1000 ms and clears isToastQrFail.
     */
    private void tostDialog(String title, String msg, boolean isShowPayway) {
        aDialog = DialogUtils.showTipsDialog(activity, title, msg, v -> {
            aDialog.dismiss();
            if (isShowPayway) {
                handler.sendEmptyMessageDelayed(REFRESH_FINISH, 1000);
                isToastQrFail = false;
            }
        }, null, false);
    }

    /**
     * 支付方式解约成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessages(EvebusPyMessage msg) {
        if (msg == null) return;
        if ("termin".equals(msg.getCode()) && "payway".equals(msg.getType())) {
            tostDialog(getResources().getString(R.string.pay_termination_success),
                    getResources().getString(R.string.pay_termination_success_message), true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(PushApiActivity.Event event) {
        if ("action".equals(event.getK()) && ("003".equals(event.getValue()) || "004".equals(event.getValue()))) {
            getSignType();
        }
    }


    /**
     * Only "wechat" selects the WeChat text; any other value shows the Alipay text.
     */
    private void installPayway(String channel) {
        boolean isWechat = "wechat".equals(channel);
        String content = isWechat ? getResources().getString(R.string.pay_wechat_dialog_msg) : getResources().getString(R.string.pay_alert_dialog_msg);
        String title = getResources().getString(R.string.pay_alert_dialog_title);
        DialogUtils.showTipsDialog(activity, title, content);
    }

    /**
     * The dialog texts come from the city's manager; confirming goes on to termination for the
     * same entry.
     */
    private void terminationRecheck(UnionSignType bean) {
        String msg = manager.getTerminationMsg();
        String cancel = manager.getTerminationCancel();
        String ok = manager.getTerminationConfirm();
        String title = manager.getTerminationTitle();
        dialog = DialogUtils.showTipsDialog(activity, title, msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        termination(bean);
                    }
                }, null, true, ok, cancel);

    }

    /**
     * The Shanghai trip check looks at the current default's channel, not at the tapped entry's.
     * On success the list reloads, and the progress dialog closes in onFinish in every case.
     */
    private void termination(UnionSignType bean) {
        if ("shanghai".equals(city.getCode())) {
            if (SHQrCodeManager.isInStation(Channel.getChannelByCode(defaultBean.getChannel()))) {
                new DialogUtils.Builder(activity)
                        .setContent("行程中无法解约。")
                        .create();
                return;
            }
        }
        manager.termination(bean, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(activity,
                        "请稍候...", false);
            }

            @Override
            public void onSucceed(int what, String msg) {
                super.onSucceed(what, msg);
                getSignType();
            }

            @Override
            public void onError(int what, ResponseData responseData) {
                super.onError(what, responseData);
                Toast.show(baseActivity, responseData.getMsg());
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                mProgressDialog.dismiss();
            }
        });
    }


    /**
     * Dispatches on the entry's status. An unused or ended channel starts a contract if its app is
     * installed, or else shows install tips. A signed channel asks to confirm ending the contract.
     * A blacklisted entry shows a notice. Any exception here, including from the status lookup, is
     * logged and the click is ignored.
     */
    private void clickItem(UnionSignType bean) {
        SignType signType = SignType.getEnumByKey(bean.getSignstatus());
        try {
            switch (signType) {

                case 未使用:
                case 已解约:
                    if (isNotOpen) {
                        Toast.show(baseActivity, notOpenStr);
                        return;
                    }
                    if (Channel.支付宝.getCode().equals(bean.getChannel())) {
                        MLog.i("unionPayway", "支付宝点击");
                        if (isExistAlipay("com.eg.android.AlipayGphone")) {
                            // Set before the request, so the flag holds from the moment signing
                            // starts.
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("支付宝"));
                        } else {
                            // 安装支付宝
                            installPayway("alipay");
                        }
                    } else if (Channel.微信.getCode().equals(bean.getChannel())) {
                        MLog.i("unionPayway", "微信点击");
                        if (isExistAlipay("com.tencent.mm")) {
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("微信"));
                        } else {
                            // 安装微信！
                            installPayway("wechat");
                        }
                    } else {
                        MLog.i("unionPayway", "其他点击");
                    }
                    break;
                case 已签约:
                    terminationRecheck(bean);
                    break;
                case 黑名单:
                    DialogUtils.showTipsDialog(activity, "温馨提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。",
                            null, null, false);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            MLog.exception(e);
        }
    }


    /**
     * signWechat runs on this handler, and onDestroy removes it from here.
     */
    private Handler signHandler = new Handler();
    /**
     * Shows the WeChat binding failure prompt only if the page has never been paused. Its retry
     * button asks again for the WeChat contract parameters.
     */
    private Runnable signWechat = new Runnable() {
        @Override
        public void run() {
            // 未离开过本页面时，提示微信绑定失败并可重试
            if (!hasPause) {
                new DialogUtils.Builder(activity)
                        .setShowNoBtn(true)
                        .setOkStr("重试")
                        .setOkClickListener(view -> {
                            getChannelParam(Channel.getCodeByName("微信"));
                        })
                        .setContent("无法正常绑定微信支付，请确认微信是已做登录，如已登录请点击重试，如仍无法完成绑定请选择其他支付渠道绑定。")
                        .create();
            }
        }


    };

}
