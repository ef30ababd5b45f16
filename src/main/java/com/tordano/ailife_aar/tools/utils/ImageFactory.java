/*
 * Re-encodes an image file as JPEG, lowering quality in steps until it fits a size limit. It then
 * writes the result to a destination and can delete the source.
 */
package com.tordano.ailife_aar.tools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：按 JPEG 质量逐步压缩到 maxSizeKb 以内后写入目标文件。
 */
public class ImageFactory {

    /**
     * @return 目标文件是否写成功；源文件不是图片时返回 false
     */
    public static boolean compressAndGetImage(String srcPath, String destPath, int maxSizeKb, boolean deleteSrc)
            throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops 100, 90 and so on, but never below 10, even if the result is still too
        // large. Integer division makes a 1,500-byte result count as 1 KB.
        while (out.size() / 1024 > maxSizeKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        FileOutputStream fos = new FileOutputStream(destPath);
        try {
            fos.write(out.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
        // The path check keeps the source from being deleted when it was overwritten in place.
        if (deleteSrc && !srcPath.equals(destPath)) {
            new File(srcPath).delete();
        }
        return true;
    }
}
