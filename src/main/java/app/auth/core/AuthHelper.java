/*
 * Static helpers for an identity-authentication flow. init sets the application context, the local
 * broadcast manager, the logger settings and the shared HTTP client, and most other methods read
 * those static fields afterwards, so init must run first. Request builders put ID data, portrait
 * data and collected device info into JSON beans and pass them to postAuth, or to postGaAuth,
 * which wraps the payload in an AES-encrypted, signed envelope; callback classes handle the
 * replies. Results reach listeners as local broadcasts that carry parcelable result objects, with
 * messages from getErrorMessage. The remaining methods cover device and emulator checks, request
 * validation, ID-number checksums, image compression, location offsetting and file utilities.
 */
package app.auth.core;

import app.config.AppConfig;
import app.auth.sdk.base.HostVerifier;
import app.auth.sdk.base.LogSink;
import app.auth.sdk.base.module.setup.Initializer;
import app.callback.ResultCallback;
import app.auth.net.BaseRespCallback;
import app.auth.net.GaResponseCallback;
import app.auth.net.SignRequestInterceptor;
import app.auth.net.SignResponseInterceptor;
import app.keyboard.ErrorCodeException;
import app.keyboard.JsonHelper;
import app.keyboard.KeyboardMeasure;
import app.keyboard.Marker2;
import app.keyboard.LocationUpdateListener;
import app.keyboard.Logger;
import app.keyboard.NetworkType;
import app.auth.sdk.kit.util.reader.DecodeResult;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.obdavio.http.okhttp.OkHttpUtils;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.entities.AuthResultContent;
import cn.obdavio.sdk.wiiauth.entities.DecodeResultContent;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.BaseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthData;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.AuthPortraitDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.BaseGaAuthBean;
import cn.obdavio.sdk.wiiauth.util.JManager;

import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class AuthHelper {

    /**
     * Application context set by init. getAppContext, getNetworkType, buildCollectionInfo,
     * getAppName and saveLicenseFile read it, so the ones that dereference it throw
     * NullPointerException if init has not run.
     */
    public static Context appContext;
    /**
     * Last location as "longitude,latitude" text, written by updateLocation and copied into every
     * CollectionInfo; it stays null until a location arrives.
     */
    public static String latestLocation;
    /**
     * Created in init from appContext. Every send*Result method posts through it, so they all need
     * init to have run.
     */
    public static LocalBroadcastManager broadcastManager;
    public static LocationUpdateListener locationListener;
    public static Marker2 sdkConfig;
    public static LocationManager locationManager;

    /**
     * Returns a new array holding all of array1 followed by length bytes of array2 taken from
     * offset. For example, {1,2} with array2 {7,8,9}, offset 1 and length 2 gives {1,2,8,9}. An
     * offset or length past the end of array2 makes arraycopy throw IndexOutOfBoundsException.
     */
    public static byte[] concatBytes(byte[] array1, byte[] array2, int offset, int length) {
        byte[] joinedArray = new byte[array1.length + length];
        System.arraycopy(array1, 0, joinedArray, 0, array1.length);
        System.arraycopy(array2, offset, joinedArray, array1.length, length);
        return joinedArray;
    }

    /**
     * Writes data as a new file, replacing any older file of the same name, and reports the
     * outcome as a boolean instead of throwing. Empty or null data returns false before the disk
     * is touched. The bytes use the platform default charset. IOException and SecurityException
     * both end in false; only the first prints its trace.
     */
    public static boolean writeStringToFile(@NonNull String data, @NonNull String dirPath, @NonNull String fileName) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        try {
            File dirFile = new File(dirPath);
            // Existing directory: the old file is removed first, because createNewFile returns
            // false for a file that already exists.
            if (dirFile.exists()) {
                File newfile = new File(dirFile + File.separator + fileName);
                // deleteFile returns true when nothing was there, so only a delete that actually
                // fails stops the write.
                if (!deleteFile(dirFile + File.separator + fileName)) {
                    return false;
                }
                if (!newfile.createNewFile()) {
                    return false;
                }
                FileOutputStream out = new FileOutputStream(newfile);
                out.write(data.getBytes());
                out.close();
                return true;
            } else {
                // Missing directory: mkdirs creates it and any parents. If mkdirs fails, control
                // falls through to the final return false.
                if (dirFile.mkdirs()) {
                    File newfile = new File(dirFile + File.separator + fileName);
                    if (!newfile.createNewFile()) {
                        return false;
                    }
                    FileOutputStream out = new FileOutputStream(newfile);
                    out.write(data.getBytes());
                    out.close();

                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
        }
        return false;
    }

    /**
     * Must be called before any helper that uses appContext or broadcastManager. It keeps only the
     * application context, so no Activity is held by the static field. It then sets the logger's
     * tag, console, path, mode, level and file limits, and installs the OkHttp client handed to
     * OkHttpUtils.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        broadcastManager = LocalBroadcastManager.getInstance(appContext);
        Initializer.init(null, new LogSink());
        Logger.debug(true);
        Logger.setFileLog(false);
        if (Logger.isEnabled("tsWZ")) {
            Logger.tag = "";
            Logger.setConsole(true);
        } else {
            Logger.tag = "tsWZ";
            Logger.setConsole(false);
        }
        Logger.setEncrypt(false);
        Logger.setEnvironment(AppConfig.environment);
        if (Logger.isEnabled("")) {
            Logger.logPath = null;
        } else if (Logger.processName != null) {
            Logger.logPath = !"".endsWith(Logger.processName) ? "" + Logger.processName : "";
        }

        if (Logger.isEnabled("wa")) {
            Logger.logMode = "util";
        } else {
            Logger.logMode = "wa";
        }
        Logger.setWrite(true);
        Logger.setRelease(true);
        Logger.logLevel = Log.VERBOSE;
        Logger.fileLimit = 7;
        Logger.logFormat = 1;
        Logger.debug("zca","initSDK context: " + appContext);

        // Both signing interceptors are OkHttp application interceptors that run in the order
        // added, so the request interceptor sees the outgoing call first. The custom HostVerifier
        // replaces default hostname checking, and each timeout is 20 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignRequestInterceptor());
        builder.addInterceptor(new SignResponseInterceptor());
        builder.hostnameVerifier(new HostVerifier());
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);
        OkHttpUtils.initClient(builder.build(), false);
        Logger.log(appContext.getPackageName());

    }

    /**
     * 获取活体版本
     */
    public static String getLivenessVersion() {
        // Removes every dot from the liveness SDK version and appends "00", so "4.1.2" becomes
        // "41200". buildCollectionInfo reports this value as the liveness version.
        String version = SilentLivenessApi.getSdkVersion();
        version = version.replace(".", "").concat("00");
        return version;
    }

    /**
     * 保存活体授权文件
     */
    public static boolean saveLicenseFile(@NonNull String licence) {
        // The licence goes into the app-specific external documents directory under a fixed
        // subfolder and file name, replacing any earlier licence file; the result is
        // writeStringToFile's boolean.
        String filePath = appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                + File.separator + "sensetime";
        String fileName = "WZ_SenseID_Liveness.lic";
        return writeStringToFile(licence, filePath, fileName);
    }


    public static boolean isRestrictedDevice() {
        // True when the lower-cased manufacturer string contains any of three fixed name
        // fragments. Because this is a substring match, a name with extra words around a fragment
        // also matches.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        boolean isRestricted = manufacturer.contains("vivo") ||
                manufacturer.contains("oppo") ||
                manufacturer.contains("meizu");
        return isRestricted;
    }

    public static String removeSpaces(String value) {
        // Removes only U+0020 spaces; tabs, newlines and other whitespace stay.
        return value.replace(" ", "");
    }

    /**
     * Each byte is masked to 0..255 and written as two lowercase hex digits, so {0x0A, (byte)
     * 0xFF} gives "0aff". Null input returns null and an empty array returns an empty string.
     */
    public static String toHex(byte[] data) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder();
        for (byte datum : data) {
            sb.append(String.format(Locale.CHINA, "%02x", (datum & 0xFF)));
        }
        return sb.toString();
    }

    /**
     * Starts from NETWORK_NO, which stays when there is no active network or it is not available.
     * Wi-Fi maps to NETWORK_WIFI, mobile is classified by subtype, and any other transport becomes
     * NETWORK_UNKNOWN.
     */
    public static NetworkType getNetworkType() {
        NetworkType netType = NetworkType.NETWORK_NO;
        ConnectivityManager manager = (ConnectivityManager) appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE); // 获取网络服务

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (info.getSubtype()) {
                    // 2G 网络
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        netType = NetworkType.NETWORK_2G;
                        break;

                    // 3G 网络
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netType = NetworkType.NETWORK_3G;
                        break;

                    // 4G 网络
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netType = NetworkType.NETWORK_4G;
                        break;
                    // Subtypes not listed above fall back to the subtype name. Three 3G family
                    // names are matched without regard to case; anything else is NETWORK_UNKNOWN.
                    default:
                        String subtypeName = info.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA") ||
                                subtypeName.equalsIgnoreCase("WCDMA") ||
                                subtypeName.equalsIgnoreCase("CDMA2000")
                        ) {
                            netType = NetworkType.NETWORK_3G;
                        } else {
                            netType = NetworkType.NETWORK_UNKNOWN;
                        }
                        break;
                }
            } else {
                netType = NetworkType.NETWORK_UNKNOWN;
            }
        }
        return netType;
    }

    /**
     * 检查设备安全性
     */
    public static boolean isEmulator(@NonNull Context context, @Nullable DetectionListener listener) {
        int suspectNumber = 0;
        try {
            // The property reader is fetched before the null check on context, so the
            // IllegalArgumentException below also leaves through the catch and rethrow.
            SystemPropertyReader systemProps = SystemPropertyReader.Holder.instance;
            if (context == null) {
                throw new IllegalArgumentException("context must not be null");
            }

            String hardwareValue = systemProps.get("ro.hardware");
            CheckResult hardware;
            if (hardwareValue == null) {
                // Status codes used by every CheckResult here: 0 means the property is missing, 1
                // means a marker value was found, 2 means it is present and ordinary.
                hardware = new CheckResult(0, null);
            } else {
                int status;
                // Hardware is compared by exact value after lower-casing; the later properties use
                // substring tests instead.
                switch (hardwareValue.toLowerCase()) {
                    case "ttvm":
                    case "nox":
                    case "cancro":
                    case "intel":
                    case "vbox":
                    case "vbox86":
                    case "android_x86":
                        status = 1;
                        break;
                    default:
                        status = 2;
                        break;
                }
                hardware = new CheckResult(status, hardwareValue);
            }
            if (hardware.status == 0) {
                suspectNumber ++;
            } else if (hardware.status == 1) {
                if (listener != null) {
                    listener.onDetect("hardware = " + hardware.value);
                }
                return true;
            }

            String flavorValue = systemProps.get("ro.build.flavor");
            CheckResult flavor;
            if (flavorValue == null) {
                flavor = new CheckResult(0, null);
            } else {
                String lower = flavorValue.toLowerCase();
                flavor = new CheckResult(lower.contains("vbox") || lower.contains("sdk_gphone") ? 1 : 2,
                        flavorValue);
            }
            if (flavor.status == 0) {
                suspectNumber ++;
            } else if (flavor.status == 1) {
                if (listener != null) {
                    listener.onDetect("flavor = " + flavor.value);
                }
                return true;
            }

            String modelValue = systemProps.get("ro.product.model");
            CheckResult model;
            if (modelValue == null) {
                model = new CheckResult(0, null);
            } else {
                String lower = modelValue.toLowerCase();
                model = new CheckResult(lower.contains("google_sdk") || lower.contains("emulator")
                        || lower.contains("android sdk built for x86") ? 1 : 2, modelValue);
            }
            if (model.status == 0) {
                suspectNumber ++;
            } else if (model.status == 1) {
                if (listener != null) {
                    listener.onDetect("model = " + model.value);
                }
                return true;
            }

            String manufacturerValue = systemProps.get("ro.product.manufacturer");
            CheckResult manufacturer;
            if (manufacturerValue == null) {
                manufacturer = new CheckResult(0, null);
            } else {
                String lower = manufacturerValue.toLowerCase();
                manufacturer = new CheckResult(lower.contains("genymotion") || lower.contains("netease") ? 1 : 2,
                        manufacturerValue);
            }
            if (manufacturer.status == 0) {
                suspectNumber ++;
            } else if (manufacturer.status == 1) {
                if (listener != null) {
                    listener.onDetect("manufacturer = " + manufacturer.value);
                }
                return true;
            }

            String boardValue = systemProps.get("ro.product.board");
            CheckResult board;
            if (boardValue == null) {
                board = new CheckResult(0, null);
            } else {
                String lower = boardValue.toLowerCase();
                board = new CheckResult(lower.contains("android") || lower.contains("goldfish") ? 1 : 2, boardValue);
            }
            if (board.status == 0) {
                suspectNumber ++;
            } else if (board.status == 1) {
                if (listener != null) {
                    listener.onDetect("board = " + board.value);
                }
                return true;
            }

            String platformValue = systemProps.get("ro.board.platform");
            CheckResult platform;
            if (platformValue == null) {
                platform = new CheckResult(0, null);
            } else {
                platform = new CheckResult(platformValue.toLowerCase().contains("android") ? 1 : 2, platformValue);
            }
            if (platform.status == 0) {
                suspectNumber ++;
            } else if (platform.status == 1) {
                if (listener != null) {
                    listener.onDetect("platform = " + platform.value);
                }
                return true;
            }

            String baseBandValue = systemProps.get("gsm.version.baseband");
            CheckResult baseBand;
            if (baseBandValue == null) {
                baseBand = new CheckResult(0, null);
            } else {
                // Unlike the other properties, baseband is not lower-cased before its substring
                // test.
                baseBand = new CheckResult(baseBandValue.contains("1.0.0.0") ? 1 : 2, baseBandValue);
            }
            if (baseBand.status == 0) {
                // A missing baseband counts double, so on its own plus any one other point it
                // reaches the threshold of 3.
                suspectNumber +=2;
            } else if (baseBand.status == 1) {
                if (listener != null) {
                    listener.onDetect("baseBand = " + baseBand.value);
                }
                return true;
            }

            // Seven or fewer sensors of any type add one suspicion point.
            int sensorNumber = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                    .getSensorList(Sensor.TYPE_ALL).size();
            if (sensorNumber <= 7) {
                suspectNumber++;
            }

            // Third-party packages are listed through a shell command. Splitting on "package:"
            // leaves an empty first element, so the length is the package count plus one:
            // "package:a\npackage:b" yields 3. A length of 5 or less (at most four packages), or
            // an empty or null result, adds a point; userAppNumber stores the raw length.
            final String installAppList = ShellExecutor.Holder.INSTANCE.exec("pm list package -3");
            boolean appCountSuspect = true;
            int userAppNumber = 0;
            if (!TextUtils.isEmpty(installAppList)) {
                String[] appNames = installAppList.split("package:");
                userAppNumber = appNames.length;
                appCountSuspect = ( appNames.length <= 5);
            }
            if (appCountSuspect) {
                suspectNumber++;
            }

            // A missing camera flash, camera, Bluetooth feature or default light sensor each adds
            // one point.
            boolean isSupportFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
            if (!isSupportFlash) {
                suspectNumber ++;
            }
            boolean supportCamera = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if (!supportCamera) {
                suspectNumber ++;
            }
            boolean hasBluetooth = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
            if (!hasBluetooth) {
                suspectNumber ++;
            }
            boolean lightSensor = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_LIGHT) != null;
            if (!lightSensor) {
                suspectNumber ++;
            }
            // Only a failure to read the cgroup file counts; any text that is read, whatever it
            // says, is treated as normal.
            String cgroupResult = ShellExecutor.Holder.INSTANCE.exec("cat /proc/self/cgroup");
            CheckResult cgroup;
            if (cgroupResult == null) {
                cgroup = new CheckResult(0, null);
            } else {
                cgroup = new CheckResult(2, cgroupResult);
            }
            if (cgroup.status == 0) {
                suspectNumber ++;
            }

            // 列印疑似信息
            if (listener != null) {
                StringBuilder sb = new StringBuilder("Test start");
                sb.append("\r\n");
                sb.append("hardware = ");
                sb.append(hardware.value);
                sb.append("\r\n");
                sb.append("flavor = ");
                sb.append(flavor.value);
                sb.append("\r\n");
                sb.append("model = ");
                sb.append(model.value);
                sb.append("\r\n");
                sb.append("manufacturer = ");
                sb.append(manufacturer.value);
                sb.append("\r\n");
                sb.append("board = ");
                sb.append(board.value);
                sb.append("\r\n");
                sb.append("platform = ");
                sb.append(platform.value);
                sb.append("\r\n");
                sb.append("baseBand = ");
                sb.append(baseBand.value);
                sb.append("\r\n");
                sb.append("sensorNumber = ");
                sb.append(sensorNumber);
                sb.append("\r\n");
                sb.append("userAppNumber = ");
                sb.append(userAppNumber);
                sb.append("\r\n");
                sb.append("supportCamera = ");
                sb.append(supportCamera);
                sb.append("\r\n");
                sb.append("supportCameraFlash = ");
                sb.append(isSupportFlash);
                sb.append("\r\n");
                sb.append("supportBluetooth = ");
                sb.append(hasBluetooth);
                sb.append("\r\n");
                sb.append("hasLightSensor = ");
                sb.append(lightSensor);
                sb.append("\r\n");
                sb.append("cgroupResult = ");
                sb.append(cgroup.value);
                sb.append("\r\n");
                sb.append("suspectCount = ");
                sb.append(suspectNumber);

                listener.onDetect(sb.toString());
                Logger.log(sb.toString());
            }
            // Worked example: no baseband (+2) and no camera flash (+1) give 3, so the device is
            // rejected with code 110 instead of returning false.
            if (suspectNumber >= 3) {
                throw new ErrorCodeException(110, "不安全的设备（0x14）");
            }
        } catch (Throwable t) {
            // rethrow throws t itself; the throw keyword here only tells the compiler that this
            // path ends.
            throw rethrow(t);
        }
        // Reached only when no marker value matched and the score stayed below 3.
        return false;
    }

    /**
     * Puts the token, the code and the default message for the code into a parcelable
     * AuthResultContent under "authResultContent", then broadcasts it with the WIIAUTH action.
     * LocalBroadcastManager delivers only inside the app process.
     */
    public static void sendAuthResult(String certToken, int code) {
        Logger.log("sendResult2Receiver: " + code);

        AuthResultContent result = new AuthResultContent();
        result.setCertToken(certToken);
        result.setRetCode(code);
        result.setRetMessage(getErrorMessage(code));

        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", result);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH");
        intent.putExtras(bundle);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Same broadcast as the two-argument form, except that an empty or null retMessage falls back
     * to getErrorMessage(code).
     */
    public static void sendAuthResult(String certToken, int code, String retMessage) {
        Logger.log("sendResult2Receiver: " + code);

        AuthResultContent result = new AuthResultContent();
        result.setCertToken(certToken);
        result.setRetCode(code);
        result.setRetMessage(TextUtils.isEmpty(retMessage) ? getErrorMessage(code) : retMessage);

        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", result);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH");
        intent.putExtras(bundle);

        broadcastManager.sendBroadcast(intent);
    }

    @Nullable
    public static String readFileText(String filePath) {
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Logger.debug("zca","!var5.exists()vgc");
                return null;
            } else {

                FileInputStream stream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

                String line;
                StringBuilder builder;
                for(builder = new StringBuilder(); (line = reader.readLine()) != null; builder.append("\n")) {
                    builder.append(line);
                }

                reader.close();
                stream.close();
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("zca","getFileDataFromLocal: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns true when the file was absent or was deleted, and false when delete fails or throws
     * SecurityException. writeStringToFile relies on the absent case returning true.
     */
    public static boolean deleteFile(String filePath) {
        boolean bool = true;
        try {
            File file = new File(filePath);
            if(file.exists()) {
                bool = file.delete();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            bool = false;
        }
        return bool;
    }

    /**
     * True only for the four listed mode values; isRequestValid applies its field checks to these
     * same four modes.
     */
    public static boolean isFaceAuthMode(AuthRequestContent content) {
        return content.getMode() == 0X12
                || content.getMode() == 0X42
                || content.getMode() == 0X40
                || content.getMode() == 0X10;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Focus is enabled, touch mode included, before requestFocus, because requestFocus does
     * nothing on a view that cannot take focus in the current mode.
     */
    public static void focusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Sends a down event and then an up event, both stamped with the same uptime, at a point 5
     * pixels right of and below the view's top-left screen position. The pair goes straight to the
     * view's dispatchTouchEvent, not through the window.
     */
    public static void simulateTap(View btn) {
        long now = SystemClock.uptimeMillis();
        int[] btnOnScreenXY = new int[2];
        btn.getLocationOnScreen(btnOnScreenXY);
        MotionEvent simulateTapDownEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                btnOnScreenXY[0] + 5, btnOnScreenXY[1] + 5, 0);
        MotionEvent simulateTapUpEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                btnOnScreenXY[0] + 5, btnOnScreenXY[1] + 5, 0);

        btn.dispatchTouchEvent(simulateTapDownEvent);
        btn.dispatchTouchEvent(simulateTapUpEvent);
    }

    /**
     * True only for the six listed mode values.
     */
    public static boolean isPortraitAuthMode(AuthRequestContent authRequestContent) {
        return authRequestContent.getMode() == 0X90
                || authRequestContent.getMode() == 0X92
                || authRequestContent.getMode() == 0XA0
                || authRequestContent.getMode() == 0XA2
                || authRequestContent.getMode() == 0xC0
                || authRequestContent.getMode() == 0xC2;
    }

    /**
     * Hashes the first signing certificate from the package info with md5Hex, giving 32 lowercase
     * hex characters; if the package lookup fails, the result is the empty string. Only
     * signatures[0] is used, so later certificates never change the value.
     */
    public static String getAppSignature(Context context) {
        String sign = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            byte[] signatureByte = signature.toByteArray();
            // MD5
            sign = md5Hex(signatureByte);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sign;
    }

    /**
     * Wraps baseBean in a signed envelope before posting. Each call draws a new 16-character key.
     * The bean's JSON is AES-encrypted with that key and Base64-encoded into data; the key itself
     * goes through JManager's c method into aesKey; the sorted field string goes through its d
     * method into sign. The same key is passed to GaResponseCallback with clazz, so each reply is
     * handled with the key of its own request.
     */
    public static <T extends BaseGaAuthData> void postGaAuth(@NonNull Object tag,
                                                             @NonNull String url,
                                                             @NonNull BaseBean baseBean,
                                                             @NonNull Class<T> clazz,
                                                             final ResultCallback<T> callback) {
        StringBuilder sb = new StringBuilder();
        if (sb.length() > 0) {
            sb.delete(0, sb.length());
        }
        String aDataStr = JsonHelper.Holder.INSTANCE.gson.toJson(baseBean);
        Logger.logTagged(35, Logger.tag, url);
        // 加密
        String aesKey = randomString(16);
        BaseGaAuthBean postBean = new BaseGaAuthBean();
        try {
            postBean.setClientId("YOUR_CLIENT_ID");
            // requestId is a new 32-character random string; timestamp is in epoch milliseconds.
            postBean.setRequestId(randomString(32));
            postBean.setTimestamp(System.currentTimeMillis());

            // 加密aesKey并封装
            String aKey = Base64.encodeToString(JManager.getInstance().c(aesKey.getBytes()), Base64.NO_WRAP);
            postBean.setAesKey(aKey);

            // 封装处理A数据
            // Cipher.DECRYPT_MODE 解密，Cipher.ENCRYPT_MODE 加密
            SecretKeySpec secretKey = new SecretKeySpec(aesKey.getBytes(), "AES");
            Cipher encryptCipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // The JSON is encrypted as UTF-8, so non-ASCII text in the bean survives whatever the
            // default charset is.
            byte[] encryptBData = encryptCipher.doFinal(aDataStr.getBytes(StandardCharsets.UTF_8));
            postBean.setData(Base64.encodeToString(encryptBData, Base64.NO_WRAP));

            // 封装签名因子数据
            sb.append("aesKey").append("=").append(postBean.getAesKey()).append("&");
            sb.append("clientId").append("=").append(postBean.getClientId()).append("&");
            sb.append("data").append("=").append(postBean.getData()).append("&");
            sb.append("requestId").append("=").append(postBean.getRequestId()).append("&");
            sb.append("timestamp").append("=").append(postBean.getTimestamp()).append("&");
            if (sb.length() > 0) {
                // 删除最后一个多余"&"符号
                sb.deleteCharAt(sb.length() - 1);
            }
            //签名处理
            byte[] sign = JManager.getInstance().d(sb.toString().getBytes());
            postBean.setSign(Base64.encodeToString(sign, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The JSON body is the envelope, not the original bean.
        String postB = JsonHelper.Holder.INSTANCE.gson.toJson(postBean);
        OkHttpUtils
                .postString()
                .url(url)
                .tag(tag) // 与cancel(tag) 对应
                .content(postB)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .execute(new GaResponseCallback(aesKey, clazz, callback));
    }

    @NonNull
    public static String md5Hex(byte[] apkDataBytes) {
        StringBuilder hexString = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.reset();
            digest.update(apkDataBytes);
            byte[] hash = digest.digest();
            for (byte bytes : hash) {
                int v = bytes & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() == 1) {
                    hexString.append("0");
                    hexString.append(Integer.toHexString(v));
                } else {
                    hexString.append(Integer.toHexString(v));
                }
            }
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return hexString.toString();
    }

    /**
     * Builds a new app and device snapshot on each call. App fields are fixed strings, except the
     * app label and the liveness version. Phone fields come from ANDROID_ID, Build, the telephony
     * service and getNetworkType. latestLocation is copied as it stands, so it is null until
     * updateLocation has run.
     */
    public static CollectionInfo buildCollectionInfo() {
        CollectionInfo collectionInfo = new CollectionInfo();
        collectionInfo.setPlatform("Android");

        CollectionInfo.AppInfoBean appInfo = new CollectionInfo.AppInfoBean();
        appInfo.setAppName(getAppName());
        appInfo.setWiiauthHost("https://auth.example/enc/apiauth/");
        appInfo.setBuildType("release");
        appInfo.setVersionName("5.9.4.2.1");
        appInfo.setLvdtVer(getLivenessVersion()); // 活体检测版本
        appInfo.setReaderVer("2030");
        appInfo.setVersionCode(String.valueOf(33));
        collectionInfo.setAppInfo(appInfo);

        CollectionInfo.PhoneInfoBean phoneInfo = new CollectionInfo.PhoneInfoBean();
        // The secure ANDROID_ID value is what fills the imei field.
        phoneInfo.setImei(Settings.Secure.getString(
                appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        phoneInfo.setManufacturer(Build.MANUFACTURER);
        TelephonyManager telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A device without a telephony service reports a null operator name instead of failing.
        phoneInfo.setNetworkOperatorName(telephonyManager != null ?
                telephonyManager.getNetworkOperatorName() : null);
        NetworkType networkType = getNetworkType();
        phoneInfo.setNetworkType(networkType.name());
        phoneInfo.setOsVersion("Android " + Build.VERSION.RELEASE);
        phoneInfo.setPhoneModel(Build.MODEL);
        collectionInfo.setPhoneInfo(phoneInfo);

        collectionInfo.setLatestLocation(latestLocation);

        return collectionInfo;
    }


    @Nullable
    public static String getAppName() {
        PackageManager packageManager;
        ApplicationInfo applicationInfo;
        try {
            packageManager = appContext.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), 0);
            return (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prepends packetLength as two little-endian bytes, low byte first: 300 (0x012C) gives the
     * header {0x2C, 0x01}. Only the low 16 bits are kept, so 65536 is written as {0, 0}.
     * packetLength is taken as given, separately from packetBody's length.
     */
    public static byte[] prefixLength(int packetLength, byte[] packetBody) {
        byte[] headerBs = new byte[2];
        headerBs[0] = (byte) (packetLength & (0XFF));
        headerBs[1] = (byte) ((packetLength & (0XFF00)) >> 8 );

        byte[] returnBs = new byte[2 + packetBody.length];
        System.arraycopy(headerBs, 0, returnBs, 0, 2);
        System.arraycopy(packetBody, 0, returnBs, 2, packetBody.length);
        return returnBs;
    }

    /**
     * Combines an application response with the captured face data to build an ID auth data
     * request. Name, ID number and validity dates come from the response's idInfo, the mode from
     * its authData, and the certificate token and signature from its authorizInfo; each of these
     * sub-objects must be non-null. postAuth sends the result, and the reply is parsed as
     * IDAuthDataResp.
     */
    public static void requestIdAuth(Object tag,
                                     cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp idAuthApplResp,
                                     String collectedImage,
                                     String hackParam,
                                     final ResultCallback<IDAuthDataResp> callback) {
        IDAuthDataBean authDataBean = new IDAuthDataBean();
        IdInfoEntity idInfoEntity = new IdInfoEntity();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        idInfoEntity.setFullName(idAuthApplResp.getIdInfo().getFullName());
        idInfoEntity.setIdNum(idAuthApplResp.getIdInfo().getIdNum());
        idInfoEntity.setIdStartDate(idAuthApplResp.getIdInfo().getIdStartDate());
        idInfoEntity.setIdEndDate(idAuthApplResp.getIdInfo().getIdEndDate());

        IDAuthDataBean.AuthDataBean authDataInfo = new IDAuthDataBean.AuthDataBean();
        // IDAuthDataBean.AuthDataBean is accepted here because it is an AuthPortraitDataBean;
        // which fields get filled depends on AppConfig.flowType.
        fillPortraitData(authDataInfo, collectedImage, hackParam);
        authDataInfo.setAuthMode(idAuthApplResp.getAuthData().getMode());
        authDataInfo.setIdInfo(idInfoEntity);

        authorizInfo.setCertToken(idAuthApplResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(idAuthApplResp.getAuthorizInfo().getCertTokenSignature());

        authDataBean.setClientType("sdk");
        authDataBean.setApiVersion("3.2.0");
        authDataBean.setAuthorizInfo(authorizInfo);
        authDataBean.setAuthData(authDataInfo);
        // Device and location details are attached on this path; requestNiaAuth sends none.
        authDataBean.setCollectionInfo(AuthHelper.buildCollectionInfo());
        authDataBean.setSdkVerifInfo(new SdkVerifyInfoBean());

        String requestUri = "https://auth.example/enc/apiauth/idauthdata";
        AuthHelper.postAuth(tag, requestUri, authDataBean, IDAuthDataResp.class, callback);
    }

    /**
     * Serialises bean to JSON with the shared Gson instance and posts it as a JSON string with
     * 20-second timeouts. BaseRespCallback receives the reply as clazz and reports to callback.
     * The request tag is tag.getClass(), not tag itself, so all instances of one caller class
     * share a single tag for cancelling.
     */
    public static <T extends BaseResp> void postAuth(@NonNull Object tag,
                                                     @NonNull String url,
                                                     @NonNull BaseBean bean,
                                                     @NonNull Class<T> clazz,
                                                     final ResultCallback<T> callback) {
        Logger.logTagged(35, Logger.tag, url);

        String dataBs = JsonHelper.Holder.INSTANCE.gson.toJson(bean);

        String logMessage = "basePost: " + String.valueOf(tag.getClass());
        OkHttpUtils
                .postString()
                .url(url)
                .tag(tag.getClass()) // 与cancel(tag) 对应
                .content(dataBs)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .connTimeOut(20000L)
                .readTimeOut(20000L)
                .writeTimeOut(20000L)
                .execute(new BaseRespCallback(callback, clazz));
    }

    /**
     * Same payload and key as sendAuthResult, but with the NIAWIIAUTH action, so only receivers
     * registered for that action get it. Unlike sendAuthResult, it writes no log line.
     */
    public static void sendNiaAuthResult(String certToken, int code) {
        AuthResultContent result = new AuthResultContent();
        result.setCertToken(certToken);
        result.setRetCode(code);
        result.setRetMessage(getErrorMessage(code));

        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", result);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.NIAWIIAUTH");
        intent.putExtras(bundle);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * An empty or null retMessage falls back to the default message for code.
     */
    public static void sendNiaAuthResult(String certToken, int code, String retMessage) {
        AuthResultContent result = new AuthResultContent();
        result.setCertToken(certToken);
        result.setRetCode(code);
        result.setRetMessage(TextUtils.isEmpty(retMessage) ? getErrorMessage(code) : retMessage);

        Bundle bundle = new Bundle();
        bundle.putParcelable("authResultContent", result);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.NIAWIIAUTH");
        intent.putExtras(bundle);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcasts the decode outcome and the ID fields under the "decodeResult" key with the
     * WIIAUTH_DECODE action. The message falls back to getErrorMessage when retMessage is empty.
     */
    public static void sendDecodeResult(int code, String retMessage, IdInfoEntity idInfoEntity) {
        DecodeResultContent decodeResult = new DecodeResultContent();
        decodeResult.setRetCode(code);
        decodeResult.setRetMessage(TextUtils.isEmpty(retMessage) ? getErrorMessage(code) : retMessage);
        decodeResult.setIdInfoEntity(idInfoEntity);

        Bundle bundle = new Bundle();
        bundle.putParcelable("decodeResult", decodeResult);
        Intent intent = new Intent();
        intent.setAction("cn.obdavio.sdk.android.WIIAUTH_DECODE");
        intent.putExtras(bundle);

        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Copies fromFile/name into toDir/name and creates toDir if needed. A missing or unreadable
     * source returns false before anything is created. An old target is deleted first, and a
     * failed delete is only logged, because opening a FileOutputStream truncates the file anyway.
     * Data moves in 1 KB chunks, and any IOException returns false.
     */
    public static boolean copyFile(String fromFile, String toDir, String name) {
        File file = new File(fromFile + File.separator + name);
        if (!file.exists() || !file.canRead()) {
            return false;
        }
        File toDirFile = new File(toDir);
        if (!toDirFile.exists()) {
            if (!toDirFile.mkdirs()) {
                Logger.log("create new to target file fail");
                return false;
            }
        }
        File toFile = new File(toDirFile + File.separator + name);
        if (toFile.exists()) {
            if(!toFile.delete()) {
                Logger.log("copy to target file delete fail");
            }
        } else {
            try {
                if (!toFile.createNewFile()) {
                    Logger.log("create new to target file fail");
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        try {
            FileInputStream fis = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(toFile);
            byte[] b = new byte[1024];
            int read = 0;
            while((read = fis.read(b)) != -1){
                fos.write(b,0,read);
            }
            fos.flush();
            fis.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Logger.debug("zca","copyFile finish");
        return true;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Builds a NIA auth data request from the application response's certificate token and
     * signature plus portrait data chosen by flow type, then sends it with postAuth, expecting a
     * NiaAuthDataResp. Unlike requestIdAuth, it carries no ID fields, no auth mode and no
     * CollectionInfo.
     */
    public static void requestNiaAuth(Object tag,
                                      NiaAuthApplResp niaAuthApplResp,
                                      String collectedImage,
                                      String lansaTecHackParam,
                                      final ResultCallback<NiaAuthDataResp> callback) {
        NiaIdAuthDataBean authDataBean = new NiaIdAuthDataBean();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        authorizInfo.setCertToken(niaAuthApplResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(niaAuthApplResp.getAuthorizInfo().getCertTokenSignature());

        AuthPortraitDataBean authDataInfo = new AuthPortraitDataBean();
        fillPortraitData(authDataInfo, collectedImage, lansaTecHackParam);

        authDataBean.setClientType("sdk");
        authDataBean.setApiVersion("3.2.0");
        authDataBean.setAuthorizInfo(authorizInfo);
        authDataBean.setAuthData(authDataInfo);
        authDataBean.setSdkVerifInfo(new SdkVerifyInfoBean());

        String requestUri = "https://auth.example/enc/apiauth/niaidauthdata";
        AuthHelper.postAuth(tag, requestUri, authDataBean, NiaAuthDataResp.class, callback);
    }

    /**
     * Fills authDataInfo according to AppConfig.flowType and returns the same object. "silent"
     * sets active type 1 with the portrait, "lansaTec" sets type 2 with the extra parameter and no
     * portrait, and "carryPortrait" sets type 0 with the portrait. Any other flow type leaves the
     * bean unchanged.
     */
    public static AuthPortraitDataBean fillPortraitData(AuthPortraitDataBean authDataInfo, String collectedImage, String lansaTecHackParam) {
        // A null AppConfig.flowType throws NullPointerException, as any switch on a null String
        // does.
        switch (AppConfig.flowType) {
            case "silent":
                authDataInfo.setActiveAuthType(1);
                authDataInfo.setPortrait(collectedImage);
                break;
            case "lansaTec":
                authDataInfo.setActiveAuthType(2);
                authDataInfo.setHackParam(lansaTecHackParam);
                break;
            case "carryPortrait":
                authDataInfo.setActiveAuthType(0);
                authDataInfo.setPortrait(collectedImage);
                break;
        }
        return authDataInfo;
    }

    /**
     * Measures with UNSPECIFIED width and height, so the view reports its natural size with no
     * limit from a parent. The result describes only that unconstrained case, not the size the
     * view gets inside a layout.
     */
    public static KeyboardMeasure measureView(View view) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        return new KeyboardMeasure(width, height);
    }

    /**
     * Stores the location as "longitude,latitude" text in latestLocation. Points inside a fixed
     * longitude and latitude box are shifted by offsets from transformLat and transformLon,
     * converted to degrees with the constants a and ee; points outside are stored unchanged. For
     * example, longitude 0.0 and latitude 51.5 lies west of 72.004, so "0.0,51.5" is stored.
     */
    public static void updateLocation(Location location) {
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        double[] gcjBs;
        boolean outOfChina = (longitude < 72.004 || longitude > 137.8347) || (latitude < 0.8293 || latitude > 55.8271);
        if(!outOfChina){
            double pi = 3.14159265358979324;
            double a = 6378245.0;
            double ee = 0.00669342162296594323;
            // Both transforms take coordinates relative to 105 east and 35 north, not the raw
            // values.
            double dLat = transformLat(longitude - 105.0, latitude - 35.0);
            double dLon = transformLon(longitude - 105.0, latitude - 35.0);
            // magic and sqrtMagic depend on latitude, so the same raw offset becomes a different
            // shift in degrees at different latitudes; dLon is also divided by cos(radLat).
            double radLat = latitude / 180.0 * pi;
            double magic = Math.sin(radLat);
            magic = 1 - ee * magic * magic;
            double sqrtMagic = Math.sqrt(magic);
            dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
            dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);
            gcjBs = new double[] {longitude + dLon, latitude + dLat};
        } else {
            gcjBs = new double[] {longitude, latitude};
        }
        if(2 != gcjBs.length){
            latestLocation = location.getLongitude() + "," + location.getLatitude();
        } else {
            latestLocation = gcjBs[0] + "," + gcjBs[1];
        }
    }

    /**
     * 判断认证请求参数是否有效
     */
    public static boolean isRequestValid(@Nullable AuthRequestContent requestContent) {
        if (requestContent == null) {
            return false;
        }
        // 作为直接请求时
        if (!TextUtils.isEmpty(requestContent.getBusinessToken()) && requestContent.isDecodeModeEnable()) {
            return true;
        }

        if (requestContent.getMode() == 0X10
                || requestContent.getMode() == 0X12
                ) {
            boolean isTokenValid = !TextUtils.isEmpty(requestContent.getCertToken());
            boolean isNameValid = !TextUtils.isEmpty(requestContent.getFullName());
            boolean isIdNumValid = AuthHelper.isValidIdNum(requestContent.getIdNum());
            String idStartDate = requestContent.getIdStartDate();
            // Only the length of each date is checked, so any 8 characters pass.
            boolean isIdStartDateValid = !TextUtils.isEmpty(idStartDate)
                    && idStartDate.length() == 8;
            String idEndDate = requestContent.getIdEndDate();
            boolean isIdEndDateValid = !TextUtils.isEmpty(idEndDate)
                    && idEndDate.length() == 8;
            return isTokenValid && isNameValid && isIdNumValid
                    && isIdStartDateValid && isIdEndDateValid;
        }
        else if (requestContent.getMode() == 0X40
                || requestContent.getMode() == 0X42
                ) {
            boolean isCertTokenValid = !TextUtils.isEmpty(requestContent.getCertToken());
            boolean validQuestContent = true;
            boolean isOperationType = !TextUtils.isEmpty(requestContent.getOperationType());
            // Only mode 0x42 restricts operationType, to blank or one of three listed values; mode
            // 0x40 accepts any operation type.
            if (requestContent.getMode() == 0X42) {
                validQuestContent = !isOperationType
                        || "OPERATION_INPUT_LIVENESS".equals(requestContent.getOperationType())
                        || "OPERATION_DECODE_TAKE_PHOTO".equals(requestContent.getOperationType())
                        || "OPERATION_INPUT_TAKE_PHOTO".equals(requestContent.getOperationType());
            }
            if (!validQuestContent) {
                return false;
            }
            // Decode-and-photo requests need only the cert token: mode 0x42 with that operation
            // and a token passes without a name or ID number.
            if (isOperationType && "OPERATION_DECODE_TAKE_PHOTO".equals(requestContent.getOperationType())) {
                return isCertTokenValid;
            }
            boolean isTNameValid = !TextUtils.isEmpty(requestContent.getFullName());
            boolean isTIdNumValid = AuthHelper.isValidIdNum(requestContent.getIdNum());
            return isCertTokenValid
                    && isTNameValid && isTIdNumValid;
        }
        // 其他模式只需要业务凭证token
        else {
            return !TextUtils.isEmpty(requestContent.getCertToken());
        }
    }

    /**
     * 压缩图片
     */
    public static byte[] compressBitmap(@Nullable Bitmap sourceImg) {
        if (sourceImg != null
                && sourceImg.getWidth() != 0
                && sourceImg.getHeight() != 0
        ) {
            // The first encoding at quality 100 decides whether any shrinking is needed at all.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            sourceImg.compress(Bitmap.CompressFormat.JPEG, 100, output);
            if (output.toByteArray().length > 16384) {
                int options = 100;
                // Quality starts at 100 and drops by 5 per pass (100, 95, ... 0), so at most 21
                // encodings happen before the options <= 0 stop.
                while (true) {
                    int size;
                    if (output.toByteArray().length == 0) {
                        size = 0;
                    } else {
                        // Size is measured by decoding the current JPEG and re-encoding it at
                        // quality 100. The final step below does the same thing, so this measures
                        // the size the returned bytes will have.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(output.toByteArray(), 0, output.toByteArray().length);
                        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
                        size = baos1.toByteArray().length;
                    }
                    // 解码后按最高质量重新压缩不超过16KB，或质量已降到0时停止
                    if (size <= 16384 || options <= 0) {
                        break;
                    }
                    output.reset();
                    options -= 5;//每次都减少5
                    sourceImg.compress(Bitmap.CompressFormat.JPEG, options, output);
                }
                if (options < 0) {
                    sourceImg = null;
                } else {
                    byte[] bt = output.toByteArray();
                    // The shrunk JPEG is decoded back into a bitmap so that the shared tail below
                    // can encode and recycle it.
                    sourceImg = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                }
            }
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (sourceImg != null) {
            sourceImg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            sourceImg.recycle();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * 解析的回复Bundle为响应实体
     */
    public static cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp parseAuthResponse(Bundle bundle) {
        String respString = null;
        cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp respEntity = null;
        if (bundle != null) {
            respString = bundle.getString("idAuthAppResp");
            try {
                respEntity = JsonHelper.Holder.INSTANCE.gson.fromJson(respString, cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp.class);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return respEntity;
    }

    /**
     * Checks an 18-character ID number by its check character. Each of the first 17 characters is
     * multiplied by its weight in w and the products are summed. The sum mod 11 indexes y, and
     * that entry must equal the upper-cased last character, so a lowercase x is accepted. Example:
     * "1" followed by sixteen "0"s sums to 1*7 = 7, and y[7] is '5', so the number must end in
     * '5'. Input is trimmed first; null, empty or any other length fails.
     */
    public static boolean isValidIdNum(String identifyNum) {
        // 加权因子
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        // 校验码
        char[] y = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

        int sum = 0;
        if (identifyNum == null || identifyNum.isEmpty()) {
            return false;
        }
        identifyNum = identifyNum.trim();
        if (identifyNum.length() != 18) {
            return false;
        }

        char[] cs = identifyNum.toCharArray();
        char lastC = cs[17];
        for (int i = 0; i < 17; i++) {
            // Characters are not checked to be digits. '0' to '9' map to 0 to 9, and other
            // characters map to other values, some negative, which can make sum negative and fail
            // the next test.
            sum += (cs[i] - 0X30) * w[i];
        }
        int modValue = sum % 11;
        if (modValue < 0) {
            return false;
        }
        if(Character.toUpperCase(lastC) == y[modValue]) {
            return true;
        }
        return false;
    }

    /**
     * Copies decoded ID fields into an IdInfoEntity with every U+0020 space removed. address,
     * department and fullName are also trimmed first, which drops other leading or trailing
     * whitespace too. Every field read must be non-null, or a NullPointerException is thrown.
     */
    public static IdInfoEntity toIdInfo(DecodeResult decodeResult) {
        IdInfoEntity idInfo = new IdInfoEntity();
        idInfo.setAddress(removeSpaces(decodeResult.address.trim()));
        idInfo.setBirthDate(removeSpaces(decodeResult.birthDate));
        idInfo.setDepartment(removeSpaces(decodeResult.department.trim()));
        idInfo.setFullName(removeSpaces(decodeResult.fullName.trim()));
        idInfo.setIdStartDate(removeSpaces(decodeResult.idStartDate));
        idInfo.setIdEndDate(removeSpaces(decodeResult.idEndDate));
        idInfo.setIdNum(removeSpaces(decodeResult.idNum));
        idInfo.setNation(removeSpaces(decodeResult.nation));
        idInfo.setSex(removeSpaces(decodeResult.sex));
        return idInfo;
    }

    /**
     * 随机生成字符串a-z-A-Z-0-9
     */
    public static String randomString(int num) {
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < num; i++) {
            //随机生成一个数字，值为0,1,2,将这个数字作为一个判断条件生成随机数
            int choice = random.nextInt(3);
            switch (choice) {
                case 0:
                    //A（65）到Z（90）范围内的随机字符
                    char c1 = (char) Math.round(random.nextDouble() * 25 + 65);
                    sb.append(c1);
                    break;
                case 1:
                    //在这里偏移量是小写a，ASCCII码是97
                    char c2 = (char) Math.round(random.nextDouble() * 25 + 97);
                    sb.append(c2);
                    break;
                case 2:
                    //0-9之间的随机数
                    sb.append(random.nextInt(10));
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Offset polynomial plus three sine series for longitude, evaluated on x and y relative to 105
     * east and 35 north; only updateLocation calls it. The sqrt(abs(x)) term keeps the result
     * defined for negative x.
     */
    private static double transformLon(double x, double y) {
        double pi = 3.14159265358979324;
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Latitude counterpart of transformLon with different coefficients; unlike transformLon, its
     * second and third sine series depend on y.
     */
    private static double transformLat(double x, double y) {
        double pi = 3.14159265358979324;
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 根据错误码获取错误信息
     */
    public static String getErrorMessage(int code) {
        String tmp = null;
        switch (code) {
            case 10000:
                tmp = "认证完成，成功或者失败。前端返回结果仅做为认证结束的标志，本次认证的真实结果，需要依赖服务端的异步通知，或者主动获取。";
                break;
            case 10001:
                tmp = "认证失败，未知异常";
                break;
            case 4109:
                tmp = "非库内人员：该人员身份信息未收录，无法完成身份认证";
                break;
            case 4101:
                tmp = "身份认证不通过";
                break;
            case 4103:
                tmp = "身份认证服务异常";
                break;
            case 4104:
                tmp = "认证接口调用超时";
                break;
            case 4102:
                tmp = "不支持的认证模式";
                break;
            case 10002:
                tmp = "人脸识别失败，请重新采集";
                break;
            case 10003:
                tmp = "数据解析错误，请联系相关技术人员";
                break;
            case 10004:
                tmp = "网络错误，失去网络连接";
                break;
            case 10005:
                tmp = "认证未完成，流程中断";
                break;
            case 10007:
                tmp = "认证失败，网证相关错误";
                break;
            case 110:
                tmp = "资源校验失败（0x11）";
                break;
            case 10008:
                tmp = "未授予摄像头、存储权限，请授权";
                break;
            case 10009:
                tmp = "未授予地理位置权限，请授权";
                break;
            case 10010:
                tmp = "未授予蓝牙权限，请授权后继续操作";
                break;
            case 10011:
                tmp = "人脸识别授权未通过，缺少活体授权文件";
                break;
            case 10006:
                tmp = "非法参数、无效的证件号码、未正确传参";
                break;
            default:
                tmp = "其他错误，详细信息请对照SDK接入说明文档";
                break;
        }
        return tmp;
    }

    // 不声明即可抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
