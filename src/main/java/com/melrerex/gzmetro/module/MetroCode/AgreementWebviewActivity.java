/*
 * Shows agreement documents in a WebView and records whether the user accepts them. onCreate first
 * checks MetroPower.isRoot() outside mock mode and, if it reports true, shows a dialog that exits
 * the app. Otherwise it reads the URL, share option and entry flag from the Intent, sets which
 * controls are visible, requests the agreement list and configures the WebView. The fetched list
 * loads its first entry and becomes a row of clickable names in tvAgree that load the other
 * agreements. The entry flag then decides, on agree or disagree, whether to open the main screen
 * or another module, or to return a result code to the caller.
 */
package com.melrerex.gzmetro.module.MetroCode;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.define.Define;
import com.melrerex.gzmetro.define.ModuleUrl;
import com.melrerex.gzmetro.module.Care.activity.CareHelpActivity;
import com.melrerex.gzmetro.module.MetroCode.model.AgreementModel;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.OnWorkSpUtils;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.util.Toast;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.melrerex.gzmetro.util.nohttp.MetroNoResponseListener;
import com.melrerex.gzmetro.util.nohttp.NoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.json.JSONObject;

/**
 * 隐私政策同意
 */

public class AgreementWebviewActivity extends BaseActivity {

    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.ll_agree)
    LinearLayout llAgree;
    @BindView(R.id.btn_agree)
    Button btnAgree;
    @BindView(R.id.btn_refuse)
    Button btnRefuse;
    @BindView(R.id.btn_disagree)
    Button btnDisagree;
    /**
     * Mirrors the checkbox state; only the listener set in ready() updates it.
     */
    private boolean isAccept = false;
    private String mUrl;//webview 链接
    private boolean isShowShare;
    public ImageView mIvShare;
    private TextView mTvTitle;
    /**
     * Entry flag from the Intent. "enter", "new_version", "CareHelpController" and
     * "SmartCSController" each get their own handling. Any other value, including null, takes the
     * default branch.
     */
    private String flag ="";//从什么地方进入


    /**
     * Intent extra key whose value onCreate reads into mUrl.
     */
    public static final String URL = "URL";

    public static final String TITLE = "title";

    public static final int REQUEST_LOGIN = 0x4d6;

    public static final int REQUEST_SHARE = 0x4d7;

    /**
     * Result codes for the caller: 0x4b0, 0x4b1 and 0x4b2 are 1200, 1201 and 1202. Disagree and
     * agree set theirs only on the default flag branch, while tapping tvBack always sets
     * RESULT_BACK.
     */
    public static final int RESULT_DISAGREE = 0x4b0;

    public static final int RESULT_AGREE = 0x4b1;

    public static final int RESULT_BACK = 0x4b2;

    @BindView(R.id.webview) WebView mWebView;
    @BindView(R.id.pb_loading) ProgressBar pbLoading;

    /**
     * Reports load progress to pbLoading and turns page geolocation requests into an allow or deny
     * dialog.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Guards against pbLoading being null, as it is before binding or after unbind.
            if (pbLoading != null) {
                pbLoading.setProgress(newProgress);
            }

        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, android.webkit.JsResult result) {
            return super.onJsAlert(webView, url, message, result);
        }

        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Allow grants access for this origin and deny refuses it. The third argument false
            // keeps WebView from remembering the choice, so the page asks again next time.
            DialogUtils.showTipsDialog(AgreementWebviewActivity.this, "位置信息", "允许获取您的地理位置信息吗？", view -> callback.invoke(origin, true, false),
                    view -> callback.invoke(origin, false, false), true, "允许", "不允许");
        }
    };
    /**
     * Decides for each navigation whether to hand it to another app, drop it, or load it here.
     * Every branch returns true, so the WebView never follows a link on its own.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Shown at each navigation and hidden again in onPageFinished.
            if (pbLoading != null) {
                pbLoading.setVisibility(View.VISIBLE);
            }
            // The ticket-buying callback URL is only logged and consumed.
            if (url.startsWith("gzmetro://call_alipay_buy_ticket")) {
                MLog.i("info", "url.startsWith(Define.GZMETRO_CALLBACK_PREFIX + Define.CALL_ALIPAY_BUY_TICKET)");
                return true;
            } else if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
                return true;
            } else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("smsto:")) {
                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MLog.exception(e);
                }
                return true;
            }  else if (url.contains("jsbridge://")) {
                return true;
            } else if (schemeWhiteList(url)) {
                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                // Remaining URLs, such as ordinary web pages, load into this same WebView with
                // password saving turned off.
                webView.getSettings().setSavePassword(false);
                webView.loadUrl(url);
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (pbLoading != null) {
                pbLoading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load, so such a page is never shown.
            sslErrorHandler.cancel();
        }
    };


    /**
     * Returns true at the first whitelist entry that url starts with; an empty list returns false.
     */
    private boolean schemeWhiteList(String url) {
        for (String scheme : Define.SCHEME_WHITE_LIST) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_webview);

        Intent intent = getIntent();
        // The root check is skipped entirely when Define.IS_MOCK is set. Otherwise a true result
        // shows a non-cancelable dialog whose OK button finishes this activity, sets isExit and
        // exits the app.
        boolean isRoot = !Define.IS_MOCK && MetroPower.isRoot();
        if (isRoot) {
            new DialogUtils.Builder(this).setContent(getString(R.string.dialog_root_tips)).setTitle("").setOutsideCancel(false).setOkClickListener(view -> {
                AgreementWebviewActivity.this.finish();
                isExit = true;
                MetroApp.getAppUtil().absolutelyExit();
            }).create();
            // Returning here leaves every view unconfigured and sends no request while the dialog
            // is up.
            return;
        }
        // getStringExtra yields null when the "flag" extra is absent. The comparisons below put
        // the literal first, so null and "" both fall to the default branch.
        if (intent != null) {
            mUrl = intent.getStringExtra(URL);
            isShowShare = intent.getBooleanExtra("isShowShare",false);
            flag = intent.getStringExtra("flag");
        }

        // Hidden in every entry mode.
        cbAgree.setVisibility(View.GONE);
        boolean hasAgreePrivacy = MetroApp.hasAgreePrivacy();
        // "enter" and "new_version" hide the back link and always show the agree bar, and
        // "new_version" also shows a non-cancelable notice dialog. Other entries show the back
        // link and show the bar only while MetroApp.hasAgreePrivacy() is false.
        if ("enter".equals(flag)) {
            tvBack.setVisibility(View.INVISIBLE);
            llAgree.setVisibility(View.VISIBLE);
        } else if ("new_version".equals(flag)) {
            new DialogUtils.Builder(this).setContent(getResources().getString(R.string.agreement_dialog_content2)).setOutsideCancel(false).create();
            tvBack.setVisibility(View.INVISIBLE);
            llAgree.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
            if (hasAgreePrivacy) {
                llAgree.setVisibility(View.GONE);
            } else {
                llAgree.setVisibility(View.VISIBLE);
            }
        }

        // Back returns RESULT_BACK whatever the flag is.
        tvBack.setOnClickListener(view -> {
                setResult(RESULT_BACK);
                finish();
        });
        LinearLayout llTop = (LinearLayout) findViewById(R.id.ll_top);
        llTop.setVisibility(View.VISIBLE);
        //设置透明状态栏之后,给状态栏占位的View，高度为状态栏高度
        StatusBarUtil.setTranslucentHeight(this,llTop);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        // The agreement request is sent before the WebView clients and settings below are applied.
        // Its success callback checks mWebView before loading.
        getData();
        if (isShowShare) {
            mIvShare.setVisibility(View.VISIBLE);
        }

        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);

        // Replaces the whole user-agent string instead of appending to it.
        mWebView.getSettings().setUserAgentString("GZMetro");
        mWebView.getSettings().setDomStorageEnabled(true);
        //初始化ui
        initData();
        ready();
    }



    /**
     * For "new_version", the back key returns false without calling super. The activity's default
     * back handling then never runs, and the user has to use the on-screen buttons.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && "new_version".equals(flag)){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires the checkbox and the three buttons; called once at the end of onCreate.
     */
    private void ready() {
        // Checking the box turns btnAgree red and enables it; unchecking turns it gray and
        // disables it.
        cbAgree.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isAccept = true;
                btnAgree.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red));
                btnAgree.setEnabled(true);
            } else {
                isAccept = false;
                btnAgree.setBackground(getResources().getDrawable(R.drawable.bkg_arc_gray));
                btnAgree.setEnabled(false);
            }
        });

        // Refuse only asks again. The dialog's no button finishes this activity and exits the app,
        // and its ok button gets no listener here.
        btnRefuse.setOnClickListener(view -> {
            new DialogUtils.Builder(this).setContent(getResources().getString(R.string.agreement_dialog_content))
                    .setOkStr(getResources().getString(R.string.agreement_dialog_agree)).setNoStr(getResources().getString(R.string.agreement_dialog_disagree)).setShowNoBtn(true).setNoClickListener(view1 -> {
                AgreementWebviewActivity.this.finish();
                MetroApp.getAppUtil().absolutelyExit();
            }).create();
        });

        btnAgree.setOnClickListener(view -> {
            // Consent is written to the cache and MetroApp is notified before initSDK runs. The
            // flag then picks the next screen: the main screen for "enter" and "new_version", the
            // care help screen, the chat bot through ModuleUrl, or RESULT_AGREE back to the
            // caller.
            CacheUtil.put("AGREE_PRIVACY__", true);
            MetroApp.setAgreePrivacyChange();
            MetroApp.getAppUtil().initSDK();
            if ("enter".equals(flag)) {
                startActivity(new Intent(AgreementWebviewActivity.this, UIMainActivity.class));
                AgreementWebviewActivity.this.finish();
            } else if("new_version".equals(flag)){
                startActivity(new Intent(AgreementWebviewActivity.this, UIMainActivity.class));
                AgreementWebviewActivity.this.finish();
            } else if ("CareHelpController".equals(flag)) {
                startActivity(new Intent(baseContext, CareHelpActivity.class));
                AgreementWebviewActivity.this.finish();
            } else if ("SmartCSController".equals(flag)) {
                ModuleUrl.enterChatBot(this);
                this.finish();
            } else {
                setResult(RESULT_AGREE);
                this.finish();
            }
        });

        btnDisagree.setOnClickListener(view -> {
            // In the "enter" and "new_version" modes, declining logs out, stores
            // "hand_off_AGREE_PRIVACY__" as true in OnWorkSpUtils and still opens the main screen.
            // Elsewhere it only returns RESULT_DISAGREE.
            if ("enter".equals(flag)) {
                Intent intent = new Intent(AgreementWebviewActivity.this, UIMainActivity.class);
                MetroApp.getAppUtil().logout();
                OnWorkSpUtils.put("hand_off_AGREE_PRIVACY__", true);
                startActivity(intent);
                AgreementWebviewActivity.this.finish();
            } else if ("new_version".equals(flag)) {
                Intent intent = new Intent(AgreementWebviewActivity.this, UIMainActivity.class);
                MetroApp.getAppUtil().logout();
                OnWorkSpUtils.put("hand_off_AGREE_PRIVACY__", true);
                startActivity(intent);
                AgreementWebviewActivity.this.finish();
            } else {
                setResult(RESULT_DISAGREE);
                AgreementWebviewActivity.this.finish();
            }
        });
    }

    private void initData() {
        mTvTitle.setText(getResources().getString(R.string.home_user_agreement));
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the WebView's own processing in step with the activity lifecycle.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Toast.cancleToast();
    }

    /**
     * Builds a sentence in tvAgree that lists every agreement name, separated by commas, with each
     * name a red clickable span that loads that agreement. It returns early if the activity is
     * already destroyed, as can happen when the network callback in getData arrives after finish.
     */
    private void getClickableSpan(List<AgreementModel> list) {
        if (isDestroyed()) {
            return;
        }
        if (tvAgree == null) {
            tvAgree = (TextView) findViewById(R.id.tv_agree);
        }
        // The text is built inside a global layout listener that is not removed, so it is rebuilt
        // on each layout pass of tvAgree.
        tvAgree.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                StringBuilder stringBuilder;
                // The Chinese and English branches differ only in the fixed prefix and suffix, and
                // in the start offset, which equals the prefix length.
                if (MetroApp.getAppUtil().isChinese()) {
                    tvAgree.getPaint().setTextSize(tvAgree.getTextSize());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("请详细阅读");

                    for (int i = 0; i < list.size(); i++) {
                        if(i==0) {
                            stringBuilder.append(list.get(i).getName());
                        } else{
                            stringBuilder.append(",");
                            stringBuilder.append(list.get(i).getName());
                        }
                    }
                    stringBuilder.append("并确认是否继续使用");
                    SpannableString spannableString = new SpannableString(stringBuilder.toString());
                    // 5 is the length of the prefix "请详细阅读". With names of length 4 and 6, the
                    // spans cover 5 to 9 and then, after the one-character comma, 10 to 16.
                    int start = 5;
                    int end = 0;
                    // Each span ends at start plus the name length, and each later start skips the
                    // comma at the previous end.
                    for (int i = 0; i < list.size(); i++) {
                        AgreementModel agreementModel = list.get(i);
                        if(i==0) {
                            end = start + list.get(0).getName().length();
                        } else {
                            start = end + 1;
                            end = start + list.get(i).getName().length();
                        }
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // Clicking a name makes it the current page: mUrl is updated and
                                // the page is loaded.
                                mUrl = agreementModel.getUrl();
                                mWebView.loadUrl(mUrl);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#b7282c"));    //设置超链接的颜色
                                ds.setUnderlineText(false);     //设置是否出现下划线
                            }
                        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    tvAgree.setText(spannableString);
                } else {
                    tvAgree.getPaint().setTextSize(tvAgree.getTextSize());
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("Please read the ");
                    for (int i = 0; i < list.size(); i++) {
                        if(i==0) {
                            stringBuilder.append(list.get(i).getName());
                        } else{
                            stringBuilder.append(",");
                            stringBuilder.append(list.get(i).getName());
                        }
                    }
                    stringBuilder.append(" and confirm whether to continue to use.");
                    SpannableString spannableString = new SpannableString(stringBuilder.toString());
                    // 16 is the length of "Please read the ", including its trailing space, so the
                    // first name starts right after it.
                    int start = 16;
                    int end = 0;
                    for (int i = 0; i < list.size(); i++) {
                        AgreementModel agreementModel = list.get(i);
                        if(i==0) {
                            end = start + list.get(0).getName().length();
                        } else {
                            start = end + 1;
                            end = start + list.get(i).getName().length();
                        }
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                mUrl = agreementModel.getUrl();
                                mWebView.loadUrl(mUrl);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#b7282c"));    //设置超链接的颜色
                                ds.setUnderlineText(false);     //设置是否出现下划线
                            }
                        }, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }

                    tvAgree.setText(spannableString);
                }

                // LinkMovementMethod makes the ClickableSpans respond to taps, and the transparent
                // highlight hides the selection color on tap.
                tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
                tvAgree.setHighlightColor(Color.TRANSPARENT);
            }
        });
    }

    /**
     * Requests the agreement list for the app's current language code. On success it caches each
     * agreement's version, loads the first agreement into the WebView and builds the clickable
     * name list.
     */
    private void getData() {
        String url = ApiService.URL_AGREEMENT_LIST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("language",MetroApp.getAppUtil().getLanguageCode());
        NoUtils.Builder builder = new NoUtils.Builder();
        builder.send(url, params, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String response) {
                super.onSucceed(what, response);
                // The response body is parsed as a JSON array of AgreementModel.
                List<AgreementModel> list = new Gson().fromJson(response, new TypeToken<List<AgreementModel>>() {}.getType());
                // An empty list skips this screen and opens the main screen instead.
                if (list.size() > 0) {
                    for (AgreementModel agreement : list) {
                        // The key is the list URL constant followed by the agreement name, so a
                        // repeated name overwrites the earlier version.
                        CacheUtil.put(ApiService.URL_AGREEMENT_LIST_URL + agreement.getName(), agreement.getVersion());
                    }
                    mUrl = list.get(0).getUrl();
                    if (mWebView != null) {
                        mWebView.loadUrl(mUrl);
                    }
                    getClickableSpan(list);
                } else {
                    Intent intent = new Intent(AgreementWebviewActivity.this, UIMainActivity.class);
                    startActivity(intent);
                    AgreementWebviewActivity.this.finish();
                }
            }
        });
    }

}
