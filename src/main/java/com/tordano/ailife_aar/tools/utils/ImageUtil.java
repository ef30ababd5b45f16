/*
 * Returns a rotated copy of a bitmap. createBitmap enlarges the output as needed to fit the
 * rotated image.
 */
package com.tordano.ailife_aar.tools.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转。
 */
public class ImageUtil {

    public static Bitmap toturn(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
