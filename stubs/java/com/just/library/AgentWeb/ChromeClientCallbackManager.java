/*
 * Stand-in for AgentWeb's ChromeClientCallbackManager (com.just.library, not served).
 */
package com.just.library.AgentWeb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
