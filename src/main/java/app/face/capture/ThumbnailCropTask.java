/*
 * Crops a portrait face thumbnail out of the first image, using the first face rectangle, and
 * returns the bytes from AuthHelper.compressBitmap.
 */
package app.face.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ThumbnailUtils;

import app.auth.core.AuthHelper;

import java.util.List;
import java.util.concurrent.Callable;

public class ThumbnailCropTask implements Callable<byte[]> {
    public final List<byte[]> images;

    public final List<Rect> faceRects;

    public ThumbnailCropTask(SilentLivenessLauncher silentLivenessLauncher, List<byte[]> list, List<Rect> faceRects) {
        this.images = list;
        this.faceRects = faceRects;
    }

    @Override
    public byte[] call() {
        // Only element 0 of each list is read, so both lists must be non-empty.
        Bitmap source = BitmapFactory.decodeByteArray(this.images.get(0), 0, this.images.get(0).length);
        // Widen the face rectangle into a 3:4 region with more room above the face than below
        int extraHeight = (this.faceRects.get(0).height() / 5) * 6;
        int targetWidth = ((this.faceRects.get(0).height() + extraHeight) / 4) * 3;
        int faceWidth = this.faceRects.get(0).width();
        int left = Math.max(this.faceRects.get(0).left - ((targetWidth - faceWidth) / 2), 0);
        int top = Math.max(this.faceRects.get(0).top - ((extraHeight / 4) * 3), 0);
        // extractThumbnail scales and centre-crops to 150x200, and option 2,
        // OPTIONS_RECYCLE_INPUT, recycles the intermediate crop.
        return AuthHelper.compressBitmap(ThumbnailUtils.extractThumbnail(Bitmap.createBitmap(source, left, top, Math.min(this.faceRects.get(0).right + ((targetWidth - faceWidth) / 2), source.getWidth()) - left, Math.min(this.faceRects.get(0).bottom + (extraHeight / 4), source.getHeight()) - top), 150, 200, 2));
    }
}
