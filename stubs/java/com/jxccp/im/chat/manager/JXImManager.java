/*
 * Stand-in for the JXIM customer-service chat SDK's JXImManager (com.jxccp, not served): there is
 * no chat service here.
 */
package com.jxccp.im.chat.manager;

import android.content.Context;

public class JXImManager {

    private static final JXImManager INSTANCE = new JXImManager();

    public static JXImManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey) {
    }

    public void setDebugMode(boolean debugMode) {
    }
}
