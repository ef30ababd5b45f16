/*
 * Tells whether an activity is non-null and not finishing, taking either an Activity or a Context
 * cast to one.
 */
package com.melrerex.gzmetro.util;

import android.app.Activity;
import android.content.Context;

public class ActivityUtil {

    /**
     * 判断 activity 是否存活
     */
    public static boolean isLiving(Activity activity) {
        return !(activity == null || activity.isFinishing());
    }

    public static boolean isLiving(Context context) {
        // A context that is not an Activity makes this cast throw ClassCastException.
        Activity activity = (Activity) context;
        return !(activity == null || activity.isFinishing());
    }
}
