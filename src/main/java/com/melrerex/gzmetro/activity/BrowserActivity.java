/*
 * Hosts a web page in an AgentWeb view and connects it to native features. onCreate reads the URL,
 * title and display options from the launching intent, or from a push payload when no URL is
 * given. It then strips control parameters out of the URL, extends the user agent and loads the
 * page in initData. Results from other screens, EventBus events, WeChat responses and a payment
 * broadcast are turned into JavaScript calls on the page, mostly through BrowserManager. The back
 * key and the title-bar back button both go through back(). The broadcast receiver and user
 * observer registered in onCreate are released in onDestroy.
 */
package com.melrerex.gzmetro.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.google.gson.Gson;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.db.LogicControl;
import com.melrerex.gzmetro.define.Code;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.model.Line;
import com.melrerex.gzmetro.model.LineStation;
import com.melrerex.gzmetro.model.Station;
import com.melrerex.gzmetro.model.bean.HtmlBean;
import com.melrerex.gzmetro.model.bean.MessageBean;
import com.melrerex.gzmetro.model.bean.UIMainBean;
import com.melrerex.gzmetro.module.Auth.AuthManager;
import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.module.UnionMetro.PartnerCityLocalUtil;
import com.melrerex.gzmetro.module.UnionMetro.manager.UnionJSResponseListener;
import com.melrerex.gzmetro.module.UnionMetro.manager.beijing.BJQrCodeManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.AppShortCutUtil;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.VirtualNativeUtils;
import com.melrerex.gzmetro.util.userObserver.UserInfoObserver;
import com.melrerex.gzmetro.util.userObserver.UserManager;
import com.just.library.AgentWeb.AgentWeb;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BrowserActivity extends BaseActivity implements UserInfoObserver, View.OnClickListener {
    /**
     * Intent extra keys that callers use to configure the page; onCreate reads each one with a
     * default when it is absent.
     */
    public static final String APPLICATIONID = "applicationid";
    public static final String URL = "URL";
    public static final String NEXT_DO = "next_do";
    public static final String USER_AGENT = "agent";
    public static final String IMAGE_URL = "image";
    public static final String TOPCOLOR = "topcolor";
    public static final String APPTYPE = "apptype";
    private static final String KEY_EXTRAS = "n_extras";
    /**
     * Request code whose result is passed to the page function named in code_Str as a JSON string.
     */
    private static final int SCANNIN_CODE = 2;
    /**
     * Name of the JavaScript function that receives a scan result; onMoonEvent sets it and
     * onActivityResult reads it.
     */
    private String code_Str = "";
    private String codeStr = "";
    /**
     * Action the payment receiver listens for; the same string is used for registration and for
     * matching in onReceive.
     */
    private final String RETURNCALL_BROADCAST = "sdk_cancel_finish_action";
    /**
     * Set in onPause so that onResume calls the page's resume hooks only when returning from a
     * pause, not on the first resume.
     */
    public boolean hasPause = false;
    private Map<String, String> callbackMap = new HashMap<>();
    /**
     * Set from the appNavBack URL parameter in filterParam; when true, back() steps through page
     * history before finishing.
     */
    private boolean useWebNavBack = false;
    private boolean loadCache = true; //是否加载缓存

    protected LinearLayout webContainer;
    private LinearLayout llBarTop, llBarTopBack;
    private View rlDone;
    private TextView mTvBack, mTvTitle;
    public ImageView mIvShare;
    private LinearLayout mLlWebLoadError;
    protected AgentWeb mAgentWeb;

    private String mTitle;
    private String mUrl;
    private String mNextDo;
    private int mApplicationId;
    private String mUserAgent;
    private String mPicUrl;
    private String topColor;
    private int appType;
    private BrowserManager browserManager;

    private LinearLayout mWebLoading;
    private boolean isShowShare;

    /**
     * Returns true when the URL starts with any prefix in Define.SCHEME_WHITE_LIST; initData then
     * hands such URLs to the system browser instead of loading them here.
     */
    private boolean schemeWhiteList(String url) {
        for (String urlStart : Define.SCHEME_WHITE_LIST) {
            if (url.startsWith(urlStart)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_browser);

        Intent intent = getIntent();
        if (intent != null) {
            // The title extra is read from the literal key "title", not from a constant, and a
            // non-empty title fixes the title bar text.
            this.mTitle = intent.getStringExtra("title");
            this.mUrl = intent.getStringExtra(URL);
            if (mUrl != null) {
                // Percent-encodes each literal plus sign, for example q=a+b becomes q=a%2Bb, so
                // the plus survives when the query is decoded.
                mUrl = mUrl.replaceAll("\\+", "%2B");
            }
            this.mNextDo = intent.getStringExtra(NEXT_DO);
            this.mApplicationId = intent.getIntExtra(APPLICATIONID, 0);
            mUserAgent = intent.getStringExtra(USER_AGENT);
            mPicUrl = intent.getStringExtra(IMAGE_URL);
            topColor = intent.getStringExtra(TOPCOLOR);
            // appType defaults to 1, which falls into the visible-title-bar branch below.
            appType = intent.getIntExtra(APPTYPE, 1);

            loadCache = intent.getBooleanExtra("loadcache", true);
            isShowShare = intent.getBooleanExtra("isShowShare", false);
            // With no URL in the extras, the push payload is tried; both slots must be present, so
            // a null return leaves the URL empty and nothing is loaded.
            if (TextUtils.isEmpty(mUrl)) {
                String[] params = getJpushExtras();
                if (params != null && params.length > 1) {
                    mUrl = params[0];
                    mTitle = params[1];
                }
            }
        }

        llBarTop = (LinearLayout) findViewById(R.id.ll_top);
        llBarTopBack = (LinearLayout) findViewById(R.id.ll_top_status);
        rlDone = findViewById(R.id.rl_done);

        //仅这两个应用在已同意隐私政策时显示撤回入口
        if ((mApplicationId == 802 || mApplicationId == 161)
                && MetroApp.hasAgreePrivacy()) {
            rlDone.setVisibility(View.VISIBLE);
        } else {
            rlDone.setVisibility(View.GONE);
        }

        // Shows a confirmation dialog; only the OK action clears the privacy agreement and stored
        // user info, opens the login screen and closes this page.
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            new DialogUtils.Builder(baseActivity)
                    .setContent(MetroApp.getAppUtil().isChinese() ? "您是否撤回隐私政策的同意操作？\n撤回生效后将自动退出登录" : "Do you withdraw your consent to the privacy policy?\nLog out automatically after withdrawal")
                    .setShowNoBtn(true)
                    .setOkStr(MetroApp.getAppUtil().isChinese() ? "撤回" : "Withdraw")
                    .setOkClickListener(view -> {
                        MetroApp.cleanAgreePrivacy();
                        UserLoginInfoUtil.clearUserinfo();
                        startActivity(new Intent(baseActivity, LoginActivity.class));
                        finish();
                    }).create();
        });

        StatusBarUtil.setBarHeight(this, llBarTopBack);
        // appType 5 hides the title bar, 6 hides it and applies the translucent status-bar height,
        // and any other value shows it with that height.
        if (appType == 5) {
            llBarTop.setVisibility(View.GONE);
        } else if (appType == 6) {
            llBarTop.setVisibility(View.GONE);
            StatusBarUtil.setTranslucentHeight(this, llBarTop);
        } else {
            llBarTop.setVisibility(View.VISIBLE);
            StatusBarUtil.setTranslucentHeight(this, llBarTop);
        }

        webContainer = (LinearLayout) findViewById(R.id.web_container);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mLlWebLoadError = (LinearLayout) findViewById(R.id.ll_web_load_error);

        if (isShowShare) {
            mIvShare.setVisibility(View.VISIBLE);
        }

        // BrowserManager builds the AgentWeb inside webContainer and is given the title, share and
        // error views it updates while pages load.
        browserManager = new BrowserManager(this, webContainer);
        browserManager.setBarTop(llBarTop);
        browserManager.setBarTopBack(llBarTopBack);
        browserManager.setTitleView(mTvTitle);
        // A title passed in the intent is kept fixed; otherwise BrowserManager is free to set the
        // title view.
        browserManager.setFixTitle(!TextUtils.isEmpty(mTitle));
        browserManager.setIvShare(mIvShare);
        browserManager.setUserAgent(mUserAgent);
        browserManager.setErrorPage(mLlWebLoadError);
        mAgentWeb = browserManager.getAgentWeb();

        // Runs after llBarTop is found because filterParam may hide it, and before initData so the
        // stripped URL is the one loaded.
        if (!TextUtils.isEmpty(mUrl)) {
            mUrl = filterParam(mUrl);
        }

        String oUserAgent = mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString();
        // Appends the app token from getWebviewUserAgent to the WebView's default agent, giving
        // "<default agent> GZMetro_Android_<version name>".
        String nUserAgent = oUserAgent + " " + getWebviewUserAgent(this);
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(nUserAgent);

        // An explicit agent from the intent replaces the whole string, including the appended app
        // token.
        if (!TextUtils.isEmpty(mUserAgent)) {
            mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(mUserAgent);
        }
        MLog.i("Browseractivity", "新的agent：" + mAgentWeb.getAgentWebSettings().getWebSettings().getUserAgentString());

        mAgentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Exposes BJJsBridge to page scripts under the name metrounion.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("metrounion", new BJJsBridge());
        registerBoradcastReceiver();
        UserManager.getInstance().registerObserver(this);
        initEvent();
        initData();
    }

    /**
     * 过滤一些参数
     */
    public String filterParam(String oUrl) {
        String url = oUrl;
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String hideAppNavBar = "0";
        String needCallBack = "0";
        String msgBadge = "0";

        // Parameters are parsed from the field mUrl, and each removal is applied to the running
        // copy in url.
        Map<String, String> params = CommonUtils.getUrlRequest(mUrl);
        if (params != null) {
            if (params.containsKey("hideAppNavBar")) {
                hideAppNavBar = params.get("hideAppNavBar");
                // The exact "name=value" pair is passed for removal, so the value read above must
                // match the text in the URL.
                url = CommonUtils.removeUrlParam(url, "hideAppNavBar=" + hideAppNavBar);
            }

            if (params.containsKey("appNavBack")) {
                needCallBack = params.get("appNavBack");
                url = CommonUtils.removeUrlParam(url, "appNavBack=" + needCallBack);
            }

            if (params.containsKey("msgbadge")) {
                msgBadge = params.get("msgbadge");
                url = CommonUtils.removeUrlParam(url, "msgbadge=" + msgBadge);
            }
        }

        if ("1".equals(hideAppNavBar)) {
            llBarTop.setVisibility(View.GONE);
            StatusBarUtil.setTranslucentHeight(this, llBarTop);
        }

        if ("1".equals(needCallBack)) {
            useWebNavBack = true;
        } else {
            useWebNavBack = false;
        }

        if ("1".equals(msgBadge)) {
            // Decrements the stored badge count. For example, 3 becomes 2, which updates the
            // launcher shortcut and notifies the main screen. A stored 0 would become -1, so the
            // count is reset to 0 and nothing is posted.
            int notifyNumber = MetroSpUtils.getInt("NOTIFICATION_NUM", 0) - 1;
            if (notifyNumber >= 0) {
                AppShortCutUtil.setCount(notifyNumber, MetroApp.getAppInstance());
                MetroSpUtils.put("NOTIFICATION_NUM", notifyNumber);
                EventBus.getDefault().post(new UIMainBean("msgbadge", "receive_message_badge"));
            } else {
                MetroSpUtils.put("NOTIFICATION_NUM", 0);
            }
        }

        return url;
    }

    /**
     * Bridge object exposed to page scripts. Each invoke passes the page's params to the Beijing
     * partner-city manager. The answer is delivered by running callback(fields) in the page, so
     * the page must pass the name of a global function.
     */
    public class BJJsBridge {
        @JavascriptInterface
        public void invoke(String params, String nativeParams, final String callback) {
            BJQrCodeManager.getInstance(baseActivity, PartnerCityLocalUtil.getByCode("beijing")).tripMethod(params, nativeParams, new UnionJSResponseListener() {
                @Override
                public void onCallback(String fields) {
                    super.onCallback(fields);
                    // fields is inserted unquoted, so it must already be a valid JavaScript
                    // expression such as a JSON object.
                    String data = callback + "(" + fields + ")";
                    mAgentWeb.getLoader().loadUrl("javascript:" + data);
                }
            });
        }
    }

    /**
     * 浏览器ua
     */
    public static String getWebviewUserAgent(Context context) {
        // %1$s is replaced with the version name from VirtualNativeUtils; the context argument is
        // not used.
        String platform = "GZMetro_Android_%1$s";
        String appVersion = VirtualNativeUtils.getVersionName();
        return String.format(platform, appVersion);
    }

    /**
     * 从极光中拿到消息的body
     */
    private String[] getJpushExtras() {
        String[] params = new String[2];
        try {
            String mExtras = null;
            if (this.getIntent().getData() != null) {
                mExtras = this.getIntent().getData().toString();
            }
            if ((mExtras == null || mExtras.length() == 0) && this.getIntent().getExtras() != null) {
                mExtras = this.getIntent().getExtras().getString("JMessageExtra");
            }

            if (mExtras == null || mExtras.length() == 0)
                return null;

            JSONObject jsonObject = new JSONObject(mExtras);
            String n_Extras = jsonObject.optString(KEY_EXTRAS);
            JSONObject urlObject = new JSONObject(n_Extras);

            // getString throws when url is missing, while title falls back to an empty string
            // through optString.
            String url = urlObject.getString("url");
            String title = urlObject.optString("title");
            params[0] = url;
            params[1] = title;

            return params;
        } catch (JSONException e) {
            MLog.exception(e);
        }
        return params;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    private void initEvent() {
        mTvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
    }

    /**
     * Sets the title and loads the URL. Whitelisted schemes are opened in the system browser
     * instead, and this activity finishes without loading anything.
     */
    private void initData() {
        if (!TextUtils.isEmpty(mTitle))
            mTvTitle.setText(mTitle);

        if (!TextUtils.isEmpty(mUrl)) {
            MLog.i("browser_url", "url" + mUrl);
            if (schemeWhiteList(mUrl)) {
                BrowserUtil.openBySysBrowser(this, mUrl);
                finish();
                return;
            }

            // An agent of exactly "GZMetro" loads through the underlying WebView with an extra
            // Referer header; every other case uses the AgentWeb loader.
            if ("GZMetro".equals(mUserAgent)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", "https://test-ticket.example");
                mAgentWeb.getWebCreator().get().loadUrl(mUrl, headers);
            } else {
                mAgentWeb.getLoader().loadUrl(mUrl);
            }

            //图片链接时开启缩放
            String browserUrl = "";
            // Cuts the query off before checking the extension, so pic.png?w=100 is checked as
            // pic.png and enables zoom. A "?" at position 0 is not treated as a query start.
            if (MetroPower.indexOf(mUrl, "?") > 0) {
                browserUrl = mUrl.substring(0, MetroPower.indexOf(mUrl, "?"));
            } else {
                browserUrl = mUrl;
            }
            if (!TextUtils.isEmpty(browserUrl) && (browserUrl.endsWith(".jpg") || browserUrl.endsWith(".png"))) {
                mAgentWeb.getWebCreator().get().getSettings().setSupportZoom(true);
                mAgentWeb.getWebCreator().get().getSettings().setBuiltInZoomControls(true);
            } else {
                mAgentWeb.getWebCreator().get().getSettings().setSupportZoom(false);
                mAgentWeb.getWebCreator().get().getSettings().setBuiltInZoomControls(false);
            }
        }
    }

    /**
     * Lets BrowserManager consume the back action first. Otherwise, nextDo "main" opens the main
     * screen with CLEAR_TOP without finishing this activity here. With useWebNavBack set, the page
     * goes back one step and the activity finishes once no earlier page remains. In every other
     * case the activity finishes.
     */
    private void back() {
        if (browserManager.webBack()) {
            return;
        }

        if (CommonUtils.equals(mNextDo, "main")) {
            Intent intent = new Intent(this, UIMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            if (useWebNavBack) {
                if (mAgentWeb.getWebCreator().get().canGoBack()) {
                    mAgentWeb.getWebCreator().get().goBack();
                    // Checked after goBack, so stepping back onto the first page closes the
                    // activity instead of needing another press.
                    if (!mAgentWeb.getWebCreator().get().canGoBack()) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else
                finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                back();
                break;

            case R.id.iv_share:
                // Sharing requires privacy consent. Without it, the agreement screen is opened,
                // and its result in onActivityResult retries the share.
                if (MetroApp.hasAgreePrivacy()) {
                    showShare();
                } else {
                    startActivityForResult(new Intent(this, AgreementActivity.class), AgreementActivity.REQUEST_SHARE);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHtmlEvent(HtmlBean event) {
        // Runs the event's message as a script in the page, so it must be a complete JavaScript
        // statement or call.
        mAgentWeb.getLoader().loadUrl("javascript:" + event.getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_CODE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle == null) return;
                    String scanResult = bundle.getString("result");
                    if (scanResult == null) return;
                    Gson gson = new Gson();
                    // Gson turns the scan text into a quoted, escaped string literal, so a result
                    // abc becomes fn("abc") when code_Str is fn.
                    String result = gson.toJson(scanResult);
                    String data1 = "javascript:" + code_Str + "(" + result + ")";
                    mAgentWeb.getLoader().loadUrl(data1);
                }
                break;

            case Code.Request.LOGIN:
                // A successful login reloads the current page so it picks up the new session.
                if (resultCode == Code.Result.SUCCESS) {
                    mAgentWeb.getLoader().reload();
                }
                break;

            case AgreementActivity.REQUEST_SHARE:
                if (MetroApp.hasAgreePrivacy()) {
                    showShare();
                }
                break;

            case Code.Request.AUTH_TO_GONGAN:
                if (resultCode == Code.Result.SUCCESS) {
                    MLog.i("lsw_health", "公安页面返回了!Code.Result.SUCCESS");
                    Map<String, Object> authOb = new HashMap();
                    // The page gets code 0 with an empty msg on success, or code 500 with the msg
                    // extra from the result intent when one is returned.
                    authOb.put("code", 0);
                    authOb.put("msg", "");
                    browserManager.jsCallback("authenticationCallback", JSONUtil.toString(authOb));
                } else {
                    MLog.i("lsw_health", "公安页面返回了!Code.Result.其他");
                    Map<String, Object> authOb = new HashMap();
                    authOb.put("code", 500);
                    if (data != null)
                        authOb.put("msg", data.getStringExtra("msg"));
                    browserManager.jsCallback("authenticationCallback", JSONUtil.toString(authOb));
                }
                break;


            case Code.Request.AUTH_TAKE_PICTURE:
                if (resultCode == Code.Result.SUCCESS) {
                    Map<String, Object> authOb = new HashMap();
                    authOb.put("code", 0);
                    authOb.put("msg", "");
                    browserManager.jsCallback("authenticationPhotoCallback", JSONUtil.toString(authOb));
                } else {
                    Map<String, Object> authOb = new HashMap();
                    authOb.put("code", 500);
                    if (data != null) {
                        authOb.put("msg", data.getStringExtra("msg"));
                    }
                    browserManager.jsCallback("authenticationPhotoCallback", JSONUtil.toString(authOb));
                }
                break;


            case Code.Request.BROWSER_JS_SELECT_STATION:
                if (resultCode == Code.Result.SUCCESS) {
                    Map<String, Object> authOb = new HashMap();
                    if (data != null) {
                        // A missing selectStation extra yields id 0, and a station that reports
                        // isNull ends handling without any callback to the page.
                        Station station = LogicControl.getStationWithId(data.getIntExtra("selectStation", 0));
                        if (station.isNull()) {
                            return;
                        }

                        authOb.put("StationName", station.getNameCN());
                        authOb.put("StationNameEn", station.getNameEN());

                        List<LineStation> lineStationList = LogicControl.getLineStationWithStationid(station.getStationId());
                        StringBuilder lineName = new StringBuilder();
                        StringBuilder enlineName = new StringBuilder();
                        // Builds comma-separated Chinese and English names of every line serving
                        // the station. For example, a station on two lines gives "Line A,Line B",
                        // and the first entry starts each builder so no leading comma appears.
                        for (int i = 0; i < lineStationList.size(); i++) {
                            Line line = LogicControl.getLineWithNumber(lineStationList.get(i).getLineNumber());

                            if (i == 0) {
                                lineName = new StringBuilder(line.getLineCN());
                                enlineName = new StringBuilder(line.getLineEN());
                            } else {
                                lineName.append(",").append(line.getLineCN());
                                enlineName.append(",").append(line.getLineEN());
                            }
                        }
                        authOb.put("Line", lineName.toString());
                        authOb.put("LineEn", enlineName.toString());
                        MLog.i("selectStation", JSONUtil.toString(authOb));
                        browserManager.jsCallback("selectStation", JSONUtil.toString(authOb));
                    }
                }
                break;
        }
    }

    /**
     * Draws a drawable into an ARGB bitmap of its intrinsic size on versions newer than Lollipop;
     * earlier versions decode the resource as a plain image.
     */
    private static Bitmap getBitmap(Context context, int vectorDrawableId) {
        Bitmap bitmap;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
            bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                    vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
        }
        return bitmap;
    }

    /**
     * Opens the share sheet for the current URL and title. The share SDK is initialised first, the
     * QQ platform is hidden, and a custom button opens the page in the system browser.
     */
    private void showShare() {
        MetroApp.initShareSdk();
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(getResources().getString(R.string.share_name));
        oks.setTitleUrl(mUrl);
        oks.setText(mTitle);
        oks.setUrl(mUrl);
        //微信朋友圈的title设置
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // WeChat Moments gets the page title as its share title instead of the app name
                // set above.
                if (CommonUtils.equals("WechatMoments", platform.getName())) {
                    paramsToShare.setTitle(mTitle);
                }
            }
        });
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ssdk_oks_classic_browser);
        // 自定义的打开按钮
        oks.setCustomerLogo(bitmap, "浏览器打开", v -> BrowserUtil.openBySysBrowser(this, mUrl));
        oks.addHiddenPlatform("QQ");
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        hasPause = true;
        //暂停WebView
        mAgentWeb.getWebCreator().get().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AuthManager.onResume();

        // Notifies the page through both onResumeActive and onResumeCallback, then clears the flag
        // so the next plain resume does not repeat them.
        if (hasPause) {
            browserManager.jsMethod("onResumeActive");
            browserManager.jsCallback("onResumeCallback");
            hasPause = false;
        }

        // The IS_GOTO_SIGN flag is consumed once: it is removed before the page is told through
        // gzmetroPaySignCallback.
        if (OnWorkSpUtils.getBoolean("IS_GOTO_SIGN", false)) {
            OnWorkSpUtils.remove("IS_GOTO_SIGN");
            browserManager.jsCallback("gzmetroPaySignCallback");
        }

        //恢复WebView
        mAgentWeb.getWebCreator().get().onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageBean event) {
        codeStr = event.getMessage();
        if ("取消".equals(codeStr)) {
            Toast.show(MetroApp.getAppInstance(), getResources().getString(R.string.webview_scan_code));
        } else {
            code_Str = codeStr;
        }
    }

    /**
     * 微信返回结果回调
     */
    @Override
    public void onUserInfoChange(BaseResp userInfo) {
        // Forwards the WeChat error code as text to the page's payByWXCallback.
        if (mAgentWeb != null && userInfo != null) {
            browserManager.jsMethod("payByWXCallback", userInfo.errCode + "");
            MLog.i("gzMetro", userInfo.errCode + "");
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();
            String result = intent.getStringExtra("sdkremind");
            MLog.i("支付处理结果：", "" + result);
            // Shows the sdkremind extra as a toast only for the cancel action; other actions are
            // only logged.
            if (action != null && action.equals(RETURNCALL_BROADCAST)) {
                Toast.show(BrowserActivity.this, "" + result);
            }
        }
    };

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(RETURNCALL_BROADCAST);
        // Registered in onCreate and unregistered in onDestroy, so each instance registers exactly
        // once.
        registerReceiver(mBroadcastReceiver, myIntentFilter);

    }

    public void leave() {
        UserManager.getInstance().unregisterObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AgentWeb is destroyed before the receiver and user observer are released.
        mAgentWeb.getWebLifeCycle().onDestroy();
        Toast.cancleToast();
        unregisterReceiver(mBroadcastReceiver);
        leave();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go through back() and super is not called, so the default handling does not
        // finish the activity on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receive(Event event) {
        switch (event.getCode()) {
            case Event.DCEP_PAY_RETURN:
                if (browserManager != null)
                    browserManager.jsCallback("DcepPayCallback", event.getContent());
                MLog.empty();
                break;
            case Event.WX_MINI_PROGRAM:
                if (browserManager != null)
                    browserManager.jsCallback("wxProgramCallBack", event.getContent());
                break;
            case Event.WX_PAY_RETURN_SUCESS:
                Map<String, Object> payOb = new HashMap<>();
                payOb.put("code", "200");
                payOb.put("msg", "微信支付成功");
                payOb.put("data", event.getContent());
                if (browserManager != null)
                    browserManager.jsCallback("WechatpayCallback", JSONUtil.toString(payOb));
                break;
            case Event.WX_PAY_RETURN_FAIL:
                Map<String, Object> payOb2 = new HashMap<>();
                payOb2.put("code", "500");
                payOb2.put("msg", "微信支付失败");
                payOb2.put("data", event.getContent());
                if (browserManager != null)
                    browserManager.jsCallback("WechatpayCallback", JSONUtil.toString(payOb2));
                break;
            default:
                MLog.empty();
                break;
        }
    }

    /**
     * EventBus payload for receive, carrying one of the codes below and optional text content that
     * is passed to the page.
     */
    public static class Event {
        public static final int WX_MINI_PROGRAM = 1001;//小程序回调
        public static final int WX_PAY_RETURN_SUCESS = 1002;//微信支付成功返回
        public static final int WX_PAY_RETURN_FAIL = 1003;//微信支付失败返回
        public static final int DCEP_PAY_RETURN = 1004;//数字人民币支付返回

        public Event(int code) {
            this.code = code;
        }

        public Event(int code, String content) {
            this.code = code;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }


        private String content;
        private int code;
    }
}
