/*
 * Holds settings for drawing overlays: enable and running flags, margin type, scale, size limits,
 * stroke width and two translucent paints built in the constructor.
 */
package app.keyboard;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;

public final class OverlayConfig {

    public enum MarginType {
        FACE_MARGIN,
        EYE_MARGIN
    }

    public static class FrameRegion {
        public Bitmap bitmap;
        public Point topLeft;
        public Point bottomRight;

        public FrameRegion(Bitmap bitmap, Point topLeft, Point bottomRight) {
            this.bitmap = bitmap;
            this.topLeft = topLeft;
            this.bottomRight = bottomRight;
        }

        /**
         * Covers the whole bitmap: topLeft is (0,0) and bottomRight is its width and height, for
         * example (640,480).
         */
        public FrameRegion(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.topLeft = new Point(0, 0);
            this.bottomRight = new Point(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public boolean enabled = true;
    public boolean running = false;

    public MarginType marginType = MarginType.EYE_MARGIN;
    public float scale = 1.0f;

    public int minSize = 100;
    public int maxSize = 100;

    public int strokeWidth = 2;

    public Paint redPaint;
    public Paint greenPaint;

    public OverlayConfig() {
        initPaints();
    }

    public final void initPaints() {
        redPaint = new Paint();
        redPaint.setColor(0xFFFF0000);
        // setAlpha runs after setColor, which would otherwise leave the paint fully opaque. An
        // alpha of 80 out of 255 leaves both paints about 31 percent opaque.
        redPaint.setAlpha(80);
        greenPaint = new Paint();
        greenPaint.setColor(0xFF00FF00);
        greenPaint.setAlpha(80);
    }
}
