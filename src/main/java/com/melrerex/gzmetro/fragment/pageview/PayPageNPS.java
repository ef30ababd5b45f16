/*
 * Drives the ride QR-code page: it inflates its layout into the base page's root view, switches
 * the status area between a login/open-state panel, a set-password panel, the live QR panel and
 * overlay panels, and fills four shortcut slots and two banners from the disk cache or from signed
 * server calls. A QR session runs through MyHandler: GET_QRCODE_DATA either uploads a pending
 * offline trip record or fetches fresh card data, a successful fetch caches it and posts
 * AUTO_REFRESH_QRCODE, and each redraw that finds card data signs a new code string on a
 * GeneratorQRCodeAsyncTask and re-posts itself after the card's interval. The open state is kept
 * in shared preferences under is_open_qcr and read into codetype by viewController and setVisible;
 * syncSignStatus rewrites it from the server and re-renders only when it changes. Lifecycle
 * callbacks start and stop the handler messages, screenshot listening and screen brightness, while
 * push and browser events trigger refreshes or state resets.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.broadcastreceiver.ScreenShotListenManager;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.encrypt.DESUtils;
import com.melrerex.gzmetro.encrypt.EncryptUtils;
import com.melrerex.gzmetro.encrypt.RSAUtils;
import com.melrerex.gzmetro.enumSet.ServerMsg;
import com.melrerex.gzmetro.enumSet.SignType;
import com.melrerex.gzmetro.model.bean.AdvertisementBean;
import com.melrerex.gzmetro.model.bean.BannerBean;
import com.melrerex.gzmetro.model.bean.CodeDataBean;
import com.melrerex.gzmetro.model.bean.CustomJPBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.mpaas.MetroLogger;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.OfflineData;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.nps.RSAUtil;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.nps.SelfUpdateCountBean;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.security.Security;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.ImageLoaderUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineStationUtils;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UMengUtils;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.disklrucache.SimpleDiskCache;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.view.LockView;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.melrerex.gzmetro.widget.DialogFactory;
import com.melrerex.gzmetro.zxing.view.CodeUtils;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses mRootView and mActivity from BasePayPage; several handlers cast mActivity to
 * UIMainActivity, so the page must be hosted by that activity or those clicks throw a
 * ClassCastException.
 */
public class PayPageNPS extends BasePayPage {
    /**
     * Message codes for MyHandler: AUTO_REFRESH_QRCODE redraws the code and re-posts itself,
     * GET_QRCODE_DATA starts an upload or a fetch, QRCODE_REFRESH_ENBLE re-enables manual refresh
     * and CANCEL_PROCRESS dismisses mProgressDialog.
     */
    private static final int AUTO_REFRESH_QRCODE = 1001;
    private final static int GET_QRCODE_DATA = 1002;
    private static final int QRCODE_REFRESH_ENBLE = 1004;
    private static final int CANCEL_PROCRESS = 1005;

    /**
     * Incremented on every redraw that reaches code generation and reset to 0 after each
     * successful fetch with parsable card data.
     */
    private int recordAutoRefrsh = 0;//自动刷新的次数
    /**
     * Cleared by every getcode success response and restored either 6 seconds later by
     * QRCODE_REFRESH_ENBLE or by onPause; refreshCode sends GET_QRCODE_DATA only while it is true.
     */
    private boolean refreshable = true;//二维码是否可以刷新
    /**
     * Only 0 and 2 are assigned in this class: 2 when the offline record holds a user id or the
     * fetched card is not newer than the offline time, which makes getUserData append the offline
     * station block.
     */
    private int userStatus = 0;//用户进出状态(0:正常状态，1：未离线 2：离线)
    private AlertDialog dialog;
    /**
     * 是否有未补全的交易记录
     */
    private boolean hasSuprecord;
    private AlertDialog alertDialog;
    /**
     * Holds the pending-record prompt so its own button listeners can dismiss it.
     */
    private AlertDialog tipsDialog;

    /**
     * Makes isNeedLoad fetch the function list and banners once per page instance.
     */
    private boolean isNeedLoad = true;
    /**
     * Most recent notice from noNetWordDialog, tostDialog or tipsDialog; each new dialog replaces
     * the reference the OK listeners dismiss, and onDestroyView dismisses whichever is current.
     */
    private AlertDialog aDialog;
    /**
     * Card data used for drawing and for the temporary exit flow; set from a fresh fetch or from
     * the disk cache, and cleared in onResume whenever a status sync runs.
     */
    private NPSCodeData data;
    /**
     * Spinner for the code fetch, separate from mProgressDialog, which the upload and sign-status
     * calls open and CANCEL_PROCRESS closes.
     */
    private Dialog payProgressDialog;
    /**
     * Set to null in onDestroyView and onDestroy; sendEmptyMessage and removeMessages skip a null
     * handler, while getQCRHandler recreates it where a message must still arrive.
     */
    private Handler QCRHandler = new MyHandler();
    private CustomPopWindow popWindow;
    private Dialog mProgressDialog;
    /**
     * Last location from syncLocation; while null, getUserData sends its default location field.
     */
    private Location location;
    /**
     * True from showQrcodeLayout until the next viewController or onPause; redraws, the background
     * bitmap task and the screenshot alert do nothing while it is false.
     */
    private boolean isShowQRCode = false;//二维码界面是否显示

    /**
     * Ticket update time of the current card, copied just before tempQrcodeDialog compares it with
     * againTimsetamp.
     */
    private String timsetamp;//二维码数据的更新时间
    /**
     * Unix seconds from getTrueTimestamp, captured each time the temporary-code text is tapped.
     */
    private String againTimsetamp = "";//第二次获取时的时间戳
    /**
     * Latest code bitmap, written from the background task.
     */
    private Bitmap bitmap;
    private TextView tvSignName;
    //签约协议
    private ImageView ivSignLogo;
    //支付方式
    private LinearLayout llPayway;
    //当前选中的支付通道
    private NPSPayWayBean.DatasBean defaultBean;
    //默认支付方式
    private String payway = "";
    /**
     * Set true in showQrcodeLayout and false at the end of showLoginLayout; returned by isQrShow,
     * which gates refreshes on NetWork pushes.
     */
    public boolean isQrShow = false;
    /**
     * Marks a fetch started by refreshCode(true) so a successful response shows the refreshed
     * toast; onFailed and onFinish clear it.
     */
    private boolean isClickRefresh = false;
    //是否打开了临时码出站页面
    private boolean isOpenTempQRCode = false;

    private LinearLayout autoUpdate;
    private ImageView qrcodeImage;
    private TextView stateText;
    private TextView tempCode_tv;
    private TextView tvLastStation;
    private TextView qrcodeStatus;
    /**
     * Hosts the LockView overlay; panels go into statusContainer, which each panel switch clears
     * first, except the screenshot overlay that is laid on top.
     */
    private final FrameLayout topContainer;
    private final FrameLayout statusContainer;
    private Button btnImmediatelyOpen;
    private ScrollView rlImmediatelyOpen;
    /**
     * Shortcut slots filled by addFunctionView in list order; each shown slot keeps its
     * PayFunctionBean.DatasBean as view tag for its click listener.
     */
    private final LinearLayout function_1;
    private final LinearLayout function_2;
    private final LinearLayout function_3;
    private final LinearLayout function_4;
    private ImageView function_1_dot;
    private ImageView function_2_dot;
    private ImageView function_3_dot;
    private ImageView function_4_dot;
    private ImageView function_1_img;
    private ImageView function_2_img;
    private ImageView function_3_img;
    private ImageView function_4_img;
    private TextView function_1_tv;
    private TextView function_2_tv;
    private TextView function_3_tv;
    private TextView function_4_tv;
    /**
     * Banner images; configAdvertisement stores each AdvertisementBean.DataBean as the tag the
     * click listeners read.
     */
    private ImageView AdLeft;
    private ImageView AdRight;
    /**
     * Started in setVisible(true) and stopped in setVisible(false); its callback alerts only while
     * the QR panel is on screen.
     */
    private final ScreenShotListenManager screenShotListenManager;

    /**
     * Replaces the base root content with this page's layout and binds the views before anything
     * uses them, because initListener and setHasSuprecord touch views bound here. Cached shortcuts
     * and banners are shown first, then isNeedLoad starts the server loads and a pending offline
     * record is uploaded.
     */
    public PayPageNPS(Activity context) {
        super(context);
        // Clears whatever the base class put in the root so only this page's layout remains.
        mRootView.removeAllViews();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_pay_nps, null);
        mRootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // Bound to the page layout here and rebound to the QR panel's own status view by
        // showQrcodeLayout.
        qrcodeStatus = (TextView) view.findViewById(R.id.pay_status_tv);

        topContainer = (FrameLayout) view.findViewById(R.id.fragment_pay_top_contianer);
        statusContainer = (FrameLayout) view.findViewById(R.id.pay_status_container);

        // openState sets this button's text per open state and toggles the scroll panel that
        // contains it.
        btnImmediatelyOpen = (Button) view.findViewById(R.id.btn_immediately_open);
        //一键开通页面
        rlImmediatelyOpen = (ScrollView) view.findViewById(R.id.sv_immediately_open);
        //一键开通按钮
        btnImmediatelyOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //立即开通
                if (UserLoginInfoUtil.isLogined()) {
                    // Open state 0 leads to the pay-way signing screen and state 2 asks the server
                    // to re-check the signing; other states do nothing here. codetype is null
                    // until viewController or setVisible runs, and then neither branch matches.
                    if ("0".equals(codetype)) {
                        UMengUtils.onEvent("rideCode_open_click");
                        //跳转到签约页面
                        Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                        mActivity.startActivity(intent);
                    } else if ("2".equals(codetype)) {
                        syncSignStatus("Y");
                    }

                } else {
                    // Logged out: the login screen is opened for a result with Code.Request.LOGIN;
                    // onActivityResult in this class ignores it.
                    if (mActivity != null) {
                        mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
                    }
                }
            }
        });
        //app数据容器
        function_1 = (LinearLayout) view.findViewById(R.id.pay_function_1);
        function_2 = (LinearLayout) view.findViewById(R.id.pay_function_2);
        function_3 = (LinearLayout) view.findViewById(R.id.pay_function_3);
        function_4 = (LinearLayout) view.findViewById(R.id.pay_function_4);
        //小圆点
        function_1_dot = (ImageView) view.findViewById(R.id.pay_function_1_pic_dot);
        function_2_dot = (ImageView) view.findViewById(R.id.pay_function_2_pic_dot);
        function_3_dot = (ImageView) view.findViewById(R.id.pay_function_3_pic_dot);
        function_4_dot = (ImageView) view.findViewById(R.id.pay_function_4_pic_dot);
        //图片
        function_1_img = (ImageView) view.findViewById(R.id.pay_function_1_pic);
        function_2_img = (ImageView) view.findViewById(R.id.pay_function_2_pic);
        function_3_img = (ImageView) view.findViewById(R.id.pay_function_3_pic);
        function_4_img = (ImageView) view.findViewById(R.id.pay_function_4_pic);
        //文本
        function_1_tv = (TextView) view.findViewById(R.id.pay_function_1_name);
        function_2_tv = (TextView) view.findViewById(R.id.pay_function_2_name);
        function_3_tv = (TextView) view.findViewById(R.id.pay_function_3_name);
        function_4_tv = (TextView) view.findViewById(R.id.pay_function_4_name);
        //广告图
        AdLeft = (ImageView) view.findViewById(R.id.pay_bottom_pic_left);
        AdRight = (ImageView) view.findViewById(R.id.pay_bottom_pic_right);

        // Created before initListener, which registers the screenshot callback on it.
        screenShotListenManager = ScreenShotListenManager.newInstance(MetroApp.getAppInstance());
        initProgressDialog();
        initFunctionData();
        initAdData();
        initListener();
        // Restores the pending-record flag persisted by setHasSuprecord, so the red dot appears
        // before suprecordcount answers.
        setHasSuprecord(MetroSpUtils.getBoolean("key_hsa_suprecord", false));

        SpUtil.putString(mActivity, "istostdialog", "pay");//保存当前要进行的操作 重登ui更新ui
        isNeedLoad();
        uploadOfflineData();//首次进入检测是否离线上传
    }

    /**
     * Rebuilds the status panel from the stored open state. It first stops the redraw loop, marks
     * the QR panel hidden and hands brightness back to the system, so leaving the QR panel never
     * leaves a running loop or a bright screen. Every branch except state 1 with an empty lock
     * string shows the login panel, whose text and click action depend on codetype.
     */
    public void viewController() {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
        }
        isShowQRCode = false;
        changeAppBrightness(-1);
        if (UserLoginInfoUtil.isLogined()) {
            // Re-read on every call; with nothing stored the default 0 applies, so a new login
            // starts in the not-opened state.
            codetype = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr", "0");
            if ("1".equals(codetype)) {
                //开通，输入密码
                String localPws = SpUtil.getString(MetroApp.getAppInstance(), "pay_lock_str", "123");
                if (!TextUtils.isEmpty(localPws)) {
                    //已经设置
                    showLoginLayout();
                } else {
                    paySetPwLayer();
                }
            } else if ("0".equals(codetype)) {
                //未开通
                showLoginLayout();
            } else if ("2".equals(codetype)) {
                //签约中
                showLoginLayout();
            } else if ("3".equals(codetype)) {
                //解绑
                showLoginLayout();
            } else {
                showLoginLayout();
            }
        } else {
            //未登录
            showLoginLayout();
        }
    }

    //二维码超时后，获取缓存数据进行展示
    public void haveCacheData(String status) {

        // Fallback when a fresh code cannot be fetched: it reloads the last cached card JSON into
        // data and restarts the redraw loop on it.
        String cacheData = getCacheCardjson();
        String timeoutTips = "";
        // The status only picks the toast text used when no usable cache exists: timeout gives the
        // timeout tip, offline gives an empty text, any other value the network-problem text.
        if (CommonUtils.equals("timeout", status)) {
            timeoutTips = TipsUtils.getCodeTimeout();
        } else if (!CommonUtils.equals("offline", status)) {
            timeoutTips = mActivity.getResources().getString(R.string.pay_network_question);
        }
        if (!TextUtils.isEmpty(cacheData)) {
            //二维码数据
            Gson gson = new Gson();
            // Overwrites data with the cached copy even when that copy has no card data.
            data = gson.fromJson(cacheData, NPSCodeData.class);
            if (data == null || TextUtils.isEmpty(data.getCardData())) {
                Toast.show(MetroApp.getAppInstance(), timeoutTips);
            } else {
                // Inflates the QR panel only when it is not already shown, so an on-screen code
                // keeps its bound views.
                if (!isShowQRCode) {
                    showQrcodeLayout();
                }
                // Goes through getQCRHandler so the loop restarts even after the handler was
                // released.
                sendEmptyMessage(getQCRHandler(), AUTO_REFRESH_QRCODE);
            }
        } else {
            Toast.show(MetroApp.getAppInstance(), timeoutTips);
        }
    }

    /**
     * 登录 开通状态
     */
    private void showLoginLayout() {
        // 登录界面
        View loginLayer = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_login, null);
        LinearLayout loginImage = (LinearLayout) loginLayer.findViewById(R.id.fragment_pay_login);
        stateText = (TextView) loginLayer.findViewById(R.id.tv_pay_state);
        // Swaps the login panel into the status area; openState then sets its text and the
        // open-now panel for codetype.
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(loginLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        openState(codetype);
        loginImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click action per open state: 0 opens signing, 2 re-syncs the signing status, 3
                // and 4 re-sync and show a notice, 1 starts the ride code, and anything else shows
                // the abnormal-account notice.
                if (UserLoginInfoUtil.isLogined()) {
                    if ("0".equals(codetype)) {
                        //未开通，跳转开通页面
                        UMengUtils.onEvent("rideCode_open_click");
                        //跳转到签约页面
                        Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                        mActivity.startActivity(intent);
                    } else if ("2".equals(codetype)) {
                        //签约中，点击获取新状态，解决商户那边产生的错误信息，签约成功的情况
                        syncSignStatus("Y");
                    } else if ("1".equals(codetype)) {
                        MetroLogger.from("MetroCode","getCode","enterAndExit");
                        MetroLogger.click("MetroBussiness", "enterAndExit");
                        UMengUtils.onEvent("rideCode_get_data_click");
                        // Requires mActivity to be a UIMainActivity; ticketDatasBean is set by
                        // isTicket from the function list and may still be null here.
                        PayFunctionBean.DatasBean ticketDatasBean =
                                ((UIMainActivity) mActivity).ticketDatasBean;
                        // A pending unfinished trip blocks the code: the dialog's first button
                        // opens the consumption record screen with request code 1220, adding the
                        // ticket module extras when the ticket entry is known.
                        if (hasSuprecord) {
                            //有补录行程，提示，点击确认进入到补录行程
                            tipsDialog = DialogUtils.shouTipsDialog(mActivity, "提示", "您有行程" +
                                    "我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。",
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                    Intent intent = new Intent(mActivity, NPSConsumeRecordActivity.class);
                                    if (ticketDatasBean != null) {
                                        intent.putExtra("moduleurl", ticketDatasBean.getModuleurl());
                                        intent.putExtra("name", ticketDatasBean.getName());
                                        intent.putExtra("appType", ticketDatasBean.getApptype());
                                    }
                                    mActivity.startActivityForResult(intent, 1220);
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            }, true, "前往补登", "关闭");
                        } else {
                            // With network, refreshCode(false) fetches only while refreshable is
                            // true; without it, the cached code is shown and the no-network dialog
                            // explains why.
                            if (MetroApp.getAppUtil().isNetworkConnected()) {
                                //有网
                                refreshCode(false);
                            } else {
                                // An empty status makes haveCacheData use the network-problem text
                                // when there is no cache.
                                haveCacheData("");
                                noNetWordDialog();
                            }
                        }
                    } else if ("3".equals(codetype)) {
                        //绑定关系异常状态，该用户与当前运营商的绑定关系已经解除
                        //点击同步状态
                        syncSignStatus("Y");
                        tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                    } else if ("4".equals(codetype)) {
                        //停用状态
                        //点击同步状态
                        syncSignStatus("Y");
                        tostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                    } else {
                        tostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                    }
                } else {
                    if (mActivity != null) {
                        mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
                    }
                }
            }
        });
        // Marks the QR panel as gone for isQrShow and the NetWork push handling.
        isQrShow = false;
    }

    /**
     * Single-button notice; the reference is kept in aDialog so the listener and onDestroyView can
     * dismiss it, and any later dialog stored in aDialog replaces it.
     */
    private void noNetWordDialog() {
        aDialog = DialogFactory.exitDialog(mActivity, "", mActivity.getResources().getString(R.string
                .home_network_connection_2), mActivity.getResources().getString(R.string
                .common_ok_button), new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });
    }

    /**
     * 显示二维码界面
     */
    private void showQrcodeLayout() {
        // Swaps in the QR panel, raises brightness and binds the views that redraws and the bitmap
        // task write into; it has to run before a redraw because the handler updates tempCode_tv,
        // tvLastStation, qrcodeStatus and qrcodeImage.
        isShowQRCode = true;
        // Full brightness: changeAppBrightness maps 255 to a window brightness of 1.0f.
        changeAppBrightness(255);//亮屏
        View qrocdeLayer = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_showqrcode_nps, null);
        qrcodeStatus = (TextView) qrocdeLayer.findViewById(R.id.pay_status_tv);
        //出站离线提示
        tvLastStation = (TextView) qrocdeLayer.findViewById(R.id.tv_last_station);
        autoUpdate = (LinearLayout) qrocdeLayer.findViewById(R.id.pay_autoupdate_tv);
        tempCode_tv = (TextView) qrocdeLayer.findViewById(R.id.pay_tempcode_tv);// 无法出站显示二维码时间戳的地方
        qrcodeImage = (ImageView) qrocdeLayer.findViewById(R.id.pay_ticket_qrcode);
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(qrocdeLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // A tap first records the tap time, then checks the locally stored open state: only state
        // 1 enters the temporary exit flow, states 4 and 3 show notices, and anything else shows
        // the code-exception toast.
        tempCode_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeLocalType = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr");
                againTimsetamp = getTrueTimestamp();
                if ("1".equals(codeLocalType)) {
                    tempQrcodeDialog();
                } else if ("4".equals(codeLocalType)) {
                    tostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                } else if ("3".equals(codeLocalType)) {
                    tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                } else {
                    Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
                }
            }
        });
        // Manual refresh: forceRefresh true shows the spinner and is throttled by refreshable.
        autoUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCode(true);
            }
        });
        isQrShow = true;
        //显示支付方式
        llPayway = (LinearLayout) qrocdeLayer.findViewById(R.id.ll_payway);
        tvSignName = (TextView) qrocdeLayer.findViewById(R.id.tv_sign_name);
        ivSignLogo = (ImageView) qrocdeLayer.findViewById(R.id.iv_sign_logo);
        //支付方式
        if (defaultBean == null) {
            //从本地读取支付方式
            String signSet = MetroSpUtils.getString("key_default_bean", null);
            // With no stored pay way the method ends here, after all listeners are set, and the
            // pay-way row keeps its layout state.
            if (signSet == null) {
                return;
            }
            // Cached in the field; later calls reuse defaultBean until syncSignStatus replaces it.
            defaultBean = JSONUtil.fromJson(signSet, NPSPayWayBean.DatasBean.class);
        }

        // Channels 1 and 2 each set their logo, label and payway; any other channel leaves payway
        // unchanged and the row visible without a label, and a null channel hides the row.
        if (defaultBean != null) {
            //有支付方式
            if (defaultBean.getChannel() == null) {
                //签约的时候channel为空,隐藏支付方式
                llPayway.setVisibility(View.GONE);
            } else {
                llPayway.setVisibility(View.VISIBLE);
                if ("1".equals(defaultBean.getChannel())) {
                    //支付宝
                    ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_alipay));
                    tvSignName.setText("支付宝支付");
                    payway = "1";
                } else if ("2".equals(defaultBean.getChannel())) {
                    //微信
                    ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_wechat));
                    tvSignName.setText("微信支付");
                    payway = "2";
                }
            }
        }
    }

    /**
     * 初始化dialog
     */
    private void initProgressDialog() {
        // Cancelable with back but not by touching outside; the code fetch shows and hides it
        // through the spinner helper.
        payProgressDialog = new Dialog(mActivity, R.style.customProgressDialog);
        payProgressDialog.setCancelable(true);
        payProgressDialog.setCanceledOnTouchOutside(false);
        View progressDialogView = View.inflate(mActivity, R.layout.progress_dialog_view, null);
        payProgressDialog.setContentView(progressDialogView);
    }

    /**
     * 设置app界面数据
     *
     * @param datasBean
     */
    private void addFunctionView(PayFunctionBean datasBean) {
        // Only the first four entries are used, entry i driving slot i + 1; an entry whose ishome
        // is not 1 hides its slot, and slots past the end of a shorter list keep their current
        // visibility. Each shown slot stores its entry as tag for the click handler.
        if (datasBean != null && datasBean.getDatas() != null) {
            List<PayFunctionBean.DatasBean> datas = datasBean.getDatas();
            for (int i = 0; i < datas.size(); i++) {
                PayFunctionBean.DatasBean data = datas.get(i);
                if (i == 0) {
                    if (data.getIshome() == 1) {
                        function_1.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.getInstance(mActivity).displayImage(data.getPicurl(), function_1_img);
                        function_1_tv.setText(data.getName());
                        function_1.setTag(data);
                    } else {
                        function_1.setVisibility(View.GONE);
                    }
                } else if (i == 1) {
                    if (data.getIshome() == 1) {
                        function_2.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage
                                (data.getPicurl(), function_2_img);
                        function_2_tv.setText(data.getName());
                        function_2.setTag(data);
                    } else {
                        function_2.setVisibility(View.GONE);
                    }
                } else if (i == 2) {
                    if (data.getIshome() == 1) {
                        function_3.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage
                                (data.getPicurl(), function_3_img);
                        function_3_tv.setText(data.getName());
                        function_3.setTag(data);
                    } else {
                        function_3.setVisibility(View.GONE);
                    }
                } else if (i == 3) {
                    if (data.getIshome() == 1) {
                        function_4.setVisibility(View.VISIBLE);
                        ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage
                                (data.getPicurl(), function_4_img);
                        function_4_tv.setText(data.getName());
                        function_4.setTag(data);
                    } else {
                        function_4.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * app功能按钮点击事件
     *
     * @param datasBean 完整的实体数据
     */
    private void functionClick(PayFunctionBean.DatasBean datasBean) {
        // A moduleurl of # shows the coming-soon toast; other entries are copied into a
        // FunAppcationBean for UIMainActivity.handleMenuClick, and the + "" concatenations turn a
        // null name, url or picture into the text null.
        if (datasBean != null) {
            if ("#".equals(datasBean.getModuleurl())) {
                Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_coming_soon));
            } else {
                HomeMoreMenuBean.DataBean.FunAppcationBean funAppcationBean = new HomeMoreMenuBean
                        .DataBean.FunAppcationBean();
                funAppcationBean.setName(datasBean.getName() + "");
                funAppcationBean.setApptype(datasBean.getApptype());
                funAppcationBean.setNeedlogin(datasBean.isNeedlogin());
                funAppcationBean.setModuleurl(datasBean.getModuleurl() + "");
                funAppcationBean.setPicurl(datasBean.getPicurl() + "");
                UIMainActivity mtrVenusActivity = (UIMainActivity) mActivity;
                mtrVenusActivity.handleMenuClick(funAppcationBean);
            }

        }
    }

    /**
     * Wires the screenshot, banner and shortcut listeners once from the constructor; each listener
     * reads its data from the view tag at click time, so later calls to addFunctionView and
     * configAdvertisement need no re-registration.
     */
    private void initListener() {
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                if (isShowQRCode) {
                    alertScreenShot();
                }
            }
        });
        // A banner without a tag passes null and jumpAdClick does nothing.
        AdLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告跳转
                AdvertisementBean.DataBean dataBean = (AdvertisementBean.DataBean) v.getTag();
                jumpAdClick(dataBean);
            }
        });
        AdRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //广告跳转
                AdvertisementBean.DataBean dataBean = (AdvertisementBean.DataBean) v.getTag();
                jumpAdClick(dataBean);
            }
        });
        // Slots 1 to 3 require a network connection before dispatch; slot 4 dispatches directly.
        function_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                } else {
                    PayFunctionBean.DatasBean data = (PayFunctionBean.DatasBean) v.getTag();
                    functionClick(data);
                }
            }
        });
        function_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                } else {
                    PayFunctionBean.DatasBean data = (PayFunctionBean.DatasBean) v.getTag();
                    functionClick(data);
                }
            }
        });
        function_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                } else {
                    PayFunctionBean.DatasBean data = (PayFunctionBean.DatasBean) v.getTag();
                    functionClick(data);
                }
            }
        });
        function_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayFunctionBean.DatasBean data = (PayFunctionBean.DatasBean) v.getTag();
                functionClick(data);
            }
        });
    }

    /**
     * 广告点击事件 跳转
     *
     * @param dataBean
     */
    private void jumpAdClick(AdvertisementBean.DataBean dataBean) {
        // Copies the ad fields into a BannerBean for UIMainActivity.AdvertisementClick; the
        // concatenations turn null fields into the text null, while the picture url and author are
        // passed unchanged.
        BannerBean.DataBean bannerBean = new BannerBean.DataBean();
        if (dataBean != null) {
            bannerBean.setIsjump(dataBean.getIsjump() + "");
            bannerBean.setTitle(dataBean.getTitle() + "");
            bannerBean.setUrl(dataBean.getUrl() + "");
            bannerBean.setStation(dataBean.getStation() + "");
            bannerBean.setPicturl(dataBean.getPicturl());
            bannerBean.setAuthor(dataBean.getAuthor());
            UIMainActivity mtrVenusActivity = (UIMainActivity) mActivity;
            mtrVenusActivity.AdvertisementClick(bannerBean);
        }
    }

    /**
     * One-button notice with an empty title; the OK listener dismisses whatever aDialog refers to
     * at click time.
     */
    private void tostDialog(String message) {
        aDialog = DialogFactory.exitDialog(mActivity, "", message, mActivity.getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });
    }

    /**
     * Titled variant, used for the termination notice in pushPayMsg.
     */
    private void tostDialog(String title, String message) {
        aDialog = DialogFactory.exitDialog(mActivity, title, message, mActivity.getResources().getString(R.string.common_ok_button), new DialogFactory.OnBtnOKListener() {
            @Override
            public void onClick(View view) {
                aDialog.dismiss();
            }
        });
    }

    /**
     * Records an analytics event through MobclickAgent under the given key.
     */
    private void onClickEvert(Context context, String evertKey) {
        MobclickAgent.onEvent(context, evertKey);
    }

    /**
     * 查询开通状况
     *
     * @param codetype
     */
    private void openState(String codetype) {
        // Resets the open-now panel to hidden with the default button text before applying the
        // state, so leaving state 0 or 2 hides it again; a logged-out user sees the panel whatever
        // the state, and unknown states leave stateText as inflated.
        rlImmediatelyOpen.setVisibility(View.GONE);
        btnImmediatelyOpen.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
        if ("0".equals(codetype)) {
            rlImmediatelyOpen.setVisibility(View.VISIBLE);
            stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
        } else if ("1".equals(codetype)) {
            stateText.setText(mActivity.getResources().getString(R.string.pay_enter_exit));
        } else if ("2".equals(codetype)) {
            rlImmediatelyOpen.setVisibility(View.VISIBLE);
            //签约中要显示的样式
            btnImmediatelyOpen.setText(mActivity.getResources().getString(R.string.pay_signing_state));
            stateText.setText(mActivity.getResources().getString(R.string.pay_signing_state));
        } else if ("3".equals(codetype)) {
            stateText.setText(mActivity.getResources().getString(R.string.pay_unbind_state));
        } else if ("4".equals(codetype)) {
            stateText.setText(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
        }
        if (!UserLoginInfoUtil.isLogined()) {
            rlImmediatelyOpen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 缓存二维码相关数据
     *
     * @param json
     */
    private void CacheCardjson(String json) {
        // Stores the raw card JSON under the fixed key read by getCacheCardjson; without a cache
        // client nothing is stored, and a write failure is only printed.
        SimpleDiskCache cache = MetroApp.getAppUtil().getCacheClient();
        if (cache != null) {
            try {
                cache.put("qrcode_data_json_nps", json);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取二维码相关数据
     *
     * @return
     */
    private String getCacheCardjson() {
        // Returns null when there is no cache client, no entry or the read throws, so callers
        // treat null and empty alike.
        SimpleDiskCache cache = MetroApp.getAppUtil().getCacheClient();
        String cacheJosn = null;
        if (cache != null) {
            try {
                SimpleDiskCache.StringEntry stringEntry = cache.getString("qrcode_data_json_nps");
                if (stringEntry != null) {
                    cacheJosn = stringEntry.getString();
                    return cacheJosn;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cacheJosn;
    }

    /**
     * 生成临时码
     */
    private void tempQrcodeDialog() {
        // Picks the text and behaviour of the temporary exit dialog from the current card: status
        // 01 asks for the entry station, other statuses ask for the last exit station unless the
        // code was used within 20 minutes of the tap, which turns the dialog into a plain notice.
        // Dialogs that lead to station selection are also limited by the stored self-help history.
        String orderTips = "";
        boolean needConfim = false;
        if (data == null) {
            Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
        } else {
            String confimName = "";
            //不能再次进站临时码
            if ("01".equals(data.getCardStatus())) {
                confimName = "补录进闸车站";
                orderTips = "您本次车程无进闸信息，需补录进闸车站后方可出闸。如有疑问，请咨询车站工作人员。";
                needConfim = false;
            } else {
                confimName = mActivity.getResources().getString(R.string.pay_next_step);
                timsetamp = data.getTicketupdatetime();
                orderTips = "进出闸信息不完整，请按下一步输入您上次出站车站。";
                // The difference is compared with 20 * 60, so both values are used as seconds.
                // Example: update time T and tap time T + 600 give 600, below 1200, so needConfim
                // becomes true and the confirm button does nothing.
                if (!TextUtils.isEmpty(timsetamp) && !TextUtils.isEmpty(againTimsetamp)) {
                    long getTime = TimeUtils.getTimeSecond(timsetamp, "yyyy-MM-dd HH:mm:ss");
                    long aginTime = Long.parseLong(againTimsetamp) - getTime;
                    if (aginTime < 20 * 60) {
                        orderTips = "乘车码在本站20分钟内已进闸使用，请立即咨询车站工作人员。";
                        needConfim = true;
                    }
                }
            }
            // Only dialogs that lead to station selection are checked against the history under
            // key_self_help_count.
            if (!needConfim) {
                //初始化计算次数集合
                List<SelfUpdateCountBean> update = new ArrayList<>();
                //当前日期
                Calendar cale = Calendar.getInstance();
                //月
                int month = cale.get(Calendar.MONTH) + 1;
                //日
                int day = cale.get(Calendar.DAY_OF_MONTH);
                //判断次数
                String msg = "";
                String selfCount = MetroSpUtils.getString("key_self_help_count", "");
                try {
                    if (!TextUtils.isEmpty(selfCount)) {
                        Gson gson = new Gson();
                        List<SelfUpdateCountBean> datas = gson.fromJson(selfCount, new TypeToken<List<SelfUpdateCountBean>>
                                () {
                        }.getType());
                        // The loop stops at the first deciding entry: an entry from another month
                        // clears the stored history and allows the flow, while a list of three or
                        // more entries or an entry for today blocks it with a toast. Example:
                        // entries for days 3 and 9 of this month with today the 9th: the first
                        // passes, the second matches today and blocks.
                        for (SelfUpdateCountBean data : datas) {
                            if (month != data.getMonth()) {
                                //不是本月信息，直接消除本月信息
                                MetroSpUtils.remove("key_self_help_count");
                                msg = "";
                                break;
                            }
                            //是否大于三次
                            if (datas.size() >= 3) {
                                msg = "您已经超出每天使用一次/每月使用三次自助出站限制，请联系车站工作人员处理。";
                                break;
                            }
                            if (day == data.getDay()) {
                                //已经存在计算次数
                                msg = "您已经超出每天使用一次/每月使用三次自助出站限制， " +
                                        "请联系车站工作人员处理。";
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.show(mActivity, msg);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is swallowed, so a corrupt history does not block the
                    // dialog.
                    e.getMessage();
                }
            }
            // Reached when the history allows the flow and whenever needConfim is true; the
            // confirm button only acts when needConfim is false.
            tipsDialog(orderTips, confimName, "关闭", needConfim);
        }
    }

    /**
     * 设置密码
     */
    private void paySetPwLayer() {
        // 设置密码界面
        View setPwLayer = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_setpassword, null);
        // Shows the set-password panel; its button overlays a LockView through verifyPw, and
        // hiding the lock view re-runs viewController to pick the next panel.
        TextView topayBtn = (TextView) setPwLayer.findViewById(R.id.pay_set_password_tv);
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(setPwLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        topayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyPw();
            }
        });
    }

    /**
     * Shows the exit-success panel after a push reports an exit trade; the shared layout's
     * checkbox is hidden, and closing the panel re-runs viewController, which stops the redraw
     * loop and shows the login panel for most states.
     */
    private void exitStationSuccess() {
        View exitSuccessLayer = View.inflate(MetroApp.getAppInstance(), R.layout.pay_enter_success_tip, null);
        TextView exitTitle = (TextView) exitSuccessLayer.findViewById(R.id.pay_tips_title);
        exitTitle.setText(R.string.pay_temp_exit_success_tips_title);
        TextView colseBtn = (TextView) exitSuccessLayer.findViewById(R.id.pay_enter_success_close);
        TextView payInfoBtn = (TextView) exitSuccessLayer.findViewById(R.id.pay_exit_pay_info);
        TextView tips_content = (TextView) exitSuccessLayer.findViewById(R.id.pay_tips_content);
        CheckBox checkBox = (CheckBox) exitSuccessLayer.findViewById(R.id.pay_tips_checkbox);
        checkBox.setVisibility(View.GONE);
        if (topContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.addView(exitSuccessLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        colseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(exitSuccessLayer);
                viewController();
            }
        });
    }

    /**
     * Each call adds a new LockView above the top container, and its hide callback re-renders the
     * status panel.
     */
    private void verifyPw() {
        LockView lockView = new LockView(MetroApp.getAppInstance());
        if (topContainer != null) {
            topContainer.addView(lockView);
        }
        lockView.setHideListener(new LockView.OnHideListener() {

            @Override
            public void onHide() {
                viewController();
            }
        });// 支付密码验证
    }

    /**
     * 出闸提示弹框
     */
    private void tipsDialog(String tipsInfo, final String confirmName, String cancleName, final boolean
            isOutState) {
        // Confirm opens NewStationChooseActivity with the card status and the forNpsTemp flag and
        // sets isOpenTempQRCode, so the next onResume fetches a new code instead of rebuilding the
        // panel; with null data or isOutState true, confirm returns without dismissing. An
        // exception while building the dialog is only printed.
        try {
            aDialog = DialogFactory.qrCodeDialog(mActivity, tipsInfo, confirmName, cancleName, isOutState, new
                    DialogFactory.OnBtnOKListener() {
                        @Override
                        public void onClick(View view) {
                            if (data == null || isOutState) {
                                return;
                            } else {

                                Intent intent = new Intent(mActivity, NewStationChooseActivity.class);
                                intent.putExtra("codeType", data.getCardStatus());
                                intent.putExtra("forNpsTemp", true);
                                mActivity.startActivity(intent);
                                isOpenTempQRCode = true;
                                aDialog.dismiss();


                            }

                        }
                    }, new DialogFactory.OnBtnCancleListener() {
                        @Override
                        public void onClick(View view) {
                            if (aDialog != null) {
                                aDialog.dismiss();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取二维码数据
     *
     * @param cardData
     * @return
     */
    private String getQrCodeStr(String cardData) {
        /**
         * 头部信息
         */
        String headInfo = cardData.substring(0, 12);
        // The card data splits after 12 hex digits into the head and industry blocks, so it must
        // hold at least 12 characters. The signed message is head, industry and a freshly built
        // user block, in that order; the user block is built once and reused below, because it
        // carries the current time and a second build could differ from what was signed.
        String industryData = cardData.substring(12);
        String userData = getUserData();
        byte[] byteSign = CommonUtils.concatArrays(CommonUtils.hexString2byte(headInfo),
                CommonUtils.hexString2byte(industryData), CommonUtils.hexString2byte(userData));

        // 组装最终二维码
        QrCode qrCode = new QrCode();
        // QrCode parses the head block, and its algorithm value chooses the signature scheme.
        qrCode.setHeadInfo(cardData.substring(0, 12));
        qrCode.setIndustryData(cardData.substring(12));
        String userPrivatekeySign = "";
        // Private key stored per user id by getcodeData; an empty string is used when none is
        // stored.
        String userPrivatekey = MetroSpUtils.getString(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), "");
        try {

            // Algorithm 01 signs with SM2 and every other value with RSA; if signing throws, the
            // exception is printed and the code is built with an empty signature.
            if ("01".equals(qrCode.getAlgorithm())) {
                // SM2国密算法
                byte[] sign = Sm2Utils.setSm2(byteSign, userPrivatekey);
                userPrivatekeySign = CommonUtils.byte2hexString(sign);

            } else {
                // 默认RSA签名算法
                userPrivatekeySign = CommonUtils.byte2hexString(RSAUtil.sign(byteSign, userPrivatekey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Final layout: card data, user block and signature, all hex. The first four hex digits,
        // two bytes, become characters through the platform default charset and stay plain; the
        // rest is Base64 encoded with line breaks stripped, since Base64.DEFAULT inserts them.
        String qrCodeNoBytes = cardData + userData + userPrivatekeySign;
        String finalbytesBef4 = new String(CommonUtils.hexString2byte(qrCodeNoBytes.substring(0, 4)));
        String finalbytesAfter4 = android.util.Base64.encodeToString(CommonUtils.hexString2byte(qrCodeNoBytes
                .substring(4)), android.util.Base64.DEFAULT).replaceAll("\r|\n", "");
        String qrStr = finalbytesBef4 + finalbytesAfter4;
        return qrStr;
    }

    /**
     * 组装最后用户数据UserData
     *
     * @return
     */
    public String getUserData() {
        // Builds the user block as hex fields in a fixed order: time, bt flag, pay type, location,
        // update flag with an optional station, then the custom-data length with optional data.
        // With the values set here the bt address, device number and custom data are never
        // appended. Example: payway 1, no location and userStatus 0 give time + 00 + 04 + the
        // default location + 00 + 00.
        String btFlag = "00";
        String btAddress = "";
        String btDeviceNum = "";
        String userLocation = "0000000000000000";
        String userUpdateFlag = "00";
        String userUpdateStation = "";
        String userDefineLength = "00";
        String userDefineData = "";

        // 获取定位数据
        if (location != null) {
            // The default location is replaced only after syncLocation has produced a result.
            userLocation = assembleLocation(location.getLongitude(), location.getLatitude());
        }

        // 用户离线查询状态
        if (userStatus == 2) {
            // The offline state adds update flag 02 and the offline station code, or 0000 when
            // that code is null.
            userUpdateFlag = "02";
            userUpdateStation = QcOfflineUtils.getOffData().getStationCode();
            if (userUpdateStation == null) {
                userUpdateStation = "0000";
            }

        }
        // 支付类型
        String payType = "ff";
        // Pay type follows payway from showQrcodeLayout: 1 gives 04, 2 gives 03, anything else ff.
        if ("1".equals(payway)) {
            payType = "04";
        } else if ("2".equals(payway)) {
            payType = "03";
        }
        // 组装最后用户数据UserData
        // 创建时间
        String timeStamp = Integer.toHexString(Integer.valueOf(getTrueTimestamp())).toUpperCase();

        // The time field is the true-time seconds as uppercase hex without padding, and
        // Integer.valueOf throws for values outside the int range. Example: 255 seconds would give
        // FF.
        String userData = timeStamp + btFlag;
        if (!"00".equals(btFlag)) {
            userData += btAddress + btDeviceNum;
        }

        userData += payType + userLocation + userUpdateFlag;
        if (!"00".equals(userUpdateFlag)) {
            userData += userUpdateStation;
        }
        userData += userDefineLength;
        // The custom-length field is parsed as hex; 00 means no custom data follows.
        if (Integer.valueOf(userDefineLength, 16) == 0) {

        } else {
            userData += userDefineData;
        }

        return userData;
    }

    /**
     * 组装经纬度
     *
     * @param lon
     * @param lat
     * @return
     */
    private String assembleLocation(double lon, double lat) {
        // Each coordinate becomes thousandths of a minute truncated toward zero, longitude first,
        // then bytes and hex. Example: longitude 113.5 gives 113.5 * 60 * 1000 = 6810000. On any
        // conversion failure the default string is returned.
        String location = "0000000000000000";
        int a = (int) (lon * 60 * 1000);
        int b = (int) (lat * 60 * 1000);
        try {

            location = CommonUtils.byte2hexString(CommonUtils.intToByteArray(a))
                    + CommonUtils.byte2hexString(CommonUtils.intToByteArray(b));

        } catch (Exception exception) {
        }
        return location;
    }

    /**
     * 离线数据上传响应 和二维码 的使用次数上传
     *
     * @param
     */
    private void uploadOfflineData() {
        // Uploads the pending offline trip record, then on success marks it uploaded and fetches a
        // new code. It first hides the fetch spinner, and returns silently without network,
        // without a logged-in user, or when there is no record with a user id.
        UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
        boolean isNetWork = MetroApp.getAppUtil().isNetworkConnected();
        if (!isNetWork) {
            return;
        }
        final String userId = UserLoginInfoUtil.getUserId();
        //如果未登录 不上传
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        JSONObject json = null;
        OfflineData offData = QcOfflineUtils.getOffData();
        //如果数据不为空
        if (offData == null || offData.getUserid() == null) {
            return;
        }
        try {
            // The isUpload field is removed from the payload; if the JSON conversion fails, json
            // stays null and is still passed on.
            json = new JSONObject(JSONUtil.toJson(offData));
            json.remove("isUpload");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://appqr.metro.example/ncarqc/finishtrip";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        // assembleRequest packs the body and keeps the secret that decryptJson needs for the
        // response.
        final RequestData requestData = NoUtils.assembleRequest(json, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        final long startReqTime = System.currentTimeMillis();
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                // Opens mProgressDialog, which both onSucceed and onFailed close through
                // CANCEL_PROCRESS.
                openProgress("正在上传数据，请稍后", true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Map<String, String> offlineMap = new HashMap<String, String>();
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(),
                        requestData.getSecret());
                ServerMsg enumResult = ServerMsg.getEnumByKey(responseData.getCode());
                switch (enumResult) {
                    // Success marks the offline record uploaded and then calls refreshCode(false),
                    // which fetches only while refreshable is true.
                    case 请求成功:
                        //删除已经上传的离线数据
                        //清除文件数据
                        QcOfflineUtils.changeOffData(true);
                        //上传成功，进行二维码定时获取
                        refreshCode(false);
                        //成功
                        offlineMap.put(UMengUtils.getStatus("nqrcode_online_update"), "success");
                        break;
                    // Any other server code shows a retry dialog with the server message; retry
                    // repeats the whole upload and cancel just closes the progress dialog.
                    default:
                        //失败
                        dialog = DialogUtils.shouTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(),
                                "交易数据上传失败，原因：" + responseData.getMsg() + "。" +
                                        "请联系车站工作人员处理。",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        uploadOfflineData();
                                        dialog.dismiss();
                                    }
                                }, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                                        dialog.dismiss();
                                    }
                                }, true, "重试", "取消");
                        //失败 失败理由
                        offlineMap.put(UMengUtils.getStatus("nqrcode_online_update"), "fail");
                        offlineMap.put(UMengUtils.getFailReason("nqrcode_online_update"), enumResult.getKey());

                }
                //时间
                String timeCost = String.valueOf((System.currentTimeMillis() - startReqTime));
                // 耗时
                offlineMap.put(UMengUtils.getResponseTime("nqrcode_online_update"), timeCost);
                // Each outcome records an analytics event with status, reason and the milliseconds
                // since the request was queued.
                UMengUtils.onEvent("nqrcode_online_update", offlineMap);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                // Network failures offer the same retry and cancel choices as a server error.
                super.onFailed(what, response);
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                //上传数据失败   重试按钮
                dialog = DialogUtils.shouTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(),
                        "网络错误,请重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                uploadOfflineData();
                                dialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                                dialog.dismiss();
                            }
                        }, true, "重试", "取消.");
                Map<String, String> map = new HashMap<String, String>();
                map.put(UMengUtils.getStatus("nqrcode_online_update"), "fail");
                map.put(UMengUtils.getFailReason("nqrcode_online_update"), UMengUtils.error(response));
                map.put(UMengUtils.getResponseTime("nqrcode_online_update"), String.valueOf(System
                        .currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_online_update", map);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);

            }
        });
    }

    /**
     * 判断是否有未补登的行程
     */
    private void suprecordcount() {
        // Asks the server how many trips await completion and sets hasSuprecord from supcount > 0;
        // it does nothing offline or logged out, and a parse failure or non-success code leaves
        // the flag unchanged.
        boolean isNetWork = MetroApp.getAppUtil().isNetworkConnected();
        if (!isNetWork) {
            return;
        }
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> object = new HashMap<String, String>();
        object.put("userid", userId);//用户id
        String url = "https://appqr.metro.example/ncarqc/suprecordcount";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(object, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(),
                        requestData.getSecret());
                ServerMsg enumResult = ServerMsg.getEnumByKey(responseData.getCode());
                switch (enumResult) {
                    case 请求成功:
                        //data解析
                        try {
                            JSONObject sub = new JSONObject(responseData.getData());
                            int count = sub.getInt("supcount");
                            if (count > 0) {
                                //true未补登行程
                                setHasSuprecord(true);
                            } else {
                                setHasSuprecord(false);
                            }
                        } catch (Exception e) {
                            //解析失败时保持原状态
                        }
                        break;

                    default:

                        break;

                }

            }

        });
    }

    /**
     * Fetches fresh card data with force Y for this user and device. The spinner shows on start
     * and onFinish closes it; onSucceed re-enables manual refresh 6 seconds later on every path,
     * and onFailed falls back to the cached code.
     */
    private void getcodeData() {
        final long startReqTime = System.currentTimeMillis();
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userId);
        map.put("deviceid", NativeUtils.getAndroidID());
        map.put("device_type", "android");
        map.put("force", "Y");
        String url = "https://appqr.metro.example/ncarqc/getcode";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(map, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, true);

            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Map<String, String> getCodeDataMap = new HashMap<String, String>();
                // Blocks manual refresh until QRCODE_REFRESH_ENBLE, whether or not the response is
                // a success.
                refreshable = false;
                try {
                    ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData
                            .getSecret());
                    ServerMsg enumResult = ServerMsg.getEnumByKey(responseData.getCode());
                    switch (enumResult) {
                        // The QR panel is shown before the data is parsed, so the handler's view
                        // fields are bound when AUTO_REFRESH_QRCODE arrives.
                        case 请求成功:
                            //展示二维码界面
                            showQrcodeLayout();
                            NPSCodeData codeData = JSONUtil.fromJson(responseData.getData(), NPSCodeData.class);

                            if (codeData != null) {
                                //二维码数据更新时间
                                long offTime = TimeUtils.getTimeSecond(codeData.getTicketupdatetime(), "yyyy-MM-dd HH:mm:ss");
                                // Card data counts as current only if its parsed update time is
                                // later than the stored offline time; then it is cached, becomes
                                // data, and its private key, card string and buffer are stored for
                                // signing and the bitmap task. Otherwise data is left as it was
                                // and the user is marked offline.
                                if (offTime > QcOfflineUtils.getOfflineTime()) {
                                    //在线
                                    CacheCardjson(responseData.getData());
                                    data = codeData;
                                    MetroSpUtils.put(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), codeData.getUserperkey());
                                    String dataStr = codeData.getCardData();
                                    MetroSpUtils.put(Param.KEY_CODE_DATA_NPS + UserLoginInfoUtil.getUserId(), dataStr);
                                    MetroSpUtils.put("key_code_data_buffer_nps", codeData.getBuffer());
                                    LoggerFactory.getTraceLogger().debug("gzMetro", "获取二维码数据：" + dataStr);
                                    //重置状态
                                    userStatus = 0;
                                    //清空数据
                                    QcOfflineUtils.cleanData();
                                } else {
                                    // The retry button calls refreshCode(true), which is refused
                                    // with a toast until refreshable is restored.
                                    userStatus = 2;
                                    //弹框告知，请重试，或联系车站工作人员处理
                                    dialog = DialogUtils.shouTipsDialog(mActivity, TipsUtils
                                            .getOfflineUploadFailTitle(), "请重试,或联系车站工作人员处理。", new View
                                            .OnClickListener
                                            () {

                                        @Override
                                        public void onClick(View v) {
                                            refreshCode(true);
                                        }
                                    }, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                                            dialog.dismiss();
                                        }
                                    }, true, "重试", "取消");
                                }
                                // Restarts the redraw loop in both branches, on the new data or on
                                // the previous data.
                                recordAutoRefrsh = 0;
                                sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);
                                if (isClickRefresh) {
                                    Toast.show(MetroApp.getAppInstance(), "刷新成功!");
                                }
                            }
                            //成功
                            getCodeDataMap.put(UMengUtils.getStatus("nqrcode_code"), "success");
                            break;
                        default:
                            // Server errors still restart the redraw loop so a previously loaded
                            // code keeps refreshing.
                            sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);
                            if (!TextUtils.isEmpty(responseData.getMsg())) {
                                Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                            }
                            //失败
                            getCodeDataMap.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                            //失败理由
                            getCodeDataMap.put(UMengUtils.getFailReason("nqrcode_code"), enumResult.getKey());
                            break;
                    }
                    //时间
                    String timeCost = String.valueOf((System.currentTimeMillis() - startReqTime));
                    // 耗时
                    getCodeDataMap.put(UMengUtils.getResponseTime("nqrcode_code"), timeCost);
                    UMengUtils.onEvent("nqrcode_code", getCodeDataMap);
                } catch (Exception e) {
                    // A decrypt or parse exception falls back to the cached code.
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                    haveCacheData("");
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string
                            .pay_get_code_fail_message));
                    MetroLogger.event("MetroCode","getCode", MetroLogger.getMap("successOrFail",
                            "fail","reason","dataParseError"));
                }
                // Uses getQCRHandler so the re-enable still arrives if the handler was released
                // meanwhile.
                getQCRHandler().sendEmptyMessageDelayed(QRCODE_REFRESH_ENBLE, 6 * 1000);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                //失败 异常展示
                Map<String, String> getCodeDataMap = new HashMap<String, String>();
                //失败
                getCodeDataMap.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                //失败理由
                getCodeDataMap.put(UMengUtils.getFailReason("nqrcode_code"), UMengUtils.error(response));
                //时间
                String timeCost = String.valueOf((System.currentTimeMillis() - startReqTime));
                // 耗时
                getCodeDataMap.put(UMengUtils.getResponseTime("nqrcode_code"), timeCost);
                UMengUtils.onEvent("nqrcode_code", getCodeDataMap);
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                isClickRefresh = false;
                // Socket timeouts and unknown-host errors count as timeout for the fallback toast;
                // other failures use the network-problem text.
                haveCacheData(response.getException() instanceof SocketTimeoutException || response.getException() instanceof UnKnownHostError ? "timeout" : "");
            }

            @Override
            public void onFinish(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                isClickRefresh = false;
                long timeCost = System.currentTimeMillis() - startReqTime;
                MetroLogger.event("MetroCode", "getCode", MetroLogger.getMap("timeCost", timeCost / 1000 +
                        ""));
            }
        });

    }

    /**
     * 更改支付方式
     */
    private void changeSignType() {
        // Requests a switch from channel 1 to channel 2 for the user; a non-success server code is
        // only shown as a toast, network failures are ignored, and onFinish closes the progress
        // dialog.
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> object = new HashMap<String, String>();
        object.put("oldchannel", "1");//老通道
        object.put("newchannel", "2");//新通道
        object.put("userid", userId);//用户id
        String url = "https://appqr.metro.example/ncarqc/changesigntype";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(object, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在申请中...", false);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(),
                        requestData.getSecret());
                ServerMsg enumResult = ServerMsg.getEnumByKey(responseData.getCode());
                switch (enumResult) {
                    case 请求成功:
                        break;
                    default:
                        if (!TextUtils.isEmpty(responseData.getMsg())) {
                            Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                        }
                        break;

                }

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);

            }
        });
    }

    /**
     * 获取网络时间
     *
     * @return
     */
    public String getTrueTimestamp() {
        // Returns Unix seconds rounded to the nearest second. Until TrueTime is initialized it
        // starts an init task and uses the device clock. Example: 1499 ms gives (500 + 1499) /
        // 1000 = 1, and 1500 ms gives 2.
        long timestamp;
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
            timestamp = new Date().getTime();
        } else {
            timestamp = TrueTime.now().getTime();
        }
        return String.valueOf((500L + timestamp) / 1000L);
    }

    /**
     * 同步签约状态
     * 同时更新支付方式
     */
    private void syncSignStatus(String isRefresh) {
        // Reads the user's signing list, picks the pay way to show, persists it and updates
        // is_open_qcr; the force flag comes from the caller and forceapi is N. Success also clears
        // isNeedSyncStatus so onResume stops syncing.
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> object = new HashMap<String, String>();
        object.put("userid", userId);
        //Force=”Y”：强制刷新，立即调商户接口
        object.put("force", isRefresh);
        //是否强制调用商户接口
        object.put("forceapi", "N");
        String url = "https://appqr.metro.example/ncarqc/getsigntype";
        Request<JSONObject> request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(object, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        CallServer.getInstance().request(2151, request, new OnResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                openProgress("正在请求数据，请稍后", false);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                ResponseData responseData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(),
                        requestData.getSecret());
                ServerMsg enumResult = ServerMsg.getEnumByKey(responseData.getCode());
                switch (enumResult) {
                    case 请求成功:
                        //处理签约返回集合
                        /**
                         * 该处需要保存默认的签约信息
                         */
                        String tempIsdefault = responseData.getData();
                        // The data is a bare array, wrapped into an object with a datas field so
                        // it parses into NPSPayWayBean.
                        tempIsdefault = "{\"datas\":" + tempIsdefault + "}";
                        LoggerFactory.getTraceLogger().debug("gzMetro", "datas数据: " + tempIsdefault);
                        NPSPayWayBean signBeans = JSONUtil.fromJson(tempIsdefault, NPSPayWayBean.class);
                        //遍历看哪个是默认的
                        List<NPSPayWayBean.DatasBean> signList = signBeans.getDatas();
                        if (signList != null) {
                            //被选中的对象
                            NPSPayWayBean.DatasBean tempBean = null;
                            //默认已选中的对象
                            for (NPSPayWayBean.DatasBean data : signList) {
                                if ("Y".equals(data.getIsdefault())) {
                                    tempBean = data;
                                }
                            }
                            if (tempBean == null) {
                                //没有默认的，取已签约的
                                for (NPSPayWayBean.DatasBean data : signList) {
                                    if (!"".equals(data.getSignstatus()) && !"unsign".equals(data.getSignstatus
                                            ())) {
                                        tempBean = data;
                                    }
                                }
                            }
                            if (tempBean != null) {
                                //二维码界面显示信息
                                defaultBean = tempBean;
                            } else {
                                defaultBean = new NPSPayWayBean.DatasBean();
                            }
                            //保存到sp
                            MetroSpUtils.put("key_default_bean", JSONUtil.toJson(defaultBean));
                            // This local codetype shadows the field; the field picks up the new
                            // value when viewController reads the preference again.
                            String codetype = SignType.getStatusByKey(defaultBean.getSignstatus());
                            String qrState = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr", "");
                            //标记签约状态已同步
                            SpUtil.putBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", false);
                            //更改签约状态
                            if (!qrState.equals(codetype)) {
                                SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", codetype);
                                viewController();
                            }
                        }
                        break;

                    default:
                        if (!TextUtils.isEmpty(responseData.getMsg())) {
                            Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                        }
                        break;
                }


            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {

            }

            @Override
            public void onFinish(int what) {
                // Closes the progress dialog after every outcome, including failures that onFailed
                // ignores.
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);

            }
        });
    }

    /**
     * 初始化app功能数据
     */
    private void initFunctionData() {
        // Renders shortcuts from the cached function list, which getFunctionList stores already
        // wrapped in a datas object; with no entry the first two slots and both banners show as
        // placeholders, and an empty cached string changes nothing.
        SimpleDiskCache cache = MetroApp.getAppUtil().getCacheClient();
        if (cache != null) {
            SimpleDiskCache.StringEntry stringEntry = null;
            try {
                stringEntry = cache.getString("https://appv3.metro.example/api/carqc/getappaction");
                if (stringEntry != null) {
                    String cacheJson = stringEntry.getString();
                    if (!TextUtils.isEmpty(cacheJson)) {
                        Gson gson = new Gson();
                        PayFunctionBean payFunctionBean = gson.fromJson(cacheJson, PayFunctionBean.class);
                        isTicket(payFunctionBean);
                        addFunctionView(payFunctionBean);
                    }
                } else {
                    //显示默认View
                    function_1.setVisibility(View.VISIBLE);
                    function_2.setVisibility(View.VISIBLE);
                    AdLeft.setVisibility(View.VISIBLE);
                    AdRight.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断数据是否包含ticket
     * 如果包含，则补登页面跳转至通用功能页
     *
     * @param datasBean
     */
    public void isTicket(PayFunctionBean datasBean) {
        // The entry whose code is ticket, ignoring case, becomes UIMainActivity.ticketDatasBean
        // and its moduleurl is stored under key_ticket_path; with several matches the last wins.
        if (datasBean != null && datasBean.getDatas() != null) {
            List<PayFunctionBean.DatasBean> datas = datasBean.getDatas();
            for (PayFunctionBean.DatasBean data : datas) {
                if ("ticket".equalsIgnoreCase(data.getCode())) {
                    UIMainActivity activity = (UIMainActivity) mActivity;
                    activity.ticketDatasBean = data;
                    MetroSpUtils.put("key_ticket_path", data.getModuleurl());
                }
            }

        }
    }

    /**
     * Loads shortcuts and banners from the server on the first call only; later calls from
     * setVisible do nothing.
     */
    public void isNeedLoad() {
        if (isNeedLoad) {
            getFunctionList();
            getAdvertisement();
            isNeedLoad = false;
        }

    }

    /**
     * 获取app 跳转数据
     */
    private void getFunctionList() {
        // The parameter JSON is DES encrypted with a fresh secret, the secret is RSA encrypted
        // into appkey, and the ciphertext is signed; if either RSA step throws, that field is sent
        // empty. Only a response with code 10000 and data is decoded, rendered and cached under
        // the request URL as key.
        HashMap<String, String> params = new HashMap<>();
        String userId = UserLoginInfoUtil.getUserId();
        params.put("userid", userId);
        params.put("device_type", "android");
        params.put("timestamp", EncryptUtils.getTimestamp() + "");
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
        Request<String> stringRequest = NoUtils.createStringRequest("https://appv3.metro.example/api/carqc/getappaction", RequestMethod.POST);
        stringRequest.add("appkey", appkey);
        stringRequest.add("p", p);
        stringRequest.add("sign", sign);
        CallServer.getInstance().request(2162, stringRequest, new
                SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String result = response.get();
                        Gson gson = new Gson();
                        if (!TextUtils.isEmpty(result)) {
                            CodeDataBean dataBean = null;
                            try {
                                dataBean = gson.fromJson(result, CodeDataBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                //服务器关闭
                                LoggerFactory.getTraceLogger().debug("gzMetro", "服务器关闭");

                            }
                            if (dataBean != null && dataBean.getData() != null && dataBean
                                    .getCode() == 10000) {
                                String dataStr = EncryptUtils.codeResponse(dataBean);
                                // Wrapped the same way as the cached copy, so initFunctionData can
                                // parse the cache directly.
                                String tempIsdefault = "{\"datas\":" + dataStr + "}";
                                PayFunctionBean datasBean = gson.fromJson(tempIsdefault, PayFunctionBean.class);
                                isTicket(datasBean);
                                addFunctionView(datasBean);
                                SimpleDiskCache cache = MetroApp.getAppUtil().getCacheClient();
                                if (cache != null) {
                                    try {
                                        cache.put("https://appv3.metro.example/api/carqc/getappaction", tempIsdefault);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        long responseCode = response.responseCode();

                    }
                });
    }

    /**
     * 初始化广告跳转
     */
    private void initAdData() {
        // Uses cached banners when an entry exists, otherwise fetches them; a cached empty string
        // leaves the banners as inflated.
        SimpleDiskCache cache = MetroApp.getAppUtil().getCacheClient();
        if (cache != null) {
            SimpleDiskCache.StringEntry stringEntry = null;
            try {
                stringEntry = cache.getString("https://appv3.metro.example/api/carqc/getadvertise");
                if (stringEntry != null) {
                    String cacheJson = stringEntry.getString();
                    if (!TextUtils.isEmpty(cacheJson)) {
                        Gson gson = new Gson();
                        AdvertisementBean advertisementBean = gson.fromJson(cacheJson, AdvertisementBean.class);
                        configAdvertisement(advertisementBean);
                    }
                } else {
                    getAdvertisement();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取广告
     */
    private void getAdvertisement() {
        // Same encrypted and signed request form as getFunctionList; the raw response is cached
        // only after it parses with code 10000, and a network failure shows the default shortcut
        // and banner views.
        HashMap<String, String> params = new HashMap<>();
        String userId = UserLoginInfoUtil.getUserId();
        params.put("userid", userId);
        params.put("device_type", "android");
        params.put("timestamp", EncryptUtils.getTimestamp() + "");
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

        Request<String> stringRequest = NoUtils.createStringRequest("https://appv3.metro.example/api/carqc/getadvertise", RequestMethod.POST);
        stringRequest.add("appkey", appkey);
        stringRequest.add("p", p);
        stringRequest.add("sign", sign);
        CallServer.getInstance().request(2162, stringRequest, new
                SimpleResponseListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String result = response.get();
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            AdvertisementBean advertisementBean = null;
                            try {
                                advertisementBean = gson.fromJson(result, AdvertisementBean.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (advertisementBean != null && advertisementBean
                                    .getCode() == 10000) {
                                configAdvertisement(advertisementBean);
                                SimpleDiskCache cache = MetroApp.getAppUtil().getCacheClient();
                                if (cache != null) {
                                    try {
                                        cache.put("https://appv3.metro.example/api/carqc/getadvertise", result);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        super.onFailed(what, response);
                        //显示默认View
                        function_1.setVisibility(View.VISIBLE);
                        function_2.setVisibility(View.VISIBLE);
                        AdLeft.setVisibility(View.VISIBLE);
                        AdRight.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void configAdvertisement(AdvertisementBean advertisementBean) {
        // Zero ads hide both banners, one fills the left only, two or more fill left and right
        // with the first two and ignore the rest; a null list changes nothing.
        List<AdvertisementBean.DataBean> dataBeens = advertisementBean.getData();
        if (dataBeens != null) {
            int size = dataBeens.size();
            if (size == 0) {
                AdLeft.setVisibility(View.GONE);
                AdRight.setVisibility(View.GONE);
            } else if (size == 1) {
                AdLeft.setVisibility(View.VISIBLE);
                AdRight.setVisibility(View.GONE);
                AdvertisementBean.DataBean dataBean = dataBeens.get(0);
                //默认显示左边
                ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBean.getPicturl(),
                        AdLeft);
                AdLeft.setTag(dataBean);
            } else if (size >= 2) {
                AdLeft.setVisibility(View.VISIBLE);
                AdRight.setVisibility(View.VISIBLE);
                AdvertisementBean.DataBean dataBean0 = dataBeens.get(0);
                ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBean0.getPicturl(),
                        AdLeft);
                AdLeft.setTag(dataBean0);
                AdvertisementBean.DataBean dataBean1 = dataBeens.get(1);
                ImageLoaderUtils.getInstance(MetroApp.getAppInstance()).displayImage(dataBean1.getPicturl(),
                        AdRight);
                AdRight.setTag(dataBean1);
            }
        }
    }

    /**
     * 截屏提示
     */
    public void alertScreenShot() {
        // Lays the warning over the QR panel without clearing the status area; its close button
        // removes only this overlay, and each screenshot adds another one.
        View screenShotLayer = LayoutInflater.from(mActivity).inflate(R.layout
                .fragment_pay_screenshot_pop, null);
        TextView closeBtn = (TextView) screenShotLayer.findViewById(R.id.tv_close);
        if (topContainer != null) {
            statusContainer.addView(screenShotLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(screenShotLayer);
            }
        });
    }

    /**
     * 改变屏幕亮度
     *
     * @param value 为负值保持当前亮度
     */
    public void changeAppBrightness(int value) {
        // A negative value hands brightness back to the system; any other value sets a window
        // override of value / 255, with 0 raised to 1 so the screen never goes fully dark.
        // Example: 255 gives 1.0f, 0 gives about 0.0039f.
        if (mActivity != null) {
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (value < 0) {
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            } else {
                int tempValue;// 防止亮度太暗时调为0造成黑屏现象
                if (value <= 0) {
                    tempValue = 1;
                } else {
                    tempValue = value;
                }
                lp.screenBrightness = tempValue / 255f;
            }
            window.setAttributes(lp);
        }
    }

    /**
     * Open state read from is_open_qcr by viewController and setVisible; it stays null until one
     * of them runs, and click handlers compare it with the strings 0 to 4.
     */
    private String codetype;

    @Override
    public void onResume() {
        //判断是否需要状态更新
        boolean isSyncType = SpUtil.getBoolean(MetroApp.getAppInstance(), "isNeedSyncStatus", true);
        // isNeedSyncStatus defaults to true and is cleared only after a successful sync, so each
        // resume re-syncs the signing state, the pending-record count and the location until one
        // sync succeeds; data is cleared so the next draw needs a fresh fetch or a cache load.
        if (isSyncType) {
            syncSignStatus("Y");
            suprecordcount();
            syncLocation();//重新获取定位
            //清空数据，重新获取二维码数据
            data = null;
        }
        //从临时码出站页面返回时刷新二维码
        if (!isOpenTempQRCode) {
            viewController();
        } else {
            // After returning from station selection the code is fetched again instead of
            // rebuilding the panel, and the flag is cleared so only one resume does this.
            refreshCode(false);
            isOpenTempQRCode = false;
        }
    }

    @Override
    public void onPause() {
        // Stops the redraw loop and any queued fetch, marks the QR panel hidden and re-allows
        // manual refresh before brightness goes back to the system; a queued QRCODE_REFRESH_ENBLE
        // stays queued.
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            if (QCRHandler.hasMessages(GET_QRCODE_DATA)) {
                QCRHandler.removeMessages(GET_QRCODE_DATA);
            }
            isShowQRCode = false;
            refreshable = true;
        }

        changeAppBrightness(-1);

    }

    @Override
    public void onDestroyView() {
        // Drops queued redraw and fetch messages and releases the handler, then dismisses the
        // dialogs and popup held here; later sendEmptyMessage calls do nothing until getQCRHandler
        // recreates the handler.
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler = null;
        }
        if (aDialog != null) {
            aDialog.dismiss();
            aDialog = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (popWindow != null) {
            popWindow.dissmiss();
            popWindow = null;
        }
        if (payProgressDialog != null) {
            payProgressDialog.dismiss();
            payProgressDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Same release as onDestroyView, also dropping a queued QRCODE_REFRESH_ENBLE.
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler.removeMessages(QRCODE_REFRESH_ENBLE);
            QCRHandler = null;

        }
    }

    /**
     * Lazily recreates the handler after release, for messages that must still be delivered.
     */
    private Handler getQCRHandler() {
        if (QCRHandler == null) {
            QCRHandler = new MyHandler();
        }
        return QCRHandler;
    }

    /**
     * A forced refresh checks the network, shows the spinner and sends GET_QRCODE_DATA only while
     * refreshable is true; otherwise it shows the too-frequent toast and closes the spinner. A
     * plain refresh sends the message silently when refreshable is true and does nothing
     * otherwise.
     */
    public void refreshCode(boolean forceRefresh) {
        if (forceRefresh) {
            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                noNetWordDialog();
            } else {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
                isClickRefresh = true;
                if (refreshable) {
                    sendEmptyMessage(QCRHandler, GET_QRCODE_DATA);
                    UMengUtils.onEvent("nqrcode_fresh");
                } else {
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string
                            .pay_refresh_frequently_message));
                    //非法刷新,关闭弹窗
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                }
            }
        } else {
            if (refreshable) {
                sendEmptyMessage(QCRHandler, GET_QRCODE_DATA);
            }
        }
    }

    @Override
    public boolean isQrShow() {
        return isQrShow;
    }

    /**
     * Bound to the looper of the thread that builds the page; drives the code state machine from
     * the four message codes.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case AUTO_REFRESH_QRCODE:
                    // Redraws only while the QR panel is shown; empty card data stops the loop
                    // with a failure toast.
                    if (isShowQRCode) {//二维码界面
                        if (data == null || TextUtils.isEmpty(data.getCardData())) {
                            Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string
                                    .pay_get_code_fail_message));
                            break;
                        }
                        System.gc();
                        recordAutoRefrsh++;
                        boolean isEnterCode = false;
                        // Card status 01 or 03 marks a code that can still enter; status 01 also
                        // shows the cannot-enter text that opens the temporary exit flow.
                        if ("01".equals(data.getCardStatus()) || "03".equals(data.getCardStatus())) {
                            isEnterCode = true;
                        } else {
                            isEnterCode = false;
                        }
                        //临时码按钮隐藏
                        tempCode_tv.setVisibility(View.GONE);
                        if ("01".equals(data.getCardStatus())) {
                            tempCode_tv.setVisibility(View.VISIBLE);
                            tempCode_tv.setText(mActivity.getResources().getString(R.string.pay_cannot_enter));
                        }

                        // Keeps the redraw interval below the buffer. Example: interval 30 and
                        // buffer 30 give interval 29, so the next redraw is posted after 29000 ms.
                        if (data.getInterval() >= data.getBuffer()) {
                            data.setInterval(data.getBuffer() - 1);
                        }
                        // A stored offline record with a user id switches both the display and
                        // getUserData into the offline state.
                        if (TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid())) {
                            //用户进出站正常的
                            userStatus = 0;
                        } else {
                            //用户进出站非正常的
                            userStatus = 2;
                        }
                        // Card data shorter than 12 digits has no industry block, so the login
                        // panel replaces the QR panel and the loop stops.
                        if (data == null || data.getCardData().length() < 12) {
                            showLoginLayout();
                            break;
                        }
                        QrCode qrCode = new QrCode();
                        // Only the industry block is set; its station code is looked up with an s
                        // prefix for the entry-station name.
                        qrCode.setIndustryData(data.getCardData().substring(12));
                        //二维码数据中的进站车站
                        String stationId = LineStationUtils.getStationName("s" + qrCode.getStationCode());
                        // Offline display: exit-code title, temporary-code text hidden, and the
                        // offline station, looked up with a b prefix, shown as the entry station.
                        if (userStatus == 2) {
                            //用户离线
                            tvLastStation.setVisibility(View.VISIBLE);
                            qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                            tempCode_tv.setVisibility(View.GONE);
                            String offStationName = LineStationUtils.getStationName("b" +
                                    QcOfflineUtils.getOffData().getStationCode());
                            if (!TextUtils.isEmpty(offStationName)) {
                                // The name starts after the three-character prefix, so the spans
                                // cover indexes 3 to length + 3. Example: a four-character name is
                                // styled from 3 to 7.
                                SpannableString ss = new SpannableString("您已在" + offStationName + "进站,");
                                ss.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#b7282c"))
                                        , 3, offStationName.length() + 3,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new RelativeSizeSpan(1.1f), 3, offStationName.length() + 3,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//表示设置文本尺寸是原始文本1.1倍
                                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 3, offStationName
                                        .length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //只加粗station
                                tvLastStation.setText(ss);
                            } else {
                                tvLastStation.setText("");
                            }
                        } else if (isEnterCode) {
                            //当前二维码为可进站
                            String codeQcData = mActivity.getResources().getString(R.string.pay_enter_code_nps);
                            tvLastStation.setVisibility(View.GONE);//可进站不提示进站信息
                            // Enter-capable code: the whole title string is red, 1.1 times larger
                            // and bold, and no entry station is shown.
                            SpannableString ss = new SpannableString(codeQcData);
                            ss.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#b7282c")),
                                    0, codeQcData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new RelativeSizeSpan(1.1f), 0, codeQcData.length(), Spanned
                                    .SPAN_EXCLUSIVE_EXCLUSIVE);//表示设置文本尺寸是原始文本1.1倍
                            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, codeQcData
                                    .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            qrcodeStatus.setText(ss);
                        } else {
                            // Exit-capable code: shows the entry station decoded from the card, or
                            // an empty line when no name is found.
                            tvLastStation.setVisibility(View.VISIBLE);
                            //显示进站车站
                            if (!TextUtils.isEmpty(stationId)) {
                                // Same prefix and span layout as the offline case, using the
                                // card's entry station.
                                SpannableString ss = new SpannableString("您已在" + stationId + "进站,");
                                ss.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#b7282c")),
                                        3, stationId.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ss.setSpan(new RelativeSizeSpan(1.1f), 3, stationId.length() + 3, Spanned
                                        .SPAN_EXCLUSIVE_EXCLUSIVE);//表示设置文本尺寸是原始文本1.1倍
                                ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 3, stationId
                                        .length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); //只加粗station
                                tvLastStation.setText(ss);
                            } else {
                                tvLastStation.setText("");
                            }

                            qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                        }
                        // The bitmap is built only when a true-time string is available; otherwise
                        // the loop stops with a clock toast.
                        String localTimestamp = getTrueTimestamp();
                        if (!TextUtils.isEmpty(localTimestamp)) {
                            int buffer = MetroSpUtils.getInt("key_code_data_buffer_nps", 0);
                            // A new task per redraw builds and signs the code off the main thread;
                            // buffer comes from the value stored by getcodeData.
                            new GeneratorQRCodeAsyncTask(data.getCardData(), "", buffer).execute();
                        } else {
                            Toast.show(MetroApp.getAppInstance(), "无法同步服务器时钟源,请联系客服!");
                            break;
                        }

                        // Posts the next redraw after interval seconds, which keeps the loop going
                        // until messages are removed or a check above breaks out.
                        QCRHandler.sendEmptyMessageDelayed(AUTO_REFRESH_QRCODE, data.getInterval() * 1000);

                    }
                    break;
                case GET_QRCODE_DATA://获取二维码数据
                    // Cancels the pending redraw so a fetch and the redraw loop do not overlap.
                    QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
                    // A pending offline record is uploaded first while the cached code is shown; a
                    // successful upload then triggers the fetch itself.
                    if (!QcOfflineUtils.isUpload()) {
                        //表示需要上传
                        uploadOfflineData();
                        haveCacheData("offline");
                    } else {
                        getcodeData();

                    }
                    break;
                case QRCODE_REFRESH_ENBLE:
                    // Posted 6 seconds after each getcode success response.
                    refreshable = true;
                    break;
                case CANCEL_PROCRESS:
                    // Dismisses only mProgressDialog; the fetch spinner is a separate dialog.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;


            }

        }
    }

    //生成二维码，子线程生成bitmap
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Builds the signed code string and bitmap on a worker thread and hands the bitmap to
         * qrcodeImage on the main thread; the constructor stores the card string, status and
         * buffer for one redraw.
         */
        private int buffer = 3;
        private String cardStr = "";
        private String tickerStatus = "";

        public GeneratorQRCodeAsyncTask(String cardStr, String tickerStatus, int buffer) {
            this.cardStr = cardStr;
            this.tickerStatus = tickerStatus;
            this.buffer = buffer;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap qrBitmap = null;
            // Checks the panel again on the worker thread, since it may have been hidden between
            // posting and running; a null result leaves the old image in place.
            if (isShowQRCode) {
                String qrCodeStr = getQrCodeStr(cardStr);
                try {

                    // Also kept in the bitmap field; an exception from bitmap creation is printed
                    // and yields null.
                    bitmap = CodeUtils.createQRCodeBitmap(qrCodeStr, 360, BitmapFactory.decodeResource
                            (MetroApp.getAppInstance().getResources(), R.drawable.icon_qrcode), 0.16f);
                    qrBitmap = bitmap;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return qrBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // qrcodeImage stays null until the first showQrcodeLayout.
            if (bitmap != null && qrcodeImage != null) {
                qrcodeImage.setImageBitmap(bitmap);
            }

        }
    }


    /**
     * 根据经纬度展示二维码
     */
    public void syncLocation() {
        // Starts an AMap location request; the first result creates the Location that getUserData
        // encodes, and later results update it only after a move of more than 1 meter, each time
        // setting accuracy to 65.
        MetroApp.getAppUtil().startAMap(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LoggerFactory.getTraceLogger().debug("gzMetro", "定位返回");
                if (aMapLocation != null) {
                    if (location == null) {
                        location = new Location(LocationManager.NETWORK_PROVIDER);
                        location.setLongitude(aMapLocation.getLongitude());
                        location.setLatitude(aMapLocation.getLatitude());
                        location.setAltitude(aMapLocation.getAltitude());
                        location.setAccuracy(65);
                    } else if (location.distanceTo(aMapLocation) > 1) {
                        location.setLongitude(aMapLocation.getLongitude());
                        location.setLatitude(aMapLocation.getLatitude());
                        location.setAltitude(aMapLocation.getAltitude());
                        location.setAccuracy(65);
                    }

                }

            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // Re-reads the open state and clears queued redraw and fetch messages. Showing the page
        // re-renders the panel, warms the true-time clock, posts a redraw, starts screenshot
        // listening and runs the one-time loads; viewController has just cleared isShowQRCode, so
        // that redraw draws only if the QR panel is shown before it runs. Hiding stops listening
        // and restores system brightness.
        codetype = SpUtil.getString(MetroApp.getAppInstance(), "is_open_qcr", "0");
        removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
        removeMessages(QCRHandler, GET_QRCODE_DATA);
        if (visible) {
            viewController();
            //获取网络时间
            getTrueTimestamp();
            sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);//刷新二维码
            screenShotListenManager.startListen();//提示截屏
            isNeedLoad();
        } else {
            screenShotListenManager.stopListen();//停止截屏监听
            changeAppBrightness(-1);
        }
    }

    /**
     * Helpers that skip a null handler, since onDestroyView and onDestroy release it.
     */
    private void removeMessages(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    private void sendEmptyMessage(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    @Override
    public void pushPayMsg(EvebusPyMessage msg) {
        // Termination pushes of type pay reset the open state to 0, show the termination notice
        // and re-sync; every other push also resets to 0, re-renders and re-syncs, without the
        // notice.
        if ("termin".equals(msg.getCode()) && "pay".equals(msg.getType())) {
            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "0");
            tostDialog(MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success),
                    MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success_message));
            openState("0");
            viewController();
            syncSignStatus("Y");

        } else {
            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "0");
            viewController();
            syncSignStatus("Y");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void receiveUiMainBean(UIMainBean mainBean) {
    }

    @Override
    public void receiveUnionPush(PushApiActivity.Event event) {
    }

    @Override
    public void receiveEvent(BrowserEvent event) {
        // A browser request for a code triggers a plain refresh that obeys refreshable.
        if ("EVT_QRCODE_GET_CODE".equals(event.getName())) {
            refreshCode(false);
        }
    }

    @Override
    public void pushMsg(EvebusMessage msg) {
        // qrcode pushes with a trade number and type 02 show the exit-success panel, other qrcode
        // pushes refresh; blacklist stores state 4 and re-syncs; NetWork refreshes only while the
        // QR panel is shown; hasSubRecord and noSubRecord set the pending-record flag.
        if ("qrcode".equals(msg.getCode())) {
            //更新行程码
            CustomJPBean bean = msg.getCustomJPBean();
            if (bean != null && bean.getData() != null) {
                CustomJPBean.DataBean dataBean = bean.getData();
                String tradeNo = dataBean.getTrade_no();
                String type = dataBean.getType();
                if (!TextUtils.isEmpty(tradeNo) && !TextUtils.isEmpty(type) && "02".equals(type)) {
                    //出站交易,弹框
                    exitStationSuccess();
                } else {
                    //更新二维码
                    refreshCode(false);
                }
            }
        } else if ("blacklist".equals(msg.getCode())) {
            //更改签约状态为黑名单
            SpUtil.putString(MetroApp.getAppInstance(), "is_open_qcr", "4");
            //点击同步状态
            syncSignStatus("Y");
        } else if ("NetWork".equals(msg.getCode())) {
            if (isQrShow()) {
                refreshCode(false);
            }
        } else if ("hasSubRecord".equals(msg.getCode())) {
            setHasSuprecord(true);
        } else if ("noSubRecord".equals(msg.getCode())) {
            setHasSuprecord(false);
        }
    }

    private void openProgress(String msg, boolean canceled) {
        // Creates a new dialog only when none is showing, so a call while one is open keeps the
        // first message and cancel setting.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = DialogUtils.showProgressDialog(mActivity, msg, canceled);
        }
    }

    private void setHasSuprecord(boolean hasSuprecord) {
        // Persists the flag for the next page instance and toggles the red dot on the first slot;
        // INVISIBLE keeps the slot's layout unchanged.
        this.hasSuprecord = hasSuprecord;
        MetroSpUtils.put("key_hsa_suprecord", hasSuprecord);
        function_1_dot.setVisibility(hasSuprecord ? View.VISIBLE : View.INVISIBLE);//是否有小红点
    }

}
