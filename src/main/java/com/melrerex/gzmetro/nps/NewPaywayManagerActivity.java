/*
 * Shows the user's payment channels for the metro QR ticket in two lists, opened and not opened,
 * and lets the user sign a channel, cancel one, or switch the default. Every load goes through
 * getSignType, which also starts getDigitalRmbList, then rebuilds openList, signedList and
 * unsignList in place and refreshes the adapters and the default row. Signing first fetches
 * parameters in getChannelParam, then hands off to the Alipay app through a view intent or to
 * WeChat through OpenWebview. Reloads are also triggered by onNewIntent, by onResume after any
 * pause, and by EventBus messages. The flags isRequest, isFirstLoad, hasPause and isToastQrFail
 * are shared between these callbacks and decide when a reload runs and whether it forces the API.
 */
package com.melrerex.gzmetro.nps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.enumSet.Channel;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.adapter.DialogChangeSignTypeAdapter;
import com.melrerex.gzmetro.module.UnionMetro.adapter.UnionPayWayAdapter;
import com.melrerex.gzmetro.module.UnionMetro.bean.SubWallet;
import com.melrerex.gzmetro.module.UnionMetro.bean.UnionSignType;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.DrawableTextView;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPaywayManagerActivity extends BaseActivity {

    @BindView(R.id.iv_partner_city)
    ImageView ivPartnerCity;
    @BindView(R.id.tv_partner_city_name)
    TextView tvPartnerCityName;
    @BindView(R.id.iv_default_pay)
    ImageView ivDefaultPay;
    @BindView(R.id.tv_default_pay_name)
    DrawableTextView tvDefaultPayName;
    @BindView(R.id.ll_default)
    LinearLayout llDefault;
    @BindView(R.id.view_goto_qrcode)
    View gotoQrcode;
    // 是否允许更换支付方式
    private int allowChangeSigntype = 0;
    private TextView tempTitle;
    private LinearLayout llPayRefresh;
    /**
     * Set in initData from the data URI's tickettype query, then the tickettype extra, then 01. It
     * is sent on every getSignType request.
     */
    private String ticketType;
    /**
     * Non-empty only when the activity is started with a setting extra. It changes the title and
     * decides how the open-success event is handled in receiveMessage.
     */
    private String setStr;
    // 已签约
    @BindView(R.id.ll_signed)
    LinearLayout llSigned;
    @BindView(R.id.lv_signed)
    ListView lvSigned;
    private UnionPayWayAdapter openAdapter;
    /**
     * Holds only beans whose status is exactly signed. These are the same objects as in openList,
     * and they feed the change-channel dialog.
     */
    private List<UnionSignType> signedList = new ArrayList<>();
    /**
     * Holds every bean whose status is neither unsign nor empty, so it can also contain states
     * other than signed.
     */
    private List<UnionSignType> openList = new ArrayList<>();
    // 未签约
    @BindView(R.id.ll_unsign)
    LinearLayout llUnsign;
    @BindView(R.id.lv_unsign)
    ListView lvUnsign;

    private UnionPayWayAdapter unsignAdapter;
    /**
     * Holds beans whose status is unsign or empty. None of them is in openList.
     */
    private List<UnionSignType> unsignList = new ArrayList<>();
    // 是否未到开通时间
    private boolean isNotOpen = false;
    private String notOpenStr = "";
    /**
     * Replaced by a fresh empty bean at the start of each successful load, then by the last bean
     * with isdefault Y. An empty name hides the default row.
     */
    UnionSignType defaultBean = new UnionSignType();
    /**
     * First entry of hasSignList from the digital currency list. Its bank name and icon are copied
     * onto channel 10 beans.
     */
    private SubWallet subWallet;
    private Dialog mProgressDialog;
    /**
     * Message code for the delayed reload posted from onResume and tostDialog.
     */
    private final int REFRESH_FINISH = 1000;
    /**
     * Set by onPause and by the open-success event, and never cleared here. Once it is true, every
     * later onResume schedules a reload.
     */
    private boolean isFirstLoad = false;
    /**
     * Cleared just before WeChat is launched and set again by onPause. signWechat reads it to tell
     * whether the switch to WeChat actually happened.
     */
    private boolean hasPause = false;
    /**
     * Becomes true when the user starts an Alipay or WeChat sign. While it is true, reloads send
     * forceapi Y, until a cancel-success message or the termination tip dialog clears it.
     */
    private boolean isToastQrFail = false;
    /**
     * Tip dialog from tostDialog, kept so its own button and onDestroy can dismiss it.
     */
    private AlertDialog aDialog;
    private Activity activity = this;
    /**
     * Static, so one instance is created per process and shared by every instance of this
     * activity.
     */
    public static IWXAPI api;
    private AlertDialog dialog;
    public static final int PAYWAY_FINISH = 10021;

    /**
     * Reloads when the activity is brought back with a new intent. initData does not run again, so
     * ticketType and setStr keep the values from the first launch.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getSignType("Y", false);
    }

    private void back() {
        finish();
    }

    /**
     * Splits a query-style string on & and then on =. For "a=1&b&c=x=y" it yields a=1, b="" and
     * c=x, because only the first two pieces after splitting on = are used. Empty segments are
     * skipped, and a later duplicate key overwrites an earlier one.
     */
    public static Map<String, String> toMap(String params) {
        Map<String, String> map = new HashMap<>();
        String[] args = params.split("[&]");
        for (String p : args) {
            String[] vs = p.split("[=]");
            if (vs.length > 1) {
                map.put(vs[0], vs[1]);
            } else if (!TextUtils.isEmpty(vs[0])) {
                map.put(vs[0], "");
            }
        }
        return map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks in the shared cache that sign types need fetching.
        CacheUtil.put("CACHE_NEED_GET_SIGN_TYPE", 1);
        getIntent();
        // Only the exact cached value "1" enables switching. It must be read before initView,
        // which uses it to choose the arrow drawable and to gate taps on the default row.
        allowChangeSigntype = CommonUtils.equals("1", CacheUtil.get("APP.QRCODE_ALLOW_CHANGE_PAYMENT")) ? 1 : 0;
        initView();
        initData();
        // Sent after initData so the request carries the resolved ticket type and the views and
        // adapters are ready before the response touches them.
        getSignType("Y", false);
    }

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
        StatusBarUtil.setTranslucentHeight(this, (LinearLayout) findViewById(R.id.ll_bar_top));

        // 返回
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tempTitle = (TextView) findViewById(R.id.tv_title);
        // 点击强制刷新签约状态
        llPayRefresh = (LinearLayout) findViewById(R.id.ll_pay_refresh);
        llPayRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual refresh passes clickRefresh true, so forceapi is Y whatever isToastQrFail
                // holds.
                getSignType("Y", true);
            }
        });

        tvPartnerCityName.setText("广州地铁");
        com.bumptech.glide.Glide.with(activity).load(R.drawable.icon_qrcode).into(ivPartnerCity);
        // The arrow appears only when switching is allowed, matching the click handler below.
        if (allowChangeSigntype == 1) {
            tvDefaultPayName.setDrawableRight(getResources().getDrawable(R.drawable.icon_home_more));
        } else {
            tvDefaultPayName.clearDrawables();
        }
        // Taps are ignored when switching is off. They are refused with a toast when offline
        // ticket data carries a user id. Otherwise the dialog is kept in a field so that a
        // successful change can close it.
        llDefault.setOnClickListener(v -> {
            if (allowChangeSigntype == 0) {
                return;
            }
            OfflineData offData = QcOfflineUtils.getOffData();
            if (offData != null && offData.getUserid() != null) {
                Toast.show(activity, "您当前的票卡状态不允许进行支付方式切换，请到地铁站厅联系工作人员使用BOM设备处理。");
                return;
            }
            changeSignTypeDialog = showChangeSignTypeDialog();
        });
    }

    /**
     * Sets the current ticket type to 01 and returns to the main screen. CLEAR_TOP together with
     * SINGLE_TOP reuses an existing main activity and drops the activities above it. The page and
     * action extras are passed for it to act on, and this page then finishes.
     */
    @OnClick({R.id.view_goto_qrcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_goto_qrcode:
                TicketTypeManager.setCurrentTicketType("01");
                Intent myActivityIntent = new Intent(activity, UIMainActivity.class);
                myActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myActivityIntent.putExtra("page", 3);
                myActivityIntent.putExtra("action", "{\"event\":\"open_qr_code_gzmetro\"}");
                activity.startActivity(myActivityIntent);
                activity.finish();
                break;
            default:
                MLog.empty();
        }
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                back();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null until the default row is first tapped. The success callback in changeSignType closes it
     * if it is still showing.
     */
    AlertDialog changeSignTypeDialog;
    /**
     * A new adapter is built for each dialog over the shared signedList. Reloads notify it when it
     * is non-null, so an open dialog stays current.
     */
    private DialogChangeSignTypeAdapter changeSignTypeAdapter;

    /**
     * Bottom dialog listing signedList. Tapping the channel that is already the default does
     * nothing. Tapping another one closes the list and asks for confirmation before calling
     * changeSignType.
     */
    private AlertDialog showChangeSignTypeDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.defaultDialogTheme).create();
        View view = View.inflate(activity, R.layout.dialog_partner_signed_list, null);
        alertDialog.setView(view);
        alertDialog.setCancelable(true);
        ListView lv_signed = (ListView) view.findViewById(R.id.lv_signed);
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> alertDialog.dismiss());
        changeSignTypeAdapter = new DialogChangeSignTypeAdapter(signedList, activity);
        lv_signed.setAdapter(changeSignTypeAdapter);
        lv_signed.setOnItemClickListener((parent, view12, position, id) -> {
            // Channels are compared by code, so a fresh empty defaultBean matches no row.
            if (CommonUtils.equals(defaultBean.getChannel(), signedList.get(position).getChannel())) {
                return;
            }
            alertDialog.dismiss();
            new DialogUtils.Builder(baseActivity)
                    .setTitle("温馨提示")
                    .setContent("是否确定更换支付方式为" + signedList.get(position).getName())
                    .setShowNoBtn(true)
                    .setOkClickListener(view1 -> changeSignType(signedList.get(position)))
                    .create();
        });
        // Removes the decor padding and sizes the window to full width, pinned to the bottom.
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.BOTTOM);
        }
        alertDialog.show();
        return alertDialog;
    }

    /**
     * 支付方式切换
     */
    private void changeSignType(UnionSignType signType) {
        // Nothing is sent without a logged-in user id. The old channel comes from defaultBean as
        // it stood when the confirmation was accepted.
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("oldchannel", defaultBean.getChannel());
        params.put("newchannel", signType.getChannel());
        params.put("userid", userid);
        new NoUtils.Builder().setToastError(true).send(ApiService.URL_CHANGE_SIGN_TYPE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(activity, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // The cached card JSON is cleared before the reload, so nothing cached from the
                // previous channel is read afterwards.
                MetroQrCodeManager.cleanCacheCardJson();
                getSignType("Y", false);
                // The list dialog is usually already closed by the item tap; this covers the case
                // where it is showing again.
                if (changeSignTypeDialog != null && changeSignTypeDialog.isShowing()) {
                    changeSignTypeDialog.dismiss();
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
     * For a URI ending in ?tickettype=02, the value 02 is used and the extra is ignored; with
     * neither source present, 01 is used.
     */
    private void initData() {
        Intent intent = getIntent();
        Uri uri = getIntent().getData();
        if (uri != null) {
            uri.toString();
            ticketType = uri.getQueryParameter("tickettype");
        }
        if (ticketType == null) {
            ticketType = intent.getStringExtra("tickettype");
        }
        if (ticketType == null) {
            ticketType = "01";
        }

        setStr = intent.getStringExtra("setting");
        // The stored value payway is the same type string that receiveMessages checks on EventBus
        // events.
        SpUtil.put("istostdialog", "payway");
        MLog.i("unionPayway", "页面初始化");
        // Both adapters route taps to clickItem by position in the list they were built on. Those
        // lists must therefore be changed in place, never replaced.
        openAdapter = new UnionPayWayAdapter(openList, activity, (view, position) -> {
            MLog.i("unionPayway", "已开通列表点击");
            clickItem(openList.get(position));
        });
        unsignAdapter = new UnionPayWayAdapter(unsignList, activity, (view, position) -> {
            MLog.i("unionPayway", "未开通列表点击");
            clickItem(unsignList.get(position));
        });
        lvSigned.setAdapter(openAdapter);
        lvUnsign.setAdapter(unsignAdapter);
        // The title changes only when a setting extra was passed.
        if (!TextUtils.isEmpty(setStr)) {
            tempTitle.setText("支付方式管理");
        }
    }

    /**
     * Open-success without a setting extra only sets isFirstLoad, so the next onResume reloads
     * after 3 seconds; with the extra, a toast is shown instead. Cancel-success clears
     * isToastQrFail, so later reloads stop forcing the API.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(String key) {
        if ("开通成功".equals(key)) {
            if ((TextUtils.isEmpty(setStr))) {
                isFirstLoad = true;
            } else {
                com.melrerex.gzmetro.util.Toast.show(activity, "您已签约成功，返回乘车码页面即可使用");
            }
        } else if ("解约成功".equals(key)) {
            isToastQrFail = false;
        }
    }


    /**
     * Each pause sets isFirstLoad and hasPause. hasPause being true tells signWechat that WeChat
     * came to the foreground.
     */
    @Override
    protected void onPause() {
        Toast.cancleToast();
        super.onPause();
        isFirstLoad = true;
        hasPause = true;
    }

    /**
     * After any pause, each resume posts a reload 3 seconds later. handleMessage drops it if a
     * request is already running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstLoad) {
            handler.sendEmptyMessageDelayed(REFRESH_FINISH, 3000);
        }
    }

    /**
     * Removes the pending delayed reload and the WeChat check, so neither runs after the activity
     * is gone. The handler is nulled only after its messages are removed.
     */
    @Override
    protected void onDestroy() {
        Toast.cancleToast();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if (aDialog != null)
            aDialog.dismiss();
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
     * Fetches the signed digital currency wallets and keeps the first one as subWallet, then
     * patches the channel 10 rows in openList and signedList with its bank name and icon. This
     * request runs alongside getSignType's. If it answers first, getSignType copies subWallet onto
     * the new beans; if it answers second, it patches the beans already listed. An empty
     * hasSignList leaves subWallet and the rows unchanged.
     */
    private void getDigitalRmbList() {
        new NoUtils.Builder().setUserid(UserLoginInfoUtil.getUserId()).send(ApiService.URL_GET_DIGITAL_RMB_LIST, null, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray hasSignList = jsonObject.getJSONArray("hasSignList");
                    if (hasSignList.length() > 0) {
                        // The first entry is serialized again and parsed as SubWallet. If that
                        // yields null, the sub name and icon are blanked instead.
                        subWallet = JSONUtil.toBean(JSONUtil.toString(hasSignList.get(0)), SubWallet.class);
                        for (UnionSignType unionSignType : openList) {
                            if ("10".equals(unionSignType.getChannel())) {
                                if (subWallet != null) {
                                    unionSignType.setSubName(subWallet.getBankname());
                                    unionSignType.setSubIconUrl(subWallet.getIconUrl());
                                } else {
                                    unionSignType.setSubName("");
                                    unionSignType.setSubIconUrl("");
                                }
                            }
                        }
                        for (UnionSignType unionSignType : signedList) {
                            if ("10".equals(unionSignType.getChannel())) {
                                if (subWallet != null) {
                                    unionSignType.setSubName(subWallet.getBankname());
                                    unionSignType.setSubIconUrl(subWallet.getIconUrl());
                                } else {
                                    unionSignType.setSubName("");
                                    unionSignType.setSubIconUrl("");
                                }
                            }
                        }
                        // unsignAdapter is not notified because unsigned rows are not patched
                        // here.
                        openAdapter.notifyDataSetChanged();
                        if (changeSignTypeAdapter != null) {
                            changeSignTypeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 更新数据
     */
    private void getSignType(String force, boolean clickRefresh) {
        // Without a user id nothing is fetched, not even the wallet list. force is passed through
        // as given, and every caller in this class passes Y. forceapi is Y after a manual refresh,
        // or while a sign attempt is pending through isToastQrFail.
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid))
            return;
        getDigitalRmbList();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userid);
        paramsMap.put("force", force);
        paramsMap.put("forceapi", (clickRefresh || isToastQrFail) ? "Y" : "N");
        paramsMap.put("tickettype", ticketType);

        String url = ApiService.URL_QRCODE_GETSIGNTYPE_NPS;
        new NoUtils.Builder().setToastError(true).send(url, paramsMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // isRequest lets the delayed reload in handler skip itself while this call runs. A
                // progress dialog that is already visible is reused rather than stacked.
                isRequest = true;
                if (mProgressDialog == null || !mProgressDialog.isShowing())
                    mProgressDialog = DialogUtils.showProgressDialog(activity, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // Cleared in place because the adapters and the change dialog hold these same list
                // objects. defaultBean is reset so that a response with no isdefault Y hides the
                // default row.
                openList.clear();
                signedList.clear();
                unsignList.clear();
                defaultBean = new UnionSignType();
                ArrayList<UnionSignType> list = JSONUtil.toArrayList(result, UnionSignType.class);
                // An unparsable result leaves every list empty and notifies the adapters, but
                // returns before the visibility and the default row are updated.
                if (list == null) {
                    openAdapter.notifyDataSetChanged();
                    unsignAdapter.notifyDataSetChanged();
                    if (changeSignTypeAdapter != null) {
                        changeSignTypeAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Status unsign or empty sends a bean to unsignList, any other status to openList.
                // signed additionally adds it to signedList, so signedList is a subset of
                // openList. For example, statuses signed, unsign and any other non-empty value
                // give openList two beans, signedList one and unsignList one. If several beans
                // have isdefault Y, the last one wins.
                for (UnionSignType bean : list) {
                    if ("10".equals(bean.getChannel())) {
                        if (subWallet != null) {
                            bean.setSubName(subWallet.getBankname());
                            bean.setSubIconUrl(subWallet.getIconUrl());
                        }
                    }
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

                // The QR code shortcut is shown only when openList has at least one channel.
                llSigned.setVisibility(openList.size() > 0 ? View.VISIBLE : View.GONE);
                llUnsign.setVisibility(unsignList.size() > 0 ? View.VISIBLE : View.GONE);
                gotoQrcode.setVisibility(openList.size() > 0 ? View.VISIBLE : View.GONE);
                // Sorting uses UnionSignType's natural order and runs after the loop, so the
                // choice of default does not depend on the order of the rows.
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
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Hides the row when there is no default or its name is empty. Channels 1, 2 and 10 choose the
     * icon; any other channel keeps whatever image was loaded before.
     */
    private void setDefaultBean() {
        if (defaultBean == null || TextUtils.isEmpty(defaultBean.getName())) {
            llDefault.setVisibility(View.GONE);
        } else {
            llDefault.setVisibility(View.VISIBLE);
            tvDefaultPayName.setText(defaultBean.getName());
            if ("1".equals(defaultBean.getChannel())) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.icon_pay_alipay_select).into(ivDefaultPay);
            } else if ("2".equals(defaultBean.getChannel())) {
                com.bumptech.glide.Glide.with(activity).load(R.drawable.icon_pay_wechat_select).into(ivDefaultPay);
            } else if ("10".equals(defaultBean.getChannel())) {
                Glide.with(activity).load(R.drawable.icon_ecny_logo).into(ivDefaultPay);
            }
        }
    }

    /**
     * 获取微信，支付宝签约参数
     */
    private void getChannelParam(final String channel) {
        // Nothing is sent without a user id. On success the body field is preferred, and
        // urlAndroid is used when body is empty. If both are empty, or the JSON does not parse,
        // only a log entry results. Only channels 1 and 2 are passed on.
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid))
            return;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userid);
        paramsMap.put("channel", channel);
        new NoUtils.Builder().setBizType("MetroBussiness").setSeedId("bindWX").send(ApiService.URL_GET_SIGN_PARAM, paramsMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(activity, "正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                MLog.i("unionPayway", "返回签约参数,前往签约");
                String signBody = "";
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    signBody = jsonObject.optString("body");
                    if (TextUtils.isEmpty(signBody)) {
                        signBody = jsonObject.optString("urlAndroid");
                    }
                } catch (JSONException e) {
                    MLog.exception(e);
                }
                if (!TextUtils.isEmpty(signBody)) {
                    if ("1".equals(channel)) {
                        agreementAlipay(signBody);
                    } else if ("2".equals(channel)) {
                        agreementWechat(signBody);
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
     * 支付宝签约
     */
    private void agreementAlipay(String signBody) {
        // isNeedSyncStatus is stored before the launch, so it is set even if startActivity throws.
        // Any exception, such as no app handling the URI, is only logged, and the analytics event
        // is then not recorded.
        try {
            SpUtil.put("isNeedSyncStatus", true);
            Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(signBody));
            startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("type", "alipay");
            UMengUtils.onEvent("nqrcode_sign", params);
        } catch (Exception e) {
            MLog.exception(e);
        }
    }

    /**
     * 微信签约
     */
    private void agreementWechat(String signBody) {
        // Cleared before the launch so that the check 500 ms later can tell whether this activity
        // was paused by the switch to WeChat.
        hasPause = false;
        SpUtil.put("isNeedSyncStatus", true);
        MetroApp.getAppUtil().initWechat();

        // Created once and kept in the static field; later calls reuse it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        }
        // The signing body is sent as the URL for WeChat to open in its web view.
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = signBody;
        api.sendReq(req);
        Map<String, String> params = new HashMap<>();
        params.put("type", "wechat");
        UMengUtils.onEvent("nqrcode_sign", params);
        // If onPause has not run within 500 ms of sending the request, signWechat shows the retry
        // dialog.
        signHandler.postDelayed(signWechat, 500);
    }

    /**
     * Handles only REFRESH_FINISH, and reloads only when no getSignType call is in flight. A
     * reload posted while a request runs is dropped, not queued.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == REFRESH_FINISH && !isRequest) {
                getSignType("Y", false);
            }
        }
    };
    private boolean isRequest = false;
    // 拉起微信签约0.5秒后页面仍未暂停，则提示重试
    private Handler signHandler = new Handler();
    /**
     * Retry calls getChannelParam again with the WeChat code, which starts a fresh sign attempt
     * and a new 500 ms check.
     */
    private final Runnable signWechat = new Runnable() {
        @Override
        public void run() {
            if (!hasPause) {
                new DialogUtils.Builder(activity)
                        .setShowNoBtn(true)
                        .setOkStr("重试")
                        .setOkClickListener(v -> getChannelParam(Channel.getCodeByName("微信")))
                        .setContent("无法正常绑定微信支付，请确认微信是已做登录，如已登录请点击重试，如仍无法完成绑定请选择其他支付渠道绑定。")
                        .create();
            }
        }
    };

    /**
     * The confirm button closes the dialog. When isSign is true it also posts a reload one second
     * later and clears isToastQrFail at once, so that reload sends forceapi N.
     */
    private void tostDialog(String title, String message, boolean isSign) {
        aDialog = DialogUtils.showTipsDialog(activity, title, message, view -> {
            aDialog.dismiss();
            if (isSign) {
                handler.sendEmptyMessageDelayed(REFRESH_FINISH, 1000);
                isToastQrFail = false;
            }
        }, null, false);
    }

    /**
     * Reacts only to code termin with type payway. It shows the termination tip and reloads at
     * once; confirming the tip triggers a second reload one second later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessages(EvebusPyMessage event) {
        if (event == null)
            return;
        if ("termin".equals(event.getCode()) && "payway".equals(event.getType())) {
            tostDialog(getResources().getString(R.string.pay_termination_success), getResources().getString(R.string.pay_termination_success_message), true);
            getSignType("Y", false);
        }
    }

    /**
     * Push events with key action and value 003 or 004 reload with forceapi Y.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveMessage(PushApiActivity.Event event) {
        if ("action".equals(event.getK()) && ("003".equals(event.getValue()) || "004".equals(event.getValue())))
            getSignType("Y", true);
    }

    /**
     * 提示安装支付应用
     */
    private void installPayway(String channel) {
        // Only the string wechat gets the WeChat message; any other channel string gets the
        // general one.
        String message = "wechat".equals(channel) ? getResources().getString(R.string.pay_wechat_dialog_msg) : getResources().getString(R.string.pay_alert_dialog_msg);
        String title = getResources().getString(R.string.pay_alert_dialog_title);
        DialogUtils.showTipsDialog(activity, title, message);
    }

    /**
     * Confirmation before cancelling: the first button runs termination and closes the dialog, the
     * second only closes it.
     */
    private void terminationRecheck(UnionSignType bean) {
        dialog = DialogUtils.showTipsDialog(this, getResources().getString(R.string.pay_close_payment_title),
                "1、解约审核时间为2天，期间无法使用乘车码或绑定其他支付方式；\n" +
                        "2、请勿在出闸前操作解约，如果您遇到进闸、出闸问题，可点击乘车码下方“无法出站”按钮，按指引操作。",
                view -> {
                    termination(bean);
                    dialog.dismiss();
                }, view -> {
                    dialog.dismiss();
                }, true, "继续解约", "当我没按过");
    }

    /**
     * 解约
     */
    private void termination(UnionSignType bean) {
        // Nothing is sent without a user id. The request carries only the user id and the bean's
        // channel code.
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid))
            return;
        System.currentTimeMillis();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", userid);
        paramsMap.put("channel", bean.getChannel());
        Map<String, String> params = new HashMap<>();
        if ("2".equals(bean.getChannel())) {
            params.put("type", "wechat");
        } else if ("1".equals(bean.getChannel())) {
            params.put("type", "alipay");
        }

        new NoUtils.Builder().setUmengFlag("nqrcode_unbind").send(ApiService.URL_UNBIND_SCHEME_INFO_NPS, paramsMap, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                mProgressDialog = DialogUtils.showProgressDialog(activity, "请稍候...", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                // Local QR caches are cleared and both open flags set to 3 before the reload, so
                // the reload runs after the cached state is gone.
                MetroQrCodeManager.cleanCacheCardJson();
                SpUtil.put("is_open_qcr_mtr", "3");
                SpUtil.put("is_open_qcr_cr", "3");
                CacheUtil.put("qrcode_data_json_nps", "");
                getSignType("Y", false);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * 条目点击
     */
    private void clickItem(UnionSignType bean) {
        // Digital currency rows always open the H5 management page. canChange is 0 when offline
        // ticket data has a user id and 1 otherwise, the same check that blocks switching from the
        // default row.
        if (Channel.数字人民币.getCode().equals(bean.getChannel())) {
            OfflineData offData = QcOfflineUtils.getOffData();
            String canChange = (offData != null && offData.getUserid() != null) ? "0" : "1";
            BrowserUtil.gotoUrl(baseActivity, ApiService.H5_ECNY_MANAGE + "?canChange=" + canChange);
            return;
        }
        // Other rows are routed by sign status: 已解约 and 未使用 start signing, 已签约 asks to cancel, 黑名单
        // shows a notice, and any other status does nothing.
        SignType signType = SignType.getEnumByKey(bean.getSignstatus());
        try {
            switch (signType) {
                case 已解约:
                case 未使用:
                    // While isNotOpen is true, signing is blocked and the notOpenStr toast is
                    // shown.
                    if (isNotOpen) {
                        Toast.show(baseActivity, notOpenStr);
                        return;
                    }

                    if (Channel.支付宝.getCode().equals(bean.getChannel())) {
                        MLog.i("unionPayway", "支付宝点击");
                        // Signing goes ahead only when the app's package is installed.
                        // isToastQrFail is set before the request, so later reloads force the API
                        // until it is cleared.
                        if (CommonUtils.hasInstalPackage("com.eg.android.AlipayGphone")) {
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("支付宝"));
                        } else {
                            installPayway("alipay");
                        }
                    } else if (Channel.微信.getCode().equals(bean.getChannel())) {
                        MLog.i("unionPayway", "微信点击");
                        if (CommonUtils.hasInstalPackage("com.tencent.mm")) {
                            isToastQrFail = true;
                            getChannelParam(Channel.getCodeByName("微信"));
                        } else {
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
                    DialogUtils.showTipsDialog(activity, "温馨提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
    }
}
