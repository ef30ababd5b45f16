/*
 * Shows the agreement documents in an embedded web view and records whether the user agrees, with
 * the outcome set by the flag extra. onCreate reads URL, isShowShare and flag from the intent. It
 * then takes one of three paths: it forwards them to AgreementWebviewActivity when
 * Define.IS_AGREEMENT_WEBVIEW is set, it stops at a blocking dialog when MetroPower.isRoot() is
 * true outside mock mode, or it builds the page. getData fetches the agreement list, caches each
 * version, loads the first URL and passes the list to getClickableSpan, which turns each name into
 * a link that reloads the web view. ready wires the buttons: agreeing stores AGREE_PRIVACY__ and
 * initialises the SDK before it navigates or returns RESULT_AGREE.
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
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.BrowserActivity;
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
import com.melrerex.gzmetro.widget.WebLayout;
import com.just.library.AgentWeb.AgentWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaviro.secluded.MetroPower;

import org.json.JSONObject;

public class AgreementActivity extends BaseActivity {

    public static final String URL = "URL";
    public static final String TITLE = "title";
    /**
     * Result codes set just before finish, so a caller that used startActivityForResult can tell
     * disagree, agree and plain back apart.
     */
    public static final int RESULT_DISAGREE = 1200;
    public static final int RESULT_AGREE = 1201;
    public static final int RESULT_BACK = 1202;
    public static final int REQUEST_LOGIN = 1238;
    public static final int REQUEST_SHARE = 1239;

    private LinearLayout webContainer;
    /**
     * Mirrors the checkbox; only the checkbox listener in ready sets it.
     */
    private boolean isAccept = false;
    /**
     * Starts as the URL extra, is replaced by the first fetched agreement's URL, and is replaced
     * again by each link click.
     */
    private String mUrl;
    @BindView(R.id.tv_agree)
    TextView tvAgree;
    @BindView(R.id.cb_agree)
    CheckBox cbAgree;
    @BindView(R.id.btn_agree)
    Button btnAgree;
    @BindView(R.id.btn_disagree)
    Button btnDisagree;
    @BindView(R.id.btn_refuse)
    Button btnRefuse;
    @BindView(R.id.ll_agree)
    LinearLayout llAgree;
    @BindView(R.id.tv_back)
    TextView tvBack;
    /**
     * Picks the layout and the agree/disagree outcome. The handled values are enter, new_version,
     * CareHelpController and SmartCSController; any other value, including a null extra, takes the
     * default result path.
     */
    private String flag = "";
    private boolean isShowShare = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(URL);
            isShowShare = intent.getBooleanExtra("isShowShare", false);
            flag = intent.getStringExtra("flag");
        }
        // With the alternate screen configured, the extras are copied over, an empty URL or flag
        // is left out, and this activity finishes before it sets any content view.
        if (Define.IS_AGREEMENT_WEBVIEW){
            Intent intentWeb = new Intent(AgreementActivity.this, AgreementWebviewActivity.class);
            if (!TextUtils.isEmpty(mUrl)) {
                intentWeb.putExtra(URL, mUrl);
            }
            intentWeb.putExtra("isShowShare", isShowShare);
            if (!TextUtils.isEmpty(flag)) {
                intentWeb.putExtra("flag", flag);
            }
            startActivity(intentWeb);
            finish();
            // finish() does not end onCreate; without this return, the layout, the network request
            // and the web setup below would still run.
            return;
        }

        setContentView(R.layout.activity_agreement);
        // The dialog cannot be closed by tapping outside it, and its OK button finishes the
        // activity and exits the app. The return skips all view and web setup, so mAgentWeb stays
        // null.
        if (!Define.IS_MOCK && MetroPower.isRoot()) {
            new DialogUtils.Builder(this)
                    .setContent(getString(R.string.dialog_root_tips))
                    .setTitle("")
                    .setOutsideCancel(false)
                    .setOkClickListener((v) -> {
                        finish();
                        isExit = true;
                        MetroApp.getAppUtil().absolutelyExit();
                    })
                    .create();
            return;
        }

        // The checkbox is hidden for every flag, so on this screen the agree button is not gated
        // by it.
        cbAgree.setVisibility(View.GONE);
        boolean agree = MetroApp.hasAgreePrivacy();
        // enter and new_version hide the back link and force the agree bar to show. Other flags
        // show the back link, and show the agree bar only while privacy has not been accepted.
        if ("enter".equals(flag)) {
            tvBack.setVisibility(View.INVISIBLE);
            llAgree.setVisibility(View.VISIBLE);
        } else if ("new_version".equals(flag)) {
            // new_version also shows a notice that an outside tap does not dismiss; onKeyDown
            // blocks the back key for the same flag.
            new DialogUtils.Builder(this)
                    .setContent(getResources().getString(R.string.agreement_dialog_content2))
                    .setOutsideCancel(false).create();
            tvBack.setVisibility(View.INVISIBLE);
            llAgree.setVisibility(View.VISIBLE);
        } else {
            tvBack.setVisibility(View.VISIBLE);
            if (agree) {
                llAgree.setVisibility(View.GONE);
            } else {
                llAgree.setVisibility(View.VISIBLE);
            }
        }

        // Back only returns RESULT_BACK; it leaves the stored privacy choice unchanged.
        tvBack.setOnClickListener(v -> {
            setResult(RESULT_BACK);
            finish();
        });

        LinearLayout tvTitle = findViewById(R.id.ll_top);
        tvTitle.setVisibility(View.VISIBLE);
        StatusBarUtil.setTranslucentHeight(this, tvTitle);

        webContainer = findViewById(R.id.web_container);
        mTvTitle = findViewById(R.id.tv_title);
        mIvShare = findViewById(R.id.iv_share);

        // Sends the agreement list request. Its success callback loads into mAgentWeb, which is
        // assigned below.
        getData();
        if (isShowShare) {
            mIvShare.setVisibility(View.VISIBLE);
        }

        // Builds the web view to fill webContainer (-1 is MATCH_PARENT) with the two client
        // objects defined below. It starts on an empty URL until getData supplies the real one.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setSecutityType(AgentWeb.SecurityType.default_check)
                .setWebLayout(new WebLayout(this))
                .createAgentWeb()
                .ready()
                .go("");
        // Applied after creation: the app's shared user agent, DOM storage for page scripts, and
        // the default cache mode.
        mAgentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(BrowserActivity.getWebviewUserAgent(this));
        mAgentWeb.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        mAgentWeb.getAgentWebSettings().getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // initData sets the title, and ready then attaches the button listeners.
        initData();
        ready();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For new_version the back key is swallowed, so the user has to pick agree or disagree.
        if (keyCode == KeyEvent.KEYCODE_BACK && "new_version".equals(flag)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ready() {
        // Checking enables the agree button on a red background; unchecking disables it and turns
        // it gray.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isAccept = true;
                btnAgree.setBackground(getResources().getDrawable(R.drawable.bkg_arc_red));
                btnAgree.setEnabled(true);
            } else {
                isAccept = false;
                btnAgree.setBackground(getResources().getDrawable(R.drawable.bkg_arc_gray));
                btnAgree.setEnabled(false);
            }
        });
        // Refuse asks again. Only a No listener is set here, and it finishes the activity and
        // exits the whole app.
        btnRefuse.setOnClickListener(v -> {
            new DialogUtils.Builder(this)
                    .setContent(getResources().getString(R.string.agreement_dialog_content))
                    .setOkStr(getResources().getString(R.string.agreement_dialog_agree))
                    .setNoStr(getResources().getString(R.string.agreement_dialog_disagree))
                    .setShowNoBtn(true)
                    .setNoClickListener(v1 -> {
                        finish();
                        MetroApp.getAppUtil().absolutelyExit();
                    })
                    .create();
        });
        btnAgree.setOnClickListener(v -> {
            // Stores acceptance, reports the change to the app and initialises the SDK, all before
            // any navigation happens.
            CacheUtil.put("AGREE_PRIVACY__", true);
            MetroApp.setAgreePrivacyChange();
            MetroApp.getAppUtil().initSDK();
            // enter and new_version open the main screen, and the two controller flags open their
            // target feature. Any other flag hands RESULT_AGREE back to the caller.
            if ("enter".equals(flag)) {
                Intent intent = new Intent(this, UIMainActivity.class);
                startActivity(intent);
                finish();
            } else if ("new_version".equals(flag)) {
                Intent intent = new Intent(this, UIMainActivity.class);
                startActivity(intent);
                finish();
            } else if ("CareHelpController".equals(flag)) {
                Intent intent = new Intent(baseContext, CareHelpActivity.class);
                startActivity(intent);
                finish();
            } else if ("SmartCSController".equals(flag)) {
                ModuleUrl.enterChatBot(this);
                finish();
            } else {
                setResult(RESULT_AGREE);
                finish();
            }
        });
        btnDisagree.setOnClickListener(v -> {
            // For enter and new_version, disagreeing logs the user out, stores the hand-off flag
            // and still opens the main screen. Other flags just return RESULT_DISAGREE.
            if ("enter".equals(flag) || "new_version".equals(flag)) {
                Intent intent = new Intent(this, UIMainActivity.class);
                MetroApp.getAppUtil().logout();
                OnWorkSpUtils.put("hand_off_AGREE_PRIVACY__", true);
                startActivity(intent);
                finish();
            } else {
                setResult(RESULT_DISAGREE);
                finish();
            }
        });
    }

    private void initData() {
        mTvTitle.setText(getResources().getString(R.string.home_user_agreement));
    }

    protected AgentWeb mAgentWeb;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the underlying WebView along with the activity. The null check covers
        // the early returns in onCreate, where the web view is never built.
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Likewise skips web teardown when onCreate returned early.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        Toast.cancleToast();
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            MLog.empty();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Each location request asks the user. The choice is passed on with retain set to
            // false, so the page is asked again next time.
            DialogUtils.showTipsDialog(AgreementActivity.this, "位置信息", "允许获取您的地理位置信息吗？",
                    v -> callback.invoke(origin, true, false),
                    v -> callback.invoke(origin, false, false),
                    true, "允许", "不允许");
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This callback prefix is only logged and never loaded; the final return true keeps
            // the web view on its current page.
            if (url.startsWith("gzmetro://call_alipay_buy_ticket")) {
                MLog.i("info", "url.startsWith(Define.GZMETRO_CALLBACK_PREFIX + Define.CALL_ALIPAY_BUY_TICKET)");
            } else {
                // Links ending in .apk are handed to the system with ACTION_VIEW instead of
                // loading in the page.
                if (url.endsWith(".apk")) {
                    Uri uri = Uri.parse(url);
                    Intent intent = CommonUtils.newIntent("android.intent.action.VIEW");
                    intent.setData(uri);
                    startActivity(intent);
                    return true;
                }
                // Mail, map, phone and SMS links open outside the app; if no app handles them, the
                // exception is logged and the page stays where it is.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("smsto:")) {
                    Intent intent = CommonUtils.newIntent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        MLog.exception(e);
                    }
                    return true;
                }
                if (url.contains("jsbridge://")) {
                    return true;
                }
                // URLs starting with a scheme listed in Define.SCHEME_WHITE_LIST open in an
                // external app.
                if (schemeWhiteList(url)) {
                    Intent intent = CommonUtils.newIntent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Any other URL loads in this same web view, and returning true stops the default
                // handling from loading it a second time.
                view.getSettings().setSavePassword(false);
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load rather than letting it continue.
            handler.cancel();
        }
    };

    /**
     * Plain prefix match over the list: it returns true at the first hit, and false when nothing
     * matches or the list is empty.
     */
    private boolean schemeWhiteList(String url) {
        for (String scheme : Define.SCHEME_WHITE_LIST) {
            if (url.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }

    private TextView mTvTitle;
    public ImageView mIvShare;

    private void getClickableSpan(List<AgreementModel> data) {
        // The response can arrive after the activity is gone; in that case nothing is built.
        if (isDestroyed()){
            return;
        }
        // Looks tvAgree up by id when the bound field is null.
        if (tvAgree == null){
            tvAgree = findViewById(R.id.tv_agree);
        }
        ViewTreeObserver vto2 = tvAgree.getViewTreeObserver();

        // The listener stays registered, so the text and its spans are rebuilt on every global
        // layout pass, not just once.
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SpannableString spannableString = null;
                int start1 = 0;
                int end1 = 0;
                // isChinese picks the prompt language. Both branches build prefix + names joined
                // by commas + suffix, and take span offsets from the prefix length.
                if (MetroApp.getAppUtil().isChinese()) {
                    tvAgree.getPaint().setTextSize(tvAgree.getTextSize());
                    StringBuilder builder = new StringBuilder("请详细阅读");
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0) {
                            builder.append(data.get(i).getName());
                        } else {
                            builder.append(",").append(data.get(i).getName());
                        }
                    }
                    builder.append("并确认是否继续使用");
                    spannableString = new SpannableString(builder.toString());

                    // spans start after the leading prompt text
                    start1 = 5;
                    // Worked offsets: names of length 4 and 6 give spans [5,9) and [10,16), with
                    // the comma at 9. The start must equal the prefix length, or every link
                    // shifts.
                    for (int i = 0; i < data.size(); i++) {
                        AgreementModel bean = data.get(i);
                        if (i == 0) {
                            end1 = start1 + data.get(0).getName().length();
                        } else {
                            start1 = end1 + 1;
                            end1 = start1 + data.get(i).getName().length();
                        }
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // A click stores the name's URL in mUrl and loads it into the same
                                // web view.
                                mUrl = bean.getUrl();
                                mAgentWeb.getLoader().loadUrl(mUrl);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#b7282c"));
                                ds.setUnderlineText(false);
                            }
                        }, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tvAgree.setText(spannableString);
                } else {
                    tvAgree.getPaint().setTextSize(tvAgree.getTextSize());
                    StringBuilder builder = new StringBuilder("Please read the ");
                    for (int i = 0; i < data.size(); i++) {
                        if (i == 0) {
                            builder.append(data.get(i).getName());
                        } else {
                            builder.append(",").append(data.get(i).getName());
                        }
                    }
                    builder.append(" and confirm whether to continue to use.");
                    spannableString = new SpannableString(builder.toString());

                    // spans start after the leading prompt text
                    start1 = 16;
                    // With the 16-character prefix "Please read the ", names "Terms" (5) and
                    // "Privacy" (7) give spans [16,21) and [22,29), with the comma at 21.
                    for (int i = 0; i < data.size(); i++) {
                        AgreementModel bean = data.get(i);
                        if (i == 0) {
                            end1 = start1 + data.get(0).getName().length();
                        } else {
                            start1 = end1 + 1;
                            end1 = start1 + data.get(i).getName().length();
                        }
                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                mUrl = bean.getUrl();
                                mAgentWeb.getLoader().loadUrl(mUrl);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#b7282c"));
                                ds.setUnderlineText(false);
                            }
                        }, start1, end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    tvAgree.setText(spannableString);
                }
                // LinkMovementMethod makes the spans respond to taps, and the transparent
                // highlight hides the tap flash.
                tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
                tvAgree.setHighlightColor(Color.TRANSPARENT);
            }
        });

    }

    private void getData() {
        String url = ApiService.URL_AGREEMENT_LIST_URL;
        Map<String, Object> map = new HashMap<>();
        // The only request parameter is the current language code.
        map.put("language", MetroApp.getAppUtil().getLanguageCode());
        new NoUtils.Builder().send(url, map, new MetroNoResponseListener<JSONObject>() {
            @Override
            public void onSucceed(int what, String jsonArray) {
                super.onSucceed(what, jsonArray);
                Gson gson = new Gson();
                // The response body is read as a JSON array of AgreementModel.
                List<AgreementModel> AgreementModels = gson.fromJson(jsonArray, new TypeToken<List<AgreementModel>>() {
                }.getType());
                if (AgreementModels.size() > 0) {
                    for (AgreementModel model : AgreementModels) {
                        // Each version is cached under the list URL plus the agreement name; a
                        // repeated name overwrites the earlier entry.
                        CacheUtil.put(ApiService.URL_AGREEMENT_LIST_URL + model.getName(), model.getVersion());
                    }
                    // The first agreement is the one shown by default.
                    mUrl = AgreementModels.get(0).getUrl();
                    mAgentWeb.getLoader().loadUrl(mUrl);
                    getClickableSpan(AgreementModels);
                }else{
                    // An empty list skips the agreement screen and opens the main screen.
                    Intent intent = new Intent(AgreementActivity.this, UIMainActivity.class);
                    startActivity(intent);
                    AgreementActivity.this.finish();
                }
            }
        });
    }

}
