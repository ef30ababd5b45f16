/*
 * Reads device details (Android ID, IP address, brand, model and OS release) and caches each in
 * CacheUtil under a VN_ key, so later calls reuse the stored value. Until MetroApp.hasAgreePrivacy
 * is true, an uncached value is neither read nor cached, and an empty string is returned instead.
 * The IP address is the one value that can be refreshed on demand: syncNative passes "force" to
 * re-read it. Other helpers check for WeChat, detect a Wi-Fi HTTP proxy, step the media volume and
 * compare a device model string with this device.
 */
package com.melrerex.gzmetro.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.cache.CacheUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import net.quaviro.secluded.MetroPower;

public class VirtualNativeUtils {

    /**
     * Cache keys for the device values; an empty cached value counts as missing and is read again.
     */
    private final static String PARAM_ANDROID_ID = "VN_ANDROID_ID";
    private final static String PARAM_IP_ADDRESS = "VN_IP_ADDRESS";
    private final static String PARAM_BRAND = "VN_BRAND";
    private final static String PARAM_MODEL = "VN_MODEL";
    private final static String PARAM_VERSION_RELEASE = "VN_VERSION_RELEASE";

    public static void syncNative() {
        // "force" makes getIPAddress ignore the cached address and read it again.
        getIPAddress("force");
    }

    /**
     * Returns fixed values; nothing here reads them from the installed package.
     */
    public static int getVersionCode(){

        return 635;

    }

    public static String getVersionName(){

        return "6.0.1";
    }

    public static String getAndroidID() {
        String devicesid = CacheUtil.get(PARAM_ANDROID_ID);
        if (TextUtils.isEmpty(devicesid)) {
            // Returns before reading or caching, so the ID is fetched on the first call made after
            // privacy consent.
            if(!MetroApp.hasAgreePrivacy() ){return "";}
            devicesid = Settings.Secure.getString(MetroApp.getAppInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
            CacheUtil.put(PARAM_ANDROID_ID, devicesid);
        }
        MLog.i("lsw_test", "devicesid:" + devicesid);
        return devicesid;
    }

    public static String getIPAddress() {
        return getIPAddress("");
    }

    public static String getIPAddress(String iptype) {
        String ipaddress = CacheUtil.get(PARAM_IP_ADDRESS);
        // Reads the address again when forced or when nothing is cached; any other iptype value
        // uses the cache.
        if ("force".equals(iptype) || TextUtils.isEmpty(ipaddress)) {
            if(!MetroApp.hasAgreePrivacy() ){return "";}
            ipaddress = MetroPower.getIPAddress(MetroApp.getAppInstance());
            CacheUtil.put(PARAM_IP_ADDRESS, ipaddress);
        }
        return ipaddress;
    }

    public static String getBrand() {
        String brand = CacheUtil.get(PARAM_BRAND);
        if (TextUtils.isEmpty(brand)) {
            if(!MetroApp.hasAgreePrivacy() ){return "";}
            brand = Build.BRAND;
            CacheUtil.put(PARAM_BRAND, brand);
        }
        return brand;
    }

    public static String getModel() {
        String model = CacheUtil.get(PARAM_MODEL);
        if (TextUtils.isEmpty(model)) {
            if(!MetroApp.hasAgreePrivacy() ){return "";}
            model = Build.MODEL;
            CacheUtil.put(PARAM_MODEL, model);
        }
        return model;
    }

    public static String getVersionRelease() {
        String versionRelease = CacheUtil.get(PARAM_VERSION_RELEASE);
        if (TextUtils.isEmpty(versionRelease)) {
            if(!MetroApp.hasAgreePrivacy() ){return "";}
            versionRelease = Build.VERSION.RELEASE;
            CacheUtil.put(PARAM_VERSION_RELEASE, versionRelease);
        }
        return versionRelease;
    }

    public static String getDeviceModel() {
        // Builds "brand-model_release"; for example, brand "B", model "M" and release "10" give
        // "B-M_10". isTheSameModel relies on the "_" to drop the release part. Before privacy
        // consent, every part is empty and the result is "-_".
        return getBrand() + "-" + getModel() + "_" + getVersionRelease();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        MetroApp.getAppUtil().initWechat();
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "Your WeChat AppId");
        // If the SDK reports no WeChat, the method falls back to scanning the installed packages
        // for "com.tencent.mm", ignoring case.
        if (iwxapi.isWXAppInstalled()) {
            return true;
        } else {
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if ("com.tencent.mm".equalsIgnoreCase(pinfo.get(i).packageName)) {// 判断是否存在指定包名的应用
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static void Vibrate(final Activity activity, long milliseconds) {
    }

    public static void VoiceRaise() {
        Context appinstance = MetroApp.getAppInstance();
        AudioManager audioservice = (AudioManager) (appinstance.getSystemService(appinstance.AUDIO_SERVICE));
        if (audioservice != null) {

            // Raises the music stream by one step and shows the system volume UI; nothing happens
            // if the audio service is unavailable.
            audioservice.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    public static void VoiceLower() {
        Context appinstance = MetroApp.getAppInstance();
        AudioManager audioservice = (AudioManager) (appinstance.getSystemService(appinstance.AUDIO_SERVICE));
        if (audioservice != null) {

            // Same as VoiceRaise, but lowers the music stream by one step.
            audioservice.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }
    /**
     * 判断wifi是否设置了代理
     */
    public static boolean isWifiProxy(Context context) {
        MetroApp appUtil = MetroApp.getAppUtil();
        // Only a Wi-Fi connection is checked; on mobile data or with no network, this returns
        // false.
        if(!appUtil.isNetworkConnected(ConnectivityManager.TYPE_WIFI)){
            //未连接wifi
            return false;
        }
        String proxyHost = System.getProperty("http.proxyHost");// 得到host
        String pp = System.getProperty("http.proxyPort");

        // A missing port becomes -1, so a proxy counts only when both the host and port properties
        // are set.
        int proxyPort = Integer.parseInt(pp != null ? pp : "-1");
        if (TextUtils.isEmpty(proxyHost) || proxyPort == -1) {
            // wifi未设置代理
            return false;
        }
        return true;
    }

    /**
     * 判断是否为同一款机型
     */
    public static boolean isTheSameModel(String deviceModel){
        // Drops everything from the first "_", so "B-M_10" becomes "B-M" and devices that differ
        // only by OS release still match.
        if(deviceModel.contains("_")) {
            deviceModel = deviceModel.substring(0,deviceModel.indexOf("_"));
        }
        // Compares against this device's brand and model, built the same way as in getDeviceModel
        // but without the release part.
        if(CommonUtils.equals(VirtualNativeUtils.getBrand()+"-"+VirtualNativeUtils.getModel(),deviceModel)){
            return true;
        }else{
            return false;
        }
    }
}
