/*
 * Stand-in for AgentWeb's AgentWebSettings (com.just.library, not served).
 */
package com.just.library.AgentWeb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface AgentWebSettings {

    AgentWebSettings toSetting(WebView webView);

    WebSettings getWebSettings();
}
