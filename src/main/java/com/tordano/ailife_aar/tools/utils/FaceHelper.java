/*
 * Wraps the platform face detector to test a bitmap for a face, scale images, and crop a portrait
 * around the first face found. detect prepares the RGB_565, even-width input that getFaces and
 * genFaceBitmap both rely on.
 */
package com.tordano.ailife_aar.tools.utils;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.FaceDetector;

/**
 * 人脸检测辅助（android.media.FaceDetector）。
 */
public class FaceHelper {

    public static boolean getFaces(Bitmap bitmap) {
        return detect(bitmap) != null;
    }

    /**
     * Each side is clamped to at least 1 pixel, since createScaledBitmap rejects zero sizes.
     */
    public static Bitmap zoomImg(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(newWidth, 1), Math.max(newHeight, 1), true);
    }

    /**
     * 以检测到的人脸为中心裁出 3:4 的人像；未检测到人脸时返回原图。
     */
    public static Bitmap genFaceBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        FaceDetector.Face face = detect(bitmap);
        if (face == null) {
            return bitmap;
        }
        PointF mid = new PointF();
        face.getMidPoint(mid);
        // The crop is three eye-distances wide and 4/3 as tall, each capped by the image. Eyes 100
        // apart in a 1000x1000 image give a 300x400 crop.
        int width = Math.min((int) (face.eyesDistance() * 3), bitmap.getWidth());
        int height = Math.min(width * 4 / 3, bitmap.getHeight());
        // Centres the crop horizontally on the face and places the midpoint two-fifths down, then
        // clamps it inside the image. A midpoint of (500, 500) with a 300x400 crop gives left 350
        // and top 340.
        int left = Math.max(0, Math.min((int) mid.x - width / 2, bitmap.getWidth() - width));
        int top = Math.max(0, Math.min((int) mid.y - height * 2 / 5, bitmap.getHeight() - height));
        // Catches an eye distance under one pixel, which would make the width 0.
        if (width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private static FaceDetector.Face detect(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // FaceDetector 需要偶数宽度的 RGB_565 图
        int width = bitmap.getWidth() - bitmap.getWidth() % 2;
        Bitmap source = bitmap.getConfig() == Bitmap.Config.RGB_565 && width == bitmap.getWidth()
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight(), false).copy(Bitmap.Config.RGB_565, false);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        // Only one face is requested, so faces[0] is the sole possible result.
        int count = new FaceDetector(source.getWidth(), source.getHeight(), 1).findFaces(source, faces);
        return count > 0 ? faces[0] : null;
    }
}
