/*
 * start picks the first front-facing camera, or failing that the first back-facing one, and opens
 * it. It then sets a preview size, display orientation and frame callback. The preview begins once
 * both the camera is open and the surface exists, whichever happens second. Listeners added
 * through addCallback receive open, close, picture and every preview frame, in the order they were
 * added. start and stop each do nothing when the camera is already in the wanted state.
 */
package com.tordano.ailife_aar.tools.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 前置摄像头预览（Camera API）：start/stop 打开、关闭摄像头，takePicture 拍照，
 * 结果经 Callback 回调。没有摄像头时 start 不打开任何设备，只回调 onCameraClosed。
 */
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Empty default methods, so a listener overrides only the events it needs.
     */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void onPreviewFrame(byte[] data, Camera camera) {
        }
    }

    /**
     * The same listener added twice receives each event twice.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    private final SurfaceView surfaceView;
    private Camera camera;
    /**
     * -1 until start has picked a camera.
     */
    private int cameraId = -1;
    private int displayOrientation;
    /**
     * setPreviewDisplay needs a live surface, so the preview waits on this flag.
     */
    private boolean surfaceReady;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // Already open: no reopen and no second onCameraOpened.
        if (camera != null) {
            return;
        }
        cameraId = findCamera(Constants.FACING_FRONT);
        if (cameraId < 0) {
            cameraId = findCamera(Constants.FACING_BACK);
        }
        // No camera of either facing: onCameraClosed is the only signal, even though nothing was
        // opened.
        if (cameraId < 0) {
            for (Callback callback : callbacks) {
                callback.onCameraClosed(this);
            }
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
            for (Callback callback : callbacks) {
                callback.onCameraClosed(this);
            }
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Null means no size was chosen, and the camera keeps its own default size.
        Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
        }
        camera.setParameters(parameters);
        // Computed once at open, so a later rotation takes effect only after stop and start.
        displayOrientation = computeDisplayOrientation();
        camera.setDisplayOrientation(displayOrientation);
        // Each frame buffer is handed to every listener, in NV21 unless another preview format is
        // set.
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                for (Callback callback : callbacks) {
                    callback.onPreviewFrame(data, cam);
                }
            }
        });
        // Surface not created yet: surfaceCreated starts the preview later.
        if (surfaceReady) {
            startPreview();
        }
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        // Callback cleared first, so no frame is delivered for a released camera.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) {
            callback.onCameraClosed(this);
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is given, so data is the compressed image.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                for (Callback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                // The Camera API stops the preview for a capture, so it is restarted here to keep
                // the view live.
                cam.startPreview();
            }
        });
    }

    /**
     * Value from the most recent start; 0 before any start.
     */
    public int getCameraDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared and the camera stays open; a new surface restarts the preview
        // through surfaceCreated.
        surfaceReady = false;
    }

    private void startPreview() {
        try {
            // An IOException is printed only, and the preview simply stays off with no listener
            // told.
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the first camera with that facing, or -1 when none matches.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps the widest size matching Constants.DEFAULT_ASPECT_RATIO, or else the first size
     * listed. A null or empty list gives null. With 4:3, sizes 1920x1080, 1280x960 and 640x480
     * pick 1280x960.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            if (Constants.DEFAULT_ASPECT_RATIO.matches(size.width, size.height)
                    && (best == null || size.width > best.width)) {
                best = size;
            }
        }
        return best != null || sizes.isEmpty() ? best : sizes.get(0);
    }

    private int computeDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A context that is not an Activity counts as unrotated.
        int rotation = getContext() instanceof Activity
                ? ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        // Surface.ROTATION_0..270 are 0..3, so this gives 0, 90, 180 or 270.
        int degrees = rotation * 90;
        if (info.facing == Constants.FACING_FRONT) {
            // Front cameras are mirrored, so the sum is inverted. Example: sensor 270 with
            // ROTATION_90 gives (270+90)%360=0, then (360-0)%360=0. A back camera with sensor 90
            // and ROTATION_0 gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
