/*
 * Runs a ride-code payment page: it inflates its layout into mRootView, then either puts a status
 * view in statusContainer (open or login prompt, unactivated card, open-card prompt, exit or
 * screenshot notice) or shows the code area. syncSignStatus stores the sign status under
 * "is_open_qcr_mtr", which is read back into codetype and decides the prompt and what tapping it
 * does. A code fetch goes refreshCode → GET_QRCODE_DATA → getcodeData (or uploadOfflineData
 * first), stores the result in data and the cache, and AUTO_REFRESH_QRCODE then draws it with
 * GeneratorQRCodeAsyncTask and re-posts itself every data interval while isShowQRCode is true. In
 * multi-card mode, userCardTypeBeanArrayList feeds the card tabs and a minute timer refreshes the
 * selected card's countdown. An ad runnable on adHandler polls every five minutes while adPolling
 * is set, and onResume, onPause and setVisible start and stop these loops, the screenshot listener
 * and screen brightness.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.SntpManager.InitTrueTimeAsyncTask;
import com.melrerex.gzmetro.SntpManager.TrueTime;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.NewStationChooseActivity;
import com.melrerex.gzmetro.broadcastreceiver.ScreenShotListenManager;
import com.melrerex.gzmetro.define.Action;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.Param;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.fragment.Manager.TicketTypeManager;
import com.melrerex.gzmetro.fragment.NoticeQrcodeBannerManager;
import com.melrerex.gzmetro.fragment.PayFragment;
import com.melrerex.gzmetro.model.AdModel;
import com.melrerex.gzmetro.model.bean.CustomJPBean;
import com.melrerex.gzmetro.model.bean.EvebusMessage;
import com.melrerex.gzmetro.model.bean.EvebusPyMessage;
import com.melrerex.gzmetro.model.bean.HomeMoreMenuBean;
import com.melrerex.gzmetro.model.bean.PayFunctionBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.model.bean.UserCardTypeBean;
import com.melrerex.gzmetro.model.enumSet.ServerMsg;
import com.melrerex.gzmetro.model.enumSet.SignType;
import com.melrerex.gzmetro.model.enumSet.TicketType;
import com.melrerex.gzmetro.model.response.QrcodeNoticeResponse;
import com.melrerex.gzmetro.module.Browser.BrowserEvent;
import com.melrerex.gzmetro.module.Identefy.activity.WiiIdentifySettingActivity;
import com.melrerex.gzmetro.module.Scheme.PushApiActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.NPSCodeData;
import com.melrerex.gzmetro.nps.NPSPayWayBean;
import com.melrerex.gzmetro.nps.OfflineData;
import com.melrerex.gzmetro.nps.PaywayManagerActivity;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.nps.QrCode;
import com.melrerex.gzmetro.nps.RequestData;
import com.melrerex.gzmetro.nps.ResponseData;
import com.melrerex.gzmetro.nps.SelfUpdateCountBean;
import com.melrerex.gzmetro.nps.SvrProps;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.LineStationUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.MetroLogger;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.NotificationUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.SpUtil;
import com.melrerex.gzmetro.util.TimeUtils;
import com.melrerex.gzmetro.util.TipsUtils;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UiHelper;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.CallServer;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;
import com.melrerex.gzmetro.util.umeng.OnEventClickListener;
import com.melrerex.gzmetro.util.umeng.UMengUtils;
import com.melrerex.gzmetro.util.zxing.view.CodeUtils;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.AdBannerLoader;
import com.melrerex.gzmetro.view.widget.AdBanner.QrcodeNoticeBanner;
import com.melrerex.gzmetro.view.widget.AdBanner.listener.OnBannerListener;
import com.melrerex.gzmetro.view.widget.CustomPopWindow;
import com.just.library.AgentWeb.AgentWeb;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.error.UnKnownHostError;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.quaviro.secluded.FloatMath;
import net.quaviro.secluded.MetroPower;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mActivity and mRootView come from BasePayPage; the constructor replaces mRootView's children
 * with this page's layout and starts every initial load.
 */
public class PayPageCrHealth extends BasePayPage {

    public static final String KEY_QRCODE_CLASSID_295 = "KEY_QRCODE_CLASSID_295";
    /**
     * Key under which the last notice-list response (classify id 296) is kept in CacheUtil running
     * data, so getQrcodeNoticeList can draw banners before its request returns.
     */
    public static final String KEY_QRCODE_CLASSID_296 = "KEY_QRCODE_CLASSID_296";
    /**
     * Gates the multi-card paths: getUserCardList, requestActiveCard, initMultipleCardData,
     * isMultipleCardType, the tab branch of ticketUIControl and the extra intent fields in
     * showTipsDialog all check it first.
     */
    private boolean IS_MUTIPLE_CARD = false;

    /**
     * Message codes for MyHandler: AUTO_REFRESH_QRCODE draws the code and re-posts itself,
     * GET_QRCODE_DATA fetches fresh data (or uploads offline data first), QRCODE_REFRESH_ENBLE
     * re-allows manual refresh, CANCEL_PROCRESS hides mProgressDialog, and SHOW_VIEW_CONTROLLER
     * rebuilds the page on the main thread after the code string cannot be built.
     */
    private final int AUTO_REFRESH_QRCODE = 1001;
    private final int GET_QRCODE_DATA = 1002;
    private final int QRCODE_REFRESH_ENBLE = 1004;
    private final int CANCEL_PROCRESS = 1005;
    private final int SHOW_VIEW_CONTROLLER = 1006;
    private ViewGroup vg_application;
    private ViewGroup vg_qrcode_content;
    private final ViewGroup topContainer;
    /**
     * statusContainer and llQrcodeSpace are shown in turn: every status view is added to
     * statusContainer and hides llQrcodeSpace, while showQrcodeLayout empties and hides
     * statusContainer and shows llQrcodeSpace again.
     */
    private final FrameLayout statusContainer;
    private final LinearLayout llQrcodeSpace;
    private TextView qrcodeStatus;
    private LinearLayout llWebview;
    private ImageView qrcodeImage;
    private TextView stateText;
    private TextView tempCode_tv;
    private TextView tvRefreshQrCode;
    private TextView tvLastStation;
    private AlertDialog aDialog;
    private LinearLayout llForIn;
    private AlertDialog alertDialog;
    /**
     * Minute timer created by startTimer in onResume and cancelled by stopTimer in onPause; each
     * tick redraws the multi-card countdown.
     */
    private Timer timer;
    /**
     * Ticket update time copied from data in tempQrcodeDialog and compared with againTimsetamp to
     * detect use within the last 20 minutes.
     */
    private String timsetamp;

    private LinearLayout llMultipleCardTime;
    private TextView tvMultipleCardTime;

    private AdBanner adBanner;
    private CustomPopWindow popWindow;
    private TabLayout tbCardType;
    private View viewAddMask;
    private LinearLayout llMutipleCardType;
    private LinearLayout llCardTypeAdd;
    private View payFunctionList;
    /**
     * Index of the selected card tab; setTabLayoutData compares against it so a tab is only
     * selected programmatically when the index changes, and requestActiveCard and syncSignStatus
     * pass it back to keep the same tab after a rebuild.
     */
    private int selectCardPosition = 0;
    /**
     * Held so setTabLayoutData can detach the previous listener before attaching a new one;
     * without that each rebuild would add another listener and one tap would run the selection
     * logic several times.
     */
    private TabLayout.BaseOnTabSelectedListener cardTypeTabListener;
    private QrcodeNoticeBanner noticeBanner;
    private QrcodeNoticeBanner noticeBannerInner;
    private AgentWeb mAgentWeb;

    /**
     * Ticket code sent as tickettype to the code and function requests; "02" also selects the
     * "qrcode_data_json_cr" key in CacheCardjson and getCacheCardjson.
     */
    private static String ticketCode = "02";

    private ArrayList<AdModel> adModels = new ArrayList<>();

    /**
     * Last accepted code data, read by the render message, getTrueTimestamp, tempQrcodeDialog and
     * the generator task. It is filled by a successful getcodeData or from the cache in
     * haveCacheData, and set to null by onResume's resync so stale data is not drawn again.
     */
    private NPSCodeData data;
    /**
     * Action handed to showLoginLayout by its no-argument overload; receiveUiMainBean sets it to
     * "open_qr_code_cityrail" so the next login layout with an opened intercity service clicks
     * itself.
     */
    private String action = "";
    /**
     * Sign status string read from SpUtil key "is_open_qcr_mtr" (default "0"); it chooses the
     * prompt text in openState and what a tap on the prompt does.
     */
    private String codetype;

    /**
     * 声明二维码相关
     **/
    private Bitmap bitmap = null;

    /**
     * Payment channels from the last syncSignStatus; showQrcodeLayout looks up the current
     * payway's channel here to show its name.
     */
    List<NPSPayWayBean.DatasBean> signTypeList = new ArrayList<>();
    private Dialog payProgressDialog;


    /**
     * True until the ad runnable first sees a logged-in user; that first check fetches ads at once
     * regardless of the five-minute spacing.
     */
    private boolean isTourist = true;
    private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList = new ArrayList<>();
    /**
     * Set false only when a tapped refresh gets a response, and back to true six seconds later by
     * QRCODE_REFRESH_ENBLE or at once by onPause; while false, refreshCode(false) does nothing and
     * refreshCode(true) shows a too-frequent toast.
     */
    private boolean refreshable = true;  //是否可以刷新二维码

    /**
     * Set true only by showQrcodeLayout and cleared by viewController, tab selection and onPause;
     * the render message, the generator task and the screenshot listener all stop when it is
     * false, which is what ends the refresh loop.
     */
    private boolean isShowQRCode = false;  //在二维码页面才生成二维码
    /**
     * Seconds timestamp, buffer included, captured from getTrueTimestamp when the temporary-code
     * label is tapped.
     */
    private String againTimsetamp = "";
    /**
     * Extended service with application id 130 taken from the default payment channel by
     * syncSignStatus; null until that request succeeds, and while null the intercity branches of
     * showLoginLayout fall back to stored values.
     */
    private NPSPayWayBean.ExtendService cityRailData;
    private AlertDialog dialog;
    /**
     * Mirrored in MetroSpUtils under "key_default_payway" by setPayway and clearPayway and read
     * lazily by getPayway; it selects the channel name and icon shown under the code and goes into
     * the code string.
     */
    private String payway = null;  //支付方式默认空
    /**
     * Tracks whether the page is in code-display mode; changeAppBrightness sets it from its
     * argument (any value other than -1 means true) and the status layouts set it false.
     */
    public boolean isQrShow = false;  //二维码正在显示
    private Dialog mProgressDialog;
    /**
     * Colour for the drawn code as a hex string passed to MetroColorUtil; an empty value makes the
     * generator fall back to Color.BLACK.
     */
    private String qrCodeColor = "000000";
    /**
     * Passed into the code string: 0 normally, 2 while an offline trade record with a user id
     * exists or when a fetched code is older than the offline record, which also switches the page
     * to the exit-code wording.
     */
    private int userStatus = 0;
    /**
     * True while the server reports trips needing supplementary records; get-code taps then show a
     * dialog leading to the ticket function instead of fetching. Persisted by setHasSuprecord so
     * the constructor can restore it.
     */
    private boolean hasSuprecord = false;
    private boolean hasInitData = false;   // 是否请求过签约服务的确认
    private LinearLayout llPayway;
    private TextView tvSignName;
    private ImageView ivSignLogo;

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
     * Forces the first loadFunctionList call to fetch from the server; later calls fetch only when
     * no cached list exists.
     */
    private boolean isNeedLoad = true;
    /**
     * Reports new screenshots to the listener set in initListener; setVisible starts and stops
     * listening with the page's visibility.
     */
    private final ScreenShotListenManager screenShotListenManager;
    /**
     * Main-thread handler for the ad polling runnable; adPolling tells getAdNew whether to
     * schedule the next poll after a fetch finishes.
     */
    private Handler adHandler = new Handler();
    private boolean adPolling = false;
    /**
     * Two managers driving the outer and inner notice banners from the same list; both are created
     * or updated together in getQrcodeNoticeList.
     */
    NoticeQrcodeBannerManager noticeBannerManager;
    NoticeQrcodeBannerManager noticeBannerManager2;


    /**
     * Inflates the page, binds every view field, then runs the initial loads. Views are bound
     * before initFunctionData fills the function slots and before initListener attaches clicks,
     * and payProgressDialog is built before uploadOfflineData shows or hides it.
     */
    public PayPageCrHealth(final Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        // Clears whatever BasePayPage put in mRootView so only this layout is shown.
        mRootView.removeAllViews();
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_nps_metro_health_old, null);
        mRootView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        qrcodeStatus = (TextView) view.findViewById(R.id.pay_status_tv);
        llWebview = (LinearLayout) view.findViewById(R.id.ll_webview);
        vg_qrcode_content = (ViewGroup) view.findViewById(R.id.vg_qrcode_content);
        vg_application = (ViewGroup) view.findViewById(R.id.vg_application);
        payFunctionList = view.findViewById(R.id.pay_function_list);
        topContainer = (ViewGroup) view.findViewById(R.id.rr_qrcode_group);
        statusContainer = (FrameLayout) view.findViewById(R.id.pay_status_container);
        llQrcodeSpace = (LinearLayout) view.findViewById(R.id.ll_qrcode_space);
        llMultipleCardTime = (LinearLayout) view.findViewById(R.id.ll_multiple_card_time);
        tvMultipleCardTime = (TextView) view.findViewById(R.id.tv_multiple_card_time);
        adBanner = (AdBanner) view.findViewById(R.id.banner_ad);
        tbCardType = (TabLayout) view.findViewById(R.id.tl_tab_cardtype);
        viewAddMask = view.findViewById(R.id.view_add_mask);
        llMutipleCardType = (LinearLayout) view.findViewById(R.id.ll_multiple_card_type);
        llCardTypeAdd = (LinearLayout) view.findViewById(R.id.ll_card_type_add);
        noticeBanner = (QrcodeNoticeBanner) view.findViewById(R.id.banner_notice);
        noticeBannerInner = (QrcodeNoticeBanner) view.findViewById(R.id.banner_notice_inner);
        // The add-card entry and its mask start out following the server flag
        // "APP.ALLOW_BUY_SPEC_TICKET".
        if (netOpenMultiple()) {
            llCardTypeAdd.setVisibility(View.VISIBLE);
            viewAddMask.setVisibility(View.VISIBLE);
        } else {
            llCardTypeAdd.setVisibility(View.GONE);
            viewAddMask.setVisibility(View.GONE);
        }
        tvLastStation = (TextView) view.findViewById(R.id.tv_last_station);
        llForIn = (LinearLayout) view.findViewById(R.id.ll_for_in);
        tempCode_tv = (TextView) view.findViewById(R.id.pay_tempcode_tv);
        tvRefreshQrCode = (TextView) view.findViewById(R.id.tv_refresh_qrcode);
        qrcodeImage = (ImageView) view.findViewById(R.id.pay_ticket_qrcode);
        llPayway = (LinearLayout) view.findViewById(R.id.ll_pay_item);
        tvSignName = (TextView) view.findViewById(R.id.tv_payway);
        ivSignLogo = (ImageView) view.findViewById(R.id.iv_pay_icon);
        function_1 = (LinearLayout) view.findViewById(R.id.pay_function_1);
        function_2 = (LinearLayout) view.findViewById(R.id.pay_function_2);
        function_3 = (LinearLayout) view.findViewById(R.id.pay_function_3);
        function_4 = (LinearLayout) view.findViewById(R.id.pay_function_4);
        function_1_dot =  (ImageView) view.findViewById(R.id.pay_function_1_pic_dot);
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

        initProgressDialog();
        initFunctionData();
        initNewAdData();
        initListener();

        // Restores the last known supplement-record flag so the dot on the first function slot
        // appears before suprecordcount answers.
        boolean has_suprecord = MetroSpUtils.getBoolean("key_hsa_suprecord", false);
        setHasSuprecord(has_suprecord);

        SpUtil.put("istostdialog", "pay");

        // Initial loads: the function list, an immediate ad check (which also turns polling on),
        // and an upload of any stored offline trade before a code is requested.
        loadFunctionList();
        syncAdData("post");
        uploadOfflineData();

        // Notice colours are fetched once if absent from the cache and getNoticColor loads the
        // notice list after storing them; otherwise the list is loaded straight away.
        if (TextUtils.isEmpty(CacheUtil.get("APP.QRCODE_PA_BGCOLOR"))) {
            getNoticColor();
        } else {
            getQrcodeNoticeList();
        }

        // Starts with card type "0101" selected; setTabLayoutData replaces it with the in-use card
        // once the card list is known.
        MetroQrCodeManager.putMultipleSelectCardType("0101");
    }


    /**
     * Drops the 35dp top padding above the code area whenever the card tabs or the inner notice
     * banner already take that space; called after every visibility change of either one.
     */
    private void setTopMargin() {
        if (llMutipleCardType.getVisibility() == View.VISIBLE || noticeBannerInner.getVisibility() == View.VISIBLE) {
            llQrcodeSpace.setPadding(0, 0, 0, 0);
        } else {
            llQrcodeSpace.setPadding(0, CommonUtils.dip2px(35), 0, 0);
        }

    }


    /**
     * Fetches the two notice colour properties in one request, stores each key/value pair in both
     * MetroSpUtils and CacheUtil, then loads the notice list. Errors are not toasted, and on
     * failure the notice list is not loaded from here.
     */
    public void getNoticColor() {
        String url = ApiService.URL_GET_PROPS;
        Map<String, String> param = new HashMap<>();
        String[] strings = new String[]{"APP.QRCODE_PA_BGCOLOR", "APP.QRCODE_PA_FCOLOR"};//要获取值的键
        StringBuilder sb = new StringBuilder();
        // Joins the keys with commas and no trailing comma, giving
        // "APP.QRCODE_PA_BGCOLOR,APP.QRCODE_PA_FCOLOR" for the two keys.
        for (int i = 0; i < strings.length; i++) {
            if (i < strings.length - 1) {
                sb.append(strings[i]).append(",");
            } else {
                sb.append(strings[i]);
            }
        }
        param.put("keys", sb.toString());
        param.put("version", "latest");
        new NoUtils.Builder().setToastError(false).send(url, param, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                Gson gson = new Gson();
                List<SvrProps> lists = gson.fromJson(response, new TypeToken<List<SvrProps>>() {
                }.getType());
                for (SvrProps days : lists) {
                    MetroSpUtils.put(days.getKey(), days.getValue());
                    CacheUtil.put(days.getKey(), days.getValue());
                }
                getQrcodeNoticeList();
            }
        });
    }

    /**
     * 判断网络上是否开启多票种购票
     *
     * @return
     */
    private boolean netOpenMultiple() {
        // True only when the cached value equals "1"; any other value keeps the add-card entry
        // hidden.
        String mutilple_open = CacheUtil.get("APP.ALLOW_BUY_SPEC_TICKET");
        return CommonUtils.equals(mutilple_open, "1");
    }


    /**
     * 控制UI
     */
    private void ticketUIControl() {
        ticketUIControl(null);
    }

    /**
     * In single-card mode the whole page is rebuilt by viewController; in multi-card mode a null
     * argument means the card currently selected in MetroQrCodeManager is drawn.
     */
    private void ticketUIControl(UserCardTypeBean userCardTypeBean) {
        if (!IS_MUTIPLE_CARD) {
            viewController();
        } else {
            if (userCardTypeBean == null) {
                UserCardTypeBean userCardTypeBeanNew = MetroQrCodeManager.getMultipleSelectCardType();
                MLog.i("lsw_test", "当前选中:" + JSONUtil.toString(userCardTypeBeanNew));
                multipleTicketUIControl(userCardTypeBeanNew, "");
            }

        }
    }

    /**
     * Timer entry point: isTime true recomputes only the countdown strip and leaves the status
     * view, the stored tag and viewController alone, so the minute tick does not rebuild the page.
     */
    private void multipleTicketTime(UserCardTypeBean userCardTypeBean) {
        multipleTicketUIControl(userCardTypeBean, "", true);
    }


    private void multipleTicketUIControl(UserCardTypeBean userCardTypeBean, String action) {
        multipleTicketUIControl(userCardTypeBean, action, false);
    }


    /**
     * Shows the page for one card. A single card or null restores the web area if its tag is
     * "hasLoad", rebuilds with viewController and hides the countdown. Other cards hide the web
     * area and pick a countdown: none for status "10", time left to activate for an unactivated
     * activate-before-use card, time left in use when an active valid time exists.
     */
    private void multipleTicketUIControl(UserCardTypeBean userCardTypeBean, String action, boolean isTime) {
        if (!isTime) {
            // The card is kept as JSON on the countdown view's tag; startTimer's handler parses it
            // back each minute to recompute the remaining time.
            tvMultipleCardTime.setTag(JSONUtil.toString(userCardTypeBean));
        }
        if (userCardTypeBean == null || MetroQrCodeManager.isSingleCard(userCardTypeBean.getNpsCardType())) {
            if (llWebview.getTag() != null && CommonUtils.equals("hasLoad", llWebview.getTag().toString())) {
                llWebview.setVisibility(View.VISIBLE);
            }
            if (!isTime) {
                viewController(action);
            }
            llMultipleCardTime.setVisibility(View.GONE);

        } else {
            llWebview.setVisibility(View.GONE);
            llMultipleCardTime.setVisibility(View.VISIBLE);
            if ("10".equals(userCardTypeBean.getStatus())) {
                llMultipleCardTime.setVisibility(View.GONE);
            } else if (userCardTypeBean.getActiveBeforeUse() == 1 && !userCardTypeBean.getIsActivate()) {
                //未激活时显示激活布局及可激活剩余时间
                if (!isTime) {
                    showUnactiveLayout(userCardTypeBean);
                }
                // Remaining seconds before the card can no longer be activated; the current time
                // is divided by 1000 so both sides are seconds. A negative result hides the strip,
                // though its text is still set.
                long seconds = TimeUtils.getTimeLong(userCardTypeBean.getLogicalExpireTime()) - (System.currentTimeMillis() / 1000);
                if (seconds < 0) {
                    llMultipleCardTime.setVisibility(View.GONE);
                }
                tvMultipleCardTime.setText("可激活时间还剩余" + getTimeShortStr(seconds, 0));
                tvMultipleCardTime.setTextColor(mActivity.getResources().getColor(R.color.text_deep));
                llMultipleCardTime.setBackgroundColor(mActivity.getResources().getColor(R.color.white));

            } else if (!TextUtils.isEmpty(userCardTypeBean.getActiveValidTime())) {
                // Remaining use time; validDays is passed as the day limit so hours are still
                // shown while fewer days than that remain.
                long seconds = TimeUtils.getTimeLong(userCardTypeBean.getActiveValidTime()) - (System.currentTimeMillis() / 1000);
                if (seconds > 0) {
                    tvMultipleCardTime.setText("当前车票使用时长剩余" + getTimeShortStr(seconds, userCardTypeBean.getValidDays()));
                    tvMultipleCardTime.setTextColor(mActivity.getResources().getColor(R.color.text_deep));
                    llMultipleCardTime.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                } else {
                    llMultipleCardTime.setVisibility(View.GONE);
                }
                // Both remaining branches show the open-card prompt with the card picture and a
                // get-code button.
                showOpenMutipleCard(userCardTypeBean);
            } else {
                llMultipleCardTime.setVisibility(View.GONE);
                showOpenMutipleCard(userCardTypeBean);
            }
        }
    }

    /**
     * 设置TabLayout的值
     */
    private void setTabLayoutData(int selectPosition) {
        // Rebuilds the card tabs. With selectPosition -1 the card marked inUse becomes both the
        // in-use and selected type, falling back to "0101" when none is; otherwise the given index
        // is selected and drawn. The strip is hidden when the list is empty or holds only the
        // single card.
        if (netOpenMultiple()) {
            llCardTypeAdd.setVisibility(View.VISIBLE);
            viewAddMask.setVisibility(View.VISIBLE);
        }
        if (userCardTypeBeanArrayList.size() == 0) {
            llMutipleCardType.setVisibility(View.GONE);
        } else if (userCardTypeBeanArrayList.size() == 1 && MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(0).getNpsCardType())) {
            llMutipleCardType.setVisibility(View.GONE);
        } else {
            llMutipleCardType.setVisibility(View.VISIBLE);
        }
        setTopMargin();
        tbCardType.setVisibility(View.VISIBLE);
        // Tabs hide any drawn code, so brightness returns to the system value and screenshot
        // protection is lifted.
        changeAppBrightness(-1);
        boolean isDefaultTrue = false;
        tbCardType.removeAllTabs();
        tbCardType.setTabMode(TabLayout.MODE_SCROLLABLE);
        for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
            UserCardTypeBean userCardTypeBean = userCardTypeBeanArrayList.get(i);
            tbCardType.addTab(tbCardType.newTab());
            // Each tab keeps its card bean as a tag; the selection listener reads it back.
            tbCardType.getTabAt(i).setCustomView(getTabView(userCardTypeBean));
            tbCardType.getTabAt(i).setTag(userCardTypeBean);
            //控制是否为默认选中
            if (selectPosition == -1) {
                if (userCardTypeBean.getInUse() == 1) {
                    MetroQrCodeManager.putMultipleInUseCardType(userCardTypeBean.getNpsCardType());
                    MetroQrCodeManager.putMultipleSelectCardType(userCardTypeBean.getNpsCardType());
                    isDefaultTrue = true;
                    // The tab is selected only when the index changes, so the tab already selected
                    // is not selected again.
                    if (selectCardPosition != i) {
                        selectCardPosition = i;
                        tbCardType.getTabAt(selectCardPosition).select();
                    }
                }
            }
        }
        //没有使用中的票种时设置成单程票
        if (!isDefaultTrue) {
            MetroQrCodeManager.putMultipleInUseCardType("0101");
            MetroQrCodeManager.putMultipleSelectCardType("0101");
        }
        if (selectPosition != -1) {
            if (selectCardPosition != selectPosition) {
                selectCardPosition = selectPosition;
                tbCardType.getTabAt(selectCardPosition).select();
            }
            // Guards the index, since a caller may pass selectCardPosition after the list changed
            // size.
            if (userCardTypeBeanArrayList != null && selectPosition < userCardTypeBeanArrayList.size()) {
                multipleTicketUIControl(userCardTypeBeanArrayList.get(selectPosition), "");
            }
        }
        netOpenMultiple();
        // The previous listener stays attached while tabs are added and selected above, so those
        // selections reach it; it is replaced only here.
        if (cardTypeTabListener != null) {
            tbCardType.removeOnTabSelectedListener(cardTypeTabListener);
        }
        tbCardType.addOnTabSelectedListener(cardTypeTabListener = new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                changeAppBrightness(-1);
                UserCardTypeBean cardTypeBean = (UserCardTypeBean) tab.getTag();
                // Switching tabs hides the code: isShowQRCode false stops the render loop before
                // the new card's view is drawn.
                isShowQRCode = false;
                selectCardPosition = tab.getPosition();
                // A tab without a bean falls back to "0101".
                MetroQrCodeManager.putMultipleSelectCardType(cardTypeBean != null ? cardTypeBean.getNpsCardType() : "0101");
                multipleTicketUIControl(cardTypeBean, "");
                if (tab.getCustomView() != null) {
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                    // The selected tab's name grows to 18dp; onTabUnselected sets it back to 16dp.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    textView.invalidate();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_name);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.invalidate();
                }
                MLog.empty();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                MLog.empty();
            }
        });

    }

    /**
     * 转换为时间格式
     *
     * @param seconds
     * @return
     */
    public static String getTimeShortStr(long seconds, int noUserDayLimit) {
        // Formats a seconds count. Days show with hours only if hours are at least 2, or at least
        // 1 while days are below noUserDayLimit; minutes appear only below one day; under 60
        // seconds, negatives included, gives "不到1分钟". Example: 90061 s with limit 0 gives "1天 ",
        // with limit 3 "1天 1小时"; 3700 s gives "1小时1分钟".
        long dayTime = 60 * 60 * 24;
        long hourTime = 60 * 60;
        long minuteTime = 60;
        String showText = "";
        if (seconds / dayTime > 0) {
            showText += seconds / dayTime + "天 ";
            if ((seconds / dayTime < noUserDayLimit && (seconds % dayTime) / hourTime > 0) || (seconds % dayTime) / hourTime >= 2) {
                showText += (seconds % dayTime) / hourTime + "小时";
            }
        } else {
            // Zero hours leave out the hour part, so 600 s gives "10分钟".
            showText += (seconds % dayTime) / hourTime == 0 ? "" : (seconds % dayTime) / hourTime + "小时";
            showText += (seconds % hourTime) / minuteTime + "分钟";
        }
        if (seconds < 60) {
            showText = "不到1分钟";
        }
        MLog.i("gznet", "使用了时间计量");
        return showText;
    }

    /**
     * 重新设置TabView
     *
     * @param cardTypeBean
     * @return
     */
    private View getTabView(UserCardTypeBean cardTypeBean) {
        // Builds one tab view: the card name plus a grey circle for an activate-before-use card
        // not yet activated, and a blue check for every other card.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_card_type_tb, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(cardTypeBean.getNpsCardName());
        ImageView ivState = (ImageView) view.findViewById(R.id.iv_status);
        if (cardTypeBean.getActiveBeforeUse() == 1) {
            if (!cardTypeBean.getIsActivate()) {
                ivState.setImageResource(R.drawable.icon_round_check_uncheck_gray);
            } else {
                ivState.setImageResource(R.drawable.icon_round_check_checked_blue);
            }
        } else {
            ivState.setImageResource(R.drawable.icon_round_check_checked_blue);
        }
        view.getLayoutParams();
        return view;
    }


    /**
     * 设置banner的数据
     */
    private void setAdBannerData() {
        // A null or empty list leaves the banner as it is; otherwise a running banner is updated
        // in place and a stopped one is configured and started.
        if (adModels != null && adModels.size() > 0) {
            if (adBanner.isOn()) {
                adBanner.update(adModels);
            } else {
                adBanner.setData(adModels).setImageLoader(new AdBannerLoader()).setOnBannerListener(onBannerListener).isAutoPlay(true).start();
            }
        }
    }

    /**
     * Opens an ad only if it is marked jumpable with a non-empty url; the click is reported first.
     * Jump type "webview" opens in the app after a network check, "browser" opens the system
     * browser, other types only log the event.
     */
    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(adBanner);
            // Guards a click on a position beyond the current list, which can follow a replacement
            // of adModels.
            if (adModels.size() <= position) {
                return;
            }
            if (adModels.get(position).getIsjump() == 1 && !TextUtils.isEmpty(adModels.get(position).getUrl())) {
                Map<String, String> map = new HashMap<>();
                map.put("title", adModels.get(position).getTitle());
                String url = adModels.get(position).getUrl();
                // The url logged for analytics is cut at the position returned for "?", when one
                // is found, so the query string stays out of the event; the jump itself uses the
                // full url.
                int index = MetroPower.lastIndexOf(url, "?");
                if (index != -1) {
                    url = url.substring(0, index);
                }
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
     * 控制页面显示
     */
    public void viewController() {
        viewController(null);
    }

    /**
     * Resets to the status view. Pending draws are cancelled and the ticket type and brightness
     * reset before any layout is shown. Logged in, codetype is re-read from storage; only "1"
     * passes the given action on, other values use the action field through the no-argument
     * overload. Logged out, the function list and card tabs are hidden as well.
     */
    public void viewController(String action) {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
        }
        TicketTypeManager.cleanCurrentTicketType();
        isShowQRCode = false;
        changeAppBrightness(-1);

        if (UserLoginInfoUtil.isLogined()) {
            payFunctionList.setVisibility(View.VISIBLE);
            codetype = SpUtil.getString("is_open_qcr_mtr", "0");
            if ("1".equals(codetype)) {
                showLoginLayout(action);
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
            llMutipleCardType.setVisibility(View.GONE);
            setTopMargin();
            showLoginLayout();
        }
    }


    /**
     * 使用缓存的二维码数据
     *
     * @param errorCode
     */
    public void haveCacheData(String errorCode) {
        // Falls back to the cached code JSON for ticketCode. A cached entry with card data
        // restores its payway, shows the code area if needed and starts the render loop; anything
        // else toasts a message chosen by errorCode: "timeout" uses the timeout tip, "offline" an
        // empty text, any other value the network-problem string.
        String cardjson = getCacheCardjson(ticketCode);
        String tostString = mActivity.getResources().getString(R.string.pay_network_question);

        if (CommonUtils.equals("timeout", errorCode)) {
            tostString = TipsUtils.getCodeTimeout();
        } else if (CommonUtils.equals("offline", errorCode)) {
            tostString = "";
        }
        if (!TextUtils.isEmpty(cardjson)) {
            Gson gson = new Gson();
            data = gson.fromJson(cardjson, NPSCodeData.class);
            if (data != null && !TextUtils.isEmpty(data.getCardData())) {
                setPayway(data.getCurrchannel());
                if (!isShowQRCode) {
                    showQrcodeLayout();
                }
                // getQCRHandler recreates the handler if the view was torn down, so this render
                // kick is not dropped.
                sendEmptyMessage(getQCRHandler(), AUTO_REFRESH_QRCODE);
            } else {
                Toast.show(MetroApp.getAppInstance(), tostString);
            }
        } else {
            Toast.show(MetroApp.getAppInstance(), tostString);
        }
    }

    /**
     * 设置票种
     *
     * @param curtickettype 票种
     */
    private void setTicketType(String curtickettype) {
        TicketTypeManager.setCurrentTicketType(curtickettype);
    }

    /**
     * 三种状态下的未登录状态
     */
    private void showLoginLayout() {
        showLoginLayout(action);
    }

    /**
     * Shows the open-card prompt for a multi card: its cover image sized to the view and a
     * get-code button that follows the same supplement, online and offline steps as the intercity
     * flow in showLoginLayout.
     */
    private void showOpenMutipleCard(UserCardTypeBean userCardTypeBean) {
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_open_mutiple_card, null);
        ImageView ivCard = (ImageView) view.findViewById(R.id.iv_card_pic);
        // Loaded by preload with a listener, so the drawable is set by hand in onResourceReady
        // rather than through a target view.
        Glide.with(MetroApp.getAppInstance()).load(userCardTypeBean.getvCoverUrl()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                int height = resource.getIntrinsicHeight();
                int width = resource.getIntrinsicWidth();
                ViewGroup.LayoutParams params = ivCard.getLayoutParams();
                int targetWidth = CommonUtils.dip2px(260);
                // Keeps the aspect ratio at 260dp width; the multiply happens before the divide,
                // so a 400x250 image gets a height of 250 * targetWidth / 400 pixels with a single
                // rounding.
                int targetHeight = height * targetWidth / width;
                params.width = targetWidth;
                params.height = targetHeight;
                ivCard.setLayoutParams(params);
                ivCard.setImageDrawable(resource);
                return false;
            }
        }).preload();
        TextView tvGetCode = (TextView) view.findViewById(R.id.tv_mul_get_code);
        tvGetCode.setOnClickListener(v -> {
            // 重新加载数据
            if (hasSuprecord) {
                // Read at click time, so the ticket entry stored by isTicket after this view was
                // built is used.
                PayFunctionBean.DatasBean ticketDatasBean = ((UIMainActivity)mActivity).ticketDatasBean;
                tipsDialog = DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tipsDialog.dismiss();
                        if (ticketDatasBean != null) {
                            HomeMoreMenuBean.DataBean.FunAppcationBean bean = new HomeMoreMenuBean.DataBean.FunAppcationBean();
                            bean.setName(ticketDatasBean.getName());
                            bean.setApptype(ticketDatasBean.getApptype());
                            bean.setNeedlogin(ticketDatasBean.isNeedlogin());
                            bean.setModuleurl(ticketDatasBean.getModuleurl());
                            bean.setPicurl(ticketDatasBean.getPicurl());
                            ((UIMainActivity)mActivity).handleMenuClick(bean);
                        }
                    }
                }, null, true, "前往补登", "关闭");

                // Re-queries the count so that once the records are completed the next tap goes on
                // to fetch a code.
                suprecordcount(false);
            } else if (MetroApp.getAppUtil().isNetworkConnected()) {
                refreshCode(false);
            } else {
                // Offline, cached data is shown only when the selected card is the one in use,
                // since the cache holds one card's code.
                String cardTypeSelect = MetroQrCodeManager.getMultipleSelectCardType().getNpsCardType();
                String cardTypeUse = MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType();
                if (CommonUtils.equals(cardTypeUse, cardTypeSelect)) {
                    haveCacheData("");
                }
                noNetWordDialog();
            }
        });

        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Kept in a field so the dialog's own ok listener can dismiss it.
     */
    AlertDialog tipsDialog;

    /**
     * 三种状态下的未登录状态
     */
    private void showLoginLayout(String action) {
        // Shows the prompt for the current codetype, wires its click and colours it. The click
        // opens login when logged out; otherwise "1" runs the intercity flow, "0" opens payment
        // channel management, "2", "3" and "4" resync the sign status ("3" and "4" with an
        // explanatory dialog), and other values only explain the rules.
        View view = View.inflate(MetroApp.getAppInstance(), R.layout.pay_status_login_metro, null);
        //二维码状态：是否开通乘客码
        LinearLayout fragment_pay_login = (LinearLayout) view.findViewById(R.id.fragment_pay_login);
        // stateText is a field because openState writes to it; it points at the most recently
        // inflated prompt.
        stateText = (TextView) view.findViewById(R.id.tv_pay_state);

        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // openState sets the default text; the intercity branches below overwrite it for "1".
        openState(codetype);
        fragment_pay_login.setOnClickListener(view1 -> {
            if (!UserLoginInfoUtil.isLogined()) {
                if (mActivity != null) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivityForResult(intent, Code.Request.LOGIN);
                }
                return;
            }
            if ("1".equals(codetype)) {
                // Without service data the tap first fetches it; the resulting showLoginLayout
                // call draws the real state.
                if (cityRailData == null) {
                    syncSignStatus("Y", "click");
                } else {
                    if (cityRailData.getOpened() == 1) {
                        if (hasSuprecord) {
                            tipsDialog = DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), "您有行程我们未找到完整的乘车记录，无法为您计算车费，请您在有效期内补齐信息。",
                                    new PayPageCrHealthConsumeClickListener(this, ((UIMainActivity) mActivity).ticketDatasBean), null, true, "前往补登", "关闭");
                        } else if (MetroApp.getAppUtil().isNetworkConnected()) {
                            // Sets the ticket type to the intercity code before refreshing.
                            setTicketType(TicketType.城际.getCode());
                            refreshCode(false);
                            UMengUtils.onEvent("cityrail_get_data_click");
                        } else {
                            // Offline in multi-card mode, the cache is used only when the single
                            // card is in use.
                            if (Define.IS_MUTIPLE_CARD) {
                                String cardTypeUse = MetroQrCodeManager.getMultipleInUseCardType().getNpsCardType();
                                if (MetroQrCodeManager.isSingleCard(cardTypeUse)) {
                                    haveCacheData("");
                                }
                            } else {
                                haveCacheData("");
                            }
                            noNetWordDialog();
                        }
                    } else {
                        UMengUtils.onEvent("cityrail_open_click");
                        // A service that can be opened goes to its module page, and
                        // "isNeedSyncStatusCr" asks onResume to resync on return. Otherwise a
                        // dialog shows the reason, and its ok button records the module url and
                        // application id for the identity settings screen before opening it.
                        if (cityRailData.getCanopen() == 1) {
                            String moduleurl = cityRailData.getModuleurl();
                            SpUtil.put("isNeedSyncStatusCr", true);
                            BrowserUtil.gotoUrl(mActivity, moduleurl);
                        } else {
                            DialogUtils.Builder builder = new DialogUtils.Builder(mActivity);
                            builder.setContent(cityRailData.getCannotopen_msg())
                                    .setShowNoBtn(true)
                                    .setOkClickListener(
                                            (v) -> {
                                                OnWorkSpUtils.put("sp_identify_follow_up", cityRailData.getModuleurl());
                                                OnWorkSpUtils.put("sp_identify_follow_up_application", cityRailData.getApplicationid());
                                                mActivity.startActivity(new Intent(mActivity, WiiIdentifySettingActivity.class));
                                            }
                                    ).create();
                        }
                    }
                }
            } else if ("0".equals(codetype)) {
                UMengUtils.onEvent("rideCode_open_click");
                Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                mActivity.startActivity(intent);
            } else if ("2".equals(codetype)) {
                syncSignStatus("Y");
            } else if ("3".equals(codetype)) {
                syncSignStatus("Y");
                tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
            } else if ("4".equals(codetype)) {
                syncSignStatus("Y");
                DialogUtils.showTipsDialog(mActivity, "操作提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
            } else {
                DialogUtils.showTipsDialog(mActivity,"操作提醒", "请按“一进一出”规则扫码坐地铁及确保支付账户余额充足（如绑定的为微信支付，可添加“腾讯乘车码”公众号查询欠费情况，还款后即可使用），仍有疑问请向车站工作人员或拨打地铁服务热线咨询。", null, null, false);
            }
        });

        // Before the service data arrives, the intercity look comes from "sp_cityrail_isopen",
        // stored by the last successful syncSignStatus.
        if (cityRailData == null) {
            if ("1".equals(codetype)) {
                int isOpen = SpUtil.getInt("sp_cityrail_isopen", 0);
                if (isOpen == 1) {
                    stateText.setText("城际铁路扫码进/出站");
                    stateText.setTextColor(mActivity.getResources().getColor(R.color.white));
                    fragment_pay_login.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_yellow));
                } else {
                    stateText.setText("开通乘坐城际铁路");
                    stateText.setTextColor(mActivity.getResources().getColor(R.color.metro_red));
                    fragment_pay_login.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_white_s_red));
                }
            } else {
                stateText.setTextColor(mActivity.getResources().getColor(R.color.metro_red));
                fragment_pay_login.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_white_s_red));
            }
        } else {
            if ("1".equals(codetype)) {
                if (cityRailData.getOpened() == 1) {
                    stateText.setText("城际铁路扫码进/出站");
                    stateText.setTextColor(mActivity.getResources().getColor(R.color.white));
                    fragment_pay_login.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_yellow));
                    // Completes an "open_qr_code_cityrail" event: once the service shows as
                    // opened, the prompt clicks itself to fetch the code.
                    if (CommonUtils.equals(action, "open_qr_code_cityrail")) {
                        fragment_pay_login.callOnClick();
                    }
                } else {
                    stateText.setText("开通乘坐城际铁路");
                    stateText.setTextColor(mActivity.getResources().getColor(R.color.metro_red));
                    fragment_pay_login.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_white_s_red));
                }
            } else {
                stateText.setTextColor(mActivity.getResources().getColor(R.color.metro_red));
                fragment_pay_login.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_white_s_red));
            }
        }
        // No code is visible in this layout.
        isQrShow = false;
    }


    /**
     * 显示未激活的显示
     */
    private void showUnactiveLayout(UserCardTypeBean userCardTypeBean) {
        // Status view for a multi card that cannot show a code yet. Status "10" shows
        // refund-pending (forPassenger 1) or disabled. If the stored code's card status is neither
        // "02" nor "04", activation is offered unless another activated non-single
        // activate-before-use card exists. Otherwise activation is blocked, naming the card type
        // of the stored code.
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
        if ("10".equals(userCardTypeBean.getStatus())) {
            Drawable drawable;
            if (userCardTypeBean.getForPassenger() == 1) {
                drawable = mActivity.getDrawable(R.drawable.icon_mul_refund);
                tvUnactiveMsg.setText("您的退款申请已经提交，请耐心等候。");
            } else {
                drawable = mActivity.getDrawable(R.drawable.icon_mul_activite_not);
                tvUnactiveMsg.setText("您的票卡已经被禁用，请与您的管理人员处理。");
            }
            ivUnactiveStatus.setImageDrawable(drawable);
            llActiveCard.setVisibility(View.GONE);
            llActiveCard.setEnabled(false);
            llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
        } else if (!"02".equals(MetroQrCodeManager.getQrCodeData().getCardStatus()) && !"04".equals(MetroQrCodeManager.getQrCodeData().getCardStatus())) {
            String cardName = "";
            boolean isUsing = false;
            // Finds the first activated non-single activate-before-use card; cardName may hold a
            // single card's name for a step, but isUsing turns true only for a non-single one.
            for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
                if (userCardTypeBeanArrayList.get(i).getActiveBeforeUse() == 1 && userCardTypeBeanArrayList.get(i).getIsActivate()) {
                    cardName = userCardTypeBeanArrayList.get(i).getNpsCardName();
                    if (!MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(i).getNpsCardType())) {
                        isUsing = true;
                        break;
                    }
                }
            }
            if (isUsing) {
                tvUnactiveMsg.setText("您当前正使用【" + cardName + "】出行，待【" + cardName + "】使用完毕后您才能激活使用此票卡");
                ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_activite_not));
                llActiveCard.setEnabled(false);
                llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
            } else {
                if (userCardTypeBean.getValidDays() > 0) {
                    userCardTypeBean.getValidDays();
                }
                tvUnactiveMsg.setText("此票尚未激活，激活后开始计算使用时长。您确认现在激活、使用吗?");
                ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_active));
                llActiveCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Activation asks again because it starts the validity period and ends
                        // refundability; only the ok button sends requestActiveCard.
                        new DialogUtils.Builder(mActivity).setContent("激活后开始计算使用有效期，激活后电子票卡将无法退款，是否现在激活？")
                                .setShowNoBtn(true)
                                .setOkClickListener((vv) -> {
                                    requestActiveCard(userCardTypeBean);
                                }).create();
                    }
                });
                llActiveCard.setVisibility(View.VISIBLE);
                llActiveCard.setEnabled(true);
                llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_red));
            }
        } else {
            String name = MetroQrCodeManager.getMultipleCardName(MetroQrCodeManager.getQrCodeData().getCardtype());
            tvUnactiveMsg.setText("您当前正使用【" + name + "】出行，待【" + name + "】使用完毕后您才能激活使用此票卡");
            ivUnactiveStatus.setImageDrawable(mActivity.getDrawable(R.drawable.icon_mul_activite_not));
            llActiveCard.setVisibility(View.VISIBLE);
            llActiveCard.setEnabled(false);
            llActiveCard.setBackground(mActivity.getResources().getDrawable(R.drawable.bkg_arc_gray));
        }
        isQrShow = false;
    }


    /**
     * Fetches the user's cards. A response equal to the cached JSON changes nothing. Otherwise
     * cards present in the cache but absent from the response, matched on npsCardType, are
     * announced in one notification; then the new list is cached, covers are preloaded and the
     * tabs rebuilt with the in-use card selected.
     */
    private void getUserCardList() {
        if (!IS_MUTIPLE_CARD) {
            llMutipleCardType.setVisibility(View.GONE);
            setTopMargin();
            return;
        }

        String url = ApiService.URL_GET_USER_CARD_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                //数据与缓存相同时不做处理
                ArrayList<UserCardTypeBean> userCardTypeBeanArrayList_new = JSONUtil.toArrayList(response, UserCardTypeBean.class);
                if (CommonUtils.equals(CacheUtil.getOwn("MULTIPLE_CARD_DATA"), JSONUtil.toString(userCardTypeBeanArrayList_new))) {
                    return;
                }
                ArrayList<UserCardTypeBean> oldArrayList = JSONUtil.toArrayList(CacheUtil.getOwn("MULTIPLE_CARD_DATA"), UserCardTypeBean.class);
                if (oldArrayList != null && oldArrayList.size() > 0) {
                    ArrayList<UserCardTypeBean> list = new ArrayList<>();
                    list.addAll(oldArrayList);
                    if (userCardTypeBeanArrayList_new != null && userCardTypeBeanArrayList_new.size() > 0) {
                        // Starts from a copy of the old list and removes each old card whose type
                        // appears in the new list, leaving only dropped cards. Example: old types
                        // A and B with new type B leaves A.
                        for (UserCardTypeBean oldCard : oldArrayList) {
                            for (UserCardTypeBean newCard : userCardTypeBeanArrayList_new) {
                                if (CommonUtils.equals(newCard.getNpsCardType(), oldCard.getNpsCardType())) {
                                    list.remove(oldCard);
                                }
                            }
                        }
                    }
                    if (list.size() > 0) {
                        StringBuilder cardNameString = new StringBuilder();
                        for (int i = 0; i < list.size(); i++) {
                            // Single cards and nameless entries are left out of the notice; if
                            // nothing remains no notification is sent.
                            if (!TextUtils.isEmpty(list.get(i).getNpsCardName()) && !MetroQrCodeManager.isSingleCard(list.get(i).getNpsCardType())) {
                                cardNameString.append("【").append(list.get(i).getNpsCardName()).append("】");
                            }
                        }
                        if (!TextUtils.isEmpty(cardNameString.toString())) {
                            String message = "您的" + cardNameString + "已失效，可进入卡包的失效票列查看详情";
                            NotificationUtils notificationUtils = new NotificationUtils(MetroApp.getAppInstance());
                            notificationUtils.sendNotification("票卡更新提醒", message, null);
                        }

                    }
                }
                MetroQrCodeManager.putMultipleCardData(JSONUtil.toString(userCardTypeBeanArrayList_new));
                //预加载vCoverUrl
                if (userCardTypeBeanArrayList_new != null && userCardTypeBeanArrayList_new.size() > 0) {
                    for (UserCardTypeBean userCardTypeBean : userCardTypeBeanArrayList_new) {
                        if (userCardTypeBean != null) {
                            if (!TextUtils.isEmpty(userCardTypeBean.getvCoverUrl())) {
                                // Preloads covers so showOpenMutipleCard can size them without
                                // waiting on the network.
                                Glide.with(mActivity).load(userCardTypeBean.getvCoverUrl()).preload();
                            }
                        }
                    }
                }
                setUserCardTypeBeanArrayList(userCardTypeBeanArrayList_new);
                setTabLayoutData(-1);
            }
        });
    }


    /**
     * Replaces the tab source: the built-in card from SINGLE_CARD() with type "0101" goes first,
     * one constructor argument being 1 only when codetype is "1", followed by the given cards.
     * codetype is read from storage if still null.
     */
    private void setUserCardTypeBeanArrayList(ArrayList<UserCardTypeBean> userCardTypeBeanArrayList_new) {
        userCardTypeBeanArrayList.clear();
        if (codetype == null) {
            codetype = SpUtil.getString("is_open_qcr_mtr", "0");
        }
        userCardTypeBeanArrayList.add(0, new UserCardTypeBean(MetroQrCodeManager.SINGLE_CARD(), "0101", 0, "1".equals(codetype) ? 1 : 0, 1));
        if (userCardTypeBeanArrayList_new != null) {
            userCardTypeBeanArrayList.addAll(userCardTypeBeanArrayList_new);
        }
        // The tab strip is hidden only when the server flag is off and no extra cards exist.
        if (!netOpenMultiple() && (userCardTypeBeanArrayList_new == null || userCardTypeBeanArrayList_new.isEmpty())) {
            llMutipleCardType.setVisibility(View.GONE);
        } else {
            llMutipleCardType.setVisibility(View.VISIBLE);
        }
        setTopMargin();
        // An unsigned user with no extra cards falls back to the open prompt.
        if ("0".equals(codetype) && (userCardTypeBeanArrayList_new == null || userCardTypeBeanArrayList_new.size() == 0)) {
            showLoginLayout();
        }
    }


    /**
     * Activates a card by type and logic number; the response is the updated card list, which
     * replaces the cache and tabs while keeping the current tab.
     */
    private void requestActiveCard(UserCardTypeBean userCardTypeBean) {
        if (!IS_MUTIPLE_CARD) {
            return;
        }
        String url = ApiService.URL_ACTIVE_CARD;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("npsCardType", userCardTypeBean.getNpsCardType());
        params.put("logicNo", userCardTypeBean.getLogicNo());
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                ArrayList<UserCardTypeBean> userCardTypeBeanArrayList_new = JSONUtil.toArrayList(response, UserCardTypeBean.class);
                MetroQrCodeManager.putMultipleCardData(JSONUtil.toString(userCardTypeBeanArrayList_new));
                setUserCardTypeBeanArrayList(userCardTypeBeanArrayList_new);
                setTabLayoutData(selectCardPosition);
            }
        });
    }


    /**
     * 弹出无网络的提示
     */
    private void noNetWordDialog() {
        // Stored in aDialog so onDestroyView dismisses it.
        aDialog = DialogUtils.showTipsDialog(mActivity, "", mActivity.getResources().getString(R.string.home_network_connection_2));
    }


    /**
     * 显示二维码页面
     */
    private void showQrcodeLayout() {
        // Switches to the code area: hides the status view, turns on code mode at full brightness,
        // wires the temporary-code label, the refresh text and a tap on the code itself, and shows
        // the current payment channel.
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.GONE);
            llQrcodeSpace.setVisibility(View.VISIBLE);

        }
        vg_qrcode_content.setVisibility(View.VISIBLE);
        //二维码界面要把屏幕调亮和控制截屏
        isShowQRCode = true;
        changeAppBrightness(255);
        tempCode_tv.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Re-reads the status with an empty default, so a tap before any sync matches no
                // known value and only toasts.
                String codetype = SpUtil.getString("is_open_qcr_mtr", "");
                againTimsetamp = getTrueTimestamp();
                if ("1".equals(codetype)) {
                    tempQrcodeDialog();
                } else if ("4".equals(codetype)) {
                    tostDialog(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
                } else if ("3".equals(codetype)) {
                    tostDialog(mActivity.getResources().getString(R.string.pay_unbinding_message));
                } else {
                    Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
                }
            }
        });

        tvRefreshQrCode.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                // Marks the request as user-triggered; getcodeData then locks refresh until the
                // six-second unlock and toasts on success, and its onFinish clears the mark.
                isClickRefresh = true;
                refreshCode(true);
            }
        });

        qrcodeImage.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                isClickRefresh = true;
                refreshCode(true);
            }
        });

        isQrShow = true;
        payway = getPayway();
        // No channel hides the row; a channel other than "1", "2" or "10" keeps whatever icon the
        // row showed before.
        if (payway == null) {
            llPayway.setVisibility(View.GONE);
        } else {
            llPayway.setVisibility(View.VISIBLE);
            // The last channel in signTypeList matching payway sets the name; no match leaves the
            // old name.
            for (NPSPayWayBean.DatasBean bean : signTypeList) {
                if (CommonUtils.equals(payway, bean.getChannel())) {
                    tvSignName.setText(bean.getName());
                }
            }
            if ("1".equals(payway)) {
                ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_alipay));
            } else if ("2".equals(payway)) {
                ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_pay_wechat));
            } else if ("10".equals(payway)) {
                ivSignLogo.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_ecny_logo));
            }

        }
    }


    /**
     * 加载旋转进度条
     */
    private void initProgressDialog() {
        // Spinner dialog for code requests and the supplement check; back can cancel it but a
        // touch outside cannot.
        payProgressDialog = new
                Dialog(mActivity, R.style.customProgressDialog);
        payProgressDialog.setCancelable(true);
        payProgressDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(mActivity, R.layout.progress_dialog_view, null);
        payProgressDialog.setContentView(view);
    }

    /**
     * Fills up to four function slots. Entries with ishome 0 are removed from the list itself
     * first, then slot n shows entry n with its icon, name and the bean as the R.id.image_data tag
     * read by the click handlers. Slots past the list's end keep their current state.
     */
    private void addFunctionView(PayFunctionBean enty) {
        // Glide refuses to start a load for a destroyed activity, so the method stops early.
        if (mActivity.isDestroyed()) {
            return;
        }
        if (enty == null || enty.getDatas() == null) {
            return;
        }
        final List<PayFunctionBean.DatasBean> mData = enty.getDatas();
        for (int i = 0; i < mData.size(); i++) {
            // Stepping i back after a removal keeps the next entry from being skipped: for ishome
            // values 1, 0, 0, 1 both zeros are removed, leaving two entries.
            if (mData.get(i).getIshome() == 0) {
                mData.remove(i);
                i--;
            }
        }

        for (int i = 0; i < mData.size(); i++) {
            final PayFunctionBean.DatasBean childrenBean = mData.get(i);
            if (i == 0) {
                if (childrenBean.getIshome() == 1) {
                    function_1.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(childrenBean.getPicurl()).into(function_1_img);
                    function_1_tv.setText(childrenBean.getName());
                    function_1.setTag(R.id.image_data, childrenBean);
                } else {
                    function_1.setVisibility(View.GONE);
                }
            } else if (i == 1) {
                if (childrenBean.getIshome() == 1) {
                    function_2.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(childrenBean.getPicurl()).into(function_2_img);
                    function_2_tv.setText(childrenBean.getName());
                    function_2.setTag(R.id.image_data, childrenBean);
                } else {
                    function_2.setVisibility(View.GONE);
                }
            } else if (i == 2) {
                if (childrenBean.getIshome() == 1) {
                    function_3.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(childrenBean.getPicurl()).into(function_3_img);
                    function_3_tv.setText(childrenBean.getName());
                    function_3.setTag(R.id.image_data, childrenBean);
                } else {
                    function_3.setVisibility(View.GONE);
                }

            } else if (i == 3) {
                if (childrenBean.getIshome() == 1) {
                    function_4.setVisibility(View.VISIBLE);
                    Glide.with(mActivity).load(childrenBean.getPicurl()).into(function_4_img);
                    function_4_tv.setText(childrenBean.getName());
                    function_4.setTag(R.id.image_data, childrenBean);
                } else {
                    function_4.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 功能入口点击事件
     */
    private void functionClick(PayFunctionBean.DatasBean enty) {
        // A module url of "#" marks a function not yet available. apptype 1 sets
        // ACTION_TO_MULTIPLE so onResume reloads the card list on return; the rest is handed to
        // UIMainActivity as a menu item.
        if (enty != null) {
            if ("#".equals(enty.getModuleurl())) {
                Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_coming_soon));
                return;
            }
            if (enty.getApptype() == 1) {
                Action.set("ACTION_TO_MULTIPLE");
            }
            HomeMoreMenuBean.DataBean.FunAppcationBean bean = new HomeMoreMenuBean.DataBean.FunAppcationBean();
            bean.setName("" + enty.getName());
            bean.setApptype(enty.getApptype());
            bean.setNeedlogin(enty.isNeedlogin());
            bean.setModuleurl("" + enty.getModuleurl());
            bean.setPicurl("" + enty.getPicurl());
            ((UIMainActivity)mActivity).handleMenuClick(bean);
        }
    }

    /**
     * Wires clicks: the add-card entry (with ACTION_TO_MULTIPLE set so the card list reloads on
     * return), the payment row, the screenshot listener and the four function slots; the first
     * three slots check the network before opening.
     */
    private void initListener() {
        llCardTypeAdd.setOnClickListener(v -> {
            Action.set("ACTION_TO_MULTIPLE");
            String multipleTicketEnterUrl = MetroQrCodeManager.getMultipleTicketEnterUrl();
            // Uses the multi-ticket entry url when one is stored, otherwise the buy-ticket entry.
            String enterUrl = TextUtils.isEmpty(multipleTicketEnterUrl) ? TicketTypeManager.getBuyTicketEnter() : multipleTicketEnterUrl;
            BrowserUtil.gotoUrl(mActivity, enterUrl);
        });

        if (llPayway != null) {
            llPayway.setOnClickListener(new OnEventClickListener() {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }

        screenShotListenManager.setListener(imagePath -> {
            // Screenshots only bring up the notice while a code is shown.
            if (isShowQRCode) {
                alertScreenShot();
            }
        });

        function_1.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                    return;
                }
                PayFunctionBean.DatasBean childrenBean = (PayFunctionBean.DatasBean) view.getTag(R.id.image_data);
                functionClick(childrenBean);
            }
        });

        function_2.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                    return;
                }
                PayFunctionBean.DatasBean childrenBean = (PayFunctionBean.DatasBean) view.getTag(R.id.image_data);
                functionClick(childrenBean);
            }
        });


        function_3.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (!MetroApp.getAppUtil().isNetworkConnected()) {
                    noNetWordDialog();
                    return;
                }
                PayFunctionBean.DatasBean childrenBean = (PayFunctionBean.DatasBean) view.getTag(R.id.image_data);
                functionClick(childrenBean);
            }
        });


        function_4.setOnClickListener(new OnEventClickListener() {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                PayFunctionBean.DatasBean childrenBean = (PayFunctionBean.DatasBean) view.getTag(R.id.image_data);
                functionClick(childrenBean);
            }
        });
    }


    /**
     * 吐司弹框提示
     */
    private void tostDialog(String message) {
        // Both overloads store the dialog in aDialog so onDestroyView can dismiss it; a newer
        // dialog replaces the reference.
        aDialog = DialogUtils.showTipsDialog(mActivity, "", message);
    }

    private void tostDialog(String title, String message) {
        aDialog = DialogUtils.showTipsDialog(mActivity, title, message);
    }


    /**
     * 开通状态
     */
    private void openState(String codetype) {
        // The first line sets the open text so a status other than "0" to "4" keeps it.
        stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
        if ("0".equals(codetype)) {
            stateText.setText(mActivity.getResources().getString(R.string.pay_immediately_open_state));
        } else if ("1".equals(codetype)) {//已开通
            stateText.setText(mActivity.getResources().getString(R.string.pay_enter_exit));
        } else if ("2".equals(codetype)) {//签约中
            stateText.setText(mActivity.getResources().getString(R.string.pay_signing_state));
        } else if ("3".equals(codetype)) {//解约
            stateText.setText(mActivity.getResources().getString(R.string.pay_unbind_state));
        } else if ("4".equals(codetype)) {//身份证异常
            stateText.setText(mActivity.getResources().getString(R.string.pay_id_abnormal_message));
        }
    }

    /**
     * 清空缓存的二维码数据
     */
    private void clearCacheCardData() {
        // Drops the in-memory code and both cached code entries.
        data = null;
        CacheUtil.remove("qrcode_data_json_cr");
        CacheUtil.remove("qrcode_data_json_nps");
    }

    /**
     * 缓存二维码数据
     */
    private void CacheCardjson(String ticketCode, String cardjson) {
        // ticketCode "02" uses the intercity key and any other code the metro key;
        // getCacheCardjson reads with the same rule, so both must change together.
        if ("02".equals(ticketCode)) {
            CacheUtil.put("qrcode_data_json_cr", cardjson);
        } else {
            CacheUtil.put("qrcode_data_json_nps", cardjson);
        }
    }

    /**
     * 获取缓存二维码数据
     *
     * @return
     */
    private String getCacheCardjson(String ticketCode) {
        if ("02".equals(ticketCode)) {
            return CacheUtil.get("qrcode_data_json_cr");
        } else {
            return CacheUtil.get("qrcode_data_json_nps");
        }
    }

    /**
     * 显示临时二维码弹框
     */
    private void tempQrcodeDialog() {
        // Decides what the temporary-code tap offers. Card status "01" asks for the missing entry
        // station. Otherwise the user is asked for the last exit station, unless the ticket was
        // updated less than 20 minutes (1200 s) before the tap, which only shows a warning.
        if (data == null) {
            Toast.show(mActivity, mActivity.getResources().getString(R.string.pay_qrcode_exception_message));
            return;
        }
        String btnOkTxt = "";
        String message = "";
        boolean toast = false;
        if ("01".equals(data.getCardStatus())) {
            btnOkTxt = "补录进闸车站";
            message = "您本次车程无进闸信息，需补录进闸车站后方可出闸。如有疑问，请咨询车站工作人员。";
        } else {
            btnOkTxt = mActivity.getResources().getString(R.string.pay_next_step);
            message = "进出闸信息不完整，请按下一步输入您上次出站车站。";
            // againTimsetamp includes data's buffer, so the gap is measured against the buffered
            // time. Example: update at 10:00:00 and tap at 10:15:00 with buffer 0 gives 900 s,
            // under 1200, so only the warning appears.
            if (!TextUtils.isEmpty(timsetamp = data.getTicketupdatetime()) && !TextUtils.isEmpty(againTimsetamp)) {
                long logicalExpireTime = TimeUtils.getTimeLong(timsetamp, "yyyy-MM-dd HH:mm:ss");
                long interval = Long.parseLong(againTimsetamp) - logicalExpireTime;
                if (interval < 20 * 60) {
                    btnOkTxt = mActivity.getResources().getString(R.string.pay_next_step);
                    message = "乘车码在本站20分钟内已进闸使用，请立即咨询车站工作人员。";
                    toast = true;
                }
            }
        }

        if (!toast) {
            List<SelfUpdateCountBean> countList = new ArrayList<>();
            // Calendar.MONTH is zero-based, hence the +1 to match the stored month.
            Calendar ca = Calendar.getInstance();
            int month = ca.get(Calendar.MONTH) + 1;
            int day = ca.get(Calendar.DAY_OF_MONTH);
            String is_selfhelp = "";
            String countJson = MetroSpUtils.getString("key_self_help_count", "");
            if (!TextUtils.isEmpty(countJson)) {
                Gson gson = new Gson();
                countList = gson.fromJson(countJson, new TypeToken<List<SelfUpdateCountBean>>() {
                }.getType());
                // A month other than a stored month clears the count. Otherwise, three or more
                // records or a record for today block self-help. The loop stops at the first entry
                // that decides.
                if (countList != null && countList.size() > 0) {
                    for (SelfUpdateCountBean countBean : countList) {
                        if (month != countBean.getMonth()) {
                            MetroSpUtils.remove("key_self_help_count");
                            break;
                        }
                        if (countList.size() >= 3 || day == countBean.getDay()) {
                            is_selfhelp = "您已超出自助补录出站次数，请联系车站工作人员处理。";
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(is_selfhelp)) {
                    Toast.show(mActivity, is_selfhelp);
                    return;
                }
            }
        }
        // The last argument true makes the ok button do nothing, so the warning case offers no
        // station choice.
        showTipsDialog(message, btnOkTxt, "关闭", toast);
    }


    /**
     * 出站成功提醒
     */
    private void exitStationSuccess() {
        // Shows the exit-success notice in the status container; closing it rebuilds the page with
        // ticketUIControl.
        View tipView = View.inflate(MetroApp.getAppInstance(), R.layout.pay_enter_success_tip, null);
        TextView tv_title = (TextView) tipView.findViewById(R.id.pay_tips_title);
        tv_title.setText(R.string.pay_temp_exit_success_tips_title);
        TextView pay_enter_success_close = (TextView) tipView.findViewById(R.id.pay_enter_success_close);
        CheckBox pay_tips_checkbox = (CheckBox) tipView.findViewById(R.id.pay_tips_checkbox);
        pay_tips_checkbox.setVisibility(View.GONE);
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        pay_enter_success_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(tipView);
                ticketUIControl();
            }
        });
    }

    /**
     * On ok, data must still exist; unless hasTitleTip is set it opens the station chooser with
     * the card status, the ticket code and, in multi-card mode, the selected card type (default
     * "0101") and logic number. isOpenTempQRCode then makes onResume fetch a new code instead of
     * only rebuilding.
     */
    private void showTipsDialog(String message, String okstr, String cancel, boolean hasTitleTip) {
        DialogUtils.Builder builder = new DialogUtils.Builder(mActivity);
        builder.setContent(message).setShowNoBtn(true)
                .setNoStr(cancel).setOkStr(okstr)
                .setOkClickListener(
                        (v) -> {
                            if (data == null) {
                                return;
                            }
                            if (!hasTitleTip) {
                                Intent intent = new Intent(mActivity, NewStationChooseActivity.class);
                                intent.putExtra("codeType", data.getCardStatus());
                                intent.putExtra("forNpsTemp", true);
                                intent.putExtra("ticketCode", ticketCode);
                                if (IS_MUTIPLE_CARD) {
                                    UserCardTypeBean cardTypeBean = MetroQrCodeManager.getMultipleSelectCardType();
                                    String cardtype = cardTypeBean.getNpsCardType();
                                    intent.putExtra("cardtype", TextUtils.isEmpty(cardtype) ? "0101" : cardtype);
                                    intent.putExtra("logicno", cardTypeBean.getLogicNo());
                                }
                                mActivity.startActivity(intent);
                                isOpenTempQRCode = true;
                            }
                        }
                ).create();
    }

    /**
     * Uploads the stored offline trade before a new code is fetched. It stops early when offline,
     * logged out, or when no record with a user id exists. Success marks the record uploaded,
     * requests a code and clears the payway; a server refusal or network failure offers a retry
     * that runs this method again.
     */
    private void uploadOfflineData() {
        UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            return;
        }
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        OfflineData offData = QcOfflineUtils.getOffData();
        if (null == offData || null == offData.getUserid()) {
            return;
        }

        JSONObject object = null;
        try {
            // The record is serialised to JSON and its "isUpload" field removed before sending.
            object = new JSONObject(JSONUtil.toString(offData));
            object.remove("isUpload");
        } catch (JSONException e) {
            MLog.exception(e);
        }

        Request<JSONObject> request = NoUtils.createJsonObjectRequest(ApiService.URL_FINISH_TRADE_NPS, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(object, false);
        String data = requestData.getData();
        request.setDefineRequestBodyForJson(data);
        final long startReqTime = System.currentTimeMillis();
        // Request code 2166 is the same one getcodeData uses.
        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在上传数据，请稍候", true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                Map<String, String> logParam = new HashMap<>();
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                JSONObject result = response.get();
                ResponseData responseData = NoUtils.decryptJson(result, requestData.isEncrypt(), requestData.getSecret());
                ServerMsg msg = ServerMsg.getEnumByKey(responseData.getCode());
                switch (msg) {
                    case 请求成功:
                        QcOfflineUtils.changeOffData(true);
                        refreshCode(false);
                        logParam.put(UMengUtils.getStatus("nqrcode_offline_update"), "success");
                        clearPayway();
                        break;
                    default:
                        dialog = DialogUtils.showTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(), "交易数据上传失败，原因：" + responseData.getMsg() + "。请联系车站工作人员处理。", new View.OnClickListener() {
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

                        logParam.put(UMengUtils.getStatus("nqrcode_offline_update"), "fail");
                        logParam.put(UMengUtils.getFailReason("nqrcode_offline_update"), msg.getKey());
                        break;
                }

                logParam.put(UMengUtils.getResponseTime("nqrcode_offline_update"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_offline_update", logParam);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                super.onFailed(what, response);
                sendEmptyMessage(QCRHandler, CANCEL_PROCRESS);
                dialog = DialogUtils.showTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(), "网络错误,请重试", new View.OnClickListener() {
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

                Map<String, String> logParam = new HashMap<>();
                logParam.put(UMengUtils.getStatus("nqrcode_offline_update"), "fail");
                logParam.put(UMengUtils.getFailReason("nqrcode_offline_update"), UMengUtils.error(response));
                logParam.put(UMengUtils.getResponseTime("nqrcode_offline_update"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_offline_update", logParam);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Closes the dialog opened in onStart whatever the outcome.
                UiHelper.safeShowOrDismissDialog(mProgressDialog, false);
            }
        });

    }


    //查询是否有待补登的行程
    private void suprecordcount(final boolean toGetCode) {
        // Asks the server how many trips need supplementary records and stores the answer with
        // setHasSuprecord. It records "HAS_LOAD_SUP_COUNT" so getcodeData stops routing through
        // here, and with toGetCode true shows the spinner and continues to getcodeData. Offline,
        // logged out, or a body without "supcount" leaves the flag unchanged.
        if (!MetroApp.getAppUtil().isNetworkConnected()) {
            return;
        }
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        final String url = ApiService.URL_SUPRECORDCOUNT;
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
                    JSONObject result = new JSONObject(response);
                    int supcount = result.getInt("supcount");
                    if (supcount > 0) {
                        setHasSuprecord(true);
                    } else {
                        setHasSuprecord(false);
                    }
                    OnWorkSpUtils.put("HAS_LOAD_SUP_COUNT",true);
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


    /**
     * A request counts as multi-card only in multi-card mode with a logic number among the params;
     * it then goes to the multi-card code URL.
     */
    private boolean isMultipleCardType(Map<String, String> params) {
        if (!IS_MUTIPLE_CARD) {
            return false;
        }
        return !TextUtils.isEmpty(params.get("logicno"));
    }


    /**
     * Requests fresh code data. Until "HAS_LOAD_SUP_COUNT" is stored, calls detour through
     * suprecordcount, which calls back here. TrueTime is started if needed so later timestamps use
     * server time. On success newer data is cached and drawn, known server states get their own
     * handling, and failures or parse errors fall back to the cache.
     */
    private void getcodeData() {
        if (!OnWorkSpUtils.getBoolean("HAS_LOAD_SUP_COUNT", false)) {
            suprecordcount(true);
            return;
        }

        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        if (!TrueTime.isInitialized()) {
            InitTrueTimeAsyncTask initTrueTimeAsyncTask = new InitTrueTimeAsyncTask();
            initTrueTimeAsyncTask.execute();
        }
        final long startReqTime = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("deviceid", VirtualNativeUtils.getAndroidID());
        params.put("device_type", "android");
        params.put("tickettype", ticketCode);
        params.put("force", "Y");

        final String url = ApiService.URL_CODE_SCHEME_INFO_NPS;
        final String url_new = isMultipleCardType(params) ? ApiService.URL_MULTIPLE_GET_CODE : url;
        final Request<JSONObject> request = NoUtils.createJsonObjectRequest(url_new, RequestMethod.POST);
        final RequestData requestData = NoUtils.assembleRequest(params, false);
        request.setDefineRequestBodyForJson(requestData.getData());
        // Twenty-second connect timeout; a timeout lands in onFailed, which shows the timeout tip.
        request.setConnectTimeout(20 * 1000);
        MLog.i("mlog_gzNetWork", "↓-↓-↓-↓-↓网络请求开始↓-↓-↓-↓-↓\n【POST】" + url_new + "\n【参数】" + requestData.getData());

        CallServer.getInstance().request(2166, request, new SimpleResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, true);
            }

            @Override
            public void onSucceed(int what, Response<JSONObject> response) {
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request().url() + "\n【返回】" + response.get().toString() + "\n【耗时】" + (System.currentTimeMillis() - startReqTime));
                Map<String, String> logParam = new HashMap<>();

                // Only a user-triggered refresh locks further refreshes; QRCODE_REFRESH_ENBLE
                // unlocks them six seconds after any response.
                if (isClickRefresh) {
                    refreshable = false;
                }
                try {
                    JSONObject result = response.get();
                    ResponseData responseData = NoUtils.decryptJson(result, requestData.isEncrypt(), requestData.getSecret());
                    ServerMsg msg = ServerMsg.getEnumByKey(responseData.getCode());
                    // Cleared before the switch so only a successful response with card data sets
                    // the payway again.
                    clearPayway();
                    switch (msg) {
                        case 请求成功:
                            NPSCodeData cardData = JSONUtil.toBean(responseData.getData(), NPSCodeData.class);
                            if (null != cardData) {
                                setPayway(cardData.getCurrchannel());
                                long tickettime = TimeUtils.getTimeLong(cardData.getTicketupdatetime());
                                // Data is accepted only if its ticket update time is later than
                                // the offline record time; otherwise the previous code stays,
                                // userStatus becomes 2 and a retry dialog appears.
                                if (tickettime > QcOfflineUtils.getOfflineTime()) {
                                    CacheCardjson(ticketCode, responseData.getData());
                                    data = cardData;
                                    MetroQrCodeManager.putQrCodeData(cardData,params.get("cardtype"));
                                    // The private key and card string are stored per user id.
                                    MetroSpUtils.put(Param.KEY_USER_PRIVATE_KEY_NPS + UserLoginInfoUtil.getUserId(), cardData.getUserperkey());
                                    String cardStr = data.getCardData();
                                    MetroSpUtils.put(Param.KEY_CODE_DATA_NPS + UserLoginInfoUtil.getUserId(), cardStr);
                                    MLog.i("gzMetro","获取二维码数据："+cardStr);
                                    userStatus = 0;
                                    QcOfflineUtils.cleanData();
                                } else {
                                    userStatus = 2;
                                    dialog = DialogUtils.showTipsDialog(mActivity, TipsUtils.getOfflineUploadFailTitle(), "请重试,或联系车站工作人员处理。", new View.OnClickListener() {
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
                                // Shown in both cases: with the new data, or with the previous
                                // data in exit mode.
                                showQrcodeLayout();
                                sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);   //入队完毕后执行
                                if (isClickRefresh) {
                                    Toast.show(MetroApp.getAppInstance(), "刷新成功!");
                                }
                            }
                            logParam.put(UMengUtils.getStatus("nqrcode_code"), "success");
                            break;
                        // Expired card outside the paid area: reloading the card list removes it
                        // from the tabs.
                        case 票卡已经过期且二维码状态在非付费区:
                            Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                            getUserCardList();
                            break;
                        case 已在其他设备登录:
                            Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                            // Logged in elsewhere: this session is ended and login opened.
                            MetroApp.getAppUtil().logout();
                            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                            break;
                        case 三个月未登录使用人脸辅助认证:
                            PayFragment.showIdentifyCheckDialog(mActivity);
                            break;
                        case 三个月未登录并更换设备登录:
                            DialogUtils.showTipsDialog(mActivity, mActivity.getString(R.string.dialog_tips), responseData.getMsg(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AlertDialog dialog = (AlertDialog) v.getTag(R.id.btn_data);
                                    dialog.dismiss();
                                    Intent intent = new Intent(mActivity, PaywayManagerActivity.class);
                                    mActivity.startActivity(intent);
                                }
                            }, null, false, "立即解约", "");
                            break;
                        case 无签约数据:
                            dialog = DialogUtils.showTipsDialog(mActivity, "", responseData.getMsg(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // No sign data: the status is reset to "0" locally and flagged
                                    // for resync, the page rebuilt and any pending fetch
                                    // cancelled.
                                    codetype = "0";
                                    SpUtil.put("is_open_qcr_mtr", "0");
                                    SpUtil.put("isNeedSyncStatus", true);
                                    ticketUIControl();
                                    dialog.dismiss();
                                    removeMessages(QCRHandler, GET_QRCODE_DATA);
                                }
                            }, null, false);
                            break;
                        default:
                            // Other codes keep drawing the current data and show the server text
                            // when there is one.
                            sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);
                            if (!TextUtils.isEmpty(responseData.getMsg())) {
                                Toast.show(MetroApp.getAppInstance(), responseData.getMsg());
                            }
                            logParam.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                            logParam.put(UMengUtils.getFailReason("nqrcode_code"), msg.getKey());
                            break;
                    }
                    logParam.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                    UMengUtils.onEvent("nqrcode_code", logParam);
                } catch (Exception e) {
                    UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                    haveCacheData("");
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                    MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("successOrFail", "fail", "reason", "dataParseError"));
                }

                //用于控制刷新频率
                getQCRHandler().sendEmptyMessageDelayed(QRCODE_REFRESH_ENBLE, 6 * 1000);
            }

            @Override
            public void onFailed(int what, Response<JSONObject> response) {
                Map<String, String> logParam = new HashMap<>();
                logParam.put(UMengUtils.getStatus("nqrcode_code"), "fail");
                logParam.put(UMengUtils.getFailReason("nqrcode_code"), UMengUtils.error(response));
                logParam.put(UMengUtils.getResponseTime("nqrcode_code"), String.valueOf(System.currentTimeMillis() - startReqTime));
                UMengUtils.onEvent("nqrcode_code", logParam);

                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                // Socket timeouts and unknown-host errors show the timeout tip; other failures the
                // generic network message. Either way a cached code is shown if one exists.
                haveCacheData(response.getException() instanceof SocketTimeoutException || response.getException() instanceof UnKnownHostError ? "timeout" : "");
                MLog.i("mlog_gzNetWork", "\n【POST】" + response.request().url() + "\n【失败】" + NoUtils.getErrorMsg(response) + "\n【耗时】" + (System.currentTimeMillis() - startReqTime));

            }

            @Override
            public void onFinish(int what) {
                UiHelper.safeShowOrDismissDialog(payProgressDialog, false);
                // Clearing the mark here confines it to one request.
                isClickRefresh = false;

                MetroLogger.event("MetroCode", "getType", MetroLogger.getMap("timeCost", "" + (System.currentTimeMillis() - startReqTime) / 1000));

            }
        });
    }


    /**
     * Falls back to the stored "key_default_payway" value when the field is null.
     */
    private String getPayway() {
        if (payway == null) {
            payway = MetroSpUtils.getString("key_default_payway", null);
        }
        return payway;
    }

    /**
     * Writes the channel to the field and to MetroSpUtils so the next page instance can read it;
     * clearPayway blanks both.
     */
    private void setPayway(String payWay) {
        this.payway = payWay;
        MetroSpUtils.put("key_default_payway", payWay);
    }

    private void clearPayway() {
        this.payway = null;
        MetroSpUtils.put("key_default_payway", null);
    }



    /**
     * Both notice banners share visibility; the top padding is recomputed since the inner banner
     * takes that space.
     */
    private void setBannerVisibility(boolean visble) {
        noticeBanner.setVisibility(visble ? View.VISIBLE : View.GONE);
        noticeBannerInner.setVisibility(visble ? View.VISIBLE : View.GONE);
        setTopMargin();
    }


    /**
     * Starts a repeating timer at once and then every 60 s. The timer thread only posts an empty
     * message; the handler, created on the calling thread, reads the card JSON from the countdown
     * view's tag and redraws the countdown, skipping when the text is empty or the tag holds no
     * card.
     */
    private void startTimer() {
        Handler startTimehandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (tvMultipleCardTime != null) {
                    if (TextUtils.isEmpty(tvMultipleCardTime.getText().toString())) {
                        return;
                    }
                    UserCardTypeBean card = JSONUtil.toBean(tvMultipleCardTime.getTag() == null ? "" : tvMultipleCardTime.getTag().toString(), UserCardTypeBean.class);
                    if (card == null) {
                        return;
                    }
                    multipleTicketTime(card);
                }
            }
        };
        // A new Timer is made on each call; stopTimer in onPause cancels the previous one.
        timer = new Timer("时间计时器");
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                startTimehandler.sendMessage(message);

            }
        }, 0, 60 * 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 获取系统通知
     */
    private void getQrcodeNoticeList() {
        // Draws banners from the cached response first, then fetches classify id 296; a non-empty
        // result shows the banners and updates or creates the managers, an empty one hides both,
        // and the response is cached for the next call.
        QrcodeNoticeResponse response = JSONUtil.toBean(CacheUtil.getRunningData(KEY_QRCODE_CLASSID_296), QrcodeNoticeResponse.class);
        if (response != null) {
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
        Map<String, String> param = new HashMap<>();
        param.put("classifyid", "296");
        param.put("stationName", "");
        new NoUtils.Builder().send(url, param, new MetroNoResponseListener<JSONObject>() {

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                QrcodeNoticeResponse bean = JSONUtil.toBean(response, QrcodeNoticeResponse.class);
                if (bean != null && bean.getList() != null && bean.getData().size() > 0) {
                    setBannerVisibility(true);
                    if (noticeBannerManager != null) {
                        noticeBannerManager.update(bean.getData());
                        noticeBannerManager2.update(bean.getData());
                    } else {
                        noticeBannerManager = new NoticeQrcodeBannerManager(mActivity, noticeBanner, bean.getData());
                        noticeBannerManager2 = new NoticeQrcodeBannerManager(mActivity, noticeBannerInner, bean.getData());
                    }
                } else {
                    setBannerVisibility(false);
                }
                CacheUtil.setRunningData(KEY_QRCODE_CLASSID_296, JSONUtil.toString(bean));
            }
        });
    }

    /**
     * Asks the server to move the user's channel from "1" to "2"; the response body is not
     * processed and the progress dialog is closed when it finishes.
     */
    private void changeSignType() {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("oldchannel", "1");
        params.put("newchannel", "2");
        params.put("userid", userId);

        final String url = ApiService.URL_CHANGE_SIGN_TYPE;
        new NoUtils.Builder().send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在申请中...", true);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);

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
     * Left-to-right rectangle gradient through the given colour strings in order; null when none
     * are given.
     */
    public static GradientDrawable getNucleateGradient(String... list) {
        if (list == null || list.length == 0) {
            return null;
        }
        int[] array = new int[list.length];
        for (int i = 0; i < list.length; i++) {
            array[i] = MetroColorUtil.getColor(list[i]);
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setColors(array);
        gd.setDither(true);  // 设置抖动
        return gd;
    }

    /**
     * 画空心圆角描边的图形
     */
    public static GradientDrawable getGradient(int radiusSp, int color) {
        // Pill-shaped outline: radiusSp sets the stroke width in dp, the corner radius is fixed at
        // 180dp and the fill is transparent.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(CommonUtils.dip2px(180));
        gd.setColor(0x00000000);
        gd.setStroke(CommonUtils.dip2px(radiusSp), color);
        gd.setDither(true);  // 设置抖动
        return gd;
    }

    /**
     * 画圆角的纯色图案
     */
    public static GradientDrawable getGradient(int color) {
        // Pill-shaped fill in one colour with the same 180dp corner radius.
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(CommonUtils.dip2px(180));
        gd.setColor(color);
        gd.setDither(true);  // 设置抖动
        return gd;
    }

    /**
     * 获取当前时间戳（秒），加上二维码数据的缓冲时间
     */
    public String getTrueTimestamp() {
        // Current time in seconds, rounded to the nearest second, plus data's buffer when data
        // exists. Server time is used once TrueTime is ready; before that the device clock is used
        // and initialisation is started. Example: 12,500 ms gives 13, and buffer 30 makes 43;
        // 12,499 ms gives 12.
        long time;
        String source;
        if (!TrueTime.isInitialized()) {
            InitTrueTimeAsyncTask initTrueTimeAsyncTask = new InitTrueTimeAsyncTask();
            initTrueTimeAsyncTask.execute();
            time = new Date().getTime();
            source = "【使用手机本地】\n";
        } else {
            time = TrueTime.now().getTime();
            source = "【使用服务器】\n";
        }
        long seconds = (time + 500) / 1000;
        long timestamp = data != null ? seconds + data.getBuffer() : seconds;
        MLog.i("lswtest", source);
        return String.valueOf(timestamp);
    }


    /**
     * Set when the station chooser is opened from the temporary-code dialog; the next onResume
     * fetches a new code instead of rebuilding the page, then clears it.
     */
    private boolean isOpenTempQRCode = false;

    /**
     * Builds the code bitmap off the main thread and sets it on qrcodeImage; it gives up when code
     * mode ended before it ran.
     */
    class GeneratorQRCodeAsyncTask extends AsyncTask<String, Void, Bitmap> {
        private String cardStr = "";

        public GeneratorQRCodeAsyncTask(String cardStr) {
            this.cardStr = cardStr;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            if (!isShowQRCode) {
                return null;
            }
            String qrCodeStr;
            try {
                // The code string combines card data, userStatus, payway and data's buffer; if it
                // cannot be built the page is rebuilt on the main thread through
                // SHOW_VIEW_CONTROLLER.
                qrCodeStr = MetroQrCodeManager.getQrCodeStr(cardStr, userStatus, payway, data.getBuffer());
            } catch (MetroQrCodeManager.QrCodeException e) {
                sendEmptyMessage(QCRHandler, SHOW_VIEW_CONTROLLER);
                return null;
            }
            try {
                // 604 and 0.16f are passed with the colour and a centre logo from resources; any
                // drawing error returns null and leaves the previous image.
                bitmap = CodeUtils.createQRCodeBitmap(qrCodeStr, 604,
                        TextUtils.isEmpty(qrCodeColor) ? Color.BLACK : MetroColorUtil.getColor(qrCodeColor),
                        BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(), R.drawable.icon_qrcode_cr), 0.16f);
                return bitmap;
            } catch (Exception e) {
                MLog.exception(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null && qrcodeImage != null) {
                qrcodeImage.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 展示截屏提醒
     */
    private void alertScreenShot() {
        // Replaces the status area with a screenshot notice; closing removes only the notice.
        View tipView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_pay_screenshot_pop, null);
        TextView tv_close = (TextView) tipView.findViewById(R.id.tv_close);
        if (statusContainer != null) {
            statusContainer.removeAllViews();
            statusContainer.setVisibility(View.VISIBLE);
            llQrcodeSpace.setVisibility(View.GONE);
            statusContainer.addView(tipView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusContainer.removeView(tipView);
            }
        });
    }

    /**
     * 设置二维码页面亮度及截屏限制
     *
     * @param value
     */
    public void changeAppBrightness(int value) {
        // -1 leaves code mode: isQrShow false, system brightness, and screenshots allowed again
        // when Define.IS_REJUCT_SCREAM_SHOOT is set. Any other value enters code mode; 255
        // requests full brightness.
        isQrShow = value != -1;
        if (mActivity == null) {
            return;
        }
        // 开启截屏限制时，二维码显示期间禁止截屏
        if (Define.IS_REJUCT_SCREAM_SHOOT) {
            if (isQrShow) {
                mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        Window window = mActivity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // screenBrightness -1 hands brightness back to the system setting; a value of 0 is raised
        // to 1 before being passed with 255f to FloatMath.divide.
        if (value < 0) {
            lp.screenBrightness = -1;
        } else {
            lp.screenBrightness = FloatMath.divide((value <= 0 ? 1 : value), 255f);
        }
        window.setAttributes(lp);
    }

    /**
     * True between a tapped refresh and the end of its request.
     */
    private boolean isClickRefresh = false;

    /**
     * Restarts ad polling and the countdown timer and reloads the embedded web page. A resync runs
     * when either sync flag is set (both default true) or no sign status has been fetched yet:
     * sign status, supplement count, function list and notices, with data dropped. Then the page
     * is rebuilt or, after the station chooser, a new code is fetched.
     */
    @Override
    public void onResume() {
        syncAdData("post");
        startTimer();
        if (mAgentWeb != null) {
            mAgentWeb.getLoader().reload();
        }
        boolean isNeedSyncStatus = SpUtil.getBoolean("isNeedSyncStatus", true);
        boolean isNeedSyncStatusCr = SpUtil.getBoolean("isNeedSyncStatusCr", true);
        initMultipleCardData();

        if (isNeedSyncStatus || isNeedSyncStatusCr || !hasInitData) {
            syncSignStatus("Y");
            suprecordcount(false);
            data = null;
            loadFunctionList();
            getQrcodeNoticeList();
        }

        if (!isOpenTempQRCode) {
            ticketUIControl();
        } else {
            refreshCode(false);
            isOpenTempQRCode = false;
        }

        // A flag left by the add-card entry or a multi-ticket function reloads the card list once.
        if (Action.get("ACTION_TO_MULTIPLE")) {
            getUserCardList();
            Action.remove("ACTION_TO_MULTIPLE");
        }
    }

    /**
     * Shows cached cards at once in multi-card mode for a logged-in user; a logged-out user gets
     * the strip hidden.
     */
    private void initMultipleCardData() {
        if (!IS_MUTIPLE_CARD) {
            return;
        }
        if (!UserLoginInfoUtil.isLogined()) {
            MLog.i("gznet", "没登陆隐藏");
            llMutipleCardType.setVisibility(View.GONE);
            return;
        }
        setUserCardTypeBeanArrayList(MetroQrCodeManager.getMultipleCardData());
        setTabLayoutData(-1);
    }


    /**
     * Stops everything tied to visibility: pending draws and fetches, code mode, the timer, ad
     * polling and raised brightness. refreshable goes back to true so the next visit can fetch at
     * once.
     */
    @Override
    public void onPause() {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            isShowQRCode = false;
            refreshable = true;
        }
        stopTimer();
        syncAdData("remove");
        changeAppBrightness(-1);
    }


    /**
     * "post" turns polling on and runs the check now, which fetches or reschedules itself;
     * "remove" turns it off and drops a queued check, and with adPolling false a fetch already
     * running will not schedule another.
     */
    private void syncAdData(String action) {
        if (CommonUtils.equals(action, "post")) {
            MLog.i("/getadvertise", "开启线程");
            adPolling = true;
            adHandler.post(getAdRunnable);
        } else if (CommonUtils.equals(action, "remove")) {
            MLog.i("/getadvertise", "移除线程");
            adPolling = false;
            adHandler.removeCallbacks(getAdRunnable);
        }
    }

    /**
     * Drops the handler so the null-safe send and remove helpers become no-ops, and dismisses
     * every dialog the page holds.
     */
    @Override
    public void onDestroyView() {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler = null;
        }
        if (null != aDialog) {
            aDialog.dismiss();
            aDialog = null;
        }
        if (null != alertDialog) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (null != popWindow) {
            popWindow.dissmiss();
            popWindow = null;
        }
        if (null != payProgressDialog) {
            payProgressDialog.dismiss();
            payProgressDialog = null;
        }
    }

    /**
     * Same handler teardown, also cancelling a pending six-second refresh unlock.
     */
    @Override
    public void onDestroy() {
        if (QCRHandler != null) {
            QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
            QCRHandler.removeMessages(GET_QRCODE_DATA);
            QCRHandler.removeMessages(QRCODE_REFRESH_ENBLE);
            QCRHandler = null;
        }
    }

    /**
     * Created during construction; onDestroyView and onDestroy null it, after which
     * sendEmptyMessage and removeMessages skip it and getQCRHandler makes a new one.
     */
    private Handler QCRHandler = new MyHandler();

    /**
     * Unlike the null-skipping helpers, this recreates the handler when it was dropped;
     * haveCacheData and the six-second unlock send through it.
     */
    private Handler getQCRHandler() {
        if (null == QCRHandler) {
            QCRHandler = new MyHandler();
        }
        return QCRHandler;
    }

    /**
     * Runs the code-page steps on the main thread, keyed by the message codes declared at the top.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Draws the current data and re-posts itself after data's interval in seconds; it
                // stops when code mode is off, and card data shorter than 12 characters sends the
                // page back to the login prompt.
                case AUTO_REFRESH_QRCODE:
                    //渲染二维码
                    if (!isShowQRCode) {
                        MLog.i("lsw_test", "这里return了");
                        return;
                    }
                    if (data != null && !TextUtils.isEmpty(data.getCardData())) {
                        String cardStr = data.getCardData();
                        boolean isEnterCode;
                        // Status "01" or "03" gives an entry code; only "01" also shows the
                        // temporary-code label.
                        if ("01".equals(data.getCardStatus()) || "03".equals(data.getCardStatus())) {
                            isEnterCode = true;
                        } else {
                            isEnterCode = false;
                        }
                        tempCode_tv.setVisibility(View.GONE);
                        if ("01".equals(data.getCardStatus())) {
                            tempCode_tv.setVisibility(View.VISIBLE);
                            tempCode_tv.setText(mActivity.getResources().getString(R.string.pay_cannot_enter));
                        }

                        // A stored offline record with a user id switches drawing to exit mode
                        // with userStatus 2; otherwise userStatus is 0.
                        if (TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid())) {
                            userStatus = 0;
                        } else {
                            userStatus = 2;
                        }
                        if (data != null && cardStr.length() < 12) {
                            showLoginLayout();
                            return;
                        }
                        QrCode qrCode = new QrCode();
                        // Industry data starts at character 12: for a 20-character card string the
                        // last 8 characters are parsed for the station code.
                        qrCode.setIndustryData(cardStr.substring(12));
                        String stationCode = qrCode.getStationCode();
                        if (userStatus == 2) {
                            llForIn.setVisibility(View.VISIBLE);
                            tvLastStation.setVisibility(View.VISIBLE);
                            qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                            tempCode_tv.setVisibility(View.GONE);
                            // In offline exit mode the entry station comes from the offline record
                            // with prefix "b"; in normal exit mode from the code's station with
                            // prefix "s".
                            String station = LineStationUtils.getStationName("b"+QcOfflineUtils.getOffData().getStationCode());

                            if (!TextUtils.isEmpty(station)) {
                                SpannableString spanString = new SpannableString("您已在" + station + "进站,");
                                // The name follows the three-character "您已在", so the spans run
                                // from 3 to 3 + length: a two-character name is red, 1.1x and bold
                                // over 3..5.
                                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), 3, 3 + station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanString.setSpan(new RelativeSizeSpan(1.1f), 3, 3 + station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tvLastStation.setText(spanString);
                            } else {
                                tvLastStation.setText("");
                            }
                        } else {
                            if (isEnterCode) {
                                String enterMsg = mActivity.getResources().getString(R.string.pay_enter_code_nps);
                                llForIn.setVisibility(View.GONE);
                                tvLastStation.setVisibility(View.GONE);
                                SpannableString spanString = new SpannableString(enterMsg);
                                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), 0, enterMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanString.setSpan(new RelativeSizeSpan(1.1f), 0, enterMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, enterMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                qrcodeStatus.setText(spanString);
                            } else {
                                llForIn.setVisibility(View.VISIBLE);
                                tvLastStation.setVisibility(View.VISIBLE);
                                String station = LineStationUtils.getStationName("s"+stationCode);

                                if (!TextUtils.isEmpty(station)) {
                                    SpannableString spanString = new SpannableString("您已在" + station + "进站,");
                                    spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#b7282c")), 3, 3 + station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanString.setSpan(new RelativeSizeSpan(1.1f), 3, 3 + station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    spanString.setSpan(new StyleSpan(Typeface.BOLD), 3, 3 + station.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    tvLastStation.setText(spanString);
                                } else {
                                    tvLastStation.setText("");
                                }
                                qrcodeStatus.setText(mActivity.getResources().getString(R.string.pay_exit_code_nps));
                            }
                        }

                        // Each pass builds a new bitmap, so the drawn code changes every interval.
                        new GeneratorQRCodeAsyncTask(cardStr).execute();

                        // Example: an interval of 30 re-posts this message after 30,000 ms.
                        QCRHandler.sendEmptyMessageDelayed(AUTO_REFRESH_QRCODE, data.getInterval() * 1000);   //入队完毕后执行
                    } else {
                        Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_get_code_fail_message));
                    }
                    break;
                // Cancels the render loop before fetching. A pending offline record is uploaded
                // first while the cached code is shown with the silent "offline" message; the
                // upload's success then requests the code.
                case GET_QRCODE_DATA:
                    QCRHandler.removeMessages(AUTO_REFRESH_QRCODE);
                    if (!QcOfflineUtils.isUpload()) {
                        //有数据先传离线包
                        uploadOfflineData();
                        haveCacheData("offline");
                    } else {
                        getcodeData();
                    }
                    break;
                // Unlocks manual refresh six seconds after a code response.
                case QRCODE_REFRESH_ENBLE:
                    refreshable = true;
                    break;
                case CANCEL_PROCRESS:
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    break;
                case SHOW_VIEW_CONTROLLER:
                   ticketUIControl();
                    break;
            }
        }
    }

    /**
     * The first run with a logged-in user while isTourist is true fetches at once. Later runs
     * fetch only if more than 300,000 ms (5 min) passed since the last fetch, otherwise they
     * re-post for the rest: a fetch 120,000 ms ago gives a re-post in 180,000 ms. After a fetch
     * getAdNew schedules the next run.
     */
    private final Runnable getAdRunnable=new Runnable() {
        @Override
        public void run() {
            long time = System.currentTimeMillis();
            if (isTourist && UserLoginInfoUtil.isLogined()) {
                lastGetAdTime = time;
                getAdNew();
                isTourist = false;
                return;
            }
            if (time - lastGetAdTime > 300000) {
                lastGetAdTime = time;
                getAdNew();
            } else {
                adHandler.postDelayed(getAdRunnable, 300000 - (System.currentTimeMillis() - lastGetAdTime));
                MLog.i("/getadvertise", "线程的延迟");
            }
        }
    };

    /**
     * isLoading true is a user tap: offline shows the no-network dialog, a locked refresh a
     * too-frequent toast, otherwise a fetch is queued and logged. false is a system request that
     * queues a fetch only when unlocked and skips the network check, leaving offline handling to
     * the request's failure path.
     */
    private void refreshCode(boolean isLoading) {
        if (isLoading) {
            //限制刷新频率，避免频繁请求接口
            if (!MetroApp.getAppUtil().isNetworkConnected()) {
                noNetWordDialog();
            } else {
                if (refreshable) {
                    sendEmptyMessage(QCRHandler, GET_QRCODE_DATA);
                    UMengUtils.onEvent("nqrcode_fresh");
                } else {
                    Toast.show(MetroApp.getAppInstance(), mActivity.getResources().getString(R.string.pay_refresh_frequently_message));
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
     * Re-reads the status and cancels pending draws and fetches. Becoming visible rebuilds the
     * page, starts TrueTime if needed, kicks the render loop, and starts screenshot listening,
     * function loading and ads; hiding stops screenshots and ads and restores brightness.
     * "sp_on_metropage" records which it was.
     */
    @Override
    public void setVisible(boolean visible) {
        codetype = SpUtil.getString("is_open_qcr_mtr", "0");
        removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
        removeMessages(QCRHandler, GET_QRCODE_DATA);
        if (visible) {
            SpUtil.put("sp_on_metropage", true);
            ticketUIControl();
            getTrueTimestamp();
            sendEmptyMessage(QCRHandler, AUTO_REFRESH_QRCODE);
            screenShotListenManager.startListen();
            loadFunctionList();
            syncAdData("post");
        } else {
            SpUtil.put("sp_on_metropage", false);
            screenShotListenManager.stopListen();
            changeAppBrightness(-1);
            syncAdData("remove");
        }
    }

    /**
     * Null-safe wrappers, needed because QCRHandler is null after onDestroyView or onDestroy.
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

    /**
     * A "termin"/"pay" push means the channel was unbound: a dialog names the channel when the
     * payload gives its type, the status becomes "0", the page is rebuilt and resynced, and the
     * payway and stored code are cleared. Any other pay push also resets the status to "0" and
     * resyncs.
     */
    @Override
    public void pushPayMsg(EvebusPyMessage pyMessage) {
        if ("termin".equals(pyMessage.getCode()) && "pay".equals(pyMessage.getType())) {
            CustomJPBean customJPBean = pyMessage.getCustomJPBean();
            String message = MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success_message);
            if (customJPBean != null && customJPBean.getData() != null) {
                String data = customJPBean.getData().getType();
                if (!TextUtils.isEmpty(data)) {
                    message = data + "支付已解约成功，如需再次使用，可在乘车码首页申请或在设置里面的支付方式管理开通";
                }
            }
            tostDialog(MetroApp.getAppInstance().getResources().getString(R.string.pay_termination_success), message);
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

    /**
     * Both get-code events trigger a system refresh; the multi-ticket event reloads the card list.
     */
    @Override
    public void receiveEvent(BrowserEvent event) {
        MLog.i("gzjsb", "receiveEvent:" + JSONUtil.toString(event));
        switch (event.getName()) {
            case "EVT_QRCODE_GET_CODE":
                refreshCode(false);
                break;
            case "EVT_QRCODE_GET_INTERCITY_CODE":
                refreshCode(false);
                break;
            case "EVT_QRCODE_GET_USER_MULTICKET":
                getUserCardList();
                break;
            default:
                MLog.empty();
                break;
        }
    }

    /**
     * A "qrcode" push with a type "02" payload and a trade number shows the exit notice, reloads
     * cards and drops the stored code; other "qrcode" pushes refresh. "blacklist" stores status
     * "4" and resyncs, "NetWork" refreshes only while a code is shown, and the two record pushes
     * set the supplement flag.
     */
    @Override
    public void pushMsg(EvebusMessage message) {
        if ("qrcode".equals(message.getCode())) {
            CustomJPBean customJPBean = message.getCustomJPBean();
            if (customJPBean == null || customJPBean.getData() == null) {
                refreshCode(false);
            } else {
                CustomJPBean.DataBean data = customJPBean.getData();
                String tradeNo = data.getTrade_no();
                String type = data.getType();
                if (!TextUtils.isEmpty(tradeNo) && !TextUtils.isEmpty(type) && "02".equals(type)) {//出站成功提醒
                    exitStationSuccess();
                    getUserCardList();
                    MetroQrCodeManager.removeQrCodeData();
                } else {
                    refreshCode(false);
                }
            }
        } else if ("blacklist".equals(message.getCode())) {
            SpUtil.put("is_open_qcr_mtr", "4");
            syncSignStatus("Y");
        } else if ("NetWork".equals(message.getCode())) {//网络恢复了
            if (isQrShow()) {
                refreshCode(false);
            }
        } else if ("hasSubRecord".equals(message.getCode())){
            setHasSuprecord(true);
        } else if ("noSubRecord".equals(message.getCode())){
            setHasSuprecord(false);
        }
    }


    /**
     * An "event" message carrying "open_qr_code_cityrail" stores it as action and resyncs, so the
     * resulting login layout clicks itself once the service is open. A click on this page's own
     * tab leaves code mode and rebuilds.
     */
    @Override
    public void receiveUiMainBean(UIMainBean message) {
        if (CommonUtils.equals(message.getK(), "event")) {
            try {
                String event = new JSONObject(message.getValue().toString()).optString("event");
                if (TextUtils.isEmpty(event)) {
                    return;
                }
                if (CommonUtils.equals(event, "open_qr_code_cityrail")) {
                    action = "open_qr_code_cityrail";
                    syncSignStatus("Y", event);
                }
            } catch (JSONException e) {
                MLog.exception(e);
            }

        } else if ("click".equals(message.getK())) {
            if ("app_tab_qrcode_click_owner".equals(message.getValue())) {
                changeAppBrightness(-1);
                ticketUIControl();
                removeMessages(QCRHandler, AUTO_REFRESH_QRCODE);
            }
        }
    }


    /**
     * 系统同步签约状态使用的
     */
    private void syncSignStatus(String force) {
        // Sync without an event name.
        syncSignStatus(force, null);
    }

    /**
     * Fetches the payment channels and derives codetype. The response array is wrapped as
     * {"datas": …} to fit NPSPayWayBean. The default channel is the last one with isdefault "Y";
     * if none, the last one whose sign status is neither empty nor "unsign". Its status is mapped
     * through SignType, stored under "is_open_qcr_mtr" and drawn with showLoginLayout; onFinish
     * reloads cards and closes progress.
     */
    private void syncSignStatus(String force, final String event) {
        String userId = UserLoginInfoUtil.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("force", force);
        params.put("forceapi", "N");
        final String url = ApiService.URL_QRCODE_GETSIGNTYPE_NPS;
        new NoUtils.Builder().setToastError(true).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onStart(int what) {
                super.onStart(what);
                openProgress("正在请求数据，请稍候", true);
            }

            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);

                hasInitData = true;
                String data = "{\"datas\":" + response + "}";
                MLog.i("gzMetro", "datas数据: " + data);
                NPSPayWayBean payWayBean = JSONUtil.toBean(data, NPSPayWayBean.class);
                List<NPSPayWayBean.DatasBean> datas = payWayBean.getDatas();
                signTypeList.clear();
                // A null list ends here with signTypeList empty and no status change; onFinish
                // still runs.
                if (datas == null) {
                    return;
                }

                signTypeList.addAll(datas);
                NPSPayWayBean.DatasBean defBean = null;
                for (NPSPayWayBean.DatasBean bean : datas) {
                    if ("Y".equals(bean.getIsdefault())) {
                        defBean = bean;
                        if (bean.getExtendServices() != null) {
                            List<NPSPayWayBean.ExtendService> serviceList = bean.getExtendServices();
                            for (int i = 0; i < serviceList.size(); i++) {
                                // Application id 130 marks the intercity service; the first match
                                // among the default channel's services is kept, and a response
                                // without one keeps the previous value.
                                if (serviceList.get(i).getApplicationid() == 130) {
                                    cityRailData = serviceList.get(i);
                                    break;
                                }
                            }
                        }
                    }
                }

                if (defBean == null) {
                    for (NPSPayWayBean.DatasBean bean : datas) {
                        if (!TextUtils.isEmpty(bean.getSignstatus()) && !"unsign".equals(bean.getSignstatus())) {
                            defBean = bean;
                        }
                    }
                }

                codetype = "0";
                if (defBean != null) {
                    codetype = SignType.getStatusByKey(defBean.getSignstatus());
                }
                SpUtil.getString("is_open_qcr_mtr", "");
                // Clears the metro sync flag so onResume skips this request next time, unless the
                // intercity flag is still set.
                SpUtil.put("isNeedSyncStatus", false);
                SpUtil.put("is_open_qcr_mtr", codetype);

                if (cityRailData != null) {
                    SpUtil.put("sp_cityrail_isopen", cityRailData.getOpened());
                }
                if (IS_MUTIPLE_CARD) {
                    for (int i = 0; i < userCardTypeBeanArrayList.size(); i++) {
                        if (MetroQrCodeManager.isSingleCard(userCardTypeBeanArrayList.get(i).getNpsCardType())) {
                            // The built-in single card counts as activated exactly when codetype
                            // is "1".
                            userCardTypeBeanArrayList.get(i).setIsActivate("1".equals(codetype) ? 1 : 0);
                        }
                    }
                    setTabLayoutData(selectCardPosition);
                }

                showLoginLayout();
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

    /**
     * 请求功能列表相关布局
     */
    private void initFunctionData() {
        // Draws the function slots from the cached list, which getFunctionList stores wrapped
        // under "datas"; without a cache the first two slots are just made visible as laid out.
        String json = CacheUtil.get(ApiService.URL_QRCODE_FUNCTION + "_metro");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            PayFunctionBean enty = gson.fromJson(json, PayFunctionBean.class);
            isTicket(enty);
            addFunctionView(enty);
        } else {
            function_1.setVisibility(View.VISIBLE);
            function_2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the function with code "ticket" (any case) on UIMainActivity and its module url in
     * MetroSpUtils; the supplement dialogs use the former. The last match wins.
     */
    public void isTicket(PayFunctionBean body) {
        if (body == null || body.getDatas() == null) {
            return;
        }
        List<PayFunctionBean.DatasBean> mData = body.getDatas();
        for (PayFunctionBean.DatasBean childrenBean : mData) {
            if ("ticket".equalsIgnoreCase(childrenBean.getCode())) {
                ((UIMainActivity)mActivity).ticketDatasBean = childrenBean;
                MetroSpUtils.put("key_ticket_path", childrenBean.getModuleurl());
            }
        }
    }

    /**
     * Logged in, shows the function area, fetching on the first call and later only when the cache
     * is empty; logged out, hides it.
     */
    private void loadFunctionList() {
        String userid = UserLoginInfoUtil.getUserId();
        if (!TextUtils.isEmpty(userid)) {
            vg_application.setVisibility(View.VISIBLE);
            if (isNeedLoad) {
                getFunctionList();
                isNeedLoad = false;
            } else if (TextUtils.isEmpty(CacheUtil.get(ApiService.URL_QRCODE_FUNCTION + "_metro"))) {
                getFunctionList();
            }

        } else {
            vg_application.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the encrypted function list, caches it wrapped as {"datas": …} to match
     * PayFunctionBean, and redraws from the cache through initFunctionData.
     */
    private void getFunctionList() {
        final String url = ApiService.URL_QRCODE_FUNCTION;
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("tickettype", ticketCode);
        new NoUtils.Builder().setEncrypt(true).send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                CacheUtil.put(url + "_metro", "{\"datas\":" + response + "}");
                initFunctionData();
            }
        });

    }


    /**
     * Draws cached ads at once; with no cache, ad polling is started to fetch them.
     */
    private void initNewAdData() {
        String ad=CacheUtil.get(ApiService.URL_QRCODE_ADVERTISEMENT);
        if (!TextUtils.isEmpty(ad)) {
            adModels.clear();
            adModels.addAll(JSONUtil.toArrayList(ad, AdModel.class));
            setAdBannerData();
        } else {
            syncAdData("post");
        }
    }


    /**
     * Fetches ads with a millisecond timestamp; success replaces the list, caches the raw response
     * and redraws the banner.
     */
    private void getAdNew() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserLoginInfoUtil.getUserId());
        params.put("device_type", "android");
        params.put("timestamp", System.currentTimeMillis() + "");
        new NoUtils.Builder().setToastError(false).send(ApiService.URL_QRCODE_ADVERTISEMENT, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                adModels.clear();
                adModels.addAll(JSONUtil.toArrayList(response, AdModel.class));
                CacheUtil.put(ApiService.URL_QRCODE_ADVERTISEMENT, response);
                setAdBannerData();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                // Each fetch, successful or not, schedules the next check 5 minutes later, replacing
                // any check already queued, and only while polling is on.
                adHandler.removeCallbacks(getAdRunnable);
                if (adPolling) {
                    adHandler.postDelayed(getAdRunnable, 5 * 60 * 1000);
                }
                MLog.i("/getadvertise", "请求后的延迟");
            }
        });
    }

    /**
     * Shows a progress dialog unless the activity is finishing or one is already showing, so
     * overlapping requests share one dialog and its first message.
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
     * 0 at start, so the first non-tourist poll finds more than five minutes passed and fetches.
     */
    private long lastGetAdTime = 0;

    /**
     * Keeps the flag in memory and in MetroSpUtils for the constructor to restore, and shows the
     * dot on the first function slot; INVISIBLE keeps the slot's layout unchanged when hidden.
     */
    private void setHasSuprecord(boolean hasSupReocrd) {
        this.hasSuprecord = hasSupReocrd;
        MetroSpUtils.put("key_hsa_suprecord", hasSupReocrd);
        function_1_dot.setVisibility(hasSupReocrd ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        MLog.empty();
    }

    @Override
    public void receiveUnionPush(PushApiActivity.Event event) {
        MLog.empty();
    }
}
