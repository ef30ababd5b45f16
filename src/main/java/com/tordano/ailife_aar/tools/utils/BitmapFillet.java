/*
 * Makes a rounded-corner copy of a bitmap by painting a rounded mask, then drawing the source
 * through it.
 */
package com.tordano.ailife_aar.tools.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片圆角处理。
 */
public class BitmapFillet {

    /**
     * 返回四角按 roundPx 圆角裁剪后的新图；type 为调用方的圆角样式编号，四角都做圆角。
     */
    public static Bitmap fillet(int type, Bitmap bitmap, int roundPx) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The rounded rectangle is the mask. With roundPx 20, each corner becomes an arc of
        // 20-pixel radius.
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the mask was drawn, so the corners outside the
        // arcs stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
