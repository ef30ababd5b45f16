package com.melrerex.gzmetro.nps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.melrerex.gzmetro.MetroApp;

import net.quaviro.secluded.encrypt.AESUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Small helpers shared by the whole app: text, hex, URLs, numbers, packages and the local AES
 * used for the user's cached details.
 */
public class CommonUtils {

    private static final double EPSILON = 0.000001;

    /**
     * Null-safe; two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Whole pixels for a size in dp on this screen, rounded.
     */
    public static int dip2px(float dpValue) {
        float scale = MetroApp.getAppInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static Intent newIntent(String action) {
        return new Intent(action);
    }

    /**
     * Two hex digits per byte. Null or odd-length text gives null.
     */
    public static byte[] hexString2byte(String hexString) {
        if (hexString == null || hexString.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i += 2) {
            bytes[i / 2] = (byte) (Integer.parseInt(hexString.substring(i, i + 2), 16) & 0xff);
        }
        return bytes;
    }

    /**
     * Two uppercase hex digits per byte, so 0x05 gives "05" and -1 gives "FF".
     */
    public static String byte2hexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            int bt = b & 0xff;
            if (bt < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(bt));
        }
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    /**
     * Four bytes, high byte first: 258 gives {0, 0, 1, 2}.
     */
    public static byte[] intToByteArray(int i) {
        return new byte[]{(byte) ((i >> 24) & 0xFF), (byte) ((i >> 16) & 0xFF), (byte) ((i >> 8) & 0xFF), (byte) (i & 0xFF)};
    }

    public static byte[] concatArrays(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }
        return result;
    }

    /**
     * Formats 8 hex digits of Unix seconds, "yyyy-MM-dd HH:mm:ss" when format is empty.
     */
    public static String unixTime2Str(String hexTime, String format) {
        long seconds = Long.parseLong(hexTime, 16);
        String pattern = TextUtils.isEmpty(format) ? "yyyy-MM-dd HH:mm:ss" : format;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    public static boolean doubleEqu(double a, double b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isZero(double value) {
        return Math.abs(value) < EPSILON;
    }

    /**
     * a / b rounded half up to scale decimals, as text: division(1500, 1000, 1) gives "1.5".
     */
    public static String division(int a, int b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Text that is not a whole number gives 0.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isNumber(String str) {
        return !isEmpty(str) && str.matches("-?\\d+");
    }

    public static boolean isJson(String str) {
        if (isEmpty(str)) {
            return false;
        }
        try {
            new JSONObject(str);
            return true;
        } catch (Exception e) {
            try {
                new JSONArray(str);
                return true;
            } catch (Exception e1) {
                return false;
            }
        }
    }

    /**
     * A random int from min (included) to max (excluded); max not above min gives min.
     */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        return new SecureRandom().nextInt(max - min) + min;
    }

    /**
     * Encrypts with AES/CBC under the first 16 characters of key; the result is Base64, or null
     * on failure.
     */
    public static String aesEncrypt(String content, String key) {
        return AESUtil.CBCEncrypt(content, key);
    }

    /**
     * Reverses aesEncrypt. Empty or undecryptable text gives "".
     */
    public static String aesDecrypt(String content, String key) {
        if (isEmpty(content)) {
            return "";
        }
        try {
            String result = AESUtil.CBCDecrypt(content, key);
            return result == null ? "" : result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Appends key=value with "?" or "&" as the URL needs. An empty URL is returned as it is.
     */
    public static String addUrlParam(String url, String key, String value) {
        if (isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + key + "=" + (value == null ? "" : value);
    }

    /**
     * Removes one "key=value" pair and the separator that went with it.
     */
    public static String removeUrlParam(String url, String param) {
        if (isEmpty(url) || isEmpty(param)) {
            return url;
        }
        if (url.contains("&" + param)) {
            return url.replace("&" + param, "");
        }
        if (url.contains("?" + param + "&")) {
            return url.replace(param + "&", "");
        }
        if (url.contains("?" + param)) {
            return url.replace("?" + param, "");
        }
        return url;
    }

    /**
     * The query parameters of a URL, or of a bare query such as "a=1&b=2". Null gives null.
     */
    public static Map<String, String> getUrlRequest(String url) {
        if (url == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        String query = url;
        int index = url.indexOf('?');
        if (index >= 0) {
            query = url.substring(index + 1);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    /**
     * Turns the two characters "\n" written in server text into line breaks.
     */
    public static String replaceEnter(String str) {
        if (str == null) {
            return null;
        }
        return str.replace("\\n", "\n");
    }

    /**
     * Trims every entry and drops the empty ones.
     */
    public static String[] purifyStringList(String[] list) {
        List<String> result = new ArrayList<>();
        for (String s : list) {
            if (s != null && s.trim().length() > 0) {
                result.add(s.trim());
            }
        }
        return result.toArray(new String[0]);
    }

    public static String[] list2Strings(List<String> list) {
        return list.toArray(new String[0]);
    }

    public static boolean hasInstalPackage(String packageName) {
        try {
            MetroApp.getAppInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when a running service's class name ends with serviceName.
     */
    public static boolean isServiceExisted(Context context, String serviceName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().endsWith(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isApkInDebug(Context context) {
        try {
            return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The whole text of an asset file, or "" when it cannot be read.
     */
    public static String readAssetsTxt(String fileName) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    MetroApp.getAppInstance().getAssets().open(fileName), "UTF-8"));
            char[] buf = new char[1024];
            int len;
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            reader.close();
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    public static void appendFile(String path, String content) {
        try {
            FileWriter writer = new FileWriter(path, true);
            writer.write(content);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }
}
