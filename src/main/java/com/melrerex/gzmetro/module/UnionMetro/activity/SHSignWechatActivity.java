/*
 * Shows a web page for the WeChat signing flow: onCreate takes the URL from the intent extra URL
 * and loads it with a fixed Referer header, and the WebViewClient reloads every http or https link
 * with the same header while handing other schemes to the system. The ProgressBar is shown when a
 * link is followed, follows loading progress through the chrome client and hides when a page
 * finishes.
 */
package com.melrerex.gzmetro.module.UnionMetro.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.melrerex.gzmetro.BarBaseActivity;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;

import java.util.HashMap;
import java.util.Map;

public class SHSignWechatActivity extends BarBaseActivity {

    private WebView mWebView;
    private ProgressBar pbLoading;

    private String mUrl;
    public static final String URL = "url";
    public static final String TITLE = "title";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra(URL);
        }
        mWebView = findViewById(R.id.webview);
        pbLoading = findViewById(R.id.pb_loading);
        // Both clients are fields set up when the activity object is built, so they exist here;
        // they use pbLoading, which is assigned just above.
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString("GZMetro");
        mWebView.getSettings().setDomStorageEnabled(true);
        // With no URL extra the WebView stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            Map<String,String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", "https://test-ticket.example");

            mWebView.loadUrl(mUrl,extraHeaders);
        }
    }

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The bar is shown even for an empty url, which returns false and lets the WebView
            // handle it itself.
            pbLoading.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(url)){
                return false;
            }
            // Non-http schemes go to an ACTION_VIEW intent; when no app can take it, returning
            // false leaves the WebView to try the URL.
            if (!url.startsWith("http")) {
                try {
                    Intent intent = CommonUtils.newIntent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            } else {
                // Links are loaded by hand so each request carries the Referer header, and
                // returning true stops the WebView's own load of the same URL.
                Map<String,String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", "https://test-ticket.example");
                view.loadUrl(url,extraHeaders);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pbLoading.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the load, so pages with certificate errors are not shown and
            // onPageFinished decides whether the bar hides.
            handler.cancel();
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            MLog.i("Info", "progress:" + newProgress);
            pbLoading.setProgress(newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    @Override
    protected int getBarViewId() {
        return 0;
    }

    @Override
    protected int backId() {
        return 0;
    }

    @Override
    protected String setTitle() {
        return "微信签约";
    }
}
