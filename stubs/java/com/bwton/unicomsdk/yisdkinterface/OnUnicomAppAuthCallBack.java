/*
 * Stand-in for the bwton Chongqing (Unicom) ride-code SDK (com.bwton.unicomsdk, not served): asked
 * for the app's authorization.
 */
package com.bwton.unicomsdk.yisdkinterface;

public interface OnUnicomAppAuthCallBack {
    void onAppAuth(String random, String version, String sequence, String userId, String appId,
                   OnUnicomAuthApplyCallBack onUnicomAuthApplyCallBack);
}
