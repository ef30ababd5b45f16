/*
 * Inflates the fragment_twk_web layout once and gives the IWebLayout caller its root and the
 * WebView inside it.
 */
package com.melrerex.gzmetro.widget;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melrerex.gzmetro.R;
import com.just.library.IWebLayout;

public class WebLayout implements IWebLayout {

    private Activity mActivity = null;
    private WebView mWebView = null;
    private final LinearLayout inflate;

    public WebLayout(Activity activity) {
        mActivity = activity;
        // Inflated with no parent, so the root's own layout params are dropped; the cast needs a
        // LinearLayout root.
        inflate = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web, null);
        mWebView = (WebView) inflate.findViewById(R.id.webView);
    }

    @Override
    public @NonNull
    ViewGroup getLayout() {
        return inflate;
    }

    @Override
    public @Nullable
    WebView getWeb() {
        // Null if the layout has no R.id.webView view.
        return mWebView;
    }
}
