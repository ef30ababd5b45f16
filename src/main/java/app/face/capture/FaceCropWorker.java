/*
 * Turns one bitmap into a Base64 JPEG of the area around the detected faces, or throws when no
 * face is found. On API 24 and up it first re-encodes the bitmap as PNG to read an EXIF
 * orientation tag, and rotates by 90, 180 or 270 degrees if the tag asks for it. It then makes the
 * dimensions even, converts to RGB_565 for android.media.FaceDetector, joins a square box around
 * every face into one union box and crops to it. The crop is compressed to JPEG, decoded,
 * re-encoded and Base64-encoded. A fresh OverlayConfig supplies the detection settings, and its
 * running flag records whether a face was found, which decides between returning and throwing.
 */
package app.face.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.Build;
import android.util.Base64;

import app.keyboard.Logger;
import app.keyboard.OverlayConfig;

import cn.obdavio.sdk.wiiauth.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Runs as a task on PhotoTaker's executor; the owner is read only for its context when building
 * the no-face error message.
 */
public class FaceCropWorker implements Callable<String> {
    /**
     * The caller's original bitmap; call recycles it on success, and an earlier step may already
     * have recycled it, so the caller must not reuse it.
     */
    public final Bitmap bitmap;
    public final PhotoTaker owner;

    public FaceCropWorker(PhotoTaker photoTaker, Bitmap bitmap) {
        this.owner = photoTaker;
        this.bitmap = bitmap;
    }

    @Override
    public String call() throws Exception {
        byte[] jpegBytes;
        int orientation = 0;
        OverlayConfig faceImage = new OverlayConfig();
        faceImage.enabled = false;
        // This local is replaced by each rotated, scaled or converted version, while the field
        // keeps the original for the final recycle.
        Bitmap bitmap = this.bitmap;
        if (Build.VERSION.SDK_INT >= 24) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // ExifInterface's stream constructor needs API 24, which is why this step is gated;
            // the bitmap is written losslessly to feed it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            int angle = 0;
            try {
                ExifInterface exifInterface = new ExifInterface(byteArrayInputStream);
                // An IOException leaves orientation at 0, and any value other than the three
                // rotations below keeps angle at 0, so no rotation happens.
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }
            Logger.log("zca", "angle: " + angle);
            if (angle != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(angle);
                // filter true smooths the rotated pixels; a 90 or 270 degree turn swaps width and
                // height.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        boolean debug = faceImage.enabled;
        faceImage.running = false;
        // FaceDetector needs even dimensions and an RGB_565 bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        boolean resized = false;
        // Example: a 641x480 bitmap becomes 642x480 through an unfiltered scale, which slightly
        // stretches the image.
        if (width % 2 == 1) {
            width++;
            resized = true;
        }
        if (height % 2 == 1) {
            height++;
            resized = true;
        }
        if (resized) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        // Drawing onto a new RGB_565 bitmap converts any other config; RGB_565 has no alpha
        // channel, so transparency is lost.
        if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
            Bitmap rgbBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Paint paint = new Paint();
            Canvas canvas = new Canvas(rgbBitmap);
            paint.setColor(Color.BLACK);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            bitmap = rgbBitmap;
        }
        // FaceDetector reads this mutable RGB_565 copy; the previous bitmap is recycled unless
        // copy returned the same object.
        Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);
        if (bitmap != copy) {
            bitmap.recycle();
        }
        // faceImage.strokeWidth is passed as FaceDetector's maximum face count and also sizes the
        // result array, so findFaces returns at most that many.
        FaceDetector faceDetector = new FaceDetector(copy.getWidth(), copy.getHeight(), faceImage.strokeWidth);
        FaceDetector.Face[] faces = new FaceDetector.Face[faceImage.strokeWidth];
        int findFaces = faceDetector.findFaces(copy, faces);
        if (debug) {
            Logger.log(findFaces + "张脸被找到");
        }
        OverlayConfig.FrameRegion frameRegion;
        // With no face, running stays false and the region is built from copy alone so the shared
        // crop and recycle code below still runs; the method then throws instead of returning.
        if (findFaces == 0) {
            faceImage.running = false;
            frameRegion = new OverlayConfig.FrameRegion(copy);
        } else {
            faceImage.running = true;
            // left and top start at the bitmap size, and right and bottom at 0, so the first
            // face's box sets all four bounds through min and max.
            int left = copy.getWidth();
            int top = copy.getHeight();
            PointF pointF = new PointF();
            Canvas debugCanvas = new Canvas(copy);
            Bitmap source = copy;
            Matrix identity = new Matrix();
            debugCanvas.drawBitmap(copy, identity, null);
            int bottom = 0;
            int right = 0;
            // Union of the square regions around every detected face
            for (int index = 0; index < findFaces; index++) {
                FaceDetector.Face face = faces[index];
                // Example: eyesDistance 40 gives faceSize 120; with FACE_MARGIN and a minSize of
                // 10 it becomes 140, and size is the larger of that and maxSize.
                int faceSize = (int) (face.eyesDistance() * 3.0f);
                if (OverlayConfig.MarginType.FACE_MARGIN.equals(faceImage.marginType)) {
                    faceSize = (faceImage.minSize * 2) + faceSize;
                } else if (OverlayConfig.MarginType.EYE_MARGIN.equals(faceImage.marginType)) {
                    faceSize = (int) (faceSize + (face.eyesDistance() * faceImage.scale));
                }
                int size = Math.max(faceSize, faceImage.maxSize);
                face.getMidPoint(pointF);
                if (debug) {
                    debugCanvas.drawPoint(pointF.x, pointF.y, faceImage.redPaint);
                    debugCanvas.drawCircle(pointF.x, pointF.y, face.eyesDistance() * 1.5f, faceImage.redPaint);
                }
                // Example: midpoint (200, 150) with size 140 gives a box from (130, 80) to (270,
                // 220), clamped to the bitmap edges; each face can only widen the union.
                int faceLeft = Math.max(0, (int) (pointF.x - (size / 2)));
                int faceTop = Math.max(0, (int) (pointF.y - (size / 2)));
                int faceRight = Math.min(faceLeft + size, source.getWidth());
                int faceBottom = Math.min(faceTop + size, source.getHeight());
                left = Math.min(left, faceLeft);
                top = Math.min(top, faceTop);
                right = Math.max(right, faceRight);
                bottom = Math.max(bottom, faceBottom);
            }
            int cropWidth = right - left;
            int cropHeight = bottom - top;
            if (cropWidth + left > source.getWidth()) {
                cropWidth = source.getWidth() - left;
            }
            if (cropHeight + top > source.getHeight()) {
                cropHeight = source.getHeight() - top;
            }
            // The region is the union box, given as top-left and bottom-right corners on the full
            // copy.
            frameRegion = new OverlayConfig.FrameRegion(source, new Point(left, top), new Point(cropWidth + left, cropHeight + top));
        }
        Bitmap regionBitmap = frameRegion.bitmap;
        Point point = frameRegion.topLeft;
        int x = point.x;
        int y = point.y;
        Point bottomRight = frameRegion.bottomRight;
        // Cuts the region out of its bitmap; the source is recycled next unless createBitmap
        // returned that same object.
        Bitmap cropped = Bitmap.createBitmap(regionBitmap, x, y, bottomRight.x - x, bottomRight.y - y);
        Bitmap fullBitmap = frameRegion.bitmap;
        if (fullBitmap != cropped) {
            fullBitmap.recycle();
        }
        if (faceImage.running) {
            // Lower the JPEG quality until the image fits in 16 KB
            ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, jpegStream);
            int quality = 100;
            // The test uses whole kilobytes, so any size under 17,408 bytes passes. The first pass
            // repeats quality 100, then 90, 80 and so on down to 10, after which quality reaches 0
            // and the loop stops whatever the size.
            while (jpegStream.toByteArray().length / 1024 > 16) {
                jpegStream.reset();
                cropped.compress(Bitmap.CompressFormat.JPEG, quality, jpegStream);
                quality -= 10;
                if (quality <= 0) {
                    break;
                }
            }
            ByteArrayInputStream jpegInput = new ByteArrayInputStream(jpegStream.toByteArray());
            // The chosen JPEG is decoded and compressed again at quality 100, and those bytes, not
            // the loop's output, are what get encoded.
            Bitmap decodeStream = BitmapFactory.decodeStream(jpegInput, null, null);
            if (decodeStream == null) {
                jpegBytes = null;
            } else {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                decodeStream.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                jpegBytes = outputStream.toByteArray();
            }
            if (!decodeStream.isRecycled()) {
                decodeStream.recycle();
            }
            // Recycles the bitmap given to the constructor unless an earlier step already did so.
            if (!this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
            // NO_WRAP keeps the Base64 text on one line.
            return Base64.encodeToString(jpegBytes, Base64.NO_WRAP);
        }
        Logger.log("zca", "!faceCropperUtil.isRecognizeFace()");
        Context context = this.owner.context;
        // When this reaches PhotoTaker through Future.get, the message sits inside an
        // ExecutionException message, which its catch splits on ": ". A null context gives a null
        // message.
        throw new Exception(context != null ? context.getString(R.string.wa_photo_can_not_recognize) : null);
    }
}
