/*
 * Shrinks a liveness face image and hands it to the manager's listener on the main thread. The
 * JPEG bytes are decoded into a 150x200 thumbnail. If that thumbnail encodes above 16 KB at
 * quality 100, the JPEG quality is stepped down until a quality-100 re-encode of the result fits.
 * The final bitmap is encoded once more at quality 100, the outcome is recorded through
 * Builder.setFaceResult, and the listener gets onData or onFailure(-2) before being cleared.
 */
package app.face.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import app.auth.core.AuthHelper;
import app.keyboard.Logger;

import cn.lansatec.libproject.Builder;

import java.io.ByteArrayOutputStream;

public class FaceCompressTask implements Runnable{

    public final LivenessManager manager;
    public final String hackParams;
    public final byte[] faceImage;

    public FaceCompressTask(LivenessManager manager, String hackParams, byte[] faceImage) {
        this.manager = manager;
        this.hackParams = hackParams;
        this.faceImage = faceImage;
    }

    @Override
    public void run() {
        // extractThumbnail crops to the 150x200 aspect ratio before scaling, and
        // OPTIONS_RECYCLE_INPUT recycles the full-size decode. If decoding fails, the null source
        // gives a null thumbnail and the run ends in the -2 failure.
        Bitmap compressBitmap = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeByteArray(faceImage, 0, faceImage.length),
                150, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        if (compressBitmap != null && compressBitmap.getWidth() != 0 && compressBitmap.getHeight() != 0 && !compressBitmap.isRecycled()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            int size = out.toByteArray().length;
            // The cap is 16 * 1024 = 16384 bytes. A thumbnail already within it skips the quality
            // loop and goes straight to the final encode.
            if (size > 16 * 1024) {
                Logger.debug("fdm", "质量压缩初：" + size + ",比率:" + 100);

                // 质量压缩，不会缩小bitmap的像素
                int baseQuality = 100;
                int compressedSize;
                // Quality runs 100, 97, 94, ... 1. The next step, to -2, leaves the loop with out
                // already reset, so no bytes survive and the run reports failure.
                while (true) {
                    // 将当前结果解码后以质量100重新编码来计算大小
                    byte[] current = out.toByteArray();
                    if (current.length == 0) {
                        compressedSize = 0;
                    } else {
                        // The size is measured on a quality-100 re-encode of the decoded bytes
                        // because the final encode below also starts from these decoded pixels at
                        // quality 100, so the measured size is the size that will be sent.
                        Bitmap decoded = BitmapFactory.decodeByteArray(current, 0, current.length);
                        ByteArrayOutputStream measureOut = new ByteArrayOutputStream();
                        decoded.compress(Bitmap.CompressFormat.JPEG, 100, measureOut);
                        compressedSize = measureOut.toByteArray().length;
                    }
                    if (compressedSize <= 16 * 1024 || baseQuality <= 0) {
                        break;
                    }
                    out.reset();
                    baseQuality -= 3;
                    if (baseQuality < 0) {
                        break;
                    }
                    compressBitmap.compress(Bitmap.CompressFormat.JPEG, baseQuality, out);
                }
                Logger.debug("fdm", "质量压缩完成：" + compressedSize + ",比率:" + baseQuality);
                if (baseQuality >= 0) {
                    byte[] compressBytes = out.toByteArray();
                    if (!compressBitmap.isRecycled()) {
                        compressBitmap.recycle();
                    }
                    // Swapping in the decoded lossy JPEG carries the reduced quality into the
                    // final encode.
                    compressBitmap = BitmapFactory.decodeByteArray(compressBytes, 0, compressBytes.length);
                } else {
                    compressBitmap = null;
                }
            }
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (compressBitmap != null && !compressBitmap.isRecycled()) {
            compressBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            compressBitmap.recycle();
            compressBitmap = null;
        }
        Logger.debug("fdm", "compressed size:" + out.size() / 1024);

        byte[] data = out.toByteArray();
        if (data == null || data.length == 0) {
            Builder.setFaceResult(AuthHelper.appContext, 2);
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.listener != null) {
                        manager.listener.onFailure(-2, null);
                        manager.listener = null;
                    }
                }
            });
        } else {
            Builder.setFaceResult(AuthHelper.appContext, 1);
            manager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (manager.listener != null) {
                        // data and hackParams are captured by the runnable, so the listener
                        // receives the compressed JPEG together with the SDK's hack parameters.
                        manager.listener.onData(data, hackParams);
                        manager.listener = null;
                    }
                }
            });
        }
    }
}
