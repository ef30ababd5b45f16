package com.melrerex.gzmetro.util;

/**
 * Device and version facts; the same values as VirtualNativeUtils.
 */
public class NativeUtils {

    public static String getAndroidID() {
        return VirtualNativeUtils.getAndroidID();
    }

    public static String getVersionName() {
        return VirtualNativeUtils.getVersionName();
    }
}
