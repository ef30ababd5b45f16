/*
 * Shows one of several bundled HTML asset pages in a WebView, chosen from Intent extras: a
 * feedback record detail, two protocol pages, a help page, or an invitation-code page. It also
 * exposes a JavaScript bridge named "android" that those pages call to read record fields or
 * submit an invitation code. A submitted code goes from verifyInvitationCode to
 * verifyInvitationCodeReq, a POST request whose "000000" result leads to applyCard. applyCard
 * opens a QR code account through CloudCard, fetches QR data with the returned uid, and then
 * starts FaceGuideActivity. The network and SDK callbacks report loading and errors by posting
 * STOP_LOADING, SHOW_DIALOG or SHOW_TOAST to the handler, and they reassign the shared message
 * field before each send.
 */
package com.tordano.ailife_aar.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.evmetix.library.CloudCard;
import com.evmetix.library.CloudError;
import com.evmetix.library.callback.QrcodeDataCallback;
import com.evmetix.library.callback.QrcodeOpenCallback;
import com.evmetix.library.model.QrCodeData;
import com.evmetix.library.model.net.RespQrCodeOpenAccount;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.cloudcard.CloudCardUtils;
import com.tordano.ailife_aar.tools.net.model.invitationCode.VerifyInvitationCodeReq;
import com.tordano.ailife_aar.tools.net.model.invitationCode.VerifyInvitationCodeResp;
import com.tordano.ailife_aar.tools.utils.DialogManager;
import com.tordano.ailife_aar.tools.utils.Utils;
import com.tordano.ailife_aar.tools.utils.sFtp.CommonHandler;
import com.tordano.ailife_aar.tools.utils.sFtp.IFeedbackPicDownload;
import com.tordano.ailife_aar.tools.utils.sFtp.SftpDownloadTask;

import java.io.File;

public class SecondLevelWeb extends BaseView {

    /**
     * Which of the two layout WebViews this points to depends on the InvitationCode extra;
     * settings, page loads, the bridge, reloads and onDestroy all go through this one reference.
     */
    private WebView myHtmlView;
    private Gson mGson;
    /**
     * Assigned in applyCard and kept as a field so the nested QR-open success callback can call
     * getSecCheckQrCodeData on the same instance.
     */
    private CloudCard cloudCard;

    //停止加载
    private final int STOP_LOADING = 0;

    //显示一个确认和警告信息弹窗
    private final int SHOW_DIALOG = 1;

    //弹Toast
    private final int SHOW_TOAST = 2;

    /**
     * Shared by every callback below, each of which builds a fresh Message before filling it,
     * because a Message already handed to sendMessage belongs to the queue and must not be
     * refilled.
     */
    private Message message = new Message();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Closes the indicator opened by showLoading in verifyInvitationCodeReq.
                case STOP_LOADING:
                    stopLoading();
                    break;
                case SHOW_DIALOG:
                    // A null obj shows nothing; the alert's only button just dismisses the dialog.
                    if (msg.obj != null) {
                        DialogManager.showSingleAlert(SecondLevelWeb.this, msg.obj.toString(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogManager.dismissDialog(SecondLevelWeb.this);
                                    }
                                });
                    }
                    break;
                case SHOW_TOAST:
                    if (msg.obj != null) {
                        showToast(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //Sftp下载图片当前根目录
    private String localPath;

    /**
     * Set before onCreate so both the SFTP download and picPath build paths from the same root:
     * external storage root + separator + "SftpPic", for example /storage/emulated/0/SftpPic.
     */
    public SecondLevelWeb() {
        localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "SftpPic";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.view_common_webview);
        initView();
    }

    /**
     * Runs in a fixed order: it picks the WebView, applies settings and the WebViewClient, chooses
     * the page from the extras, and then registers the "android" bridge.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        mGson = new Gson();

        // Final so the anonymous bridge can capture it; a missing or empty extra keeps the plain
        // common_webview_wv page.
        final String code = getIntent().getStringExtra("InvitationCode");
        if (TextUtils.isEmpty(code)) {
            //不是邀请码相关的内容跳转
            myHtmlView = (WebView) findViewById(R.id.common_webview_wv);
        } else {
            //邀请码相关 包括查看我的邀请码页面 和 验证邀请码页面
            myHtmlView = (WebView) findViewById(R.id.invitation_code_wv);
            // Invitation pages use their own WebView, so the common one is hidden and only
            // invitation_code_wv remains visible.
            findViewById(R.id.common_webview_wv).setVisibility(View.GONE);//将基础的WebView页面隐藏
        }
        // Assigned here because the page setup below and onResume both use these two toolbar
        // views.
        iv_left_funtion = findViewById(R.id.iv_left_funtion);
        tv_bar_title = findViewById(R.id.tv_toolbar_title);

        // Passing true also removes cached disk files, and the reload happens before any URL has
        // been loaded.
        myHtmlView.clearCache(true);
        myHtmlView.reload();
        WebSettings ws = myHtmlView.getSettings();
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);
        ws.setGeolocationEnabled(true);

        ws.setGeolocationDatabasePath("/data/data/webview/databases/");
        ws.setDomStorageEnabled(true);
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // setSupportZoom(false) and setBuiltInZoomControls(false) are called further down, and the
        // last call to a setter is the one that holds.
        ws.setBuiltInZoomControls(true);
        //设置加载进来的页面自适应手机屏幕
        ws.setLoadWithOverviewMode(true);
        // LOAD_CACHE_ONLY makes WebView take resources from its cache and not from the network.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ONLY);

        //置当前窗口可以请求文件URLs
        ws.setAllowFileAccess(true);
        //禁止缩放
        ws.setSupportZoom(false);
        //不显示缩放按钮
        ws.setBuiltInZoomControls(false);
        //设置启用应用缓存
        ws.setAppCacheEnabled(true);
        //设置缓存路径
        ws.setAppCachePath(Environment.getExternalStorageDirectory() + "webView/cache/");
        //设置允许数据存储
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        //允许加载网络图片
        ws.setBlockNetworkImage(false);
        //提高渲染优先级
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Sets the initial scale to 100 percent.
        myHtmlView.setInitialScale(100);// 自适应
        // Every link the page follows is handed to loadOwnPageOrOpenBrowser and logged, and
        // returning true tells WebView that the host has handled the URL, so WebView does not load
        // it itself.
        myHtmlView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击本地页面的链接还是在当前的webview里跳转，外部网站的链接跳到浏览器那边，不能调用js接口
                loadOwnPageOrOpenBrowser(view, url);
                Utils.print(url);
                return true;
            }
        });

        //进行模块跳转页面控制
        boolean isFeedbackRecordDetail = getIntent().getBooleanExtra("isFeedbackRecordDetail", false);
        // Feedback record detail: the page is loaded whether or not a picture exists, and the SFTP
        // download runs only when picFtpUrl is non-empty.
        if (isFeedbackRecordDetail) {
            //反馈记录详情页面
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String orderid = bundle.getString("orderid");
                String description = bundle.getString("description");
                String dealStatus = bundle.getString("dealStatus");
                String reply = bundle.getString("reply");
                String questionType = bundle.getString("questionType");
                String questionTime = bundle.getString("questionTime");
                String picFtpUrl = bundle.getString("picFtpUrl");
                if (!TextUtils.isEmpty(picFtpUrl)) {
                    //存在图片，下载Sftp图片
                    SftpDownloadTask sftpDownloadTask = new SftpDownloadTask(SecondLevelWeb.this,
                            new CommonHandler(SecondLevelWeb.this),
                            PCIEntrances.getInstance().getCustomerId(),
                            picFtpUrl, localPath, new IFeedbackPicDownload() {
                        @Override
                        public void downloadSuccess(boolean isSuccess) {
                            // A failed download leaves the page as it is, although picPath still
                            // returns the local path.
                            if (isSuccess) {
                                //刷新界面
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        myHtmlView.reload();
                                    }
                                });
                            }
                        }
                    });
                    // downloadSuccess is not assumed to arrive on the main thread, so the reload
                    // is posted through runOnUiThread.
                    sftpDownloadTask.execute();
                }
                // initView runs on the main thread from onCreate, so runOnUiThread executes this
                // at once, before the bridge is added below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_bar_title.setText("记录详情");
                        iv_left_funtion.setVisibility(View.VISIBLE);

                        myHtmlView.loadUrl("file:///android_asset/feedback/" + "record_detail.html");
                    }
                });
            }
        } else {

            //根据业务类型选择跳转页面，未指定时进入邀请码相关页面
            int entrance = getIntent().getIntExtra("BusinessType", 100);
            // A missing BusinessType reads as 100 and falls to default, the invitation pages. For
            // example, a value of 2 sets the help title and loads help/help.html.
            switch (entrance) {
                case 0:

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_bar_title.setText("智慧快速安检");
                            iv_left_funtion.setVisibility(View.VISIBLE);
                            myHtmlView.loadUrl("file:///android_asset/protocal/" + "smart_open_protrol.html");
                        }
                    });
                    //跳智慧快速开启标准流程条件界面
                    break;

                case 1:
                    //跳APM开启标准流程条件界面
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            tv_bar_title.setText("APM线刷脸乘车");
                            iv_left_funtion.setVisibility(View.VISIBLE);
                            myHtmlView.loadUrl("file:///android_asset/protocal/" + "apm_open_protrol.html");
                        }
                    });
                    break;

                case 2:
                    //使用与帮助页面
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {
                            tv_bar_title.setText("使用与帮助");
                            iv_left_funtion.setVisibility(View.VISIBLE);
                            myHtmlView.loadUrl("file:///android_asset/help/" + "help.html");
                        }
                    });
                    break;
                default:
                    //邀请码相关
                    boolean isVerifyPage = getIntent().getBooleanExtra("isVerifyInvitationCodePage", false);

                    // Only the invitation pages get the transparent toolbar, the back icon and the
                    // white title text.
                    Toolbar toolbar = findViewById(R.id.my_toolbar);
                    toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    findViewById(R.id.back_iv).setBackground(getResources().getDrawable(R.drawable.ico_toolbar_back));
                    tv_bar_title.setTextColor(getResources().getColor(R.color.white));
                    // A true value loads verify_code.html, which submits codes through
                    // verifyInvitationCode; a false value loads create_code.html, which reads the
                    // code through getInvitationCode and copyCode.
                    if (isVerifyPage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_bar_title.setText("输入邀请码");
                                iv_left_funtion.setVisibility(View.VISIBLE);
                                myHtmlView.loadUrl("file:///android_asset/InvitationCode/" + "verify_code.html");
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_bar_title.setText("我的邀请码");
                                iv_left_funtion.setVisibility(View.VISIBLE);
                                myHtmlView.loadUrl("file:///android_asset/InvitationCode/" + "create_code.html");
                            }
                        });
                    }
                    break;
            }
        }
        // Pages reach these methods as window.android.<name>, and only methods marked
        // @JavascriptInterface are visible. WebView calls them on its own background thread, not
        // the main thread.
        myHtmlView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public String getInvitationCode() {
                // Returns the InvitationCode extra captured when initView ran, which may be null.
                return code;
            }

            @JavascriptInterface
            public void copyCode() {
                //复制邀请码到剪贴板
                ClipData mClipData = ClipData.newPlainText("InvitationCode", code);
                // Puts the captured extra on the clipboard as plain text under the label
                // "InvitationCode", then confirms with a toast.
                ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                mClipboardManager.setPrimaryClip(mClipData);
                showToast("邀请码复制成功！");
            }

            // The parameter shadows the captured extra, so this validates the text the user typed.
            // An empty value only shows a toast and sends no request.
            @JavascriptInterface
            public void verifyInvitationCode(String code) {
                Utils.print("用户输入的校验-邀请码->" + code);
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入邀请码");
                    return;
                }
                verifyInvitationCodeReq(code);

            }

            // Reads the first eight characters of questionTime as year, month and day; for example
            // "12345678xx" becomes "1234-56-78". The "----:--:--" fallback is returned only when
            // there are no extras at all.
            @JavascriptInterface
            public String submitTime() {
                Bundle bundle = getIntent().getExtras();
                String s = "----:--:--";
                if (bundle != null) {
                    String questionTime = bundle.getString("questionTime");
                    s = questionTime.substring(0, 4) + "-" +
                            questionTime.substring(4, 6) + "-" +
                            questionTime.substring(6, 8);
                    Utils.print("问题提交时间->" + s);
                }
                return s;
            }

            // Reads the same questionTime as submitTime, so both methods return the same formatted
            // value.
            @JavascriptInterface
            public String happenTime() {
                Bundle bundle = getIntent().getExtras();
                String s = "----:--:--";
                if (bundle != null) {
                    String questionTime = bundle.getString("questionTime");
                    s = questionTime.substring(0, 4) + "-" +
                            questionTime.substring(4, 6) + "-" +
                            questionTime.substring(6, 8);
                    Utils.print("问题发生时间->" + s);
                }
                return s;
            }

            // Maps the two-digit type codes 01–07 and 09 to labels. Code 08, any unknown code, a
            // missing type or missing extras all yield a single space.
            @JavascriptInterface
            public String decriptionType() {
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    String questionType = bundle.getString("questionType");
                    Utils.print("问题类型->" + questionType);
                    if ("01".equals(questionType)) {
                        return "总是闪退";
                    } else if ("02".equals(questionType)) {
                        return "已扣费无法过闸";
                    } else if ("03".equals(questionType)) {
                        return "总是提示错误";
                    } else if ("04".equals(questionType)) {
                        return "业务开通问题";
                    } else if ("05".equals(questionType)) {
                        return "刷人脸或二维码问题";
                    } else if ("06".equals(questionType)) {
                        return "人脸照片问题";
                    } else if ("07".equals(questionType)) {
                        return "扣费异常问题";
                    } else if ("09".equals(questionType)) {
                        return "其他";
                    } else {
                        return " ";
                    }
                } else {
                    return " ";
                }
            }

            // Falls back to the placeholder when the description is missing or empty, and logs the
            // value only when it is present.
            @JavascriptInterface
            public String decription() {
                Bundle bundle = getIntent().getExtras();
                String s = "暂无描述";
                if (bundle != null) {
                    s = bundle.getString("description");
                    if (TextUtils.isEmpty(s)) {
                        s = "暂无描述";
                    } else {
                        Utils.print("问题描述->" + s);
                    }
                }
                return s;
            }

            // Same fallback rule as decription, applied to the reply field.
            @JavascriptInterface
            public String decriptionReply() {
                Bundle bundle = getIntent().getExtras();
                String s = "暂无回复";
                if (bundle != null) {
                    s = bundle.getString("reply");
                    if (TextUtils.isEmpty(s)) {
                        s = "暂无回复";
                    } else {
                        Utils.print("问题回复->" + s);
                    }
                }
                return s;
            }

            // Joins localPath and picFtpUrl with a separator, so "a/b.jpg" becomes localPath +
            // "/a/b.jpg", the file the SFTP task writes. It returns an empty string when there is
            // no picture.
            @JavascriptInterface
            public String picPath() {
                Bundle bundle = getIntent().getExtras();
                String s = "";
                if (bundle != null) {
                    String picFtpUrl = bundle.getString("picFtpUrl");
                    if (!TextUtils.isEmpty(picFtpUrl)) {
                        s = localPath + File.separator + picFtpUrl;
                        Utils.print("图片路径->" + s);
                    }
                }
                return s;
            }
        }, "android");  //这个"android"是与js交互的载体名称，在web中用此来识别是Android调用
    }


    /**
     * 邀请码：（校验）
     *
     * @param code 邀请码
     */
    private void verifyInvitationCodeReq(String code) {
        // Builds the request from the typed code and the customer id held by PCIEntrances.
        VerifyInvitationCodeReq verifyInvitationCodeReq = new VerifyInvitationCodeReq();
        verifyInvitationCodeReq.InvitationNo = code;
        verifyInvitationCodeReq.customerId = PCIEntrances.getInstance().getCustomerId();
        // Only entrance types 0 and 1 fill productNo and activitycode; any other type leaves both
        // unassigned.
        int entrance = PCIEntrances.getInstance().getEntrancesType();
        switch (entrance) {
            case 0:
                verifyInvitationCodeReq.productNo = "0";
                verifyInvitationCodeReq.activitycode = "001";
                break;
            case 1:
                verifyInvitationCodeReq.productNo = "1";
                verifyInvitationCodeReq.activitycode = "002";
                break;
            default:
                break;
        }
        // Each callback below must post STOP_LOADING so that this indicator is closed.
        showLoading("校验邀请码");
        NetRequestUtils.callNetRequestPost(verifyInvitationCodeReq.getJsonParams(), this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {

                message = new Message();
                // Loading is stopped before the response is parsed, so the indicator closes
                // whichever branch follows.
                handler.sendEmptyMessage(STOP_LOADING);

                VerifyInvitationCodeResp respInfo = mGson.fromJson(result, VerifyInvitationCodeResp.class);
                VerifyInvitationCodeResp.ResponseDetailBean resp_detail = respInfo.getResponse_detail();
                String resp_code = respInfo.getResp_code();
                String resp_msg = respInfo.getResp_msg();

                // Only "000000" counts as a pass and goes straight to applyCard; any other code
                // shows resp_msg in a dialog.
                if ("000000".equals(resp_code)) {
                    //校验通过，申请云卡
                    applyCard();
                } else {
                    message = new Message();
                    message.what = SHOW_DIALOG;
                    message.obj = resp_msg;
                    handler.sendMessage(message);//向Handler发送消息
                }
            }

            @Override
            public void error(String resp_code, String error) {
                Utils.print("校验激活码-失败->" + error);

                message = new Message();
                handler.sendEmptyMessage(STOP_LOADING);
                message = new Message();
                message.what = SHOW_TOAST;
                // Known api codes become fixed messages and any other code shows the raw error
                // text. Errors are shown as a toast, while rejections in success use a dialog.
                if ("api000201".equals(resp_code)) {
                    message.obj = "邀请码生码失败";
                } else if ("api000205".equals(resp_code)) {
                    message.obj = "当前产品活动无对应的邀请码";
                } else if ("api000206".equals(resp_code)) {
                    message.obj = "无效操作请检查";
                } else if ("api000207".equals(resp_code)) {
                    message.obj = "已领取邀请码";
                } else if ("api000208".equals(resp_code)) {
                    message.obj = "邀请码已被领取完";
                } else if ("api000209".equals(resp_code)) {
                    message.obj = "邀请码已失效，请重新获取";
                } else if ("api000210".equals(resp_code)) {
                    message.obj = "邀请码次数已用完，请重新领取";
                } else if ("api000211".equals(resp_code)) {
                    message.obj = "邀请码无效，请重新获取邀请码";
                } else {
                    message.obj = error;
                }

                handler.sendMessage(message);
            }
        });
    }

    /**
     * The listener is set again on every resume; the back button simply finishes the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //设置左侧返回按钮的点击
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Works in two chained steps: applyQrCode opens the account, and its uid feeds
     * getSecCheckQrCodeData, whose success starts FaceGuideActivity. Each error path posts
     * STOP_LOADING and then a SHOW_DIALOG with a prefixed message.
     */
    private void applyCard() {
        cloudCard = CloudCardUtils.getCloudCard(getApplicationContext());
        //回调
        QrcodeOpenCallback qrcodeOpenCallback = new QrcodeOpenCallback() {
            //申请成功
            @Override
            public void onSuccess(RespQrCodeOpenAccount data) {
                // The uid is required by the QR data request below, while the account number is
                // only logged.
                String uid = data.getUid();
                String acc = data.getAccountNo();
                Utils.print("--------------云码开码成功-onSuccess-----------------");
                Utils.print("云卡开码成功返回-uid：" + uid);
                Utils.print("云卡开码成功返回-account：" + acc);

                QrcodeDataCallback downloadCallback = new QrcodeDataCallback() {
                    @Override
                    public void onSuccess(QrCodeData data) {
                        Utils.print("--------------云卡开通成功-onSuccess-----------------");
                        message = new Message();
                        message.what = STOP_LOADING;
                        handler.sendMessage(message);//向Handler发送消息

                        // STOP_LOADING has been queued on the handler just before the next
                        // activity starts.
                        startTargetActivity(FaceGuideActivity.class, null, false);
                    }

                    @Override
                    public void onError(CloudError error, String msg) {
                        // Two separate Messages are sent, so the handler runs them in order: the
                        // indicator stops first, then the failure dialog appears.
                        message = new Message();
                        message.what = STOP_LOADING;
                        handler.sendMessage(message);//向Handler发送消息

                        message = new Message();
                        message.what = SHOW_DIALOG;
                        message.obj = "开通失败：" + msg;
                        handler.sendMessage(message);//向Handler发送消息
                    }

                    @Override
                    public void onFinished() {
                    }
                };
                //开码成功后获取二维码数据
                cloudCard.getSecCheckQrCodeData("000D", PCIEntrances.getInstance().getEmpPhoneNo(),
                        uid, PCIEntrances.getInstance().getCustomerId(), downloadCallback);
            }

            //开通失败
            @Override
            public void onError(CloudError error, String msg) {

                // The SDK's message text is prefixed before it is shown in the dialog.
                String errorMsg = "开通云码失败：" + msg;

                message = new Message();
                message.what = STOP_LOADING;
                handler.sendMessage(message);//向Handler发送消息

                message = new Message();
                message.what = SHOW_DIALOG;
                message.obj = errorMsg;
                handler.sendMessage(message);//向Handler发送消息
            }

            @Override
            public void onFinished() {
            }
        };

        // The customer id comes from PCIEntrances, and the same "000D" literal is passed again
        // later to getSecCheckQrCodeData.
        cloudCard.applyQrCode(PCIEntrances.getInstance().getCustomerId(), "0001", "000D", qrcodeOpenCallback);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy to release its resources along with the
        // activity.
        myHtmlView.destroy();
    }


}
