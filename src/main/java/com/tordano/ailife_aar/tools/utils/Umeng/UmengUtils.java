/*
 * Thin static wrappers that pass sign-in and page-session events to MobclickAgent.
 */
package com.tordano.ailife_aar.tools.utils.Umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计：页面会话与登录帐号。友盟由宿主App初始化（UMConfigure.init），这里只上报。
 */
public class UmengUtils {

    /**
     * 聚合SDK页面使用宿主App的友盟配置，不另行初始化。
     */
    public static void initUmeng() {
    }

    public static void onLogin(String userId) {
        MobclickAgent.onProfileSignIn(userId);
    }

    /**
     * Call this from the page's resume callback and onPauseToActivity from the matching pause
     * callback of the same activity, so each session opens and closes.
     */
    public static void onResumeToActivity(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPauseToActivity(Context context) {
        MobclickAgent.onPause(context);
    }
}
