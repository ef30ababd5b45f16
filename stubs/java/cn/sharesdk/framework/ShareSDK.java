/*
 * Stand-in for ShareSDK (cn.sharesdk, not served): no share platform is available here.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
