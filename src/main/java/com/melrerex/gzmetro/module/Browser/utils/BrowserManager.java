/*
 * Wraps an AgentWeb WebView for the in-app browser and connects its pages to native features.
 * Pages reach native code through a JsBridgeManager added under the JavaScript name "metro". That
 * bridge is given callbackMap and mHandler, and the handler's switch performs the native action:
 * payment, login, dialogs, PDF download, toolbar changes or jumps to other apps. Results go back
 * to the page through jsMethod or jsCallback, which build "javascript:" URLs guarded by a typeof
 * check. Alipay payments run on a worker thread and post their result to the same handler. The
 * title, share, top-bar and error views are attached later through setters, and most uses skip
 * their work while a view is unset.
 */
package com.melrerex.gzmetro.module.Browser.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.PDFViewActivity;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.fragment.Manager.MetroQrCodeManager;
import com.melrerex.gzmetro.model.PayResult;
import com.melrerex.gzmetro.model.bean.AleatBean;
import com.melrerex.gzmetro.model.bean.HtmlBean;
import com.melrerex.gzmetro.model.bean.MessageBean;
import com.melrerex.gzmetro.model.bean.PdfBean;
import com.melrerex.gzmetro.module.MetroCode.AgreementActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.nps.QcOfflineUtils;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.DownloadUtil;
import com.melrerex.gzmetro.util.FileUtil;
import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.MetroColorUtil;
import com.melrerex.gzmetro.util.SendEmailCommand;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.widget.WebLayout;
import com.just.library.AgentWeb.AgentWeb;
import com.just.library.AgentWeb.ChromeClientCallbackManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.greenrobot.eventbus.EventBus;

public class BrowserManager {

    //PDF文件保存目录
    private String PdfFile = MetroApp.getAppInstance().getFilesDir().getAbsolutePath() + File.separator + "PdfFile";
    /**
     * Extra key under which downFile passes the saved PDF path to PDFViewActivity.
     */
    private String INTENT_FILED_FILE_PATH = "filepath";
    private Activity activity;
    private AgentWeb mAgentWeb;
    private TextView mTvTitle;
    /**
     * When true, titles reported by the page in onReceivedTitle and onPageFinished are ignored. A
     * JS_TITLE message still changes the title.
     */
    private boolean fixTitle;

    /**
     * 原生调用JS的回调保存集合
     */
    private Map<String, String> callbackMap = new HashMap<>();

    /**
     * Only compared with "GZMetro" in shouldOverrideUrlLoading to decide whether a Referer header
     * is sent. It is not applied to the WebView settings here.
     */
    private String mUserAgent;

    /**
     * 使用外部创建的AgentWeb
     *
     * @param activity
     * @param agentWeb
     */
    public BrowserManager(Activity activity, AgentWeb agentWeb) {
        // With an external AgentWeb only the bridge object is added. The title callback, chrome
        // client, URL rules and cache flag of this class are applied only by the ViewGroup
        // constructor.
        this.activity = activity;
        this.mAgentWeb = agentWeb;
        // The map is replaced before it is handed to JsBridgeManager, so the bridge, jsCallback
        // and webBack all work on this same instance.
        callbackMap = new HashMap<>();
        //注册供JS调用的原生对象
        mAgentWeb.getJsInterfaceHolder().addJavaObject("metro", new JsBridgeManager(activity, mHandler, callbackMap));
    }

    /**
     * 在指定容器中创建AgentWeb
     *
     * @param activity
     * @param viewGroup
     */
    public BrowserManager(Activity activity, ViewGroup viewGroup) {
        this.activity = activity;
        // mCallback, mWebChromeClient and mWebViewClient are field initializers, which run before
        // any constructor body, so they are non-null here even though they are declared further
        // down. go("") starts with an empty address.
        mAgentWeb = AgentWeb.with(activity)                                //传入Activity
                .setAgentWebParent(viewGroup, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()                                    // 使用默认进度条
                .defaultProgressBarColor()                                // 使用默认进度条颜色
                .setReceivedTitleCallback(mCallback)                      //接受网页Title
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)                        //拦截获取第一次的url,通过这个方法加载url
                .setSecutityType(AgentWeb.SecurityType.default_check)    //校验
                .setWebLayout(new WebLayout(activity))                    //自定义布局
                .createAgentWeb()                                        //创建AgentWeb
                .ready()                                                //设置 WebSettings。
                .go("");

        // Runs only for SDK 22 to 27, since 21 fails the strict > test and 28 fails the < test. It
        // also needs the static webViewCoreControl to have been set before this constructor ran.
        if (Build.VERSION.SDK_INT > 21                      //  5.0<SDK<28;
                && Build.VERSION.SDK_INT < 28
                && webViewCoreControl) {

            mAgentWeb.getWebCreator().get().getSettings().setMixedContentMode(0);
            mAgentWeb.getWebCreator().get().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // As in the other constructor, this fresh map is the one given to JsBridgeManager below.
        callbackMap = new HashMap<>();

        // This flag is set by recordClear. It is read but not reset here, so every construction
        // clears the WebView cache while the flag stays true.
        if (CacheUtil.getBoolean("RECORD_CLEAR_WEBVIEW_CACHE")) {
            MLog.i("lswtest", "清理webview缓存");
            mAgentWeb.clearWebCache();
        }
        //注册供JS调用的原生对象
        mAgentWeb.getJsInterfaceHolder().addJavaObject("metro", new JsBridgeManager(activity, mHandler, callbackMap));
    }

    /**
     * Any exception from starting the download is only logged, so a bad URL leaves the page as it
     * was.
     */
    private void dowmLoadPdfFile(String url, String title) {
        try {
            downFile(url, PdfFile, title);
        } catch (Exception e) {
            MLog.exception(e);
        }
    }

    //记录清理
    public static void recordClear() {
        // Only stores the flag. The clearing itself happens when the next BrowserManager is built
        // with a ViewGroup.
        CacheUtil.put("RECORD_CLEAR_WEBVIEW_CACHE", true);
    }

    /**
     * 下载 PDF
     *
     * @param url      下载网址
     * @param savePath 保存的本地路径
     */
    private void downFile(String url, String savePath, String title) {
        // The file name is fixed, so each download overwrites the previous invoice.pdf. The
        // success intent builds its path from PdfFile, which matches savePath because
        // dowmLoadPdfFile passes PdfFile.
        DownloadUtil.get().download(url, savePath, "invoice.pdf", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                Intent intent = new Intent(activity, PDFViewActivity.class);
                intent.putExtra(INTENT_FILED_FILE_PATH, PdfFile + File.separator + "invoice.pdf");
                intent.putExtra("title", title);
                activity.startActivity(intent);

            }

            @Override
            public void onDownloading(int progress) {
                MLog.i("splash", progress + "");
            }

            @Override
            public void onDownloadFailed(Exception e) {//下载异常进行相关提示操作
                MLog.i("splash", "onDownloadError = " + e.toString());
                // The toast is posted with runOnUiThread so it shows on the UI thread, whichever
                // thread reports the failure.
                activity.runOnUiThread(() -> Toast.show(activity, "请求失败，请稍后再试"));

            }
        });
    }

    /**
     * 原生调用JS的回调
     *
     * @param callbackType
     */
    public void jsCallback(String callbackType) {
        // Callbacks are one-shot. The stored JS function name is called and then removed, so a
        // second call with the same type does nothing until a new name is stored under it. An
        // empty or missing entry is left in place and nothing is called.
        String callback = callbackMap.get(callbackType);
        if (!TextUtils.isEmpty(callback)) {
            jsMethod(callback);
            callbackMap.remove(callbackType);
        }
    }

    // 这里为了调用JS方法，有无参和传参2种方法
    public void jsCallback(String type, String value) {
        // Same one-shot rule. value is inserted as the argument text, e.g. the JSON of a PayResult
        // for "AlipayCallback".
        String callback = callbackMap.get(type);
        if (!TextUtils.isEmpty(callback)) {
            jsMethod(callback, value);
            callbackMap.remove(type);
        }
    }

    /**
     * 原生调用JS带参方法
     *
     * @param methodName 方法名
     * @param value      参数值（格式："'单引号修饰'"）
     */
    public void jsMethod(String methodName, String value) {
        // Example: jsMethod("cb", "'ok'") loads javascript:if(typeof cb === "function") {
        // cb('ok')}. Thanks to the typeof guard, a missing function does nothing. value is pasted
        // in raw, so string arguments need their own quotes, while JSON objects and numbers work
        // unquoted.
        if (TextUtils.isEmpty(methodName)) return;
        String url = "javascript:if(typeof " + methodName
                + " === \"function\") { "
                + methodName
                + "(" + value + ")"
                + "}";
        MLog.i("gzjsb", "[jsload]" + url);
        mAgentWeb.getLoader().loadUrl(url);
    }

    /**
     * Zero-argument form of the same guarded call, e.g. refreshHtml() for REFRESH_HTML or the
     * page's back function in webBack.
     */
    public void jsMethod(String methodName) {
        if (TextUtils.isEmpty(methodName)) return;
        String url = "javascript:if(typeof " + methodName + " === \"function\") { " + methodName + "()}";
        MLog.i("gzjsb", "[jsload]" + url);
        mAgentWeb.getLoader().loadUrl(url);
    }


    /**
     * 根据原始的图片，本地生成 jpg格式
     *
     * @param bm
     * @return 生成的jpg格式文件
     */
    public static File saveBitmapFile(Bitmap bm) {
        //判断文件夹是否存在，如果不存在则创建
        File fileFolder = new File(checkDirPath(MetroApp.getAppUtil().getfileSystemCachePath() + File.separator + "image" + File.separator));

        //将要保存图片的路径
        File file = new File(fileFolder, "share.jpg");
        // Always writes the fixed name share.jpg at JPEG quality 100, overwriting the previous
        // share image. On IOException the error is only logged and the File is still returned, so
        // a caller can receive a missing or partly written file.
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            MLog.exception(e);
        } finally {
            // Closing in finally covers the case where compress or flush throws. After a normal
            // run the stream was already closed above.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        return file;
    }

    private static String checkDirPath(String dirPath) {
        // Returns "" for empty input. saveBitmapFile always passes a non-empty path ending with
        // the image folder and a separator, which FileUtil.newFile is given to create.
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        FileUtil.newFile(dirPath);
        return dirPath;
    }

    //支付宝购票需要集成的
    public void callAliPayBuyTicket(final String payInfo) {
        // pay blocks until the Alipay flow ends, so it runs on its own thread. The result string
        // is handed back to mHandler tagged ALI_PAY_FLAG and handled on the handler's thread.
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);
                Message msg = Message.obtain();
                msg.what = JsBridgeManager.ALI_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //新版新用的到
    public void callAliPayNew(final String payInfo) {
        // Same flow as callAliPayBuyTicket but tagged ALI_PAY_FLAG_NEW. That handler case forwards
        // the whole result to the page's "AlipayCallback" instead of showing toasts.
        final Runnable payRunnabler = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                //调用支付宝支付
                String result = alipay.pay(payInfo, true);
                Message msg = Message.obtain();
                msg.what = JsBridgeManager.ALI_PAY_FLAG_NEW;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnabler);
        payThread.start();
    }

    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the Looper of the thread that constructs this BrowserManager. The bridge and the payment
     * threads post here so that view and activity work runs on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case JsBridgeManager.JS_SCAN://扫码结果
                    // ApiCaller.callScan receives the scanned string unchanged.
                    String code = (String) msg.obj;
                    ApiCaller.callScan(activity, code);
                    break;
                case JsBridgeManager.JS_LOGIN://退出登录
                    // Logs out first, then opens LoginActivity for a result with request code 0.
                    MetroApp.getAppUtil().logout();
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), 0);
                    break;

                case JsBridgeManager.JS_TOAST://显示提示
                    String showMsg = (String) msg.obj;
                    Toast.show(activity, showMsg);
                    break;
                case JsBridgeManager.SERVER_ERROR://服务器异常提示
                    Toast.show(activity, activity.getResources().getString(R.string.webview_server));
                    break;
                case JsBridgeManager.ALI_PAY_FLAG://支付回调通知
                    // Status "9000" shows the success toast and calls appPayByAlipayCallback with
                    // the status as an unquoted argument, but only when a result text is present.
                    // "8000" and every other status just show their own toast and never notify the
                    // page.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.show(activity, activity.getResources().getString(R.string.webview_success));
                        if (!TextUtils.isEmpty(resultInfo)) {
                            jsMethod("appPayByAlipayCallback", resultStatus);
                        }
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.show(activity, activity.getResources().getString(R.string.webview_pay_result));
                        } else {
                            Toast.show(activity, activity.getResources().getString(R.string.webview_pay_fail));
                        }
                    }
                    break;
                case JsBridgeManager.JS_ALIPAY_NEW://新版支付宝支付
                    // Starts the payment; its result comes back to this handler as
                    // ALI_PAY_FLAG_NEW.
                    callAliPayNew((String) msg.obj);
                    break;
                case JsBridgeManager.ALI_PAY_FLAG_NEW://新版支付宝支付结果回调
                    PayResult aliPayResult = new PayResult((String) msg.obj);
                    aliPayResult.getResultStatus();
                    // The whole PayResult, serialised by JSONUtil, goes to the one-shot
                    // "AlipayCallback" entry of callbackMap.
                    jsCallback("AlipayCallback", JSONUtil.toString(aliPayResult));
                    break;
                case JsBridgeManager.JS_CLOSE://关闭页面
                    activity.finish();
                    break;
                case JsBridgeManager.JS_LOAD_URL://加载指定地址
                    String path = (String) msg.obj;
                    // Loads the given address in this same WebView through the AgentWeb loader.
                    mAgentWeb.getLoader().loadUrl(path);
                    break;
                case JsBridgeManager.REFRESH_HTML://刷新H5页面
                    jsMethod("refreshHtml");
                    break;
                case JsBridgeManager.JS_UPDATA://发送消息事件
                    String mobile = (String) msg.obj;
                    // Other screens receive the string through EventBus as a MessageBean.
                    EventBus.getDefault().post(new MessageBean(mobile));
                    break;
                case JsBridgeManager.JS_SEND_MAIL://发送邮件
                    // Expects JSON with title, content and mailto. Every "{mobile}" in content
                    // becomes the logged-in user's phone before the mail command runs. An empty
                    // payload sends nothing.
                    String map = (String) msg.obj;
                    if (!TextUtils.isEmpty(map)) {
                        Map<String, String> stringMap = JSONUtil.toMap(map, String.class);
                        String title = stringMap.get("title");
                        String emailContent = stringMap.get("content");
                        String email = stringMap.get("mailto");
                        if (!TextUtils.isEmpty(emailContent)) {
                            emailContent = emailContent.replace("{mobile}", UserLoginInfoUtil.getPhone());    //手机号
                        }
                        SendEmailCommand sendmail = new SendEmailCommand(activity, title, emailContent, new String[]{email});
                        sendmail.execute();
                    }
                    break;
                case JsBridgeManager.JS_HTML://发送页面事件
                    String url = (String) msg.obj;
                    EventBus.getDefault().post(new HtmlBean(url));
                    break;
                case JsBridgeManager.JS_SHARE://显示分享按钮
                    // Returns without change when no share view was given through setIvShare.
                    if (mIvShare == null) return;
                    mIvShare.setVisibility(View.VISIBLE);
                    break;
                case JsBridgeManager.JS_CLEAR_WEBVIEW_CACHE://清理webview缓存
                    mAgentWeb.clearWebCache();
                    MLog.i("gznet", "JS_CLEAR_WEBVIEW_CACHE");
                    break;
                case JsBridgeManager.JS_ALERT://通用提示对话框
                    // If the JSON parses into an AleatBean, a dialog appears only when its message
                    // is non-empty, and a null title becomes "". If parsing yields null, the raw
                    // string itself is shown as the message.
                    String json = (String) msg.obj;
                    AleatBean aleatBean = JSONUtil.toBean(json, AleatBean.class);
                    if (aleatBean != null) {
                        String title = aleatBean.getTitle();
                        String message = aleatBean.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            DialogUtils.showTipsDialog(activity,
                                    title != null ? title : "",
                                    message);
                        }
                    } else {
                        DialogUtils.showTipsDialog(activity,
                                "",
                                json);
                    }
                    break;
                case JsBridgeManager.JS_ALIPAY://支付宝购票
                    String webPayUrl = (String) msg.obj;
                    callAliPayBuyTicket(webPayUrl);
                    break;

                case JsBridgeManager.JS_CHECK_APP_INSTALL://查询是否安装了指定包名的应用
                    // obj is a Bundle here, not a String. The named callback receives "1" when the
                    // package is installed and "0" otherwise.
                    Bundle bundle = (Bundle) msg.obj;
                    String packageName = bundle.getString("packageName");
                    String callback = bundle.getString("callback");
                    boolean b = CommonUtils.hasInstalPackage(packageName);
                    jsMethod(callback, b ? "1" : "0");
                    break;

                case JsBridgeManager.JS_CHECK_PAY_ZONE://获取登录状态
                    String callbackMehodName = (String) msg.obj;
                    // payzone is "1" when the offline QR data holds a user id. The page gets e.g.
                    // {"payzone":"1","channel":...}, with channel taken from MetroQrCodeManager.
                    String data = !TextUtils.isEmpty(QcOfflineUtils.getOffData().getUserid()) ? "1" : "0";
                    Map<String, String> map1 = new HashMap<>();
                    map1.put("payzone", data);
                    map1.put("channel", MetroQrCodeManager.getQrcodePayway());
                    jsMethod(callbackMehodName, JSONUtil.toString(map1));
                    break;

                case JsBridgeManager.JS_JUMP_OTHER_APP://展示对话框
                    // Without a "json" entry the url opens at once. http(s) addresses go to
                    // BrowserUtil.gotoUrl; anything else becomes an ACTION_VIEW intent in a new
                    // task. Only the intent path then calls the "callback" function. If no app
                    // handles the intent, a toast is shown.
                    Map<String, String> objectMap = JSONUtil.toStringMap((String) msg.obj);
                    if (TextUtils.isEmpty(objectMap.get("json"))) {
                        try {
                            String protocolUrl = objectMap.get("url");
                            if (!TextUtils.isEmpty(protocolUrl)) {
                                if (protocolUrl.startsWith("http")) {
                                    BrowserUtil.gotoUrl(activity, protocolUrl);
                                } else {
                                    Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(protocolUrl));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                    String callback1 = objectMap.get("callback");
                                    jsMethod(callback1);
                                }
                            }
                        } catch (ActivityNotFoundException e) {
                            Toast.show(activity, "跳转失败");
                            MLog.exception(e);
                        }
                        break;
                    }

                    // With "json", a nested JSON supplies appName and alertMsg. For appName
                    // "数字人民币" the case stops when package cn.gov.pbc.dcep is absent. Otherwise a
                    // confirm dialog is built whose OK button repeats the open logic above.
                    Map<String, String> jsonMap = JSONUtil.toStringMap(objectMap.get("json"));
                    //检查是否安装了对应的包
                    String appName = jsonMap.get("appName");
                    if (CommonUtils.equals(appName, "数字人民币") && !CommonUtils.hasInstalPackage("cn.gov.pbc.dcep")) {
                        Toast.show(activity, "未安装数字人民APP");
                        return;
                    }
                    DialogUtils.Builder builder = new DialogUtils.Builder(activity);
                    builder.setContent(jsonMap.get("alertMsg"))
                            .setOkStr("打开")
                            .setShowNoBtn(true)
                            .setNoStr("取消")
                            .setTitle(jsonMap.get("appName") + "操作提示")
                            .setOkClickListener(v -> {
                                try {
                                    String protocolUrl = objectMap.get("url");
                                    if (!TextUtils.isEmpty(protocolUrl)) {
                                        if (protocolUrl.startsWith("http")) {
                                            BrowserUtil.gotoUrl(activity, protocolUrl);
                                        } else {
                                            Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(protocolUrl));
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            activity.startActivity(intent);
                                            String callback1 = objectMap.get("callback");
                                            jsMethod(callback1);
                                        }
                                    }
                                } catch (ActivityNotFoundException e) {
                                    Toast.show(activity, "跳转失败");
                                    MLog.exception(e);
                                }
                            })
                            .create();
                    break;
                case JsBridgeManager.JS_JUMP_SCHEME://跳转支付协议页面
                    // url and a nested "data" JSON arrive in one object, and only data's appName
                    // is checked. Unlike JS_JUMP_OTHER_APP, no confirm dialog is built and no JS
                    // callback is called.
                    Map<String, String> dictionaryMap = JSONUtil.toStringMap((String) msg.obj);
                    //检查是否安装了对应的包
                    String payPageType = JSONUtil.toStringMap(dictionaryMap.get("data")).get("appName");
                    if (CommonUtils.equals(payPageType, "数字人民币") && !CommonUtils.hasInstalPackage("cn.gov.pbc.dcep")) {
                        Toast.show(activity, "未安装数字人民APP");
                        break;
                    }
                    try {
                        String protocolUrl = dictionaryMap.get("url");
                        if (!TextUtils.isEmpty(protocolUrl)) {
                            if (protocolUrl.startsWith("http")) {
                                BrowserUtil.gotoUrl(activity, protocolUrl);
                            } else {
                                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(protocolUrl));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.show(activity, "跳转失败");
                    }
                    break;

                case JsBridgeManager.JS_WECHAT_PAY_RETURN:  //微信支付回调
                    String wxJsonLocal = (String) msg.obj;
                    // The WeChat pay result string is forwarded unchanged to the one-shot
                    // "WechatpayCallback".
                    jsCallback("WechatpayCallback", wxJsonLocal);
                    break;
                case JsBridgeManager.JS_PDF://执行pdf下载相关操作
                    String pdfJsonLocal = (String) msg.obj;
                    // An empty payload returns. Only beans whose type is exactly "pdf" start a
                    // download; other types are ignored.
                    if (TextUtils.isEmpty(pdfJsonLocal)) return;
                    PdfBean pdfBean = JSONUtil.toBean(pdfJsonLocal, PdfBean.class);
                    String pdfType = pdfBean.getType();
                    if ("pdf".equals(pdfType)) {
                        String url1 = pdfBean.getUrl();
                        String title = pdfBean.getTitle();
                        dowmLoadPdfFile(url1, title);
                    }
                    break;

                case JsBridgeManager.JS_TITLE://设置标题
                    String titleText = (String) msg.obj;
                    // Applied even when fixTitle is true, because that flag filters only titles
                    // reported by the page.
                    if (mTvTitle != null && !TextUtils.isEmpty(titleText)) {
                        mTvTitle.setText(titleText);
                    }
                    break;
                case JsBridgeManager.JS_HEADER_HIDDEN://是否展示native标题栏
                    String control = (String) msg.obj;
                    // "1" hides the native bar and shows llBarTopBack. Any other value restores
                    // the native bar, fits it under the translucent status bar and switches the
                    // status bar text colour with false.
                    if (llBarTop == null || llBarTopBack == null) {
                        return;
                    }
                    if ("1".equals(control)) {
                        llBarTop.setVisibility(View.GONE);
                        llBarTopBack.setVisibility(View.VISIBLE);
                    } else {
                        llBarTop.setVisibility(View.VISIBLE);
                        llBarTopBack.setVisibility(View.GONE);
                        StatusBarUtil.setTranslucentHeight(activity, llBarTop);
                        StatusBarUtil.switchBarTextColor(activity, false);
                    }
                    break;
                case JsBridgeManager.JS_HEADER_COLOR://改变toolbar的颜色
                    // The colour is applied to llBarTopBack, and StatusBarUtil.isDark of that
                    // colour is passed as the status bar text switch.
                    if (llBarTopBack == null) {
                        return;
                    }
                    String colorStr = (String) msg.obj;
                    if (!CommonUtils.isEmpty(colorStr)) {
                        int color = MetroColorUtil.getColor(colorStr);
                        llBarTopBack.setBackgroundColor(color);
                        boolean isChange = StatusBarUtil.isDark(color);
                        StatusBarUtil.switchBarTextColor(activity, isChange);
                    }
                    break;
                case JsBridgeManager.JS_OPEN_IMMERSIVE://特殊的h5页面相关操作,做相应的适配
                    String logonOut = (String) msg.obj;
                    // "0" shows the native bar, like JS_HEADER_HIDDEN with a value other than "1";
                    // any other value hides it. Here llBarTop and llBarTopBack are used without a
                    // null check, so both setters must have been called first.
                    if ("0".equals(logonOut)) {
                        llBarTop.setVisibility(View.VISIBLE);
                        llBarTopBack.setVisibility(View.GONE);
                        StatusBarUtil.switchBarTextColor(activity, false);
                        StatusBarUtil.setTranslucentHeight(activity, llBarTop);
                    } else {
                        llBarTop.setVisibility(View.GONE);
                        StatusBarUtil.setTranslucentHeight(activity, llBarTop);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Optional. While it is null, both page titles and JS_TITLE messages are ignored.
     */
    public void setTitleView(TextView titleView) {
        this.mTvTitle = titleView;
    }

    /**
     * Affects only titles reported by the page, not JS_TITLE.
     */
    public void setFixTitle(boolean fixTitle) {
        this.fixTitle = fixTitle;
    }

    private LinearLayout llBarTopBack;

    /**
     * Alternate top bar used by the header-hidden, header-colour and immersive cases.
     */
    public void setBarTopBack(LinearLayout mLlBarTopBack) {
        this.llBarTopBack = mLlBarTopBack;
    }

    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mTvTitle == null) return;
            // A title is skipped when it is empty, when fixTitle is set, when it contains "http"
            // or "blank" (such as a title that is just a URL), or when it equals "undefined".
            if (!TextUtils.isEmpty(title) && !fixTitle && !title.contains("http") && !title.contains("blank") && !CommonUtils.equals(title, "undefined")) {
                mTvTitle.setText(title);
            }
        }
    };

    private ImageView mIvShare;

    /**
     * Stays hidden until a JS_SHARE message makes it visible.
     */
    public void setIvShare(ImageView iv_share) {
        this.mIvShare = iv_share;
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            super.onPermissionRequest(request);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            MLog.i("browser_test", "progress:" + i);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

            // Without privacy consent the agreement screen opens and the callback is never
            // invoked, so the page gets no answer to this request. Otherwise the user's choice is
            // passed with retain set to false, so it is not remembered.
            if (!MetroApp.hasAgreePrivacy()) {
                activity.startActivity(new Intent(activity, AgreementActivity.class));
                return;
            }

            DialogUtils.showTipsDialog(activity,
                    "位置信息",
                    "允许获取您的地理位置信息吗？",
                    v -> callback.invoke(origin, true, false),
                    v -> callback.invoke(origin, false, false),
                    true,
                    "允许",
                    "不允许");
        }

    };

    /**
     * webView顶部标题栏
     */
    private LinearLayout llBarTop;

    /**
     * Native title bar switched by the header-hidden and immersive cases.
     */
    public void setBarTop(LinearLayout mLlBarTop) {
        this.llBarTop = mLlBarTop;
    }

    /**
     * Must be set before the ViewGroup constructor runs to enable the mixed-content and
     * software-layer settings there.
     */
    public static boolean webViewCoreControl;
    /**
     * 错误页
     */
    private LinearLayout mLlWebLoadError;


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every branch returns true, so the WebView never follows a link by itself. Only
            // http(s) addresses are loaded, explicitly, by this method; other unmatched schemes
            // are dropped.
            MLog.i("browser_test", "url:" + url);

            // This prefix is only logged and consumed; no payment starts here.
            if (url.startsWith("gzmetro://call_alipay_buy_ticket")) {
                //支付宝购票
                MLog.i("info", "url.startsWith(Define.GZMETRO_CALLBACK_PREFIX + Define.CALL_ALIPAY_BUY_TICKET)");
            } else {
                // APK links are handed to another app through ACTION_VIEW instead of being loaded
                // in the page.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    activity.startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")
                        || url.startsWith("geo:")
                        || url.startsWith("tel:")
                        || url.startsWith("smsto:")) {
                    try {
                        Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MLog.exception(e);
                    }
                    return true;
                }
                // 拦截jsbridge协议
                else if (url.contains("jsbridge://")) {
                    return true;
                } else {
                    // Prefixes in Define.SCHEME_WHITE_LIST open external apps. A missing app is
                    // only logged.
                    boolean ifSchemeWhite = schemeWhiteList(url);
                    if (ifSchemeWhite) {
                        try {
                            Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            MLog.exception(e);
                        }
                        return true;
                    } else {
                        if (url.startsWith("http")) {
                            view.getSettings().setSavePassword(false);
                            // With mUserAgent equal to "GZMetro", a fixed Referer header is sent
                            // with the request.
                            if ("GZMetro".equals(mUserAgent)) {   //指定UA时附加Referer请求头
                                Map<String, String> map = new HashMap<>();
                                map.put("Referer", "https://test-ticket.example");
                                view.loadUrl(url, map);
                            } else {
                                view.loadUrl(url);
                            }

                            // 去掉参数部分后判断是否为图片地址
                            int queryIndex = MetroPower.indexOf(url, "?");
                            if (queryIndex > 0) {
                                url = url.substring(0, MetroPower.indexOf(url, "?"));
                            }

                            // Zoom is turned on only for .jpg or .png addresses and off for every
                            // other page, so the setting follows each navigation.
                            if (!TextUtils.isEmpty(url) && (url.endsWith(".jpg") || url.endsWith(".png"))) {
                                mAgentWeb.getWebCreator().get().getSettings().setSupportZoom(true);
                                mAgentWeb.getWebCreator().get().getSettings().setBuiltInZoomControls(true);
                            } else {
                                mAgentWeb.getWebCreator().get().getSettings().setSupportZoom(false);
                                mAgentWeb.getWebCreator().get().getSettings().setBuiltInZoomControls(false);
                            }
                            return true;
                        }
                    }
                    return true;
                }
            }
            return true;
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            MLog.i("lswtest", "页面开始->onPageStarted");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Same title filter as onReceivedTitle, applied again once loading finishes.
            String title = view.getTitle();
            if (mTvTitle != null && !TextUtils.isEmpty(title) && !title.contains("http") && !title.contains("blank") && !CommonUtils.equals(title, "undefined") && !fixTitle) {
                mTvTitle.setText(title);
            }
            MLog.i("lswtest", "页面完成->onPageFinished");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            MLog.i("lswtest", "页面错误->onReceivedError");
            MLog.i("browser_test", "onReceivedError");
            //显示错误页
            showErrorPage(errorCode, description, failingUrl);
        }

    };

    /**
     * 页面加载错误提示
     *
     * @param errorMessage
     */
    private void showErrorPage(int errorCode, String errorMessage, String errorUrl) {
        // A fresh error view is inflated for each error and replaces the container's children, so
        // repeated errors show only the latest one.
        if (mLlWebLoadError == null) return;
        LinearLayout view = (LinearLayout) View.inflate(activity, R.layout.layout_browser_error, null);
        Button btnDetail = view.findViewById(R.id.btn_detail);
        Button btnRefresh = view.findViewById(R.id.btn_refresh);
        LinearLayout llDetail = view.findViewById(R.id.ll_detail);
        TextView tvCode = view.findViewById(R.id.tv_code);
        TextView tvUrl = view.findViewById(R.id.tv_url);
        TextView tvDescription = view.findViewById(R.id.tv_description);

        tvCode.setText(errorCode + "");
        tvDescription.setText(errorMessage);
        tvUrl.setText(errorUrl);

        btnDetail.setOnClickListener(v -> {
            llDetail.setVisibility(View.VISIBLE);
        });

        // Refresh reloads the page, clears the cache and hides the error container.
        btnRefresh.setOnClickListener(v -> {
            mAgentWeb.getLoader().reload();
            mAgentWeb.clearWebCache();
            mLlWebLoadError.setVisibility(View.GONE);
        });

        mLlWebLoadError.setVisibility(View.VISIBLE);
        mLlWebLoadError.removeAllViews();
        mLlWebLoadError.addView(view);
    }

    public AgentWeb getAgentWeb() {
        return mAgentWeb;
    }

    /**
     * Without this container, load errors show no error page.
     */
    public void setErrorPage(LinearLayout mLlWebLoadError) {
        this.mLlWebLoadError = mLlWebLoadError;
    }

    private boolean schemeWhiteList(String url) {
        // Prefix match: any entry the URL starts with counts, and an empty list returns false.
        String[] whiteList = Define.SCHEME_WHITE_LIST;
        for (int i = 0; i < whiteList.length; i++) {
            if (url.startsWith(whiteList[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stored only for the Referer decision in shouldOverrideUrlLoading.
     */
    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    /**
     * 检测是否有原生回调
     *
     * @return
     */
    public boolean webBack() {
        // A "bindBack" entry calls the page's function, or "metroBack" when the stored name is
        // empty; the entry is then removed and true is returned. false means no page function was
        // called.
        if (callbackMap.containsKey("bindBack")) {
            String callback = callbackMap.get("bindBack");
            callback = TextUtils.isEmpty(callback) ? "metroBack" : callback;
            jsMethod(callback);
            callbackMap.remove("bindBack");
            return true;
        }
        return false;
    }
}
