/*
 * Makes an even-width RGB_565 copy, which FaceDetector requires, then finds up to MAX_FACES faces.
 * Each face becomes a box around its eye midpoint, scaled from bitmap pixels to the given screen
 * size. A null bitmap gives an empty list.
 */
package com.tordano.ailife_aar.tools.camera;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * 预览帧人脸检测（android.media.FaceDetector），返回人脸框（按屏幕尺寸缩放后的坐标）。
 */
public class FaceSDK {

    private static final int MAX_FACES = 3;

    public static List<Rect> detectionBitmap(Bitmap bitmap, int screenWidth, int screenHeight) {
        List<Rect> rects = new ArrayList<>();
        if (bitmap == null) {
            return rects;
        }
        // An odd width drops one column, e.g. 641 becomes 640.
        int width = bitmap.getWidth() - bitmap.getWidth() % 2;
        Bitmap source = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight(), false).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
        // count can be below MAX_FACES; only the first count slots are filled.
        int count = new FaceDetector(source.getWidth(), source.getHeight(), MAX_FACES).findFaces(source, faces);
        float scaleX = (float) screenWidth / source.getWidth();
        float scaleY = (float) screenHeight / source.getHeight();
        PointF mid = new PointF();
        for (int i = 0; i < count; i++) {
            faces[i].getMidPoint(mid);
            float half = faces[i].eyesDistance();
            // The box extends one eye distance left, right and up, and 1.5 eye distances down.
            // Example: midpoint (100,80), distance 40, scale 2 gives Rect(120, 80, 280, 280).
            rects.add(new Rect((int) ((mid.x - half) * scaleX), (int) ((mid.y - half) * scaleY),
                    (int) ((mid.x + half) * scaleX), (int) ((mid.y + half * 1.5f) * scaleY)));
        }
        return rects;
    }
}
