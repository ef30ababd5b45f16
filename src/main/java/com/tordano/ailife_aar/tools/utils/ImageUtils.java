/*
 * Converts bitmaps to and from Base64 text and deletes the cached face image at the fixed path in
 * face_img_filePath. Encoding always writes JPEG at quality 100, so any transparency is lost on a
 * round trip through base64ToBitmap.
 */
package com.tordano.ailife_aar.tools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtils {
    /**
     * 缓存人脸识别图像的地址
     */
    public static String face_img_filePath =
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "DCIM" + File.separator + "face_re.jpg";

    /**
     * 使用base64编码，把图片转成文本
     *
     * @param bitmap 图片
     * @return 文本
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // compressed bytes after close().
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stays null when bitmap is null or an IOException occurs.
        return result;
    }

    /**
     * 把base64文本解码成图片
     *
     * @param base64Data 编码后的文本
     * @return 编码前的图片
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed text, which reaches the
        // caller; decodeByteArray returns null when the bytes are not a decodable image.
        byte[] decode = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }


    /**
     * 删除人脸缓存图片
     */
    public static boolean deletFaceImgFile() {
        // Returns false both when the file is absent and when deletion fails.
        File faceImgFile = new File(face_img_filePath);
        if (faceImgFile.exists()) {
            return faceImgFile.delete();
        } else {
            return false;
        }
    }
}
