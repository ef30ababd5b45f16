/*
 * Builds its screen in code: a full-size SurfaceView with a button at the bottom. onResume opens
 * the camera and starts preview once the surface is valid, and onPause stops and releases it. The
 * SurfaceHolder callbacks start, restart or stop the preview as the surface appears, changes or
 * goes away. The button triggers a single JPEG capture; its callback writes the file, sets the
 * result and closes the screen.
 */
package com.melrerex.gzmetro.module.Identefy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.melrerex.gzmetro.BaseActivity;
import com.melrerex.gzmetro.MetroApp;
import com.melrerex.gzmetro.nps.CommonUtils;
import com.melrerex.gzmetro.util.MLog;
import com.melrerex.gzmetro.util.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen camera that takes one photo. The JPEG is saved in the "gzMetro" folder beside the
 * app's cache directory, and its file name comes back under "imagePath". Without a camera the
 * screen closes with no data.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * The kind of photo asked for.
     */
    public enum MongolianLayerType {
        IDCARD_POSITIVE
    }

    private Camera camera;
    private Button btnTake;
    private SurfaceHolder surfaceHolder;

    /**
     * Starts the screen for a result; the caller receives it in onActivityResult under
     * requestCode.
     */
    public static void startMe(Activity activity, int requestCode, MongolianLayerType type) {
        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btnTake = new Button(this);
        btnTake.setText("拍照");
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = CommonUtils.dip2px(40);
        root.addView(btnTake, lp);
        setContentView(root);
        // Registering in onCreate is early enough, because the surface is created only once the
        // window is attached, after onCreate.
        surfaceView.getHolder().addCallback(this);
        surfaceHolder = surfaceView.getHolder();
        btnTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            try {
                // Camera.open() gives the first back-facing camera, or null on a device without
                // one. It throws RuntimeException when the camera is busy or unreachable; that is
                // logged and then handled like null below.
                camera = Camera.open();
            } catch (RuntimeException e) {
                MLog.exception(e);
            }
        }
        if (camera == null) {
            Toast.show(this, "无法打开相机");
            finish();
            return;
        }
        // Rotates only the preview by 90 degrees to suit a portrait screen; the saved JPEG is not
        // rotated by this call.
        camera.setDisplayOrientation(90);
        // After a pause the surface may still exist, and surfaceCreated will not fire again, so
        // the preview restarts here. On first start the surface is not yet valid, and
        // surfaceCreated starts the preview instead.
        if (surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
            startPreview(surfaceHolder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.stopPreview();
            // Releasing frees the camera for other apps; setting the field to null makes onResume
            // open a fresh camera.
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            // Stops the preview before the display is set again, since the surface's size or
            // format may have changed.
            camera.stopPreview();
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Returns without action while no camera is open, for example when surface callbacks arrive
     * after onPause released it.
     */
    private void startPreview(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            MLog.exception(e);
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Disabled so a second tap cannot start another capture while this one runs. It stays
        // disabled because the screen closes after the callback.
        btnTake.setEnabled(false);
        // Only the JPEG callback is given; the shutter and raw callbacks are null.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // A camera that delivers no picture returns no result, as when none opens.
                if (data == null || data.length == 0) {
                    finish();
                    return;
                }
                String imageName = "photo_" + System.currentTimeMillis() + ".jpg";
                // The folder sits in the app's data directory, the parent of the cache directory,
                // so a photo ends up as gzMetro/photo_<millis>.jpg there.
                File dir = new File(MetroApp.getAppInstance().getCacheDir().getParentFile(), "gzMetro");
                FileOutputStream out = null;
                try {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    out = new FileOutputStream(new File(dir, imageName));
                    out.write(data);
                    Intent intent = new Intent();
                    // Only the file name is returned, not the full path, so the receiver must join
                    // it with the same gzMetro folder.
                    intent.putExtra("imagePath", imageName);
                    setResult(RESULT_OK, intent);
                } catch (IOException e) {
                    MLog.exception(e);
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            MLog.exception(e);
                        }
                    }
                }
                // finish runs on success and failure alike, so one visit yields at most one photo.
                finish();
            }
        });
    }
}
