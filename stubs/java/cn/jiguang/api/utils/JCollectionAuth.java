/*
 * Stand-in for the JCore SDK's JCollectionAuth (cn.jiguang, not served; see JPushInterface).
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void enableAutoWakeup(Context context, boolean enable) {
    }
}
