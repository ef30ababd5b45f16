/*
 * Launches a separate installed app and hands it the logged-in user's id and token. openView is
 * the only public entry point. A logged-out user is sent to LoginActivity. If the other package is
 * installed, an explicit intent starts its splash screen. Otherwise a dialog offers to download
 * the APK through a VIEW intent.
 */
package com.melrerex.gzmetro.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.ApkUtil;
import com.melrerex.gzmetro.util.DialogUtils;
import com.melrerex.gzmetro.util.UserLoginInfoUtil;

public class MetrolPayService {
    private final static String PACKAGE_NAME = "com.synenor.metrolpay";
    private final static String START_ACTIVITY = "com.tordano.metrol.activity.SplashActivity";

    private final static String APK_NAME = "GZMetrolSimple.apk";

    /**
     * The package check is delegated to ApkUtil using PACKAGE_NAME, and its answer decides between
     * launching and showing the download dialog.
     */
    private static boolean hasInstall(Context context) {
        return ApkUtil.isAvilible(context, PACKAGE_NAME);
    }

    /**
     * The context must be an Activity, because the cast before launching throws ClassCastException
     * for any other Context.
     */
    private static void open(Context context) {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(PACKAGE_NAME, START_ACTIVITY));
        String userId = UserLoginInfoUtil.getUserId();
        String token = UserLoginInfoUtil.getUserToken();
        // The id and token are read at launch time and passed as the "userid" and "token" extras
        // for the other app.
        intent.putExtra("userid", userId);
        intent.putExtra("token", token);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Activity) context).startActivityForResult(intent, -1);
    }

    public static void openView(Context context) {
        // Login is checked first, so a logged-out user never sees the launch or the download
        // offer.
        if (!UserLoginInfoUtil.isLogined()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        if (hasInstall(context)) {
            MetrolPayService.open(context);
        } else {
            // The "no" button is labelled as the download action and the "ok" button as cancel,
            // and only the no-button listener does anything.
            new DialogUtils
                    .Builder(context)
                    .setContent("该功能已关闭，本次下载仅用于办理相关退卡手续，是否前往下载安装云卡？")
                    .setTitle(context.getString(R.string.dialog_tips))
                    .setShowNoBtn(true)
                    .setNoStr("下载")
                    .setOkStr("取消")
                    .setNoClickListener(v -> {
                                Intent intent = CommonUtils.newIntent("android.intent.action.VIEW");
                                // The address is a fixed base plus APK_NAME, opened with
                                // ACTION_VIEW so the system's handler fetches the file.
                                intent.setData(Uri.parse("https://appmsg.metro.example/DNSFile/apk/" + MetrolPayService.APK_NAME));
                                context.startActivity(intent);
                            }
                    )
                    .create();
        }
    }


}
