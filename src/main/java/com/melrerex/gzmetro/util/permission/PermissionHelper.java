package com.melrerex.gzmetro.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions that a PermissionInterface names and reports the outcome to it.
 */
public class PermissionHelper {

    private final Activity activity;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.permissionInterface = permissionInterface;
    }

    /**
     * Asks for those not yet granted; when all are granted, reports success at once.
     */
    public void requestPermissions() {
        List<String> denied = new ArrayList<>();
        String[] permissions = permissionInterface.getPermissions();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!PermissionUtil.hasPermission(activity, permission)) {
                    denied.add(permission);
                }
            }
        }
        if (denied.isEmpty()) {
            permissionInterface.requestPermissionsSuccess();
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]),
                    permissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * Handles the activity's onRequestPermissionsResult; false when the result is not ours.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            permissionInterface.requestPermissionsSuccess();
        } else {
            permissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
