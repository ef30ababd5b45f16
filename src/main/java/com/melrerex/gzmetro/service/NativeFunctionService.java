/*
 * Static helpers that start screens from elsewhere in the app: the metro map, the scanner, login
 * with an optional H5 target, facility lists, Wi-Fi settings and the ride-code help page. Several
 * of them first clear the app-wide from/to stations held by MetroApp.getAppUtil(), so the opened
 * screen starts with no route selected. Methods that take no Context start activities from the
 * application instance, which requires FLAG_ACTIVITY_NEW_TASK.
 */
package com.melrerex.gzmetro.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.activity.LoginActivity;
import com.melrerex.gzmetro.activity.ServiceLineActivity;
import com.melrerex.gzmetro.define.ApiService;
import com.melrerex.gzmetro.module.Scan.activity.ScanMediumActivity;
import com.melrerex.gzmetro.module.StationInfo.activity.LineGraphActivity;
import com.melrerex.gzmetro.util.BrowserUtil;
import com.melrerex.gzmetro.util.MetroLogger;
import com.umeng.analytics.MobclickAgent;

public class NativeFunctionService {

    /**
     * Resets the shared from/to stations, opens LineGraphActivity as type 0 with both update flags
     * off, and then logs the click.
     */
    public static void openRoadMap(Context context) {
        MetroApp.getAppUtil().setFromStation(null);
        MetroApp.getAppUtil().setToStation(null);

        Intent intent = new Intent(context, LineGraphActivity.class);
        intent.putExtra("type", 0);
        // Passes along whether line-graph data is being copied at this moment, read from the
        // shared app util when the method is called.
        intent.putExtra("isCopyDataNow", MetroApp.getAppUtil().isCopyLineGraphDataNow());
        intent.putExtra("needUpdate", false);
        intent.putExtra("needUpdateAfterMap", false);
        context.startActivity(intent);

        MetroLogger.click("MetroMap", "open");
    }

    /**
     * Records the scan in two analytics channels before starting the scanner; its result returns
     * to the caller's onActivityResult with request code 130, which callers must match.
     */
    public static void openScan(Activity activity) {
        MobclickAgent.onEvent(activity, "scan");
        MetroLogger.click("MetroHome", "scan");
        Intent intent = new Intent(activity, ScanMediumActivity.class);
        // CLEAR_TOP reuses an existing ScanMediumActivity in the task and finishes the activities
        // above it, instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 130);
    }

    public static void loginAndGoH5(Context context, String urlPath, String title) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The extras are added only when both title and URL are non-empty; if either is missing,
        // login opens with no H5 target.
        if(!TextUtils.isEmpty(title) && !TextUtils.isEmpty(urlPath)){
            intent.putExtra("title", title);
            intent.putExtra("URL", urlPath);
        }
        context.startActivity(intent);
    }


    /**
     * Opens the service line list of one facility kind (e.g. 卫生间), both names given.
     */
    public static void openServiceLineView(String nameCN, String nameEN) {
        MetroApp.getAppUtil().setFromStation(null);
        MetroApp.getAppUtil().setToStation(null);
        // Started from the application instance rather than an Activity, which is why NEW_TASK is
        // added on the next line.
        Intent intent = new Intent(MetroApp.getAppInstance(), ServiceLineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", 0);
        intent.putExtra("title", nameCN);
        intent.putExtra("title_en", nameEN);
        intent.putExtra("isSearch", false);
        MetroApp.getAppInstance().startActivity(intent);
    }

    public static void openToiletView() {
        // The toilet list is the service line list for the fixed pair "卫生间"/"Toilet".
        openServiceLineView("卫生间", "Toilet");
    }

    /**
     * Opens the phone's Wi-Fi settings, where the metro's network is joined.
     */
    public static void openMetroWifi(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // NEW_TASK lets this call work when the context passed in is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the ride-code help page in the app's browser.
     */
    public static void openQRCodeFAQ(Activity activity) {
        BrowserUtil.checkNetAndOpen(activity, ApiService.H5_NPSCODE_HELP, "乘车码常见问题");
    }

}
