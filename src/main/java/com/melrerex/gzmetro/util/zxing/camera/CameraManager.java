package com.melrerex.gzmetro.util.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera of the scan screen: preview on a surface, single preview frames for the
 * decoder, auto focus, and the square framing rectangle in the middle of the screen.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /**
     * The open camera (for the torch switch), null while closed.
     */
    public static Camera getCamera() {
        return cameraManager == null ? null : cameraManager.camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message (arg1 width, arg2 height, obj data).
     */
    public void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    if (previewHandler != null) {
                        previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
                        previewHandler = null;
                    }
                }
            });
        }
    }

    /**
     * Focuses once and then sends message to the handler.
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        if (autoFocusHandler != null) {
                            autoFocusHandler.sendEmptyMessageDelayed(autoFocusMessage, 1500);
                            autoFocusHandler = null;
                        }
                    }
                });
            } catch (RuntimeException e) {
                autoFocusHandler = null;
            }
        }
    }

    /**
     * The square on screen where the code should be held: 5/8 of the screen width, centred.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            int side = screen.x * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing square in the coordinates of a portrait preview frame of width x height.
     */
    private Rect getFramingRectInPreview(int width, int height) {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            rect.left = rect.left * width / metrics.widthPixels;
            rect.right = rect.right * width / metrics.widthPixels;
            rect.top = rect.top * height / metrics.heightPixels;
            rect.bottom = rect.bottom * height / metrics.heightPixels;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * The luminance of a preview frame (already turned to portrait) inside the framing square.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        int left = Math.max(0, Math.min(rect.left, width - 1));
        int top = Math.max(0, Math.min(rect.top, height - 1));
        int w = Math.min(rect.width(), width - left);
        int h = Math.min(rect.height(), height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
    }
}
