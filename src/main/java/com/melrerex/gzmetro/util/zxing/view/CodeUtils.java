/*
 * Builds QR code bitmaps. Every public create method passes fixed or given settings to
 * createQRCode, which encodes the text with ZXing's QRCodeWriter into a size x size BitMatrix. It
 * then paints each cell in the dark colour (or the matching pixel of a target picture) or the
 * light colour, and finally runs addLogo when a logo is given. An empty text, a size of zero or
 * less, or an encoding failure gives null.
 */
package com.melrerex.gzmetro.util.zxing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melrerex.gzmetro.util.MLog;

import java.util.EnumMap;
import java.util.Map;

/**
 * Ride QR codes as bitmaps: square, in the given colours, with a logo in the middle.
 */
public class CodeUtils {

    /**
     * A size x size QR code (error correction H, UTF-8, 1 module margin) with the logo taking
     * logoPercent of its width; null when the text cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String content, int size, Bitmap logo, float logoPercent) {
        // Uses the same settings as the coloured overload, with black as the dark colour.
        return createQRCodeBitmap(content, size, Color.BLACK, logo, logoPercent);
    }

    public static Bitmap createQRCodeBitmap(String content, int size, int color, Bitmap logo, float logoPercent) {
        // Fixed settings are UTF-8, level H, a 1-module margin and a white background.
        return createQRCode(content, size, "utf-8", "H", 1, color, Color.WHITE, null, logo, logoPercent);
    }

    public static Bitmap createQRCodeBitmapOcoc(String content, int size, Bitmap logo, float logoPercent) {
        // Unlike createQRCodeBitmap, this uses error correction level M and no margin.
        return createQRCode(content, size, "utf-8", "M", 0, Color.BLACK, Color.WHITE, null, logo, logoPercent);
    }

    /**
     * The full form: character set, error correction level ("L", "M", "Q", "H"), margin in
     * modules, dark and light colours, an optional picture to paint the dark modules with, and
     * the logo.
     */
    public static Bitmap createQRCodeBitmapOcoc(String content, int size, String characterSet, String errorCorrection,
                                                int margin, int colorBlack, int colorWhite, Bitmap targetBitmap,
                                                Bitmap logo, float logoPercent) {
        return createQRCode(content, size, characterSet, errorCorrection, margin, colorBlack, colorWhite,
                targetBitmap, logo, logoPercent);
    }

    /**
     * Passes its arguments straight to createQRCode, just like the full createQRCodeBitmapOcoc.
     */
    public static Bitmap createQRCodeBitmapSZ(String content, int size, String characterSet, String errorCorrection,
                                              int margin, int colorBlack, int colorWhite, Bitmap targetBitmap,
                                              Bitmap logo, float logoPercent) {
        return createQRCode(content, size, characterSet, errorCorrection, margin, colorBlack, colorWhite,
                targetBitmap, logo, logoPercent);
    }

    /**
     * Draws the logo centred on the source, logoPercent of its width.
     */
    public static Bitmap addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        if (src == null || logo == null) {
            // A missing source or logo returns the source unchanged, and so does a logo with zero
            // width or height, which would make the scale below divide by zero.
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }
        // The scale makes the logo logoPercent of the source width. For a 400 px source, a 100 px
        // logo and 0.2, the scale is 0.8.
        float scale = srcWidth * logoPercent / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);
        // Scaling about the centre and then drawing the logo centred in unscaled coordinates keeps
        // it centred after scaling; the 100 px logo drawn at 150 shrinks to 80 px spanning 160 to
        // 240.
        canvas.scale(scale, scale, srcWidth / 2f, srcHeight / 2f);
        canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2f, (srcHeight - logoHeight) / 2f, null);
        return bitmap;
    }

    private static Bitmap createQRCode(String content, int size, String characterSet, String errorCorrection,
                                       int margin, int colorBlack, int colorWhite, Bitmap targetBitmap,
                                       Bitmap logo, float logoPercent) {
        // Returns before any encoding when there is no text or no positive size.
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        // valueOf expects one of the enum names "L", "M", "Q" or "H".
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            // Asking for size x size makes the writer scale the modules and margin to fill exactly
            // that many cells, so the matrix can be read pixel by pixel below.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            MLog.exception(e);
            return null;
        }
        // The target picture is stretched to size x size without filtering, so that pixel (x, y)
        // lines up with matrix cell (x, y).
        Bitmap scaledTarget = targetBitmap == null ? null : Bitmap.createScaledBitmap(targetBitmap, size, size, false);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Set cells are the dark modules. They take the target's pixel when there is one,
                // otherwise colorBlack, and unset cells take colorWhite.
                if (matrix.get(x, y)) {
                    pixels[y * size + x] = scaledTarget != null ? scaledTarget.getPixel(x, y) : colorBlack;
                } else {
                    pixels[y * size + x] = colorWhite;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        // With a logo, addLogo copies the code into a new bitmap and draws the logo over it.
        return logo == null ? bitmap : addLogo(bitmap, logo, logoPercent);
    }
}
