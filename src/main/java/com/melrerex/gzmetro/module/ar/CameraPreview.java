/*
 * Shows the live camera image behind the AR layers. The camera is opened by the field initializer
 * before the constructor body runs; if that fails, the constructor returns early and no surface
 * callback is registered. The callbacks start the preview once the surface exists, restart it on
 * changes, and stop and release the camera when the surface goes away, reopening it on the next
 * surfaceCreated.
 */
package com.melrerex.gzmetro.module.ar;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melrerex.gzmetro.util.MLog;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder;

    private Camera mCamera = getCameraInstance();

    public CameraPreview(Context context, AttributeSet att) {
        super(context, att);
        if (mCamera == null) {
            return;
        }
        // Rotates the preview image 90 degrees clockwise; this must be repeated whenever the
        // camera is reopened, as surfaceCreated does.
        mCamera.setDisplayOrientation(90);
        mHolder = getHolder();
        mHolder.addCallback(this);

        mHolder.setKeepScreenOn(true);

        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only reached when the constructor registered the callback, which needs a non-null
        // camera. The camera is opened again if it was released when the surface was destroyed.
        if (mCamera == null) {
            mCamera = getCameraInstance();
            if (mCamera == null) {
                return;
            }
            mCamera.setDisplayOrientation(90);
        }
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            MLog.exception(e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

        if (mHolder.getSurface() == null) {
            return;
        } else if (mCamera != null) {
            // The preview is stopped before the display is attached again; if attaching fails, the
            // error is logged and the preview still restarts.
            mCamera.stopPreview();
            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                MLog.exception(e);
            }
            mCamera.startPreview();
        }
    }

    /**
     * 打开摄像头
     */
    public void startCameraPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * 停止摄像头
     */
    public void stopCameraPreview() {
        try {
            if (mCamera != null) {

                MLog.i("gznet", "停止了摄像头");
                mCamera.setPreviewDisplay(mHolder);
                mCamera.stopPreview();
            }
        } catch (IOException e) {
            MLog.exception(e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        MLog.empty();
        if (mCamera != null) {
            mCamera.stopPreview();
            // Releasing frees the camera for other users; clearing the field makes the start and
            // stop methods do nothing and lets surfaceCreated reopen it.
            mCamera.release();
            mCamera = null;
        }
    }

    /** A safe way to get an instance of the Camera object. */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            // Camera.open takes the first back-facing camera; any failure, such as the camera
            // being in use, is logged and leaves null.
            camera = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            MLog.exception(e);
        }
        return camera; // returns null if camera is unavailable
    }

}
