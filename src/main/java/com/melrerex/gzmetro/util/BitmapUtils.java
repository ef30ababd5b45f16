package com.melrerex.gzmetro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Base64;

import androidx.exifinterface.media.ExifInterface;

import com.melrerex.gzmetro.MetroApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pictures: decode, turn, compress, and Base64 for upload.
 */
public class BitmapUtils {

    /** Longest side of a picture decoded for upload. */
    private static final int MAX_SIDE = 1280;

    /**
     * JPEG (quality 80) of the bitmap as Base64 text; "" for none.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes the picture behind the uri, scaled down so its longer side is at most 1280 px.
     */
    public static Bitmap getBitmapFormUri(Context context, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (longest / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Saves the picture behind the uri as a JPEG of the given quality at outPath (keeping its
     * orientation data) and returns outPath; null when it cannot be read.
     */
    public static String getRealFilePath(Context context, Uri uri, String outPath, int quality) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            MLog.exception(e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // Read before writing, since outPath may be the very file behind uri.
        String orientation = null;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttribute(ExifInterface.TAG_ORIENTATION);
        } catch (IOException e) {
            MLog.exception(e);
        }
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        } catch (IOException e) {
            MLog.exception(e);
            return null;
        }
        if (orientation != null) {
            try {
                ExifInterface exif = new ExifInterface(outPath);
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
                exif.saveAttributes();
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
        return outPath;
    }

    /**
     * The rotation (0, 90, 180, 270) written in the picture's EXIF data.
     */
    public static int getPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            MLog.exception(e);
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by degree.
     */
    public static Bitmap toTurn(Bitmap bitmap, int degree) {
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes a stream (closing it); null for none.
     */
    public static Bitmap loadBitmap(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                MLog.exception(e);
            }
        }
    }

    /**
     * Decodes a picture file, or the downloaded copy in the app's picture folder of a picture
     * address; null when neither exists.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            file = new File(MetroApp.getAppUtil().getPicPath() + path.substring(path.lastIndexOf('/') + 1));
        }
        return file.isFile() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }
}
