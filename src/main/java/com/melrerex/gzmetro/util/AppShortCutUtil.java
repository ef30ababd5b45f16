/*
 * Sets the app icon's badge by broadcasting BADGE_COUNT_UPDATE with the package name and the
 * launcher activity's class, taken from the package's launch intent.
 */
package com.melrerex.gzmetro.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Unread count on the launcher icon, sent with the common badge broadcast that launchers read.
 */
public class AppShortCutUtil {

    public static void setCount(int count, Context context) {
        if (context == null) {
            return;
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        // Without a launch activity there is no icon to badge, so nothing is sent.
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // Negative counts are sent as 0, so -3 gives 0.
        intent.putExtra("badge_count", Math.max(count, 0));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
