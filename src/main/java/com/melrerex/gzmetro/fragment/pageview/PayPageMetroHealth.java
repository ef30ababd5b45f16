package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.broadcastreceiver.ScreenShotListenManager;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.NoticeQrcodeBannerManager;
import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.SvrProps;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.QrcodeNoticeBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.just.library.AgentWeb.AgentWeb;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import net.quaviro.secluded.MetroPower;
import org.json.JSONObject;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melrerex.gzmetro.define.Display;
import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.widget.WebLayout;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.AdapterView;
import android.widget.ListView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.adapter.TicketEnterAdapter;
import com.melrerex.gzmetro.define.Action;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.TicketPayActionsBean;
import com.melrerex.gzmetro.model.enumSet.TicketType;
import com.melrerex.gzmetro.nps.NPSConsumeRecordActivity2;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.util.NotificationUtils;
import com.melrerex.gzmetro.util.UiHelper;
import com.yanzhenjie.nohttp.rest.Response;
import android.widget.CheckBox;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.nps.SelfUpdateCountBean;
import java.util.Calendar;
import java.util.Locale;
import com.melrerex.gzmetro.model.enumSet.ServerMsg;
import com.melrerex.gzmetro.nps.OfflineData;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.RSAUtil;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.Sm2Utils;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import org.json.JSONException;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Message;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.fragment.PayFragment;
import com.melrerex.gzmetro.model.response.QrcodeNoticeResponse;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import java.net.SocketTimeoutException;
import java.util.TimerTask;
import android.view.Window;
import android.view.WindowManager;
import com.melrerex.gzmetro.model.enumSet.SignType;
import java.util.Date;
import net.quaviro.secluded.FloatMath;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import com.melrerex.gzmetro.model.bean.CustomJPBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.module.UnionMetro.manager.guangzhou.OcocQrCode;
import com.melrerex.gzmetro.util.LineStationUtils;

/**
 * 健康码页面
 */
public class PayPageMetroHealth extends BasePayPage {

    /**
     * Public keys for notice data. getQrcodeNoticeList reads and writes its running cache with the
     * same text as a literal, "KEY_QRCODE_CLASSID_295", rather than through this constant.
     */
    public static final String KEY_QRCODE_CLASSID_295 = "KEY_QRCODE_CLASSID_295";
    public static final String KEY_QRCODE_CLASSID_296 = "KEY_QRCODE_CLASSID_296";

    /**
     * Message codes for QCRHandler, handled in MyHandler: 1001 redraws the code and schedules
     * itself again, 1002 fetches or restores code data, 1004 re-enables manual refresh, 1005
     * dismisses mProgressDialog and 1006 falls back to ticketUIControl after a code-building
     * error.
     */
    private final int AUTO_REFRESH_QRCODE = 1001;
    private final int GET_QRCODE_DATA = 1002;
    private final int QRCODE_REFRESH_ENBLE = 1004;
    private final int CANCEL_PROCRESS = 1005;
    private final int SHOW_VIEW_CONTROLLER = 1006;

    /**
     * Sent as "tickettype" in code and function-list requests and passed to the station chooser.
     * Because it is not "02", getCacheCardjson and CacheCardjson use the "qrcode_data_json_nps"
     * cache key for it.
     */
    private static String ticketCode = "01";

    /**
     * Set only through changeAppBrightness (true for any value other than -1), and to false at the
     * end of showUnactiveLayout. The screenshot alert, the AUTO_REFRESH_QRCODE branch and
     * GeneratorQRCodeAsyncTask all do nothing while it is false.
     */
    public boolean isQrShow = false;//是否在显示二维码
    /**
     * When true, opening a code shows a prompt to fill in missing trip records instead of
     * fetching. setHasSuprecord persists it under "key_hsa_suprecord", and the constructor
     * restores it from there.
     */
    private boolean hasSuprecord = false;//是否启用记录
    /**
     * Updated by setVisible. showOpenMutipleCard auto-opens a card's code on first display only
     * while this is true.
     */
    private boolean pageIsShow = true;
    /**
     * Set true once syncSignStatus gets a successful response; onResume keeps resyncing signing
     * status, trip-record count, functions and notices while it is false.
     */
    private boolean hasInitData = false;
    /**
     * loadFunctionList requests the function list unconditionally only the first time; afterwards
     * it requests it only when the cached list is empty.
     */
    private boolean isNeedLoad = true;
    /**
     * Throttle for code fetching. A successful fetch started by a manual refresh sets it false,
     * QRCODE_REFRESH_ENBLE restores it 6000 ms later, and onPause restores it at once. While
     * false, refreshCode(true) shows a "too frequent" toast and refreshCode(false) does nothing.
     */
    private boolean refreshable = true;

    /**
     * aDialog holds the last simple tip dialog and is dismissed in onDestroyView; dialog holds the
     * latest retry or error dialog so that its own button handlers can dismiss it.
     */
    private AlertDialog aDialog;
    private AlertDialog alertDialog;
    private AlertDialog dialog;
    AlertDialog tipsDialog;
    /**
     * Extend service with application id 130 taken from the default signing channel;
     * syncSignStatus stores its opened flag under "sp_cityrail_isopen".
     */
    private NPSPayWayBean.ExtendService cityRailData;
    /**
     * Signing state string as stored under "is_open_qcr_mtr", with values "0" to "4" handled. It
     * picks the status button text in openState and the click action in showLoginLayout. It can be
     * null until setVisible, viewController or syncSignStatus first sets it.
     */
    private String codetype;
    /**
     * Latest code payload, from getcodeData or from the local cache via haveCacheData. It is null
     * until one of them succeeds and is reset to null by clearCacheCardData and onResume's resync.
     * AUTO_REFRESH_QRCODE, the temporary-code dialog and getTrueTimestamp's buffer all read it.
     */
    private NPSCodeData data;
    private LinearLayout llNoCard;
    /**
     * Web panel created lazily by initWebProgress; onResume and refreshWebProgress reload it once
     * it exists.
     */
    private AgentWeb mAgentWeb;
    /**
     * mProgressDialog is created on demand by openProgress for general requests; payProgressDialog
     * is built once in initProgressDialog and shown around code fetches and card switches.
     */
    private Dialog mProgressDialog;
    private Dialog payProgressDialog;
    private CustomPopWindow popWindow;
    /**
     * timsetamp keeps the card's last update time and againTimsetamp the true timestamp in seconds
     * taken when the temporary-code link is tapped. tempQrcodeDialog compares the two against a
     * 1200 second window.
     */
    private String timsetamp;
    private String againTimsetamp = "";
    /**
     * Payment channel of the current code. Null or empty means unknown, and getPayway then fills
     * it from the cache or the signing bean. The values "1", "2" and "10" pick the channel icon
     * shown beside the code.
     */
    private String payway = null;
    /**
     * Hex colour of non-OCOC code bitmaps; an empty value falls back to Color.BLACK in
     * GeneratorQRCodeAsyncTask.
     */
    private String qrCodeColor = "000000";
    /**
     * Either 0 or 2. It is 2 when an offline record with a user id exists, or when the server's
     * code is older than the offline record. The value 2 selects the exit-station layout and is
     * passed into MetroQrCodeManager.getQrCodeStr.
     */
    private int userStatus = 0;
    /**
     * Pending deep-link event stored by receiveUiMainBean. The layout that acts on it resets it to
     * "" so the same event is not replayed on the next rebuild.
     */
    private String action = "";
    private Bitmap bitmap = null;
    /**
     * Index into tbCardType, which has a leading placeholder tab, so the card at list index i sits
     * at tab i + 1. A value of -1 means no position chosen yet.
     */
    private int selectCardPosition = -1;
    /**
     * Kept so setTabLayoutData can remove the previous listener before adding a new one; without
     * that every rebuild would stack one more listener on the strip.
     */
    private TabLayout.BaseOnTabSelectedListener cardTypeTabListener;
    /**
     * After setUserCardTypeBeanArrayList, index 0 holds a synthetic single-ride entry and the
     * server's cards follow it.
     */
    private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList = new ArrayList<>();
    private TextView qrcodeStatus;
    private LinearLayout llWebview;
    private LinearLayout llWebviewParent;
    private ViewGroup vg_qrcode_content;
    private ViewGroup vg_application;
    private View payFunctionList;
    /**
     * Fires every 60 s while the page is resumed; startTimer creates it in onResume and stopTimer
     * cancels it in onPause.
     */
    private Timer timer;
    private final ViewGroup topContainer;

    private final FrameLayout statusContainer;

    private final LinearLayout llQrcodeSpace;
    private View llMultipleCardTime;
    private TextView tvTipAutoUseMul;
    private View vTipDivide;
    private LinearLayout llQrcodeShowArea;
    private LinearLayout llQrcodeErrorShowArea;
    private ViewGroup ll_error_cancel;
    private Button btn_error_confirm;
    private TextView tv_error_title;
    private TextView tv_error_msg;
    private Button btn_error_cancel;
    private TextView tvMultipleCardTime;
    private AdBanner adBanner;
    private TabLayout tbCardType;
    private View viewAddMask;
    private LinearLayout llMutipleCardType;
    private LinearLayout llCardTypeAdd;
    private QrcodeNoticeBanner noticeBanner;
    private QrcodeNoticeBanner noticeBannerInner;
    private TextView tvLastStation;
    private LinearLayout llForIn;
    private TextView tempCode_tv;
    private TextView tvRefreshQrCode;
    private ImageView qrcodeImage;
    private LinearLayout llOcocDev;
    private LinearLayout llPayway;
    private TextView tvSignName;
    private ImageView ivSignLogo;
    /**
     * Logo drawn in the middle of non-OCOC codes. Selecting a multi card tab replaces it
     * asynchronously with that card's qrcodePicUrl image, and other tabs restore the default icon.
     */
    Bitmap logoBitmap = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(),
            R.drawable.icon_qrcode);
    /**
     * Banner data whose indexes match banner positions. initNewAdData fills it from the cache and
     * getAdNew from the server.
     */
    private ArrayList<AdModel> adModels = new ArrayList<>();
    /**
     * One manager per notice banner view (outer and inner); both are given the same notice data.
     */
    NoticeQrcodeBannerManager noticeBannerManager;
    NoticeQrcodeBannerManager noticeBannerManager2;
    /**
     * signTypeList holds every signing channel from the last syncSignStatus response; signBean is
     * the chosen default or signed channel, or null when none qualifies.
     */
    List<NPSPayWayBean.DatasBean> signTypeList = new ArrayList<>();
    NPSPayWayBean.DatasBean signBean = null;
    //功能入口
    private final LinearLayout function_1, function_2, function_3, function_4;
    private ImageView function_1_dot, function_2_dot, function_3_dot, function_4_dot;
    private ImageView function_1_img, function_2_img, function_3_img, function_4_img;
    private TextView function_1_tv, function_2_tv, function_3_tv, function_4_tv;
    private TextView stateText;
    /**
     * Started and stopped by setVisible; its callback shows the screenshot panel only while a code
     * is on screen.
     */
    private final ScreenShotListenManager screenShotListenManager;

    public PayPageMetroHealth(Activity mActivity) {
        super(mActivity);
        // Marks the card list for rebuilding from cache, so initMultipleCardData redraws the tabs
        // on the first onResume after the card list has synced.
        OnWorkSpUtils.put("NEED_SYNC_MUL_CARD_DATA", true);
        this.mActivity = mActivity;
        // Replaces whatever the base page put into mRootView with this page's layout.
        mRootView.removeAllViews();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_nps_metro_health, null);
        mRootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qrcodeStatus = (TextView) view.findViewById(R.id.pay_status_tv);
        llWebview = (LinearLayout) view.findViewById(R.id.ll_webview);
        llWebviewParent = (LinearLayout) view.findViewById(R.id.ll_webview_parent);
        vg_qrcode_content = (ViewGroup) view.findViewById(R.id.vg_qrcode_content);
        vg_application = (ViewGroup) view.findViewById(R.id.vg_application);
        payFunctionList = view.findViewById(R.id.pay_function_list);
        topContainer = (ViewGroup) view.findViewById(R.id.rr_qrcode_group);
        statusContainer = (FrameLayout) view.findViewById(R.id.pay_status_container);
        llQrcodeSpace = (LinearLayout) view.findViewById(R.id.ll_qrcode_space);
        llMultipleCardTime = view.findViewById(R.id.ll_multiple_card_time);
        tvTipAutoUseMul = (TextView) view.findViewById(R.id.tip_auto_use_mul);
        vTipDivide = view.findViewById(R.id.view_divide);
        llQrcodeShowArea = (LinearLayout) view.findViewById(R.id.ll_qrcode_show_area);
        llQrcodeErrorShowArea = (LinearLayout) view.findViewById(R.id.ll_error_show_area);
        ll_error_cancel = (ViewGroup) view.findViewById(R.id.ll_error_cancel);
        btn_error_confirm = (Button) view.findViewById(R.id.btn_error_confirm);
        tv_error_title = (TextView) view.findViewById(R.id.tv_error_title);
        tv_error_msg = (TextView) view.findViewById(R.id.tv_error_msg);
        btn_error_cancel = (Button) view.findViewById(R.id.btn_error_cancel);
        tvMultipleCardTime = (TextView) view.findViewById(R.id.tv_multiple_card_time);
        adBanner = (AdBanner) view.findViewById(R.id.banner_ad);
        tbCardType = (TabLayout) view.findViewById(R.id.tl_tab_cardtype);
        viewAddMask = view.findViewById(R.id.view_add_mask);
        llMutipleCardType = (LinearLayout) view.findViewById(R.id.ll_multiple_card_type);
        llCardTypeAdd = (LinearLayout) view.findViewById(R.id.ll_card_type_add);
        noticeBanner = (QrcodeNoticeBanner) view.findViewById(R.id.banner_notice);
        noticeBannerInner = (QrcodeNoticeBanner) view.findViewById(R.id.banner_notice_inner);
        // The add-card entry and its mask show only when the server config
        // "APP.ALLOW_BUY_SPEC_TICKET" equals "1".
        if (netOpenMultiple()) {//添加乘车人逻辑
            llCardTypeAdd.setVisibility(View.VISIBLE);
            viewAddMask.setVisibility(View.VISIBLE);
        } else {
            llCardTypeAdd.setVisibility(View.GONE);
            viewAddMask.setVisibility(View.GONE);
        }
        tvLastStation = (TextView) view.findViewById(R.id.tv_last_station);
        llForIn = (LinearLayout) view.findViewById(R.id.ll_for_in);
        //二维码显示区域
        tempCode_tv = (TextView) view.findViewById(R.id.pay_tempcode_tv);
        tvRefreshQrCode = (TextView) view.findViewById(R.id.tv_refresh_qrcode);
        qrcodeImage = (ImageView) view.findViewById(R.id.pay_ticket_qrcode);
        llOcocDev = (LinearLayout) view.findViewById(R.id.ll_ococ_dev);
        llPayway = (LinearLayout) view.findViewById(R.id.ll_pay_item);
        tvSignName = (TextView) view.findViewById(R.id.tv_payway);
        ivSignLogo = (ImageView) view.findViewById(R.id.iv_pay_icon);
        //功能入口
        function_1 = (LinearLayout) view.findViewById(R.id.pay_function_1);
        function_2 = (LinearLayout) view.findViewById(R.id.pay_function_2);
        function_3 = (LinearLayout) view.findViewById(R.id.pay_function_3);
        function_4 = (LinearLayout) view.findViewById(R.id.pay_function_4);
        function_1_dot = (ImageView) view.findViewById(R.id.pay_function_1_pic_dot);
        function_2_dot = (ImageView) view.findViewById(R.id.pay_function_2_pic_dot);
        function_3_dot = (ImageView) view.findViewById(R.id.pay_function_3_pic_dot);
        function_4_dot = (ImageView) view.findViewById(R.id.pay_function_4_pic_dot);
        function_1_img = (ImageView) view.findViewById(R.id.pay_function_1_pic);
        function_2_img = (ImageView) view.findViewById(R.id.pay_function_2_pic);
        function_3_img = (ImageView) view.findViewById(R.id.pay_function_3_pic);
        function_4_img = (ImageView) view.findViewById(R.id.pay_function_4_pic);
        function_1_tv = (TextView) view.findViewById(R.id.pay_function_1_name);
        function_2_tv = (TextView) view.findViewById(R.id.pay_function_2_name);
        function_3_tv = (TextView) view.findViewById(R.id.pay_function_3_name);
        function_4_tv = (TextView) view.findViewById(R.id.pay_function_4_name);
        screenShotListenManager = ScreenShotListenManager.newInstance(mActivity);
        // Steps run in order after all views are bound. initProgressDialog must come before
        // uploadOfflineData, which dismisses payProgressDialog, and setHasSuprecord needs
        // function_1_dot to be bound already.
        initProgressDialog();
        initFunctionData();
        initNewAdData();
        initListener();
        setHasSuprecord(MetroSpUtils.getBoolean("key_hsa_suprecord", false));
        SpUtil.put("istostdialog", "pay");
        loadFunctionList();
        syncAdData("post");
        uploadOfflineData();
        // When the notice background colour has never been cached, the props are fetched first and
        // the notice list loads after them; otherwise the notices load at once.
        if (TextUtils.isEmpty(CacheUtil.get("APP.QRCODE_PA_BGCOLOR"))) {
            getNoticColor();
        } else {
            getQrcodeNoticeList();
        }
    }

    /**
     * Drops the 35 dp top padding of the code area whenever the card tab strip or the inner notice
     * banner is visible. Callers run this after changing either visibility.
     */
    private void setTopMargin() {
        if (llMutipleCardType.getVisibility() == View.VISIBLE || noticeBannerInner.getVisibility() == View.VISIBLE) {
            llQrcodeSpace.setPadding(0, 0, 0, 0);
        } else {
            llQrcodeSpace.setPadding(0, CommonUtils.dip2px(35), 0, 0);
        }
    }

    /**
     * Fetches the two notice colour props in one request, without error toasts. Each returned key
     * and value is written to both MetroSpUtils and CacheUtil, and the notice list is then loaded.
     */
    public void getNoticColor() {
        String url = ApiService.URL_GET_PROPS;
        Map<String, String> bodyParam = new HashMap<>();
        String[] keys = new String[]{"APP.QRCODE_PA_BGCOLOR", "APP.QRCODE_PA_FCOLOR"};
        StringBuilder sbKey = new StringBuilder();
        // Joins the keys with a comma after each one but the last, giving
        // "APP.QRCODE_PA_BGCOLOR,APP.QRCODE_PA_FCOLOR".
        for (int i = 0; i < 2; i++) {
            if (i < 1) {
                sbKey.append(keys[i]).append(",");
            } else {
                sbKey.append(keys[i]);
            }
        }
        bodyParam.put("keys", sbKey.toString());
        bodyParam.put("version", "latest");
        new NoUtils.Builder().setToastError(false)
                .send(url, bodyParam, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onSucceed(int what, String body) {
                        super.onSucceed(what, body);
                        Gson gson = new Gson();
                        // The body is parsed as a JSON array of key/value props.
                        List<SvrProps> list = gson.fromJson(body, new TypeToken<List<SvrProps>>() {
                        }.getType());
                        for (SvrProps bean : list) {
                            MetroSpUtils.put(bean.getKey(), bean.getValue());
                            CacheUtil.put(bean.getKey(), bean.getValue());
                        }
                        getQrcodeNoticeList();
                    }
                });
    }

    /**
     * True only when the server config "APP.ALLOW_BUY_SPEC_TICKET" equals "1"; it gates the
     * add-card entry and the card tab strip.
     */
    private boolean netOpenMultiple() {
        return CommonUtils.equals(CacheUtil.get("APP.ALLOW_BUY_SPEC_TICKET"), "1");
    }

    /**
     * In single-card builds it always re-renders the status panel. In multi-card builds it does
     * nothing until the first card-list sync has finished, and afterwards it renders the currently
     * selected card.
     */
    private void ticketUIControl() {
        if (!Define.IS_MUTIPLE_CARD) {
            viewController();
        } else {
            if (isCardSync) {
                UserCardTypeBean userCardTypeBean = MetroQrCodeManager.getMultipleSelectCardType();
                MLog.i("lsw_test", "当前选中:" + JSONUtil.toString(userCardTypeBean));
                multipleTicketUIControl(userCardTypeBean);
            }
        }
    }

    /**
     * Set true at the end of the first getUserCardList finish. Until then, tab rebuilding in
     * onResume, deep-link card switching and the multi-card branch of ticketUIControl are skipped.
     */
    private boolean isCardSync = false;

    /**
     * Used by the per-minute timer: init = true updates only the timer row and tips, without
     * saving the tag or rebuilding the status panel.
     */
    private void multipleTicketTime(UserCardTypeBean cardCacheNew) {
        multipleTicketUIControl(cardCacheNew, true);
    }

    private void multipleTicketUIControl(UserCardTypeBean cardCacheNew) {
        multipleTicketUIControl(cardCacheNew, false);
    }

    /**
     * Banner clicks are logged with the ad title and its URL with the query cut off (for example
     * "a/b?c=1" becomes "a/b"). The ad then opens in the in-app browser for jumpType "webview" or
     * in the system browser for "browser"; other jump types only log.
     */
    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(adBanner);
            // Ignores positions past the end of the list, since the banner can still show items
            // from an older list.
            if (adModels.size() <= position) {
                return;
            }
            if (adModels.get(position).getIsjump() == 1 && !TextUtils.isEmpty(adModels.get(position).getUrl())) {
                Map<String, String> map = new HashMap<>();
                map.put("title", adModels.get(position).getTitle());
                String p_url = adModels.get(position).getUrl();
                int x = MetroPower.lastIndexOf(p_url, "?");
                String url = x != -1 ? p_url.substring(0, x) : p_url;
                map.put("url", url);
                UMengUtils.onEvent("nqrcode_advertisement", map);
                if (CommonUtils.equals("webview", adModels.get(position).getJumpType())) {
                    BrowserUtil.checkNetAndOpen(mActivity, adModels.get(position).getUrl(), adModels.get(position).getTitle());
                } else if (CommonUtils.equals("browser", adModels.get(position).getJumpType())) {
                    BrowserUtil.openBySysBrowser(mActivity, adModels.get(position).getUrl());
                }
            }
        }
    };

    /**
     * isClickRefresh marks a fetch started by a manual refresh; isTourist makes the first ad run
     * after login fetch at once; lastGetAdTime is the time of the last ad fetch in ms; adPolling
     * says whether ad polling is on; isOpenTempQRCode makes onResume refetch the code after the
     * station chooser returns.
     */
    private boolean isClickRefresh = false; //判断是否是点击了刷新按钮
    private boolean isTourist = true;
    private long lastGetAdTime = 0;
    private boolean adPolling = false;
    private boolean isOpenTempQRCode = false;

    /**
     * adHandler runs the ad polling runnable; QCRHandler drives code fetching and redraws and can
     * be set to null and recreated by getQCRHandler.
     */
    private Handler adHandler = new Handler();
    private Handler QCRHandler = new MyHandler();
    // 广告刷新：游客登录后立即拉取，否则至少间隔 5 分钟
    private final Runnable getAdRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: if the last fetch was 2 minutes ago, the runnable posts itself again with a
            // delay of 300000 − 120000 = 180000 ms.
            long current = System.currentTimeMillis();
            if (isTourist && UserLoginInfoUtil.isLogined()) {
                lastGetAdTime = current;
                getAdNew();
                isTourist = false;
            } else {
                if (current - lastGetAdTime > 5 * 60 * 1000) {
                    lastGetAdTime = current;
                    getAdNew();
                } else {
                    adHandler.postDelayed(getAdRunnable,
                            (5 * 60 * 1000) - (System.currentTimeMillis() - lastGetAdTime));
                    MLog.i("/getadvertise", "线程的延迟");
                }
            }
        }
    };


	/**
	 * 多次票UI控制
	 *
	 * @param userCardTypeBean
	 * @param init
	 */
	private void multipleTicketUIControl(UserCardTypeBean userCardTypeBean, boolean init) {
		// Saves the card as JSON in the timer text view's tag so the per-minute timer can rebuild
		// the bean later; the timer's own init = true calls skip this.
		if (!init) {
			tvMultipleCardTime.setTag(JSONUtil.toString(userCardTypeBean));
		}
		// A null or single-ride card gets the normal layout: the discount web panel returns if it
		// has loaded, the status panel is rebuilt, and the multi-card timer and tips are hidden.
		if (userCardTypeBean == null || MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
			if (llWebview.getTag() != null && CommonUtils.equals("hasLoad", llWebview.getTag().toString())) {
				llWebview.setVisibility(View.VISIBLE);
			}
			if (!init) {
				viewController();
			}
			llMultipleCardTime.setVisibility(View.GONE);
			tvTipAutoUseMul.setVisibility(View.GONE);
			vTipDivide.setVisibility(View.GONE);
		} else {
			// The auto-use tip shows only for passenger cards that are active.
			if (userCardTypeBean.getForPassenger() == 1) {
				if (userCardTypeBean.isActive()) {
					tvTipAutoUseMul.setVisibility(View.VISIBLE);
					vTipDivide.setVisibility(View.VISIBLE);
				} else {
					tvTipAutoUseMul.setVisibility(View.GONE);
					vTipDivide.setVisibility(View.GONE);
				}
			} else {
				tvTipAutoUseMul.setVisibility(View.GONE);
				vTipDivide.setVisibility(View.GONE);
			}
			llWebview.setVisibility(View.GONE);
			llMultipleCardTime.setVisibility(View.VISIBLE);
			// Status "10" hides the timer and shows the blocked panel.
			if ("10".equals(userCardTypeBean.getStatus())) {
				llMultipleCardTime.setVisibility(View.GONE);
				if (!init) {
					showUnactiveLayout(userCardTypeBean);
				}
			} else if (userCardTypeBean.getActiveBeforeUse() == 1 && !userCardTypeBean.getIsActivate()) {
				if (!init) {
					showUnactiveLayout(userCardTypeBean);
				}
				long tmpSecond = TimeUtils.getTimeLong(userCardTypeBean.getLogicalExpireTime()) - System.currentTimeMillis() / 1000;
				if (tmpSecond < 0) {
					llMultipleCardTime.setVisibility(View.GONE);
				}
				tvMultipleCardTime.setText("可激活时间还剩余" + getTimeShortStr(tmpSecond, 0));
			} else {
				// Activated or ordinary multi card: the row shows the remaining use time from
				// activeValidTime and hides when that is empty or already past, then the open-card
				// panel is built.
				if (TextUtils.isEmpty(userCardTypeBean.getActiveValidTime())) {
					llMultipleCardTime.setVisibility(View.GONE);
				} else {
					long tmpSecond = TimeUtils.getTimeLong(userCardTypeBean.getActiveValidTime()) - System.currentTimeMillis() / 1000;
					if (tmpSecond > 0) {
						tvMultipleCardTime.setText("当前车票使用时长剩余" + getTimeShortStr(tmpSecond, userCardTypeBean.getValidDays()));
					} else {
						llMultipleCardTime.setVisibility(View.GONE);
					}
				}
				if (!init) {
					showOpenMutipleCard(userCardTypeBean);
				}
			}
		}

	}


	/**
	 * 设置TabLayout的数据
	 */
	private void setTabLayoutData(final int selectCardPosition) {
		// Rebuilds the card strip as one leading spacer tab, one tab per card and one trailing
		// spacer tab. An argument of -1 lets the inUse flags choose the selection; any other value
		// is a tab index to select.
		if (netOpenMultiple()) {
			llCardTypeAdd.setVisibility(View.VISIBLE);
			viewAddMask.setVisibility(View.VISIBLE);
		}
		// An empty list is refilled through setUserCardTypeBeanArrayList(null), which inserts at
		// least the synthetic single-ride entry.
		if (userCardTypeBeanArrayList.size() == 0) {
			setUserCardTypeBeanArrayList(null);
		}
		if (userCardTypeBeanArrayList.size() == 0) {
			showLoginLayout();
			return;
		}
		setTopMargin();
		tbCardType.setVisibility(View.VISIBLE);
		// Rebuilding the strip means no code is on screen, so brightness and the secure-window
		// flag are reset.
		changeAppBrightness(-1);
		tbCardType.removeAllTabs();
		tbCardType.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Usable width is the screen width minus 32 dp; spacer widths are taken from it so the
		// first and last cards can scroll to the centre.
		int allwidth = Display.WIDTH_PX - CommonUtils.dip2px(32.0F);
		if (userCardTypeBeanArrayList.size() == 0) {
			return;
		}
		int avgpx = 0;
		boolean selectedinuse = false;
		boolean existselect = false;
		for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
			UserCardTypeBean userCardTypeBean = userCardTypeBeanArrayList.get(i);
			if (i == 0) {
				// leading placeholder tab so the first card can be centred
				tbCardType.addTab(tbCardType.newTab());
				String text = userCardTypeBean.getNpsCardName();
				MLog.i("lswtest", "整体宽度" + allwidth);
				MLog.i("lswtest", "文字宽度" + CommonUtils.dip2px(40 + 16 * text.length()));
				// Leading spacer width is half of (usable width − dip2px(40 + 16 × name length)).
				// Example: a usable width of 1000 px and a 4-character name with dip2px(104) = 208
				// give (1000 − 208) / 2 = 396 px.
				avgpx = (allwidth - CommonUtils.dip2px(40 + 16 * text.length())) / 2;
				MLog.i("lswtest", "第一个宽度:" + avgpx);
				tbCardType.getTabAt(i).setCustomView(getTabSeatView(avgpx, 10));
			}
			tbCardType.addTab(tbCardType.newTab());
			tbCardType.getTabAt(i + 1).setCustomView(getTabView(userCardTypeBean));
			tbCardType.getTabAt(i + 1).setTag(userCardTypeBean);

			MLog.i("mlog_tablayout", "settag:" + (i + 1) + ":" + JSONUtil.toString(userCardTypeBean));
			MLog.i("mlog_tablayout", "gettag:" + (i + 1) + ":" + JSONUtil.toString(tbCardType.getTabAt(i + 1).getTag()));
			// With no explicit position, the card flagged inUse == 1 becomes both the in-use and
			// the selected type, and its tab index i + 1 (past the spacer) is remembered.
			if (selectCardPosition == -1) {
				if (userCardTypeBean.getInUse() == 1) {
					MetroQrCodeManager.putMultipleInUseCardType(userCardTypeBean.getNpsCardType());
					MetroQrCodeManager.putMultipleSelectCardType(userCardTypeBean.getNpsCardType());
					if (this.selectCardPosition != i + 1) {
						this.selectCardPosition = i + 1;
						MLog.i("mlog_tablayout", "这里赋值了selectCardPosition:" + this.selectCardPosition);
					}
					selectedinuse = true;
					existselect = true;
				}
			} else {
				selectedinuse = true;
			}
		}
		// trailing placeholder tab so the last card can be centred
		tbCardType.addTab(tbCardType.newTab());
		MLog.i("mlog_tablayout", "最后一个宽度:" + (allwidth - CommonUtils.dip2px(40 + 16 * userCardTypeBeanArrayList.get(userCardTypeBeanArrayList.size() - 1).getNpsCardName().length())) / 2);
		// Trailing spacer width is computed from the last card's name length in the same way as
		// the leading one, but with 20 dp in place of 40 dp.
		tbCardType.getTabAt(userCardTypeBeanArrayList.size() + 1).setCustomView(getTabSeatView((allwidth - CommonUtils.dip2px(20 + 16 * userCardTypeBeanArrayList.get(userCardTypeBeanArrayList.size() - 1).getNpsCardName().length())) / 2, 10));


		// Child 0 of the TabLayout is the strip of tab views. Every tab gets a pass-through touch
		// listener, then the two spacer tabs get listeners that consume touches so they cannot be
		// tapped.
		LinearLayout tabLayout = ((LinearLayout) tbCardType.getChildAt(0));
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		}
		// placeholder tabs swallow touches
		tabLayout.getChildAt(0).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tabLayout.getChildAt(tabLayout.getChildCount() - 1).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// If no card is in use, the default type, "30313033" when ococCardTypeInUse() is true and
		// "0101" otherwise, is stored as both in-use and selected.
		if (!selectedinuse) {
			if (MetroQrCodeManager.ococCardTypeInUse()) {
				MetroQrCodeManager.putMultipleInUseCardType("30313033");
				MetroQrCodeManager.putMultipleSelectCardType("30313033");
			} else {
				MetroQrCodeManager.putMultipleInUseCardType("0101");
				MetroQrCodeManager.putMultipleSelectCardType("0101");
			}
		}
		// No in-use card was found, so tab 1, the synthetic single-ride entry, becomes the
		// selection.
		if (!existselect) {
			MLog.i("mlog_tablayout", "没有选中赋值1");
			this.selectCardPosition = 1;
		}

		// An explicit position replaces the stored one, and the card at list index position − 1 is
		// rendered immediately; the size check keeps that index inside the list.
		if (selectCardPosition != -1) {
			if (this.selectCardPosition != selectCardPosition) {
				MLog.i("mlog_tablayout", "选中position:" + selectCardPosition);
				this.selectCardPosition = selectCardPosition;
			}
			if (userCardTypeBeanArrayList != null && this.selectCardPosition <= userCardTypeBeanArrayList.size()) {
				multipleTicketUIControl(userCardTypeBeanArrayList.get(this.selectCardPosition - 1));
			}
		}

		// Removing the old listener keeps each rebuild from adding a further listener and firing
		// selection work several times.
		if (cardTypeTabListener != null) {
			tbCardType.removeOnTabSelectedListener(cardTypeTabListener);
		}
		tbCardType.addOnTabSelectedListener(cardTypeTabListener = new TabLayout.BaseOnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Selecting any tab hides the code, so brightness is reset first.
				changeAppBrightness(-1);

				UserCardTypeBean userCardTypeBean = (UserCardTypeBean) tab.getTag();
				// The leading spacer, position 0, is never stored as the selection.
				if (tab.getPosition() != 0) {
					PayPageMetroHealth.this.selectCardPosition = tab.getPosition();
				}
				MLog.i("mlog_metrocode", "选中的:userCardTypeBean:" + JSONUtil.toString(userCardTypeBean) + ",MetroQrCodeManager.ococCardTypeInUse():" + MetroQrCodeManager.ococCardTypeInUse());
				// A tab with no tag (a spacer) selects the default type; otherwise the tagged
				// card's type becomes the selected type.
				if (userCardTypeBean == null) {
					if (MetroQrCodeManager.ococCardTypeInUse()) {
						MetroQrCodeManager.putMultipleSelectCardType("30313033");
					} else {
						MetroQrCodeManager.putMultipleSelectCardType("0101");
					}
				} else {
					MetroQrCodeManager.putMultipleSelectCardType(userCardTypeBean.getNpsCardType());
				}
				multipleTicketUIControl(userCardTypeBean);
				// Multi cards use their own logo, loaded asynchronously into logoBitmap, and hide
				// the discount web panel; single-ride cards restore the default logo and show the
				// panel.
				if (userCardTypeBean != null && !MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
					if (TextUtils.isEmpty(userCardTypeBean.getQrcodePicUrl())) {
						logoBitmap = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(),
								R.drawable.icon_qrcode);
					} else {
						Glide.with(mActivity).asBitmap().load(userCardTypeBean.getQrcodePicUrl()).into(new SimpleTarget<Bitmap>() {
							@Override
							public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
								logoBitmap = resource;
							}
						});
					}
					llWebviewParent.setVisibility(View.GONE);
				} else {
					logoBitmap = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(),
							R.drawable.icon_qrcode);
					llWebviewParent.setVisibility(View.VISIBLE);
				}
				// Selected tab style: 14 dp black title and a checked status icon. The card is
				// taken from the tab tag or, failing that, looked up by title.
				if (tab.getCustomView() != null) {
					TextView title = tab.getCustomView().findViewById(R.id.tv_name);
					if (title != null) {
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
						title.setTextColor(mActivity.getResources().getColor(R.color.black));
						title.invalidate();
					}
					UserCardTypeBean userCardTypeBean2 = null;
					if (tab.getTag() != null && !TextUtils.isEmpty(tab.getTag().toString())) {
						userCardTypeBean2 = (UserCardTypeBean) tab.getTag();
					}
					if (userCardTypeBean2 == null && title != null) {
						userCardTypeBean2 = MetroQrCodeManager.getCardDataByName(title.getText().toString());
					}
					if (userCardTypeBean2 != null) {
						ImageView iv = tab.getCustomView().findViewById(R.id.iv_status);
						if (iv != null) {
							iv.setImageResource(R.drawable.icon_round_check_checked_blue);
						}
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				if (tab.getCustomView() != null) {
					UserCardTypeBean userCardTypeBean2 = null;
					TextView title = tab.getCustomView().findViewById(R.id.tv_name);
					if (title != null) {
						title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
						title.setTextColor(mActivity.getResources().getColor(R.color.gray999));
						title.invalidate();
					}
					if (tab.getTag() != null && !TextUtils.isEmpty(tab.getTag().toString())) {
						userCardTypeBean2 = (UserCardTypeBean) tab.getTag();
					}
					if (userCardTypeBean2 == null && title != null) {
						userCardTypeBean2 = MetroQrCodeManager.getCardDataByName(title.getText().toString());
					}
					if (userCardTypeBean2 != null) {
						ImageView iv = tab.getCustomView().findViewById(R.id.iv_status);
						if (iv != null) {
							if (MetroQrCodeManager.isSingleCard(userCardTypeBean2.getNpsCardType())) {
								if ("1".equals(codetype)) {
									iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
								} else {
									iv.setImageResource(R.color.alpha_bg);
								}
							} else {
								if (userCardTypeBean2.getActiveBeforeUse() == 1 && !userCardTypeBean2.getIsActivate()) {
									iv.setImageResource(R.drawable.icon_round_check_unchecked_gray2);
								} else {
									iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
								}
							}
						}
					}
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				MLog.empty();
			}
		});
		MLog.i("mlog_tablayout", "选中的:selectCardPosition:" + this.selectCardPosition);
		// Selection is posted so it runs after the new tabs are laid out; selecting a tab fires
		// onTabSelected, which renders that card.
		if (tbCardType != null) {
			tbCardType.post(() -> {
				if (tbCardType != null && tbCardType.getTabAt(this.selectCardPosition) != null) {
					tbCardType.getTabAt(this.selectCardPosition).select();
				}
			});
		}

	}



	/**
	 * Formats a number of seconds. Example: 90000 s with validDays 3 gives day 1 and hour 1, and
	 * since 1 < 3 and hour > 0 the result is "1天 1小时". With validDays 0 the hour is dropped
	 * because it is under 2, giving "1天 ". 3000 s gives "50分钟". Any value under 60, negatives
	 * included, gives "不到1分钟".
	 */
	public static String getTimeShortStr(long second, int validDays) {
		long day = second / (24 * 3600);
		long hour = second % (24 * 3600) / 3600;
		long minute = second % 3600 / 60;
		String covertcontent = "";
		if (day > 0) {
			covertcontent += day + "天 ";
			if ((day < validDays && hour > 0) || hour >= 2) {
				covertcontent += hour + "小时";
			}
		} else {
			covertcontent += (hour == 0 ? "" : hour + "小时") + minute + "分钟";
		}
		if (second < 60) {
			covertcontent = "不到1分钟";
		}
		return covertcontent;
	}


	/**
	 * 获取TabView
	 *
	 * @param userCardTypeBean
	 * @return
	 */
	private View getTabView(UserCardTypeBean userCardTypeBean) {
		// Builds one tab view. A single-ride card gets the grey check only when codetype is "1"
		// and a transparent image otherwise; a multi card still awaiting activation gets the
		// second grey icon.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.item_card_type_tb, null);
		TextView title = (TextView) view.findViewById(R.id.tv_name);
		title.setText(userCardTypeBean.getNpsCardName());
		ImageView iv = (ImageView) view.findViewById(R.id.iv_status);
		if (MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
			if ("1".equals(codetype)) {
				iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
			} else {
				iv.setImageResource(R.color.alpha_bg);
			}
		} else {
			if (userCardTypeBean.getActiveBeforeUse() == 1 && !userCardTypeBean.getIsActivate()) {
				iv.setImageResource(R.drawable.icon_round_check_unchecked_gray2);
			} else {
				iv.setImageResource(R.drawable.icon_round_check_uncheck_gray);
			}
		}
		view.getLayoutParams();
		return view;
	}


	/**
	 * Empty TextView of fixed pixel size, used as the spacer tab at either end of the strip.
	 */
	private View getTabSeatView(int px, int heightpx) {
		TextView tv = new TextView(mActivity);
		ViewGroup.LayoutParams linearLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.width = px;
		linearLayout.height = heightpx;
		tv.setLayoutParams(linearLayout);
		return tv;
	}


	/**
	 * Reloads the discount web panel or creates it if missing, then clears the flag that
	 * setVisible checks to request this.
	 */
	private void refreshWebProgress() {
		MLog.i("mlog_metrocode", "refreshWebProgress");
		if (mAgentWeb != null) {
			mAgentWeb.getLoader().reload();
		} else {
			initWebProgress(llWebview);
		}
		OnWorkSpUtils.put("NEED_REFRESH_OCOC_VIEW", false);
	}



	/**
	 * Shows the discount web panel only for OCOC codes and when the config "APP.OCOC.SHOWDISCOUNT"
	 * is non-zero. It returns early if the panel has already loaded (tag "hasLoad") or is visible.
	 * A finished page without an error sets the tag to "hasLoad", and multipleTicketUIControl
	 * checks that tag.
	 */
	private void initWebProgress(ViewGroup viewGroup) {
		if (!MetroQrCodeManager.isOcocType()) {
			MLog.i("metrocode", "旧码");
			viewGroup.setVisibility(View.GONE);
			llOcocDev.setVisibility(View.GONE);
			return;
		}
		llOcocDev.setVisibility(View.VISIBLE);
		if (CacheUtil.getInt("APP.OCOC.SHOWDISCOUNT") == 0) {
			viewGroup.setVisibility(View.GONE);
			return;
		}
		if (viewGroup.getTag() != null && "hasLoad".equals(viewGroup.getTag().toString())) {
			return;
		}
		if (viewGroup.getVisibility() == View.VISIBLE) {
			return;
		}
		MLog.i("mlog_metrocode", "新码");
		mAgentWeb = AgentWeb.with(mActivity)
				.setAgentWebParent(viewGroup, new LinearLayout.LayoutParams(-1, -1))
				.useDefaultIndicator()
				.setIndicatorColorWithHeight(0, 0)
				.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView webView, String s) {
						super.onPageFinished(webView, s);
						if (!CommonUtils.equals("error", viewGroup.getTag() == null ? "" : viewGroup.getTag().toString())) {
							if (TextUtils.isEmpty(MetroQrCodeManager.getMultipleSelectCardType().getNpsCardType())) {
								viewGroup.setVisibility(View.VISIBLE);
							}
							viewGroup.setTag("hasLoad");
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						viewGroup.setTag("error");
					}
				})

				.setSecutityType(AgentWeb.SecurityType.default_check)
				.setWebLayout(new WebLayout(mActivity))
				.createAgentWeb()
				.ready()
				.go(ApiService.URL_QRCODE_DISCOUNT_PROGRESS + "?cardType=" + MetroQrCodeManager.getOcocCardType());
		// Attaches the app's browser bridge to the new web instance; the returned object is not
		// kept.
		new BrowserManager(mActivity, mAgentWeb);

	}


	/**
	 * 广告位设置数据
	 */
	private void setAdBannerData() {
		// Updates a banner that is already running, or configures and starts it on first use; an
		// empty list leaves the banner as it is.
		if (adModels != null && adModels.size() > 0) {
			if (adBanner.isOn()) {
				adBanner.update(adModels);
			} else {
				adBanner.setData(adModels).setImageLoader(new AdBannerLoader()).
						setOnBannerListener(onBannerListener).isAutoPlay(true).start();
			}
		}
	}


    /**
     * Stops automatic code refresh, clears the current ticket type and resets brightness, then
     * shows the status panel for every codetype. Only codetype "1" also prepares the discount web
     * panel. Logged-out users also lose the function list and the card strip.
     */
    public void viewController() {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
        }
        TicketTypeManager.cleanCurrentTicketType();
        changeAppBrightness(-1);
        if (UserLoginInfoUtil.isLogined()) {
            payFunctionList.setVisibility(View.VISIBLE);
            codetype = SpUtil.getString("is_open_qcr_mtr", "0");
            //展示登陆状态
            if ("1".equals(codetype)) {
                showLoginLayout();
                initWebProgress(llWebview);
            } else if ("0".equals(codetype)) {
                showLoginLayout();
            } else if ("2".equals(codetype)) {
                showLoginLayout();
            } else if ("3".equals(codetype)) {
                showLoginLayout();
            } else {
                showLoginLayout();
            }
        } else {
            payFunctionList.setVisibility(View.GONE);
            MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
            llMutipleCardType.setVisibility(View.GONE);
            setTopMargin();
            showLoginLayout();
        }
    }


    /**
     * Falls back to the cached code. The message picks the toast shown when no usable cache
     * exists: "timeout" gives the timeout tip, "offline" gives an empty text and anything else the
     * network-error string. With a cache, the channel is restored and the code opens unless it is
     * already shown.
     */
    public void haveCacheData(String message) {
        String str ="";
        String json = getCacheCardjson(ticketCode);
        if (CommonUtils.equals("timeout",message)){
            str = TipsUtils.getCodeTimeout();
        }else if (CommonUtils.equals("offline",message)){
            str = "";
        }else {
            str = mActivity.getResources().getString(R.string.pay_network_question);
        }

        if (TextUtils.isEmpty(json)) {
            Toast.show(MetroApp.getAppInstance(), str);
            return;
        }
        data = new Gson().fromJson(json, NPSCodeData.class);
        if (data == null || TextUtils.isEmpty(data.getCardData())) {
            Toast.show(MetroApp.getAppInstance(), str);
            return;
        }
        setPayway(data.getCurrchannel());
        if (!isQrShow){
            showQrcodeLayoutOpen();
        }
    }


    private void setTicketType(String code) {
        TicketTypeManager.setCurrentTicketType(code);
    }


    /**
     * Builds the panel for an activated multi card. Its cover image is sized to a width of
     * dip2px(260) with the aspect ratio kept; for example a 600 × 400 image at a width of 780 px
     * gets a height of 400 × 780 / 600 = 520 px. In mock builds, H5-mode cards hide the cover
     * image.
     */
    private void showOpenMutipleCard(final UserCardTypeBean bean) {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_open_mutiple_card, null);
        final ImageView ivCard = (ImageView) view.findViewById(R.id.iv_card_pic);
        LinearLayout llWeb = (LinearLayout) view.findViewById(R.id.ll_webview);
        if ("H5".equals(bean.getConfigParams().getParMode()) && Define.IS_MOCK) {
            ivCard.setVisibility(View.GONE);
        } else {
            ivCard.setVisibility(View.VISIBLE);
            llWeb.setVisibility(View.GONE);
            Glide.with(MetroApp.getAppInstance())
                    .load(bean.getvCoverUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int resourcehight = resource.getIntrinsicHeight();
                            int resourcewidth = resource.getIntrinsicWidth();
                            ViewGroup.LayoutParams layoutParams = ivCard.getLayoutParams();
                            // scale the cover to a fixed width, keeping its aspect ratio
                            int width = CommonUtils.dip2px(260.0f);
                            int height = (resourcehight * width) / resourcewidth;
                            layoutParams.width = width;
                            layoutParams.height = height;
                            ivCard.setLayoutParams(layoutParams);
                            ivCard.setImageDrawable(resource);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .preload();
        }

        // Tapping "get code" runs openClick. On first display the flag causes one automatic tap
        // when the card's autoFetchQrcode is "1"; the flag is cleared either way, so at most one
        // automatic tap happens while the flag stays cleared.
        View tvTemp = view.findViewById(R.id.tv_mul_get_code);
        tvTemp.setOnClickListener(v -> openClick());
        MLog.i("mlog_metrocode", "3:action:" + action + ",firstAutoShowQrcode:" + OnWorkSpUtils.getBoolean("FIRST_AUTO_SHOW_QRCODE", true) + ",bean.getAutoFetchQrcode():" + bean.getAutoFetchQrcode());

        if (OnWorkSpUtils.getBoolean("FIRST_AUTO_SHOW_QRCODE", true) && pageIsShow) {
            if (CommonUtils.equals("1", bean.getAutoFetchQrcode())) {
                MLog.i("mlog_metrocode", "自动展码2");
                tvTemp.callOnClick();
            }
            OnWorkSpUtils.put("FIRST_AUTO_SHOW_QRCODE", false);
        }

        // Pending deep links are consumed here: "open_qr_code_gzmetro" opens at once, and
        // "open_qr_code_multiple" opens only for the card in use.
        if (CommonUtils.equals(action, "open_qr_code_gzmetro")){
            action = "";
            tvTemp.callOnClick();
        }
        MLog.i("mlog_metrocode", "action:"+action+",bean:"+JSONUtil.toString(bean));
        if (CommonUtils.equals(action, "open_qr_code_multiple")) {
            if (bean.getInUse()==1) {
                MLog.i("mlog_metrocode", "action,enter");
                action = "";
                tvTemp.callOnClick();
            }
        }


        MLog.i("mlog_metrocode", "是否到这里2");
        // Swaps the status container's content for this panel and hides the code area.
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }


    /**
     * 开启二维码方法
     */
    private void openClick() {
        // A pending trip record shows the fill-in dialog (request code 1220) and re-queries the
        // count. Otherwise an online device refreshes the code; an offline one shows the cached
        // code only when the selected card is the one in use, then shows the no-network dialog.
        if (hasSuprecord){
            // The cast requires the host activity to be UIMainActivity.
            PayFunctionBean.DatasBean ticketDatasBean = ((UIMainActivity) mActivity).ticketDatasBean;
            tipsDialog = DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();

                    Intent intent = new Intent(mActivity, NPSConsumeRecordActivity2.class);
                    if (ticketDatasBean != null) {
                        intent.putExtra("moduleurl", ticketDatasBean.getModuleurl());
                        intent.putExtra("name", ticketDatasBean.getName());
                        intent.putExtra("appType", ticketDatasBean.getApptype());
                    }
                    mActivity.startActivityForResult(intent, 1220);
                }
            }, null, true, "前往补登", "关闭");
            suprecordcount(false);
        }else {
            if (MetroApp.getAppUtil().isNetworkConnected()) {
                refreshCode(false);
            } else {
                String npsCardType = MetroQrCodeManager.getMultipleSelectCardType().getNpsCardType();
                if (CommonUtils.equals(MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType(), npsCardType)) {
                    haveCacheData("");
                }
                noNetWordDialog();
            }
        }
    }



    /**
     * True as soon as one card is not a single-ride card; a null or empty list gives false.
     */
    private boolean hasMutipleCard() {
        if (userCardTypeBeanArrayList == null || userCardTypeBeanArrayList.isEmpty()) {
            return false;
        }
        for (UserCardTypeBean bean : userCardTypeBeanArrayList) {
            if (!MetroQrCodeManager.isSingleCard(bean.getNpsCardType())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Builds the status panel and its button text. In multi-card builds with codetype "0" and no
     * multi card, it lists ticket entry points from the config "APP.TICKET_PAY_ACTIONS" and hides
     * the card strip; otherwise it shows the strip for logged-in users.
     */
    private void showLoginLayout() {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_login_metro, null);
        LinearLayout llTemp = (LinearLayout) view.findViewById(R.id.fragment_pay_login);
        stateText = (TextView) view.findViewById(R.id.tv_pay_state);
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);

            statusContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        openState(codetype);

        llNoCard = (LinearLayout) view.findViewById(R.id.ll_no_card);
        if (Define.IS_MUTIPLE_CARD && netOpenMultiple()) {
            if ("0".equals(codetype) && !hasMutipleCard()) {
                String ticketPayActionsStr = CacheUtil.get("APP.TICKET_PAY_ACTIONS");
                if (!TextUtils.isEmpty(ticketPayActionsStr)) {
                    ArrayList ticketPayActionsBeans = JSONUtil.toArrayList(ticketPayActionsStr, TicketPayActionsBean.class);
                    if (ticketPayActionsBeans != null) {
                        llNoCard.setVisibility(View.VISIBLE);
                        ListView lvTicketEnter = (ListView) view.findViewById(R.id.lv_ticket_enter);
                        TicketEnterAdapter adapter = new TicketEnterAdapter(ticketPayActionsBeans, mActivity);
                        lvTicketEnter.setAdapter(adapter);
                        lvTicketEnter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                                // Flags a card-list resync, so onResume calls getUserCardList
                                // after the user returns from the entry page.
                                Action.set("ACTION_TO_MULTIPLE");
                                TicketPayActionsBean ticketPayActionsBean = (TicketPayActionsBean) ticketPayActionsBeans.get(position);
                                BrowserUtil.gotoUrl(mActivity, ticketPayActionsBean.getNavurl());
                            }
                        });
                    }
                }
                MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
                llMutipleCardType.setVisibility(View.GONE);
                setTopMargin();
            } else {
                llNoCard.setVisibility(View.GONE);
                if (netOpenMultiple() && UserLoginInfoUtil.isLogined()) {
                    MLog.i("mlog_metrocode", "llMutipleCardType显示");
                    llMutipleCardType.setVisibility(View.VISIBLE);
                    setTopMargin();
                }
            }
        }
        // Button action by codetype: "0" opens channel management, "2" resyncs, "1" fetches the
        // code (or shows the trip-record dialog), "3" resyncs and shows the unbound tip, and "4"
        // and any other value show the usage tip. Logged-out users go to login.
        llTemp.setOnClickListener(v -> {
            if (UserLoginInfoUtil.isLogined()) {
                if ("0".equals(codetype)) {
                    UMengUtils.onEvent("rideCode_open_click");
                    Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                    mActivity.startActivity(intent);
                } else if ("2".equals(codetype)) {
                    syncSignStatus("Y");
                } else if ("1".equals(codetype)) {
                    setTicketType(TicketType.广州地铁.getCode());
                    MetroLogger.click("MetroBussiness", "enterAndExit");
                    UMengUtils.onEvent("rideCode_get_data_click");
                    PayFunctionBean.DatasBean ticketDatasBean = ((UIMainActivity) mActivity).ticketDatasBean;
                    if (hasSuprecord){
                        tipsDialog = DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。", new View.OnClickListener() {
                            @Override
                            public void onClick(View dialogView) {
                                tipsDialog.dismiss();

                                Intent intent = new Intent(mActivity, NPSConsumeRecordActivity2.class);
                                if (ticketDatasBean != null) {
                                    intent.putExtra("moduleurl", ticketDatasBean.getModuleurl());
                                    intent.putExtra("name", ticketDatasBean.getName());
                                    intent.putExtra("appType", ticketDatasBean.getApptype());
                                }
                                mActivity.startActivityForResult(intent, 1220);
                            }
                        }, null, true, "前往补登", "关闭");
                        suprecordcount(false);
                    }else {
                        if (MetroApp.getAppUtil().isNetworkConnected()) {
                            refreshCode(false);
                        }else {
                            // Offline in multi-card builds, the cached code is used only when the
                            // in-use card is the single-ride one; the no-network dialog shows in
                            // every offline case.
                            if (Define.IS_MUTIPLE_CARD){
                                if (MetroQrCodeManager.isSingleCard(MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType())){
                                    haveCacheData("");
                                }
                                noNetWordDialog();
                            }else {
                                haveCacheData("");
                                noNetWordDialog();
                            }
                        }
                    }

                } else if ("3".equals(codetype)) {
                    syncSignStatus("Y");
                    tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                } else if ("4".equals(codetype)) {
                    syncSignStatus("Y");
                    DialogUtils.showTipsDialog(mActivity, "操作提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
                } else {
                    DialogUtils.showTipsDialog(mActivity, "操作提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
                }
            } else {
                if (mActivity != null)
                    mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), Code.Request.LOGIN);
            }
        });

        MLog.i("mlog_metrocode", "3:action:" + action);
        // Consumes a pending "open_qr_code_gzmetro" deep link by tapping the button on the new
        // panel.
        if (CommonUtils.equals(action, "open_qr_code_gzmetro")){
            action = "";
            llTemp.callOnClick();
        }

        // When the config "APP.QRCODE.AUTO_FETCH" is "1", the first display taps the button
        // automatically; unlike showOpenMutipleCard, the flag is cleared only when that tap
        // happens.
        if (OnWorkSpUtils.getBoolean("FIRST_AUTO_SHOW_QRCODE", true)) {
            if (CommonUtils.equals("1", CacheUtil.get("APP.QRCODE.AUTO_FETCH"))) {
                MLog.i("mlog_metrocode", "自动展码1");
                llTemp.callOnClick();
                OnWorkSpUtils.put("FIRST_AUTO_SHOW_QRCODE", false);
            }
        }
        changeAppBrightness(-1);
    }


    /**
     * Builds the panel for a card that cannot be used yet, with three cases: status "10" hides the
     * activate button; a current code whose card status is "02" or "04" names the card in use and
     * disables the button; otherwise another activated multi card disables it, and with none the
     * button asks for confirmation and then calls requestActiveCard.
     */
    private void showUnactiveLayout(UserCardTypeBean userCardTypeBean) {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_unactivite_metro, null);
        LinearLayout llActiveCard = (LinearLayout) view.findViewById(R.id.ll_active_card);
        TextView tvUnactiveMsg = (TextView) view.findViewById(R.id.tv_unactive_msg);
        ImageView ivUnactiveStatus = (ImageView) view.findViewById(R.id.iv_unactive_status);
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        llActiveCard.setVisibility(View.VISIBLE);
        if ("10".equals(userCardTypeBean.getStatus())) {//已禁用
            String tips = "\u60a8\u7684\u7968\u5361\u5df2\u7ecf\u88ab\u7981\u7528\uff0c\u8bf7\u4e0e\u60a8\u7684\u7ba1\u7406\u4eba\u5458\u5904\u7406\u3002";
            Drawable drawable = mActivity.getDrawable(R.drawable.icon_mul_activite_not);
            // Passenger cards in status "10" get a different message and icon.
            if (userCardTypeBean.getForPassenger() == 1) {
                tips = "\u60a8\u7684\u9000\u6b3e\u7533\u8bf7\u5df2\u7ecf\u63d0\u4ea4\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\u3002";
                drawable = mActivity.getDrawable(R.drawable.icon_mul_refund);
            }
            tvUnactiveMsg.setText(tips);
            ivUnactiveStatus.setImageDrawable(drawable);

            llActiveCard.setVisibility(View.GONE);
            llActiveCard.setEnabled(false);
            llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));

        } else if ("02".equals(MetroQrCodeManager.getQrCodeData().getCardStatus()) || "04".equals(MetroQrCodeManager.getQrCodeData().getCardStatus())) {
            String cardtype = MetroQrCodeManager.getQrCodeData().getCardtype();
            MLog.i("mlog_metrocode", "\u60a8\u5f53\u524d\u6b63\u4f7f\u7528:cardtype:" + cardtype);
            String cardName = MetroQrCodeManager.getMultipleCardName(cardtype);
            MLog.i("mlog_metrocode", "\u60a8\u5f53\u524d\u6b63\u4f7f\u7528:cardName:" + cardName);
            tvUnactiveMsg.setText("\u60a8\u5f53\u524d\u6b63\u4f7f\u7528\u3010" + cardName + "\u3011\u51fa\u884c\uff0c\u5f85\u3010" + cardName + "\u3011\u4f7f\u7528\u5b8c\u6bd5\u540e\u60a8\u624d\u80fd\u6fc0\u6d3b\u4f7f\u7528\u6b64\u7968\u5361");
            ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_activite_not));

            llActiveCard.setEnabled(false);
            llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
        } else {

            String cardName = "";
            boolean hasActiveCard = false;
            // cardName is overwritten for each activated card found, and the loop stops only at
            // the first activated card that is not single-ride, which is the one named in the
            // message.
            for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {//遍历票卡中若有激活了的票卡
                if (userCardTypeBeanArrayList.get(i).getActiveBeforeUse() == 1 && userCardTypeBeanArrayList.get(i).getIsActivate()) {
                    cardName = userCardTypeBeanArrayList.get(i).getNpsCardName();
                    if (!MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(i).getNpsCardType())) {
                        hasActiveCard = true;
                        break;
                    }
                }
            }
            if (hasActiveCard) {//有已激活票卡，此票卡则不可激活使用
                tvUnactiveMsg.setText("\u60a8\u5f53\u524d\u6b63\u4f7f\u7528\u3010" + cardName + "\u3011\u51fa\u884c\uff0c\u5f85\u3010" + cardName + "\u3011\u4f7f\u7528\u5b8c\u6bd5\u540e\u60a8\u624d\u80fd\u6fc0\u6d3b\u4f7f\u7528\u6b64\u7968\u5361");
                ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_activite_not));
                llActiveCard.setEnabled(false);
                llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
            } else {//无激活票卡
                if (userCardTypeBean.getValidDays() > 0) {
                    userCardTypeBean.getValidDays();
                }

                llActiveCard.setOnClickListener(v -> {
                    new DialogUtils.Builder(mActivity).setContent("\u6fc0\u6d3b\u540e\u5f00\u59cb\u8ba1\u7b97\u4f7f\u7528\u6709\u6548\u671f\uff0c\u6fc0\u6d3b\u540e\u7535\u5b50\u7968\u5361\u5c06\u65e0\u6cd5\u9000\u6b3e\uff0c\u662f\u5426\u73b0\u5728\u6fc0\u6d3b\uff1f").setShowNoBtn(true).setOkClickListener(dialog -> {
                        requestActiveCard(userCardTypeBean);
                    }).create();
                });
                tvUnactiveMsg.setText("\u6b64\u7968\u5c1a\u672a\u6fc0\u6d3b\uff0c\u6fc0\u6d3b\u540e\u5f00\u59cb\u8ba1\u7b97\u4f7f\u7528\u65f6\u957f\u3002\u60a8\u786e\u8ba4\u73b0\u5728\u6fc0\u6d3b\u3001\u4f7f\u7528\u5417?");
                ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_active));
                llActiveCard.setEnabled(true);
                llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_red));
            }
        }

        // Marks the code as hidden so the refresh loop and the screenshot alert stop acting,
        // without changing brightness.
        isQrShow = false;
    }



    /**
     * Loads the user's cards. Single-card builds only render the selected card. The
     * "firstEnterApp" flag is sent on the first request only. Success caches the list, and failure
     * reuses the cached list, while an error clears that cache first. Every outcome then rebuilds
     * the tabs in onFinish.
     */
    private void getUserCardList() {
        MLog.i("mlog_metrocode","为啥拉了几次:getUserCardList");
        if (!Define.IS_MUTIPLE_CARD) {
            multipleTicketUIControl(MetroQrCodeManager.getMultipleSelectCardType());
            return;
        }
        String url = ApiService.URL_GET_USER_CARD_LIST;
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        if(OnWorkSpUtils.getBoolean("FIRST_GET_USER_CARD_LIST",true)){//第一次获取卡包列表
            map.put("firstEnterApp", 1);
            OnWorkSpUtils.put("FIRST_GET_USER_CARD_LIST",false);
        }
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("", false);
            }

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                ArrayList<UserCardTypeBean> array= JSONUtil.toArrayList(result, UserCardTypeBean.class);
                MLog.i("mlog_metrocode",  "多维票数据1:"+ JSONUtil.toString(array));
                //这一步是为了预加载、缓存二维码卡面图标
                if(array!=null&&array.size()>0){
                    for(UserCardTypeBean userCardTypeBean:array){
                        if(null!=userCardTypeBean && !TextUtils.isEmpty(userCardTypeBean.getQrcodePicUrl())) {
                            Glide.with(mActivity).load(userCardTypeBean.getQrcodePicUrl()).preload();
                        }
                        if(null!=userCardTypeBean && !TextUtils.isEmpty(userCardTypeBean.getvCoverUrl())) {
                            Glide.with(mActivity).load(userCardTypeBean.getvCoverUrl()).preload();
                        }
                    }
                }

                setUserCardTypeBeanArrayList(array);
                String cacheData = CacheUtil.getOwn("MULTIPLE_CARD_DATA");
                MetroQrCodeManager.putMultipleCardData(JSONUtil.toString(array));
                // The new list is compared as serialized JSON with the previous list read from
                // "MULTIPLE_CARD_DATA" just before the new one is stored. When they are equal the
                // method returns before any notification is built, so an unchanged list never
                // notifies.
                if(CommonUtils.equals(cacheData,JSONUtil.toString(array))){//数据未发生变化时，避免没必要的通知
                    return;
                }else{
                    //判断已经失效的票卡，发送通知
                    ArrayList<UserCardTypeBean> cacheArray = JSONUtil.toArrayList(cacheData, UserCardTypeBean.class);
                    if(cacheArray!=null && cacheArray.size()>0){
                        ArrayList<UserCardTypeBean> invalidArray = new ArrayList<>();
                        invalidArray.addAll(cacheArray);
                        if(array!=null && array.size()>0){
                            for(UserCardTypeBean cache:cacheArray){
                                for(UserCardTypeBean data:array){
                                    if(CommonUtils.equals(data.getNpsCardType(),cache.getNpsCardType())){
                                        invalidArray.remove(cache);
                                    }
                                }
                            }
                        }
                        if(invalidArray.size()>0) {
                            StringBuilder sb = new StringBuilder();
                            for(int i=0;i<invalidArray.size();i++){
                                // Only named multi cards are listed, each wrapped in 【】; if none
                                // qualify, no notification is sent.
                                if(!TextUtils.isEmpty(invalidArray.get(i).getNpsCardName()) && !MetroQrCodeManager.isSingleCard(invalidArray.get(i).getNpsCardType())){
                                    sb.append("【").append(invalidArray.get(i).getNpsCardName()).append("】");
                                }
                            }
                            if(!TextUtils.isEmpty(sb.toString())) {
                                StringBuilder sbNo = new StringBuilder("您的").append(sb).append("已失效，可进入卡包的失效票列查看详情");
                                NotificationUtils notificationUtils = new NotificationUtils(MetroApp.getAppInstance());
                                notificationUtils.sendNotification("票卡更新提醒", sbNo.toString(), null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                MLog.i("mlog_metrocode", "获取票卡接口网络失败,使用本地数据");
                setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
            }

            @Override
            public void onError(int what, ResponseData requestError) {
                super.onError(what, requestError);
                MLog.i("mlog_metrocode", "获取票卡接口异常,清空本地缓存");
                MetroQrCodeManager.removeMultipleCardData();
                setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
                multipleTicketUIControl(MetroQrCodeManager.getMultipleSelectCardType());
                // A pending "open_qr_code_multiple_<type>" deep link builds the tabs only on the
                // first sync and then switches to <type>, the text after the prefix; otherwise the
                // tabs are rebuilt from the default selection.
                if (action != null && action.startsWith("open_qr_code_multiple")) {
                    if (!isCardSync) {//卡列表第一次同步时
                        setTabLayoutData(-1);
                    }
                    switchMulCard(action.replace("open_qr_code_multiple_", ""));
                } else {
                    MLog.i("mlog_metrocode",  "多维票数据:"+ JSONUtil.toString(userCardTypeBeanArrayList));
                    setTabLayoutData(-1);
                }
                isCardSync = true;
            }

        });
    }


    /**
     * 设置票卡数据
     */
    private void setUserCardTypeBeanArrayList(ArrayList<UserCardTypeBean> userCardTypeBeanArrayList) {
        // Resets the shared card list to a synthetic single-ride entry, named by SINGLE_CARD() and
        // typed by isOcocType(), followed by the given cards, then updates the strip visibility
        // and the padding.
        MLog.i("mlog_metrocode","设置多维票数据:"+ JSONUtil.toString(userCardTypeBeanArrayList));
        this.userCardTypeBeanArrayList.clear();

       // codetype can still be null before the first signing sync, so it is read from the
       // preferences with "0" as default.
       if(codetype == null){
           codetype = SpUtil.getString("is_open_qcr_mtr","0");
       }

        this.userCardTypeBeanArrayList.add(0, new UserCardTypeBean(MetroQrCodeManager.SINGLE_CARD(), MetroQrCodeManager.isOcocType()? "30313033" : "0101", 0, "1".equals(codetype)?1:0, 1));
        if (userCardTypeBeanArrayList != null) {
            this.userCardTypeBeanArrayList.addAll(userCardTypeBeanArrayList);
        }

        if (!netOpenMultiple()) {
            MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
            llMutipleCardType.setVisibility(View.GONE);
        } else {
            MLog.i("mlog_metrocode", "llMutipleCardType显示");
            llMutipleCardType.setVisibility(View.VISIBLE);
        }

        MLog.i("mlog_metrocode","设置多维票数据(完成后):"+ JSONUtil.toString(this.userCardTypeBeanArrayList));
        setTopMargin();

        // An unsigned user with no cards gets the status panel instead of an empty card view.
        if("0".equals(codetype)&&(userCardTypeBeanArrayList==null||userCardTypeBeanArrayList.size()==0)){
            showLoginLayout();
        }
    }


    /**
     * 激活票卡
     *
     * @param userCardTypeBean 票卡类型
     */
    private void requestActiveCard(UserCardTypeBean userCardTypeBean) {
        // Activates a card on the server. The response is the updated card list; it is cached,
        // loaded and the tabs are rebuilt at the current position.
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        String url = ApiService.URL_ACTIVE_CARD;
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("npsCardType", userCardTypeBean.getNpsCardType());
        map.put("logicNo", userCardTypeBean.getLogicNo());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                ArrayList<UserCardTypeBean> array = JSONUtil.toArrayList(result, UserCardTypeBean.class);
                MetroQrCodeManager.putMultipleCardData(JSONUtil.toString(array));
                setUserCardTypeBeanArrayList(array);
                setTabLayoutData(selectCardPosition);//重置
            }
        });
    }


    /**
     * 切换选中的票卡
     */
    private void requestSwitchCard(String npsCardType, String logicNo) {
        // Asks the server to switch the in-use card. On success the new type is stored as in use,
        // the cached code is dropped and a fresh code is fetched; the progress dialog closes
        // either way.
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        String url = ApiService.URL_SWITCH_CARD;
        Map<String, Object> map;
        map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("npsCardType", npsCardType);
        map.put("logicNo", logicNo);
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, map, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                MetroQrCodeManager.putMultipleInUseCardType(npsCardType);
                clearCacheCardData();//切换卡后清除卡的使用缓存
                refreshCode(false);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
            }
        });
    }


    /**
     * 网络连接异常弹出窗口
     */
    private void noNetWordDialog() {
        // Keeps the dialog in aDialog so onDestroyView can dismiss it.
        aDialog = DialogUtils.showTipsDialog(mActivity, "", mActivity.getResources().getString(R.string.home_network_connection_2));
    }


    /**
     * 点击打开二维码流程
     */
    private void showQrcodeLayoutOpen() {
        // In mock builds, for a multi card with card status "01" or "03" that needs entry
        // authentication, the last face check must be newer than authEffectiveMinutes. For
        // example, 5 minutes allows 300000 ms, and a stored time of 0 always fails; otherwise an
        // authentication prompt replaces the code.
        if(Define.IS_MOCK&&!MetroQrCodeManager.isSingleCard()){//非单程票时

            if(("01".equals(data.getCardStatus())||"03".equals(data.getCardStatus()))&&MetroQrCodeManager.getMultipleSelectCardType().getConfigParams().getIntoStationAuth()==1){//需要进站鉴权

                //判断是否在有效期内
                long authTime = CacheUtil.getLong("CACHE_TICKET_AUTH_TIME_"+MetroQrCodeManager.getMultipleSelectCardType().getLogicNo());
                int validTime = MetroQrCodeManager.getMultipleSelectCardType().getConfigParams().getAuthEffectiveMinutes();
                if(System.currentTimeMillis()-authTime>(validTime * 60 * 1000)){//鉴权有效期分钟

                    new DialogUtils.Builder(mActivity).setContent("您必须通过人脸认证后才能继续使用此票卡二维码过闸").setTitle("").setOutsideCancel(false).setOkStr("去认证").setOkClickListener(dialog -> {
                        //跳转到人脸认证
                        AuthManager.newInstance(mActivity).authGonganForMulCard(MetroQrCodeManager.getMultipleSelectCardType().getLogicNo());
                    }).create();
                    return;
                }
            }
        }
        // Shows the code area, raises brightness to full (which sets isQrShow) and starts the
        // redraw loop.
        showQrcodeLayout();
        llQrcodeShowArea.setVisibility(View.VISIBLE);
        llQrcodeErrorShowArea.setVisibility(View.GONE);
        changeAppBrightness(255);//点击二维码提高亮度
        sendEmptyMessage(getQCRHandler(), AUTO_REFRESH_QRCODE);
    }


    /**
     * 显示二维码错误弹层
     *
     * @param showCancel        //是否显示取消按钮
     */
    private void showQrcodeErrorLayout(String title, String msg, final View.OnClickListener operaBtnListener, View.OnClickListener cancelBtnListener, String from, Boolean showCancel) {
        // Shows an error panel inside the code area using the signing bean's channel, resets
        // brightness and stops automatic redraws.
        showQrcodeLayout("useSignBean");
        llQrcodeShowArea.setVisibility(View.GONE);
        llQrcodeErrorShowArea.setVisibility(View.VISIBLE);
        changeAppBrightness(-1);
        tv_error_title.setText(title);
        tv_error_msg.setText(msg);
        ll_error_cancel.setVisibility(showCancel?View.VISIBLE:View.GONE);
        btn_error_confirm.setOnClickListener(operaBtnListener);
        btn_error_cancel.setOnClickListener(cancelBtnListener);
        removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
    }



    private void showQrcodeLayout() {
        showQrcodeLayout("normal");
    }


	/**
	 * 显示二维码
	 * 
	 * @param localImageUrl
	 */
	private void showQrcodeLayout(String localImageUrl) {
		// The argument only selects how getPayway resolves the channel, with "useSignBean" forcing
		// the signing bean's channel. The click listeners are replaced on every call.
		if(statusContainer!=null){
			statusContainer.removeAllViews();
			statusContainer.setVisibility(View.GONE);
			llQrcodeSpace.setVisibility(View.VISIBLE);
		}

		this.vg_qrcode_content.setVisibility(View.VISIBLE);

		/*---------------------临时二维码------------------------*/
		tempCode_tv.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				String cardtype = SpUtil.getString("is_open_qcr_mtr","");
				againTimsetamp = getTrueTimestamp();
				if("1".equals(cardtype)) {
					tempQrcodeDialog();
				}else if("4".equals(cardtype)){
					tostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
				}else if("3".equals(cardtype)){
					tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
				}else {
					Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
				}
			}
		});

		// Both the refresh label and the code image start a manual refresh, which refreshCode
		// throttles.
		tvRefreshQrCode.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				isClickRefresh = true;
				refreshCode(true);
			}
		});

		//手动刷新
		qrcodeImage.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				isClickRefresh = true;
				refreshCode(true);
			}
		});

		payway = getPayway(localImageUrl);
		// The channel row hides when the channel is empty or the literal text "null".
		if(TextUtils.isEmpty(payway)|| "null".equals(payway)){  //没有选择默认的通道
			llPayway.setVisibility(View.GONE);
		}else {
			llPayway.setVisibility(View.VISIBLE);

			// The channel name comes from the matching signing channel; the icon is chosen only
			// for "1", "2" and "10".
			for (NPSPayWayBean.DatasBean bean : signTypeList){
				if(CommonUtils.equals(payway,bean.getChannel())){
					tvSignName.setText(bean.getName());
				}
			}
			if("1".equals(payway)){
				ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_alipay));
			}else if("2".equals(payway)){
				ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_wechat));
			}else if("10".equals(payway)){
				ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_ecny_logo));
			}
		}
	}


	/**
	 * Built once and reused for code fetches, card switches and the trip-record query.
	 */
	private void initProgressDialog(){
		payProgressDialog = new Dialog(mActivity, R.style.customProgressDialog);
		payProgressDialog.setCancelable(true);
		payProgressDialog.setCanceledOnTouchOutside(false);
		final View view = View.inflate(mActivity, R.layout.progress_dialog_view, null);
		payProgressDialog.setContentView(view);
	}


	/**
	 * Removes entries with ishome 0 in place, stepping i back after each removal so the next entry
	 * is not skipped (for example ishome [0,1,0,1] becomes [1,1]). It then fills up to four slots
	 * in order; extra entries are ignored and unused slots keep their current visibility.
	 */
	private void addFunctionView(PayFunctionBean functionBean){
		//页面已销毁时不再处理
		if (mActivity.isDestroyed()){
			return;
		}
		if(functionBean != null && functionBean.getDatas() != null){
                List<PayFunctionBean.DatasBean> list = functionBean.getDatas();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getIshome() == 0){
                        list.remove(i);
                        i--;
                    }
                }

                for (int i = 0; i < list.size(); i++) {
                    PayFunctionBean.DatasBean bean = list.get(i);
                    if (i == 0){
                        if (bean.getIshome() == 1) {
                            function_1.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_1_img);
                            function_1_tv.setText(bean.getName());
                            function_1.setTag(R.id.image_data, bean);
                        }else {
                            function_1.setVisibility(View.GONE);
                        }
                    }else if(i == 1){
                        if (bean.getIshome() == 1) {
                            function_2.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_2_img);
                            function_2_tv.setText(bean.getName());
                            function_2.setTag(R.id.image_data, bean);
                        }else {
                            function_2.setVisibility(View.GONE);
                        }
                    }else if(i == 2){
                        if (bean.getIshome() == 1) {
                            function_3.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_3_img);
                            function_3_tv.setText(bean.getName());
                            function_3.setTag(R.id.image_data, bean);
                        }else {
                            function_3.setVisibility(View.GONE);
                        }
                    }else if(i == 3){
                        if (bean.getIshome() == 1) {
                            function_4.setVisibility(View.VISIBLE);
                            Glide.with(mActivity).load(bean.getPicurl()).into(function_4_img);
                            function_4_tv.setText(bean.getName());
                            function_4.setTag(R.id.image_data, bean);
                        }else {
                            function_4.setVisibility(View.GONE);
                        }
                    }
                }

		}
	}


	/**
	 * A module URL of "#" shows a "coming soon" toast; apptype 1 flags a card resync. The host
	 * handles the click. String concatenation turns a null field into the text "null".
	 */
	private void functionClick(PayFunctionBean.DatasBean datasBean) {
		if (datasBean != null) {
			if("#".equals(datasBean.getModuleurl())){
				Toast.show(MetroApp.getAppInstance(),mActivity.getResources().getString(R.string.pay_coming_soon));
				return;
			}

			if(datasBean.getApptype() == 1){
				Action.set("ACTION_TO_MULTIPLE");
			}
			HomeMoreMenuBean.DataBean.FunAppcationBean appcationBean = new HomeMoreMenuBean.DataBean.FunAppcationBean();
			appcationBean.setName("" + datasBean.getName());
			appcationBean.setApptype(datasBean.getApptype());
			appcationBean.setNeedlogin(datasBean.isNeedlogin());
			appcationBean.setModuleurl("" + datasBean.getModuleurl());
			appcationBean.setPicurl("" + datasBean.getPicurl());

			((UIMainActivity)mActivity).handleMenuClick(appcationBean);
		}
	}


	private void initListener() {

		// The add-card entry flags both cache-based and server card resyncs, then opens the
		// multi-ticket entry URL, or the buy-ticket entry when that URL is empty.
		llCardTypeAdd.setOnClickListener(view -> {
			OnWorkSpUtils.put("NEED_SYNC_MUL_CARD_DATA", true);
			Action.set("ACTION_TO_MULTIPLE");
			String multUrl = MetroQrCodeManager.getMultipleTicketEnterUrl();
			String current = TextUtils.isEmpty(multUrl) ? TicketTypeManager.getBuyTicketEnter() : multUrl;
			BrowserUtil.gotoUrl(mActivity, current);
		});

		if (llPayway != null) {
			//设置切换通道的监听.
			llPayway.setOnClickListener(new OnEventClickListener() {
				@Override
				public void onClick(View v) {
					super.onClick(v);
					Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
					mActivity.startActivity(intent);
				}
			});
		}

		screenShotListenManager.setListener(path -> {
			if(isQrShow){
				alertScreenShot();
			}
		});

		// The first three entries check the network first; function_4 opens without that check.
		function_1.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!MetroApp.getAppUtil().isNetworkConnected()){
					noNetWordDialog();
					return;
				}
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});

		function_2.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!MetroApp.getAppUtil().isNetworkConnected()){
					noNetWordDialog();
					return;
				}
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});

		function_3.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				if(!MetroApp.getAppUtil().isNetworkConnected()){
					noNetWordDialog();
					return;
				}
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});

		function_4.setOnClickListener(new OnEventClickListener() {
			@Override
			public void onClick(View v) {
				super.onClick(v);
				PayFunctionBean.DatasBean bean = (PayFunctionBean.DatasBean) v.getTag(R.id.image_data);
				functionClick(bean);
			}
		});
	}


	private void tostDialog(String message){
		aDialog = DialogUtils.showTipsDialog(mActivity,"",message);
	}


	private void tostDialog(String title, String message){
		aDialog = DialogUtils.showTipsDialog(mActivity,title,message);
	}



	/**
	 * Writes into stateText, the label of the most recently built status panel. The default text
	 * is set first, so values outside "0" to "4" keep it.
	 */
	private void openState(String cardType) {

        stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
	    if ("0".equals(cardType)) {
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_immediately_open_state));
        }else if("1".equals(cardType)){
            stateText.setText(MetroQrCodeManager.OCOC_BUTTON());
        }else if ("2".equals(cardType)){
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_signing_state));
        }else if ("3".equals(cardType)){
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_unbind_state));
        }else if ("4".equals(cardType)){
            stateText.setText(mActivity.getResources().getString(R.string
                    .pay_id_abnormal_message));
        }
    }


	/**
	 * Drops the in-memory code and both cached code payloads so the next display needs a fresh
	 * fetch.
	 */
	private void clearCacheCardData() {
        data = null;
        CacheUtil.remove("qrcode_data_json_cr");
        CacheUtil.remove("qrcode_data_json_nps");
    }


	/**
	 * Code type "02" is cached under the "_cr" key and every other type under the "_nps" key;
	 * getCacheCardjson reads by the same rule.
	 */
	private void CacheCardjson(String code,String json){
        if ("02".equals(code)){
            CacheUtil.put("qrcode_data_json_cr",json);
        }else {
            CacheUtil.put("qrcode_data_json_nps",json);
        }

    }


	private String getCacheCardjson(String code){
        if ("02".equals(code)){
            return CacheUtil.get("qrcode_data_json_cr");
        }
        return CacheUtil.get("qrcode_data_json_nps");
    }


	/*-------------------------------临时二维码弹窗----------------------------------*/
	private void tempQrcodeDialog(){
		if(data == null){
			Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
			return;
		}

        boolean isBole = false;
        String message = "进出闸信息不完整，请按下一步输入您上次出站车站。";
        String btnText = mActivity.getResources().getString(R.string.pay_next_step);
        if("01".equals(data.getCardStatus())){
            btnText = "补录进闸车站";
            message = "您本次车程无进闸信息，需补录进闸车站后方可出闸。如有疑问，请咨询车站工作人员。";
        }else{
            timsetamp = data.getTicketupdatetime();
            if(!TextUtils.isEmpty(timsetamp) && !TextUtils.isEmpty(againTimsetamp)){
                long cardTime = TimeUtils.getTimeLong(timsetamp, "yyyy-MM-dd HH:mm:ss");
                long distanceInSecond = Long.parseLong(againTimsetamp)- cardTime;
                if(distanceInSecond < 1200){ //两次获取的二维码时间小于20分钟 .
                    btnText = mActivity.getResources().getString(R.string.pay_next_step);
                    message = "乘车码在本站20分钟内已进闸使用，请立即咨询车站工作人员。";
                    isBole = true;
                }else {
                    btnText = mActivity.getResources().getString(R.string.pay_next_step);
                }
            }
        }

		if (!isBole){
			List<SelfUpdateCountBean> listBea = new ArrayList<>();
			Calendar myCal = Calendar.getInstance();
			int month = myCal.get(Calendar.MONTH) + 1;
			int day = myCal.get(Calendar.DAY_OF_MONTH);

			String content = "";
			String json = MetroSpUtils.getString("key_self_help_count", "");
			if(!TextUtils.isEmpty(json)){
				Gson gson = new Gson();
				listBea = gson.fromJson(json, new TypeToken<List<SelfUpdateCountBean>>(){}.getType());
				if(listBea != null && listBea.size() > 0){
					for (SelfUpdateCountBean selfBean : listBea){
						// A record from another month clears the whole stored list and ends the
						// scan, so a new month starts from zero.
						if(month != selfBean.getMonth()){
							MetroSpUtils.remove("key_self_help_count");
							break;
						}
						// Blocks once three records exist for this month or a record already
						// exists for today, and then the toast replaces the dialog.
						if (listBea.size() >= 3 || day == selfBean.getDay()) {
							content = "您已超出自助补录出站次数，请联系车站工作人员处理。";
							break;
						}
					}
				}

				if (!TextUtils.isEmpty(content)) {
					Toast.show(mActivity,  content);
					return;
				}
			}
		}

        showTipsDialog(message, btnText, "关闭", isBole);

    }


    /**
     * Replaces the status panel with an exit-success panel; closing it removes the panel and
     * re-renders the page for the current card.
     */
    private void exitStationSuccess(){
        final View exitView = View.inflate(MetroApp.getAppInstance(), R.layout.pay_enter_success_tip, null);
        TextView titleView = exitView.findViewById(R.id.pay_tips_title);
        titleView.setText(R.string.pay_temp_exit_success_tips_title);

        TextView closeView = exitView.findViewById(R.id.pay_enter_success_close);
        CheckBox hitView = exitView.findViewById(R.id.pay_tips_checkbox);
        hitView.setVisibility(View.GONE);


        if(statusContainer!=null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(exitView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusContainer.removeView(exitView);
                ticketUIControl();
            }
        });

    }


    /**
     * The confirm button opens the station chooser only when the 20-minute block is off. It passes
     * the card status, the temporary flag and the ticket code, plus card type and logic number in
     * multi-card builds, with the default type used when empty. It also sets isOpenTempQRCode so
     * onResume refetches the code.
     */
    private void showTipsDialog(String msg, String leftBtn, String rightBtn, boolean isBole){
        new DialogUtils.Builder(mActivity)
                .setContent(msg).setShowNoBtn(true)
                .setNoStr(rightBtn)
                .setOkStr(leftBtn)
                .setOkClickListener(v -> {
                    if(data == null){
                        return;
                    }

                    if(!isBole){
                        Intent intent = new Intent(mActivity, NewStationChooseActivity.class);
                        intent.putExtra("codeType", data.getCardStatus());
                        intent.putExtra("forNpsTemp",true);
                        intent.putExtra("ticketCode",ticketCode);
                        if(Define.IS_MUTIPLE_CARD){
                            UserCardTypeBean cardTypeBean = MetroQrCodeManager.getMultipleSelectCardType();
                            String npsCard = cardTypeBean.getNpsCardType();
                            if (TextUtils.isEmpty(npsCard)) {
                                if (MetroQrCodeManager.isOcocType()) {
                                    npsCard = "30313033";
                                } else {
                                    npsCard = "0101";
                                }
                            }
                            intent.putExtra("cardtype", npsCard);
                            intent.putExtra("logicno",cardTypeBean.getLogicNo());
                        }
                        mActivity.startActivity(intent);
                        isOpenTempQRCode = true;
                    }
                })
                .create();

    }


    /**
     * Temporary code layout: ticket id + current seconds as upper-case hex + "15" + SM2 signature
     * of those bytes. Example: 1700000000 s appends "6553F100".
     */
    public String getQrCodeStrT(String mTicketID){  //临时二维码规则
	    String BARCODE_TYPE = "01";
        String timeTemp = mTicketID + Integer.toHexString(getTrueTimestamp("s")).toUpperCase(Locale.ENGLISH);
        String keyStr = CacheUtil.get(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId());
        return timeTemp + "15" + sign(BARCODE_TYPE,
                CommonUtils.hexString2byte(timeTemp), keyStr);
    }


    /**
     * Builds a 560 px OCOC-style bitmap from a fixed hex literal through getQrCodeStrT and also
     * stores it in the bitmap field.
     */
    public Bitmap getBitmapQrcode() {
        bitmap = CodeUtils.createQRCodeBitmapOcoc(getQrCodeStrT("800169240101000040120220581004232044440404003303797E920FCBFF7A32D242B0821786D6B2749E6CFE9428D089EE365C34730D789F1967804F1E9AA1BB4E65759178DC5E9033CAC2B198115E0345E0B73547BBC261410C378DE1A5D1227399215FF6D389AD6BA8D438F7AA2A8A9F3CAE7EB22CCD8B0000000000000000000000003B9B1FF00000000000003B9B1FF002205810100010040100271003C9AA69CF7D934F77B84D3938F747F1DDB72A6C0C825A61B2232D34D043597D346448C6E7000320012DB444EC00000000000000113031303327110100006441F5F76448C6E710001510F7C2DA7721140C18D407CBE51CE4FF2D0B3D514E3AEE07F375CB56792CA173BACE4687FEA7784FF4BF74E71F1BB87BC61DEBD0EF2B1C81EB8490D83076E23C"), 560, BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), com.melrerex.gzmetro.R.drawable.icon_qrcode),0.16f);
        return bitmap;
    }


    /***
     * 获取QC二维码
     * @throws MetroQrCodeManager.QrCodeException
     */
    private String getQrCodeStr(String cardData) throws MetroQrCodeManager.QrCodeException {
        // A card data length other than 590 only logs and toasts; the code is still built.
        if (cardData.length() != 590) {
            MLog.i("mlog_metrocode", "cardData:" + cardData);
            Toast.show(mActivity, "行业数据出错,长度:" + cardData.length());
        }
        String data = cardData + Integer.toHexString(Integer.valueOf(getTrueTimestamp())).toUpperCase(Locale.ENGLISH);
        String mPrivateKey = MetroSpUtils.getString(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), "");
        //签名，失败时最多重试两次
        String sign = sign("01", CommonUtils.hexString2byte(data), mPrivateKey);
        if (TextUtils.isEmpty(sign)) {
            sign = sign("01", CommonUtils.hexString2byte(data), mPrivateKey);
        }
        if (TextUtils.isEmpty(sign)) {
            sign = sign("01", CommonUtils.hexString2byte(data), mPrivateKey);
        }
        if (TextUtils.isEmpty(sign)) {
            throw new MetroQrCodeManager.QrCodeException("签名失败", "签名失败");
        }

        // The layout is data, then the fixed "15", then the hex signature.
        MLog.i("mlog_metrocode", data + "15" + sign);
        return data + "15" + sign;
    }


    /**
     * Algorithm "01" uses SM2 and anything else RSA; the result is hex. Any exception is logged
     * and "" is returned, which callers treat as a failed signature.
     */
    private static String sign(String algorithm, byte[] data, String privateKey) {
        String encoderedData = "";
        try {
            if ("01".equals(algorithm)) {
                encoderedData = CommonUtils.byte2hexString(Sm2Utils.setSm2(data, privateKey));
            } else {
                byte[] specEncoderedData = RSAUtil.sign(data, privateKey);
                encoderedData = CommonUtils.byte2hexString(specEncoderedData);
            }
        } catch (Exception e) {
            MLog.exception(e);
        }
        return encoderedData;
    }


    /**
     * 上传离线交易数据
     */
    private void uploadOfflineData() {
        UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            return;
        }
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }
        OfflineData offData = QcOfflineUtils.getOffData();
        if (offData == null || offData.getUserid() == null) {
            return;
        }

        JSONObject data = null;
        try {
            JSONObject tmp = new JSONObject(JSONUtil.toString(offData));
            tmp.remove("isUpload");
            data = tmp;
        } catch (JSONException e) {
            MLog.exception(e);
        }

        Request request = NoUtils.createJsonObjectRequest(
                ApiService.URL_FINISH_TRADE_NPS, RequestMethod.POST);
        RequestData requestData = NoUtils.assembleRequest(data, false);
        request.setDefineRequestBodyForJson(requestData.getData());

        long startReqTime = System.currentTimeMillis();

        // Uses request id 2166, the same id as getcodeData.
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在上传数据，请稍候", true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Map<String, String> params = new HashMap<>();
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);

                ResponseData resData = NoUtils.decryptJson(response.get(), requestData.isEncrypt(),
                        requestData.getSecret());
                ServerMsg serverMsg = ServerMsg.getEnumByKey(resData.getCode());

                switch (serverMsg) {
                    case 请求成功:
                        QcOfflineUtils.changeOffData(true);
                        refreshCode(false);
                        params.put(UMengUtils.getStatus("nqrcode_offline_update"), "success");
                        clearPayway();
                        break;
                    default:
                        dialog = DialogUtils.showTipsDialog(mActivity,
                                TipsUtils.getOfflineUploadFailTitle(),
                                "交易数据上传失败，原因：" + resData.getMsg() + "。请联系车站工作人员处理。",
                                v -> {
                                    uploadOfflineData();
                                    dialog.dismiss();
                                },
                                v -> {
                                    sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                                    dialog.dismiss();
                                },
                                true,
                                "重试", "取消");
                        params.put(UMengUtils.getStatus("nqrcode_offline_update"), "fail");
                        params.put(UMengUtils.getFailReason("nqrcode_offline_update"), serverMsg.getKey());
                        break;
                }
                params.put(UMengUtils.getResponseTime("nqrcode_offline_update"),
                        String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_offline_update", params);

            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);

                dialog = DialogUtils.showTipsDialog(mActivity,
                        TipsUtils.getOfflineUploadFailTitle(),
                        "网络错误,请重试",
                        v -> {
                            uploadOfflineData();
                            dialog.dismiss();
                        },
                        v -> {
                            sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                            dialog.dismiss();
                        },
                        true,
                        "重试", "取消.");

                Map<String, String> params = new HashMap<>();
                params.put(UMengUtils.getStatus("nqrcode_offline_update"), "fail");
                params.put(UMengUtils.getFailReason("nqrcode_offline_update"), UMengUtils.error(response));
                params.put(UMengUtils.getResponseTime("nqrcode_offline_update"),
                        String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_offline_update", params);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
            }
        });
    }



    /***
     * 查询 supcount，记录是否存在 suprecord
     */
    private void suprecordcount(boolean toGetCode) {
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            return;
        }

        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        String url = ApiService.URL_SUPRECORDCOUNT;

        new NoUtils.Builder().setToastError(false).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                if (toGetCode) {
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
                }
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                try {
                    JSONObject json = new JSONObject(response);
                    int supcount = json.getInt("supcount");
                    if (supcount > 0) {
                        setHasSuprecord(true);
                    } else {
                        setHasSuprecord(false);
                    }
                    OnWorkSpUtils.put("HAS_LOAD_SUP_COUNT", true);
                    if (toGetCode) {
                        getcodeData();
                    }
                } catch (JSONException e) {
                    MLog.exception(e);
                }
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
            }
        });
    }


    /***
     * OCOC 模式下添加特殊的cardtype
     */
    private void addOcocCardType(Map<String, String> params) {
        if (!Define.IS_OCOC_MODE) {
            return;
        }

        String ococCardType = MetroQrCodeManager.getOcocCardType();

        if (TextUtils.isEmpty(ococCardType)) {
            return;
        }

        if (QcOfflineUtils.hasOfflineData() && !MetroQrCodeManager.ococCardTypeInUse()) {
            return;
        }

        MetroQrCodeManager.setOcocCardTypeInUse();

        params.put("cardtype", ococCardType);
    }


    /***
     * 是否使用多维票卡
     *
     * @param params
     * @return true 参数中带有 logicno
     */
    private boolean isMultipleCardType(Map<String, String> params) {
        if (!Define.IS_MUTIPLE_CARD) {
            return false;
        }
        String logicno = params.get("logicno");
        return !TextUtils.isEmpty(logicno);
    }


    /***
     * 判断是否需要切换
     * @return true 需要切换
     *    false 不需要切换
     */
    private boolean needSwitchCardTpye(Map<String, String> params) {
        if (!Define.IS_MUTIPLE_CARD) {
            return false;
        }
        //获取当前选中的卡
        UserCardTypeBean selectCardType = MetroQrCodeManager.getMultipleSelectCardType();
        String needSwitchNpsCardType = selectCardType.getNpsCardType();
        if (TextUtils.isEmpty(needSwitchNpsCardType)) {
            if (MetroQrCodeManager.isOcocType()) {
                needSwitchNpsCardType = "30313033";
            } else {
                needSwitchNpsCardType = "0101";
            }
        }

        //当前使用的与选中的都是默认票卡类型时无需切换
        String initNpsCardType = MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType();
        if (TextUtils.isEmpty(initNpsCardType)
                || CommonUtils.equals(initNpsCardType, "30313033")
                || CommonUtils.equals(initNpsCardType, "0101")) {
            if (CommonUtils.equals(needSwitchNpsCardType, "30313033")
                    || CommonUtils.equals(needSwitchNpsCardType, "0101")) {
                return false;
            }
        }

        if (CommonUtils.equals(MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType(), needSwitchNpsCardType)) {
            //把参数添加进去
            params.put("cardtype", needSwitchNpsCardType);
            params.put("logicno", selectCardType.getLogicNo());
            MLog.i("lsw_test", "使用多维票卡生码" + needSwitchNpsCardType);
            return false;
        } else {
            //判断是不是当前有行程
            if (QcOfflineUtils.isUpload()) {
                if (isCardSync) {
                    MLog.i("lswtest", "切换2");
                    MLog.i("lswtest", "当前选中:" + JSONUtil.toString(MetroQrCodeManager.getMultipleSelectCardType()));
                    MLog.i("lswtest", "全部票卡内容:" + JSONUtil.toString(MetroQrCodeManager.getMultipleCardData()));
                    MLog.i("lswtest", "需要切换的票卡:" + needSwitchNpsCardType);
                    //确认后请求切换验证接口
                    String finalNeedSwitchNpsCardType = needSwitchNpsCardType;
                    DialogUtils.Builder builder = new DialogUtils.Builder(mActivity)
                            .setContent("确定从当前使用的【" + MetroQrCodeManager.getMultipleInUseCardType().getNpsCardName() + "】切换为【" + MetroQrCodeManager.getMultipleSelectCardType().getNpsCardName() + "】？")
                            .setShowNoBtn(true)
                            .setNoStr("取消")
                            .setOkStr("确认")
                            .setOkClickListener(view -> requestSwitchCard(finalNeedSwitchNpsCardType, MetroQrCodeManager.getMultipleLogicNo(finalNeedSwitchNpsCardType)));
                    builder.create();
                    return true;
                } else {
                    //去获取票卡信息
                    getUserCardList();
                }
            } else {
                //弹窗提示用户，行程没有结束，需要先结束行程
                DialogUtils.Builder builder = new DialogUtils.Builder(mActivity)
                        .setContent("您的【" + MetroQrCodeManager.getMultipleInUseCardType().getNpsCardName() + "】行程尚未结束，请确认完成行程后才使用其他票种乘车");
                builder.create();
            }
            return true;
        }
    }
// 二维码公告广告图manager

    private void getcodeData() {
        if (!OnWorkSpUtils.getBoolean("HAS_LOAD_SUP_COUNT", false)) {
            suprecordcount(true);
            return;
        }
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
        }
        final long startReqTime = System.currentTimeMillis();

        String url = ApiService.URL_CODE_SCHEME_INFO_NPS;
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("deviceid", VirtualNativeUtils.getAndroidID());
        params.put("device_type", "android");
        params.put("tickettype", ticketCode);
        params.put("force", "Y");

        addOcocCardType(params);
        if(needSwitchCardTpye(params)) return;
        // 判断是否多票卡，走不同接口
        if (isMultipleCardType(params))
            url = ApiService.URL_MULTIPLE_GET_CODE;

        Request request = NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        request.setConnectTimeout(20 * 1000);

        MLog.i("mlog_gzNetWork", "↓-↓-↓-↓-↓网络请求开始↓-↓-↓-↓-↓\n【POST】" + url + "\n【参数】" + requestData.getData());
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request().url() + "\n【返回】" + response.get().toString() + "\n【耗时】" + (System.currentTimeMillis() - startReqTime));

                Map<String, String> map = new HashMap<>();
                // A manual refresh that got a response blocks further fetches until
                // QRCODE_REFRESH_ENBLE arrives 6000 ms later.
                if (isClickRefresh) {
                    refreshable = false;
                }

                try {
                    ResponseData data = NoUtils.decryptJson(response.get(), requestData.isEncrypt(), requestData.getSecret());

                    ServerMsg msg = ServerMsg.getEnumByKey(data.getCode());
                    // Every response clears the remembered channel; a successful one sets it again
                    // from the response.
                    clearPayway();
                    switch (msg) {
                        case 请求成功: {
                            NPSCodeData npsCodeData = JSONUtil.toBean(data.getData(), NPSCodeData.class);
                            if (npsCodeData != null) {
                                setPayway(npsCodeData.getCurrchannel());
                                // 二维码数据的更新时间晚于离线记录时间时才采用
                                if (TimeUtils.getTimeLong(npsCodeData.getTicketupdatetime()) > QcOfflineUtils.getOfflineTime()) {
                                    // Accepted code: the payload is cached, stored in data and the
                                    // manager, and the signing key and card data are saved.
                                    // userStatus becomes 0 and the offline record is cleared.
                                    // Codes not newer than the offline record set userStatus 2 and
                                    // offer a retry; both paths then show the code.
                                    CacheCardjson(ticketCode, data.getData());
                                    PayPageMetroHealth.this.data = npsCodeData;
                                    MetroQrCodeManager.putQrCodeData(npsCodeData, params.get("cardtype"));
                                    MetroSpUtils.put(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), npsCodeData.getUserperkey());

                                    String cardData = npsCodeData.getCardData();
                                    MetroSpUtils.put(Param.KEY_CODE_DATA_NPS + UserLoginInfoUtil.getUserId(), cardData);
                                    QrCode qrCode = new QrCode();
                                    // substring(12) throws for card data shorter than 12
                                    // characters, and the catch below then falls back to the
                                    // cached code.
                                    qrCode.setIndustryData(cardData.substring(12));
                                    MLog.i("gzMetro", "获取二维码数据：" + cardData);
                                    MLog.i("gzMetro", "获取二维码数据：" + JSONUtil.toString(qrCode));
                                    userStatus = 0;
                                    QcOfflineUtils.cleanData();

                                } else {
                                    userStatus = 2;
                                    dialog = DialogUtils.showTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(), "请重试,或联系车站工作人员处理。",
                                            new View.OnClickListener() {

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
                                showQrcodeLayoutOpen();
                                if (isClickRefresh) {
                                    Toast.show(MetroApp.getAppInstance(), "刷新成功!");
                                }
                            }
                            map.put(UMengUtils.getStatus("nqrcode_code"), "success");
                            break;
                        }

                        case 已在其他设备登录: {
                            Toast.show(MetroApp.getAppInstance(), data.getMsg());
                            MetroApp.getAppUtil().logout();
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                            break;
                        }

                        case 票卡已经过期且二维码状态在非付费区: {
                            Toast.show(MetroApp.getAppInstance(), data.getMsg());
                            getUserCardList();
                            break;
                        }

                        case 无签约数据: {
                            dialog = DialogUtils.showTipsDialog(mActivity, "", data.getMsg(), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // No signing data resets the state to unsigned, flags a
                                    // resync, re-renders and stops any pending fetch.
                                    codetype = "0";
                                    SpUtil.put("is_open_qcr_mtr", "0");
                                    SpUtil.put("isNeedSyncStatus", true);
                                    ticketUIControl();
                                    dialog.dismiss();
                                    removeMessages(QCRHandler, GET_QRCODE_DATA);
                                }
                            }, null, false);
                            break;
                        }
                        case 一城一码票卡类型不一致:
                            // A card-type mismatch fetches the OCOC card type again.
                            getOcocCardType();
                            break;

                        case 三个月未登录并更换设备登录:
                            DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), data.getMsg(),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog is read from the button's tag so it can
                                            // be dismissed before channel management opens.
                                            AlertDialog dialog = (AlertDialog) v.getTag(R.id.btn_data);
                                            dialog.dismiss();
                                            Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                                            mActivity.startActivity(intent);
                                        }
                                    }, null, false, "立即解约", "");
                            break;
                        case 三个月未登录使用人脸辅助认证: {
                            PayFragment.showIdentifyCheckDialog(mActivity);
                            break;
                        }
                        case 用户存在欠费行程订单: {
                            showQrcodeErrorLayout("显示二维码失败", data.getMsg(), view -> {
                                refreshCode(true);
                            }, view -> {
                                try {
                                    String jumpUrl = new JSONObject(data.getData()).optString("jumpUrl");
                                    BrowserUtil.gotoUrl(mActivity, jumpUrl);
                                } catch (JSONException e) {
                                    MLog.empty();
                                }
                            }, "确认支付详情", true);
                            break;
                        }
                        default: {
                            showQrcodeErrorLayout("显示二维码失败", data.getMsg(), view -> {
                                refreshCode(true);
                            }, view -> {
                            }, "", false);
                            sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);
                            if (!TextUtils.isEmpty(data.getMsg())) {
                                Toast.show(MetroApp.getAppInstance(), data.getMsg());
                            }
                            map.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                            map.put(UMengUtils.getFailReason("nqrcode_code"), msg.getKey());
                            break;
                        }
                    }

                    map.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                    UMengUtils.onEvent("nqrcode_code", map);

                } catch (Exception e) {
                    MLog.exception(e);

                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                    haveCacheData("");
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                    MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("successOrFail", "fail", "reason", "dataParseError"));
                }
                // Always queued, so the throttle set above ends 6 s after each response.
                getQCRHandler().sendEmptyMessageDelayed(QRCODE_REFRESH_ENBLE, 6000);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Map<String, String> map = new HashMap<>();
                map.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                map.put(UMengUtils.getFailReason("nqrcode_code"), UMengUtils.error(response));
                map.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_code", map);

                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                // Socket timeouts and unknown-host errors use the timeout tip if no cached code
                // exists; other failures use the network-error text.
                boolean isOnFailedTimeout = response.getException() instanceof SocketTimeoutException || response.getException() instanceof UnKnownHostError;
                haveCacheData(isOnFailedTimeout ? "timeout" : "");
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request().url() + "\n【失败】" + NoUtils.getErrorMsg(response) + "\n【耗时】" + (System.currentTimeMillis() - startReqTime));
            }

            @Override
            public void onFinish(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                isClickRefresh = false;
                MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("timeCost", (System.currentTimeMillis() - startReqTime) / 1000 + ""));
            }
        });
    }


    private String getPayway() {
        return getPayway("normal");
    }


    /**
     * Resolution order: the current field, then the cached channel, then for single-ride cards the
     * signing bean's channel. "useSignBean" forces the signing bean's channel, which requires a
     * non-null signBean.
     */
    private String getPayway(String type) {
        if (TextUtils.isEmpty(payway)) {
            payway = CacheUtil.getOwn("key_default_payway");
        }
        if (TextUtils.isEmpty(payway) && MetroQrCodeManager.isSingleCard()) {
            payway = signBean.getChannel();
        }
        if ("useSignBean".equals(type))
            payway = signBean.getChannel();
        return payway;
    }


    /**
     * Keeps the field and the cached channel in step; clearPayway removes both.
     */
    private void setPayway(String currchannel) {
        payway = currchannel;
        CacheUtil.putOwn("key_default_payway", payway);
    }


    private void clearPayway() {
        payway = null;
        CacheUtil.removeOwn("key_default_payway");
    }


    private void setBannerVisibility(boolean isShow) {
        noticeBanner.setVisibility(isShow ? View.VISIBLE : View.GONE);
        noticeBannerInner.setVisibility(isShow ? View.VISIBLE : View.GONE);

    }


    /**
     * The Timer thread sends a message every 60 s, starting at once, to a handler on the thread
     * that called this (onResume). The handler re-reads the card from the timer text's tag and
     * refreshes only the timer text, skipping when the text is empty or the tag cannot be parsed.
     */
    private void startTimer() {
        @SuppressLint("HandlerLeak") Handler startTimehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (tvMultipleCardTime != null) {
                    if (TextUtils.isEmpty(tvMultipleCardTime.getText().toString()))
                        return;
                    String gonStr = tvMultipleCardTime.getTag() == null ? "" : tvMultipleCardTime.getTag().toString();
                    UserCardTypeBean regionOnecodeBean = JSONUtil.toBean(gonStr, UserCardTypeBean.class);
                    if (regionOnecodeBean == null)
                        return;
                    multipleTicketTime(regionOnecodeBean);
                }
            }
        };
        timer = new Timer("时间计时器");
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                startTimehandler.sendMessage(message);
            }
        }, 0, 60 * 1000);// 每60000毫秒执行一次
    }


    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Shows cached notices at once, then requests the notice list for classify id 295. It updates
     * or creates the two banner managers, hides the banners when there is no data, and caches the
     * response for the next call.
     */
    private void getQrcodeNoticeList() {
        QrcodeNoticeResponse response = JSONUtil.toBean(CacheUtil.getRunningData("KEY_QRCODE_CLASSID_295"), QrcodeNoticeResponse.class);
        if (response != null) {//广告不存在就隐藏
            if (response.getList() != null && response.getData().size() > 0) {
                setBannerVisibility(true);
            } else {
                setBannerVisibility(false);
            }
            noticeBannerManager = new NoticeQrcodeBannerManager(mActivity, noticeBanner, response.getData());
            noticeBannerManager2 = new NoticeQrcodeBannerManager(mActivity, noticeBannerInner, response.getData());
        }

        String url = ApiService.URL_QRCODE_GETCFS;
        NoUtils.createJsonObjectRequest(url, RequestMethod.POST);
        Map<String, String> map = new HashMap<>();
        map.put("classifyid", "295");
        map.put("stationName", "");
        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
                QrcodeNoticeResponse response = JSONUtil.toBean(json, QrcodeNoticeResponse.class);
                if (response != null && response.getList() != null && response.getData().size() > 0) {
                    setBannerVisibility(true);
                    if (noticeBannerManager != null) {
                        noticeBannerManager.update(response.getData());
                        noticeBannerManager2.update(response.getData());
                    } else {
                        noticeBannerManager = new NoticeQrcodeBannerManager(mActivity, noticeBanner, response.getData());
                        noticeBannerManager2 = new NoticeQrcodeBannerManager(mActivity, noticeBannerInner, response.getData());
                    }
                } else {
                    setBannerVisibility(false);
                }
                CacheUtil.setRunningData("KEY_QRCODE_CLASSID_295", JSONUtil.toString(response));
            }
        });
    }


    /**
     * Requests a signing channel change from "1" to "2" with a progress dialog; success does
     * nothing further, and the finish closes the progress.
     */
    private void changeSignType() {
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        NoUtils.Builder builder = new NoUtils.Builder();
        Map<String, String> params = new HashMap<>();
        params.put("oldchannel", "1");
        params.put("newchannel", "2");
        params.put("userid", userId);
        builder.send(ApiService.URL_CHANGE_SIGN_TYPE, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在申请中...", true);
            }

            @Override
            public void onSucceed(int what, String json) {
                super.onSucceed(what, json);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
            }
        });
    }


    /**
     * Left-to-right gradient of the parsed colours; null or no colours return null.
     */
    public static GradientDrawable getNucleateGradient(String... colors) {
        if ((null == colors) || (0 == colors.length))
            return null;
        int[] cs = new int[colors.length];
        for (int i = 0; i < colors.length; i++)
            cs[i] = MetroColorUtil.getColor(colors[i]);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);// 渐变方向从左到右
        gradientDrawable.setColors(cs);
        gradientDrawable.setDither(true);
        return gradientDrawable;
    }


    /**
     * Transparent pill shape with a stroke of the given width in dp; the 180 dp corner radius
     * rounds the ends fully.
     */
    public static GradientDrawable getGradient(int width, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(CommonUtils.dip2px(180f));
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(CommonUtils.dip2px(width), color);
        drawable.setDither(true);
        return drawable;

    }


    public static GradientDrawable getGradient(int color) {
        GradientDrawable drawable = new GradientDrawable();
        //矩形
        drawable.setShape(GradientDrawable.RECTANGLE);
        //圆形角
        drawable.setCornerRadius(CommonUtils.dip2px(180.0F));
        drawable.setColor(color);
        drawable.setDither(true);

        return drawable;
    }
//判断是否点击查看二维码

    public String getTrueTimestamp() {
        long currentTimeMillions;
        String timeStamp;
        if (!TrueTime.isInitialized()) {
            new InitTrueTimeAsyncTask().execute();
            currentTimeMillions = new Date().getTime();
            timeStamp = "【使用手机本地】\n";
        } else {
            currentTimeMillions = TrueTime.now().getTime();
            timeStamp = "【使用服务器】\n";
        }
        //这是退码时间戳为单位 s
        long trueTimestamp = (currentTimeMillions + 500) / 1000;//s//注意这里四舍五入
        if (data != null) {
            trueTimestamp = trueTimestamp + data.getBuffer();
        }

        MLog.i("lswtest", timeStamp);
        return String.valueOf(trueTimestamp);
    }


    /**
     * Parses the timestamp string into an Integer for hex encoding.
     */
    public Integer getTrueTimestamp(String languageCode) {
        return Integer.valueOf(getTrueTimestamp());
    }
//是否请求用户卡

    /**
     * 请求当前用户的签约列表，确定默认签约方式和二维码形态
     */
    private void syncSignStatus(final String source) {
        MLog.i("mlog_metrocode", "这个也拉两次是为啥syncSignStatus");
        final String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            showLoginLayout();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        map.put("force", source);
        map.put("forceapi", "N");
        new NoUtils.Builder().setToastError(true)
                .send(ApiService.URL_QRCODE_GETSIGNTYPE_NPS, map, new MetroNoResponseListener<JSONObject>() {
                    @Override
                    public void onStart(int what) {
                        super.onStart(what);
                        openProgress("正在请求数据，请稍候", true);
                    }

                    @Override
                    public void onSucceed(int what, String result) {
                        super.onSucceed(what, result);

                        //hasInitData在onResume方法首先判断 因为这里表示请求过接口的结果
                        hasInitData = true;
                        //这里就判断返回的数据是否有问题然后根据情况进行是否开二维码和签约这些操作
                        String s = "{\"datas\":" + result + "}";
                        MLog.i("gzMetro", "datas数据: " + s);
                        NPSPayWayBean bean = JSONUtil.toBean(s, NPSPayWayBean.class);
                        List<NPSPayWayBean.DatasBean> datas = bean.getDatas();
                        signTypeList.clear();
                        // With no channel list the method returns after clearing signTypeList,
                        // leaving codetype and the preferences unchanged.
                        if (datas == null) {
                            return;
                        }
                        signTypeList.addAll(datas);
                        signBean = null;

                        //先获取签约状态
                        for (NPSPayWayBean.DatasBean data : datas) {
                            if ("Y".equals(data.getIsdefault())) {
                                //如果是默认
                                signBean = data;
                                MLog.i("mlog_metrocode", "signBean:" + JSONUtil.toString(signBean));
                                //取得extendservice
                                if (signBean.getExtendServices() != null) {
                                    List<NPSPayWayBean.ExtendService> extendServices = signBean.getExtendServices();
                                    for (int j = 0; j < extendServices.size(); j++) {
                                        if (extendServices.get(j).getApplicationid() == 130) {
                                            cityRailData = extendServices.get(j);
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                        if (signBean == null) {
                            for (NPSPayWayBean.DatasBean data : datas) {
                                if (!TextUtils.isEmpty(data.getSignstatus()) && !"unsign".equals(data.getSignstatus())) {
                                    signBean = data;//拿签约的作为默认。
                                }
                            }
                        }
                        MLog.i("mlog_metrocode", "signBean2:" + JSONUtil.toString(signBean));
                        //保证固定值，以免判断出错
                        //防止空指针
                        codetype = "0";
                        if (signBean != null) {
                            String signstatus = signBean.getSignstatus();
                            codetype = SignType.getStatusByKey(signstatus);
                        }
                        SpUtil.getString("is_open_qcr_mtr", "");
                        SpUtil.put("isNeedSyncStatus", false);
                        SpUtil.put("is_open_qcr_mtr", codetype);
                        if (cityRailData != null) {
                            SpUtil.put("sp_cityrail_isopen", cityRailData.getOpened());
                        }

                        if ("1".equals(codetype)) {
                            MLog.i("mlog_metrocode", "判断切换一城一码:MetroQrCodeManager.isOcocType():" + MetroQrCodeManager.isOcocType()
                                    + ",MetroQrCodeManager.getHasGetCardType()" + MetroQrCodeManager.getHasGetCardType());
                            if (!MetroQrCodeManager.isOcocType() && Define.IS_OCOC_MODE && !MetroQrCodeManager.getHasGetCardType()) {
                                getOcocCardType();
                            } else {
                                initWebProgress(llWebview);
                            }
                        }

                        if (Define.IS_MUTIPLE_CARD) {
                            // The synthetic single-ride entries follow the new signing state: 1
                            // when signed, 0 otherwise.
                            for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
                                if (MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(i).getNpsCardType())) {
                                    userCardTypeBeanArrayList.get(i).setIsActivate("1".equals(codetype) ? 1 : 0);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish(int what) {
                        super.onFinish(what);

                        getUserCardList();
                        UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
                        sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                    }
                });
    }
//是否需要去开虚形码


    /**
     * DESC 初始化功能列表
     */

    private void initFunctionData() {
        String json = CacheUtil.get(ApiService.URL_QRCODE_FUNCTION + "_metro");
        if (!TextUtils.isEmpty(json)) {
            //有缓存
            Gson gson = new Gson();
            PayFunctionBean bean = gson.fromJson(json, PayFunctionBean.class);
            isTicket(bean);
            addFunctionView(bean);
        } else {
            function_1.setVisibility(View.VISIBLE);
            function_2.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Stores the entry whose code is "ticket" (ignoring case) on the host activity and saves its
     * module URL; when several match, the last one wins.
     */
    public void isTicket(PayFunctionBean bean) {
        if (bean != null && bean.getDatas() != null) {
            List<PayFunctionBean.DatasBean> datasList = bean.getDatas();
            for (PayFunctionBean.DatasBean datasBean : datasList) {
                if ("ticket".equalsIgnoreCase(datasBean.getCode())) {
                    ((UIMainActivity) mActivity).ticketDatasBean = datasBean;
                    MetroSpUtils.put("key_ticket_path", datasBean.getModuleurl());
                }
            }
        }
    }


    /**
     * Logged-in users see the function area; the list is fetched the first time and later only
     * when the cache is empty.
     */
    private void loadFunctionList() {
        boolean hasLogin = false;
        String userId = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            hasLogin = true;
        }
        if (hasLogin) {
            vg_application.setVisibility(View.VISIBLE);
            if (isNeedLoad) {
                getFunctionList();
                isNeedLoad = false;
            } else {
                String functionMetro = CacheUtil.get(ApiService.URL_QRCODE_FUNCTION + "_metro");
                if (TextUtils.isEmpty(functionMetro)) {
                    getFunctionList();
                }
            }

        } else {
            vg_application.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the request encrypted, caches the array wrapped as {"datas": …} under the URL plus
     * "_metro", and redraws from that cache.
     */
    private void getFunctionList() {
        String url = ApiService.URL_QRCODE_FUNCTION;
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("tickettype", ticketCode);
        new NoUtils.Builder().setEncrypt(true).send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                CacheUtil.put(url + "_metro", "{\"datas\":" + result + "}");
                initFunctionData();
            }
        });

    }


    /**
     * Shows cached ads at once; with no cache it starts ad polling, which fetches immediately.
     */
    private void initNewAdData() {
        String json = CacheUtil.get(ApiService.URL_QRCODE_ADVERTISEMENT);
        if (!TextUtils.isEmpty(json)) {
            adModels.clear();
            adModels.addAll(JSONUtil.toArrayList(json, AdModel.class));
            setAdBannerData();
        } else {
            syncAdData("post");//首次请求：加载网络数据
        }
    }


    /**
     * 获取广告信息
     */
    private void getAdNew() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserLoginInfoUtil.getUserId());
        map.put("device_type", "android");
        map.put("timestamp", System.currentTimeMillis() + "");
        new NoUtils.Builder().setToastError(false).send(ApiService.URL_QRCODE_ADVERTISEMENT, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                adModels.clear();
                adModels.addAll(JSONUtil.toArrayList(result, AdModel.class));
                CacheUtil.put(ApiService.URL_QRCODE_ADVERTISEMENT, result);
                setAdBannerData();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Schedules getAdRunnable again 300000 ms (5 minutes) after each ad request
                // finishes, whether it succeeded or not, replacing any check already queued, and
                // only until syncAdData("remove") stops the loop in onPause.
                adHandler.removeCallbacks(getAdRunnable);
                if (adPolling) {
                    adHandler.postDelayed(getAdRunnable, 300000L);
                }
                MLog.i("/getadvertise", "请求后的延迟");
            }
        });

    }

    /**
     * 展示截屏提示浮层
     */
    private void alertScreenShot() {
        // Shows the screenshot warning in place of the status panel; closing it just removes the
        // view.
        final View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_screenshot_pop, null);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);

        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(view);
            }
        });

    }


    /**
     * 更改app亮度
     *
     * @param brightness 亮度值，小于0时恢复系统默认
     */
    public void changeAppBrightness(int brightness) {
        // Any value other than -1 counts as showing a code. When the screenshot-block config is
        // on, that state also sets or clears FLAG_SECURE on the window.
        isQrShow = brightness != -1;

        if (mActivity == null) {
            return;
        }
        if (Define.IS_REJUCT_SCREAM_SHOOT) {

            //动态恢复或者禁止截屏
            if (isQrShow) {
                mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                mActivity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness < 0) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // This branch is reached only with brightness >= 0, so the expression only turns 0 into 1.
            brightness = brightness <= 0 ? 1 : brightness;
            // The level is divided by 255.0f, so 255 gives full brightness.
            lp.screenBrightness = FloatMath.divide(brightness, 255.0f);
        }
        window.setAttributes(lp);
    }


    @Override
    public void onResume() {
        // Resume order: start ad polling and the card timer, reload the web panel, render the
        // current card and redraw tabs from cache. The signing state and related data resync when
        // flagged or never loaded, then a pending temporary-code refetch and a pending card resync
        // run.
        syncAdData("post");
        startTimer();
        MLog.i("mlog_lsw_test", "page_onResume=============");

        if (mAgentWeb != null) {
            //做刷新处理
            mAgentWeb.getLoader().reload();
        }
        boolean needSync = SpUtil.getBoolean("isNeedSyncStatus", true);
        ticketUIControl();
        initMultipleCardData();//多卡tablayout数据

        if (needSync || !hasInitData) {//hasInitData在签约状态请求成功后置为true
            syncSignStatus("Y");
            suprecordcount(false);
            data = null;
            loadFunctionList();
            getQrcodeNoticeList();
        }

        if (isOpenTempQRCode) {
            refreshCode(false);
            isOpenTempQRCode = false;
        }

        if (Action.get("ACTION_TO_MULTIPLE")) {
            getUserCardList();
            Action.remove("ACTION_TO_MULTIPLE");
        }


    }


    /**
     * Redraws the tabs from the cached card list only in multi-card builds, after the first sync,
     * for logged-in users, and when NEED_SYNC_MUL_CARD_DATA is set; the flag is then cleared.
     */
    private void initMultipleCardData() {
        if (!Define.IS_MUTIPLE_CARD) {
            return;
        }
        if (!isCardSync) {
            return;
        }
        if (!UserLoginInfoUtil.isLogined()) {
            MLog.i("mlog_metrocode", "没登陆隐藏");
            MLog.i("mlog_metrocode", "llMutipleCardType隐藏");
            llMutipleCardType.setVisibility(View.GONE);
            return;
        }

        if (OnWorkSpUtils.getBoolean("NEED_SYNC_MUL_CARD_DATA", true)) {//缓存
            setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
            MLog.i("lsw_test", "page_initMultipleCardData=============");

            setTabLayoutData(-1);
        }
        OnWorkSpUtils.put("NEED_SYNC_MUL_CARD_DATA", false);

    }


    /**
     * 请求一城一码卡类型，缓存后重新设置tab数据和按钮数据
     */
    private void getOcocCardType() {
        MLog.i("mlog_metrocode", "getOcocCardType:哪里调用了");
        String userid = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userid)) {//userId拿不到，接口不请求
            return;
        }
        Map<String, String> mapGetCardType = new HashMap<>();
        mapGetCardType.put("userid", userid);

        final String url = ApiService.URL_GET_CARD_TYPE;
        new NoUtils.Builder().setToastError(false).send(url, mapGetCardType, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String result) {
                super.onSucceed(what, result);
                if (result == null) {
                    return;
                }

                Map<String, Object> map = JSONUtil.toMap(result);

                if (map == null) {
                    return;
                }
                final String cardtype = (String) map.get("cardtype");

                if (CommonUtils.isEmpty(cardtype)) {
                    return;
                }
                //缓存数据
                MetroQrCodeManager.putOcocCardType(cardtype);
                MLog.i("mlog_metrocode", "MetroQrCodeManager.isOcocType():" + MetroQrCodeManager.isOcocType());
                MLog.i("mlog_metrocode", "变更一城一码需要重新刷新tab数据和按钮数据");
                //----------------重新设置tab数据
                setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
                MLog.i("mlog_metrocode", "SINGLE_CARD:" + (MetroQrCodeManager.isOcocType() ? CacheUtil.get("APP.OCOC.CAPTION_TAB", "广州地铁公共交通码") : "普通乘车码"));
                MLog.i("mlog_metrocode", "SINGLE_CARD:" + (CacheUtil.get("APP.OCOC.CAPTION_TAB", "广州地铁公共交通码")));
                MLog.i("mlog_metrocode", "SINGLE_CARD:" + (MetroQrCodeManager.isOcocType() ? "true" : "false"));
                MLog.i("mlog_metrocode", "setUserCardTypeBeanArrayList:" + (JSONUtil.toString(userCardTypeBeanArrayList)));
                setTabLayoutData(-1);
                MLog.i("mlog_metrocode", "MetroQrCodeManager.OCOC_BUTTON:" + (MetroQrCodeManager.OCOC_BUTTON()));
                MLog.i("mlog_metrocode", "OCOC_BUTTON:" + (MetroQrCodeManager.isOcocType() ? CacheUtil.get("APP.OCOC.CAPTION_BOTTON", "扫码坐地铁/公交") : "扫码进/出站"));
                MLog.i("mlog_metrocode", "OCOC_BUTTON:" + (CacheUtil.get("APP.OCOC.CAPTION_BOTTON", "扫码坐地铁/公交")));
                //-----------重新设置button数据
                openState(codetype);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                MetroQrCodeManager.putOcocCardType("");
            }

            @Override
            public void onError(int what, ResponseData errorData) {
                super.onError(what, errorData);
                MetroQrCodeManager.putOcocCardType("");
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                MetroQrCodeManager.setHasGetOcocCardType();
                initWebProgress(llWebview);
            }
        });
    }


    @Override
    public void onPause() {

        // Stops code redraws and fetches, re-enables refresh, stops the card timer and ad polling,
        // and resets brightness.
        if (QCRHandler != null) {//在onPause方法里面移除定时器
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
        }
        refreshable = true;
        stopTimer();
        syncAdData("remove");

        //亮度恢复为系统默认
        changeAppBrightness(-1);
    }



    /**
     * 开始或停止定时获取广告信息
     */
    private void syncAdData(String source) {
        if (CommonUtils.equals(source, "post")) {
            adPolling = true;
            adHandler.post(getAdRunnable);
        } else if (CommonUtils.equals(source, "remove")) {
            adPolling = false;
            adHandler.removeCallbacks(getAdRunnable);
        }
    }


    @Override
    public void onDestroyView() {

        // With QCRHandler null, the null-checked helpers become no-ops, until getQCRHandler
        // creates a new handler for showQrcodeLayoutOpen or a later response.
        if (QCRHandler != null) {//在onDestroyView方法里面移除定时器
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


    // 二维码是否显示
    @Override
    public boolean isQrShow() {
        return isQrShow;
    }



    /**
     * Builds the code bitmap off the main thread. OCOC codes, whose card data does not start with
     * "47", are signed here and drawn at 560 px; others come from MetroQrCodeManager and are drawn
     * at 604 px in qrCodeColor with logoBitmap. A code exception posts SHOW_VIEW_CONTROLLER and
     * gives no bitmap.
     */
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String cardStr = "";
        public GeneratorQRCodeAsyncTask(String cardStr) {
            this.cardStr = cardStr;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Returns without work if the code was hidden before the task ran.
            if (!isQrShow){
                return null;
            }
            String qrCodeStr = "";
            boolean isOcoc = false;
            try {
                if (MetroQrCodeManager.isOcocType() && !cardStr.startsWith("47")) {
                    MLog.i("lsw_test", "新码");
                    isOcoc = true;
                    qrCodeStr = getQrCodeStr(cardStr);
                    MLog.i("mlog_metrocode", "一城一码内容:" + qrCodeStr);
                } else {
                    qrCodeStr = MetroQrCodeManager.getQrCodeStr(cardStr, userStatus, payway, data.getBuffer());
                }
            } catch (MetroQrCodeManager.QrCodeException e) {
                sendEmptyMessage(QCRHandler, SHOW_VIEW_CONTROLLER);
                return null;
            }
            try {
                if (isOcoc) {
                    bitmap = CodeUtils.createQRCodeBitmapOcoc(qrCodeStr, 560, BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), R.drawable.icon_qrcode), 0.16f);
                } else {
                    bitmap = CodeUtils.createQRCodeBitmap(qrCodeStr, 604, TextUtils.isEmpty(qrCodeColor)?Color.BLACK: MetroColorUtil.getColor(qrCodeColor), logoBitmap, 0.16f);
                }
                return bitmap;
            } catch (Exception e) {
                MLog.exception(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            super.onPostExecute(resultBitmap);
            // Only a non-null result replaces the image, so a failed build leaves the previous
            // code visible.
            if (resultBitmap != null && qrcodeImage!=null) {
                qrcodeImage.setImageBitmap(resultBitmap);
            }
        }
    }


    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Redraw step: returns without rescheduling if the code is hidden. It sets the
                // entry or exit labels from the card status and the offline record, starts the
                // bitmap task and schedules itself again after the code's interval in seconds; for
                // example an interval of 30 gives 30000 ms.
                case AUTO_REFRESH_QRCODE: {
                    if (!isQrShow){
                        return;
                    }
                    if (data == null || TextUtils.isEmpty(data.getCardData())) {
                        Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                        break;
                    }

                    String cardStr = data.getCardData();
                    // Card status "01" or "03" marks an entry code; "01" also shows the
                    // temporary-code link.
                    boolean isEnterCode = "01".equals(data.getCardStatus()) || "03".equals(data.getCardStatus()); // 状态判断
                    tempCode_tv.setVisibility(View.GONE);
                    if ("01".equals(data.getCardStatus())) {
                        tempCode_tv.setVisibility(View.VISIBLE);
                        tempCode_tv.setText(mActivity.getResources().getString(R.string.pay_cannot_enter));
                    }

                    if (TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid())) {
                        userStatus = 0;
                    } else {
                        userStatus = 2;
                    }
                    // Card data shorter than 12 characters cannot be parsed, so the status panel
                    // is shown instead.
                    if (data != null && cardStr.length()<12) {
                        showLoginLayout();
                        break;
                    }

                    String s;
                    if (MetroQrCodeManager.isOcocType() && cardStr!=null && !cardStr.startsWith("47")) {
                        OcocQrCode ococQrCode = new OcocQrCode(cardStr);
                        s = ococQrCode.getStationCode();
                    } else {
                        String industryData = cardStr.substring(12);
                        QrCode qrCode = new QrCode();
                        qrCode.setIndustryData(industryData);
                        s = qrCode.getStationCode();
                    }

                    // Exit mode with an offline record takes the entry station from that record,
                    // prefixed "b" for the lookup. The span covers the station name only: for a
                    // 3-character name it runs from index 3 to 6, after the 3-character prefix.
                    if (userStatus == 2) {
                        llForIn.setVisibility(View.VISIBLE);
                        tvLastStation.setVisibility(View.VISIBLE);
                        qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                        tempCode_tv.setVisibility(View.GONE);
                        String nextStation = QcOfflineUtils.getOffData()
                                .getStationCode();
                        nextStation = "b" + nextStation;
                        String enterStationString = LineStationUtils.getStationName(nextStation);
                        if (!TextUtils.isEmpty(enterStationString)){
                            SpannableString spannableString = new SpannableString("您已在"+enterStationString+"进站,");
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
                            spannableString.setSpan(foregroundColorSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
                            spannableString.setSpan(relativeSizeSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvLastStation.setText(spannableString);
                        } else {
                            tvLastStation.setText("");
                        }
                    } else {
                        // Online codes that are not entry codes show the station read from the
                        // card data, prefixed "s" for the lookup; entry codes show only the
                        // highlighted entry label.
                        if (!isEnterCode) {
                            llForIn.setVisibility(View.VISIBLE);
                            tvLastStation.setVisibility(View.VISIBLE);
                            String enterStationString = LineStationUtils.getStationName("s"+s);
                            if (!TextUtils.isEmpty(enterStationString)){
                                SpannableString spannableString = new SpannableString("您已在"+enterStationString+"进站,");
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
                                spannableString.setSpan(foregroundColorSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
                                spannableString.setSpan(relativeSizeSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                                spannableString.setSpan(styleSpan, 3, enterStationString.length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvLastStation.setText(spannableString);
                            } else {
                                tvLastStation.setText("");
                            }
                            qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                        } else {// 进站码
                            String exit = mActivity.getResources().getString(R.string.pay_enter_code_nps);
                            llForIn.setVisibility(View.GONE);
                            tvLastStation.setVisibility(View.GONE);
                            SpannableString spannableString = new SpannableString(exit);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#b7282c"));
                            spannableString.setSpan(foregroundColorSpan, 0, exit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
                            spannableString.setSpan(relativeSizeSpan, 0, exit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                            spannableString.setSpan(styleSpan, 0, exit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            qrcodeStatus.setText(spannableString);
                        }
                    }


                    // 生成二维码,
                    new GeneratorQRCodeAsyncTask(cardStr).execute();

                    QCRHandler.sendEmptyMessageDelayed(AUTO_REFRESH_QRCODE,data.getInterval() * 1000);
                    break;
                }
                case GET_QRCODE_DATA: {
                    // A fetch stops redraws first. When offline trade data has not been uploaded,
                    // it uploads and shows the cached code with no toast; otherwise it asks the
                    // server.
                    QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
                    if (!QcOfflineUtils.isUpload()) {
                        // 离线数据
                        uploadOfflineData();
                        haveCacheData("offline");
                    } else {
                        // 请求在线数据
                        getcodeData();
                    }
                    break;
                }
                case QRCODE_REFRESH_ENBLE: {
                    refreshable = true;
                    break;
                }
                case CANCEL_PROCRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case SHOW_VIEW_CONTROLLER:
                    // 二维码生成异常
                    ticketUIControl();
                    break;
                default:
                    break;
            }
        }
    }



    @Override
    public void onDestroy() {
        if (QCRHandler !=null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler.removeMessages(QRCODE_REFRESH_ENBLE);
            QCRHandler = null;
        }
    }


    /**
     * Recreates the handler after onDestroyView or onDestroy set it to null.
     */
    private Handler getQCRHandler() {
        if (QCRHandler == null) {
            QCRHandler = new MyHandler();
        }
        return QCRHandler;
    }


    /**
     * Both helpers do nothing when the handler has already been dropped.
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



    // 刷新二维码，isDown 为手动刷新
    private void refreshCode(boolean isDown) {
        MLog.i("mlog_metrocode", "refreshCode");
        if (isDown) {
            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                noNetWordDialog();
                return;
            }

            if (refreshable) {
                sendEmptyMessage(QCRHandler, GET_QRCODE_DATA);
                UMengUtils.onEvent("nqrcode_fresh");
            } else {
                Toast.show(MetroApp.getAppInstance(),
                        mActivity.getResources().getString(R.string.pay_refresh_frequently_message));
            }
        } else {
            if (refreshable) {
                sendEmptyMessage(QCRHandler, GET_QRCODE_DATA);
            }
        }
    }

    @Override
    public void setVisible(boolean isVisble) {
        // Showing the page re-renders the card, starts TrueTime initialisation through
        // getTrueTimestamp, queues a redraw, resumes listeners and polling, reloads the web panel
        // if flagged and reselects the stored tab after layout. Hiding it stops the screenshot
        // listener, resets brightness and stops ad polling.
        MLog.i("mlog_metrocode", isVisble?"二维码界面显示了":"二维码界面隐藏了");
        pageIsShow = isVisble;
        codetype = SpUtil.getString("is_open_qcr_mtr", "0");

        removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
        removeMessages(QCRHandler, GET_QRCODE_DATA);

        if (isVisble) {
            SpUtil.put("sp_on_metropage", true);
            ticketUIControl();

            getTrueTimestamp();
            sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);
            screenShotListenManager.startListen();
            loadFunctionList();
            syncAdData("post");

            if (OnWorkSpUtils.getBoolean("NEED_REFRESH_OCOC_VIEW", false)) {
                refreshWebProgress();
            }

            if (tbCardType!=null) {
                tbCardType.post(() -> {
                    if (tbCardType != null && tbCardType.getTabAt(selectCardPosition) != null) {
                        tbCardType.getTabAt(selectCardPosition).select();
                    }
                });
            }
        } else {
            SpUtil.put("sp_on_metropage", false);
            screenShotListenManager.stopListen();
            // 切页关闭二维码二维码亮度复原
            changeAppBrightness(-1);
            syncAdData("remove");
        }
    }



    // 监听推送的支付状态 解约
    @Override
    public void pushPayMsg(final EvebusPyMessage pyMessage) {
        // A "termin"/"pay" push shows the termination message, naming the pay type when the push
        // gives one. It resets the state to unsigned, refreshes the button and page, resyncs, and
        // clears the channel and the stored code. Any other pay push only resets and resyncs.
        if ("termin".equals(pyMessage.getCode())
                && "pay".equals(pyMessage.getType())) { // 解约成功

            CustomJPBean dataBean = pyMessage.getCustomJPBean();
            String messageTips = MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success_message);

            if (dataBean!=null && dataBean.getData()!=null) {
                String type = dataBean.getData().getType();
                if (!TextUtils.isEmpty(type)) {
                    messageTips = type+"支付已解约成功，如需再次使用，可在乘车码首页申请或在设置里面的支付方式管理开通";
                }
            }

            tostDialog(MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success),messageTips);

            SpUtil.put("is_open_qcr_mtr", "0");
            openState("0");
            ticketUIControl();

            syncSignStatus("Y");

            clearPayway();
            MetroQrCodeManager.removeQrCodeData();
        } else {
            SpUtil.put("is_open_qcr_mtr", "0");
            ticketUIControl();

            syncSignStatus("Y");
        }
    }


    // 处理推送消息
    @Override
    public void pushMsg(final EvebusMessage message) {
        // A "qrcode" push with a trade number and type "02" shows exit success, reloads the cards
        // and drops the stored code; any other "qrcode" push refreshes the code. "blacklist" sets
        // state "4" and resyncs. "NetWork" refreshes only while a code is shown.
        if ("qrcode".equals(message.getCode())) {
            CustomJPBean dataBean = message.getCustomJPBean();
            if (dataBean == null || dataBean.getData() == null) {
                refreshCode(false);
                return;
            }

            CustomJPBean.DataBean data1 = dataBean.getData();
            String tradeNo = data1.getTrade_no();
            String exitType = data1.getType();
            if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(exitType) || !"02".equals(exitType)) {
                refreshCode(false);
                return;
            }

            exitStationSuccess();
            getUserCardList();
            MetroQrCodeManager.removeQrCodeData();
        } else if ("blacklist".equals(message.getCode())) {
            SpUtil.put("is_open_qcr_mtr", "4");
            syncSignStatus("Y");
        } else if ("NetWork".equals(message.getCode())) {
            if (isQrShow()) {
                refreshCode(false);
            }
        } else if ("hasSubRecord".equals(message.getCode())) {
            setHasSuprecord(true);
        } else if ("noSubRecord".equals(message.getCode())) {
            setHasSuprecord(false);
        }else if ("discount-sum-changed".equals(message.getCode())){
            refreshWebProgress();
        }
    }


    @Override
    public void receiveEvent(BrowserEvent event) {
        // A card-list event reloads the cards; an intercity-code event refreshes the code.
        switch(event.getName()) {
            case "EVT_QRCODE_GET_USER_MULTICKET": {
                getUserCardList();
                break;
            }
            case "EVT_QRCODE_GET_INTERCITY_CODE": {
                refreshCode(false);
                break;
            }
            default: {
                MLog.empty();
                break;
            }
        }
    }


    @Override
    public void receiveUiMainBean(UIMainBean uibean) {
        if (CommonUtils.equals(uibean.getK(), "event")) {
            MLog.i("lsw_test", "2:event:" + uibean.getValue());
            try {
                String action = new JSONObject(uibean.getValue().toString()).optString("event");
                if (!TextUtils.isEmpty(action)) {
                    if (CommonUtils.equals(action,"open_qr_code_cityrail")) {
                        this.action = action;
                        syncSignStatus("Y");
                    } else if (CommonUtils.equals(action,"open_qr_code_gzmetro")) {
                        this.action = action;
                        syncSignStatus("Y");
                    } else if (action.startsWith("open_qr_code_multiple_")) {
                        MLog.i("mlog_metrocode", "action:open_qr_code_multiple");
                        this.action = action;
                        // 卡列表同步完成后才切换卡片
                        if (isCardSync) {
                            action = action.replace("open_qr_code_multiple_", "");
                            switchMulCard(action);
                        }
                    }
                }
            } catch (JSONException e) {
                MLog.empty();
            }
        } else if ("click".equals(uibean.getK()) && "app_tab_qrcode_click_owner".equals(uibean.getValue())) {
            // Tapping the owner tab hides the code, re-renders the card and stops redraws.
            changeAppBrightness(-1);
            ticketUIControl();
            removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
        }
    }



    /**
     * Finds tabs whose tag card type equals cardType. For each match it posts a selection of that
     * tab, clears the pending action and runs openClick. Tags that are not cards are skipped, and
     * with no match nothing happens and the action stays pending.
     */
    private void switchMulCard(String cardType) {
        MLog.i("mlog_tablayout","cardtype:"+cardType+",count:"+tbCardType.getTabCount());
        for (int i = 0;i<tbCardType.getTabCount();i++) {
            if (tbCardType.getTabAt(i).getTag()!=null) {
                UserCardTypeBean mUserCardTypeBean = null;
                try {
                    mUserCardTypeBean = (UserCardTypeBean) tbCardType.getTabAt(i).getTag();
                } catch (ClassCastException e) {

                }
                if (mUserCardTypeBean!=null && CommonUtils.equals(mUserCardTypeBean.getNpsCardType(),cardType)) {
                    MLog.i("mlog_tablayout", "tbCardType.getSelectedTabPosition():" +tbCardType.getSelectedTabPosition()+",i:"+i+",gettag:"+JSONUtil.toString(mUserCardTypeBean));
                    if (tbCardType != null) {
                        final int tabIndex = i;
                        tbCardType.post(() -> {
                            if (tbCardType != null && tbCardType.getTabAt(selectCardPosition) != null) {
                                tbCardType.getTabAt(tabIndex).select();
                                action = "";
                                openClick();
                            }
                        });
                    }
                    MLog.i("mlog_tablayout", "select:"+i);
                }
            }
        }
    }


    /**
     * Does nothing while the activity is finishing. If the progress dialog is already showing it
     * is reused, so its message is not changed.
     */
    private void openProgress(String message, boolean cancelable) {
        if (mActivity.isFinishing()) {
            return;
        }

        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = DialogUtils.showProgress(mActivity, message, cancelable);
        }
    }


    /**
     * Also persists the flag and shows the dot on the first function entry while records are
     * pending.
     */
    private void setHasSuprecord(boolean hasSuprecord) {
        this.hasSuprecord = hasSuprecord;
        MetroSpUtils.put("key_hsa_suprecord", hasSuprecord);
        function_1_dot.setVisibility(hasSuprecord ? View.VISIBLE : View.INVISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MLog.empty();
    }


    @Override
    public void receiveUnionPush(PushApiActivity.Event data) {
        MLog.empty();
    }

}
