/*
 * Starts a scan request only when camera permission is held: it first runs checkNetAndCode on the
 * activity through the app utility, then posts a MessageBean carrying the arguments on the default
 * EventBus. Without the permission, no event is posted. A toast is shown if a rationale is due;
 * otherwise the system permission request is made.
 */
package com.melrerex.gzmetro.module.Browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.R;
import com.melrerex.gzmetro.model.bean.MessageBean;

import org.greenrobot.eventbus.EventBus;

public class ApiCaller {
    /**
     * Request code sent with the camera permission request, so the result can be matched to it.
     */
    private static final int REQUEST_CODE = 200;

    public static void callScan(Activity activity, String arguments){
        int cameraPermission = ContextCompat.checkSelfPermission(MetroApp.getAppInstance(), Manifest.permission.CAMERA);
        // 表示是否授权，非负数表示已授权状态
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
            MetroApp.getAppUtil().checkNetAndCode(activity);
            EventBus.getDefault().post(new MessageBean(arguments));
        } else {
            //判断是否需要 向用户解释，为什么要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.CAMERA)) {
                Toast.makeText(MetroApp.getAppInstance(), MetroApp.getAppInstance().getResources().getString(R.string.webview_permission), Toast.LENGTH_SHORT).show();
                return;
            }
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_CODE);
        }
    }
}
