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

/**
 * 健康码页面
 */
public class PayPageMetroHealth extends BasePayPage {

    public static final String KEY_QRCODE_CLASSID_295 = "KEY_QRCODE_CLASSID_295";
    public static final String KEY_QRCODE_CLASSID_296 = "KEY_QRCODE_CLASSID_296";

    /**
     * These what-codes are sent through QCRHandler and must stay distinct from each other.
     */
    private final int AUTO_REFRESH_QRCODE = 1001;
    private final int GET_QRCODE_DATA = 1002;
    private final int QRCODE_REFRESH_ENBLE = 1004;
    private final int CANCEL_PROCRESS = 1005;
    private final int SHOW_VIEW_CONTROLLER = 1006;

    /**
     * Static, so the value is shared by every instance of this page.
     */
    private static String ticketCode = "01";

    public boolean isQrShow = false;//是否在显示二维码
    private boolean hasSuprecord = false;//是否启用记录
    private boolean pageIsShow = true;
    private boolean hasInitData = false;
    private boolean isNeedLoad = true;
    private boolean refreshable = true;

    private AlertDialog aDialog;
    private AlertDialog alertDialog;
    private AlertDialog dialog;
    AlertDialog tipsDialog;
    private NPSPayWayBean.ExtendService cityRailData;
    private String codetype;
    private NPSCodeData data;
    private LinearLayout llNoCard;
    private AgentWeb mAgentWeb;
    private Dialog mProgressDialog;
    private Dialog payProgressDialog;
    private CustomPopWindow popWindow;
    private String timsetamp;
    private String againTimsetamp = "";
    private String payway = null;
    private String qrCodeColor = "000000";
    private int userStatus = 0;
    private String action = "";
    private Bitmap bitmap = null;
    private int selectCardPosition = -1;
    private ArrayList<UserCardTypeBean> userCardTypeBeanArrayList = new ArrayList<>();
    private TextView qrcodeStatus;
    private LinearLayout llWebview;
    private LinearLayout llWebviewParent;
    private ViewGroup vg_qrcode_content;
    private ViewGroup vg_application;
    private View payFunctionList;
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
     * Decoded once for each instance, when the instance is created.
     */
    Bitmap logoBitmap = BitmapFactory.decodeResource(MetroApp.getAppInstance().getResources(),
            R.drawable.icon_qrcode);
    private ArrayList<AdModel> adModels = new ArrayList<>();
    NoticeQrcodeBannerManager noticeBannerManager;
    NoticeQrcodeBannerManager noticeBannerManager2;
    List<NPSPayWayBean.DatasBean> signTypeList = new ArrayList<>();
    NPSPayWayBean.DatasBean signBean = null;
    //功能入口
    private final LinearLayout function_1, function_2, function_3, function_4;
    private ImageView function_1_dot, function_2_dot, function_3_dot, function_4_dot;
    private ImageView function_1_img, function_2_img, function_3_img, function_4_img;
    private TextView function_1_tv, function_2_tv, function_3_tv, function_4_tv;
    private TextView stateText;
    private final ScreenShotListenManager screenShotListenManager;

    public PayPageMetroHealth(Activity mActivity) {
        super(mActivity);
        // Sets this flag every time the page is built, so each new instance asks for the
        // multiple-card data to be synced again.
        OnWorkSpUtils.put("NEED_SYNC_MUL_CARD_DATA", true);
        this.mActivity = mActivity;
        // The base page's views are dropped so that only this layout fills mRootView. Every
        // findViewById below depends on this inflate happening first.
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
        // Read once at construction. A later change to the cached flag does not show or hide the
        // add-passenger entry on an existing page.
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
        initProgressDialog();
        initFunctionData();
        initNewAdData();
        initListener();
        setHasSuprecord(MetroSpUtils.getBoolean("key_hsa_suprecord", false));
        SpUtil.put("istostdialog", "pay");
        loadFunctionList();
        syncAdData("post");
        uploadOfflineData();
        // The notice colours are fetched only when no background colour is cached. Otherwise the
        // cached colours are used and the notice list loads at once.
        if (TextUtils.isEmpty(CacheUtil.get("APP.QRCODE_PA_BGCOLOR"))) {
            getNoticColor();
        } else {
            getQrcodeNoticeList();
        }
    }

    private void setTopMargin() {
        // The 35dp top gap is used only when neither the card-type row nor the inner notice banner
        // is showing. Either one takes that space, so the padding drops to 0.
        if (llMutipleCardType.getVisibility() == View.VISIBLE || noticeBannerInner.getVisibility() == View.VISIBLE) {
            llQrcodeSpace.setPadding(0, 0, 0, 0);
        } else {
            llQrcodeSpace.setPadding(0, CommonUtils.dip2px(35), 0, 0);
        }
    }

    public void getNoticColor() {
        String url = ApiService.URL_GET_PROPS;
        Map<String, String> bodyParam = new HashMap<>();
        String[] keys = new String[]{"APP.QRCODE_PA_BGCOLOR", "APP.QRCODE_PA_FCOLOR"};
        StringBuilder sbKey = new StringBuilder();
        // The loop bound is fixed at 2 and must match keys.length. The result is
        // "APP.QRCODE_PA_BGCOLOR,APP.QRCODE_PA_FCOLOR", with no trailing comma.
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
                        List<SvrProps> list = gson.fromJson(body, new TypeToken<List<SvrProps>>() {
                        }.getType());
                        // Each prop is written both to persistent storage and to the in-memory
                        // cache. The constructor checks the cache to decide whether this request
                        // is needed at all.
                        for (SvrProps bean : list) {
                            MetroSpUtils.put(bean.getKey(), bean.getValue());
                            CacheUtil.put(bean.getKey(), bean.getValue());
                        }
                        // The notice list loads only after the colours are stored, and only on
                        // success. With toast errors off, a failed request leaves the notice list
                        // unloaded and shows nothing.
                        getQrcodeNoticeList();
                    }
                });
    }

    private boolean netOpenMultiple() {
        // Only the cached value "1" turns on the multiple-ticket (add passenger) entry.
        return CommonUtils.equals(CacheUtil.get("APP.ALLOW_BUY_SPEC_TICKET"), "1");
    }

    private void ticketUIControl() {
        // In multiple-card mode nothing is drawn until isCardSync is true. Before that, this call
        // is a no-op.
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

    private boolean isCardSync = false;

    /**
     * Same as multipleTicketUIControl(UserCardTypeBean) except that it passes true to the
     * two-argument overload.
     */
    private void multipleTicketTime(UserCardTypeBean cardCacheNew) {
        multipleTicketUIControl(cardCacheNew, true);
    }

    private void multipleTicketUIControl(UserCardTypeBean cardCacheNew) {
        multipleTicketUIControl(cardCacheNew, false);
    }

    private OnBannerListener onBannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            OnEventClickListener.onEventPost(adBanner);
            // The banner can report a position past the current ad list, for example after the
            // list was replaced, so such clicks are ignored.
            if (adModels.size() <= position) {
                return;
            }
            if (adModels.get(position).getIsjump() == 1 && !TextUtils.isEmpty(adModels.get(position).getUrl())) {
                Map<String, String> map = new HashMap<>();
                map.put("title", adModels.get(position).getTitle());
                String p_url = adModels.get(position).getUrl();
                // Strips the query string so the analytics event groups ads by path. For example,
                // "a/b?id=7" is logged as "a/b". A url with no '?' gives -1 and is logged
                // unchanged.
                int x = MetroPower.lastIndexOf(p_url, "?");
                String url = x != -1 ? p_url.substring(0, x) : p_url;
                map.put("url", url);
                UMengUtils.onEvent("nqrcode_advertisement", map);
                // Only the jump types "webview" and "browser" open anything. Any other value
                // records the event and does nothing else.
                if (CommonUtils.equals("webview", adModels.get(position).getJumpType())) {
                    BrowserUtil.checkNetAndOpen(mActivity, adModels.get(position).getUrl(), adModels.get(position).getTitle());
                } else if (CommonUtils.equals("browser", adModels.get(position).getJumpType())) {
                    BrowserUtil.openBySysBrowser(mActivity, adModels.get(position).getUrl());
                }
            }
        }
    };

    private boolean isClickRefresh = false; //判断是否是点击了刷新按钮
    private boolean isTourist = true;
    private long lastGetAdTime = 0;
    private boolean isOpenTempQRCode = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this page, so
     * getAdRunnable runs on that thread.
     */
    private Handler adHandler = new Handler();
    private Handler QCRHandler = new MyHandler();
    // 广告刷新：游客登录后立即拉取，否则至少间隔 5 分钟
    private final Runnable getAdRunnable = new Runnable() {
        @Override
        public void run() {
            long current = System.currentTimeMillis();
            // The first run after a tourist logs in fetches at once, even inside the 5-minute
            // window. The flag is then cleared, so only that first login skips the wait.
            if (isTourist && UserLoginInfoUtil.isLogined()) {
                lastGetAdTime = current;
                getAdNew();
                isTourist = false;
            } else {
                // lastGetAdTime starts at 0, so the first run always fetches. Only a fetch resets
                // the timestamp; a run that reposts leaves it alone.
                if (current - lastGetAdTime > 5 * 60 * 1000) {
                    lastGetAdTime = current;
                    getAdNew();
                } else {
                    // Waits only for what is left of the 5-minute window. If the last fetch was 2
                    // minutes ago, this reposts after 300000 - 120000 = 180000 ms, and that run
                    // then fetches.
                    adHandler.postDelayed(getAdRunnable,
                            (5 * 60 * 1000) - (System.currentTimeMillis() - lastGetAdTime));
                    MLog.i("/getadvertise", "线程的延迟");
                }
            }
        }
    };

}
