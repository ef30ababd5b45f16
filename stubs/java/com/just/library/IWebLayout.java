/*
 * Stand-in for AgentWeb's IWebLayout (com.just.library, not served): a layout that holds the WebView.
 */
package com.just.library;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {

    ViewGroup getLayout();

    WebView getWeb();
}
