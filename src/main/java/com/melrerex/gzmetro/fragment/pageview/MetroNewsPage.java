/*
 * Shows a news page that embeds a web view through AgentWeb and loads one fixed H5 address into
 * it. The constructor builds the layout first and then creates the web view inside the container
 * that layout provides. The WebViewClient keeps ordinary links inside the page and hands package
 * downloads and mail, map, phone and SMS links to other apps. The WebChromeClient logs load
 * progress and asks the user before a page gets the location. The host's lifecycle calls pass on
 * to the WebView, and initData reloads the current page.
 */
package com.melrerex.gzmetro.fragment.pageview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.fragment.pageview.basepage.BasePager;
import com.melrerex.gzmetro.module.Browser.utils.BrowserManager;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.tabGroup.UIMainActivity;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.StatusBarUtil;
import com.melrerex.gzmetro.widget.WebLayout;
import com.just.library.AgentWeb.AgentWeb;
import com.just.library.AgentWeb.AgentWebSettings;
import com.just.library.AgentWeb.WebDefaultSettingsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 地铁新闻
 */

public class MetroNewsPage extends BasePager {
    private AgentWeb mAgentWeb;
    private Map<String, String> callbackMap = new HashMap<>();

    private TextView pageTitle;//页面标题
    private LinearLayout webContent;//网页容器

    /**
     * Decides where each clicked link goes: installers and special schemes leave the page, and
     * everything else loads here.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.endsWith(".apk")) {
                Uri uri = Uri.parse(url);
                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                intent.setData(uri);
                mActivity.startActivity(intent);
                return true;
            }
            // The WebView cannot open these schemes, so they go to an external app; if no app
            // handles the scheme, the link is ignored.
            if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:") || url.startsWith("smsto:")) {
                Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    MLog.i("Info", "no app for link: " + url);
                }
                return true;
            }
            // Other links stay in this WebView with password saving off; returning true tells the
            // WebView the load has already been handled.
            view.getSettings().setSavePassword(false);
            view.loadUrl(url);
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
            // Any certificate error cancels the load, so a page with a bad certificate is not
            // shown.
            handler.cancel();
        }

    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is only logged; the visible bar comes from the default indicator set up in
            // onLoad.
            MLog.i("Info", "progress:" + newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Allow grants the page's origin location access and the other button denies it;
            // because retain is false, the choice is not remembered and the page can ask again.
            DialogUtils.showTipsDialog(uiMainActivity, "位置信息", "允许获取您的地理位置信息吗？",
                    v -> callback.invoke(origin, true, false),
                    v -> callback.invoke(origin, false, false), true, "允许", "不允许");
        }

    };

    /**
     * The cast in the constructor means this page only works when the host activity is a
     * UIMainActivity, otherwise construction throws ClassCastException.
     */
    private final UIMainActivity uiMainActivity;

    public MetroNewsPage(Activity activity) {
        super(activity);
        uiMainActivity = (UIMainActivity) mActivity;

        // initDetailView must run before onLoad, because onLoad attaches the web view to
        // webContent, which is only assigned here.
        initDetailView();
        onLoad();
    }

    public void initDetailView() {
        // Clearing the root first means a second call replaces the layout instead of stacking
        // another copy.
        mRootView.removeAllViews();
        View view = View.inflate(mActivity, R.layout.metro_news_page, null);

        LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_top);
        StatusBarUtil.setTranslucentHeight(uiMainActivity, layout);

        pageTitle = (TextView) view.findViewById(R.id.metro_news_page_title);
        webContent = (LinearLayout) view.findViewById(R.id.metro_news_page_web_content);

        // -1 for both sizes is MATCH_PARENT, so the inflated layout fills the root view.
        mRootView.addView(view, new LinearLayout.LayoutParams(-1, -1));

        // The title follows the app language: English when the app is not set to Chinese, Chinese
        // otherwise.
        if (!MetroApp.getAppUtil().isChinese()) {
            pageTitle.setText("Light Life");
        } else {
            pageTitle.setText("吃喝玩乐");
        }
    }

    public AgentWebSettings getSettings() {
        return WebDefaultSettingsManager.getInstance();
    }

    @Override
    public void initData() {
        // mAgentWeb is null until onLoad has run, so the check stops a reload before the web view
        // exists.
        if (mAgentWeb != null) {
            mAgentWeb.getLoader().reload();
        }
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().onResume();
        }
    }

    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebCreator().get().onPause();
        }
    }

    public void onLoad() {
        // Builds the web view inside webContent at full size, with the clients above and a
        // progress indicator.
        mAgentWeb = AgentWeb.with(uiMainActivity)
                .setAgentWebParent(webContent, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setWebViewClient(mWebViewClient)
                .setWebChromeClient(mWebChromeClient)
                .setWebLayout(new WebLayout(uiMainActivity))
                .setSecutityType(AgentWeb.SecurityType.default_check)
                .createAgentWeb()
                .ready()
                .go("");

        new BrowserManager(mActivity, mAgentWeb);
        // DOM storage is turned on after the web view is created and before the H5 address loads,
        // so the page can use local and session storage from its first load.
        mAgentWeb.getWebCreator().get().getSettings().setDomStorageEnabled(true);
        mAgentWeb.getLoader().loadUrl(ApiService.H5_LIGHT_LIVE);
    }

}
