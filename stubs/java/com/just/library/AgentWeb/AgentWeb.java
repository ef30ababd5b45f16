/*
 * Stand-in for AgentWeb (com.just.library, not served): a working replacement over
 * android.webkit.WebView. The builder puts the WebView (or the given IWebLayout) into the parent
 * with a thin progress line on top, applies the default settings on ready() and loads the url on
 * go(url). The given WebChromeClient still gets its calls; the progress line and the title
 * callback are fed on the way.
 */
package com.just.library.AgentWeb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.just.library.IWebLayout;

public class AgentWeb {

    public enum SecurityType {
        default_check, strict
    }

    private final WebView mWebView;
    private final AgentWebSettings mSettings = WebDefaultSettingsManager.getInstance();

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWebSettings getAgentWebSettings() {
        return mSettings;
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public Loader getLoader() {
        return new Loader();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public AgentWeb clearWebCache() {
        mWebView.clearCache(true);
        return this;
    }

    public class WebCreator {
        public WebView get() {
            return mWebView;
        }
    }

    public class Loader {
        public void loadUrl(String url) {
            mWebView.loadUrl(url);
        }

        public void reload() {
            mWebView.reload();
        }
    }

    public class JsInterfaceHolder {
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            mWebView.addJavascriptInterface(object, name);
            return this;
        }
    }

    /**
     * Only onDestroy is offered here, while AgentWeb's own WebLifeCycle also has onPause and
     * onResume.
     */
    public class WebLifeCycle {
        public void onDestroy() {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    public static class PreAgentWeb {
        private final AgentWeb mAgentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            mAgentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            mAgentWeb.mSettings.toSetting(mAgentWeb.mWebView);
            return this;
        }

        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.mWebView.loadUrl(url);
            }
            return mAgentWeb;
        }
    }

    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private boolean mIndicator;
        private int mIndicatorColor = Color.parseColor("#2483D9");
        private int mIndicatorHeightDp = 2;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private IWebLayout mWebLayout;
        private ChromeClientCallbackManager.ReceivedTitleCallback mTitleCallback;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            mIndicator = true;
            return this;
        }

        public AgentBuilder defaultProgressBarColor() {
            return this;
        }

        public AgentBuilder setIndicatorColorWithHeight(int color, int heightDp) {
            mIndicatorColor = color;
            mIndicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout webLayout) {
            mWebLayout = webLayout;
            return this;
        }

        public AgentBuilder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            mTitleCallback = callback;
            return this;
        }

        /** Unsafe https is refused by the WebView itself either way. */
        public AgentBuilder setSecutityType(SecurityType securityType) {
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            FrameLayout container = new FrameLayout(mActivity);
            WebView webView = mWebLayout == null ? null : mWebLayout.getWeb();
            if (mWebLayout != null) {
                container.addView(mWebLayout.getLayout(), new FrameLayout.LayoutParams(-1, -1));
                if (webView == null) {
                    webView = new WebView(mActivity);
                    mWebLayout.getLayout().addView(webView, new ViewGroup.LayoutParams(-1, -1));
                }
            } else {
                webView = new WebView(mActivity);
                container.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            }
            IndicatorView indicator = null;
            if (mIndicator && mIndicatorHeightDp > 0) {
                indicator = new IndicatorView(mActivity, mIndicatorColor);
                int height = (int) (mIndicatorHeightDp * mActivity.getResources().getDisplayMetrics().density + 0.5f);
                container.addView(indicator, new FrameLayout.LayoutParams(-1, height));
            }
            webView.setWebViewClient(mWebViewClient != null ? mWebViewClient : new WebViewClient());
            webView.setWebChromeClient(new ChromeClient(mWebChromeClient, indicator, mTitleCallback));
            if (mParent != null) {
                mParent.addView(container, mLayoutParams);
            }
            return new PreAgentWeb(new AgentWeb(webView));
        }
    }

    /** A thin line whose length shows the loading progress; hidden once loaded. */
    private static class IndicatorView extends View {
        private final Paint mPaint = new Paint();
        private int mProgress;

        IndicatorView(Context context, int color) {
            super(context);
            mPaint.setColor(color);
            setVisibility(GONE);
        }

        void setProgress(int progress) {
            mProgress = progress;
            setVisibility(progress >= 100 ? GONE : VISIBLE);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
        }
    }

    private static class ChromeClient extends WebChromeClient {
        private final WebChromeClient mDelegate;
        private final IndicatorView mIndicator;
        private final ChromeClientCallbackManager.ReceivedTitleCallback mTitleCallback;

        ChromeClient(WebChromeClient delegate, IndicatorView indicator,
                     ChromeClientCallbackManager.ReceivedTitleCallback titleCallback) {
            mDelegate = delegate != null ? delegate : new WebChromeClient();
            mIndicator = indicator;
            mTitleCallback = titleCallback;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mIndicator != null) {
                mIndicator.setProgress(newProgress);
            }
            mDelegate.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mTitleCallback != null) {
                mTitleCallback.onReceivedTitle(view, title);
            }
            mDelegate.onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mDelegate.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mDelegate.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mDelegate.onJsPrompt(view, url, message, defaultValue, result);
        }

        /**
         * The prompt only goes to the given client, or to a plain WebChromeClient when none is
         * given, and that client answers nothing. AgentWeb's own chrome client handles the
         * geolocation prompt itself.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            mDelegate.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            mDelegate.onPermissionRequest(request);
        }

        /**
         * Here the call only reaches the given client, and a plain WebChromeClient returns false,
         * so no picker opens. AgentWeb's own chrome client opens a file chooser for upload fields
         * by itself.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return mDelegate.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
