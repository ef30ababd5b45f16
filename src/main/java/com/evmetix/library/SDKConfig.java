package com.evmetix.library;

/**
 * SDK settings. cardSupported stays false unless the native card library is present and the app
 * turns it on through CloudCard.setIsUsedCard; mode picks the CA organisation in loadCa.
 */
public class SDKConfig {

    public static final String version = "CloudCardSDK";

    public static boolean cardSupported = false;

    public static int mode = 0;
}
