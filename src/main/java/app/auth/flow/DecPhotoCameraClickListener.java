/*
 * Starts photo capture for Auth66DecAndPhotoActivity when the camera button is tapped, but only
 * once camera and storage permissions are granted.
 */
package app.auth.flow;

import android.Manifest;
import android.view.View;

import app.face.capture.PhotoTaker;
import cn.obdavio.sdk.wiiauth.activities.Auth66DecAndPhotoActivity;

/**
 *  照相按钮点击监听
 */

public class DecPhotoCameraClickListener implements View.OnClickListener {

    public final Auth66DecAndPhotoActivity activity;

    public DecPhotoCameraClickListener( Auth66DecAndPhotoActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        // When requestPermissions returns false, nothing else happens on this tap.
        if (activity.requestPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The PhotoTaker is created on the first tap and kept on the activity, so later taps
            // reuse it.
            if (activity.photoHelper==null){
                activity.photoHelper=new PhotoTaker(activity,activity);
            }
            activity.photoHelper.takePhoto();
        }

    }
}
