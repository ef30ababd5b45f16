package com.melrerex.gzmetro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.sdk.app.PayTask;
import com.ccb.ccbnetpay.util.SyncMessageReminder;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.ActivityController;
import com.melrerex.gzmetro.activity.PDFViewActivity;
import com.melrerex.gzmetro.activity.WebBrowserActivity;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.interf.UserInfoObserver;
import com.melrerex.gzmetro.manager.UserManager;
import com.melrerex.gzmetro.model.PayResult;
import com.melrerex.gzmetro.model.WXPayReqModle;
import com.melrerex.gzmetro.model.bean.AleatBean;
import com.melrerex.gzmetro.model.bean.PdfBean;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DownloadUtil;
import com.melrerex.gzmetro.util.FITLog;
import com.melrerex.gzmetro.util.GsonUtil;
import com.melrerex.gzmetro.util.MetroSpUtils;
import com.melrerex.gzmetro.util.NativeUtils;
import com.melrerex.gzmetro.util.StringUtil;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.web.ApiCaller;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WebBrowserView extends LinearLayout implements UserInfoObserver,
        SyncMessageReminder.OnSyncMessageReceivedListener {
    /**
     * Message code that JSBridge posts to aliPayHandler when a payment call arrives with empty
     * JSON; it produces a server-error toast.
     */
    public static final int SERVER_ERROR = -2;
    public static final int PAY_ERROR = -1;
    private ImageButton btn_wv_back;
    private ImageButton btn_wv_forward;
    private ImageButton btn_wv_reload;
    private ImageButton btn_wv_send;
    private ProgressBar pr_loading;
    private TextView tv_title;
    private WebView wv_browser;
    private ImageView iv_back, iv_close;
    /**
     * Address loaded at the end of initialize() and used as the context menu header. The
     * three-argument constructor stores it with login info already appended.
     */
    private String URL;
    private String title;
    private Context context;
    private Activity activity;
    private ImageView mIvShare;
    /**
     * Number of activities in the top running task, captured once in initialize(). A value of 1
     * switches the back button to reopening the main screen and makes the close button visible.
     */
    private int acitivitynum;
    /**
     * Message code for an Alipay result; the raw result string returned by PayTask.pay travels in
     * msg.obj.
     */
    private static final int ALI_PAY_FLAG = 1;
    private static final int REQUEST_CODE = 200;
    private ProgressBar mPbWebLoading;
    private LinearLayout mLlWebLoadError;
    private ImageView mLoadError;

    /**
     * Passed both to createWXAPI and to registerApp in WxTask.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * These texts are resolved from the application's resources during class initialization, so
     * the MetroApp instance must exist before this class is first used.
     */
    private static final String WX_PAY_ERRMSG_1 = MetroApp.getAppInstance().getResources()
            .getString(R.string.webview_wechat);
    private static final String WX_PAY_ERRMSG_2 = MetroApp.getAppInstance().getResources()
            .getString(R.string.webview_wechat_pay);
    private static final String WX_PAY_ERRMSG_3 = MetroApp.getAppInstance().getResources()
            .getString(R.string.webview_wechat_fial);

    /**
     * Holds this view so that code inside JSBridge can pass the outer object to ApiCaller.payCCB;
     * there, plain "this" would refer to the bridge. CCB SDK messages then arrive in
     * receivedMessage.
     */
    private SyncMessageReminder.OnSyncMessageReceivedListener listener = null;
    private DownloadRequest downloadRequest;
    /**
     * Bound to the thread that constructs the view. JSBridge uses it to move UI work off the
     * WebView's bridge thread.
     */
    private Handler handler = new Handler();
    private int SCANNIN_CODE = 2;
    /**
     * Last title and message that appAlert parsed from page JSON.
     */
    private String titles = "";
    private String message = "";

    /**
     * Intent extra key under which downFile hands the saved PDF path to PDFViewActivity.
     */
    private String INTENT_FILED_FILE_PATH = "filepath";

    /**
     * Set to true when the error panel is shown and reset when a page load starts. While it is
     * true, requests to show the WebView are ignored, so the error panel stays up for the rest of
     * a failed load.
     */
    private boolean isError = false;

    /**
     * Created with the no-argument constructor on the constructing thread, so the toasts and the
     * loadUrl call run on that thread. It receives SERVER_ERROR from JSBridge and ALI_PAY_FLAG
     * from the Alipay payment thread.
     */
    private Handler aliPayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SERVER_ERROR:
                    Toast.makeText(context,
                            MetroApp.getAppInstance().getResources().getString(R.string.webview_server),
                            Toast.LENGTH_SHORT).show();
                    break;
                case ALI_PAY_FLAG: {
                    // Splits the raw PayTask result string into its status and result parts.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(context, MetroApp.getAppInstance().getResources().getString(R.string.webview_success),
                                Toast.LENGTH_SHORT).show();
                        // The page is only notified of success when result info is present. The
                        // status goes into the script unquoted, so "9000" becomes the call
                        // appPayByAlipayCallback(9000).
                        if (!TextUtils.isEmpty(resultInfo)) {
                            wv_browser.loadUrl("javascript:appPayByAlipayCallback(" + resultStatus + ")");
                        }

                    } else {
                        // "8000" 代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context,
                                    MetroApp.getAppInstance().getResources().getString(R.string.webview_pay_result),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context,
                                    MetroApp.getAppInstance().getResources().getString(R.string.webview_pay_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Leaves title and URL unset and also keeps the activity in its own field. Registration with
     * UserManager comes last, after the views exist.
     */
    public WebBrowserView(Activity context) {
        super(context);
        this.context = context;
        listener = this;
        activity = context;
        View fragmentView = LayoutInflater.from(context).inflate(R.layout.web_browser, null);
        this.addView(fragmentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initialize();
        UserManager.getInstance().registerObserver(this);
    }

    /**
     * Several bridge methods cast context to Activity, WebBrowserActivity or ActivityController,
     * so callers should pass such a context. URL and title are assigned before initialize()
     * because initialize() reads both.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public WebBrowserView(final Context context, String title, String URL) {
        super(context);
        // always add user info with url
        String validUrl = UserLoginInfoUtil.addUserInfoIfExistForUrl(URL);

        this.context = context;
        this.URL = validUrl;
        this.title = title;
        listener = this;

        View fragmentView = LayoutInflater.from(context).inflate(R.layout.web_browser, null);
        this.addView(fragmentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initialize();
        UserManager.getInstance().registerObserver(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initialize() {
        mPbWebLoading = (ProgressBar) findViewById(R.id.pb_web_loading);
        mLlWebLoadError = (LinearLayout) findViewById(R.id.ll_web_load_error);

        // getRunningTasks(1) returns only the top task, and numActivities counts the activities
        // stacked in it.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo info = manager.getRunningTasks(1).get(0);
        acitivitynum = info.numActivities;

        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When this is the only activity, finishing it would leave nothing behind. So the
                // main screen is started with CLEAR_TOP instead; otherwise the host is finished,
                // which requires it to be an ActivityController.
                if (acitivitynum == 1) {
                    MetroApp.getAppUtil().create();
                    Intent intent = new Intent(context, UIMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    ((ActivityController) context).finish();
                }
            }
        });

        iv_close = (ImageView) findViewById(R.id.iv_close);

        // The close button only appears when this is the only activity, and its click handler
        // checks the same condition again.
        if (acitivitynum == 1) {
            iv_close.setVisibility(VISIBLE);
        } else {
            iv_close.setVisibility(GONE);
        }

        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (acitivitynum == 1) {
                    ((ActivityController) context).finish();
                }
            }
        });

        btn_wv_back = (ImageButton) findViewById(R.id.btn_wv_back);

        btn_wv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wv_browser.canGoBack()) {
                    wv_browser.goBack();
                }
            }
        });

        btn_wv_forward = (ImageButton) findViewById(R.id.btn_wv_forward);
        btn_wv_forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (wv_browser.canGoForward()) {
                    wv_browser.goForward();
                }
            }
        });

        mLoadError = (ImageView) findViewById(R.id.ig_lord_error);

        if (mLlWebLoadError != null) {
            mLlWebLoadError.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When isError is still true, this call does nothing. The reload then fires
                    // onPageStarted, which clears the flag, and onPageFinished reveals the
                    // WebView.
                    if (wv_browser != null) {
                        showViewBut(wv_browser);
                        wv_browser.reload();
                    }
                }
            });
        }

        btn_wv_reload = (ImageButton) findViewById(R.id.btn_wv_reload);
        btn_wv_reload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                wv_browser.reload();
            }
        });

        btn_wv_send = (ImageButton) findViewById(R.id.btn_wv_send);

        btn_wv_send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the context menu built by sendListener below.
                btn_wv_send.showContextMenu();
            }
        });

        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The menu is rebuilt on every opening. Its header shows URL, item 0 opens URL in an
        // external viewer, and item 1 only closes the menu.
        OnCreateContextMenuListener sendListener = new OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.clear();
                menu.setHeaderIcon(android.R.drawable.ic_menu_more);
                menu.setHeaderTitle(URL);
                MenuItem menu_from = menu.add(0, 0, 0, MetroApp.getAppInstance().getResources()
                        .getString(R.string.webview_web_open));
                MenuItem menu_to = menu.add(0, 1, 0, MetroApp.getAppInstance().getResources()
                        .getString(R.string.common_cancel_button));

                menu_from.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Uri webUri = Uri.parse(URL);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MetroApp.getAppInstance().startActivity(intent);
                        return true;
                    }
                });
                menu_to.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                });
            }
        };
        btn_wv_send.setOnCreateContextMenuListener(sendListener);

        pr_loading = (ProgressBar) findViewById(R.id.pr_loading);
        tv_title = (TextView) findViewById(R.id.tv_title);

        wv_browser = (WebView) findViewById(R.id.wv_web);

        WebSettings set = wv_browser.getSettings();
        set.setSupportZoom(true);// 设置支持缩放
        // JavaScript must be enabled for the "metro" bridge and for the payment callbacks that are
        // injected with loadUrl("javascript:...").
        set.setJavaScriptEnabled(true);// 启用javascript
        set.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式

        wv_browser.getSettings().setLoadWithOverviewMode(true);
        wv_browser.getSettings().setDomStorageEnabled(true);
        wv_browser.getSettings().setGeolocationEnabled(true);
        wv_browser.getSettings().setBuiltInZoomControls(true);
        wv_browser.getSettings().setUseWideViewPort(true);

        wv_browser.getSettings().setSupportZoom(true);
        wv_browser.getSettings().setJavaScriptEnabled(true);
        wv_browser.getSettings().setUserAgentString(StringUtil.getWebviewUserAgent(context));
        // Every @JavascriptInterface method of JSBridge becomes callable from page scripts as
        // window.metro.
        wv_browser.addJavascriptInterface(new JSBridge(), "metro");
        wv_browser.setDrawingCacheEnabled(false);
        // 开启 database storage API 功能
        wv_browser.getSettings().setDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());
        wv_browser.getSettings().setDatabaseEnabled(true);
        wv_browser.getSettings().setGeolocationEnabled(true);
        wv_browser.getSettings()
                .setGeolocationDatabasePath(context.getDir("database", Context.MODE_PRIVATE).getPath());

        // Initial scale is a percentage: 30 on screens up to 480 px wide and 50 on wider ones. For
        // example, widthPx 720 gives setInitialScale(50).
        float t = 0.3f;
        if (Define.widthPx > 480)
            t = 0.5f;
        wv_browser.setInitialScale((int) (100 * t));
        // Requesting focus on touch lets page input fields take the keyboard. Returning false
        // leaves the touch to the WebView's normal handling.
        wv_browser.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                wv_browser.requestFocus();
                return false;
            }
        });
        wv_browser.setWebChromeClient(new WebChromeClient() {
            /*通知主应用程序某个javascript发生alert()当WebView加载一个网页，网页里面的javascript调用了alert()方法显示一个对话框或提示信息。
             * 如果通过了有效的信息，应返回true； 如果返回false，WebView会在页面中显示一个默认的对话框。
             * 参数： view – 调用这个方法的WebView url – Javascript提示框发生alert()的网页URL。
             * message – 传递给网页的Javascript的字符串的值。 result – 一个JsResult指定结果返回给WebView，
             * 如果允许javascript继续提示框则调用JsResult.confirm()，取消则调用JsResult.cancel()
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Allows geolocation for the requesting origin without asking the user;
                // retain=false means the grant is not remembered for later requests.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        wv_browser.setWebViewClient(new WebViewClient() {


            // Every navigation passes through here. Because the method always returns true, the
            // WebView never loads the URL itself, so each branch that wants the page shown calls
            // view.loadUrl explicitly. Login info found in the URL is saved first and then
            // appended to the URL.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                UserLoginInfoUtil.saveUserInfoIfExist(url);
                url = UserLoginInfoUtil.addUserInfoIfExistForUrl(url);


                if (url.startsWith("gzmetro://call_alipay_buy_ticket")) {
                    // ignored, the page is not loaded
                } else if (url.equals("http://pay.transit-operator.example:8081/metropay/logout.jsp")) {
                    UserLoginInfoUtil.clearUserinfo();
                    view.loadUrl(url);
                } else if (url.equals("gzmetro://back")) {
                    if (context instanceof WebBrowserActivity) {
                        ((WebBrowserActivity) context).finish();
                    }
                } else if (url.startsWith("gzmetro://jpush_tag_save")) {
                    FITLog.info("jpush_tag_save", "运算");
                    // Everything after the prefix is split on commas; for example "...?tag=a,b"
                    // sets the tags {"a","b"}. A blank value sends an empty set instead. A URL
                    // without "?tag=" does nothing.
                    String tagPrefix = "gzmetro://jpush_tag_save?tag=";
                    if (url.indexOf(tagPrefix) != -1) {
                        String paramStr = url.substring(tagPrefix.length(), url.length());
                        FITLog.info("jpush_tag_save", "预设置的标签:" + paramStr);
                        String[] tags = paramStr.split(",");

                        Set<String> tagSet = new HashSet<String>(Arrays.asList(tags));
                        JPushInterface.setTags(context, paramStr.trim().isEmpty() ? new HashSet<String>() : tagSet, new TagAliasCallback() {
                            @Override
                            public void gotResult(int responseCode, String alias, Set<String> tags) {
                                FITLog.info("jpush_tag_save", "保存标签至服务器，返回状态码: " + responseCode);
                                // Code 0 logs the saved tags and 6002 is logged as a timeout. Any
                                // other code is logged with its number.
                                switch (responseCode) {
                                    case 0:
                                        String tagStr = StringUtils.join(tags.toArray(), ",");
                                        FITLog.info("jpush_tag_save", "标签保存本地成功:" + tagStr);
                                        break;
                                    case 6002:
                                        FITLog.info("jpush_tag_save", "保存异常： due to timeout. Try again after 60s.");
                                        break;
                                    default:
                                        FITLog.info("jpush_tag_save", "保存异常：" + responseCode);
                                        break;
                                }
                            }
                        });
                    }
                } else if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
                    context.startActivity(viewIntent);
                } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                        || url.startsWith("smsto:")) {
                    // Mail, map, phone and SMS links go to system apps. When no app can handle the
                    // link, the exception is printed and the page stays where it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    view.loadUrl(url);
                }


                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so the page with the certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Clears a previous failure so this load can reveal the WebView when it finishes.
                isError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Back and forward are only enabled when the WebView history allows them, and that
                // state is refreshed after every finished page.
                refreshButtonState();

                if (!isError) {
                    showViewBut(wv_browser);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Shows the error panel and sets isError, which keeps onPageFinished from showing
                // the WebView again for this load.
                showViewBut(mLlWebLoadError);
            }
        });
        // Both history buttons start disabled until the first page finishes.
        btn_wv_back.setEnabled(false);
        btn_wv_forward.setEnabled(false);
        tv_title.setText(title);

        // With is_show_title=1 the toolbar is shown, and with any other value, such as 0, it is
        // hidden. Without the parameter the layout's default visibility stays.
        if (!TextUtils.isEmpty(URL)) {
            Uri uri = Uri.parse(URL);
            Set<String> params = uri.getQueryParameterNames();
            if (params != null && params.contains("is_show_title")
                    && uri.getQueryParameter("is_show_title") != null) {
                if ("1".equals(uri.getQueryParameter("is_show_title"))) {
                    this.findViewById(R.id.rl_toolbar).setVisibility(VISIBLE);
                } else {
                    this.findViewById(R.id.rl_toolbar).setVisibility(GONE);
                }
            }
        }
        wv_browser.loadUrl(URL);
    }

    // 显示隐藏对应布局
    public void showViewBut(View view) {
        // Exactly one of the spinner, the WebView and the error panel ends up visible; views with
        // other IDs are ignored. Showing the WebView is skipped while isError is true, and only
        // the spinner case or onPageStarted clears the flag.
        switch (view.getId()) {
            case R.id.wv_web:
                if (!isError) {
                    mPbWebLoading.setVisibility(View.GONE);
                    wv_browser.setVisibility(View.VISIBLE);
                    mLlWebLoadError.setVisibility(View.GONE);
                }
                break;

            case R.id.pb_web_loading:
                mPbWebLoading.setVisibility(View.VISIBLE);
                wv_browser.setVisibility(View.GONE);
                mLlWebLoadError.setVisibility(View.GONE);
                isError = false;
                break;

            case R.id.ll_web_load_error:
                mPbWebLoading.setVisibility(View.GONE);
                wv_browser.setVisibility(View.GONE);
                mLlWebLoadError.setVisibility(View.VISIBLE);
                isError = true;
                break;
            default:
                break;
        }
    }

    /**
     * Methods called by page scripts through the "metro" interface. They run on the WebView's
     * bridge thread rather than the UI thread, so appShowCloseButton posts to handler and payment
     * errors go through aliPayHandler.
     */
    public class JSBridge {

        @JavascriptInterface
        public void payByWX(String payInfoJson) {
            if (!TextUtils.isEmpty(payInfoJson)) {
                new WxTask(MetroApp.getAppInstance(), payInfoJson).execute();
            } else {
                Message msg = Message.obtain();
                msg.what = SERVER_ERROR;
                aliPayHandler.sendMessage(msg);
            }

        }

        @JavascriptInterface
        public void payByCCB(String payInfoJson) {
            if (!TextUtils.isEmpty(payInfoJson)) {
                LoggerFactory.getTraceLogger().debug("gzMetro", payInfoJson);
                ApiCaller.payCCB((Activity) context, payInfoJson, listener);
            } else {
                Message msg = Message.obtain();
                msg.what = SERVER_ERROR;
                aliPayHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public String getAppInfo() {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "android");
                json.put("version", NativeUtils.getVersionName());
                json.put("language","en");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        @JavascriptInterface
        public void appJumpRideCode() {
            Intent intent = new Intent((Activity) context, UIMainActivity.class);
            ((Activity) context).startActivity(intent);
            EventBus.getDefault().post("JumpRideCode");
        }

        @JavascriptInterface
        public void appPayByAlipay(String url) {
            LoggerFactory.getTraceLogger().debug("gzMetro", "" + url);
            callAliPayBuyTicket(url);
        }

        @JavascriptInterface
        public void appShowCloseButton() {
            // Only a WebBrowserActivity host has onCloseButton, and the call is posted to handler
            // so it runs on the UI thread.
            if (context instanceof WebBrowserActivity) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((WebBrowserActivity) context).onCloseButton();
                    }
                });
            }

        }

        @JavascriptInterface
        public void showMessage(String msg) {
            Toast.makeText(MetroApp.getAppInstance(), "" + msg, Toast.LENGTH_SHORT).show();

        }


        @JavascriptInterface
        public String appGetLocalValue(String key) {
            return MetroSpUtils.getString(key, null);
        }


        @JavascriptInterface
        public void appSetLocalValue(String jsonString) {
            try {
                JSONObject jsonObj = new JSONObject(jsonString);
                String key = jsonObj.getString("key");
                String value = jsonObj.getString("value");
                MetroSpUtils.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void appSetJPushTag(String tagsString) {
            try {
                String[] tags = tagsString.split(",");
                Set<String> tagSet = new HashSet<String>(Arrays.asList(tags));
                JPushInterface.setTags(context, tagsString.trim().isEmpty() ? new HashSet<String>() : tagSet, new TagAliasCallback() {
                    @Override
                    public void gotResult(int responseCode, String alias, Set<String> tags) {
                        FITLog.info("appSetJpushTag", "保存标签至服务器，返回状态码: " + responseCode);
                        switch (responseCode) {
                            case 0:
                                String tagStr = StringUtils.join(tags.toArray(), ",");
                                FITLog.info("appSetJpushTag", "标签保存本地成功:" + tagStr);
                                break;
                            case 6002:
                                FITLog.info("appSetJpushTag", "保存异常： due to timeout. Try again after 60s.");
                                break;
                            default:
                                FITLog.info("appSetJpushTag", "保存异常：" + responseCode);
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void callScanFunction(String str) {
            ApiCaller.callScan((Activity) context, str);
        }

        @JavascriptInterface
        public void appOpenFile(String pdfStr) {
            if (!TextUtils.isEmpty(pdfStr)) {
                PdfBean pdfBean = GsonUtil.get().fromJson(pdfStr, PdfBean.class);
                if ("pdf".equals(pdfBean.getType())) {
                    dowmLoadPdfFile(pdfBean.getUrl(), pdfBean.getTitle());
                }
            }
        }

        @JavascriptInterface
        public void appAlert(String str) {

            try {
                JsonParser parse = new JsonParser();
                parse.parse(str);
                AleatBean aleatBean = GsonUtil.get().fromJson(str, AleatBean.class);
                titles = aleatBean.getTitle();
                message = aleatBean.getMessage();
                if (titles == null || titles.equals("")) {
                    ApiCaller.setAleat((Activity) context, titles, message);
                } else if (titles != null && message != null) {
                    ApiCaller.setAleat((Activity) context, titles, message);
                }

            } catch (JsonParseException e) {
                ApiCaller.setAleat((Activity) context, "", str);
            }
        }

        @JavascriptInterface
        public void updataUserInfo(BaseResp resp) {
            UserManager.getInstance().notifyUserInfoChanged(resp);
        }

        @JavascriptInterface
        public String metroGetUserId() {
            String userid = UserLoginInfoUtil.getUserId();
            String token = UserLoginInfoUtil.getUserToken();
            List<Pair<String, String>> pairList = new ArrayList<Pair<String, String>>();
            pairList.add(Pair.create("userid", userid));
            pairList.add(Pair.create("token", token));

            return MetroApp.getAppUtil().getNetParamsHelper().GenerateSimpleJson(pairList);
        }


        @JavascriptInterface
        public void goToDetail(String title, String url){
            MetroApp.getAppUtil().checkNetAndGoH5((Activity) context,title,url);
        }


        @JavascriptInterface
        public void pageBack(){
            ((Activity) context).finish();
        }

        @JavascriptInterface
        public void goToLogin(){
            ApiCaller.isLoging((Activity) context);
        }

        @JavascriptInterface
        public void showPhotos(String photoJson) {
            MetroApp.getAppUtil().showPhotos((Activity) context, photoJson);
        }
        @JavascriptInterface
        public void shareHtml(){

        }


    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on a new thread. Its result
     * string is posted to aliPayHandler as ALI_PAY_FLAG, so the page callback runs on the
     * handler's thread.
     */
    public void callAliPayBuyTicket(final String url) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(url,true);

                Message msg = Message.obtain();
                msg.what = ALI_PAY_FLAG;
                msg.obj = result;
                aliPayHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Called after every finished page so both buttons match the WebView history.
     */
    public void refreshButtonState() {
        btn_wv_back.setEnabled(wv_browser.canGoBack());
        btn_wv_forward.setEnabled(wv_browser.canGoForward());
    }

    /**
     * The back key first steps back through WebView history and is only passed on when there is no
     * history left. The host must forward key events here for this to take effect.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_browser.canGoBack()) {
            wv_browser.goBack();// 返回前一个页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void receivedMessage(int what, String message) {
        switch (what) {
            case 1:
                String msg = message;
                LoggerFactory.getTraceLogger().debug("---相关异常---", msg);
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                LoggerFactory.getTraceLogger().debug("---商户url参数串为空---", "---商户url参数串为空---");
                Toast.makeText(context, "商户参数串不能为空", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Must be called when the host is done with this view, because the constructors registered it
     * with UserManager.
     */
    public void leave() {
        UserManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void onUserInfoChange(BaseResp resp) {
        if (wv_browser != null && resp != null) {
            wv_browser.loadUrl("javascript:payByWXCallback(" + resp.errCode + ")");
            LoggerFactory.getTraceLogger().debug("gzMetro", "" + resp.errCode);

        }
    }

    /**
     * Both overloads let ApiCaller write a response into this WebView.
     */
    public void onInfoChange(String resp) {
        ApiCaller.onInfoChange(wv_browser, resp);
    }

    public void onInfoChange(String resp, String errormsg) {
        ApiCaller.onInfoChange(wv_browser, resp, errormsg);
    }

    /**
     * The target directory is the app-private files directory plus "PdfFile".
     */
    private void dowmLoadPdfFile(String pdfUrl, final String title) {

        String PdfFile = context.getFilesDir().getAbsolutePath() + File.separator + "PdfFile";
        downFile(pdfUrl, PdfFile, title);
    }

    /**
     * The file is always saved as invoice.pdf in that directory, so each download replaces the
     * previous one. On success, PDFViewActivity opens with the full path under
     * INTENT_FILED_FILE_PATH and the title.
     */
    private void downFile(String pdfUrl, final String PdfFile, final String title) {
        DownloadUtil.get().download(pdfUrl, PdfFile, "invoice.pdf", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {

                Intent intent = new Intent(context, PDFViewActivity.class);
                intent.putExtra(INTENT_FILED_FILE_PATH, PdfFile + File.separator + "invoice.pdf");
                intent.putExtra("title", title);
                context.startActivity(intent);
            }

            @Override
            public void onDownloading(int progress) {
                LoggerFactory.getTraceLogger().debug("splash", "" + progress);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                LoggerFactory.getTraceLogger().debug("splash", "onDownloadError = " + e.toString());
                com.melrerex.gzmetro.util.Toast.show(context, "请求失败，请稍后再试");
            }
        });
    }

    /**
     * Lets ApiCaller deliver a code and result to the page through this WebView.
     */
    public void onJointJson(String code, String result) {
        ApiCaller.onJointJson(wv_browser, code, result);
    }


    /**
     * onPreExecute runs on the UI thread and checks that WeChat is installed and supports payment.
     * doInBackground sends a PayReq only when the app-level registration flag is set, registerApp
     * succeeds and canPay holds. A false result reports -1 to the page, while success arrives
     * later through onUserInfoChange.
     */
    private class WxTask extends AsyncTask<String, Integer, Boolean> {
        private String mPayInfoJson;
        private Context mContext;
        private IWXAPI mWxapi;
        private boolean canPay;

        /**
         * Uses the application context, so the task does not depend on the hosting activity.
         */
        public WxTask(Context ctx, String payInfoJson) {
            mContext = ctx;
            mWxapi = WXAPIFactory.createWXAPI(ctx, WX_APP_ID);
            mPayInfoJson = payInfoJson;
            mWxapi.registerApp(WX_APP_ID);
        }

        @Override
        protected void onPreExecute() {
            // Reset on every run. A failed check shows its specific toast here and then the
            // generic failure toast in onPostExecute.
            canPay = true;
            if (!mWxapi.isWXAppInstalled()) {
                Toast.makeText(mContext, WX_PAY_ERRMSG_1, Toast.LENGTH_SHORT).show();
                canPay = false;
            } else if (mWxapi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                Toast.makeText(mContext, WX_PAY_ERRMSG_2, Toast.LENGTH_SHORT).show();
                canPay = false;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean sendReq = false;
            if (MetroApp.getAppUtil().mHasWxPayRegistered) {
                // 微信支付
                if (mWxapi.registerApp(WX_APP_ID) && canPay) {
                    // Copies each field of the page's JSON into the matching PayReq field. sendReq
                    // returns whether the request was handed to WeChat.
                    WXPayReqModle wxPayReqModle = new Gson().fromJson(mPayInfoJson,
                            WXPayReqModle.class);
                    PayReq req = new PayReq();
                    req.appId = wxPayReqModle.getAppid();
                    req.partnerId = wxPayReqModle.getPartnerid();
                    req.prepayId = wxPayReqModle.getPrepayid();
                    req.nonceStr = wxPayReqModle.getNoncestr();
                    req.timeStamp = wxPayReqModle.getTimestamp();
                    req.packageValue = wxPayReqModle.getPackageX();
                    req.sign = wxPayReqModle.getSign();
                    sendReq = mWxapi.sendReq(req);
                }

            }
            return sendReq;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // False covers every path: WeChat not installed, too old, not registered, or a failed
            // send. In each case the page receives payByWXCallback(-1).
            if (!result) {
                Toast.makeText(mContext, WX_PAY_ERRMSG_3, Toast.LENGTH_SHORT).show();
                wv_browser.loadUrl("javascript:payByWXCallback(" + -1 + ")");
            }
        }
    }
}
