/*
 * Hosts a WebView screen that shows one of three bundled asset pages, chosen by the "isOpened"
 * intent extra, and exposes an "android" JavaScript bridge whose methods open other screens or
 * start the cloud QR code opening flow. When neither detail page is chosen, the caller's customer
 * id, entrance type, phone, user id and token are first stored in the PCIEntrances singleton,
 * which the later requests read. Network and CloudCard callbacks post messages to the shared
 * handler to stop loading, show a toast, or show an alert that closes the screen. Opening a code
 * takes two chained CloudCard calls, and IdVerificationActivity starts only after both succeed.
 */
package com.tordano.ailife_aar.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.library.CloudCard;
import com.evmetix.library.CloudError;
import com.evmetix.library.callback.QrcodeDataCallback;
import com.evmetix.library.callback.QrcodeOpenCallback;
import com.evmetix.library.model.QrCodeData;
import com.evmetix.library.model.net.RespQrCodeOpenAccount;
import com.tordano.ailife_aar.PCIEntrances;
import com.tordano.ailife_aar.R;
import com.tordano.ailife_aar.arrarage.ArrearageActivity;
import com.tordano.ailife_aar.tools.net.NetRequestLisener;
import com.tordano.ailife_aar.tools.net.NetRequestUtils;
import com.tordano.ailife_aar.tools.net.cloudcard.CloudCardUtils;
import com.tordano.ailife_aar.tools.net.model.IsBelieveList;
import com.tordano.ailife_aar.tools.net.model.invitationCode.QueryInvitationCodeReq;
import com.tordano.ailife_aar.tools.net.model.invitationCode.QueryInvitationCodeResp;
import com.tordano.ailife_aar.tools.utils.DialogManager;
import com.tordano.ailife_aar.tools.utils.Utils;

public class MyWebView extends BaseView {
    public MyWebView() {
        super();
    }

    private WebView myHtmlView;//网页视图
    private String cardCode;
    private String cardType;
    /**
     * Shared by every callback, and reassigned to a fresh Message before each send, because a
     * Message that is already queued cannot be sent again.
     */
    private Message msg;
    /**
     * The "what" codes dispatched in handleMessage; callers must also set obj for SHOW_DIALOG and
     * SHOW_TOAST, since both call obj.toString().
     */
    public final int SHOW_DIALOG = 0;
    public final int STOP_LOADING = 1;
    public final int SHOW_TOAST = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_DIALOG:
                    // The alert's single button dismisses the dialog and then finishes this
                    // activity, so every SHOW_DIALOG ends the screen.
                    DialogManager.showSingleAlert(MyWebView.this, msg.obj.toString(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogManager.dismissDialog(MyWebView.this);
                            finish();
                        }
                    });
                    break;
                case STOP_LOADING:
                    stopLoading();
                    break;
                case SHOW_TOAST:
                    // An empty string yields no toast, so an error callback with empty text shows
                    // nothing.
                    if (!TextUtils.isEmpty(msg.obj.toString()))
                        showToast(msg.obj.toString());
                    break;
            }
        }
    };
    private CloudCard cloudCard;//云卡


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_common_webview);
        initView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {
        // Kept in a field because applyCard and its nested callback both use this instance.
        cloudCard = CloudCardUtils.getCloudCard(getApplicationContext());// 获取云卡实例对象
        myHtmlView = (WebView) findViewById(R.id.common_webview_wv);
        iv_left_funtion = (RelativeLayout) findViewById(R.id.iv_left_funtion);
        tv_bar_title = (TextView) findViewById(R.id.tv_toolbar_title);

        // Passing true also clears the disk cache, not only the in-memory one.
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
        ws.setBuiltInZoomControls(true);
        ws.setLoadWithOverviewMode(true);

        ws.setCacheMode(WebSettings.LOAD_CACHE_ONLY);// 缓存
        ws.setAllowFileAccess(true);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(Environment.getExternalStorageDirectory()
                + "/webView/cache/");
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setBlockNetworkImage(false);

        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置初始放大比例
        myHtmlView.setInitialScale(100);
        // 设置js重定向，本地页面在本WebView中打开，外部网站在浏览器中打开
        myHtmlView.setWebViewClient(new WebViewClient() {
            // Returning true tells the WebView that the app handled the navigation, so every link
            // a page follows goes through loadOwnPageOrOpenBrowser instead of loading here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                loadOwnPageOrOpenBrowser(view, url);
                Utils.print(url);   			//打印url地址看看是否正确
                return true;
            }
        });
        // Defaults to 2 when the extra is missing, which selects the opening branch below; it is
        // final so the bridge methods can capture it.
        final int isOpened = getIntent().getIntExtra("isOpened", 2);
        //供网页js调用的接口
        myHtmlView.addJavascriptInterface(new Object() {

            // Page scripts call these methods as android.name(); they run on the WebView's own
            // thread rather than the UI thread.
            @JavascriptInterface//申请安全证书按钮
            public void applySecurityCard() {
                // The loading indicator stays up until a STOP_LOADING message arrives; applyCard
                // sends one on success and on each of its error paths.
                showLoading("请稍等");
                applyCard();
            }

            @JavascriptInterface
            public void errorToast() {//敬请期待
                showToast("敬请期待");

            }

            // SecondLevelWeb receives the fixed BusinessType 2 here, while goToStatement passes
            // the stored entrance type instead.
            @JavascriptInterface//使用说明与帮助按钮
            public void useAndHelp() {
                Bundle bundle = new Bundle();
                bundle.putInt("BusinessType", 2);
                startTargetActivity(SecondLevelWeb.class, bundle, false);
            }


            @JavascriptInterface//问题与反馈按钮
            public void questionsFeedback() {
                startTargetActivity(FeedbackActivity.class, null, false);
            }

            @JavascriptInterface
            public void supportStation() {
                startTargetActivity(SupportStationActivity.class, null, false);
            }

            // Passes the launch value through so RecordActivity sees the same isOpened this screen
            // was opened with.
            @JavascriptInterface
            public void showRecord() {
                Bundle bundle = new Bundle();
                bundle.putInt("isOpened", isOpened);
                startTargetActivity(RecordActivity.class, bundle, false);
            }

            @JavascriptInterface
            public void doRecharge() {
                // Recharge opens ArrearageActivity only when the screen was launched with isOpened
                // 1; any other value shows the coming-soon toast.
                if (isOpened == 1) {
                    startTargetActivity(ArrearageActivity.class, null, false);
                } else {
                    showToast("敬请期待");
                }
            }

            @JavascriptInterface
            public void goToStatement() {//查看协议
                Bundle bundle = new Bundle();
                bundle.putInt("BusinessType", PCIEntrances.getInstance().getEntrancesType());
                startTargetActivity(SecondLevelWeb.class, bundle, false);
            }

            @JavascriptInterface
            public String getStatementName() {//获取协议名称
                // Entrance type 0 returns the first agreement title; any other value, including
                // unexpected ones, returns the second.
                return  PCIEntrances.getInstance().getEntrancesType()==0?"《智慧快速安检业务开通协议》":"《APM线刷脸乘车业务开通协议》";
            }

        }, "android");
        // Each branch records an opened type in the singleton and then loads its page; since
        // onCreate already runs on the UI thread, runOnUiThread executes the Runnable immediately.
        if (isOpened == 0) {
            PCIEntrances.getInstance().setOpenedType(0);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tv_bar_title.setText("智慧安检");
                    // The back button is shown on both detail pages but hidden on the opening
                    // page.
                    iv_left_funtion.setVisibility(View.VISIBLE);
                    myHtmlView.loadUrl("file:///android_asset/detail/particulars.html");
                }
            });

        } else if (isOpened == 1) {
            PCIEntrances.getInstance().setOpenedType(1);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tv_bar_title.setText("APM");
                    iv_left_funtion.setVisibility(View.VISIBLE);
                    myHtmlView.loadUrl("file:///android_asset/detail/particulars_APM.html");
                }
            });
        } else {//跳转安检业务开通界面
            // Any value other than 0 or 1 is recorded as opened type 3, so the default 2 becomes
            // 3.
            PCIEntrances.getInstance().setOpenedType(3);
            String customerId = getIntent().getStringExtra("customerId");
            int entrances = getIntent().getIntExtra("entrances", 0);
            String phoneNo = getIntent().getStringExtra("phoneNo");
            String userid = getIntent().getStringExtra("userid");
            String token = getIntent().getStringExtra("token");

            // These must be stored before the page can call applySecurityCard, because applyCard
            // reads the customer id and phone number from the singleton.
            PCIEntrances.getInstance().setCustomerId(customerId);
            PCIEntrances.getInstance().setEntrancesType(entrances);
            PCIEntrances.getInstance().setEmpPhoneNo(phoneNo);
            PCIEntrances.getInstance().setUserId(userid);
            PCIEntrances.getInstance().setToken(token);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tv_bar_title.setText("业务开通");
                    iv_left_funtion.setVisibility(View.GONE);
                    myHtmlView.loadUrl("file:///android_asset/model/security_gz_metro.html");
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set in onResume, which runs after onCreate has assigned iv_left_funtion, so the field is
        // never null here.
        iv_left_funtion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Builds the invitation code request from the stored customer id. Entrance 0 sends product "0"
     * with activity "001", entrance 1 sends product "1" with activity "002", and any other
     * entrance leaves both fields unset.
     */
    private void queryInvitationCode(final int entrance, final String operationFlag) {
        QueryInvitationCodeReq queryInvitationCode = new QueryInvitationCodeReq();
        queryInvitationCode.customerId = PCIEntrances.getInstance().getCustomerId();
        queryInvitationCode.operationFlag = operationFlag;
        switch (entrance) {
            case 0:
                queryInvitationCode.productNo = "0";
                queryInvitationCode.activitycode = "001";
                break;
            case 1:
                queryInvitationCode.productNo = "1";
                queryInvitationCode.activitycode = "002";
                break;
            default:
                break;
        }
        NetRequestUtils.callNetRequestPost(queryInvitationCode.getJsonParams(), this, false, new NetRequestLisener() {

            @Override
            public void success(String result) {
                Gson mGson = new Gson();
                // Parses the whole body with Gson and reads the code state from response_detail.
                QueryInvitationCodeResp response = mGson.fromJson(result, QueryInvitationCodeResp.class);
                QueryInvitationCodeResp.ResponseDetailBean returnList = response.getResponse_detail();
                Utils.print("--GenerateYQM--->" + returnList.getGenerateYQM());
                Utils.print("--InvitationNo--->" + returnList.getInvitationNo());
                String generateYQM = returnList.getGenerateYQM();
                returnList.getInvitationNo();
                // When the server reports the literal "generateYQM", the request is repeated for
                // the same entrance with operation flag "01"; any other value shows the
                // coming-soon toast.
                if ("generateYQM".equals(generateYQM)) {//没领取邀请码
                    //自动带参数调用生码接口
                    queryInvitationCode(entrance, "01");
                } else {//当前产品未有对应邀请码
                    showToast("敬请期待");
                }
            }

            @Override
            public void error(String resp_code, String error) {

                // Known error codes are mapped to fixed messages, and any other code falls back to
                // the server's error text; the result is shown as a toast through the handler.
                try {
                    msg = new Message();
                    if ("api000201".equals(resp_code)) {
                        msg.obj = "邀请码生码失败";
                    } else if ("api000205".equals(resp_code)) {
                        msg.obj = "当前产品活动无对应的邀请码";
                    } else if ("api000206".equals(resp_code)) {
                        msg.obj = "无效操作请检查";
                    } else if ("api000207".equals(resp_code)) {
                        msg.obj = "已领取邀请码";
                    } else if ("api000208".equals(resp_code)) {
                        msg.obj = "邀请码已被领取完";
                    } else if ("api000209".equals(resp_code)) {
                        msg.obj = "邀请码已失效，请重新获取";
                    } else if ("api000210".equals(resp_code)) {
                        msg.obj = "邀请码次数已用完，请重新领取";
                    } else if ("api000211".equals(resp_code)) {
                        msg.obj = "邀请码无效，请重新获取邀请码";
                    } else {
                        msg.obj = error;
                    }
                    msg.what = SHOW_TOAST;
                    handler.sendMessage(msg);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * Checks the stored phone number against the server list. A resp_code of "000000" with
     * existFlag "0" stops loading and opens the invitation code page with the placeholder code
     * "---"; any other existFlag goes straight to applyCard.
     */
    private void isBelieveList() {
        IsBelieveList isBelieveList = new IsBelieveList();
        isBelieveList.mobileNo = PCIEntrances.getInstance().getEmpPhoneNo();
        NetRequestUtils.callNetRequestPost(isBelieveList.getJsonParams(), this, false, new NetRequestLisener() {
            @Override
            public void success(String result) {
                Utils.print("白名单是否存在返回：" + result);
                String resp_code = NetRequestUtils.ParseJSON(result, "resp_code");
                String existFlag = NetRequestUtils.ParseJSON(result, "existFlag");//0：不存在
                if ("000000".equals(resp_code)) {
                    if ("0".equals(existFlag)) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isVerifyInvitationCodePage", true);
                        bundle.putString("InvitationCode", "---");
                        startTargetActivity(SecondLevelWeb.class, bundle, true);
                    } else {
                        //调用开码接口
                        applyCard();
                    }
                }
            }

            @Override
            public void error(String resp_code, String error) {
                // Loading is stopped first, then the alert is posted; because the handler
                // processes messages in order, the indicator is gone before the dialog appears.
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                msg = new Message();
                msg.what = SHOW_DIALOG;
                msg.obj = "白名单是否存在返回：" + error;
                handler.sendMessage(msg);
            }
        });

    }

    /**
     * 申请开通云码
     */
    private void applyCard() {
        Utils.print("开码手机号->" + PCIEntrances.getInstance().getEmpPhoneNo());
        final String customerId = PCIEntrances.getInstance().getCustomerId();
        Utils.print("开码用户号->" + customerId);
        // 申请卡号(开卡)
        QrcodeOpenCallback qrcodeOpenCallback = new QrcodeOpenCallback() {


            @Override
            public void onSuccess(RespQrCodeOpenAccount respQrCodeOpenAccount) {
                // The uid returned here becomes the account number for the data download below,
                // and the customer id becomes the card number.
                String uid = respQrCodeOpenAccount.getUid();
                String acc = respQrCodeOpenAccount.getAccountNo();

                Utils.print("--------------云码开码成功-onSuccess-----------------");
                Utils.print("云卡开码成功返回-uid：" + uid);
                Utils.print("云卡开码成功返回-account：" + acc);

                QrcodeDataCallback downloadCallback = new QrcodeDataCallback() {

                    @Override
                    public void onSuccess(QrCodeData qrCodeData) {
                        Utils.print("--------------云卡开通成功-onSuccess-----------------");
                        // Only this inner success path leads to identity verification; both levels
                        // of error end in an alert that closes the screen.
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        startTargetActivity(IdVerificationActivity.class, null, true);
                    }

                    @Override
                    public void onError(CloudError loudError, String s) {
                        msg = new Message();
                        msg.what = STOP_LOADING;
                        handler.sendMessage(msg);
                        msg = new Message();
                        msg.what = SHOW_DIALOG;
                        msg.obj = "开通失败：" + s;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFinished() {

                    }

                };
                // Uses the same product code "000D" that was passed to applyQrCode, so the
                // download matches the account just opened.
                String mCardProduct = "000D";
                String mOpener = PCIEntrances.getInstance().getEmpPhoneNo();
                String mAccountNo = uid;
                String mCardNo = customerId;
                cloudCard.getSecCheckQrCodeData(mCardProduct, mOpener, mAccountNo, mCardNo, downloadCallback);
            }

            @Override
            public void onError(CloudError cloudError, String s) {
                // The error enum's name is joined with the message, for example "TIMEOUT" and "x"
                // give "...TIMEOUT:x", and that text is both printed and shown in the alert.
                String str = "开通云码失败：" + cloudError.name() + ":" + s;
                Utils.print(str);
                msg = new Message();
                msg.what = STOP_LOADING;
                handler.sendMessage(msg);
                msg = new Message();
                msg.what = SHOW_DIALOG;
                msg.obj = str;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinished() {

            }
        };
        // Starts the two-step flow; the download call above runs only inside this callback's
        // onSuccess.
        cloudCard.applyQrCode(customerId, "0001", "000D", qrcodeOpenCallback);// 开卡

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on the first back press and ignores auto-repeat events; it returns false
        // without calling super, for this and every other key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy, so the page is released only as the
        // activity goes away.
        myHtmlView.destroy();
    }


}
