/*
 * Decides whether the device has a usable network. It first confirms that the app's manifest
 * requests ACCESS_NETWORK_STATE by listing its requested permissions, then asks
 * ConnectivityManager for the active network.
 */
package com.evmetix.library.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    /**
     * Builds a comma-terminated list: two requested permissions A and B give "A,B,". Returns an
     * empty string when the package lookup fails or nothing is requested.
     */
    public static String getPermissionData(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        String[] permissions = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            permissions = pi.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (permissions != null) {
            for (String str : permissions) {
                stringBuilder.append(str).append(",");
            }
        }

        return stringBuilder.toString();
    }

    /**
     * 判断网络
     */
    public static boolean detectNetWork(Context context) {

        // This is a substring test on that list; without the declared permission it returns false
        // before any ConnectivityManager call is made.
        if (!getPermissionData(context).contains(Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (cwjManager == null) {
            return false;
        }
        NetworkInfo info = cwjManager.getActiveNetworkInfo();
        // Returns false when there is no active network or it reports not available; only
        // isAvailable is checked, not whether it is connected.
        if (info != null && info.isAvailable()) {
            return true;
        }
        return false;
    }
}
