/*
 * Decides whether the app runs on an emulator by running a series of device checks: build
 * properties and dialing support, a light sensor, the Bluetooth adapter name, CPU vendor text and
 * battery readings. check() runs them in that order and stops at the first one that reports an
 * emulator. Each check is also public and can be called alone. Findings and raw device data are
 * written to the log as they are found.
 */
package com.melrerex.gzmetro.util.emulatorCheck;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melrerex.gzmetro.util.JSONUtil;
import com.melrerex.gzmetro.util.MLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 模拟器检测
 */
public class EmuCheckUtil {
    public static boolean check(Context context) {
        boolean isEmulator =false;
        try {
            isEmulator = checkEmulator(context);
            if (!isEmulator) {
                // Each later check runs only while every earlier one has returned false.
                isEmulator = notHasLightSensorManager(context);//光传感器
            }
            if (!isEmulator) {
                isEmulator = notHasBlueTooth();//蓝牙
            }
            if(!isEmulator ){
                isEmulator = checkIsNotRealPhone();//cpu信息里有intel或amd
            }
            if(!isEmulator ){
                isEmulator = isAdoptByTemperatureAndVoltage(context);
            }
        } catch (Exception e) {
            // Since the flag only turns true when a check finishes, any exception leaves it false,
            // and check() returns false without running the remaining checks.
            e.printStackTrace();
        }
        return isEmulator;
    }
    public static boolean checkEmulator(Context context) {
        // Dial URI used only to ask whether some activity can handle ACTION_DIAL; nothing is
        // dialed.
        Uri uri = Uri.parse("tel:" + "123456");
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setAction(Intent.ACTION_DIAL);
        // tel1 needs both a resolvable dial intent and at least one dial activity from
        // isTelAvailable; a device lacking either counts as an emulator below.
        boolean tel1 = (intent.resolveActivity(context.getPackageManager()) != null && isTelAvailable(context));
        MLog.i("gznet", "tel1:" + tel1);
        MLog.i("gznet", "tel2:" + (intent.resolveActivity(context.getPackageManager()) != null));
        MLog.i("gznet", "tel3:" + (isTelAvailable(context)));

        String fingerprint = Build.FINGERPRINT;
        String model = Build.MODEL;
        MLog.i("gznet", "【fingerprint】" + fingerprint + "，【model】" + model + "，【Build" +
                ".MANUFACTURER】" + Build.MANUFACTURER + "，【Build.PRODUCT】" + Build.PRODUCT + "," +
                "【tel】" + intent.resolveActivity(context.getPackageManager()));


        // Any single match flags an emulator, e.g. a fingerprint starting with "generic", a
        // "test-keys" build or no dial handler (!tel1). The operator-name test calls the telephony
        // service directly, so an exception there escapes to the caller.
        boolean isEmulator = fingerprint.startsWith("generic")
                || fingerprint.toLowerCase().contains("vbox")
                || fingerprint.toLowerCase().contains("test-keys")
                || model.contains("google_sdk")
                || model.contains("Emulator")
                || model.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                .getNetworkOperatorName().toLowerCase().equals("android")
                || !(tel1);

        if(isEmulator) {

            // Appends each condition's result in the same order as the expression above, giving a
            // run of true/false words that shows which test matched.
            MLog.i("lswtest", "1.模拟器判断不通过" + (fingerprint.startsWith("generic"))
                    + (fingerprint.toLowerCase().contains("vbox"))
                    + (fingerprint.toLowerCase().contains("test-keys"))
                    + (model.contains("google_sdk"))
                    + (model.contains("Emulator"))
                    + (model.contains("Android SDK built for x86"))
                    + (Build.MANUFACTURER.contains("Genymotion"))
                    + (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    + ("google_sdk".equals(Build.PRODUCT))
                    + (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName().toLowerCase().equals("android"))
                    + (!tel1));

        }

        return isEmulator;
    }




    /**
     * 判断手机上是否有打电话的功能
     *
     * @return
     */
    public static boolean isTelAvailable(Context activity) {
        final Intent intent = new Intent(Intent.ACTION_DIAL);

        final PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones a
        // plain startActivity call could reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        MLog.i("gznet", "【isTelAvailable】" + JSONUtil.toString(list));
        return list != null && list.size() > 0;
    }

    /**
     * 通过电池温度和电池电压检测模拟器
     * @param context
     * @return
     */
    public static boolean isAdoptByTemperatureAndVoltage(Context context){
        boolean isemulator = false;
        // With a null receiver nothing is registered; the call just returns the last sticky
        // battery broadcast.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // 99999 is the default when an extra is absent, so a missing reading never matches the 0
        // or 10000 tests below.
        int voltage =  batteryStatus.getIntExtra("voltage", 99999);
        int temperature =  batteryStatus.getIntExtra("temperature", 99999);
        // Only two exact pairs flag an emulator: voltage 0 with temperature 0, or voltage 10000
        // with temperature 0; e.g. 4200 and 300 gives false.
        isemulator = (voltage==0 && temperature==0) || (voltage==10000 && temperature==0) ? true : false;
        return isemulator;
    }

    /**
     * 通过有没有光传感器检测模拟器*
     */
    public static Boolean notHasLightSensorManager(Context context) {
        SensorManager sensor = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor1 = sensor.getDefaultSensor(Sensor.TYPE_LIGHT);
        // No default light sensor is taken as a sign of an emulator.
        if (null == sensor1) {
            MLog.i("lswtest", "2.模拟器判断不通过");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过蓝牙判断
     */
    public static boolean notHasBlueTooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        // No adapter at all returns true before getName is ever called.
        if (bluetoothAdapter == null) {
            return true;//  不存在蓝牙
        } else {
            // 手机硬件存在蓝牙
            String name = bluetoothAdapter.getName();
            // An adapter that reports an empty or null name is treated like having no Bluetooth.
            if (TextUtils.isEmpty(name)) {
                MLog.i("lswtest", "3.模拟器判断不通过");
                return true;// 不存在蓝牙
            } else {
                return false; // 存在蓝牙
            }
        }
    }

    /**
     * cpu信息里有intel或amd
     */
    public static boolean checkIsNotRealPhone() {
        String cpuInfo = readCpuInfo();
        MLog.i("gznet", "[cpuInfo]" + cpuInfo);
        // readCpuInfo lowercases its text, so these lowercase substrings match any casing; an
        // empty result from a failed read gives false.
        if ((cpuInfo.contains("intel") || cpuInfo.contains("amd"))) {
            MLog.i("lswtest", "4.模拟器判断不通过");
            return true;
        }
        return false;
    }

    /**
     * 读取CPU信息
     */
    public static String readCpuInfo() {
        String result = "";
        try {
            // Runs cat as a separate process and reads its standard output as UTF-8.
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            try {
                StringBuffer sb = new StringBuffer();
                String readLine = "";
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
                try {
                    while ((readLine = responseReader.readLine()) != null) {
                        // Lines are joined with no separator, so matches are only reliable within
                        // one line.
                        sb.append(readLine);
                    }
                } finally {
                    // Closes the reader even when readLine throws; the outer finally then destroys
                    // the process.
                    responseReader.close();
                }
                result = sb.toString().toLowerCase();
            } finally {
                process.destroy();
            }
        } catch (IOException ex) {
        }
        // Any IOException, whether starting the process, reading or closing, leaves result as "".
        return result;
    }

}
