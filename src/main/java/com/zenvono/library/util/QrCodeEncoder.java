/*
 * Renders text as a QR code image with ZXing. The bit matrix becomes black and white pixels, an
 * optional icon is painted over the centre, and the bitmap is returned as PNG bytes.
 */
package com.zenvono.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws the QR code of a text as PNG bytes, with an optional icon in the middle (a fifth of the
 * width; error correction H leaves the code readable).
 */
public class QrCodeEncoder {

    /**
     * Null when the content is empty or cannot be encoded.
     */
    public static byte[] encode(String content, int width, int height, Bitmap icon) {
        if (content == null || content.length() == 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Level H can recover about 30% of damaged modules, which is what lets the icon cover
            // the centre of the code.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // A quiet zone of one module, narrower than ZXing's default, leaves more of the image
            // for the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: pixel (x, y) sits at y * width + x, which matches the
                    // stride passed to setPixels.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (icon != null) {
                // The size comes from width alone, so the icon stays square; for example, 300 x
                // 300 gives a size of 60 and a box from 120 to 180 on both axes.
                int size = width / 5;
                int left = (width - size) / 2;
                int top = (height - size) / 2;
                new Canvas(bitmap).drawBitmap(icon, null, new Rect(left, top, left + size, top + size), null);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (Exception e) {
            // Text too long for a QR code and negative or zero sizes end here and return null.
            return null;
        }
    }
}
