/*
 * Checks and requests Android runtime permissions, builds the text that explains a request, and
 * finds which of a city's permission entries are not yet satisfied. filterList combines both kinds
 * of check: named runtime permissions go through hasPermission, and the bluetooth and NFC switches
 * through CheckBlue and hasNfc.
 */
package com.melrerex.gzmetro.util.permission;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrerex.gzmetro.model.enumSet.Permission;
import com.melrerex.gzmetro.module.UnionMetro.bean.CityPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Runtime permission checks and requests, the text that explains them, and the bluetooth and
 * NFC switches that a city's ride code expects.
 */
public class PermissionUtil {

    /**
     * Both location permissions are requested together, while only the fine one is checked before
     * asking.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * True when location may be used; otherwise asks for it and returns false.
     */
    public static boolean checkPermissionGPS(Activity activity) {
        if (hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return true;
        }
        // Request code 0; the outcome reaches the activity's onRequestPermissionsResult, and false
        // tells the caller location cannot be used yet.
        requestPermissions(activity, LOCATION, 0);
        return false;
    }

    /**
     * Same check and request as checkPermissionGPS.
     */
    public static boolean checkPermissionGPSForCare(Activity activity) {
        return checkPermissionGPS(activity);
    }

    /**
     * Why the app asks, e.g. "为了正常使用该功能，需要获取您的相机权限".
     */
    public static String getMsg(Context context, String[] permissions) {
        // An ordered set drops repeated names and keeps first-seen order, so camera, fine and
        // coarse location give the camera and location names once each, joined by "、".
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            names.add(getName(permission));
        }
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append("、");
            }
            sb.append(name);
        }
        return "为了正常使用该功能，需要获取您的" + sb + "权限";
    }

    private static String getName(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置";
            case Manifest.permission.READ_PHONE_STATE:
                return "电话";
            case Manifest.permission.CALL_PHONE:
                return "拨打电话";
            // Any permission not listed above is named as storage.
            default:
                return "存储";
        }
    }

    /**
     * The city's entries that are not met yet: runtime permissions not granted, or a switch not
     * in the state the ride expects.
     */
    public static ArrayList<CityPermission> filterList(Activity activity, ArrayList<CityPermission> list) {
        ArrayList<CityPermission> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (CityPermission cityPermission : list) {
            boolean met = true;
            // Type 1 lists runtime permissions and is met only when every one is granted; type 2
            // is a switch compared with its expected state.
            if (cityPermission.getPgType() == 1) {
                for (String permission : Permission.getCodeByName(cityPermission.getPgCode())) {
                    if (!hasPermission(activity, permission)) {
                        met = false;
                    }
                }
            } else if (cityPermission.getPgType() == 2) {
                if ("BLUETEETH_SWITCH".equals(cityPermission.getPgCode())) {
                    // Met when the actual state matches the expectation, e.g. expected "on" with
                    // bluetooth off compares false with true, so the entry is returned.
                    met = CheckBlue() == "on".equals(cityPermission.getExpSwitchStatus());
                } else if ("NFC_SWITCH".equals(cityPermission.getPgCode())) {
                    met = hasNfc(activity) == "on".equals(cityPermission.getExpSwitchStatus());
                }
            }
            // Other types and unknown switch codes stay met and are left out of the result.
            if (!met) {
                result.add(cityPermission);
            }
        }
        return result;
    }

    /**
     * True when the device has bluetooth and it is on.
     */
    public static boolean CheckBlue() {
        // No adapter, as on a device without bluetooth, counts as off.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * True when the device has NFC and it is on.
     */
    public static boolean hasNfc(Context context) {
        // No adapter, as on a device without NFC, counts as off.
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }
}
