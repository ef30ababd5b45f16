/*
 * Adds nothing to JsBridgeManager; its constructor passes the activity, handler and callback map
 * straight through.
 */
package com.melrerex.gzmetro.module.Browser.utils;

import android.app.Activity;
import android.os.Handler;

import java.util.Map;

public class PayWayJsBridgeManager extends JsBridgeManager {

    public PayWayJsBridgeManager(Activity context, Handler handler, Map<String, String> callbackMap) {
        super(context, handler, callbackMap);
    }
}
